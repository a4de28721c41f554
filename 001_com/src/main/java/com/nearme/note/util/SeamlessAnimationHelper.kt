package com.nearme.note.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusViewSeamlessProxy
import com.oplus.note.osdk.proxy.SeamlessAnimationObserver
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.PaintInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 无缝动画辅助类
 * 封装无缝动画的图片加载、裁剪、设置等实现细节
 */
object SeamlessAnimationHelper {
    private const val TAG = "SeamlessAnimationHelper"
    
    /**
     * 无缝动画是否启用标志，设置时输出日志
     */
    @JvmStatic
    var isSeamlessAnimationEnabled = true
        set(enabled) {
            // Both prepareSeamlessAnimation and setupSeamlessAnimationWithCallback check this flag
            // before anything else. When it is false they report shouldStartNormalActivity = true
            // without touching any view. The setter only stores the value and logs it, so a change
            // applies to later setup calls, not to one already running.
            field = enabled
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "setSeamlessAnimationEnabled: $enabled"
            )
        }
    
    /**
     * Used as both the target width and the target height when loadAndCropImage picks inSampleSize
     * for its region decode. A region is downsampled only while both of its half-dimensions,
     * divided by the current sample size, still reach this value (see calculateSampleSize).
     */
    private const val MAX_SAMPLE_SIZE = 2080
    /**
     * 画布高宽比
     */
    private const val CANVAS_HW_RATIO = 2.2222223f
    /**
     * 涂鸦最大高度（画布高度的倍数），用于估算最大可滚动高度
     */
    private const val MAX_PAINT_HEIGHT = 8

    /**
     * A BitmapDrawable returns its own bitmap, and width and height are ignored. Any other
     * drawable is drawn into a new ARGB_8888 bitmap of the requested size, stretched to fill it. A
     * size that is zero or negative makes createBitmap throw, and this is caught and returned as
     * null.
     */
    fun convertDrawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap? {
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            try {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error(TAG, "convertDrawableToBitmap 失败", e)
                null
            }
        }
    }

    /**
     * 计算 sampleSize
     */
    private fun calculateSampleSize(sourceWidth: Int, sourceHeight: Int, targetWidth: Int, targetHeight: Int): Int {
        // Doubles a power-of-two sample size while both halved source dimensions, divided by it,
        // still reach their targets, so the decode is never shrunk below the target in either
        // dimension. Example: a 9000x9000 region with target 2080 has halves of 4500; 4500≥2080
        // gives 2, 2250≥2080 gives 4, then 1125 stops the loop, so the result is 4 and a 2250x2250
        // decode. A 5000x3000 region returns 1, because 1500 < 2080.
        var sampleSize = 1
        if (sourceHeight > targetHeight || sourceWidth > targetWidth) {
            val halfHeight = sourceHeight / 2
            val halfWidth = sourceWidth / 2
            while (halfHeight / sampleSize >= targetHeight && halfWidth / sampleSize >= targetWidth) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }

    /**
     * 无缝动画状态监听器
     */
    interface SeamlessAnimationStateListener {
        /**
         * Receives the observer as soon as it exists, before it is passed to setSeamlessView, so
         * the listener holds it even if that registration then fails.
         */
        fun onCallbackCreated(callback: SeamlessAnimationObserver)
        fun onAnimationStart(isOpen: Boolean)
        /**
         * progress is the last value forwarded by animationProgress, or 0 if none arrived before
         * the end.
         */
        fun onAnimationEnd(isOpen: Boolean, progress: Float)
        fun onAnimationProgress(progress: Float)
    }

    /**
     * 无缝动画配置参数
     */
    data class SeamlessAnimationConfig(
        val context: Context,
        val visibleRect: RectF,
        val paintInfo: PaintInfo,
        val webView: View,
        val contentLayout: View,
        val imageAbsolutePath: String,
        val loadBitmap: (String) -> Bitmap,
        val screenHeight: Int,
        val topToolbarHeight: Int,
        val bottomToolbarHeight: Int,
        val viewStub: ViewStub?,
        val existingImageView: ImageView?,
        val viewStubId: Int,
        val imageViewId: Int
    )

    /**
     * 无缝动画设置结果
     */
    data class SeamlessAnimationResult(
        val imageView: ImageView?,
        val shouldStartNormalActivity: Boolean,
        val errorMessage: String? = null
    )

    /** 无缝动画完整设置结果（后台设置完成后回调） */
    data class SeamlessAnimationSetupResult(
        val shouldStartNormalActivity: Boolean,
        val animationBundle: Bundle? = null,
        val preloadScrollHeight: Float? = null,
        val bitmapKey: String? = null,
        val isTopOccluded: Boolean = false,
        val errorMessage: String? = null
    )

    /**
     * 计算 Bundle 数据
     * @param topToolbarHeight NoteEntry 顶部 Toolbar（含状态栏）高度（像素）
     * @param bottomToolbarHeight NoteEntry 底部 Toolbar 高度（像素）
     * @param screenHeight 屏幕高度（像素）
     * @return Bundle 包含动画配置
     */
    fun createAnimationBundle(topToolbarHeight: Int, bottomToolbarHeight: Int, screenHeight: Int): Bundle {
        // 计算顶部和底部占屏幕的比例
        val topRatio = if (screenHeight > 0 && topToolbarHeight > 0) {
            // Each ratio is a fraction of the screen height. For example, a 240 px top toolbar and
            // a 180 px bottom toolbar on a 2400 px screen give the cover array [0.1, 0.075]. A
            // height or screen size that is zero or negative gives 0 for that side instead of
            // dividing.
            topToolbarHeight.toFloat() / screenHeight.toFloat()
        } else {
            0f
        }
        val bottomRatio = if (screenHeight > 0 && bottomToolbarHeight > 0) {
            bottomToolbarHeight.toFloat() / screenHeight.toFloat()
        } else {
            0f
        }
        val bundle = Bundle().apply {
            // The open flag and the color key names come from the proxy, while the visibility flag
            // and the cover array use literal keys; the cover array holds top then bottom.
            putBoolean(OplusViewSeamlessProxy.getViewSeamlessOpenKey(), true)
            putBoolean("view_seamless_view_visible", true)
            putInt(OplusViewSeamlessProxy.getBundleColorKey(), Color.WHITE)
            // 顶部和底部比例配置
            putFloatArray("view_seamless_list_cover", floatArrayOf(topRatio, bottomRatio))
        }
        return bundle
    }

    /**
     * 创建 Intent
     */
    fun createIntent(
        context: Context,
        activityClass: Class<*>,
        bundle: Bundle,
        hashCode: Int,
        twoPane: Boolean
    ): Intent {
        // The bundle's extras are copied in first, so the hash code and two-pane entries written
        // after them replace any entries of the same name from the bundle.
        return Intent(context, activityClass).apply {
            putExtras(bundle)
            putExtra("KEY_HASH_CODE", hashCode)
            putExtra("KEY_EXTRA_TWOPANE", twoPane)
        }
    }

    /**
     * 最大可预加载滚动高度
     * 涂鸦最大高度（MAX_PAINT_HEIGHT 个画布高度，画布高度 = 宽 * CANVAS_HW_RATIO）减去屏幕高度，最小为 0
     */
    private fun estimateMaxAllowedScrollTop(
        screenWidth: Int,
        screenHeight: Int
    ): Float {
        // Example: a 1080 px wide, 2400 px high area gives 8 × 1080 × 2.2222223 ≈ 19200, minus
        // 2400 = 16800. A short, very wide area could go negative, so the result is floored at 0.
        return (MAX_PAINT_HEIGHT * (screenWidth * CANVAS_HW_RATIO) - screenHeight).coerceAtLeast(0f)
    }

    /**
     * 检查裁切区域是否有效
     */
    private fun isInvalidCropRegion(
        offsetX: Int,
        offsetY: Int,
        width: Int,
        height: Int,
        bitmap: Bitmap
    ): Boolean {
        // True means createBitmap cannot take this region: a negative offset, an empty size, or a
        // rectangle that runs past the right or bottom edge of the bitmap.
        return offsetX < 0 || offsetY < 0 || width <= 0 || height <= 0 ||
                offsetX + width > bitmap.width ||
                offsetY + height > bitmap.height
    }

    /** 可见区域相关坐标信息
     *
     * @param screenX 可见区域在屏幕上的 X 坐标
     * @param screenY 可见区域在屏幕上的 Y 坐标
     * @param width 可见区域在屏幕上的宽
     * @param height 可见区域在屏幕上的高
     * @param relativeX 相对 contentLayout 的 X 坐标
     * @param relativeY 相对 contentLayout 的 Y 坐标
     *
     */
    data class VisibleRegion(
        val screenX: Int,
        val screenY: Int,
        val width: Int,
        val height: Int,
        var relativeX: Int,
        var relativeY: Int
    )

    /**
     * 计算可见区域的坐标和尺寸
     */
    fun calculateVisibleRegion(
        visibleRect: RectF,
        webView: View,
        webViewScreenX: Int,
        webViewScreenY: Int
    ): VisibleRegion? {
        val webViewWidth = webView.width
        val webViewHeight = webView.height
        /**
         * visibleRect is in the WebView's own coordinates; adding the WebView's screen position
         * moves it into screen coordinates before it is clamped to the WebView's bounds.
         */
        val normalizedVisibleLeft = (webViewScreenX + visibleRect.left).toInt()
        val normalizedVisibleTop = (webViewScreenY + visibleRect.top).toInt()
        val normalizedVisibleRight = (webViewScreenX + visibleRect.right).toInt()
        val normalizedVisibleBottom = (webViewScreenY + visibleRect.bottom).toInt()
        
        val imageScreenLeft = maxOf(normalizedVisibleLeft, webViewScreenX)
        val imageScreenTop = maxOf(normalizedVisibleTop, webViewScreenY)
        val imageScreenRight = minOf(normalizedVisibleRight, webViewScreenX + webViewWidth)
        val imageScreenBottom = minOf(normalizedVisibleBottom, webViewScreenY + webViewHeight)
        
        /**
         * Null when the rect lies wholly outside the WebView or is clamped to zero size. Example:
         * a WebView at (0, 200) sized 1080x1800 with visibleRect (40, -300, 1040, 900) spans
         * 40..1040 by -100..1100 on screen; the top is clamped to 200, giving a region at (40,
         * 200) of 1000x900.
         */
        if (imageScreenLeft >= imageScreenRight || imageScreenTop >= imageScreenBottom) {
            return null
        }
        
        /**
         * relativeX and relativeY start at 0 here; prepareSeamlessAnimation fills them in from
         * calculateRelativePosition.
         */
        return VisibleRegion(
            screenX = imageScreenLeft,
            screenY = imageScreenTop,
            width = imageScreenRight - imageScreenLeft,
            height = imageScreenBottom - imageScreenTop,
            relativeX = 0,
            relativeY = 0
        )
    }

    /**
     * 计算相对坐标（相对于 contentLayout）
     */
    fun calculateRelativePosition(
        screenX: Int,
        screenY: Int,
        contentLayout: View
    ): Pair<Int, Int> {
        // Subtracts contentLayout's screen origin, turning a screen point into contentLayout-local
        // coordinates. Both screen positions need to come from the same layout state for the
        // offsets to match.
        val contentLayoutScreenPos = IntArray(2)
        contentLayout.getLocationOnScreen(contentLayoutScreenPos)
        val relativeX = screenX - contentLayoutScreenPos[0]
        val relativeY = screenY - contentLayoutScreenPos[1]
        return Pair(relativeX, relativeY)
    }

    /**
     * 设置 ImageView 的基本属性
     */
    fun setupImageView(
        imageView: ImageView,
        relativeX: Int,
        relativeY: Int,
        width: Int,
        height: Int
    ) {
        // Reuses the view's existing layout params when it has them, which keeps the parent's own
        // params type, and overwrites only their width and height.
        val layoutParams = imageView.layoutParams ?: ViewGroup.LayoutParams(width, height)
        layoutParams.width = width
        layoutParams.height = height
        imageView.layoutParams = layoutParams
        // x and y place the view at the offsets measured against contentLayout, so the overlay
        // sits where the image appears in the WebView.
        imageView.x = relativeX.toFloat()
        imageView.y = relativeY.toFloat()
        imageView.minimumWidth = width
        imageView.minimumHeight = height
        imageView.maxWidth = width
        imageView.maxHeight = height
        // loadAndCropImage makes the view VISIBLE only in its doOnNextLayout block, after the
        // matrix is set. Its early exits never reach that block.
        imageView.visibility = View.INVISIBLE // 暂时隐藏，等待图片加载完成
        // MATRIX is required because loadAndCropImage places and scales the image through
        // imageMatrix, and ImageView applies that matrix only with this scale type.
        imageView.scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * 根据 PaintInfo 的 visibleRect 裁切 Bitmap
     * 顶部被遮挡且超过最大可滚动高度时，改为裁切图片底部
     * @param originalBitmap 原始 Bitmap（完整未裁切的）
     * @param paintInfo PaintInfo 对象（包含 visibleRect）
     * @param webViewScreenX WebView 在屏幕上的 X 坐标
     * @param webViewScreenY WebView 在屏幕上的 Y 坐标
     * @param webViewVisibleLeft WebView 可见区域左边界
     * @param webViewVisibleTop WebView 可见区域上边界
     * @param webViewVisibleRight WebView 可见区域右边界
     * @param webViewVisibleBottom WebView 可见区域下边界
     * @param screenHeight 屏幕高度（像素），未使用
     * @return 裁切后的 Bitmap
     */
    fun cropBitmap(
        originalBitmap: Bitmap,
        paintInfo: PaintInfo,
        webViewScreenX: Int,
        webViewScreenY: Int,
        webViewVisibleLeft: Int,
        webViewVisibleTop: Int,
        webViewVisibleRight: Int,
        webViewVisibleBottom: Int,
        screenHeight: Int = 0
    ): Bitmap {
        // Without a visibleRect the image's position is unknown, so the bitmap comes back
        // uncropped. Every later failure also returns originalBitmap rather than null, and
        // loadAndCropImage compares the result with its input by identity to decide whether to
        // recycle.
        val visibleRect = paintInfo.visibleRect ?: return originalBitmap
        
        // 1. 计算图片在屏幕上的实际位置和尺寸（相对于 WebView）
        val imageScreenLeft = webViewScreenX + visibleRect.left
        val imageScreenTop = webViewScreenY + visibleRect.top
        val imageScreenRight = webViewScreenX + visibleRect.right
        val imageScreenBottom = webViewScreenY + visibleRect.bottom
        
        // 2. 图片可见区域（与 WebView 可见区域取交集）
        val actualVisibleLeft = maxOf(imageScreenLeft.toInt(), webViewVisibleLeft)
        val actualVisibleTop = maxOf(imageScreenTop.toInt(), webViewVisibleTop)
        val actualVisibleRight = minOf(imageScreenRight.toInt(), webViewVisibleRight)
        val actualVisibleBottom = minOf(imageScreenBottom.toInt(), webViewVisibleBottom)
        
        if (actualVisibleLeft >= actualVisibleRight || actualVisibleTop >= actualVisibleBottom) {
            return originalBitmap // 图片完全不可见，返回原始 Bitmap
        }
        // 3. 判断裁切情况
        val isTopCropped = actualVisibleTop > imageScreenTop.toInt()
        val isBottomCropped = actualVisibleBottom < imageScreenBottom.toInt()
        val imageWidth = visibleRect.width()
        val imageHeight = visibleRect.height()
        // Bitmap pixels per on-screen image pixel. Example: a 2000x4000 bitmap shown in a
        // 1000x2000 visibleRect gives 2 on both axes.
        val scaleX = originalBitmap.width / imageWidth
        val scaleY = originalBitmap.height / imageHeight
        
        // 4. 计算裁切区域（屏幕坐标系）
        // 宽度取图片可见宽度，高度默认取 WebView 可见高度
        val imageCropOffsetX = (actualVisibleLeft - imageScreenLeft.toInt()).toFloat()
        // The width follows the visible strip of the image, but the height starts as the whole
        // WebView visible height; the branches below decide whether it shrinks.
        val imageCropWidth = (actualVisibleRight - actualVisibleLeft).toFloat()
        val webViewVisibleHeight = webViewVisibleBottom - webViewVisibleTop
        var imageCropHeight = webViewVisibleHeight.toFloat()
        var imageCropOffsetY = (actualVisibleTop - imageScreenTop.toInt()).toFloat()
        // 仅顶部遮挡且上移高度超过最大可滚动高度
        val isTopCroppedAndReset = if (isTopCropped && !isBottomCropped) {
            // The reset test turns the hidden top strip into bitmap pixels (offset × scaleY), then
            // into WebView-width units (visible width / bitmap width), and compares it with
            // estimateMaxAllowedScrollTop. Example: 300 screen px hidden at scaleY 2 with a 1080
            // px visible width and a 2000 px bitmap gives 1080/2000 × 600 = 324, well under 16800,
            // so no reset.
            val webViewVisibleWidth = webViewVisibleRight - webViewVisibleLeft
            val maxAllowedScrollTop = estimateMaxAllowedScrollTop(webViewVisibleWidth, webViewVisibleHeight)
            webViewVisibleWidth.toFloat() / originalBitmap.width.coerceAtLeast(1) * (imageCropOffsetY * scaleY) >
                    maxAllowedScrollTop
        } else {
            false
        }

        // In the reset case the crop keeps the WebView's visible height, capped at the image
        // height, and anchors it to the image bottom. Example: an image 2000 high with 1800
        // visible gives offsetY 200 and height 1800.
        if (isTopCroppedAndReset) {
            // 顶部遮挡超过最大：改为裁切图片底部
            imageCropHeight = imageCropHeight.coerceAtMost(imageHeight)
            imageCropOffsetY = (imageHeight - imageCropHeight).coerceAtLeast(0f)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "cropBitmap 顶部遮挡(超过最大): offsetY=$imageCropOffsetY, height=$imageCropHeight"
            )
        } else if (!isBottomCropped || isTopCropped) {
            // 仅底部遮挡时保持 WebView 可见高度，其余情况裁切区域等于图片可见区域
            imageCropHeight = (actualVisibleBottom - actualVisibleTop).toFloat()
        }
        
        // 5. 转换为原始 Bitmap 的像素坐标
        val offsetX = (imageCropOffsetX * scaleX).toInt().coerceAtLeast(0)
        val offsetY = (imageCropOffsetY * scaleY).toInt().coerceAtLeast(0)
        val width = (imageCropWidth * scaleX).toInt().coerceAtMost(originalBitmap.width - offsetX).coerceAtLeast(1)
        val height = (imageCropHeight * scaleY).toInt().coerceAtMost(originalBitmap.height - offsetY).coerceAtLeast(1)
        
        // 校验裁切区域
        if (isInvalidCropRegion(offsetX, offsetY, width, height, originalBitmap)) {
            NoteLoggers.untitledLogger.error(TAG, "cropBitmap 裁切区域无效")
            return originalBitmap
        }
        
        // 6. 裁切 Bitmap
        if (offsetX != 0 || offsetY != 0 || width != originalBitmap.width || height != originalBitmap.height) {
            try {
                return Bitmap.createBitmap(originalBitmap, offsetX, offsetY, width, height)
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error(TAG, "cropBitmap 裁切失败", e)
                return originalBitmap
            }
        } else {
            return originalBitmap
        }
    }

    /**
     * 计算裁切的顶部像素高度
     * @param imageAbsolutePath 图片文件路径（用于读取图片尺寸）
     * @param paintInfo PaintInfo 对象（包含 visibleRect）
     * @param webViewScreenX WebView 在屏幕上的 X 坐标
     * @param webViewScreenY WebView 在屏幕上的 Y 坐标
     * @param webViewVisibleLeft WebView 可见区域左边界
     * @param webViewVisibleTop WebView 可见区域上边界
     * @param webViewVisibleRight WebView 可见区域右边界
     * @param webViewVisibleBottom WebView 可见区域下边界
     * @return 裁切的顶部像素高度（bitmap 坐标系）
     */
    fun calculateCroppedTopPixelHeight(
        imageAbsolutePath: String,
        paintInfo: PaintInfo,
        webViewScreenX: Int,
        webViewScreenY: Int,
        webViewVisibleLeft: Int,
        webViewVisibleTop: Int,
        webViewVisibleRight: Int,
        webViewVisibleBottom: Int
    ): Float {
        // Repeats the vertical steps of cropBitmap but reads only the image file's header. It
        // returns how many bitmap pixels above the crop's top are skipped. It returns 0 for a
        // missing rect, no vertical overlap, an empty rect or an unreadable file.
        val visibleRect = paintInfo.visibleRect ?: return 0f
        
        // 1. 计算图片在屏幕上的上下边界
        val imageScreenTop = webViewScreenY + visibleRect.top
        val imageScreenBottom = webViewScreenY + visibleRect.bottom
        
        // 2. 图片可见区域（与 WebView 可见区域取交集）
        val actualVisibleTop = maxOf(imageScreenTop.toInt(), webViewVisibleTop)
        val actualVisibleBottom = minOf(imageScreenBottom.toInt(), webViewVisibleBottom)
        
        if (actualVisibleTop >= actualVisibleBottom) {
            return 0f
        }
        
        // 3. 判断裁切情况（屏幕维度，本身不依赖缩放）
        val topCropped = actualVisibleTop > imageScreenTop.toInt()
        val bottomCropped = actualVisibleBottom < imageScreenBottom.toInt()
        val imageWidth = visibleRect.width();
        val imageHeight = visibleRect.height()
        if (imageHeight <= 0f || imageWidth <= 0f) {
            return 0f
        }
        
        // 从文件 header 读取原始尺寸（inJustDecodeBounds 只读头，不解码像素）
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds the call returns no bitmap and only fills outWidth and
        // outHeight. A file that is missing or cannot be decoded leaves them non-positive, which
        // the next line checks.
        BitmapFactory.decodeFile(imageAbsolutePath, opts)
        if (opts.outHeight <= 0) return 0f
        val decodedHeight = opts.outHeight
        // Converts on-screen image pixels to file pixels. For example, a 4000 px tall file shown
        // in a 2000 px rect gives 2.
        val scaleY = decodedHeight / imageHeight
        // 4. 计算裁切的顶部像素高度（屏幕坐标系）
        // 规则：如果图片顶部被裁切，表示裁切了画布上方内容
        var croppedTopPixelHeight = (actualVisibleTop - imageScreenTop.toInt()).toFloat()
        val webViewVisibleHeight = webViewVisibleBottom - webViewVisibleTop
        // 仅顶部遮挡且上移高度超过最大可滚动高度
        var topOccluded = false
        if (topCropped && !bottomCropped) {
            val webViewVisibleWidth = webViewVisibleRight - webViewVisibleLeft
            val maxAllowedScrollTop = estimateMaxAllowedScrollTop(webViewVisibleWidth, webViewVisibleHeight)
            // Same reset rule as cropBitmap and loadAndCropImage, using the header width in place
            // of a loaded bitmap's width; a width of 0 is raised to 1 to avoid dividing by zero.
            if (webViewVisibleWidth.toFloat() / opts.outWidth.coerceAtLeast(1) * (croppedTopPixelHeight * scaleY) >
                maxAllowedScrollTop
            ) {
                topOccluded = true
            }
        }
        if (topOccluded) {
            // In the reset case the skipped top is everything above the bottom-anchored window.
            // Example: an image 2000 high with 1800 visible gives 200 screen px, which is 400 file
            // px at scaleY 2.
            croppedTopPixelHeight =
                (imageHeight - webViewVisibleHeight.toFloat().coerceAtMost(imageHeight)).coerceAtLeast(0f)
        }
        // 5. 返回以 bitmap 像素为坐标系的裁切顶部高度
        
        val croppedTopPixelHeightInACanvas = (scaleY * croppedTopPixelHeight).coerceAtLeast(0f)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "SeamlessAnimationHelper",
            "calculateCroppedTopPixelHeight: " +
                    "isPhysicalTopOccluded=$topCropped, " +
                    "isTopOccluded=$topOccluded, " +
                    "imageCropOffsetY=$croppedTopPixelHeight, " +
                    "croppedTopPixelHeight=$croppedTopPixelHeightInACanvas"
        )
        return croppedTopPixelHeightInACanvas
    }

   
    /**
     * 计算无缝动画的预加载滚动高度
     * 
     * @param paintAttachment 涂鸦附件
     * @param imageAbsolutePath 图片文件路径（用于读取图片宽度）
     * @param croppedTopPixelHeight 实际裁切的顶部像素高度（位图像素）
     * @param currentCanvasWidth 当前笔记窗口的画布宽度
     * @return 预加载滚动高度（转换到当前画布坐标系）
     */
    fun calculatePreloadScrollHeight(
        paintAttachment: Attachment,
        imageAbsolutePath: String,
        croppedTopPixelHeight: Float, // 传入的是位图像素
        currentCanvasWidth: Float,
    ): Float {
        // 从 paintAttachment 获取 PaintInfo
        val paintInfo = paintAttachment.extra?.paintInfo
        // A missing extra or paintInfo means no cutTop and no source canvas width, so only the
        // cropped height adds to the result.
        val cutTop = paintInfo?.cutTop ?: 0f
        val originCanvasWidth = paintInfo?.canvasWidth

        // 1. 从文件头读取原始位图的真实尺寸 (位图像素)
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only the file width is needed here. If the file cannot be read, the width stays
        // non-positive and the cropped height passes through unscaled.
        BitmapFactory.decodeFile(imageAbsolutePath, opts)
        val decodedWidth = opts.outWidth

        // 2. 转换 cutTop：从源画布坐标系 -> 当前画布坐标系
        val cutTopInCurrentCanvas = if (originCanvasWidth != null && originCanvasWidth > 0f && currentCanvasWidth > 0f) {
            // Example: a cutTop of 100 on a source canvas 1000 wide, shown on a current canvas
            // 1080 wide, becomes 108.
            val scale = currentCanvasWidth / originCanvasWidth
            cutTop * scale
        } else {
            cutTop
        }

        // 3. 转换 图片裁切量：从位图像素 -> 当前画布像素
        val croppedTopPixelHeightInCurrentCanvas = if (decodedWidth > 0 && currentCanvasWidth > 0f) {
            // 按照位图到画布的缩放比例来等比缩放
            val scale = currentCanvasWidth / decodedWidth
            // Example: 600 file px on a 2000 px wide file with a 1080 wide canvas becomes 600 ×
            // 0.54 = 324.
            croppedTopPixelHeight * scale
        } else {
            croppedTopPixelHeight
        }

        // 4. 结果在【当前画布】坐标系下进行组合
        val result = cutTopInCurrentCanvas + croppedTopPixelHeightInCurrentCanvas
        // Both terms are now in current-canvas units, so with the examples above the preload
        // height is 108 + 324 = 432.
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "calculatePreloadScrollHeight: cutTop=$cutTop, " +
                    "croppedTopPixelHeight=$croppedTopPixelHeight, " +
                    "cutTopInCurrentCanvas=$cutTopInCurrentCanvas, " +
                    "croppedTopInCanvasCoordinate=$croppedTopPixelHeightInCurrentCanvas, " +
                    "result=$result"
        )
        return result
    }

    /**
     * 加载图片、裁切并设置到 ImageView
     * @param imageView 目标 ImageView
     * @param imageAbsolutePath 图片文件路径
     * @param paintInfo PaintInfo 对象
     * @param webViewScreenX WebView 在屏幕上的 X 坐标
     * @param webViewScreenY WebView 在屏幕上的 Y 坐标
     * @param webViewVisibleLeft WebView 可见区域左边界
     * @param webViewVisibleTop WebView 可见区域上边界
     * @param webViewVisibleRight WebView 可见区域右边界
     * @param webViewVisibleBottom WebView 可见区域下边界
     * @param loadBitmap 加载 Bitmap 的函数（同步）
     * @param screenHeight 屏幕高度（像素），未使用
     * @param isTopOccluded 图片顶部是否被遮挡，未使用（遮挡情况在方法内重新计算）
     */
    fun loadAndCropImage(
        imageView: ImageView,
        imageAbsolutePath: String,
        paintInfo: PaintInfo,
        webViewScreenX: Int,
        webViewScreenY: Int,
        webViewVisibleLeft: Int,
        webViewVisibleTop: Int,
        webViewVisibleRight: Int,
        webViewVisibleBottom: Int,
        loadBitmap: (String) -> Bitmap,
        screenHeight: Int = 0,
        isTopOccluded: Boolean = false
    ) {
        // 检查图片是否存在
        val imageFile = File(imageAbsolutePath)
        // Each early exit shows a white background with no image and returns before doOnNextLayout
        // is registered. The view keeps its current visibility, which is INVISIBLE after
        // setupImageView.
        if (!imageFile.exists() || !imageFile.canRead()) {
            imageView.background = ColorDrawable(Color.WHITE)
            imageView.setImageBitmap(null)
            return
        }
        
        val visibleRect = paintInfo.visibleRect
        // Without a rect the caller's loader supplies the full image uncropped; no matrix is
        // applied and visibility is not changed.
        if (visibleRect == null) {
            // 没有 visibleRect，直接加载完整图片
            imageView.setImageBitmap(loadBitmap(imageAbsolutePath))
            return
        }
        
        // 1. 获取原始 Bitmap 尺寸
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imageAbsolutePath, options)
        // Only the header is read here; the same options object is reused for the full decode in
        // the fallback path.
        val bitmapWidth = options.outWidth
        val bitmapHeight = options.outHeight
        
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            imageView.background = ColorDrawable(Color.WHITE)
            imageView.setImageBitmap(null)
            return
        }
        
        val imageWidth = visibleRect.width()
        val imageHeight = visibleRect.height()
        // Bitmap pixels per on-screen image pixel, as in cropBitmap.
        val scaleX = bitmapWidth / imageWidth
        val scaleY = bitmapHeight / imageHeight
        
        // 2. 计算图片在屏幕上的位置和尺寸
        val imageScreenLeft = (webViewScreenX + visibleRect.left).toInt()
        val imageScreenTop = (webViewScreenY + visibleRect.top).toInt()
        val imageScreenRight = (webViewScreenX + visibleRect.right).toInt()
        val imageScreenBottom = (webViewScreenY + visibleRect.bottom).toInt()
        
        // 图片可见区域（与 WebView 可见区域取交集）
        val visibleLeft = maxOf(imageScreenLeft, webViewVisibleLeft)
        val visibleTop = maxOf(imageScreenTop, webViewVisibleTop)
        val visibleRight = minOf(imageScreenRight, webViewVisibleRight)
        val visibleBottom = minOf(imageScreenBottom, webViewVisibleBottom)
        
        if (visibleLeft >= visibleRight || visibleTop >= visibleBottom) {
            imageView.background = ColorDrawable(Color.WHITE)
            imageView.setImageBitmap(null)
            return
        }
        
        // 3. 判断裁切情况
        val imageCropOffsetX = (visibleLeft - imageScreenLeft).toFloat()
        val imageCropWidth = (visibleRight - visibleLeft).toFloat()
        val webViewVisibleHeight = webViewVisibleBottom - webViewVisibleTop
        var imageCropHeight = webViewVisibleHeight.toFloat()
        var imageCropOffsetY = (visibleTop - imageScreenTop).toFloat()
        val isTopCropped = visibleTop > imageScreenTop
        val isBottomCropped = visibleBottom < imageScreenBottom
        
        // 仅顶部遮挡且上移高度超过最大可滚动高度
        val isTopCroppedAndReset = if (isTopCropped && !isBottomCropped) {
            // The reset test converts the hidden top strip to WebView-width units and compares it
            // with estimateMaxAllowedScrollTop, as in cropBitmap.
            val webViewVisibleWidth = webViewVisibleRight - webViewVisibleLeft
            val maxAllowedScrollTop = estimateMaxAllowedScrollTop(webViewVisibleWidth, webViewVisibleHeight)
            webViewVisibleWidth.toFloat() / bitmapWidth.coerceAtLeast(1) * (imageCropOffsetY * scaleY) >
                    maxAllowedScrollTop
        } else {
            false
        }
        
        if (isTopCroppedAndReset) { // 顶部遮挡超过最大：改为裁切图片底部
            imageCropHeight = imageCropHeight.coerceAtMost(imageHeight)
            imageCropOffsetY = (imageHeight - imageCropHeight).coerceAtLeast(0f)
        } else if (!isBottomCropped || isTopCropped) {
            // 仅底部遮挡时保持 WebView 可见高度，其余情况裁切区域等于图片可见区域
            imageCropHeight = (visibleBottom - visibleTop).toFloat()
        }
        
        // 4. 转换为 Bitmap 坐标
        val bitmapCropLeft = (imageCropOffsetX * scaleX).toInt().coerceAtLeast(0)
        val bitmapCropTop = (imageCropOffsetY * scaleY).toInt().coerceAtLeast(0)
        val bitmapCropWidth = (imageCropWidth * scaleX).toInt().coerceAtMost(bitmapWidth - bitmapCropLeft).coerceAtLeast(1)
        val bitmapCropHeight = (imageCropHeight * scaleY).toInt().coerceAtMost(bitmapHeight - bitmapCropTop).coerceAtLeast(1)
        val bitmapCropRight = bitmapCropLeft + bitmapCropWidth
        val bitmapCropBottom = bitmapCropTop + bitmapCropHeight
        
        // 检查裁切区域是否有效
        if (bitmapCropLeft < 0 || bitmapCropTop < 0 || bitmapCropWidth <= 0 || bitmapCropHeight <= 0 ||
            bitmapCropRight > bitmapWidth || bitmapCropBottom > bitmapHeight) {
            imageView.background = ColorDrawable(Color.WHITE)
            imageView.setImageBitmap(null)
            return
        }
        
        // 5. 使用 BitmapRegionDecoder 只加载需要的区域
        val croppedBitmap = try {
            // Decodes only the crop rectangle instead of the whole file. The sample size reduces
            // the decode only when both crop dimensions are at least twice MAX_SAMPLE_SIZE.
            val decoder = BitmapRegionDecoder.newInstance(imageAbsolutePath, false)
            val decoderOptions = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inSampleSize = calculateSampleSize(
                    bitmapCropWidth,
                    bitmapCropHeight,
                    MAX_SAMPLE_SIZE,
                    MAX_SAMPLE_SIZE
                )
            }
            val bitmap = decoder.decodeRegion(
                Rect(bitmapCropLeft, bitmapCropTop, bitmapCropRight, bitmapCropBottom),
                decoderOptions
            )
            // The decoded bitmap does not depend on the decoder, so the decoder is released right
            // after a successful decode.
            decoder.recycle()
            bitmap
        } catch (e: Exception) {
            // 回退到普通裁切方式
            NoteLoggers.untitledLogger.error(TAG, "BitmapRegionDecoder 失败，回退到普通方式", e)
            try {
                // 重新加载完整 Bitmap
                options.inJustDecodeBounds = false
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                // Because run is inline, the return here leaves loadAndCropImage entirely, not
                // just this block.
                val fullBitmap = BitmapFactory.decodeFile(imageAbsolutePath, options) ?: run {
                    imageView.setBackground(ColorDrawable(Color.WHITE))
                    imageView.setImageBitmap(null)
                    return
                }
                // Crops the full bitmap with cropBitmap. If that produced a new bitmap, the full
                // one is recycled; if it returned the same instance, that bitmap is kept because
                // it is the one shown.
                cropBitmap(fullBitmap, paintInfo, webViewScreenX, webViewScreenY, 
                          webViewVisibleLeft, webViewVisibleTop, webViewVisibleRight, webViewVisibleBottom, 0)
                    .also { if (it != fullBitmap) fullBitmap.recycle() }
            } catch (e2: Exception) {
                NoteLoggers.untitledLogger.error(TAG, "loadAndCropImage 失败", e2)
                imageView.setBackground(ColorDrawable(Color.WHITE))
                imageView.setImageBitmap(null)
                return
            }
        }
        
        imageView.setImageBitmap(croppedBitmap)
        // 等待 ImageView 下一次布局完成后，按宽度缩放图片（顶部遮挡超过最大时底部对齐）再显示
        imageView.doOnNextLayout {
            val drawable = imageView.drawable
            if (drawable != null && drawable.intrinsicWidth > 0) {
                val scale = imageView.width.toFloat() / drawable.intrinsicWidth
                val matrix = Matrix()
                matrix.setScale(scale, scale)
                if (isTopCroppedAndReset) {
                    matrix.postTranslate(0f, imageView.height - drawable.intrinsicHeight * scale)
                }
                imageView.imageMatrix = matrix
            }
            // Visibility changes only here, so the image appears only after its matrix is in
            // place.
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * 获取无缝动画图片路径（完全同步，不访问数据库）
     * 
     * 优先级：
     * 1. 首屏替换图（findSubAttachment 找到的优化图片）
     * 2. skinBgPath
     * 3. imagePath
     * @param context Context
     * @param paintInfo PaintInfo 对象
     * @param richData 富文本数据（用于查找首屏替换图）
     * @param paintAttachment 原始涂鸦附件（用于 findSubAttachment）
     * @return 图片绝对路径（如果找到），否则为空字符串
     */
    fun getSeamlessAnimationImagePath(
        context: Context,
        paintInfo: PaintInfo,
        richData: RichData? = null,
        paintAttachment: Attachment? = null
    ): String {
        // Stored relative paths are appended to this directory string as they are, with no
        // separator added.
        val baseDir = context.filesDirAbsolutePath()
        
        // 1. 优先使用首屏替换图
        if (paintAttachment != null && richData != null) {
            // A sub-attachment found here is used only if its file exists and can be read;
            // otherwise the lookup moves on to skinBgPath.
            val subAttachment = richData.findSubAttachment(
                paintAttachment.attachmentId,
                19
            )
            if (subAttachment != null) {
                val path = subAttachment.absolutePath(context)
                val file = File(path)
                if (file.exists() && file.canRead()) {
                    return path
                }
            }
        }
        
        // 2. 其次使用 skinBgPath
        paintInfo.skinBgPath?.takeIf { it.isNotEmpty() }?.let { path ->
            val fullPath = "$baseDir$path"
            // skinBgPath is used only when it is non-empty and its file is readable. The imagePath
            // fallback below is returned without an existence check, and with neither field set
            // the result is an empty string, which loadAndCropImage treats as a missing file.
            if (File(fullPath).exists() && File(fullPath).canRead()) {
                return fullPath
            }
        }
        
        // 3. 最后使用 imagePath
        return paintInfo.imagePath?.takeIf { it.isNotEmpty() }?.let { path ->
            "$baseDir$path"
        } ?: ""
    }


    /**
     * 设置无缝动画（带回调，用于异步场景）
     * @param config 无缝动画配置参数
     * @param paintAttachment 涂鸦附件
     * @param lifecycleScope 用于后台加载的协程作用域
     * @param stateListener 状态监听器
     * @param onSetupComplete 设置完成回调
     */
    fun setupSeamlessAnimationWithCallback(
        config: SeamlessAnimationConfig,
        paintAttachment: Attachment,
        lifecycleScope: LifecycleCoroutineScope,
        stateListener: SeamlessAnimationStateListener,
        onSetupComplete: (SeamlessAnimationSetupResult) -> Unit
    ) {
        // Every early exit reports shouldStartNormalActivity = true through onSetupComplete, so
        // the caller opens the editor without the animation.
        if (!isSeamlessAnimationEnabled) {
            onSetupComplete(SeamlessAnimationSetupResult(
                shouldStartNormalActivity = true,
                errorMessage = "无缝动画已禁用"
            ))
            return
        }

        // 主线程：创建 ImageView（轻量）
        val prepareResult = prepareSeamlessAnimation(config)
        // prepareSeamlessAnimation runs on the calling thread and already loads and crops the
        // image once; that image is loaded again into the same view after the IO step below.
        if (prepareResult.shouldStartNormalActivity) {
            onSetupComplete(SeamlessAnimationSetupResult(
                shouldStartNormalActivity = true,
                errorMessage = prepareResult.errorMessage
            ))
            return
        }

        val imageView = prepareResult.imageView ?: run {
            onSetupComplete(SeamlessAnimationSetupResult(
                shouldStartNormalActivity = true,
                errorMessage = "ImageView 为 null"
            ))
            return
        }

        // Posting defers the rest until after the pending layout, so the ImageView has the size
        // set by setupImageView. A zero size or a detached view stops the setup here.
        imageView.post {
            if (imageView.width <= 0 || imageView.height <= 0 || !imageView.isAttachedToWindow) {
                onSetupComplete(SeamlessAnimationSetupResult(
                    shouldStartNormalActivity = true,
                    errorMessage = "ImageView 尺寸无效或未 attached"
                ))
                return@post
            }

            // Built once, so the same bundle is handed to setSeamlessView and returned in the
            // result.
            val bundle = createAnimationBundle(config.topToolbarHeight, config.bottomToolbarHeight, config.screenHeight)
            try {
                // 将动画回调转发给状态监听器
                val callback = object : SeamlessAnimationObserver() {
                    // The end reports the progress the animation last reached.
                    private var lastProgress = 0f

                    override fun onAnimationStart(isOpen: Boolean) {
                        stateListener.onAnimationStart(isOpen)
                    }

                    override fun onAnimationEnd(isOpen: Boolean) {
                        stateListener.onAnimationEnd(isOpen, lastProgress)
                    }

                    // Stores the progress before forwarding it, so onAnimationEnd can report the
                    // last value reached.
                    override fun animationProgress(progress: Float) {
                        lastProgress = progress
                        stateListener.onAnimationProgress(progress)
                    }
                }
                stateListener.onCallbackCreated(callback)
                // A false return means the proxy did not take the view, so it is hidden to keep it
                // from covering the note.
                if (!OplusViewSeamlessProxy.setSeamlessView(imageView, config.context, bundle, callback)) {
                    imageView.visibility = View.GONE
                    onSetupComplete(SeamlessAnimationSetupResult(
                        shouldStartNormalActivity = true,
                        errorMessage = "setSeamlessView 返回 false"
                    ))
                    return@post
                }

                val webViewScreenPos = IntArray(2)
                // WebView position and size are read again after the post, so they reflect the
                // layout at this point rather than the one seen in prepareSeamlessAnimation.
                config.webView.getLocationOnScreen(webViewScreenPos)
                val webViewScreenX = webViewScreenPos[0]
                val webViewScreenY = webViewScreenPos[1]

                val webViewWidth = config.webView.width
                val webViewHeight = config.webView.height
                // 计算顶部是否被遮挡且超过最大可滚动高度
                val normalizedVisibleTop = (webViewScreenY + config.visibleRect.top).toInt()
                val normalizedVisibleBottom = (webViewScreenY + config.visibleRect.bottom).toInt()
                val imageScreenTop = maxOf(normalizedVisibleTop, webViewScreenY)
                // True when the image bottom lies within the WebView, so that only the top of the
                // image can be hidden.
                val isVisibleBottomUncropped = minOf(
                    normalizedVisibleBottom,
                    webViewScreenY + webViewHeight
                ) >= normalizedVisibleBottom
                val isPhysicalTopOccluded = imageScreenTop > normalizedVisibleTop && isVisibleBottomUncropped
                val isTopOccluded = if (isPhysicalTopOccluded) {
                    val maxAllowedScrollTop = estimateMaxAllowedScrollTop(webViewWidth, webViewHeight)
                    // Converts the hidden top strip (screen px) to canvas units through the
                    // WebView/image width ratio and compares it with the largest scroll the canvas
                    // allows. This has to stay in step with the rule
                    // in loadAndCropImage, or the result flag and the image that is drawn will
                    // disagree.
                    webViewWidth.toFloat() / config.visibleRect.width() * (imageScreenTop - normalizedVisibleTop) >
                            maxAllowedScrollTop
                } else isPhysicalTopOccluded

                // 后台计算预加载滚动高度，再回到主线程设置图片并回调结果
                lifecycleScope.launch(Dispatchers.IO) {
                    // The IO part only reads file headers to compute preloadScrollHeight; the
                    // ImageView is touched only after switching back to Dispatchers.Main.
                    try {
                        val bitmapKey = "Seamless_${paintAttachment.absolutePath(config.context)}"
                        // Both calls treat the WebView's full screen bounds as its visible area.
                        // The WebView width serves as the current canvas width for the scroll
                        // conversion.
                        val preloadScrollHeight = calculateCroppedTopPixelHeight(imageAbsolutePath = config.imageAbsolutePath,
                            paintInfo = config.paintInfo, webViewScreenX = webViewScreenX,
                            webViewScreenY = webViewScreenY, webViewVisibleLeft = webViewScreenX,
                            webViewVisibleTop = webViewScreenY, webViewVisibleRight = webViewScreenX + webViewWidth,
                            webViewVisibleBottom = webViewScreenY + webViewHeight).let {
                            calculatePreloadScrollHeight(paintAttachment, config.imageAbsolutePath,
                                it, webViewWidth.toFloat())
                        }
                        lifecycleScope.launch(Dispatchers.Main) {
                            // Loads and crops again into the same ImageView and asks for a fresh
                            // layout, which fires the matrix callback. It then reports success
                            // with the bundle, preload height, key and occlusion flag.
                            loadAndCropImage(imageView, config.imageAbsolutePath, config.paintInfo,
                                webViewScreenX, webViewScreenY, webViewScreenX, webViewScreenY,
                                webViewScreenX + webViewWidth, webViewScreenY + webViewHeight, config.loadBitmap, 0, isTopOccluded)
                            imageView.requestLayout()
                            imageView.invalidate()
                            onSetupComplete(SeamlessAnimationSetupResult(
                                shouldStartNormalActivity = false,
                                animationBundle = bundle,
                                preloadScrollHeight = preloadScrollHeight,
                                bitmapKey = bitmapKey,
                                isTopOccluded = isTopOccluded,
                                errorMessage = null
                            ))
                        }
                    } catch (e: Exception) {
                        NoteLoggers.untitledLogger.error(TAG, "加载无缝动画图片异常", e)
                        // A failure in the IO step hides the view on the main thread and falls
                        // back to a normal start.
                        lifecycleScope.launch(Dispatchers.Main) {
                            imageView.visibility = View.GONE
                            onSetupComplete(SeamlessAnimationSetupResult(
                                shouldStartNormalActivity = true,
                                errorMessage = "设置动画异常: ${e.message}"
                            ))
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures in building the callback, registering it or reading positions,
                // all before the IO launch.
                NoteLoggers.untitledLogger.error(TAG, "setupSeamlessAnimationWithCallback 异常", e)
                imageView.visibility = View.GONE
                onSetupComplete(SeamlessAnimationSetupResult(
                    shouldStartNormalActivity = true,
                    errorMessage = "设置动画异常: ${e.message}"
                ))
            }
        }
    }

    /**
     * 准备无缝动画（创建和设置 ImageView，但不启动 Activity）
     * @param config 无缝动画配置参数
     * @return SeamlessAnimationResult 包含创建好的 ImageView 或错误信息
     */
    fun prepareSeamlessAnimation(config: SeamlessAnimationConfig): SeamlessAnimationResult {
        // 检查开关
        if (!isSeamlessAnimationEnabled) {
            return SeamlessAnimationResult(
                imageView = null,
                shouldStartNormalActivity = true,
                errorMessage = "无缝动画已禁用"
            )
        }
        
        // 1. 检查 webView 是否正常（必须满足条件，否则不能使用无缝动画）
        if (config.webView == null || !config.webView.isAttachedToWindow) {
            // Both the WebView and contentLayout need to be attached, because their screen
            // positions are read below.
            return SeamlessAnimationResult(
                imageView = null,
                shouldStartNormalActivity = true,
                errorMessage = "webview 为 null 或未 attached"
            )
        }
        
        // 获取 webview 在屏幕上的位置
        val webViewScreenPos = IntArray(2)
        // The screen position and size taken here feed the visible region, the occlusion flag and
        // the crop bounds passed to loadAndCropImage.
        config.webView.getLocationOnScreen(webViewScreenPos)
        val webViewScreenX = webViewScreenPos[0]
        val webViewScreenY = webViewScreenPos[1]
        val webViewWidth = config.webView.width
        val webViewHeight = config.webView.height
        
        // 2. 计算 visibleRect 在屏幕上的实际位置和尺寸
        val visibleRegion = calculateVisibleRegion(
            config.visibleRect,
            config.webView,
            webViewScreenX,
            webViewScreenY
        ) ?: return SeamlessAnimationResult(
            imageView = null,
            shouldStartNormalActivity = true,
            errorMessage = "visibleRect 与 webview 可见区域无交集"
        )
        
        // 3. 检查 contentLayout 是否正常
        if (config.contentLayout == null || !config.contentLayout.isAttachedToWindow) {
            return SeamlessAnimationResult(
                imageView = null,
                shouldStartNormalActivity = true,
                errorMessage = "contentLayout 为 null 或未 attached"
            )
        }
        
        // Offsets of the visible region within contentLayout, where the ImageView will be placed.
        val (relativeX, relativeY) = calculateRelativePosition(
            visibleRegion.screenX,
            visibleRegion.screenY,
            config.contentLayout
        )
        visibleRegion.relativeX = relativeX
        visibleRegion.relativeY = relativeY
        
        // 4. 获取或创建 ImageView
        val imageView = config.existingImageView ?: run {
            // Without an explicit ImageView, a ViewStub taken from config or looked up in
            // contentLayout supplies one.
            val viewStub = config.viewStub ?:
            if (config.contentLayout != null) {
                config.contentLayout.findViewById<ViewStub>(config.viewStubId)
            } else {
                null
            }
            when {
                // A stub that still has a parent has not been inflated yet. Inflating returns
                // either the ImageView itself or a container, which is then searched by
                // imageViewId.
                viewStub != null && viewStub.parent != null -> {
                    try {
                        when (val inflated = viewStub.inflate()) {
                            is ImageView -> inflated
                            else -> inflated?.findViewById<ImageView>(config.imageViewId)
                        }
                    } catch (e: Exception) {
                        NoteLoggers.untitledLogger.error(TAG, "ViewStub inflate 异常", e)
                        return SeamlessAnimationResult(
                            imageView = null,
                            shouldStartNormalActivity = true,
                            errorMessage = "ViewStub inflate 失败"
                        )
                    }
                }
                // A stub with no parent has already been inflated and replaced, so the ImageView
                // is looked up by id in contentLayout.
                viewStub != null && viewStub.parent == null -> {
                    config.contentLayout?.findViewById<ImageView>(config.imageViewId)
                }
                else -> null
            }
        }
        
        // Covers a stub that was not found and an inflated layout with no matching id.
        if (imageView == null) {
            return SeamlessAnimationResult(
                imageView = null,
                shouldStartNormalActivity = true,
                errorMessage = "ImageView 为 null"
            )
        }
        
        // 5. 设置 ImageView
        setupImageView(imageView, relativeX, relativeY, visibleRegion.width, visibleRegion.height)
        
        // 6. 计算 isTopOccluded 并加载、裁切、设置图片
        // 规则：1. 顶部物理被遮挡 2. 底部未被遮挡（即不是底部遮挡） 3. 上移高度超过最大可滚动高度
        val normalizedVisibleTop = (webViewScreenY + config.visibleRect.top).toInt()
        val normalizedVisibleBottom = (webViewScreenY + config.visibleRect.bottom).toInt()
        val imageScreenTop = maxOf(normalizedVisibleTop, webViewScreenY)
        // 不是底部被遮挡
        val isVisibleBottomUncropped = minOf(normalizedVisibleBottom, webViewScreenY + webViewHeight) >= normalizedVisibleBottom
        // Top occlusion counts only when the image top lies above the WebView and its bottom sits
        // fully inside.
        val isPhysicalTopOccluded = imageScreenTop > normalizedVisibleTop && isVisibleBottomUncropped
        val isTopOccluded = if (isPhysicalTopOccluded) {
            val maxAllowedScrollTop = estimateMaxAllowedScrollTop(webViewWidth, webViewHeight)
            config.visibleRect.height()
            // Scales the hidden strip by the ratio of WebView width to rect width and by
            // CANVAS_HW_RATIO before comparing it with the allowed scroll. The flag is passed on,
            // but loadAndCropImage makes its own reset decision.
            webViewWidth / config.visibleRect.width() * (imageScreenTop - normalizedVisibleTop) * CANVAS_HW_RATIO >
                    maxAllowedScrollTop
        } else isPhysicalTopOccluded
        // 加载、裁切并设置图片
        loadAndCropImage(
            imageView,
            config.imageAbsolutePath,
            config.paintInfo,
            webViewScreenX,
            webViewScreenY,
            webViewScreenX,
            webViewScreenY,
            webViewScreenX + webViewWidth,
            webViewScreenY + webViewHeight,
            config.loadBitmap,
            0,
            isTopOccluded
        )
        
        // 7. 刷新 ImageView
        imageView.requestLayout()
        imageView.invalidate()
        
        // Success here means only that the view is positioned and its image is loading;
        // registering it with the proxy is left to the caller, as
        // setupSeamlessAnimationWithCallback does.
        return SeamlessAnimationResult(
            imageView = imageView,
            shouldStartNormalActivity = false
        )
    }

}
