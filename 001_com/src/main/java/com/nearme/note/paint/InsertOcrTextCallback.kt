/*
 * Callback for inserting OCR text that only logs the outcome; neither success nor failure changes
 * any state.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

/**
 * 插入 OCR 文字回调实现
 */
class InsertOcrTextCallback : TextOperationCallback {
    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "INSERT_OCR_TEXT onSuccess")
    }

    override fun onFailure(error: TextOperationError) {
        // The failure is logged in its string form rather than as separate code and message
        // fields.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "INSERT_OCR_TEXT onFailure：$error")
    }
}
