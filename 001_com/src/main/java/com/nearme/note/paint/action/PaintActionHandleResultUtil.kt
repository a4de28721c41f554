/*
 * Turns picked or captured images into attachments of the paint screen's note, with a cap of
 * thirty bitmaps per canvas. Both entry points switch to the main thread, read the fragment's
 * current bitmap count, show a loading dialog and pass each image to handleResultInternal. That
 * method decodes and scales the image on the IO dispatcher, saves it under a new attachment path
 * and posts the attachment to the view model's album or photo LiveData. From the eleventh bitmap
 * on, images are scaled to 1024 instead of 2048. The list path also waits a computed delay before
 * dismissing the dialog.
 */
package com.nearme.note.paint.action

import android.util.Log
import android.widget.Toast
import com.nearme.note.MyApplication
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object PaintActionHandleResultUtil {
    const val TAG = "PaintActionResultHelper"
    private const val DELAY_100 = 100L
    private const val DELAY_500 = 500L
    private const val DELAY_800 = 800L
    private const val DELAY_1300 = 1300L
    private const val DELAY_1500 = 1500L
    private const val DELAY_1800 = 1800L

    private const val COUNT_5 = 5
    private const val COUNT_10 = 10
    private const val COUNT_15 = 15
    private const val COUNT_20 = 20
    private const val COUNT_25 = 25
    private const val COUNT_30 = 30

    private const val MAX_BITMAP_DIMENSION = 2048
    private const val LOW_MAX_BITMAP_DIMENSION = 1024

    private const val ADD_LIMIT = COUNT_30
    /**
     * Once the bitmap count passes this value, new images are decoded at LOW_MAX_BITMAP_DIMENSION.
     */
    private const val LOW_SIZE_LIMIT = COUNT_10

    /**
     * Sums a per-image delay for the images being added; the delay per image grows
     * in bands of five images, counted from the current bitmap count up to the add limit.
     */
    @JvmStatic
    fun calculateDelayTime(imageNum: Int, currentCount: Int): Long {
        // Zero or negative input adds no delay.
        if (imageNum <= 0) return 0L

        var totalDelay = 0L
        var remainingImages = imageNum
        // processedCount is the 1-based position the next image will take on the canvas.
        var processedCount = currentCount + 1

        val delayRanges = listOf(
            Pair(COUNT_5, DELAY_100), Pair(COUNT_10, DELAY_500), Pair(COUNT_15, DELAY_800),
            Pair(COUNT_20, DELAY_1300), Pair(COUNT_25, DELAY_1500), Pair(COUNT_30, DELAY_1800)
        )

        for ((maxCount, delay) in delayRanges) {
            // Bands already passed are skipped. Once processedCount exceeds thirty, no band
            // matches, so images past the limit add nothing.
            if (remainingImages <= 0 || processedCount > maxCount) continue

            // This takes as many images as fit before the band's upper bound. For example, with
            // imageNum=3 and currentCount=3: 2 images at 100 plus 1 at 500 gives 700 ms.
            val imagesInRange = minOf(remainingImages, maxCount - processedCount + 1)
            totalDelay += imagesInRange * delay
            remainingImages -= imagesInRange
            processedCount += imagesInRange
        }

        return totalDelay
    }

    @JvmStatic
    suspend fun handleListResult(
        fragment: NewPaintFragment,
        fileInfoList: List<MediaFileInfo>,
        action: PaintActionHelper.ResultAction
    ) {
        withContext(Dispatchers.Main) {
            val context = fragment.context ?: return@withContext
            val currentCount = fragment.getCurrentBitmapCount()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "handleListResult currentCount=$currentCount"
            )
            // A full canvas only gets the limit toast, and no dialog is shown.
            if (currentCount >= ADD_LIMIT) {
                fragment.toastAddLimit()
                return@withContext
            }
            // This is the number of images that will actually fit. It is used only to size the
            // closing delay.
            var availableCount = fileInfoList.size
            if (availableCount > ADD_LIMIT - currentCount) {
                availableCount = ADD_LIMIT - currentCount
            }

            val runner = DelayDialogRunnerFactory.create(
                context,
                500L,
                500L,
                false,
                fragment.viewLifecycleOwner,
                null
            )
            runner.show(context.getString(R.string.skin_preview_loading))

            var count = currentCount
            // A return here only leaves this IO block. The delay and dialog dismissal below still
            // run after the limit toast.
            withContext(Dispatchers.IO) {
                for (fileInfo in fileInfoList) {
                    if (count >= ADD_LIMIT) {
                        fragment.toastAddLimit()
                        return@withContext
                    }
                    // The count is incremented before the call, so the image that becomes the
                    // eleventh bitmap or later is decoded at low size.
                    count++
                    handleResultInternal(
                        fragment, fileInfo, action,
                        count > LOW_SIZE_LIMIT
                    )
                }
            }
            // The wait grows with how many images were added and how full the canvas already was.
            val delay = calculateDelayTime(availableCount, currentCount)
            NoteLoggers.untitledLogger.log(Log.DEBUG,
                TAG,"handleListResult delay=$delay  ${availableCount}")
            withContext(Dispatchers.IO) {
                delay(delay)
            }
            // The dialog runner is dismissed in both cases; the overload taking true is used when
            // the dialog is not showing.
            if (runner?.isDialogShowing() == true) {
                runner.dismiss()
            } else {
                runner?.dismiss(true)
            }

        }
    }

    @JvmStatic
    suspend fun handleResult(
        fragment: NewPaintFragment,
        fileInfo: MediaFileInfo,
        action: PaintActionHelper.ResultAction
    ) {
        withContext(Dispatchers.Main) {
            val context = fragment.context ?: return@withContext
            val currentCount = fragment.getCurrentBitmapCount()
            if (currentCount >= ADD_LIMIT) {
                fragment.toastAddLimit()
                return@withContext
            }

            val runner =
                DelayDialogRunnerFactory.create(
                    context,
                    500L,
                    500L,
                    false,
                    fragment.viewLifecycleOwner,
                    null
                )
            runner?.show(context.getString(R.string.skin_preview_loading))
            // currentCount >= 10 before adding means the new image is the eleventh or later, which
            // matches the list path's count > 10 after incrementing.
            handleResultInternal(
                fragment, fileInfo, action,
                currentCount >= LOW_SIZE_LIMIT
            )
            if (runner?.isDialogShowing() ?: false) {
                runner?.dismiss()
            } else {
                runner?.dismiss(true)
            }
        }
    }

    @JvmStatic
    suspend fun handleResultInternal(
        fragment: NewPaintFragment,
        fileInfo: MediaFileInfo,
        action: PaintActionHelper.ResultAction,
        lowSize: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            // The bitmap is read from the URI with the chosen maximum dimension, and the result
            // may be null.
            val bitmap = UriFileHelper.copyBitmapFromUriScaled(
                MyApplication.application, fileInfo.uri,
                if (lowSize) LOW_MAX_BITMAP_DIMENSION else MAX_BITMAP_DIMENSION
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleResult read cost time=" +
                    "${System.currentTimeMillis() - start}, width=${bitmap?.width}, height=${bitmap?.height}")
            val noteId = fragment.mViewModel.noteId
            // Without a note id, nothing is saved and no LiveData is posted.
            if (noteId.isEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "handleResult noteId is empty")
                return@withContext
            }

            // A new Attachment supplies the attachment id and file path the bitmap is written to.
            val attachment = Attachment(richNoteId = noteId, type = 0)

            val saveJob = FileUtil.saveBmpToFile(
                bitmap,
                attachment.absolutePath(MyApplication.appContext)
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG,  TAG,
                "handleResult ${attachment.attachmentId}, " +
                        "cost time=${System.currentTimeMillis() - start}")

            // postValue is used because this runs on the IO dispatcher. The action picks which
            // LiveData observers receive the attachment.
            if (saveJob) {
                when (action) {
                    PaintActionHelper.ResultAction.PICK_PHOTO ->
                        fragment.mViewModel.albumData.postValue(attachment)

                    PaintActionHelper.ResultAction.TAKE_PHOTO ->
                        fragment.mViewModel.photoData.postValue(attachment)
                }
            } else {
                NoteLoggers.untitledLogger
                    .error(TAG, "handleResult savePngJob" +
                            "${attachment.attachmentId} failed")
                // The failure toast must be shown on the main thread, and it is skipped if the
                // fragment has lost its context.
                withContext(Dispatchers.Main) {
                    fragment.context?.let {
                        Toast.makeText(
                            it, it.resources.getString(
                                R.string.system_exception_insert_failed
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
