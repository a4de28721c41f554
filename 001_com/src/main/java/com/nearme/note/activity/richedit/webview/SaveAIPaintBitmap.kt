/*
 * Frames an AI paint result with a margin and the paint view's skin background, then saves the
 * framed image to a temporary file in the note's folder under the app files directory. On success
 * it calls onAIPaintSaved on the main thread with the path, the rect, the framed bitmap and the
 * function value. On failure it only logs.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragment.saveAIPaintBitmap(resultBitmap: Bitmap, rectF: RectF, function: Int) {
    // 使用临时文件路径
    val noteGuid = mViewModel.mRichData?.noteGuid ?: UUID.randomUUID().toString()
    // The timestamp keeps names apart, but two calls in the same millisecond produce the same
    // path.
    val tempFileName = "temp_aipaint_${System.currentTimeMillis()}.png"
    // If context is null, StringBuilder appends the text null at the start of the path.
    val tempImagePath = StringBuilder()
        .append(context?.filesDir?.absolutePath)
        .append("/")
        .append(noteGuid)
        .append("/")
        .append(tempFileName)
        .toString()

    // 添加边距和背景
    val mPaintViewEditBgType = mPaintView?.paintEditBgType ?: "whiteboard"
    // Dark mode uses rgb(240, 240, 240); otherwise -3 is passed as it is.
    val mPaintViewEditBaseColor = if (DarkModeUtil.isDarkMode(MyApplication.appContext)) {
        Color.rgb(240, 240, 240)
    } else {
        -3
    }

    val mPaintViewSkinDrawHelper = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
        MyApplication.appContext,
        mPaintViewEditBgType,
        mPaintViewEditBaseColor,
        1.0f
    )

    // Example: with a 400x300 result and a 48 px margin, the framed bitmap is 496x396.
    val margin = resources.getDimensionPixelSize(R.dimen.dp_16)
    val drawBoundsBitmap = Bitmap.createBitmap(
        resultBitmap.width.plus((margin * 2)),
        resultBitmap.height.plus((margin * 2)),
        resultBitmap.config ?: Bitmap.Config.ARGB_8888
    )
    val drawBoundF = RectF(0f, 0f, drawBoundsBitmap.width.toFloat(), drawBoundsBitmap.height.toFloat())
    val drawBoundsCanvas = Canvas(drawBoundsBitmap)

    // Without a helper no background is drawn, and the margin stays as the new bitmap's initial
    // transparent pixels.
    mPaintViewSkinDrawHelper?.let { paintViewSkinDrawHelper ->
        paintViewSkinDrawHelper.setBackgroundColor(mPaintViewEditBaseColor, mPaintViewEditBgType)
        paintViewSkinDrawHelper.updatePattern(
            0f, drawBoundsBitmap.width, drawBoundsBitmap.height, false
        )
        paintViewSkinDrawHelper.drawBounds(drawBoundF, 1f, 0f, drawBoundsCanvas)
    }

    // Drawn after the background so the result sits on top, inset by the margin on both axes.
    drawBoundsCanvas.drawBitmap(resultBitmap, margin.toFloat(), margin.toFloat(), null)
    val isSaved = FileUtil.saveBmpToFile(
        drawBoundsBitmap, tempImagePath
    )
    if (isSaved) {
        withContext(Dispatchers.Main) {
            // Receives the framed bitmap, not the original resultBitmap.
            onAIPaintSaved(tempImagePath, rectF, drawBoundsBitmap, function)
        }
    } else {
        NoteLoggers.logger.e("WVNoteViewEditFragment", "dealAIPaint: Failed to save bitmap to temp path")
    }
}
