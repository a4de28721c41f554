/*
 * Registers the webview Koin bindings: the container and the config are built fresh for each
 * lookup, while the proxy cache is one shared instance.
 */
package com.oplus.notes.webview.container.di

import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.cache.impl.WebViewProxyCacheImpl
import com.oplus.notes.webview.container.api.WebViewContainerApi
import com.oplus.notes.webview.container.api.WebViewContainerConfigApi
import com.oplus.notes.webview.container.impl.WebViewContainerConfig
import com.oplus.notes.webview.container.impl.WebViewContainerImpl
import org.koin.dsl.module

val webviewModule =
    module {
        factory<WebViewContainerApi> { WebViewContainerImpl() }
        factory<WebViewContainerConfigApi> {
            WebViewContainerConfig().apply {
                // Each new config starts disabled, unloaded and without a cache key.
                isEnabled = false
                isLoaded = false
                cacheKey = null
            }
        }
        // Because this is a single, every consumer shares one cache.
        single<WebViewProxyCacheApi> { WebViewProxyCacheImpl() }
    }
