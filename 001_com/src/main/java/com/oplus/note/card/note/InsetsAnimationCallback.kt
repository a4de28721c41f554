/*
 * Watches window insets animations for the panel fragment. Before an animation starts, it puts the
 * search view into state 1 at once when the toolbar exit animation is running and the placeholder
 * is visible. While the animation runs, it stores each changed insets value on the fragment.
 */
package com.oplus.note.card.note

import android.view.View

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class InsetsAnimationCallback(private val fragment: NoteSelectPanelFragment) :
    WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        super.onPrepare(animation)
        val placeholderVisibleState = fragment.binding?.placeholder?.visibility == View.VISIBLE
        if (fragment.toolbarExitAnimation.isRunning and placeholderVisibleState) {
            fragment.binding?.searchView?.changeStateImmediately(1)
        }
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        if (fragment.lastWindowInsets != insets) {
            fragment.lastWindowInsets = insets
        }
        return insets
    }
}
