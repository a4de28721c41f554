/*
 * Saves one picture's bitmap twice at the same time: a WEBP placeholder through SaveWebpJob and a
 * PNG through savePngFile. Each save records its success in its own BooleanRef. Once both finish,
 * run notifies the fragment about a failure or may show a bubble tip. It then resets the picture
 * counter and, for batch or multi-picture inserts, reports that saving is complete.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class InsertPicturePreTask(
    private val fragment: WVNoteViewEditFragment,
    private val totalCount: Int,
    private val insertedCount: Int,
    private val isFromBitchImageFinal: Boolean,
    private val picAttachment: Attachment,
    private val bitmap: kotlin.jvm.internal.Ref.ObjectRef<android.graphics.Bitmap?>,
    private val requestCode: Int,
    private val insertToEndInNonEditMode: Boolean,
    private val isAiKit: Boolean,
    private val insertComplete: () -> Unit,
    private val isFromAlbumOrCameraScreenShot: Boolean
) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        val startTime = System.currentTimeMillis()
        val webpResult = Ref.BooleanRef()
        // Uses the fragment's single executor when it is set, otherwise Dispatchers.IO.
        val dispatcher =
            fragment.insertPicSingleExecutors?.asCoroutineDispatcher() ?: Dispatchers.IO
        val saveWebpJob: Deferred<Unit> = scope.async(dispatcher) {
            SaveWebpJob(
                webpResult,
                bitmap,
                picAttachment,
                fragment,
                requestCode,
                insertToEndInNonEditMode,
                isAiKit,
                insertComplete
            ).run()
        }
        val pngResult = Ref.BooleanRef()
        // No dispatcher is given, so the PNG save runs on the scope's own dispatcher alongside the
        // WEBP save.
        val savePngJob: Deferred<Unit> = scope.async {
            savePngFile(pngResult, bitmap, picAttachment)
        }
        // Both awaits must finish before the results are read, because the BooleanRef values are
        // only written inside the jobs.
        saveWebpJob.await()
        savePngJob.await()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment",
            "doInsertPicturePre: time cost = " + (System.currentTimeMillis() - startTime))
        // At least one of the two saves failed
        if (!webpResult.element || !pngResult.element) {
            fragment.isImgInsertSaved = true
            scope.launch {
                fragment.notifyImageInsertSaved()
            }
        } else if (fragment.checkShowBubbleTipIfNeed(totalCount, insertedCount)) {
            scope.launch {
                fragment.showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot, picAttachment.attachmentId)
            }
        }

        // Resets the counter once the batch is complete. For example, with totalCount 3 an
        // insertedPictureCount of 3 becomes 0, while 2 is kept.
        fragment. run {
            if (insertedPictureCount >= totalCount) {
                insertedPictureCount = 0
            }
        }

        // Equivalent to isFromBitchImageFinal or totalCount > 1. A lone picture with the flag
        // false and totalCount 1 skips notifyPicSaveComplete.
        if (isFromBitchImageFinal || (!isFromBitchImageFinal && totalCount > 1)) {
            fragment. run {
                isImgInsertSaved = true
                // A failed PNG save reports a null attachment id.
                val attachmentId: String? = if (pngResult.element) {
                    picAttachment.attachmentId
                } else {
                    null
                }
                val richNoteId: String = picAttachment.richNoteId
                notifyPicSaveComplete(richNoteId, attachmentId)
            }
        }
    }
}
