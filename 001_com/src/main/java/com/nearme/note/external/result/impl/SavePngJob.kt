/*
 * Saves a bitmap to a picture attachment's file when the handler asks for a high-quality picture.
 * Success is stored in the shared BooleanRef, and on success the handler's onPngSaved is called.
 */
package com.nearme.note.external.result.impl

import android.graphics.Bitmap
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref

internal fun savePngJob(
    handler: BaseMediaFileResultHandler<*>,
    pngResult: Ref.BooleanRef,
    bitmap: Bitmap,
    picAttachment: Attachment,
    fragment: WVNoteViewEditFragment,
) {
    // 不需要保存高清图
    if (!handler.needHighQualityPic()) {
        // On this path pngResult keeps whatever value it held before.
        return
    }
    val time = System.currentTimeMillis()
    pngResult.element = FileUtil.saveBmpToFile(
        bitmap,
        picAttachment.absolutePath(MyApplication.getAppContext())
    )
    // The logged cost is how long the file write took, in milliseconds.
    NoteLoggers.untitledLogger.debug(
        fragment.tag,
        "doInsertPicturePre: savePngJob" + picAttachment.attachmentId + ", cost time=" + (System.currentTimeMillis() - time)
    )
    if (pngResult.element) { // 保存成功后回调
        handler.onPngSaved(picAttachment)
    }
}
