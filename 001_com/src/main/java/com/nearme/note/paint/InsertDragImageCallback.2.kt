package com.nearme.note.paint

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

/**
 * Only logs the result of a drag-inserted image; failures are not reported to the user.
 */
class InsertDragImageCallback : InsertImageCallback {
    override fun onFailure(error: InsertImagesError) {
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "Bitmap insertDrag failed code:${error.code} msg:${error.msg}"
        )
    }

    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "Bitmap insertDrag succeeded"
        )
    }
}
