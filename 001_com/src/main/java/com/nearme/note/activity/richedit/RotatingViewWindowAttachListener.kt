/*
 * Ties an optional animation view to window attachment: the animation plays while the view tree is
 * attached and pauses on detach, and a null view makes both calls do nothing.
 */
package com.nearme.note.activity.richedit

import android.view.ViewTreeObserver
import com.oplus.anim.EffectiveAnimationView

class RotatingViewWindowAttachListener(
    private val rotatingView: EffectiveAnimationView?,
) : ViewTreeObserver.OnWindowAttachListener {
    override fun onWindowAttached() {
        rotatingView?.playAnimation()
    }

    override fun onWindowDetached() {
        rotatingView?.pauseAnimation()
    }
}
