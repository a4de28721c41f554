/*
 * Deferred lookup that, when invoked, resolves a WebViewProxyCacheApi instance from Koin using the
 * stored qualifier and parameters.
 */
package com.oplus.notes.webview.container.impl

import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import org.koin.core.component.KoinComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class WebViewProxyInjectLambda(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val parameters: () -> Any?
) : () -> Any {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any {
        // Scoped components resolve from their own scope, and any other component falls back to
        // the root scope of its Koin instance.
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // The parameters lambda is used as a ParametersDefinition, so it must produce a
        // ParametersHolder when Koin calls it.
        @Suppress("UNCHECKED_CAST")
        return scope.get<Any>(WebViewProxyCacheApi::class, qualifier, parameters as ParametersDefinition)
    }
}
