/*
 * Inserts a matting result image into the paint view at a given point and registers the attachment
 * with the fragment once the insertion reports success.
 */
package com.nearme.note.paint

import android.graphics.PointF
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

/**
 * 插入抠图图片操作
 * @param attachmentId 图片附件ID
 * @param newPath 新图片路径
 * @param insertPoint 插入点
 * @param newPicAttachment 新图片附件
 */
suspend fun HandPaintNoteFragment.insertMattingImage(attachmentId: String, newPath: String, insertPoint: PointF, newPicAttachment: PaintAttachment) {
    // If paintView is null nothing is inserted and no callback fires, so the attachment is never
    // added; on failure the error is only logged.
    paintView?.insertImage(attachmentId, newPath, insertPoint, object : InsertImageCallback {
        override fun onSuccess() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Bitmap insert succeeded")
            this@insertMattingImage.addImagesAttachment(newPicAttachment)
        }
        override fun onFailure(error: InsertImagesError) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Bitmap insert failed code:${error.code} msg:${error.msg}")
        }
    })
}
