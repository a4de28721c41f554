// Stand-in for the app-functions SDK class com.google.android.appfunctions.internal.AggregateAppFunctionInvoker, missing from the tree: hands each call to the registered invoker that supports it.
package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionContext

internal class AggregateAppFunctionInvoker(
    private val classRegistry: ClassRegistry<AppFunctionInvoker>
) : AppFunctionInvoker {

    override val supportedFunctionIds: Set<String> by lazy {
        classRegistry.registered.flatMap { it.supportedFunctionIds }.toSet()
    }

    override suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>
    ): Any? {
        val invoker = classRegistry.registered.firstOrNull { functionIdentifier in it.supportedFunctionIds }
            ?: throw IllegalArgumentException("No invoker supports $functionIdentifier")
        return invoker.unsafeInvoke(appFunctionContext, functionIdentifier, parameters)
    }
}
