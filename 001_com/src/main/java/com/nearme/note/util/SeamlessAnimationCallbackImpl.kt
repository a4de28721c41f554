/*
 * Forwards each seamless-animation observer callback to the state listener as it is, except that
 * an end event also passes a final progress value: 1f when the animation ended open, 0f when it
 * ended closed.
 */
package com.nearme.note.util

import com.nearme.note.util.SeamlessAnimationHelper.SeamlessAnimationStateListener
import com.oplus.note.osdk.proxy.SeamlessAnimationObserver

internal class SeamlessAnimationCallbackImpl(private val stateListener: SeamlessAnimationStateListener) :
    SeamlessAnimationObserver() {

    override fun animationProgress(progress: Float) {
        stateListener.onAnimationProgress(progress)
    }

    override fun onAnimationEnd(isOpen: Boolean) {
        stateListener.onAnimationEnd(isOpen, if (isOpen) 1f else 0f)
    }

    override fun onAnimationStart(isOpen: Boolean) {
        stateListener.onAnimationStart(isOpen)
    }

}
