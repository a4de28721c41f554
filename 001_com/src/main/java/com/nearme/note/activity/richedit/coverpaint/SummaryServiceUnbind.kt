/*
 * Updates editor UI after the summary service unbinds.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The summary status and recreate type are read on the caller's dispatcher, and all UI calls then
 * run on the main thread; the status appears only in the log.
 */
internal suspend fun WVNoteViewEditFragmentCoverPaint.summaryServiceUnbind(noteId: String) {
    val summaryCreateStatus =
        ThirdLogNoteManager.getInstance().summaryStatusMap[noteId] as Int?
    val recreateType = AigcSPUtilHelper.getRecreateType(noteId)

    // True when the recreate type is 0 or the retry check does not return true, which includes a
    // missing controller or helper. Example: type 1 with the check returning true gives false, so
    // the toolbar buttons are disabled and disableRecord receives true.
    val isNoteRetry = recreateType == 0 ||
            summaryController?.summaryStateUiHelper?.checkShowRetry(
                noteId,
                mViewModel.mRichData?.speechLogInfo?.speechType ?: 0,
            ) != true
    withContext(Dispatchers.Main) {
        webViewContainer?.invokeWithFlag(null, !isNoteRetry)
        setToolBarVisibleButtonEnable(isNoteRetry)
        disableRecord(!isNoteRetry)
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragmentCoverPaint",
            "OnSummaryServiceUnbind,noteId:$noteId," +
                    "status:$summaryCreateStatus," +
                    "isNoteRetry:$isNoteRetry,retryType:$recreateType",
        )
    }
}
