/*
 * Renders each requested canvas region into its own ARGB_8888 bitmap between startRendToBitmap and
 * endRendToBitmap. It then hands the bitmaps and the image paths to PaintFileUtil, whose result
 * reaches the listener through SaveDrawingsResultListener. Rects and paths are paired by their
 * position in the two lists.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperator
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import kotlin.math.round

internal class SaveDrawingsTask(
    private val operator: ICanvasOperator,
    private val rectfs: List<RectF>,
    private val imgPaths: List<String>,
    private val dataListener: IDataListener?,
) : () -> Unit {

    override fun invoke() {
        AppLogger.PAINT.d("InkModel", "saveDrawings start: ${Thread.currentThread().name}")
        try {
            operator.startRendToBitmap()
            val bitmaps = ArrayList<Bitmap>()
            // Bitmap sizes are rounded to whole pixels
            rectfs.forEach {
                val width = round(it.width()).toInt()
                val height = round(it.height()).toInt()
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // The source is the float region and the target covers the whole bitmap; for
                // example, a 100.4 by 50.6 region renders into a 100 by 51 bitmap.
                operator.rendToBitmap(bitmap, it, Rect(0, 0, width, height), MixedMode.Overlying, false)
                bitmaps.add(bitmap)
            }
            operator.endRendToBitmap()
            AppLogger.PAINT.d("InkModel", "saveDrawings rendToBitmap end")
            PaintFileUtil.saveBitmapList(bitmaps, imgPaths, SaveDrawingsResultListener(dataListener))
        } catch (e: Exception) {
            AppLogger.PAINT.d("InkModel", "saveDrawings: ${e.message}")
            dataListener?.onDataSaved(false)
        }
    }
}
