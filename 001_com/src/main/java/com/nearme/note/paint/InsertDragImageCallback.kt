/*
 * Callback for inserting a dragged image into the paint view. Success logs and registers the new
 * attachment with the fragment; failure only logs the error code and message, so no attachment is
 * added.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

/**
 * 插入拖拽图片回调实现
 */
class InsertDragImageCallback(
    private val fragment: HandPaintNoteFragment,
    private val newPicAttachment: PaintAttachment
) : InsertImageCallback {
    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Bitmap insertDrag succeeded")
        fragment.addImagesAttachment(newPicAttachment)
    }

    override fun onFailure(error: InsertImagesError) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Bitmap insertDrag failed code:${error.code} msg:${error.msg}")
    }
}
