/*
 * Asks the paint view to insert the image at newPath under attachmentId at insertPoint. The result
 * callback only logs success or failure. If paintView is null, nothing is inserted and nothing is
 * logged.
 */
package com.nearme.note.paint

import android.graphics.PointF
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

internal fun NewPaintFragment.insertMattingImage(
    attachmentId: String,
    newPath: String,
    insertPoint: PointF
) {
    paintView?.insertImage(
        attachmentId, newPath,
        insertPoint,
        object : InsertImageCallback {
            override fun onFailure(error: InsertImagesError) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "NewPaintFragment",
                    "Bitmap insert failed code:${error.code} msg:${error.msg}"
                )
            }

            override fun onSuccess() {
                NoteLoggers.untitledLogger.log(
                    3,
                    "NewPaintFragment",
                    "Bitmap insert succeeded"
                )
            }
        })
}
