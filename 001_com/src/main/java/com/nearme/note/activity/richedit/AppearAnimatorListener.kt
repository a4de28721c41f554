package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers

internal class AppearAnimatorListener(
    private val activity: NoteViewRichEditActivity,
    private val dealFragment: () -> Unit
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (activity.isFinishing || activity.isDestroyed) return
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewRichEditActivity", "appearAnim  onAnimationEnd")
        // The fragment setup runs before the root layout is made visible, so the layout is shown
        // with its content already in place.
        dealFragment.invoke()
        activity.binding?.rootLayout?.visibility = View.VISIBLE
        activity.doDisplacementAnimView()
        // The fragment is looked up by tag, and only an added fragment is touched. If none is
        // found, only the setup and animation steps above take effect.
        val fragment = activity.supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
        if (fragment != null && fragment.isAdded) {
            NoteLoggers.logger.log(Log.DEBUG, "NoteViewRichEditActivity",
                "appearAnim  onAnimationEnd updateErrorUi")
            (fragment as WVNoteViewEditFragment).apply {
                summaryController?.updateErrorUi()
                // The note is saved after the error UI refresh and before the audio top view
                // update.
                saveNote()
                audioPlayerHelper.updateTopViewVisibility(false, "enterDetailFromDetail")
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        if (activity.isFinishing || activity.isDestroyed) return
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewRichEditActivity", "appearAnim  onAnimationStart")
        activity.fragment?.updateScrollBarVisibility(false)
    }
}
