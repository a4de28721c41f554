/*
 * Produces a PNG thumbnail for a handwriting attachment. `loadHWThumbFile` is the entry point; it
 * regenerates the image only when neither the data-directory nor the SD thumbnail exists.
 * Regeneration reads the original handwriting file, and `prepareBitmapForLoad` renders each
 * handwritten word into its own bitmap. Plain strokes go through `setPath`; strokes with speed
 * data go through `setNewPath`. `loadHWDataFromFile` then interleaves those bitmaps with typed
 * characters in an offscreen TextView, draws it and saves the result. Afterwards, `modifyDb` marks
 * the attribute as type 3, and on success the in-memory attribute is pointed at the SD thumbnail.
 */
package com.nearme.note.activity.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.TextView
import com.nearme.note.data.HandWritingData
import com.nearme.note.data.NoteAttribute
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.util.FileUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers.notesLogger
import com.oplus.note.logger.NoteLoggers.untitledLogger
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

object HandWrittingHelper {
    private const val TAG = "HandWrittingHelper"
    /**
     * PNG is lossless, so `compress` ignores this quality value, but the parameter is still
     * required.
     */
    private const val COMPRESS_QUALITY = 100

    private fun loadHWDataFromFile(
        context: Context,
        noteGuid: String,
        attr: NoteAttribute.PictureAttribute
    ): Boolean {
        val density: Float = UiHelper.getDensity()
        val screenWidth: Int = UiHelper.getScreenWidth()
        // The result scales speed offsets in `setNewPath`. As an example, density 3, screen height
        // 2400 and status bar 100 give 99 / (2400 − 100 − 156) ≈ 0.046.
        val scaleRate: Float = (density * 33) / (UiHelper.getScreenHeight() - UiHelper.getStatusBarHeight() - (52 * density))
        // The SD copy is preferred, with the data-directory copy as fallback; if neither exists,
        // the method returns false.
        var path: String? = ThumbFileManager.getOriginalFilePathInSD(attr)
        if (!FileUtil.isFileExist(path)) {
            path = ThumbFileManager.getOriginalFilePathInData(context, attr)
            if (!FileUtil.isFileExist(path)) {
                untitledLogger.log(Log.DEBUG, TAG, "loadHWDataFromFile file not exist!")
                return false
            }
        }
        val handWritingData = HandWritingData()
        if (!handWritingData.readNoteData(path)) {
            untitledLogger.log(Log.DEBUG, TAG, "loadHWDataFromFile readNoteData failed!")
            return false
        }
        // Contains one bitmap per type-0 word rendered before any error, so it can be shorter than
        // the number of such words.
        val bitmaps = prepareBitmapForLoad(handWritingData, scaleRate, density)
        // Each `<img src>` value is an index into `bitmaps`, assigned in the order the words are
        // appended.
        val getter = Html.ImageGetter { str -> createImageGetterDrawable(bitmaps, context, str) }
        val size = bitmaps.size
        var stream: FileOutputStream? = null
        return try {
            try {
                val builder = SpannableStringBuilder()
                var p = 0
                handWritingData.wordsData.let { list ->
                    list.size.let { listSize ->
                        for (j in 0 until listSize) {
                            // Stops once every prepared bitmap has been placed. With 3 bitmaps,
                            // the word after the third image ends the loop, even if text
                            // characters remain.
                            if (p >= size && size != 0) break
                            list[j]?.let {
                                // A type-0 word becomes an inline image tagged with the next
                                // index. Any other word contributes its single character.
                                if (list[j].type == 0) {
                                    builder.append(Html.fromHtml("<img src='" + p + "'/>", getter, null))
                                    p++
                                } else {
                                    builder.append(String(charArrayOf(list[j].text)))
                                }
                            }
                        }
                    }
                }
                untitledLogger.log(Log.DEBUG, TAG, "loadHWDataFromFile content: $builder")
                val textView = TextView(context)
                // The margin is 6dp (for example, 18px at density 3) and serves as both padding
                // and extra line spacing.
                val margin: Int = (6 * density).toInt()
                textView.setLineSpacing(margin.toFloat(), 1.0f)
                textView.setPadding(margin, margin, margin, margin)
                textView.text = builder
                // Width is forced to the screen width, while height mode 0 is UNSPECIFIED, so the
                // measured height covers all of the wrapped content.
                textView.measure(
                    View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, 0)
                )
                val width = textView.measuredWidth
                val height = textView.measuredHeight
                textView.layout(0, 0, width, height)
                untitledLogger.log(
                    3,
                    TAG,
                    "createImageFromHwData w:$width h:$height"
                )
                // RGB_565 has no alpha channel, so the background colour is painted before the
                // TextView is drawn on top.
                val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                val canvas = Canvas()
                canvas.setBitmap(createBitmap)
                canvas.drawColor(context.resources.getColor(R.color.share_handwriting_tuya_background))
                textView.draw(canvas)
                // This is the data-directory thumbnail path that `loadHWThumbFile` checks and
                // returns.
                val picPath = ThumbFileManager.getThumbFilePathInData(context, attr)
                val stream2 = FileOutputStream(picPath)
                stream = stream2
                createBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, stream2)
                val w = createBitmap.width
                val h = createBitmap.height
                // Keeps the stored dimensions in step with the saved image. If no attribute row is
                // found, the file is still written and true is returned.
                val dbattr = NoteInfoDBUtil.queryNotesAttributes(attr.attrGuid)
                if (dbattr != null) {
                    dbattr.width = w
                    dbattr.height = h
                    NoteInfoDBUtil.updateNotesAttributes(dbattr)
                }
                true
            } catch (e: Exception) {
                untitledLogger.error(
                    TAG,
                    "loadHWDataFromFile HandWritingWordData exception!!!$e"
                )
                false
            }
        } finally {
            // Runs on both success and failure. The bitmaps are only needed until `draw` and
            // `compress` finish, so each one is recycled and the list is emptied here.
            try {
                stream?.close()
            } catch (e2: IOException) {
            }
            bitmaps.forEach {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
            bitmaps.clear()
        }
    }

    private fun createImageGetterDrawable(
        bitmaps: List<Bitmap>,
        context: Context,
        str: String?,
    ): Drawable {
        // A non-numeric src throws `NumberFormatException`, and an index beyond the list throws as
        // well; `Html.fromHtml` does not catch either.
        val index = str!!.toInt()
        var drawable: BitmapDrawable? = null
        if (bitmaps[index] != null) {
            drawable = BitmapDrawable(context.resources, bitmaps[index])
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        untitledLogger.log(Log.DEBUG, TAG, "ImageGetterForLoad: $index")
        return drawable!!
    }

    @JvmStatic
    fun loadHWThumbFile(context: Context, picAttr: NoteAttribute.PictureAttribute): String {
        val thumbFilePathInData = ThumbFileManager.getThumbFilePathInData(context, picAttr)
        val thumbFilePathInSD = ThumbFileManager.getThumbFilePathInSD(picAttr.noteGuid, picAttr.content)
        // Because of short-circuiting, the expensive regeneration runs only when neither thumbnail
        // file exists.
        if (!FileUtil.isFileExist(thumbFilePathInData) && !FileUtil.isFileExist(thumbFilePathInSD) && !loadHWDataFromFile(context, picAttr.noteGuid, picAttr)) {
            untitledLogger.error(TAG, "Got HANDWRITING Attr, but no image file found!")
            return thumbFilePathInData
        }
        // The in-memory attribute and the thumbnail check are updated only when the database row
        // was actually changed.
        if (modifyDb(context, picAttr.attrGuid)) {
            LoadNoteTask.checkThumbImage(context, picAttr.noteGuid, picAttr)
            picAttr.type = 3
            picAttr.param = thumbFilePathInSD
        }
        return thumbFilePathInData
    }

    /**
     * Finds the attribute by `attrGuid`, sets its type to 3 and returns true only if the update
     * touched at least one row. Any exception, including a missing row, is swallowed and yields
     * false.
     */
    private fun modifyDb(context: Context, attrGuid: String): Boolean {
        var result = false
        try {
            val notesAttribute = AppDatabase.getInstance().noteAttributeDao()
                .findByFilename(attrGuid)
            notesAttribute.type = 3
            val i =
                AppDatabase.getInstance()
                    .noteAttributeDao().update(notesAttribute)
            if (i > 0) {
                result = true
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Each type-0 word gets an ARGB_4444 bitmap that is `textWidth` wide (or `bgHeight` wide when
     * the width is not positive, making it square) and `bgHeight` tall. On `OutOfMemoryError` or
     * another exception, the bitmaps finished so far are returned and the one in progress is
     * dropped.
     */
    private fun prepareBitmapForLoad(
        handWritingData: HandWritingData,
        scaleRate: Float,
        density: Float
    ): MutableList<Bitmap> {
        val list = mutableListOf<Bitmap>()
        val height = handWritingData.bgHeight
        val canvas = Canvas()
        val path = Path()
        val pen = Paint()
        pen.isAntiAlias = true
        pen.isDither = true
        pen.color = Color.RED
        pen.style = Paint.Style.STROKE
        pen.strokeJoin = Paint.Join.ROUND
        pen.strokeCap = Paint.Cap.ROUND
        try {
            handWritingData.wordsData.let { wordsData ->
                wordsData.size.let { len ->
                    for (i in 0 until len) {
                        if (wordsData[i] != null && wordsData[i].type == 0) {
                            var w = wordsData[i].textWidth
                            if (w <= 0) {
                                w = height
                            }
                            val bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_4444)
                            canvas.setBitmap(bitmap)
                            // The shared pen carries over between words, so its colour is switched
                            // only when the next word uses a different one.
                            if (pen.color != wordsData[i].penColor) {
                                pen.color = wordsData[i].penColor
                            }
                            // The path is reset per word, not per stroke. Each `drawPath`
                            // therefore also repaints the earlier strokes of the same word.
                            path.reset()
                            wordsData[i].pathList.let { pathList ->
                                pathList.size.let { pathListLen ->
                                    for (j in 0 until pathListLen) {
                                        // Without speed data, every stroke is drawn as a thin
                                        // curve at scale 1. Otherwise, each stroke is paired with
                                        // the speed array at the same index.
                                        if (wordsData[i].speedList.size == 0) {
                                            setPath(path, pathList[j], 1.0f)
                                            if (!path.isEmpty) {
                                                canvas.drawPath(path, pen)
                                            }
                                        } else {
                                            setNewPath(pathList[j]!!, wordsData[i].speedList[j]!!, density, canvas, wordsData[i].penColor, scaleRate)
                                        }
                                    }
                                }
                            }
                            list.add(bitmap)
                        }
                    }
                }
            }
        } catch (error: OutOfMemoryError) {
            notesLogger.error(TAG, "[TextActivity]prepareBitmapForLoad HandWritingWordData OutOfMemoryError!!!")
        } catch (exception: Exception) {
            notesLogger.error(TAG, "[TextActivity]prepareBitmapForLoad HandWritingWordData exception!!!$exception")
        }
        return list
    }

    /**
     * `pointsData` holds x,y pairs, and `speedsData` holds matching offset vectors that are
     * multiplied by `scaledRate`. Each pair of consecutive points is filled as a quadrilateral
     * between the points and their offset copies. For example, points (0,0),(10,0) with speeds
     * (0,50),(0,50) at rate 0.1 fill (0,0),(10,0),(10,5),(0,5). At least two point values are
     * required, and `speedsData` must be at least as long as `pointsData`.
     */
    private fun setNewPath(pointsData: FloatArray, speedsData: FloatArray, density: Float, canvas: Canvas, color: Int, scaledRate: Float) {
        val path = Path()
        val pen = Paint(4)
        pen.isAntiAlias = true
        pen.color = color
        pen.strokeCap = Paint.Cap.ROUND
        pen.strokeJoin = Paint.Join.ROUND
        pen.maskFilter = BlurMaskFilter(0.2f * density, BlurMaskFilter.Blur.SOLID)
        pen.style = Paint.Style.FILL_AND_STROKE
        pen.strokeWidth = 3.0f * density
        var xa = pointsData[0]
        var ya = pointsData[1]
        var speedXa = speedsData[0] * scaledRate
        var speedYa = speedsData[1] * scaledRate
        val len = pointsData.size
        run {
            var i = 2
            // Requiring i < len − 1 keeps i + 1 in range, so an odd trailing value is ignored.
            while (i < len - 1) {
                val xb = pointsData[i]
                val yb = pointsData[i + 1]
                val speedXb = speedsData[i] * scaledRate
                val speedYb = speedsData[i + 1] * scaledRate
                path.reset()
                path.moveTo(xa, ya)
                path.lineTo(xb, yb)
                path.lineTo(xb + speedXb, yb + speedYb)
                path.lineTo(xa + speedXa, ya + speedYa)
                path.close()
                canvas.drawPath(path, pen)
                // The same quadrilateral is drawn again with the opposite winding order.
                path.reset()
                path.moveTo(xa, ya)
                path.lineTo(xa + speedXa, ya + speedYa)
                path.lineTo(xb + speedXb, yb + speedYb)
                path.lineTo(xb, yb)
                path.close()
                canvas.drawPath(path, pen)
                i += 2
                xa = xb
                ya = yb
                speedXa = speedXb
                speedYa = speedYb
            }
        }
    }

    /**
     * Starts at the first point and then adds quadratic curves four values at a time, with the
     * control point at i and the end point at i + 2. It finishes with a straight line to the last
     * pair. For len 10, `len4` is 4, so one curve is built from indices 0–3 and then a line goes
     * to (8, 9).
     */
    private fun setPath(path: Path, data: FloatArray, scaledRate: Float) {
        path.moveTo(data[0] * scaledRate, data[1] * scaledRate)
        val len = data.size
        var i = 0
        val len4 = len - 6
        while (i < len4) {
            path.quadTo(data[i] * scaledRate, data[i + 1] * scaledRate, data[i + 2] * scaledRate, data[i + 3] * scaledRate)
            i += 4
        }
        path.lineTo(data[len - 2] * scaledRate, data[len - 1] * scaledRate)
    }
}
