/*
 * Loads the database row for the note held by the paint's view model. It returns null when the
 * view model has no rich data or that data has no note guid.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.db.AppDatabase

/**
 * This function does not switch dispatcher, so the DAO lookup runs in whatever coroutine context
 * the caller uses.
 */
public suspend inline fun loadRichNote(paint: WVNoteViewEditFragmentCoverPaint): RichNoteWithAttachments? {
   val richdata: RichData? = paint.mViewModel.mRichData
   return if (richdata == null) {
      null
   } else {
      val guid: String? = richdata.noteGuid
      if (guid == null) {
         null
      } else {
         AppDatabase.getInstance().richNoteDao().getByLocalIdNoDelete(guid)
      }
   }
}
