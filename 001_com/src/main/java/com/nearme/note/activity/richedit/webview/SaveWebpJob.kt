/*
 * Compresses the shared bitmap as WEBP into the attachment's "_placeholder.png" path and records
 * whether that succeeded in webpResult. Only on success does it insert that file into the editor
 * through the fragment's doInsertImage. It then logs the time taken.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref

internal class SaveWebpJob(
    private val webpResult: Ref.BooleanRef,
    private val bitmap: Ref.ObjectRef<Bitmap?>,
    private val picAttachment: Attachment,
    private val fragment: WVNoteViewEditFragment,
    private val requestCode: Int,
    private val insertToEndInNonEditMode: Boolean,
    private val isAiKit: Boolean,
    private val insertComplete: () -> Unit
) {
    fun run() {
        val startTime = System.currentTimeMillis()
        // The result goes into the shared ref so the caller can read it after awaiting this job.
        webpResult.element = FileUtil.saveCompressBmpToFile(
            bitmap.element,
            picAttachment.absolutePath(MyApplication.getAppContext(), "_placeholder.png"),
            Bitmap.Config.ARGB_8888,
            Bitmap.CompressFormat.WEBP,
            10
        )
        // When the save fails, no image is inserted and insertComplete is not invoked here.
        if (webpResult.element) {
            fragment.doInsertImage(
                requestCode,
                picAttachment,
                false,
                picAttachment.relativePath("_placeholder.png"),
                insertToEndInNonEditMode,
                isAiKit,
                { insertComplete.invoke() }
            )
        }
        // The time is logged for success and failure alike.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment",
            "doInsertPicturePre: saveWebpJob, cost time=" + (System.currentTimeMillis() - startTime))
    }
}
