/*
 * Builds rounded-corner drag-shadow bitmaps and picks how large they are. getScale maps the
 * content area to a scale factor. getShowRect can limit tall content to one screen height.
 * getBimapFromViewWithRadius renders a rect at a given scale. Its source is, in order of
 * preference, an image file when a path is given, then the first base64 image in a
 * captured-element JSON list, then the view itself drawn into a canvas. Each source passes through
 * a rounded-rectangle mask, and intermediate bitmaps are recycled so only the returned one
 * remains.
 */
package com.nearme.note.drag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.createBitmap
import com.garberex.component.responsiveui.unit.Dp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.util.HtmlElementCaptureUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.data.CaptureResult
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.pow

object ShadowContentHelper {

    private const val TAG = "NoteListDragShadow"

    private const val WIDTH_120 = 120
    private const val WIDTH_200 = 200
    private const val WIDTH_360 = 360
    private const val WIDTH_480 = 480
    private const val SCALE_60 = 0.6f
    private const val SCALE_85 = 0.85f
    private const val SCALE_110 = 1.1f
    private const val SCALE_40 = 0.4f
    private const val SCALE_30 = 0.3f
    private const val SCALE_20 = 0.2f
    private const val SCALE_45 = 0.45f

    /**
     * Returns the part of the view (or of srcRect) to capture, at most one screen tall, where
     * screen height is the real display height divided by selfScale. Content that fits is returned
     * whole. Otherwise the window starts at the visible top, pinned to the top when the view is
     * scrolled above it, or to the bottom when it would overrun. Example: height 2400 with
     * selfScale 1.2 gives 2000; with content 5000 tall and visible top 3500, 3500 + 2000 > 5000,
     * so the result spans 3000 to 5000.
     */
    fun getShowRect(view: View, selfScale: Float, srcRect: Rect? = null): Rect {
        val ctx = view.context
        val screenHeight = (getScreenHeightWithSystem(ctx) / selfScale).toInt()
        val srcValidWidth = srcRect?.width() ?: view.width
        val srcValidHeight = srcRect?.height() ?: view.height
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "getShowRect: srcRect=" + srcRect + ", dh=" + screenHeight +
                    ", srcValidWidth=" + srcValidWidth + ", srcValidHeight=" + srcValidHeight
        )
        if (screenHeight >= srcValidHeight) {
            return srcRect ?: Rect(0, 0, srcValidWidth, srcValidHeight)
        }
        val ret = Rect()
        // getLocalVisibleRect fills ret with the visible part in the view's own coordinates; only
        // its top is used.
        view.getLocalVisibleRect(ret)
        val top = ret.top

        return if (top <= 0) {
            // 如果top小于等于0, 基于top来截取背景
            Rect(0, 0, srcValidWidth, screenHeight)
        } else if (top + screenHeight > srcValidHeight) {
            // 底部处理
            Rect(0, srcValidHeight - screenHeight, srcValidWidth, srcValidHeight)
        } else {
            Rect(0, ret.top, srcValidWidth, ret.top + screenHeight)
        }
    }

    /**
     * 通过view的size和长宽求出缩放比例
     * @param context context
     * @param w 宽度
     * @param i 高度
     * @return Pair first: 返回缩放比例；Pair second: 判断是否是高度压缩。
     */
    fun getScale(context: Context, w: Int, i: Int): Pair<Float, Boolean> {
        // Compares the area w * i with the square of each dp bound in pixels, smallest first, so
        // smaller content gets a larger factor: 1.1, 0.85, 0.6, then 0.4. For example, if Dp(120)
        // gives 360 px the first bound is 129600, so a 300 x 400 view (120000) gets 1.1, while a
        // 400 x 400 view falls through to the next check.
        if (Dp(WIDTH_120).toPixel(context).toDouble().pow(2.0).toFloat() >= w * i) {
            return Pair(SCALE_110, false)
        }
        if (Dp(WIDTH_200).toPixel(context).toDouble().pow(2.0).toFloat() >= w * i) {
            return Pair(SCALE_85, false)
        }
        if (Dp(WIDTH_360).toPixel(context).toDouble().pow(2.0).toFloat() >= w * i) {
            return Pair(SCALE_60, false)
        }
        if (Dp(WIDTH_480).toPixel(context).toDouble().pow(2.0).toFloat() >= w * i) {
            return Pair(SCALE_40, false)
        }
        // 超长截图，高度会被截取
        if (getScreenHeightWithSystem(context) < i) {
            // Reached only when the area exceeds every bound; the second value is true only here,
            // when the height alone exceeds the real screen height.
            return Pair(SCALE_20, true)
        }
        return Pair(SCALE_30, false)
    }

    /**
     * getRealMetrics reports the full display height including system bars, not just the app
     * window; getShowRect and getScale both measure against it.
     */
    @VisibleForTesting
    fun getScreenHeightWithSystem(ctx: Context): Int {
        val metrics = DisplayMetrics()
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Renders contentRect at scale into a new bitmap with corners of the given radius; the caller
     * owns the result. Target size is contentRect times scale, truncated, e.g. 1000 x 600 at 0.4
     * gives 400 x 240.
     */
    fun getBimapFromViewWithRadius(
        view: View,
        scale: Float,
        contentRect: Rect,
        radius: Float,
        path: String? = null,
        capturedElement: String? = null,
        imageType: Int
    ): Bitmap {
        val vw = view.width
        val vh = view.height
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "getBimapFromViewWithRadius vw=$vw vh=$vh s=$scale r=$contentRect path null=${path == null}, capturedElement null=${capturedElement == null}"
        )
        val targetWidth = (contentRect.width() * scale).toInt()
        val targetHeight = (contentRect.height() * scale).toInt()

        // A non-null path wins even when decoding it fails; capturedElement is then not tried and
        // the view is drawn instead.
        val scaledBitmap = when {
            path != null -> getScaledBitmapFromPath(path, targetWidth, targetHeight, imageType)
            capturedElement != null -> getScaleBitmapFromCapturedElement(capturedElement, targetWidth, targetHeight)
            else -> null
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "getBimapFromViewWithRadius: scaledBitmap=" + scaledBitmap.hashCode())
        if (scaledBitmap != null) {
            // The result takes the scaled source's size, which for aspect-kept images can differ
            // from targetWidth.
            val bitmapResult = createBitmap(scaledBitmap.width, scaledBitmap.height)
            val canvas = Canvas(bitmapResult)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rectF = RectF(0f, 0f, scaledBitmap.width.toFloat(), scaledBitmap.height.toFloat())
            // The opaque rounded rectangle is a mask: with SRC_IN the bitmap drawn next keeps only
            // pixels inside it, so the corners become transparent.
            canvas.drawRoundRect(rectF, radius, radius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)
            // The source is recycled right after compositing and must not be used again.
            scaledBitmap.recycle()
            return bitmapResult
        }
        val bitmap = createBitmap(targetWidth, targetHeight)
        val canvas = Canvas(bitmap)
        canvas.save()
        // Scaling before translating puts the offsets below in unscaled view pixels, so
        // contentRect's top-left lands at the bitmap origin; scrollY is subtracted as well.
        canvas.scale(scale, scale)
        canvas.translate(-contentRect.left.toFloat(), -contentRect.top.toFloat() - view.scrollY)
        // A draw failure is only logged; the bitmap, possibly blank or partly drawn, still goes
        // through the mask.
        runCatching {
            view.draw(canvas)
        }.onFailure { e ->
            NoteLoggers.untitledLogger.error(TAG, "getBimapFromViewWithRadius view draw error " + e.message)
        }
        canvas.restore()
        val resultBitmap = createBitmap(bitmap.width, bitmap.height)
        val resultCanvas = Canvas(resultBitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        resultCanvas.drawRoundRect(rectF, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        resultCanvas.drawBitmap(bitmap, 0f, 0f, paint)
        bitmap.recycle()
        return resultBitmap
    }

    /**
     * Returns null for an empty path or an undecodable or empty image. imageType 0 gets a centre
     * crop to exactly the target size. Any other type is scaled to targetHeight keeping the aspect
     * ratio, with width rounded up and at least 1, e.g. 1000 x 500 to height 200 gives 400 x 200.
     */
    private fun getScaledBitmapFromPath(
        path: String?,
        targetWidth: Int,
        targetHeight: Int,
        imageType: Int
    ): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val originalBitmap = BitmapFactory.decodeFile(path)
        if (originalBitmap == null || originalBitmap.width == 0 || originalBitmap.height == 0) {
            return null
        }
        val targetW = max(1, ceil(targetHeight.toDouble() * (originalBitmap.width.toFloat() / originalBitmap.height)).toInt())
        val scaleBitmap = if (imageType == 0) {
            cropBitmapToSize(originalBitmap, targetWidth, targetHeight)
        } else {
            Bitmap.createScaledBitmap(originalBitmap, targetW, targetHeight, true)
        }
        return scaleBitmap
    }

    /**
     * Parses the JSON list of CaptureResult and decodes only the first entry's base64 data; an
     * empty list or an empty or undecodable image yields null. The image is scaled to targetHeight
     * keeping the aspect ratio, with width truncated: 300 x 600 at height 200 gives 100 x 200.
     * targetWidth is not used.
     */
    private fun getScaleBitmapFromCapturedElement(
        capturedElement: String?,
        targetWidth: Int,
        targetHeight: Int
    ): Bitmap? {
        if (capturedElement == null) return null
        val list = Gson().fromJson<List<CaptureResult>>(
            capturedElement, object : TypeToken<List<CaptureResult>>() {}.type
        )
        if (list.isNotEmpty()) {
            val bimap = HtmlElementCaptureUtils.base642Bitmap(list[0].data)
            if (bimap == null || bimap.width == 0 || bimap.height == 0) {
                return null
            }
            val targetW = (targetHeight * (bimap.width.toFloat() / bimap.height)).toInt()
            return Bitmap.createScaledBitmap(bimap, targetW, targetHeight, true)
        }
        return null
    }

    /**
     * Centre-crops in the manner of centerCrop. Example: 400 x 200 to 100 x 100 scales by 0.5 to
     * 200 x 100, then cuts 100 x 100 starting at x 50, y 0.
     */
    private fun cropBitmapToSize(sourceBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        // Clamping to at least 1 keeps every createBitmap call below at a valid size when the
        // target truncates to 0.
        val safeTargetWidth = max(1, targetWidth)
        val safeTargetHeight = max(1, targetHeight)

        // 先按 ImageView centerCrop 规则预缩放，再居中裁剪。
        val scale = calculateScaleToFill(sourceBitmap, safeTargetWidth, safeTargetHeight)
        // Taking the max with the target keeps the rounded-up pre-scaled size from falling short,
        // so the crop never leaves the bitmap.
        val preScaledWidth = max(safeTargetWidth, ceil(sourceBitmap.width.toDouble() * scale).toInt())
        val preScaledHeight = max(safeTargetHeight, ceil(sourceBitmap.height.toDouble() * scale).toInt())

        val preScaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, preScaledWidth, preScaledHeight, true)
        val cropX = ((preScaledBitmap.width - safeTargetWidth) / 2).coerceIn(0, preScaledBitmap.width - safeTargetWidth)
        val cropY = ((preScaledBitmap.height - safeTargetHeight) / 2).coerceIn(0, preScaledBitmap.height - safeTargetHeight)

        val croppedBitmap = Bitmap.createBitmap(preScaledBitmap, cropX, cropY, safeTargetWidth, safeTargetHeight)
        // createBitmap can hand back the same object when the crop covers the whole bitmap, so the
        // pre-scaled one is recycled only when a new bitmap was made.
        if (croppedBitmap !== preScaledBitmap) {
            preScaledBitmap.recycle()
        }
        return croppedBitmap
    }

    /**
     * Takes the larger of the width and height ratios so both sides reach at least the target; an
     * axis with a zero size contributes 0.
     */
    private fun calculateScaleToFill(sourceBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Float {
        val scaleX = if (targetWidth == 0 || sourceBitmap.width == 0) {
            0f
        } else {
            targetWidth.toFloat() / sourceBitmap.width
        }
        val scaleY = if (targetHeight == 0 || sourceBitmap.height == 0) {
            0f
        } else {
            targetHeight.toFloat() / sourceBitmap.height
        }
        return max(scaleX, scaleY)
    }
}
