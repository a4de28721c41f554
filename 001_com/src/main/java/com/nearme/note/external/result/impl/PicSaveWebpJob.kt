/*
 * Writes a downscaled copy of an inserted picture as a WEBP file and, on success, hands the
 * attachment back to the handler. run picks the file suffix, scales the bitmap, saves it, and
 * stores the outcome in webpResult. PicInsertFinisher reads that flag after awaiting this job.
 */
package com.nearme.note.external.result.impl

import android.graphics.Bitmap
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.BitmapUtil
import com.nearme.note.util.FileUtil
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref

class PicSaveWebpJob(
    private val handler: BaseMediaFileResultHandler<*>,
    private val bitmap: Bitmap,
    private val webpResult: Ref.BooleanRef,
    private val picAttachment: Attachment,
    private val fileInfo: MediaFileInfo?,
    private val insertToEndInNonEditMode: Boolean,
    private val insertPicComplete : (() -> Unit)?,
    private val fragment : WVNoteViewEditFragment
){

    suspend fun run() {
        // If needHighQualityPic is false, the suffix is "_thumb.png"; if true, it is
        // "_placeholder.png". The suffix only selects the path, while the format passed below is
        // WEBP.
        val fileAppendix =
            if (handler.needHighQualityPic().not()) "_thumb.png"
            else "_placeholder.png"
        val startTime = System.currentTimeMillis()
        val thumbBitmap = BitmapUtil.scaleToWidth(bitmap, 1000)
            // The result is stored before onWebpSaved runs. A false result skips both the callback
            // and the recycle.
            webpResult.element = FileUtil.saveCompressBmpToFile(
                thumbBitmap,
                picAttachment.absolutePath(
                    MyApplication.appContext,
                    fileAppendix
                ),
                Bitmap.Config.ARGB_8888,
                Bitmap.CompressFormat.WEBP,
                10
            )
            NoteLoggers.intervalLogger.d("webp thumb", "src = $thumbBitmap")
            if (webpResult.element) {
                handler.onWebpSaved(
                    fileInfo?.uri,
                    picAttachment,
                    insertToEndInNonEditMode,
                    insertPicComplete
                )
                thumbBitmap?.recycle() //回收缩略图
            }

        NoteLoggers.untitledLogger
            .d(
                fragment.tag, "doInsertPicturePre: saveWebpJob"
                        + picAttachment.attachmentId + ", cost time=${(System.currentTimeMillis() - startTime)}"
            )
    }
}
