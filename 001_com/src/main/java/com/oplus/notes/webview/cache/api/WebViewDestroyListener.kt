package com.oplus.notes.webview.cache.api

/**
 * 监听WebView销毁，在合适的场景进行相关处理
 * @see WebViewProxyCacheImpl.forceRecycleAll 会销毁所有WebView
 */
interface WebViewDestroyListener {
/**
 * WebView 销毁时的回调方法
 *
 * 当 WebView 被销毁时调用此方法，通知相关代码进行响应处理
 */
    fun onWebViewDestroyed()
}
