package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.util.Log
import com.oplus.note.logger.NoteLoggers

internal class DisplaceAnimationEndListener(
    private val activity: NoteViewRichEditActivity,
    private val animSet: AnimatorSet
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // If the activity is finishing or destroyed, the set is never started.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewRichEditActivity", "displace animation onAnimationEnd")
        animSet.start()
    }
}
