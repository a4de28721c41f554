/*
 * Looks up media info for a pasted URI and forwards it, with the paste point, to the paste handler
 * only when it is an image.
 */
package com.nearme.note.paint

import android.graphics.PointF
import android.net.Uri
import android.util.Log
import com.nearme.note.paint.handAction.HandPaintActionHandleResultUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

/**
 * 处理图片粘贴操作
 *
 * @param imageUri 图片URI
 * @param pastePoint 粘贴点
 */
suspend fun HandPaintNoteFragment.handleImagePaste(imageUri: Uri, pastePoint: PointF) {
    val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(context, imageUri)
    // A null lookup result or a non-image file is ignored without logging; comparing with true
    // covers the null case.
    if (mediaFileInfo?.isImage() == true) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "PASTE.handleImagePasteInsert uri=$imageUri")
        HandPaintActionHandleResultUtil.handlePasteImage(
            this,
            mediaFileInfo,
            pastePoint
        )
    }
}
