/*
 * Sets the metadata's before and after encryption flags for a decrypt or an encrypt action.
 * Nothing changes when no rich data or metadata is loaded.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers

internal fun NoteViewRichEditViewModelCoverPaint.updateEncryptState(isDecrypt: Boolean) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModelCoverPaint", "updateNoteEncrypt:${if (isDecrypt) 0 else 1}")
    val metadata = mRichData?.metadata ?: return
    metadata.encryptedPre = if (isDecrypt) 1 else 0
    metadata.encrypted = if (isDecrypt) 0 else 1
}
