package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import androidx.core.graphics.createBitmap
import com.google.gson.Gson
import com.valberen.vfxsdk.doodleengine.galnolia.IRecoOptFunc
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.sdk.RecognizePath
import com.galnolia.common.bean.PartiBean
import com.galnolia.penengine.sdk.data.IDataSet
import com.galnolia.penengine.sdk.data.RecoBaseInfo
import com.galnolia.penengine.sdk.data.RecoInfoRectF
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.touch.PenProp
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

class InkModel(
) : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {

    var paintState: GalnoliaPaintState? = null

    private var viewModel: ProxyViewModel? = null
    private var recoOptHandler: RecoOptHandler? = null
    private var selectHandler: SelectHandler? = null
    private var noteEngine: INoteEngine? = null

    var onRecognizeDataFinish: (() -> Unit)? = null

    private var saveBitmapCountdown: CountDownLatch? = null

    override val engineConfigs: EngineConfigs = EngineConfigs()
    override val scaleInfo: ScaleInfo
        get() {
            val viewModel = this.viewModel
            if (viewModel == null) {
                AppLogger.PAINT.d(TAG, "getScaleInfo: view model empty or destroyed")
                return ScaleInfo()
            }
            val contentScale = viewModel.scaleModel?.canvasScaleInfo
            // Any missing canvas scale field becomes 0, including scale itself. Without a view
            // model a default ScaleInfo is returned.
            return ScaleInfo(
                contentScale?.offsetX ?: 0F,
                contentScale?.offsetY ?: 0F,
                contentScale?.scaleCenterX ?: 0F,
                contentScale?.scaleCenterY ?: 0F,
                contentScale?.scale ?: 0F
            )
        }

    // Offscreen rendering: startRendToBitmap and endRendToBitmap are always called in pairs.
    // Tall content is rendered in strips that are merged vertically afterwards.
    override fun getContentImg(rendRect: RectF, targetRect: Rect): Bitmap? {
        // The finally block always counts this latch down and clears it, even on an early return
        // or an exception, so a thread waiting on it is never left blocked.
        saveBitmapCountdown = CountDownLatch(1)
        try {
            val op = viewModel?.engine?.canvasOperator ?: return null
            // Output width is capped at 1080 px. Height is scaled to keep the target's aspect
            // ratio: a 2000x6000 target gives 1080x3240 (ceil of 1080 * 6000 / 2000).
            val widthLimit = 1080
            val targetWidth = targetRect.width().takeIf { it < widthLimit } ?: widthLimit
            val targetHeight =
                ceil(1.0F * targetWidth * targetRect.height() / targetRect.width()).toInt()
            val rendHeight = rendRect.height()
            val rendWidth = rendRect.width()
            data class TransitParam(val yFrom: Float, val yTo: Float, val heightBitmap: Int)

            // Content more than twice as tall as it is wide is rendered in strips rather than as
            // one bitmap.
            val isLargeBitmap = (rendHeight / rendWidth) > 2F
            AppLogger.PAINT.d(
                TAG,
                "startRendToBitmap largeBitmap: $isLargeBitmap, $targetWidth, $targetHeight"
            )
            if (isLargeBitmap) {
                val temp = mutableListOf<TransitParam>()
                var heightPoint = 0
                var startY = rendRect.top
                // Each strip is at most twice the output width. With 1080x3240 this gives strips
                // of 2160 and 1080 px, and the last strip takes whatever height remains.
                while (heightPoint < targetHeight) {
                    val endPoint =
                        (heightPoint + targetWidth * 2).takeIf { it < targetHeight } ?: targetHeight
                    val bitmapHeight = endPoint - heightPoint

                    // The canvas height for a strip keeps the render rect's scale: rendWidth /
                    // targetWidth canvas units per pixel. It is clamped to rendRect.bottom so
                    // rounding cannot read past the content.
                    val endRecY = startY + rendWidth * bitmapHeight / targetWidth
                    val param = TransitParam(startY, endRecY.takeIf { it < rendRect.bottom } ?: rendRect.bottom, bitmapHeight)
                    // The next strip starts where this one ended, so the strips tile the render
                    // rect with no gap or overlap.
                    startY = param.yTo
                    temp.add(param)
                    heightPoint = endPoint
                }
                val bitmaps = mutableListOf<Bitmap>()

                // One start/end pair wraps all strip renders rather than one pair per strip.
                op.startRendToBitmap()
                temp.forEach {
                    val boxInCanvas = RectF(rendRect.left, it.yFrom, rendRect.right, it.yTo)
                    val rectTarget = Rect(0, 0, targetWidth, it.heightBitmap);
                    val contentBitmap = createBitmap(rectTarget.width(), rectTarget.height())
                    op.rendToBitmap(contentBitmap, boxInCanvas, rectTarget, MixedMode.Overlying, false)
                    bitmaps.add(contentBitmap)
                }
                op.endRendToBitmap()
                // The strips are stacked top to bottom in the order they were built, which matches
                // their canvas order.
                val mergeBitmap = PaintFileUtil.mergeBitmapsVerticallyLeft(bitmaps)
                AppLogger.PAINT.d(TAG, "endRendToBitmap")
                return mergeBitmap
            } else {
                // The short path renders at the full target size, not at the capped width.
                val contentBitmap = createBitmap(targetRect.width(), targetRect.height())
                val targetBitmap = contentBitmap.copy(Bitmap.Config.HARDWARE, false)
                op.startRendToBitmap()
                op.rendToBitmap(targetBitmap, rendRect, targetRect, MixedMode.Overlying, false)
                op.endRendToBitmap()
                AppLogger.PAINT.d(TAG, "endRendToBitmap")
                return targetBitmap
            }
        } finally {
            saveBitmapCountdown?.countDown()
            saveBitmapCountdown = null
        }
    }

    override val contentOffset: Pair<Float, Float>
        get() {
            val scrollScaleHandler = this.scrollScaleHandler
            if (scrollScaleHandler != null) {
                return Pair(scrollScaleHandler.currentOffsetX, scrollScaleHandler.currentOffsetY)
            }
            return Pair(0F, 0F)
        }

    private var mTempScaleValue = -1f
    override val contentScale: Float
        get() {
            // The scale is read from the view model only while the cached value is not positive.
            // Once a positive value is cached, later canvas scale changes are not picked up. With
            // no scale info available it falls back to 1.
            if (mTempScaleValue <= 0) {
                mTempScaleValue =  viewModel?.scaleModel?.canvasScaleInfo?.scale?: 1F
                AppLogger.PAINT.e(TAG, "getContentScale reset: $mTempScaleValue")
            }
            AppLogger.PAINT.e(TAG, "getContentScale return: $mTempScaleValue")
            return mTempScaleValue
        }

    override var editorCanUndo: Boolean = false
    override var editorCanRedo: Boolean = false

    override fun finishSelector() {
        selectHandler?.finishSelect(false)
    }

    override fun finishSpannedEdit() {
        selectHandler?.finishSpannedEdit()
    }

    // Spanned

    private var spannedViewModel: SpannedViewModel = SpannedViewModel()
    override val spanContentRange: RectF?
        get() {
            // This returns null when there is no application context, no text data, or empty text.
            val padding =
                InkSDK.application.applicationContext?.let { TextTools.getDefaultSpanPadding(it) } ?: return null
            val textData = spannedViewModel.textData ?: return null
            if (textData.text.isNullOrEmpty()) {
                return null
            }
            return RectF(textData.contentRectF).apply {
                // Negative insets grow the text rect outward by the default span padding on each
                // side.
                inset(-padding.first, -padding.second)
            }
        }

    override fun forceRedraw() {
        AppLogger.PAINT.d(TAG, "forceRedraw")
        // Redraws are skipped when there is no view model or after destroy.
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "forceRedraw: view model empty or destroyed")
            return
        }
        viewModel?.writeModel?.forceRedraw()
    }

    override fun forceRedrawText() {
        AppLogger.PAINT.d(TAG, "forceRedrawText")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "forceRedrawText: view model empty or destroyed")
            return
        }
        viewModel?.writeModel?.forceRedrawText()
    }

    override val canvasShowRect: RectF?
        get() = viewModel?.engine?.canvasOperator?.canvasShowRect

    private val recognizeTag = Any()
    override val tag: Any
        get() = recognizeTag

    override fun getRecognizeData(isLockScreenAutoSave: Boolean, saveMixturePath: String): String {
        // A Ref holder lets the callback write the result back to this waiting thread. It starts
        // as an empty string, so a callback that never writes still yields "".
        val recognizeStr = Ref.ObjectRef<String?>()
        recognizeStr.element = ""
        val countDownLatch = CountDownLatch(1)
        val timeStart = System.currentTimeMillis()
        RecognizeManager.getInstance()
            .saveEditor(
                tag,
                saveMixturePath,
                RecognizeDataCallback(saveMixturePath, timeStart, recognizeStr, this, countDownLatch)
            )
        // The wait is bounded at one second. If the callback has not finished by then, whatever
        // recognizeStr holds at that moment is returned, often "".
        countDownLatch.await(1, TimeUnit.SECONDS)
        return recognizeStr.element.orEmpty()
    }

    override fun getRecognizeText(recognizePaths: List<RecognizePath>?): String {
        var textString = ""
        // Null or empty paths return "" without calling the recognizer.
        if (recognizePaths.isNullOrEmpty()) {
            return textString
        }
        try {
            val textRecognition = RecognizeManager.getInstance().textForRecognize(recognizePaths)
            if (!textRecognition.isNullOrBlank()) {
                // Only the label field of the JSON result is used. A blank result, a null or empty
                // label, or a parse exception all leave the result as "".
                val label =
                    Gson().fromJson(textRecognition, PartiBean::class.java)?.label
                if (!label.isNullOrEmpty()) {
                    textString = label
                }
            }
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "Text recognition failed", e)
        }
        return textString
    }

    override val entFileSize: Float
        get() = TODO("Not yet implemented")
    override fun getRecoBlockInfoByRect(rectF: RectF?): MutableList<RecoBaseInfo> {
        TODO("Not yet implemented")
    }

    override val recoInfoRect: Array<RecoInfoRectF>
        get() = TODO("Not yet implemented")
    override val iRecoOptFunc: IRecoOptFunc?
        get() = recoOptHandler
    override val selectEditFunc: InkSelectEditFunc?
        get() = selectHandler
    override val lastScale: ScaleInfo?
        get() = scrollScaleHandler?.getOutScale()
    override val canvasLeftHeight: Float
        get() {
            val canvasLeft = scrollScaleHandler?.canvasScrollLeft ?: 0F
            // A negative scroll-left value is replaced by verticalScrollMax, floored at 0, so
            // callers never see a negative height.
            return if (canvasLeft < 0) {
                 (engineConfigs.verticalScrollMax).coerceAtLeast(0F)
            } else {
                canvasLeft
            }.also {
                AppLogger.PAINT.e(TAG, "getCanvasLeftHeight: $it")
            }
        }

    private val mContentRange: RectF = RectF()
    override val contentRange: RectF
        get() {
            // Without a view model, or after destroy, the cached range is returned unchanged,
            // which may still be empty.
            if (viewModel== null || isDestroyed.get()) {
                return mContentRange
            }
            // The range is taken from the data model only while the cache is empty. It is accepted
            // only when non-empty and none of its edges is NaN. After that the cached copy is
            // returned and not refreshed.
            if (mContentRange.isEmpty) {
                viewModel?.dataModel?.contentRange?.let {
                    if (!it.isEmpty) {
                        if (!it.left.isNaN() && !it.top.isNaN() && !it.right.isNaN() && !it.bottom.isNaN()) {
                            mContentRange.set(it)
                            AppLogger.PAINT.d(TAG, "contentRange new: $mContentRange")
                            // On the call that fills the cache, the data model's own rect is
                            // returned rather than the cached copy.
                            return it
                        }
                        AppLogger.PAINT.d(TAG, "contentRange new: $mContentRange")
                    }
                }
            }
            AppLogger.PAINT.d(TAG, "getContentRange: $mContentRange")
            return mContentRange
        }
    override val dataSet: IDataSet
        get() = TODO("Not yet implemented")
    override val currentBitmapCount: Int
        get() {
            // Any exception while reading the bitmap list is logged and counted as 0. A missing
            // engine or data set also gives 0.
            return try {
                noteEngine?.dataAccess?.dataSet?.bitmapList?.size ?: 0
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG, "getCurrentBitmapCount error: ", e)
                0
            }
        }
    override val scrollScaleRect: RectF?
        get() = scrollScaleHandler?.getScrollScaleRect()
    override val penProp: PenProp?
        get() = viewModel?.writeModel?.getPenProp()

    private var scaleDf: DecimalFormat? = null
    override fun getGestureScale(scale: Float): Float {
        if (scaleDf == null) {
            // Locale.US forces '.' as the decimal separator, so toFloat() can parse the formatted
            // string. Values are rounded half-up to at most four decimals, e.g. 1.234567 becomes
            // 1.2346.
            scaleDf = DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).apply {
                roundingMode = RoundingMode.HALF_UP
            }
        }
        var scaled = scale * defaultGestureScale
        scaleDf?.format(scaled)?.let {
            scaled = it.toFloat()
        }
        return scaled
    }

    private var isScaling = false
    override fun exitScale() {
        // Calling this when not scaling does nothing, so repeated calls notify the select handler
        // only once.
        if (isScaling) {
            isScaling = false
            selectHandler?.setIsScaling(false)
            AppLogger.PAINT.d(TAG, "exitScale: isScaling -> false")
        }
    }

    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    override fun forceScroll(dy: Float) {
        scrollScaleHandler?.forceScroll(dy)
    }

    private var defaultGestureScale = 0f
    private lateinit var isDestroyed: AtomicBoolean

    companion object {
        private const val TAG = "InkModel"
    }
}
