/*
 * Supplies a WebViewProxyCache on demand. Each invoke asks Koin with the stored qualifier and
 * parameters, using the component's own scope when it is a KoinScopeComponent and the global Koin
 * container otherwise.
 */
package com.oplus.notes.webviewcoverpaint.container.impl

import com.oplus.notes.webviewcoverpaint.cache.api.WebViewProxyCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves WebViewProxyCache from Koin lazily each time the factory is invoked.
 */
class WebViewContainerImplInjectFactory(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> WebViewProxyCache {

    override fun invoke(): WebViewProxyCache {
        return if (thisInject is KoinScopeComponent) {
            thisInject.scope.get(WebViewProxyCache::class, qualifier, parameters)
        } else {
            thisInject.getKoin().get(WebViewProxyCache::class, qualifier, parameters)
        }
    }
}
