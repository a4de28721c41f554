/*
 * Inserts a pasted image file into the paint view at a given point. The matching attachment is
 * added to insertImageDatas only once the insert succeeds.
 */
package com.nearme.note.paint

import android.graphics.PointF
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

fun NewPaintFragment.insertPastedImage(
    path: String,
    attachmentId: String,
    pastePoint: PointF,
    newPicAttachment: Attachment
) {
    // A null paintView makes this a no-op, and the attachment is never recorded.
    paintView?.insertImage(attachmentId, path, pastePoint, object : InsertImageCallback {
        // A failure is only logged, so newPicAttachment stays out of insertImageDatas.
        override fun onFailure(error: InsertImagesError) {
            val message = "Bitmap insert failed code:" + error.code + " msg:" + error.msg
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment[requestPasteImage]", "insertImageFromGalleryUri: " +
                message)
        }

        override fun onSuccess() {
            NoteLoggers.untitledLogger.log(
                3,
                "NewPaintFragment[requestPasteImage]",
                "insertImageFromGalleryUri: insert succeeded"
            )
            // Runs after the insert succeeds, so insertImageDatas lists only images that reached
            // the paint view.
            insertImageDatas.add(newPicAttachment)
        }
    }, true)
}
