/*
 * Animator listener that switches the fragment's current UI mode into edit mode, passing true and
 * its rich editor, once the animation ends.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.animation.Animator

class EditModeEnterListener(paint: WVNoteViewEditFragmentCoverPaint) : Animator.AnimatorListener {
    private val paint: WVNoteViewEditFragmentCoverPaint

    init {
        this.paint = paint
    }

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Android calls onAnimationEnd after a cancel too, so a cancelled animation still enters edit
     * mode.
     */
    override fun onAnimationEnd(animation: Animator) {
        this@EditModeEnterListener.paint.mViewModel.mCurrentUiMode.enterEditMode(true, this@EditModeEnterListener.paint.mRichEditor)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
