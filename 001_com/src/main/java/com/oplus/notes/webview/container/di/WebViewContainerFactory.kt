/*
 * Koin definition function that ignores its scope and parameters and builds a new
 * WebViewContainerImpl on every invocation.
 */
package com.oplus.notes.webview.container.di

import com.oplus.notes.webview.container.impl.WebViewContainerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WebViewContainerFactory : Function2<Scope, ParametersHolder, WebViewContainerImpl> {
    override fun invoke(p1: Scope, p2: ParametersHolder): WebViewContainerImpl {
        return WebViewContainerImpl()
    }
}
