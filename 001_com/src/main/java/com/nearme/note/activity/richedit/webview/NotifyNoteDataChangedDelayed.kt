/*
 * Waits 300 ms, then either tells the view model the note data changed, passing a folder-update
 * callback, or logs and refreshes the split raw text.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Intent
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.delay

internal suspend fun WVNoteViewEditFragment.notifyNoteDataChangedDelayed(intent: Intent) {
    delay(300)
    if (isResumed && !checkIsDoingAigc() && !checkIsDoingSummary()) {
        WVNoteViewEditFolderSupplier(intent, this, 0).let { folderUpdate -> mViewModel.notifyNoteDataChanged(intent) { folderUpdate.invoke() } }
    } else {
        NoteLoggers.untitledLogger.w("WVNoteViewEditFragment", "notifyNoteDataChanged not")
        updateSplitRichNoteRawText()
    }
}
