/*
 * Plays the given animation view with a repeat count of -1 while its window is attached, and
 * pauses it on detach. A null view makes both a no-op.
 */
package com.oplus.screenshot.editor.fragment

import android.view.ViewTreeObserver
import com.oplus.anim.EffectiveAnimationView

class AnimationAttachListener(private val animationView: EffectiveAnimationView?) :
    ViewTreeObserver.OnWindowAttachListener {
    override fun onWindowAttached() {
        animationView?.repeatCount = -1
        animationView?.playAnimation()
    }

    override fun onWindowDetached() {
        animationView?.pauseAnimation()
    }
}
