/*
 * Runs after the summary service unbinds. It decides whether the note should stay in a retry
 * state, using the stored recreate type and the summary UI helper, then updates the web view,
 * toolbar and recording on the main thread.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragment.onSummaryServiceUnbindRetry(noteId: String) {
    // This value is read only for the log line below.
    val status = ThirdLogNoteManager.getInstance().summaryStatusMap[noteId]
    val retryType = AigcSPUtilHelper.getRecreateType(noteId)
    val speechType = mViewModel.mRichData?.speechLogInfo?.speechType ?: 0
    // The retry check only runs for notes that have a recreate type
    val isSummaryReady = retryType != 0 &&
        summaryController?.summaryStateUiHelper?.checkShowRetry(noteId, speechType) == true
    // For example, a retryType of 0 makes isSummaryReady false, so isNoteRetry is true: toolbar
    // buttons are enabled and recording is not disabled.
    val isNoteRetry = isSummaryReady.not()
    // The following calls touch views, so they run on the main dispatcher.
    withContext(Dispatchers.Main) {
        webViewContainer?.setSummaryState(null, isNoteRetry.not())
        setToolBarVisibleButtonEnable(isNoteRetry)
        disableRecord(isNoteRetry.not())
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "OnSummaryServiceUnbind,noteId:$noteId,status:$status,isNoteRetry:$isNoteRetry,retryType:$retryType")
    }
}
