/*
 * Resolves a WebViewProxyCacheApi from Koin anew on every invocation, so it can serve as a plain
 * provider function wherever one is expected.
 */
package com.nearme.note.main

import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class WebCacheApiFactory(
    private val inject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> WebViewProxyCacheApi {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): WebViewProxyCacheApi {
        // A scoped component resolves from its own scope; any other component falls back to its
        // Koin instance's root scope.
        val scope = when (inject) {
            is KoinScopeComponent -> inject.scope
            else -> inject.getKoin().scopeRegistry.rootScope
        }
        return scope.get(WebViewProxyCacheApi::class, qualifier, parameters)
    }
}
