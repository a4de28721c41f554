package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.view.GestureDetector
import android.view.Surface
import com.nearme.note.activity.richedit.RichEditListenerAdapter
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.galnolia.CanvasMode
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IEngineVerifyListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InitInfo
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ShapeRecognizeUtil
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {

    private var callSizeChange = false
    private var selectHandler: SelectHandler? = null
    private var recoOptHandler: RecoOptHandler? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private var shapeUtils: ShapeRecognizeUtil? = null
    private val engineConfigs = EngineConfigs()
    private val wavyRulerConfig: WavyRulerConfig = WavyRulerConfig(false, 1f)
    private lateinit var isDestroyed: AtomicBoolean
    private var saveBitmapCountdown: CountDownLatch? = null
    private var initPen: PenProp? = null
    private var viewModel: ProxyViewModel? = null
    private var spanEditModel: ISpannedEditModel? = null
    private var canvasRendRectManager: CanvasRendRectManager? = null

    private var initInfo: InitInfo? = null
    private var rulerOperator: IRulerOperator? = null
    private var noteEngine: INoteEngine? = null
    private var visibleHeight: Int = 0
    private var visibleWidth: Int = 0

    private var mTempScaleValue = -1f
    private var lastDoScaleValue = 0f

    override fun undo() {
        // isDestroyed is lateinit, so calling this before it is assigned throws instead of
        // logging.
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e(TAG, "undo: view model is null")
            return
        }
        AppLogger.PAINT.d(TAG, "undo")
        // While span text is being edited, undo goes to the span model first. Only when it has
        // nothing to undo is the selection finished and the engine's edit history undone.
        if (selectHandler?.isSpannedEditing() == true && spanEditModel?.canUndo() == true) {
            spanEditModel?.undo()
            return
        }
        selectHandler?.finishSelect(true)
        viewModel?.getEditModel()?.undo()
    }

    override fun updateScale() {
        doScrollScaleEnd()
    }

    override fun updateScaleInfo(scaleInfo: ScaleInfo?) {
        AppLogger.PAINT.d(TAG, "updateScaleInfo: $scaleInfo")
        if (viewModel == null || isDestroyed.get()) {
            callSizeChange = false
            AppLogger.PAINT.d(TAG, "updateScaleInfo: view model empty or destroyed")
            return
        }
        scrollScaleHandler?.run {
            // The size-change flag is handed over before the scale info is applied, so the handler
            // can tell a resize-driven scroll from a user scroll. The flag is reset afterwards on
            // every path, including the early return.
            callScrollFromSizeChange(callSizeChange)
            updateScaleInfo(scaleInfo)
            this@InkModel.onScrollEnd()
        }
        callSizeChange = false
    }

    override fun waitForIdle(time: Int) {
        AppLogger.PAINT.d(TAG, "waitForIdle: $time")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.e(TAG, "waitForIdle: viewModel is null or isDestroyed")
            return
        }
        viewModel?.getEngine()?.waitForIdle(time)
    }

    override fun waitRendToBitmap() {
        // The content cache is cleared before waiting, so the render that releases the latch works
        // from fresh content.
        clearContentCache()
        if (saveBitmapCountdown != null) {
            AppLogger.PAINT.i(TAG, "wait RendToBitmap: wait")
            // The wait is capped at 2 seconds, so a latch that is never counted down delays the
            // caller by at most that long instead of blocking it forever.
            saveBitmapCountdown!!.await(2, TimeUnit.SECONDS)
        } else {
            AppLogger.PAINT.i(TAG, "wait RendToBitmap: it null")
        }
    }

    /**
     * 创建屏幕缓冲区
     *
     * @param surface
     */
    override fun createScreen(surface: Surface?, width: Int, height: Int, isSingleBuffer: Boolean): IScreen? {
        // Width and height are accepted but not used. The write model sizes the screen from the
        // surface.
        return viewModel?.getWriteModel()?.createScreen(surface, isSingleBuffer)
    }

    /**
     * 加载Bitmap缓冲区
     *
     * @param bitmaps bitmaps
     * @return iScreens
     */
    override fun createScreen(vararg bitmaps: Bitmap): Array<IScreen?>? {
        AppLogger.PAINT.d(TAG, "createScreen: " + bitmaps.size + " bitmaps")
        if (viewModel == null || isDestroyed.get()) {
            return null
        }
        // An empty vararg returns null, the same result as a missing or destroyed model, so
        // callers cannot tell the two cases apart.
        if (bitmaps.isEmpty()) return null
        val iScreens = viewModel?.getWriteModel()?.createScreen(*bitmaps)
        if (iScreens != null && iScreens.isNotEmpty()) {
            AppLogger.PAINT.d(TAG, "createScreen: -bitmap - iScreens " + iScreens[0].hashCode())
        }
        return iScreens
    }

    constructor() : super() {}

    private fun init(
        context: Context,
        layoutMode: LayoutMode,
        layerMode: LayerMode,
        useCustomCache: Boolean,
        groupId: Int,
        verifyListener: IEngineVerifyListener,
        attachmentCallback: IAttachmentCallback
    ) {
        // Engine-dependent handlers are bound only after the view model and engine exist. Handlers
        // that are still null are skipped silently through the safe calls.
        val model = ProxyViewModel(context, groupId, verifyListener)
        engineConfigs.layoutMode = layoutMode
        engineConfigs.setUseCustomCache(useCustomCache)
        noteEngine = model.getEngine()

        AppLogger.PAINT.e(TAG, "init noteEngine: ${noteEngine != null}")
        viewModel = model
        setBackgroundColor(Color.TRANSPARENT)

        noteEngine?.canvasOperator?.enableCustomRender(useCustomCache)

        model.getWriteModel()?.visible = true
        model.getEditModel()?.layerMode = layerMode
        model.getWriteModel()?.screenType = layoutMode.value
        model.getWriteModel()?.let { writeModel ->
            writeModel.setWriteListener(this)

            writeModel.setPenProp(engineConfigs.getCurveProp())
            for (attribute in engineConfigs.getWriteEffectMap().values) {
                // A missing effect entry aborts the rest of the setup
                if (attribute == null) return
                writeModel.setWriteEffect(attribute.penType, attribute.effectType, attribute.value)
            }
        }
        model.getEditModel()?.enableHistoryStep(true)
        model.getScaleModel()?.let {
            it.setUpdateCall { callDocSize, doScaleValue ->

                if (callDocSize) {
                    AppLogger.PAINT.d(TAG, "scaleModel call update")
                    // A document-size update resets both cached scale values to -1, which no real
                    // scale value matches. The next doScale callback therefore always counts as a
                    // change.
                    lastDoScaleValue = -1f
                    mTempScaleValue = -1f
                } else {
                    AppLogger.PAINT.d(
                        TAG,
                        "scaleModel call doScale: $lastDoScaleValue, $doScaleValue"
                    )
                    // A repeated doScale value leaves mTempScaleValue as it is. Only a new value,
                    // for example 1.0 then 1.5, clears it and records 1.5 as the last value.
                    if (doScaleValue != lastDoScaleValue) {
                        mTempScaleValue = -1f
                        lastDoScaleValue = doScaleValue
                    }
                }
            }
        }

        // Only the two infinite layouts set a canvas mode here. Any other layout keeps the
        // engine's default.
        if (layoutMode == LayoutMode.INFINITE_VERTICAL) {
            setCanvasMode(CanvasMode.VERTICAL.value)
        } else if (layoutMode == LayoutMode.INFINITE_REGIONAL) {
            setCanvasMode(CanvasMode.VIEW_PORT.value)
        }
        noteEngine?.canvasOperator?.enableEngineDrawRuler(
            initInfo != null && initInfo!!.enableEngineDrawRuler
        )
        model.getDataModel()?.setInkWriteListener(finalInkWriteListener)

        selectHandler?.bindNoteEngine(model)
        scrollScaleHandler?.bindEngine(model)
        rulerOperator = noteEngine?.rulerOperator
        noteEngine?.let { recoOptHandler?.bindEngine(it) }
        enableShapeRecognize(true)
        val util = ShapeRecognizeUtil(context)
        util.setShapeRecognizeParam(true)
        setShapeRecognizeListener(RichEditListenerAdapter(util, this))
        shapeUtils = util
        model.getEngine()?.editOperator?.setAddDataSelect(engineConfigs.addDataSelectParams)

        recoOptHandler?.enableCheckCoverData(false)
        rulerOperator?.wavyRulerConfig = wavyRulerConfig
        recoOptHandler?.enableBeautyCheckRect(true)
        enableEstimate(
            true,
            EstimateParams(
                GalnoliaStylusImplement.ESTIMATE_MINI_TRACE,
                GalnoliaStylusImplement.ESTIMATE_HISTORY_COUNT,
                GalnoliaStylusImplement.ESTIMATE_TIME, false
            )
        )
        enableSelectMode(
            engineConfigs.operatedModeType != OperatedModeType.WRITE_MODE
        )
        if (engineConfigs.isInputTextMode) {
            enableTextInputMode(true)
        }
        // This fountain-pen smoothing is set after the configured effect map, so it overrides any
        // map entry for the same pen and effect.
        setWriteEffect(PenType.PEN_FOUNTAIN, TouchEffectType.SMOOTH, 0.15f)
        // A pen set before the engine was ready is applied once here and then dropped, so a later
        // init does not reapply it.
        initPen?.let {
            setPenProp(it)
            initPen = null
        }
    }

    fun containsPoint(rect: RectF?, x: Float, y: Float): Boolean {
        // A null or empty rect does not limit the point, so this returns true rather than false.
        if (rect != null && !rect.isEmpty) {
            // A rect whose left is not less than its right, or whose top is not less than its
            // bottom, counts as invalid and contains no point.
            val isInner = rect.left >= rect.right || rect.top >= rect.bottom
            if (isInner) {
                AppLogger.PAINT.d(TAG, "containsPoint2: rect invalid")
                return false
            }
            // The edges are widened to whole pixels, with left and top floored and right and
            // bottom ceiled. For a rect from 10.4 to 20.2, x values from 10 to 21 count as inside.
            val ret = (x >= kotlin.math.floor(rect.left))
                    && (x <= kotlin.math.ceil(rect.right))
                    && (y >= kotlin.math.floor(rect.top))
                    && (y <= kotlin.math.ceil(rect.bottom))
            AppLogger.PAINT.d(TAG, "containsPoint2: $rect, [$x,$y] -> $ret")
            return ret
        }
        AppLogger.PAINT.d(TAG, "containsPoint2: rect null")
        return true
    }

    override fun addText(text: String, rectF: RectF, scale: Float) {
        TODO("Not yet implemented")
    }

    override fun addText(
        text: String,
        pointF: PointF,
        callback: TextOperationCallback?,
        status: Operation
    ) {
        // The text rect is derived from the anchor point and the current visible size. Before any
        // size is known, width and height are still 0.
        val value = SpanRectUtils.calculateSpanRect(
            InkSDK.application.applicationContext,
            canvasRendRectManager, visibleWidth, visibleHeight,
            text, pointF
        )
        addText(text, value, callback, status)
    }

    override fun addBitmap(filePath: String, contentRectF: RectF, isSelect: Boolean) {
        TODO("Not yet implemented")
    }

    override fun addBitmap(bitmapParams: MediaMetadataRetriever.BitmapParams) {
        TODO("Not yet implemented")
    }

    data class GalnoliaPaintState(
        var isChange: Boolean,
        var canRedo: Boolean,
        var canUndo: Boolean
    )

    companion object {
        private const val TAG = "InkModel"
    }
}
