/*
 * Failure callback that ignores the cause and posts a SpringAnimationCancelRunnable for the
 * animation to the WebView's message queue.
 */
package com.nearme.note.newpaint

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.oplus.notes.webview.container.web.WVJBWebView

class SpringScrollFailureHandler(
    private val webView: WVJBWebView,
    private val animation: COUISpringAnimation,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        webView.post(SpringAnimationCancelRunnable(animation))
    }
}
