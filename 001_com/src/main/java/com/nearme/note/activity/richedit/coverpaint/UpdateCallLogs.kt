/*
 * Each Data entry is matched to a sub-attachment, a log id is chosen, and that id becomes a JSON
 * path under the app files directory and the note's GUID. The result is reported through
 * paint.updateRecordHasCallLogs. updateCallLogsStatus runs this on the IO dispatcher.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.coverpaint.hasThirdLog
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment

// Marks every record attachment in the list with whether a call log file exists for it.
public suspend fun MutableList<Data>.updateCallLogs(subList: MutableList<Attachment>?, paint: WVNoteViewEditFragmentCoverPaint, fromThird: Boolean) {
   for (data in this) {
      // Searches a copy of subList. The first sub-attachment whose associateAttachmentId equals
      // this entry's attachment id wins.
      val subAttachment: Attachment? = subList?.let { ArrayList(it) }?.firstOrNull { attachment ->
         attachment.subAttachment?.associateAttachmentId == data.attachment?.attachmentId
      }
      val dataAttachment: Attachment? = data.attachment
      if (dataAttachment != null) {
         // Entries with no attachment or no attachment id are skipped, and no update is sent for
         // them.
         val attachmentId: String = dataAttachment.attachmentId ?: continue

         // Type 5 takes the id from the view model's speech log info. Any other matched
         // sub-attachment uses its extra's asrAttachId, and no match leaves no log id.
         val logId: String?
         if (subAttachment != null && subAttachment.type == 5) {
            logId = paint.mViewModel.sPeechLogInfo?.voiceLrcId
         } else {
            if (subAttachment != null) {
               logId = subAttachment.extra?.asrAttachId
            } else {
               logId = null
            }
         }

         // With no log id, the record is marked as having no call logs without checking any file.
         if (logId == null) {
            paint.updateRecordHasCallLogs(attachmentId, false)
         } else {
            val context = paint.context
            val filePath: String
            if (context != null) {
               // For example, with log id a and GUID g1 the path is <filesDir>/g1/a.json.
               filePath = "${context.filesDir.absolutePath}/${paint.mViewModel.mGUID}/$logId.json"
            } else {
               filePath = ""
            }

            // An empty path skips the check only when fromThird is true. Otherwise hasThirdLog is
            // still called with the empty path.
            if (filePath.length == 0 && fromThird) {
               paint.updateRecordHasCallLogs(attachmentId, false)
            } else {
               val hasLogs: Boolean = hasThirdLog(filePath)
               NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "hasLogs：" + hasLogs)
               paint.updateRecordHasCallLogs(attachmentId, hasLogs)
            }
         }
      }
   }
}
