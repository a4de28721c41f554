package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Surface
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.impl.ShapeModel
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ShapeRecognizeUtil
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.LayerEffectStyle
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InkModel(context: Context?) : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {

    private var noteEngine: INoteEngine? = null
    private var viewModel: ProxyViewModel? = null

    private var rulerOperator: IRulerOperator? = null

    private val handler = Handler(Looper.getMainLooper())
    private val engineConfigs = EngineConfigs()

    private var visibleWidth = 0
    private var visibleHeight = 0

    private var isDestroyed = AtomicBoolean()
    private var initAndVisibleSizeFinished = false
    private val waitReset = AtomicBoolean()

    private var enableScaleMode = false

    private val isCanvasHandleBusy = AtomicBoolean()
    private val updateScaleCount = AtomicInteger()

    private var spanEditModel: ISpannedEditModel? = null
    private var shapeModel: ShapeModel? = null
    private var selectHandler: SelectHandler? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private var shapeUtils: ShapeRecognizeUtil? = null

    private var isScaling = false
    private var canvasRendRectManager: CanvasRendRectManager? = null

    private var mixturePath: String? = ""

    // A missing or empty rect counts as containing every point
    fun containsPoint(rect: RectF?, point: PointF): Boolean {
        if (rect == null || rect.isEmpty) {
            AppLogger.PAINT.d(TAG, "containsPoint1: rect null")
            return true
        }
        // A rect with left >= right or top >= bottom reports false, unlike the null or empty case
        // above, which reports true.
        if (rect.left >= rect.right || rect.top >= rect.bottom) {
            AppLogger.PAINT.d(TAG, "containsPoint1: rect invalid")
            return false
        }
        // Bounds are widened outward to whole pixels, so a point just past a fractional edge still
        // counts as inside; for example, with right = 10.3 the check accepts x up to 11.
        val result = point.x >= Math.floor(rect.left.toDouble()).toFloat() &&
                point.x <= Math.ceil(rect.right.toDouble()).toFloat() &&
                point.y >= Math.floor(rect.top.toDouble()).toFloat() &&
                point.y <= Math.ceil(rect.bottom.toDouble()).toFloat()
        AppLogger.PAINT.d(TAG, "containsPoint1: $rect, $point -> $result")
        return result
    }


    override fun createScreen(surface: Surface?, isSingleBuffer: Boolean): IScreen? {
        return viewModel?.writeModel?.createScreen(surface, isSingleBuffer)
    }


    override fun destroy() {
        AppLogger.PAINT.d(TAG, "destroy")
        // This flag is cleared and isDestroyed is set before anything is released, so calls
        // arriving during teardown return early instead of touching handlers that are being freed.
        setInitAndVisibleSizeFinished(false)
        isDestroyed.set(true)
        waitReset.set(false)
        // The scale listener is detached before stopping the fling and clearing the scale, so
        // those steps send no callbacks into a model that is shutting down.
        scrollScaleHandler?.setCanvasScaleListener(null)
        scrollScaleHandler?.stopFling()
        scrollScaleHandler?.clearScale()
        scrollScaleHandler?.release()
        scrollScaleHandler = null

        unBindEditor()
        mixturePath = ""

        selectHandler?.release()
        selectHandler = null

        spanEditModel?.setSpannedEditListener(null)

        // Pending main-thread callbacks are dropped so that none of them runs after the handlers
        // below are set to null.
        handler.removeCallbacksAndMessages(null)
        shapeModel?.apply {
            setInkEditListener(null)
            this@InkModel.shapeModel = null
        }

        // Listener removal and viewModel teardown are wrapped so that a failure here is only
        // logged and does not abort destroy. Any steps after the failing call are skipped.
        runCatching {
            setShapeRecognizeListener(null)
            shapeUtils?.close()

            viewModel?.dataModel?.setInkWriteListener(null)
            viewModel?.writeModel?.setWriteListener(null)
            viewModel?.dataModel?.setIDataListener(null)
            viewModel?.engine?.let { it.dataAccess.setDataAccessListener(null) }
            viewModel?.destroy()
        }.onFailure {
            AppLogger.PAINT.w(TAG, "destroy: ${it.message}")
        }
    }

    override fun destroyEngineData(dataP: Long) {
        TODO("Not yet implemented")
    }


    override fun doPointSelect(x: Float, y: Float) {
        viewModel?.engine?.editOperator?.doPointSelect(x, y)
    }

    override fun doScale(scaleInfo: ScaleInfo) {
        if (viewModel == null || isDestroyed.get()) {
            return
        }

        // The first scale step after a scale end switches to scaling mode, so the select handler
        // is told only once per gesture.
        if (!isScaling) {
            isScaling = true
            selectHandler?.setIsScaling(true)
            AppLogger.PAINT.d(TAG, "doScale: isScaling -> true")
        }
        scrollScaleHandler?.changeScale(scaleInfo.scale)
        viewModel?.scaleModel?.doScale(scaleInfo)
    }

    override fun doScroll(dx: Float, dy: Float) {
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        viewModel?.writeModel?.setVisibleOffset(dx, dy)
    }

    override fun doScrollFromWeb(dy: Float) {
        scrollScaleHandler?.doScrollFromWeb(dy)
    }

    override fun doScrollScaleEnd() {
        AppLogger.PAINT.d(TAG, "doScrollScaleEnd")

        if (viewModel == null || isDestroyed.get()) {
            return
        }
        // Each scroll or scale end increments this counter and marks the canvas handler busy
        // before the scale is committed, so later code can tell how many updates are still
        // pending.
        val count = updateScaleCount.addAndGet(1)
        AppLogger.PAINT.d(TAG, "doScrollScaleEnd: updateScaleCount ->count $count")

        isCanvasHandleBusy.set(true)
        exitScale()
        viewModel?.scaleModel?.updateScale()
    }

    override fun enableEstimate(enable: Boolean, params: EstimateParams?) {
        AppLogger.PAINT.d(TAG, "enableEstimate: $enable, $params")

        // Settings are always written to engineConfigs first, even with no engine yet, so they are
        // kept when the engine is not ready. Only the live engine call is skipped.
        engineConfigs.setEnableEstimate(enable)
        // A null params value keeps the previously stored estimate params rather than clearing
        // them.
        if (params != null) {
            engineConfigs.setEstimateParams(params)
        }

        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "enableEstimate: view model empty or destroyed")
            return
        }

        if (viewModel?.engine != null) {
            viewModel?.engine?.touchOperator?.enableEstimate(enable, params)
        }
    }

    override fun enableHighLightLineMode(enable: Boolean) {
        engineConfigs.setEnableHighLightLineMode(enable)
        if (viewModel == null || isDestroyed.get()) {
            return
        }

        viewModel?.engine?.touchOperator?.enableHighLightLineMode(enable)
    }

    override fun enableInsertShapeMode(enable: Boolean, shapeParam: ShapeParam) {
        AppLogger.PAINT.d(TAG, "enableInsertShapeMode: $enable, $shapeParam")

        // Shape insertion always leaves select mode. Enabling it also forces the operator into
        // write mode.
        enableSelectMode(false)
        if (enable) {
            engineConfigs.setOperatorMode(OperatorMode.WRITE_MODE)
        }
        engineConfigs.setShapeMode(enable)
        engineConfigs.setShapeParam(shapeParam)
        shapeModel?.enableShapeMode(enable, shapeParam.shapeId)
    }

    override fun enablePenOnlyMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enablePenOnlyMode: $enable")
        engineConfigs.setEnablePenOnly(enable)

        if (viewModel == null) {
            AppLogger.PAINT.d(TAG, "enablePenOnlyMode: view model empty")
            return
        }
    }

    override fun enableRulerMode(enable: Boolean, rulerType: RulerType) {
        AppLogger.PAINT.d(TAG, "enableRulerMode: $enable, $rulerType")

        // The ruler settings are stored first, even when the engine is missing or destroyed, so
        // they can still be read later.
        engineConfigs.setEnableRuler(enable)
        engineConfigs.setRulerType(rulerType)

        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "enableRulerMode: view model empty or destroyed")
            return
        }

        val rendRect = canvasRendRectManager?.rendRect
        if (!enable) {
            rulerOperator?.enableRuler(enable, rulerType)
            return
        }
        // Enabling the ruler needs the visible size, which is only known after init. Disabling is
        // handled above and does not depend on it.
        if (!initAndVisibleSizeFinished) {
            AppLogger.PAINT.d(TAG, "enableRulerMode: skip enable ruler, initFinishFlag is false")
            return
        }
        AppLogger.PAINT.d(TAG, "enableRulerMode: $visibleWidth ${rendRect?.width()}")

        val initPoint: PointF
        // Without a usable render rect, the ruler starts 120 px above the centre of the full
        // visible area; for a 1080x1920 view that is (540, 840).
        if (rendRect == null || rendRect.isEmpty) {
            val iniRect = RectF(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
            initPoint = PointF(iniRect.centerX(), iniRect.centerY() - 120)
        } else {
            // The render rect is clipped to the visible area before taking its centre. That way
            // the ruler starts on screen even when the canvas extends past the view.
            val iniRect = RectF(rendRect)
            iniRect.intersect(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
            initPoint = PointF(iniRect.centerX(), iniRect.centerY() - 120)
        }

        rulerOperator?.apply {
            initPos = initPoint
            enableRuler(enable, rulerType)
            // The snap distance is 10 dp converted to pixels for the current display. For example,
            // it is 30 px at density 3.0.
            adsorbentSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f, InkSDK.application.resources.displayMetrics
            ).toInt()
        }
    }

    override fun enableScaleMode(enable: Boolean) {
        engineConfigs.setEnableScaleMode(enable)
        enableScaleMode = enable

        if (viewModel == null || isDestroyed.get()) {
            return
        }
        scrollScaleHandler?.stopFling()
    }

    override fun enableSelectAlphaMode(enable: Boolean, alpha: Int) {
        TODO("Not yet implemented")
    }

    override fun enableSelectLayerEffect(enable: Boolean, style: LayerEffectStyle?) {
        TODO("Not yet implemented")
    }

    override fun enableSelectMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableSelectMode: $enable")

        // The mode is stored before the engine check, so it is recorded even when there is no
        // viewModel or the model is destroyed.
        engineConfigs.setOperatedModeType(if (enable) OperatedModeType.SELECT_EDIT_MODE else OperatedModeType.WRITE_MODE)

        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.w(TAG, "enableSelectMode: view model empty or destroyed")
            return
        }

        selectHandler?.setSelectMode(enable)
        // Leaving select mode finishes any selection that is in progress before the engine's mode
        // is switched.
        if (!enable) {
            selectHandler?.finishSelect(true)
        }
        viewModel?.setOperatedModeType(engineConfigs.getOperatedModeType())
    }

    override fun enableSelectedContour(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableSelectedContour: $enable")
        engineConfigs.setEnableSelectedContour(enable)
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        viewModel?.engine?.editOperator?.enableSelectedContour(enable)
    }

    override fun enableShapeEdit(enable: Boolean) {
        engineConfigs.setEnableShapeEdit(enable)
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        AppLogger.PAINT.d(TAG, "enableShapeEdit: $enable")
        shapeModel?.enableShapeEdit(enable)
    }

    override fun enableShapeRecognize(enable: Boolean, params: ShapeRecognizeParams?) {
        engineConfigs.setEnableOneShape(enable)
        // When no params are given, the defaults are stored, so the engine always receives
        // non-null recognize params.
        if (params != null) {
            engineConfigs.setShapeRecognizeParams(params)
        } else {
            engineConfigs.setShapeRecognizeParams(getDefaultShapeRecognizeParams())
        }

        // Unlike most setters here, this only checks for a missing viewModel, not for destruction.
        if (viewModel == null) {
            AppLogger.PAINT.d(TAG, "enableShapeRecognize: view model empty")
            return
        }

        AppLogger.PAINT.d(
            TAG, "enableShapeRecognize: ${engineConfigs
                .getEnableOneShape()}, ${enableShapeRecognizeToStr(engineConfigs.getShapeRecognizeParams())}"
        )
        viewModel?.editModel?.enableShapeRecognize(
            engineConfigs
                .getEnableOneShape(), engineConfigs.getShapeRecognizeParams()
        )
    }

    override fun enableTextInputMode(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableTextInputMode: $enable")
        engineConfigs.setInputTextMode(enable)

        // Text input mode is handled through select mode, so enabling or disabling text input
        // always turns select mode on.
        enableSelectMode(true)
    }

    override fun endPreviewBitmap() {
        AppLogger.PAINT.d(TAG, "endPreviewBitmap: ")
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d(TAG, "endPreviewBitmap: view model empty or destroyed")
            return
        }

        viewModel?.writeModel?.endPreviewBitmap()
    }

    override fun endRendToBitmap() {
        TODO("Not yet implemented")
    }

    override fun endScrollFromWeb() {
        scrollScaleHandler?.endScrollFromWeb()
    }

    override fun engineCreated(): Boolean {
        // This reports true only once noteEngine has been assigned. It does not check whether the
        // engine was later destroyed.
        return noteEngine != null
    }

    companion object {
        private const val TAG = "InkModel"
    }
}
