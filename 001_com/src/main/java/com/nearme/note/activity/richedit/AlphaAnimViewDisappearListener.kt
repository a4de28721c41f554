/*
 * Reacts to a fade-out animation of the rich edit activity's root layout by switching the
 * fragment's scroll bar around it. The start hides the scroll bar; the end removes the root layout
 * from layout and shows the scroll bar again.
 */
package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers

internal class AlphaAnimViewDisappearListener(
    private val activity: NoteViewRichEditActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Skips the view updates if the activity is finishing or destroyed, since its views may
        // already be gone.
        if (activity.isFinishing || activity.isDestroyed) return
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewRichEditActivity", "alphaAnimViewDisappear end")
        // GONE, not INVISIBLE, so the faded layout no longer takes space or receives touches.
        activity.binding?.rootLayout?.visibility = View.GONE
        activity.fragment?.updateScrollBarVisibility(true)
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        if (activity.isFinishing || activity.isDestroyed) return
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewRichEditActivity", "alphaAnimViewDisappear start")
        activity.fragment?.updateScrollBarVisibility(false)
    }
}
