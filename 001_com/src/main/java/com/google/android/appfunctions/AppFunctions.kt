package com.google.android.appfunctions

import android.content.Context
import android.os.Build
import android.os.OutcomeReceiver
import androidx.annotation.RequiresApi
import com.android.extensions.appfunctions.AppFunctionManager
import com.google.android.appfunctions.internal.AggregateAppFunctionInventory
import com.google.android.appfunctions.internal.Dependencies
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The whole object is gated on API level S, so every call site needs a version check or a matching
 * annotation.
 */
@RequiresApi(Build.VERSION_CODES.S)
public object AppFunctions {
    /**
     * Resolved lazily on first use, so the inventory lookup happens on the first call and not when
     * the object loads.
     */
    private val inventory: AggregateAppFunctionInventory by lazy {
        Dependencies.getInstance().aggregateAppFunctionInventory
    }

    /**
     * Exhaustive mapping with no else branch. Adding a new EnabledState constant breaks
     * compilation here until it is mapped.
     */
    private fun EnabledState.toPlatformEnabledState(): Int {
        return when (this) {
            EnabledState.APP_FUNCTION_STATE_DEFAULT ->
                AppFunctionManager.APP_FUNCTION_STATE_DEFAULT
            EnabledState.APP_FUNCTION_STATE_ENABLED ->
                AppFunctionManager.APP_FUNCTION_STATE_ENABLED
            EnabledState.APP_FUNCTION_STATE_DISABLED ->
                AppFunctionManager.APP_FUNCTION_STATE_DISABLED
        }
    }

    /**
     * Checks whether the specific app function is explicitly enabled or disabled by the user at
     * runtime.
     *
     * @param context The context used to access the service.
     * @param function The target function.
     * @throws IllegalArgumentException if the function is not indexed.
     */
    public suspend fun isAppFunctionEnabled(
        context: Context,
        function: Function<*>,
    ): Boolean {
        // Only functions present in the inventory map can be queried. Lookup fails before any
        // service call, so an unindexed function never reaches the platform.
        val targetFunctionId =
            inventory.functionToMetadataMap[function]?.id ?: throw IllegalArgumentException(
                "[$function] is not indexed. Is it annotated with @AppFunction or @AppSchemaImpl?"
            )

        // The platform call is callback based. This suspends until onResult or onError fires
        // exactly once.
        return suspendCancellableCoroutine { continuation ->
            val appFunctionManager = AppFunctionManager(context)
            // Runnable::run delivers the callback on the platform's calling thread, with no
            // executor hop. Resuming the continuation from that thread is allowed.
            appFunctionManager.isAppFunctionEnabled(
                targetFunctionId,
                context.packageName,
                Runnable::run,
                object : OutcomeReceiver<Boolean, Exception> {
                    override fun onResult(result: Boolean?) {
                        // The receiver type allows null. A null result is turned into an exception
                        // rather than being treated as false.
                        if (result == null) {
                            continuation.resumeWithException(
                                IllegalStateException("Result is null")
                            )
                        } else {
                            continuation.resume(result)
                        }
                    }

                    // Platform errors are rethrown unchanged to the suspended caller, without
                    // converting them to AppFunctionException.
                    override fun onError(error: Exception) {
                        continuation.resumeWithException(error)
                    }
                },
            )
        }
    }

    /**
     * Updates the enablement state of an app function at runtime, allowing it to be explicitly
     * enabled or disabled.
     *
     * @param context The context used to access the service.
     * @param function The target function.
     * @param enabledState The desired enabled state (enabled, disabled, or default).
     * @throws IllegalArgumentException if the function is not indexed.
     */
    public suspend fun setAppFunctionEnabled(
        context: Context,
        function: Function<*>,
        enabledState: EnabledState,
    ) {
        // The same inventory lookup as isAppFunctionEnabled. An unindexed function throws before
        // any state change is attempted.
        val targetFunctionId =
            inventory.functionToMetadataMap[function]?.id ?: throw IllegalArgumentException(
                "[$function] is not indexed. Is it annotated with @AppFunction " +
                    "or @AppSchemaImpl?"
            )

        return suspendCancellableCoroutine { continuation ->
            val appFunctionManager = AppFunctionManager(context)
            // Unlike the query, no package name is passed here. The function id together with the
            // target enabled state is the whole request.
            appFunctionManager.setAppFunctionEnabled(
                targetFunctionId,
                enabledState.toPlatformEnabledState(),
                Runnable::run,
                object : OutcomeReceiver<Void, Exception> {
                    // A Void result carries no data, so success is signalled by resuming with Unit
                    // whatever value arrives, including null.
                    override fun onResult(result: Void?) {
                        continuation.resume(Unit)
                    }

                    override fun onError(error: Exception) {
                        continuation.resumeWithException(error)
                    }
                },
            )
        }
    }
}
