package com.oplus.note.notebook.internal.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Gives the same haptic tick as a move when a dragged row starts dropping back into place.
 */
class HapticAnimatorListener(private val holder: DragItemViewHolder) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        holder.itemView.performHapticFeedback(302, 0)
    }
}
