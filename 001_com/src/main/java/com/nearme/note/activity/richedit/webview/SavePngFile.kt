/*
 * Writes a bitmap to the attachment's file path, reports success through a mutable reference and
 * logs how long the save took.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref

fun savePngFile(
    pngResult: Ref.BooleanRef,
    bitmap: Ref.ObjectRef<Bitmap?>,
    picAttachment: Attachment
) {
    val savePngStartTime = System.currentTimeMillis()
    // The result goes into pngResult rather than a return value, so the caller reads it from the
    // shared reference.
    pngResult.element = FileUtil.saveBmpToFile(
        bitmap.element,
        picAttachment.absolutePath(MyApplication.getAppContext())
    )
    NoteLoggers.untitledLogger.log(
        3,
        "WVNoteViewEditFragment",
        "doInsertPicturePre: savePngJob, cost time=${System.currentTimeMillis() - savePngStartTime}"
    )
}
