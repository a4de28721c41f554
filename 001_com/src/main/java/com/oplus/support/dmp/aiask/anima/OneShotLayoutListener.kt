/*
 * Runs onReady once, on the view's next global layout. It first cancels the scene's pending
 * handler runnable and unregisters itself, so later layout passes never call it again.
 */
package com.oplus.support.dmp.aiask.anima

import android.view.View
import android.view.ViewTreeObserver

class OneShotLayoutListener(
    private val view: View,
    private val scene: TvToResultAnimaScene,
    private val onReady: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        //移除可能已投递的任务
        scene.pendingRunnable?.let { scene.handler?.removeCallbacks(it) }
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        onReady()
    }
}
