/*
 * Looks up WebViewProxyCacheApi through Koin on demand. A KoinScopeComponent target resolves from
 * its own scope, and any other component resolves from the root scope. The optional qualifier and
 * parameters are forwarded to select and build the definition.
 */
package com.nearme.note.main.note

import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CacheApiInjectorOnStop(
    private val injectTarget: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> WebViewProxyCacheApi {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): WebViewProxyCacheApi {
        val scope = when (injectTarget) {
            is KoinScopeComponent -> injectTarget.scope
            else -> injectTarget.getKoin().scopeRegistry.rootScope
        }
        // Koin's get throws if no matching definition is found in that scope.
        return scope.get(WebViewProxyCacheApi::class, qualifier, parameters)
    }
}
