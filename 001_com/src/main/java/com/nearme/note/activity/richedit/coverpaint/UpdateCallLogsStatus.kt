/*
 * Runs updateCallLogs on Dispatchers.IO and suspends until every entry has been handled. This
 * keeps the per-entry work off the caller's thread.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.activity.richedit.entity.Data
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public suspend fun MutableList<Data>.updateCallLogsStatus(subAttachments: MutableList<Attachment>?, paint: WVNoteViewEditFragmentCoverPaint, fromThird: Boolean) {
   withContext(Dispatchers.IO) {
      this@updateCallLogsStatus.updateCallLogs(subAttachments, paint, fromThird)
   }
}
