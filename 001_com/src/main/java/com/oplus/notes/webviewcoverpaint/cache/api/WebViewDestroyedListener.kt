/*
 * Callback with one method, so a lambda can implement it, run after cached web views are
 * destroyed.
 */
package com.oplus.notes.webviewcoverpaint.cache.api

fun interface WebViewDestroyedListener {
    fun onWebViewDestroyed()
}
