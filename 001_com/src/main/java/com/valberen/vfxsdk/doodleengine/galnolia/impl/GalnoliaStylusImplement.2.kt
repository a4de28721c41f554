package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.valberen.vfxsdk.doodleengine.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ObjectUtils
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PasteHelper
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.PenProp
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

class GalnoliaStylusImplement(private val context: Context?) : StylusInterface {
    private val TAG = "GalnoliaStylusImplement"
    internal var mPaintWidth = 0
    private val originCurveList: MutableList<ICurve> = mutableListOf()
    private var naiNbiHelper : NaiNbiHelper? = null

    internal var canvasRendRectManager: CanvasRendRectManager? = null
    internal var inkFunc: InkFunc? = null
    internal var inLockScreen = false
    internal var mRendRect = RectF()

    internal val pasteHelper: PasteHelper by lazy { PasteHelper() }

    private var mPaintHeight = 0
    /**
     * Returns the area to save, its image size and how far the saved top and bottom moved in from
     * 0 and the scroll maximum; only the non-block path fills that offset.
     */
    private fun getSaveRect(keepSpace: Int) : Triple<RectF, Rect, PointF> {
        if (canvasRendRectManager?.isRendBlock() == true) {
            val scale = getContentScale()

            canvasRendRectManager?.let {
                if (it.getSaveLastClip()) {
                    // 只保存最后一次裁剪的位置
                    canvasRendRectManager?.setSaveLastClip(false)
                    // Without a context the limits fall back to 150 raw pixels instead of 60dp.
                    val threshold = context?.let { dp2px(it, 60.0f) } ?: 150
                    // 分块裁剪时，增加有效内容上边界的判断
                    val topBound: Float = ceil(inkFunc?.getSpanContentRange()?.bottom ?: 0f)
                    // Span content that ends at or above the render top is ignored, so the trim
                    // starts from 0.
                    var topY: Float = if (topBound <= mRendRect.top) 0f else topBound
                    val contentRange: RectF? = inkFunc?.contentRange
                    if (contentRange != null && !contentRange.isEmpty) {
                        // contentRange is in content units, so it is scaled before being added to
                        // the render top.
                        topY = max(topY, mRendRect.top + (contentRange.bottom * scale))
                        // Keeps at most one threshold of blank space below the content. The render
                        // rect itself is shortened, so later saves use the cut height.
                        if ((mRendRect.bottom - topY) > threshold) {
                            mRendRect.bottom = (topY) + threshold
                        }
                    }
                }
            }

            // 固定计算一个裁剪范围
            val saveRect = RectF()
            saveRect.left = 0f
            saveRect.top = 0f
            // The render rect is divided by the scale to return to content coordinates.
            saveRect.right = mRendRect.width() / scale
            saveRect.bottom = floor(mRendRect.height() / scale)

            // The width is capped at 2000 and the height follows the same ratio. For example, 2400
            // x 3000 saves as 2000 x 2500.
            val saveWidth = if (saveRect.width() > 2000f) {
                2000
            } else {
                ceil(saveRect.width()).toInt()
            }
            val saveHeight = ceil(saveRect.height() * saveWidth / saveRect.width()).toInt()

            val saveImageRect = Rect(0, 0, saveWidth, saveHeight)

            AppLogger.PAINT.d(TAG, "change save rect: $saveRect -> $saveImageRect")
            AppLogger.PAINT.d(TAG, "load_save [${mRendRect.width() / scale} / ${mRendRect.height() / scale}] - [${saveRect.width()} / ${saveRect.height()}]")
            return Triple(saveRect, saveImageRect, PointF())
        } else {
            // 其他情况，保存内容区域上下各加上 keepSpace 的范围
            val engineConfigs = inkFunc?.engineConfigs
            val verticalScrollMax: Int = engineConfigs?.let {
                // The scroll maximum is used only once scrolling has started; before that the
                // visible height is the full extent.
                if (it.getVerticalScrollCurrent() > 0) {
                    it.getVerticalScrollMax()
                } else {
                    visibleHeight
                }
            } ?: visibleHeight
            var rectTop = 0f
            var rectBottom = verticalScrollMax.toFloat()
            // Holds the original top (0) and bottom (scroll max) so the trimmed amounts can be
            // worked out at the end.
            val diffPoint= PointF(rectTop, rectBottom)
            if (keepSpace > 0) {
                val offsetValue = context?.let { dp2px(it, keepSpace.toFloat()) } ?: 0
                var rangeRect: RectF? = inkFunc?.contentRange
                rangeRect?.let {
                    AppLogger.PAINT.d(TAG, "getSaveRect ContentRange: $rangeRect, ${engineConfigs?.getVerticalScrollMax()}")
                    // The top is trimmed only while the padded top stays above 0, and the bottom
                    // only while it stays below the scroll max.
                    if (it.top - offsetValue > 0) {
                        rectTop = floor(it.top - offsetValue)
                    }
                    if (it.bottom + offsetValue < rectBottom) {
                        rectBottom = ceil(it.bottom + offsetValue)
                    }
                }
            }
            // 如果内容过少，保存内容高度小于 minScrollHeight，
            // 居中对称调整成 minScrollHeight 大小
            val minScrollHeight = context?.let { dp2px(it, 60.0f) } ?: 150
            if ((rectBottom - rectTop) < minScrollHeight) {
                AppLogger.PAINT.d(TAG, "getSaveRect height-1>: $rectTop, $rectBottom, $minScrollHeight")
                // Grows the range evenly to the minimum height. For example, top 100, bottom 140
                // and minimum 150 give offset 55, so the range becomes 45..195.
                val offset = ceil((minScrollHeight - rectBottom + rectTop) / 2).toFloat()
                if (rectTop >= offset) {
                    rectTop -= offset
                } else {
                    rectTop = 0f
                }
                rectBottom = rectTop + minScrollHeight
                AppLogger.PAINT.d(TAG, "getSaveRect height-2>: $rectTop, $rectBottom")
            }
            val saveRect = RectF(0f, rectTop, visibleWidth.toFloat(), rectBottom)
            val saveImageRect = Rect(0, 0, ceil(saveRect.width()).toInt(), ceil(saveRect.height()).toInt())
            AppLogger.PAINT.d(TAG, "getSaveRect: $saveRect, $saveImageRect")

            // x becomes the amount trimmed from the top, and y the amount trimmed from the bottom
            // (scroll max minus the new bottom).
            diffPoint.x = rectTop - diffPoint.x
            diffPoint.y -= rectBottom
            return Triple(saveRect, saveImageRect, diffPoint)
        }
    }

    /**
     * A single thread runs recognition jobs one at a time, so their shared lists are never filled
     * concurrently.
     */
    private val executors: ExecutorService = Executors.newSingleThreadExecutor()

    private fun executeNai() {
        AppLogger.PAINT.d(TAG, "executeNai")
        executors.execute {
            // Waits for the engine to go idle before reading the selection, so pending strokes are
            // included.
            inkFunc?.waitForIdle(0)

            inkFunc?.selectEditFunc?.selectDataByRotate?.let { curveList ->
                originCurveList.clear()
                originCurveList.addAll(curveList)

                // Cleared before it is refilled so results from an earlier run do not build up.
                unSupportCurveList.clear()

                AppLogger.PAINT.d(TAG, "naiNbiHelper is null = ${naiNbiHelper == null}")
                val hwrDataList = naiNbiHelper?.hweToHwr(originCurveList)

                val startNai = naiNbiHelper?.startNai(hwrDataList, abilityType)

                val unSupport = getUnSupportData()
                unSupportCurveList.addAll(unSupport)

                // 选区内没有可识别笔迹
                if (ObjectUtils.isEmpty(startNai) || !hasHandwrittenContent()) {
                    // Toasts and dialog changes must run on the main thread, so they are posted
                    // from the worker.
                    handler.post {
                        val naiFailTip = context?.resources?.getString(R.string.de_only_supports_chinese_and_english_horizontal_script)
                        if (inLockScreen) {
                            showToastInLockScreen(naiFailTip)
                        } else {
                            Toast.makeText(context, R.string.de_only_supports_chinese_and_english_horizontal_script, Toast.LENGTH_SHORT).show()
                        }
                        runner?.dismiss(true, "")
                    }
                }

                // The task starts even after the failure tip has been posted.
                naiNbiHelper?.startNbiTask(1, startNai)
            }
        }
    }

    private fun executeTextConversion() {
        executors.execute {
            inkFunc?.waitForIdle(0)

            inkFunc?.selectEditFunc?.selectDataByRotate?.let { curveList ->
                originCurveList.clear()
                originCurveList.addAll(curveList)
                val hwrDataList = naiNbiHelper?.hweToHwr(originCurveList)
                val recognizeText = inkFunc?.getRecognizeText(hwrDataList)

                AppLogger.PAINT.d(TAG, "转换后文本长度: ${recognizeText?.length}")

                handler.post {
                    // An empty result is handled the same way as null: the dialog closes and a
                    // toast is shown.
                    if (recognizeText == null || recognizeText.isEmpty()) {
                        runner?.dismiss(true)
                        Toast.makeText(context, R.string.de_no_text_recognized, Toast.LENGTH_SHORT).show()
                    } else {
                        runner?.dismiss(false, recognizeText)
                        showTextConversionPanel(recognizeText)
                    }
                }
            }
        }
    }

    internal fun dataCopiedCallback(type: Int) {
        when (type) {
            1, 2 -> {
                // 调用复制接口
                onSelectorCopied()
            }
            3 -> {
                // 调用剪切接口
                onSelectorCut()
            }
        }
        // The selection is finished after 200ms for every type, including ones that are neither
        // copied nor cut.
        handler.postDelayed({
            inkFunc?.selectEditFunc?.finishSelect(true)
        }, 200)
    }

    internal val handler = Handler(Looper.getMainLooper())
    private fun delayGestureEndAction(paintView: GalnoliaStylusImplement) {
        AppLogger.PAINT.d(TAG, "scrollFromGestureEnd delayGestureEnd")
        paintView.scrollFromGestureEnd()
    }

    private fun destroyInkFunc() {
        synchronized(inkFuncLock) {
            // The field is cleared first, under the lock, so code holding the same lock never
            // reaches an engine that is being destroyed.
            val tmpEngine = inkFunc
            if (tmpEngine != null) {
                inkFunc = null

                // Listeners are detached before destroy() so no callbacks reach this object during
                // teardown.
                tmpEngine.setInkEditListener(null)
                tmpEngine.setInkSelectListener(null)
                tmpEngine.setInkWriteListener(null)
                tmpEngine.setCanvasChangedListener(null)

                tmpEngine.setShapeRecognizeListener(null)
                tmpEngine.setFingerTouchListener(null)

                tmpEngine.setISpannedEditModel(null)

                tmpEngine.destroy()
            }
        }
    }

    private var runner: DelayDialogRunner? = null

    private var abilityType: Int = 0

    private val inkFuncLock = Any()
    private val unSupportCurveList: MutableList<IData> = mutableListOf()

    internal var visibleHeight: Int = 0
    internal var visibleWidth : Int = 0

    private fun getSelectPenProp(): PenProp? {
        if (originCurveList.isNotEmpty()) {
            val curve = originCurveList[0]
            // An alpha of 0 is treated as unset and replaced with 100.
            val alpha = if (curve.getAlpha() != 0) {
                curve.getAlpha()
            } else {
                100
            }
            return PenProp(curve.getPenType(), curve.getCurveColor(), curve.getCurveSaveWidth(), alpha)
        }
        return null
    }

    /**
     * Unknown ruler_type values fall back to DEFAULT.
     */
    private fun genRulerType(): RulerType = when(Constant.ruler_type) {
        0 -> {
            RulerType.DEFAULT
        }
        1 -> {
            RulerType.WAVY_RULER
        }
        2 -> {
            RulerType.LOOP_RULER
        }
        3 -> {
            RulerType.RIGHT_TRIANGLE_RULER
        }
        4 -> {
            RulerType.ISOSCELES_TRIANGLE_RULER
        }
        else -> {RulerType.DEFAULT}
    }

    private fun getCanvasOffset(): Float {
        val scale = getContentScale()
        var offsetY = 0f
        inkFunc?.canvasShowRect?.let { rect ->
            AppLogger.PAINT.d(TAG, "load_save getCanvasOffset: $rect,  visibleHeight: $visibleHeight")
            // rect.centerY() / scale 是 rect 中间位置在原始坐标系下的位置，减去半个可见高度即为画布的偏移量
            offsetY = (rect.centerY() / scale) - visibleHeight / 2
        }
        return  offsetY
    }

    private fun getDrawingRects(): MutableList<RectF> {
        var offsetY = 0f
        val scrollCurrent: Int = inkFunc?.engineConfigs?.getVerticalScrollCurrent() ?: 0
        val rectHeight = inkFunc?.contentRange?.bottom ?: 0f
        // Content height includes the extra save space, but once scrolling has started it never
        // exceeds the current scroll value.
        var contentHeight = round(rectHeight + PaintView.saveDrawingSpace).toInt()
        if (scrollCurrent > 0) {
            contentHeight = min(contentHeight, scrollCurrent)
        }
        val rectList = mutableListOf<RectF>()
        var pageBottom = mPaintHeight
        // Splits the content into pages of mPaintHeight. For example, height 1000 and content 2500
        // give 0..1000, 1000..2000 and 2000..2500. Content equal to the page height stays a single
        // page.
        if (contentHeight > pageBottom) {
            // 按画布高度分页，最后一页截止到内容底部
            while (pageBottom < contentHeight) {
                val pageBottomY = pageBottom.toFloat()
                rectList.add(RectF(0f, offsetY, mPaintWidth.toFloat(), pageBottomY))
                pageBottom += mPaintHeight
                // The tail page is added only on the last pass. When content ends exactly on a
                // page boundary, this tail is a full page.
                if (pageBottom >= contentHeight) {
                    rectList.add(RectF(0f, pageBottomY, mPaintWidth.toFloat(), contentHeight.toFloat()))
                }
                offsetY = pageBottomY
            }
        } else {
            rectList.add(RectF(0f, 0f, mPaintWidth.toFloat(), contentHeight.toFloat()))
        }
        return rectList
    }

    private fun getSafeColor(): Pair<Int, Int> {
        val result = inkFunc?.selectEditFunc?.selectedDataColor
        return if (result != null) {
            AppLogger.PAINT.d(TAG, "getSelectedDataColor result: $result")
            result
        } else {
            // Used when no selection color is available; the second value matches the alpha
            // default used for pens.
            val defaultResult = Pair(-16777216, 100)
            AppLogger.PAINT.w(TAG, "Warning: color is null, using default")
            defaultResult
        }
    }
}
