/*
 * Prepares a selected bitmap for the AI paint step. It copies the bitmap onto a larger canvas with
 * an equal margin on every side and writes that copy to a file. On success it passes the copy and
 * its path to proceedWithAIPaint on the main thread. The NewPaintFragment form uses a white margin
 * and builds the path from noteId. The HandPaintNoteFragment form takes the path, margin and
 * colour from its caller. Both forms recycle the source after a successful save, and recycle both
 * bitmaps if the save fails.
 */
package com.nearme.note.paint

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.Log
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NewPaintFragment.saveAiPaintBitmap(
    resultBitmap: Bitmap,
    rectF: RectF,
    function: Int
) {
    // The timestamp keeps each temp file name distinct within the note's folder under the app
    // files directory.
    val filePath = "temp_aipaint_${System.currentTimeMillis()}.png"
    val tempDirPath = "${context?.filesDir?.absolutePath}/$noteId"
    val filePathAll = "$tempDirPath/$filePath"
    val paddingPx = resources.getDimensionPixelSize(R.dimen.dp_16)
    // Example: if dp_16 resolves to 48px, a 300×200 result becomes a 396×296 bitmap.
    val newWidth = resultBitmap.width + paddingPx * 2
    val newHeight = resultBitmap.height + paddingPx * 2
    val newBitmap =
        Bitmap.createBitmap(newWidth, newHeight, resultBitmap.config ?: Bitmap.Config.ARGB_8888)
    val canvas = Canvas(newBitmap)
    // The fill is drawn first, so only the margin stays white once the source is painted over it,
    // offset by paddingPx.
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(resultBitmap, paddingPx.toFloat(), paddingPx.toFloat(), null)
    if (FileUtil.saveBmpToFile(newBitmap, filePathAll)) {
        // The source is freed only after the copy is saved, and the identity check keeps the
        // bitmap passed onward from being recycled.
        if (resultBitmap != newBitmap && !resultBitmap.isRecycled) {
            resultBitmap.recycle()
        }

        // 切换到主线程执行后续操作
        withContext(Dispatchers.Main) {
            // The path is recorded before proceedWithAIPaint runs, so the fragment holds the temp
            // file location during that step.
            mAiPaintTempFilePath = filePathAll
            NoteLoggers.untitledLogger.log(
                3,
                "NewPaintFragment",
                "dealAIPaint: saved temp file path: $filePathAll"
            )
            proceedWithAIPaint(rectF, newBitmap, filePathAll, function)
        }
    } else {
        NoteLoggers.untitledLogger.error(
            "NewPaintFragment",
            "dealAIPaint: Failed to save bitmap to temp path"
        )
        // After a failed save neither bitmap is passed on, so both are released here.
        if (!newBitmap.isRecycled) {
            newBitmap.recycle()
        }
        if (!resultBitmap.isRecycled) {
            resultBitmap.recycle()
        }
    }
}

/**
 * The hand-paint page's form: the selection is framed by padding in the page's skin colour, saved
 * to filePath, and handed to the AI panel of the page; on failure both bitmaps are recycled.
 */
internal suspend fun saveAiPaintBitmap(
    filePath: String,
    resultBitmap: Bitmap,
    fragment: HandPaintNoteFragment,
    paddingPx: Int,
    skin: String,
    bgColor: Int,
    rectF: RectF,
    function: Int
) {
    val newBitmap = Bitmap.createBitmap(
        resultBitmap.width + paddingPx * 2,
        resultBitmap.height + paddingPx * 2,
        resultBitmap.config ?: Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(newBitmap)
    // Unlike the NewPaintFragment form, the margin colour comes from bgColor, and skin is only
    // logged.
    canvas.drawColor(bgColor)
    canvas.drawBitmap(resultBitmap, paddingPx.toFloat(), paddingPx.toFloat(), null)
    if (FileUtil.saveBmpToFile(newBitmap, filePath)) {
        if (resultBitmap != newBitmap && !resultBitmap.isRecycled) {
            resultBitmap.recycle()
        }
        withContext(Dispatchers.Main) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "dealAIPaint: saved $filePath skin=$skin")
            fragment.proceedWithAIPaint(rectF, newBitmap, filePath, function)
        }
    } else {
        NoteLoggers.untitledLogger.error("HandPaintNoteFragment", "dealAIPaint: Failed to save bitmap to temp path")
        if (!newBitmap.isRecycled) {
            newBitmap.recycle()
        }
        if (!resultBitmap.isRecycled) {
            resultBitmap.recycle()
        }
    }
}
