/*
 * Waits for a column's roll animation to end, then settles the column on the last entry of its
 * digit list, or blank if the list is empty, with zero offset.
 */
package com.oplus.note.scenecard.todo.ui.animation.rolltext

import android.animation.Animator

class DigitAnimatorListener(private val column: DigitColumn) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        column.currentDigit = column.digits.lastOrNull() ?: DigitColumn.BLANK
        column.offset = 0.0
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
