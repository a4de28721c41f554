package com.oplus.notes.webviewcoverpaint.container.impl

import com.oplus.notes.webviewcoverpaint.cache.api.WebViewCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves WebViewCache from Koin lazily each time the factory is invoked.
 */
class WebViewContainerImplInjectFactory(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> WebViewCache {

    override fun invoke(): WebViewCache {
        // A scoped component resolves from its own scope; any other component falls back to the
        // root scope.
        val owner = if (thisInject is KoinScopeComponent) {
            thisInject.scope
        } else {
            thisInject.getKoin().scopeRegistry.rootScope
        }
        return owner.get(WebViewCache::class, qualifier, parameters)
    }
}
