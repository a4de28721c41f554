/*
 * Queued manual saves are started first, and the activity is finished with its delay dialog
 * dismissed only when shouldFinish is set and pendingManualSaveShouldFinish is null, so a pending
 * save with its own finish choice keeps the screen open.
 */
package com.nearme.note.paint

import androidx.fragment.app.FragmentActivity
import com.oplus.note.view.dialog.DelayDialogRunner

class SaveAsNewRichNoteFinisher(private val fragment: NewPaintFragment, private val shouldFinish: Boolean, private val act: FragmentActivity) {
    fun run() {
        fragment.checkAndExecutePendingManualSave()
        if (shouldFinish && fragment.mViewModel.pendingManualSaveShouldFinish == null) {
            val delayDialogRunner: DelayDialogRunner? = fragment.runner
            delayDialogRunner?.dismiss(true)
            act.finish()
        }
    }
}
