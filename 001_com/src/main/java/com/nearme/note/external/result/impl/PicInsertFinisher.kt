/*
 * Completes a picture insert after its WEBP save. run starts the PNG save alongside it, waits for
 * both, then updates the fragment's save flag and picture counter and may notify listeners. Both
 * results arrive through Ref.BooleanRef flags written by the save jobs. The flags are read only
 * after both Deferreds have completed.
 */
package com.nearme.note.external.result.impl

import android.content.Intent
import android.graphics.Bitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PicInsertFinisher(
    private val saveWebpJob: Deferred<*>,
    private val fragment: WVNoteViewEditFragment,
    private val startSaveTime: Long,
    private val webpResult: Ref.BooleanRef,
    private val totalCount: Int,
    private val fileInfo: MediaFileInfo?,
    private val picAttachment: Attachment,
    private val isFromBatchImageFinal: Boolean,
    private val handler: BaseMediaFileResultHandler<*>,
    private val bitmap: Bitmap
) {

    suspend fun run(scope: CoroutineScope) {
        val pngResult = Ref.BooleanRef()
        // savePngJob runs as a child of the given scope and reports through pngResult.
        val saveJob = scope.async {
            savePngJob(
                handler = handler,
                pngResult = pngResult,
                bitmap = bitmap,
                picAttachment = picAttachment,
                fragment = fragment
            )
        }
        saveWebpJob.await()
        saveJob.await()

        NoteLoggers.untitledLogger.debug(
            fragment.tag,
            "doInsertPicturePre: time cost = ${(System.currentTimeMillis() - startSaveTime)}"
        )
        // Runs when either flag is false, meaning at least one of the two saves did not report
        // success.
        if (webpResult.element.not() || pngResult.element.not()) {
            fragment.isImgInsertSaved = true
            // Launched rather than called, so run continues without waiting for the notification.
            scope.launch {
                fragment.notifyPicSaveComplete(picAttachment.richNoteId, picAttachment.attachmentId)
            }
        }
        // 最后一张图片的时候，把复合图片张数初始化为 0
        if (fragment.insertedPictureCount >= totalCount) {
            fragment.insertedPictureCount = 0
        }
        NoteLoggers.untitledLogger.i(
            "WVNoteViewEditFragment",
            "doInsertPicturePre webpResult=${webpResult.element},pngResult${pngResult.element},isImage=${fileInfo?.isImage()}"
        )
        // Passes only when pngResult is true. The broadcast then goes out for image files only and
        // carries the note guid and attachment id.
        if (!pngResult.element.not()) {

            if (fileInfo != null && fileInfo.isImage()) {
                val intent = Intent("oplus.intent.action.SAVE_PICTURE_COMPLETE")
                intent.putExtra("noteGuid", picAttachment.richNoteId)
                intent.putExtra("attachmentId", picAttachment.attachmentId)
                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent)
                NoteLoggers.untitledLogger
                    .i("WVNoteViewEditFragment", "doInsertPicturePre sendBroadcast ACTION_SAVE_PICTURE_COMPLETE success")
            }
        }
        // For the last image of a batch, the flag is set true regardless of the save results.
        if (isFromBatchImageFinal) {
            fragment.isImgInsertSaved = true
        }

    }
}
