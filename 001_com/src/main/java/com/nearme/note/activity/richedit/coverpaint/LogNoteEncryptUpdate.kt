/*
 * Stores, on the loaded note's metadata, whether the note was encrypted before and after a folder
 * move, using the source and destination folders' flags.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder

internal fun NoteViewRichEditViewModelCoverPaint.logNoteEncryptUpdate(preFolder: Folder?, destInfo: Folder) {
    // A missing previous folder counts as encrypted (1).
    val encryptedPre = preFolder?.encrypted ?: 1
    val encrypted = destInfo.encrypted
    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModelCoverPaint", "preFolder: $preFolder destInfo:$destInfo")
    val metadata = mRichData?.metadata ?: return
    metadata.encryptedPre = encryptedPre
    metadata.encrypted = encrypted
}
