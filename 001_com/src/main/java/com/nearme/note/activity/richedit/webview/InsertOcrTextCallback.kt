/*
 * Logs the result of a stylus text operation under the WVNoteViewEditFragment tag: the error on
 * failure, a fixed message on success.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

class InsertOcrTextCallback : TextOperationCallback {
    override fun onFailure(error: TextOperationError) {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "INSERT_OCR_TEXT onFailure\uff1a$error")
    }

    override fun onSuccess() {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "INSERT_OCR_TEXT onSuccess")
    }
}
