package com.nearme.note.paint

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

/**
 * Only logs the outcome of inserting OCR text; the failure branch takes no other action.
 */
class InsertOcrTextCallback : TextOperationCallback {
    override fun onFailure(error: TextOperationError) {
        NoteLoggers.untitledLogger.log(3, "NewPaintFragment", "INSERT_OCR_TEXT onFailure：$error")
    }

    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "INSERT_OCR_TEXT onSuccess"
        )
    }
}
