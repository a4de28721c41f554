/*
 * Imports picked, captured, dragged or pasted images into a hand-paint note. Each public entry
 * point runs on Main and stops with a toast when the fragment already holds ADD_LIMIT bitmaps.
 * Otherwise it shows a loading dialog and then, on IO, decodes the image from its URI, scaled to a
 * maximum dimension. The image is saved to the path of a new PaintAttachment for the fragment's
 * noteId. Picked, taken and dragged images are posted to LiveData on the fragment's view model,
 * while pasted images are inserted directly at the paste point on Main. Images are read at the
 * smaller dimension once the fragment holds LOW_SIZE_LIMIT bitmaps or more.
 */
package com.nearme.note.paint.handAction

import android.graphics.PointF
import android.util.Log
import android.widget.Toast
import com.nearme.note.MyApplication
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HandPaintActionHandleResultUtil {
    /**
     * Delay given to the dialog runner only on the paste path; the other entry points pass 0.
     */
    private const val DELAY_500 = 500L
    /**
     * Used as the scale limit for copyBitmapFromUriScaled while the bitmap count is below
     * LOW_SIZE_LIMIT; LOW_MAX_BITMAP_DIMENSION replaces it from then on.
     */
    private const val MAX_BITMAP_DIMENSION = 1536 //防止超限
    private const val LOW_MAX_BITMAP_DIMENSION = 1024
    const val TAG = "HandPaintActionHandleResultUtil"
    /**
     * Upper bound on bitmaps in the fragment, checked before any dialog is shown and again before
     * each file of a list.
     */
    const val ADD_LIMIT = 30
    //图片数量达到该值后按较小尺寸读取
    private const val LOW_SIZE_LIMIT = 10

    /**
     * Imports several files in order, keeping a local count that starts at the fragment's count
     * and rises by one per file. For example, with 8 existing bitmaps and 5 files, files 1 and 2
     * (counts 9 and 10) are full size and files 3 to 5 (11 to 13) are low size. With 28 existing
     * bitmaps, two files are imported, and the third triggers the limit toast and ends the loop.
     */
    @JvmStatic
    suspend fun handleListResult(
        fragment: HandPaintNoteFragment,
        fileInfoList: List<MediaFileInfo>,
        action: HandPaintActionHelper.ResultAction,
        pointF: PointF? = null
    ) {
        withContext(Dispatchers.Main) {
            // A fragment with no context gets no dialog and no import.
            val context = fragment.context ?: return@withContext
            var currentCount = fragment.getCurrentBitmapCount()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleListResult currentCount=${currentCount}")
            if (currentCount >= ADD_LIMIT) {
                fragment.toastAddLimit()
                return@withContext
            }
            val dialogRunner = DelayDialogRunnerFactory.create(
                context = context,
                delayMillis = 0L,
                owner = fragment.viewLifecycleOwner
            )
            dialogRunner.show(context.getString(R.string.skin_preview_loading))
            withContext(Dispatchers.IO) {
                fileInfoList.forEach {
                    if (currentCount >= ADD_LIMIT) {
                        fragment.toastAddLimit()
                        // This returns only from the inner IO block, so the dialog below is still
                        // dismissed after the loop is cut short.
                        return@withContext
                    }
                    currentCount++
                    val lowSize = currentCount > LOW_SIZE_LIMIT
                    handleResultInternal(fragment, it, action, lowSize, pointF = pointF)
                }
            }

            // The runner is dismissed in both cases; the flag is passed only when the dialog is
            // not showing.
            if (dialogRunner.isDialogShowing()) {
                dialogRunner.dismiss()
            } else {
                dialogRunner.dismiss(true)
            }
        }

    }

    /**
     * Handles one pasted image. It uses the same limit check and dialog as handleResult, but the
     * dialog runner is created with DELAY_500, and the image goes straight into the canvas instead
     * of through the view model.
     */
    @JvmStatic
    suspend fun handlePasteImage(
        fragment: HandPaintNoteFragment,
        fileInfo: MediaFileInfo,
        pastePoint: PointF
    ) {
        withContext(Dispatchers.Main) {
            val context = fragment.context ?: return@withContext
            val currentBitmapCount = fragment.getCurrentBitmapCount()
            if (currentBitmapCount >= ADD_LIMIT) {
                fragment.toastAddLimit()
                return@withContext
            }
            val dialogRunner = DelayDialogRunnerFactory.create(
                context = context,
                delayMillis = DELAY_500,
                owner = fragment.viewLifecycleOwner
            )
            dialogRunner.show(context.getString(R.string.skin_preview_loading))
            // With 10 existing bitmaps this is already true, so the pasted image becomes the 11th
            // at the low size.
            val lowSize = currentBitmapCount >= LOW_SIZE_LIMIT
            handlePasteImageInternal(fragment, fileInfo, pastePoint, lowSize = lowSize)
            if (dialogRunner.isDialogShowing()) {
                dialogRunner.dismiss()
            } else {
                dialogRunner.dismiss(true)
            }
        }
    }

    /**
     * Decodes, saves and inserts a pasted image. The finally block recycles the decoded bitmap on
     * every exit: an empty noteId, a failed save, or a completed insertion.
     */
    @JvmStatic
    private suspend fun handlePasteImageInternal(
        fragment: HandPaintNoteFragment,
        fileInfo: MediaFileInfo,
        pastePoint: PointF,
        lowSize: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val size = if (lowSize) {
                LOW_MAX_BITMAP_DIMENSION
            } else {
                MAX_BITMAP_DIMENSION
            }
            val bitmap = UriFileHelper.copyBitmapFromUriScaled(
                MyApplication.getApplication(), fileInfo.uri, size
            )
            // Width and height use safe calls because the decode result can be null.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handlePasteImage read cost time=${System.currentTimeMillis() - startTime}, width=${bitmap?.width}, height=${bitmap?.height}")
            try {
                val noteId = fragment.noteId
                // Without a note id there is no attachment path, so the import ends here with only
                // a log entry.
                if (noteId.isEmpty()) {
                    NoteLoggers.untitledLogger.error(TAG, "handlePasteImage noteId is empty")
                    return@withContext
                }
                // A new type 0 attachment named after the source file; its absolutePath is where
                // the bitmap is written.
                val picAttachment = PaintAttachment(paintNoteId = noteId, type = 0, fileName = fileInfo.fileName)
                val isSave = FileUtil.saveBmpToFile(bitmap, picAttachment.absolutePath())
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handlePasteImage ${picAttachment.id}, cost time=${System.currentTimeMillis() - startTime}")
                if (!isSave) {
                    NoteLoggers.untitledLogger.error(TAG, "handlePasteImage savePngJob${picAttachment.id} failed")
                    // Toasts must be shown on Main; a detached fragment gets no toast.
                    withContext(Dispatchers.Main) {
                        val context = fragment.context
                        if (context != null) {
                            Toast.makeText(
                                context,
                                context.resources.getString(R.string.system_exception_insert_failed),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    return@withContext
                }
                withContext(Dispatchers.Main) {
                    // A fresh PointF is passed, so the caller's pastePoint object is not shared
                    // with the fragment.
                    fragment.insertPaintImageAtPoint(picAttachment, PointF(pastePoint.x, pastePoint.y), null)
                }
            } finally {
                // Insertion receives only the attachment, whose file is already written, so the
                // decoded bitmap is not needed afterwards.
                bitmap?.recycle()
            }
        }
    }

    /**
     * Single-file import with no target point; a DRAG_IMG result from here is posted with a null
     * point.
     */
    @JvmStatic
    suspend fun handleResult(
        fragment: HandPaintNoteFragment,
        fileInfo: MediaFileInfo,
        action: HandPaintActionHelper.ResultAction
    ) {
        withContext(Dispatchers.Main) {
            val context = fragment.context ?: return@withContext
            val currentBitmapCount = fragment.getCurrentBitmapCount()
            if (currentBitmapCount >= ADD_LIMIT) {
                fragment.toastAddLimit()
                return@withContext
            }
            val dialogRunner = DelayDialogRunnerFactory.create(
                context = context,
                delayMillis = 0L,
                owner = fragment.viewLifecycleOwner
            )
            dialogRunner.show(context.getString(R.string.skin_preview_loading))
            val lowSize = currentBitmapCount >= LOW_SIZE_LIMIT
            handleResultInternal(fragment, fileInfo, action, lowSize)
            if (dialogRunner.isDialogShowing()) {
                dialogRunner.dismiss()
            } else {
                dialogRunner.dismiss(true)
            }
        }
    }

    /**
     * Called by handleListResult for each file and by handleResult. It decodes and saves exactly
     * as the paste path does, but it returns the attachment by posting it to view-model LiveData
     * rather than inserting it.
     */
    @JvmStatic
    suspend fun handleResultInternal(
        fragment: HandPaintNoteFragment,
        fileInfo: MediaFileInfo,
        action: HandPaintActionHelper.ResultAction,
        lowSize: Boolean = false,
        pointF: PointF? = null
    ) {
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val size = if (lowSize) {
                LOW_MAX_BITMAP_DIMENSION
            } else {
                MAX_BITMAP_DIMENSION
            }
            val bitmap = UriFileHelper.copyBitmapFromUriScaled(
                MyApplication.getApplication(), fileInfo.uri, size
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleResult read cost time=${System.currentTimeMillis() - startTime}, width=${bitmap?.width}, height=${bitmap?.height}")
            val noteId = fragment.noteId
            if (noteId.isEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "handleResult noteId is empty")
                // Nothing is posted and no toast is shown; only the error is logged.
                return@withContext
            }
            val paintEntity = PaintAttachment(paintNoteId = noteId, type = 0, fileName = fileInfo.fileName)
            val isSave = FileUtil.saveBmpToFile(bitmap, paintEntity.absolutePath())
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleResult ${paintEntity.id}, cost time=${System.currentTimeMillis() - startTime}")
            if (isSave) {
                // postValue is used because this runs on the IO dispatcher; observers receive the
                // value later on the main thread. The branch follows the action: PICK_PHOTO feeds
                // albumData, TAKE_PHOTO feeds photoData, and DRAG_IMG feeds dragData together with
                // the drop point.
                when (action) {
                    HandPaintActionHelper.ResultAction.PICK_PHOTO ->
                        fragment.viewModel.albumData.postValue(paintEntity)

                    HandPaintActionHelper.ResultAction.TAKE_PHOTO ->
                        fragment.viewModel.photoData.postValue(paintEntity)

                    HandPaintActionHelper.ResultAction.DRAG_IMG -> {
                        fragment.viewModel.dragData.postValue(
                            Pair(paintEntity, pointF)
                        )
                    }
                }
            } else {
                NoteLoggers.untitledLogger.error(TAG, "handleResult savePngJob${paintEntity.id} failed")
                // Switches to Main only for the failure toast, which is skipped when the fragment
                // has no context.
                withContext(Dispatchers.Main) {
                    val context = fragment.context
                    if (context != null) {
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.system_exception_insert_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
