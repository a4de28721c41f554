/*
 * Saves one bitmap for an attachment in two parallel jobs: a low-quality WEBP placeholder, which
 * is inserted into the note as soon as it is written, and the full image at the attachment's own
 * path. Only after both jobs finish does it decide which tip to show and whether to report
 * completion. Both saves succeeding may show a bubble tip, while any failure marks imgInsertSaved
 * and shows the saved tip instead. Finally it resets insertedPictureCount once it reaches
 * totalCount and may broadcast a local SAVE_PICTURE_COMPLETE intent.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Intent
import android.graphics.Bitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

internal suspend fun WVNoteViewEditFragmentCoverPaint.insertPictureAfterSave(
    lifecycleScope: CoroutineScope,
    totalCount: Int,
    insertedCount: Int,
    picAttachment: Attachment,
    isFromBitchImageFinal: Boolean,
    bitmap: Ref.ObjectRef<Bitmap?>,
    requestCode: Int,
    isOverlayCompatible: Boolean,
    insertToEndInNonEditMode: Boolean,
    insertComplete: () -> Unit,
    isFromAlbumOrCameraScreenShot: Boolean
) {
    // Returns early while the view model reports it is saving, dismissing any runner; nothing is
    // written or inserted then.
    if (this.mViewModel.isInSaving) {
        this.runner?.dismiss()
        return
    }
    val startTime = System.currentTimeMillis()
    // A compressed WEBP placeholder is saved and inserted while the full PNG is saved in parallel.
    val webpResult = Ref.BooleanRef()
    // The placeholder job runs on insertPicSingleExecutors when it is set, otherwise on
    // Dispatchers.IO.
    val dispatcher = this.insertPicSingleExecutors?.asCoroutineDispatcher() ?: Dispatchers.IO
    val saveWebpJob = lifecycleScope.async(dispatcher) {
        val jobStartTime = System.currentTimeMillis()
        webpResult.element = FileUtil.saveCompressBmpToFile(
            bitmap.element,
            picAttachment.absolutePath(MyApplication.getAppContext(), "_placeholder.png"),
            Bitmap.Config.ARGB_8888,
            Bitmap.CompressFormat.WEBP,
            10
        )
        // A failed placeholder write skips the insert but the job still logs its time.
        if (webpResult.element) {
            this@insertPictureAfterSave.doInsertImage(
                requestCode,
                picAttachment,
                isOverlayCompatible,
                false,
                picAttachment.relativePath("_placeholder.png"),
                insertToEndInNonEditMode,
                OptionalCallbackRunner(insertComplete)
            )
        }
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragmentCoverPaint",
            "doInsertPicturePre: saveWebpJob, cost time=${System.currentTimeMillis() - jobStartTime}"
        )
    }
    val pngResult = Ref.BooleanRef()
    // Started without an explicit dispatcher, so it runs in lifecycleScope's own context alongside
    // the placeholder job.
    val savePngJob = lifecycleScope.async {
        val jobStartTime = System.currentTimeMillis()
        pngResult.element = FileUtil.saveBmpToFile(bitmap.element, picAttachment.absolutePath(MyApplication.getAppContext()))
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragmentCoverPaint",
            "doInsertPicturePre: savePngJob, cost time=${System.currentTimeMillis() - jobStartTime}"
        )
    }
    // Both awaits must finish before the Ref results are read below.
    saveWebpJob.await()
    savePngJob.await()
    NoteLoggers.untitledLogger.log(
        3,
        "WVNoteViewEditFragmentCoverPaint",
        "doInsertPicturePre: time cost = ${System.currentTimeMillis() - startTime}"
    )
    if (webpResult.element && pngResult.element) {
        if (checkShowBubbleTipIfNeed(totalCount, insertedCount)) {
            lifecycleScope.launch { showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot, picAttachment.attachmentId) }
        }
    } else {
        this.imgInsertSaved = true
        lifecycleScope.launch { showImgInsertSavedTip() }
    }
    // For example, totalCount 3 and insertedPictureCount 3 resets the counter to 0, while a count
    // of 2 is left unchanged.
    if (this.insertedPictureCount >= totalCount) {
        this.insertedPictureCount = 0
    }
    NoteLoggers.untitledLogger.error("WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:insert end")
    NoteLoggers.untitledLogger.error("WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:save")
    val intent = Intent("oplus.intent.action.SAVE_PICTURE_COMPLETE")
    intent.putExtra("noteGuid", picAttachment.richNoteId)
    // attachmentId is added only when the full image was saved, so receivers get just the note id
    // after a failure.
    if (pngResult.element) {
        intent.putExtra("attachmentId", picAttachment.attachmentId)
    }
    // Broadcasts for the final image of a batch, or for any image when totalCount exceeds 1, so a
    // lone non-final image sends nothing.
    if (isFromBitchImageFinal || (!isFromBitchImageFinal && totalCount > 1)) {
        this.imgInsertSaved = true
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent)
    }
}
