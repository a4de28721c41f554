/*
 * Binds to a remote ability service over Android IPC, caches the returned IDMPService binder and
 * forwards named ability calls with a Bundle and callback to it. A caller suspends in
 * callAbilityMethod, which goes through getRemoteService to bindService. That starts a bind and
 * parks the coroutine until the ServiceConnection reports a connection, which resumes it with the
 * binder, or a death, null binding or disconnect, which resumes it with null. The binder, bound
 * flag, waiting continuations and callbacks keyed by ability name are shared between caller
 * coroutines and connection callbacks, with lock held in bindService, onServiceConnected and
 * onServiceUnbound.
 */
package com.oplus.dmp.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.oplus.dmp.sdk.common.log.Logger
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DMPAbilityService {
    companion object {
        private const val TAG = "DMPAbilityService"
        private const val SERVICE_START_INTENT =
            "com.oplus.dmp.ability.service.startservice"
        private const val DMP_PACKAGE_NAME = "com.oplus.dmp"
        private const val MAX_RETRY_CONNECT_COUNT = 3
    }

    /**
     * Runs on the main dispatcher; the connect callback and unbind both post their work here.
     */
    private val serviceScope = MainScope()
    /**
     * Null means no usable connection, so the next getRemoteService call binds again.
     */
    internal var remoteService: IDMPService? = null
    /**
     * Held weakly so this object does not keep the caller's context alive; if it has been
     * collected, unbind skips unbindService.
     */
    private var appContext = WeakReference<Context?>(null)
    private var isBound = false
    /**
     * Coroutines waiting for a bind; each is resumed at most once because the list is cleared
     * after notifying.
     */
    private val bindServiceContinuations = mutableListOf<Continuation<IDMPService?>>()
    /**
     * Keyed by ability name, so a second call with the same name replaces the first callback and
     * only the later one receives -4 when the connection is lost.
     */
    private val callAbilityMap = mutableMapOf<String, IApiCallback>()
    private val lock = Any()

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onBindingDied(name: ComponentName) {
            Logger.d(TAG, "onBindingDied")
            onServiceUnbound()
        }

        override fun onNullBinding(name: ComponentName) {
            Logger.d(TAG, "onNullBinding")
            onServiceUnbound()
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.d(TAG, "onServiceConnected")
            synchronized(lock) {
                remoteService = IDMPService.Stub.asInterface(service)
                // Resumption is posted to serviceScope instead of running inside the binder
                // callback.
                serviceScope.launch { notifyServiceConnectResult(remoteService) }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.d(TAG, "onServiceDisconnected")
            onServiceUnbound()
        }

    }

    private fun bindDmpService(context: Context, serviceIntent: Intent, connection: ServiceConnection) {
        try {
            // BIND_AUTO_CREATE | BIND_IMPORTANT | 0x200
            val flags = Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT or 0x200
            // Context.bindService returns false when no service matches or binding is refused; the
            // flag lets the caller retry.
            isBound = context.bindService(serviceIntent, connection, flags)
        } catch (e: SecurityException) {
            Logger.e(TAG, "bind ability service got SecurityException: ${e.message}")
        }
    }

    // return null when bind abilityService failed
    private suspend fun bindService(context: Context): IDMPService? =
        suspendCoroutine { continuation ->
            Logger.d(TAG, "bind ability service")
            synchronized(lock) {
                val serviceIntent = getAbilityServiceIntent(context) ?: run {
                    Logger.w(TAG, "cannot find dmp ability service")
                    continuation.resume(null)
                    return@suspendCoroutine
                }
                appContext = WeakReference(context)
                // Reset so the retry check reflects only this attempt.
                isBound = false
                bindDmpService(context, serviceIntent, serviceConnection)
                if (!isBound) {
                    // Up to three more attempts after the first: if i = 0, 1 and 2 all fail,
                    // bindService has been tried four times and the caller gets null.
                    for (i in 0 until MAX_RETRY_CONNECT_COUNT) {
                        if (isBound) {
                            break
                        }
                        Logger.d(TAG, "try to connect $i dmp service")
                        bindDmpService(context, serviceIntent, serviceConnection)
                    }
                    if (!isBound) {
                        Logger.w(TAG, "failed to bind ability service ${serviceIntent.component}")
                        continuation.resume(null)
                        return@suspendCoroutine
                    }
                }
                // Parked only once a bind has started; a connection callback resumes it later.
                bindServiceContinuations.add(continuation)
            }
        }

    private fun getAbilityServiceIntent(context: Context): Intent? {
        return Intent(SERVICE_START_INTENT).apply {
            setPackage(DMP_PACKAGE_NAME)
        }
    }

    private suspend fun getRemoteService(context: Context): IDMPService? {
        // Reuses the cached binder and binds only when none is held.
        if (remoteService == null) {
            remoteService = bindService(context)
        }
        return remoteService
    }

    internal fun notifyServiceConnectResult(service: IDMPService?) {
        // Skips continuations whose coroutine is no longer active.
        bindServiceContinuations.forEach { continuation ->
            if (continuation.context.isActive) {
                continuation.resume(service)
            }
        }
        bindServiceContinuations.clear()
    }

    private fun onServiceUnbound() {
        Logger.d(TAG, "onServiceUnbound")
        synchronized(lock) {
            // Waiters are resumed with null only if a bind had been recorded.
            if (isBound) notifyServiceConnectResult(null)
            remoteService = null
            isBound = false
            // Every recorded callback is told the call ended with -4, an empty message and a null
            // result.
            callAbilityMap.forEach { (_, callback) ->
                callback.onResult(-4, "", null)
            }
            callAbilityMap.clear()
        }
    }

    data class AbilityRequest(val abilityName: String, val params: Bundle, val callback: IApiCallback)

    private fun remoteAbilityCall(remote: IDMPService, request: AbilityRequest) {
        Logger.d(TAG, "execute remote ability call")
        GlobalScope.launch {
            try {
                // Recorded before the call so a connection drop during the call still reaches this
                // callback.
                callAbilityMap[request.abilityName] = request.callback
                remote.apiCall(request.abilityName, request.params, request.callback)
            } catch (e: RemoteException) {
                Logger.e(TAG, "execute remote ability call got RemoteException. ${e.message}")
                // A RemoteException is reported to the callback as -5.
                request.callback.onResult(-5, "", null)
            }
        }
    }

    suspend fun callAbilityMethod(context: Context, abilityName: String,
                          params: Bundle, callback: IApiCallback) {
        Logger.d(TAG, "callAbilityMethod: $abilityName")
        val remote = getRemoteService(context)
        // Without a binder, the callback receives -4 at once.
        remote?.let { remoteAbilityCall(remote, AbilityRequest(abilityName, params, callback)) }
            ?: callback.onResult(-4, "", null)
    }

    fun unbind() {
        Logger.d(TAG, "unbind")
        serviceScope.launch {
            // runCatching keeps an exception from unbindService, such as IllegalArgumentException
            // for an unregistered connection, inside a log line.
            runCatching {
                callAbilityMap.clear()
                // Teardown runs only after a successful bind, and waiters are resumed with null
                // before unbinding.
                if (isBound) {
                    notifyServiceConnectResult(null)
                    appContext.get()?.unbindService(serviceConnection)
                    isBound = false
                    remoteService = null
                }
            }.onFailure {
                Logger.d(TAG, "unbind exception: ${it.message.toString()}")
            }
        }
    }
}
