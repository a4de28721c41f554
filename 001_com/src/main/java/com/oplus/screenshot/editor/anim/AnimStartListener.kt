/*
 * Sets data.selection.animStarted to true when the animation starts; the other callbacks do
 * nothing, and nothing here sets the flag back to false.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import com.oplus.screenshot.editor.data.ImageEditorInfo

class AnimStartListener(private val data: ImageEditorInfo) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        data.selection.animStarted = true
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
