/*
 * Shares the paint note: saves it, dismisses the loading dialog, then passes the adapter's item
 * list to the fragment's share process.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DelayDialogRunner

class ShareNoteAction(
    private val loadingDialog: DelayDialogRunner?,
    private val fragment: HandPaintNoteFragment
) {
    suspend fun run() {
        // A failed save is only logged, so sharing still goes ahead.
        runCatching {
            fragment.savePaintAndPaintNote()
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.INFO, "HandPaintNoteFragment", "shareNote error: save paint failed.")
        }
        loadingDialog?.dismiss()
        NoteLoggers.untitledLogger.log(Log.INFO, "HandPaintNoteFragment", "shareNote.")
        fragment.shareHandPaintProcess(fragment.adapter?.dataList)
    }
}
