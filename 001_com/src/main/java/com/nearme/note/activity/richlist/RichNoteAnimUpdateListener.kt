/*
 * Drives per-frame updates for one ValueAnimator in a mode chosen by mode. Mode 0 hands each frame
 * to RichNoteListAdapter.applyCornerRadiusUpdate. Any other mode fades an array of views and a
 * black backdrop with the animated value. target and callback are cast per mode, so they must be
 * passed with the types that mode expects.
 */
package com.nearme.note.activity.richlist

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.garberex.appcompat.state.COUIStateEffectDrawable

class RichNoteAnimUpdateListener(
    val target: Any?,
    val callback: Drawable.Callback?,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> RichNoteListAdapter.applyCornerRadiusUpdate(
                target as GradientDrawable, callback as COUIStateEffectDrawable, animator
            )

            else -> {
                val targets = target as Array<View?>
                val view = callback as View?
                val progress = animator.animatedValue as Float
                for (targetView in targets) {
                    targetView?.alpha = progress
                }
                // Black background whose alpha follows the animation progress
                val color = Color.argb(
                    (Color.alpha(Color.BLACK) * progress).toInt(),
                    Color.red(Color.BLACK),
                    Color.green(Color.BLACK),
                    Color.blue(Color.BLACK)
                )
                view?.setBackgroundColor(color)
            }
        }
    }
}
