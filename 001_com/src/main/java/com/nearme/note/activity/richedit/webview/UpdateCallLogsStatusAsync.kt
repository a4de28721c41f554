/*
 * On the IO dispatcher, records for each data item whether its attachment has call logs. It finds
 * the matching sub-attachment, takes a document id from it, and checks for a JSON file at
 * filesDir/<note GUID>/<id>.json.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.coverpaint.hasThirdLog
import com.nearme.note.activity.richedit.entity.Data
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragment.updateCallLogsStatusAsync(
    list: List<Data>,
    subAttachments: List<Attachment>?,
    fromThird: Boolean,
) = withContext(Dispatchers.IO) {
    list.forEach { data ->
        // search a copy of the attachment list
        val insertAttachment: Attachment? =
            subAttachments?.let { ArrayList(it) }?.firstOrNull {
                it.subAttachment?.associateAttachmentId == data.attachment?.attachmentId
            }
        data.attachment?.let { attachment ->
            val recordId = attachment.attachmentId ?: return@let
            val liDocId =
                when (insertAttachment?.type) {
                    5 -> mViewModel.sPeechLogInfo?.voiceLrcId
                    else -> insertAttachment?.extra?.asrAttachId
                }
            if (liDocId == null) {
                updateRecordHasCallLogs(recordId, false)
                return@let
            }
            val path =
                context?.let {
                    "${it.filesDir.absolutePath}/${mViewModel.mGUID}/$liDocId.json"
                } ?: ""
            // A missing context gives an empty path, which counts as no logs for third-party
            // callers; other callers still pass it to hasThirdLog.
            if (path.isEmpty() && fromThird) {
                updateRecordHasCallLogs(recordId, false)
                return@let
            }
            val hasLog = hasThirdLog(path)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "hasLogs：$hasLog")
            updateRecordHasCallLogs(recordId, hasLog)
        }
    }
}
