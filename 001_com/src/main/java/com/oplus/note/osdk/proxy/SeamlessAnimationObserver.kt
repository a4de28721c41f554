/*
 * Callbacks for a seamless animation: progress updates, plus start and end together with the open
 * state.
 */
package com.oplus.note.osdk.proxy

abstract class SeamlessAnimationObserver {
    abstract fun animationProgress(progress: Float)

    abstract fun onAnimationEnd(isOpen: Boolean)

    abstract fun onAnimationStart(isOpen: Boolean)
}
