/*
 * Koin definition factory that ignores its scope and parameters and returns a new
 * WebViewProxyCacheImpl on every call.
 */
package com.oplus.notes.webviewcoverpaint.container.di

import com.oplus.notes.webviewcoverpaint.cache.impl.WebViewProxyCacheImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WebCacheFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return WebViewProxyCacheImpl()
    }
}
