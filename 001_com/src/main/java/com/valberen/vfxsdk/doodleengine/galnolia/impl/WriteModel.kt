/*
 * Adapts a ProxyViewModel's engine to the IWriteModel interface by forwarding canvas, touch and
 * ruler calls to its canvasOperator, touchOperator and rulerOperator. Each call goes through a
 * null-safe chain, so a call does nothing when there is no view model or engine. The class keeps
 * its own copies of the pen prop, eraser prop, operator mode, write mode type, layout mode and
 * visibility. onTouchEvent uses these copies to set up each pointer on ACTION_DOWN. As an
 * ICanvasOperateListener it passes engine callbacks on to the IWriteListener given to
 * setWriteListener, and it also has helpers that filter cached bitmaps by area and draw them
 * flipped.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteModel
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.mode.WriteModeType
import com.valberen.vfxsdk.doodleengine.galnolia.param.BitmapIndex
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.GridStyle
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperateListener
import com.galnolia.penengine.sdk.operate.canvas.IScreen
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
import com.galnolia.penengine.sdk.operate.ruler.CustomRuler
import com.galnolia.penengine.sdk.operate.ruler.ICustomRulerListener
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * Works as the command side toward the engine and also as the engine's callback listener; both
 * sides reach the engine only through viewModel.
 */
class WriteModel(viewModel: ProxyViewModel?) :
    IWriteModel,
    ICanvasOperateListener {

    init {
        AppLogger.PAINT.d(TAG, "WriteModel: init ")
    }

    /**
     * Nullable on purpose: after destroy sets it to null, every forwarding call does nothing,
     * isEmpty returns true and onTouchEvent returns false.
     */
    private var viewModel: ProxyViewModel? = viewModel

    /**
     * Groups cached bitmaps by cache type, then by integer key. getBitmapList only reads it, and
     * the concurrent maps let that iteration run alongside writes without throwing.
     */
    private val cacheMap = ConcurrentHashMap<CustomCacheType, ConcurrentHashMap<Int, BitmapIndex>>()
    private val paint: Paint
    private var listener: IWriteListener? = null

    /**
     * Gates input. onTouchEvent forwards events only while this equals NOTE_WRITE, so null or any
     * other type makes every touch return false.
     */
    private var writeModeType: WriteModeType? = WriteModeType.NOTE_WRITE
    /**
     * The global mode, stored in normalized form. onTouchEvent copies it onto each pointer at
     * ACTION_DOWN, so a change takes effect from the next stroke.
     */
    private var operatorMode: OperatorMode = OperatorMode.WRITE_MODE
    /**
     * Set only by the single-argument setPenProp. While it is null, onTouchEvent rejects every
     * event, so a pen prop must be set before touches are handled.
     */
    private var curveProp: PenProp? = null
    /**
     * Holds the eraser prop unscaled. setDeleteProp scales a fresh copy each time, so repeated
     * calls never compound the canvas scale.
     */
    private var deleteProp: DeleteProp? = null
    /**
     * Time of the last accepted single-stream move in openAcceleratePoint; 0 means no move has
     * been accepted yet, so the first one always passes.
     */
    private var lastPointTime: Long = 0
    /**
     * Same role as lastPointTime, but for multiWritePointFilter, so the two throttles do not
     * affect each other.
     */
    private var lastPointTimeMulti: Long = 0

    // 屏幕类型，-1 为未设置
    private var layoutMode = -1
    /**
     * Mirrors the last value passed to setVisible; the engine is not queried.
     */
    private var isVisible = false

    init {
        paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.RED
        paint.textSize = 16f
    }


    /**
     * Draws each entry at its rect's top-left corner, flipped vertically about the bitmap's own
     * centre. Example: a 100x40 bitmap with rect (10,20,…) scales by (1,-1) around (50,20), so row
     * 0 lands at y=40 and row 40 at y=0, inside the same box at (10,20) but upside down.
     */
    private fun drawBitmapList(bitmapList: List<BitmapIndex>, canvas: Canvas) {
        val size = bitmapList.size
        for (i in 0 until size) {
            val index = bitmapList[i]
            if (index == null) {
                continue
            }
            val bitmap = index.bitmap
            val rectF = index.rect
            val matrix = Matrix()
            // save and restore wrap each bitmap so that its translate and flip do not build up on
            // the transforms of the next bitmap.
            canvas.save()
            canvas.translate(rectF.left, rectF.top)
            val pivotX = bitmap.width / 2f
            val pivotY = bitmap.height / 2f
            matrix.postScale(1f, -1f, pivotX, pivotY)
            canvas.concat(matrix)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            canvas.restore()
        }
    }

    /**
     * Returns an empty list when the type is not in layerSet or has no map. Otherwise it returns
     * every entry whose rect overlaps rectF; RectF.intersects is strict, so rects that only touch
     * at an edge are left out.
     */
    private fun getBitmapList(
        type: CustomCacheType,
        rectF: RectF,
        layerSet: Set<CustomCacheType>,
    ): MutableList<BitmapIndex> {
        val list = mutableListOf<BitmapIndex>()
        if (!layerSet.contains(type)) {
            return list
        }
        val map = cacheMap[type] ?: return list
        // The list follows ConcurrentHashMap iteration order, which is unspecified, so bitmaps
        // that overlap have no fixed drawing order.
        for (entry in map) {
            val hit = RectF.intersects(entry.value.rect, rectF)
            if (hit) {
                list.add(entry.value)
            }
        }
        return list
    }

    /**
     * Filters one layer's cache against the dirty rect, then draws the hits. The log shows how
     * many bitmaps matched for layerName.
     */
    private fun drawLayer(
        canvas: Canvas,
        rectF: RectF,
        layerSet: Set<CustomCacheType>,
        cacheType: CustomCacheType,
        layerName: String,
    ) {
        val list = getBitmapList(cacheType, rectF, layerSet)
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "onDraw $layerName size:${list.size}")
        drawBitmapList(list, canvas)
    }

    private val maxCount = 3

    /**
     * Returns true when the caller should drop this move. It only applies to ACTION_MOVE with
     * three or more pointers, using a window of 8 + 8 * pointerCount ms. Example: with 3 fingers,
     * moves within 32 ms of the last accepted one are dropped. Dropped moves do not reset the
     * timestamp.
     */
    private fun multiWritePointFilter(event: MotionEvent): Boolean {
        // 多点写字点对点过滤，每个手指默认间隔8毫秒处理一个点
        if (event.action == MotionEvent.ACTION_MOVE && event.pointerCount > 2) {
            if (lastPointTimeMulti != 0L) {
                // 8为每个手指间隔
                if (System.currentTimeMillis() - lastPointTimeMulti < 8 + event.pointerCount * 8) {
                    return true
                }
            }
            lastPointTimeMulti = System.currentTimeMillis()
        }
        return false
    }

    /**
     * Works on a copy of the application's display metrics and returns the smaller of xdpi and
     * ydpi; for example, 401.5 and 403.4 give 401.5.
     */
    private fun getDeviceDpi(): Float {
        val dm = DisplayMetrics()
        dm.setTo(InkSDK.application.resources.displayMetrics)
        val xdpi = dm.xdpi
        val ydpi = dm.ydpi
        val dpi = min(xdpi.toDouble(), ydpi.toDouble()).toFloat()
        return dpi
    }

    /**
     * Applies the eraser settings to touch id 0.
     */
    override fun setDeleteProp(deleteProp: DeleteProp) {
        setDeleteProp(deleteProp, 0)
    }

    /**
     * Returns before storing anything when there is no engine. Otherwise it keeps the unscaled
     * prop and scales a copy by the canvas scale. Example: at scale 1.5, radius 10 becomes 15 and
     * size (20,30) becomes (30,45). Without scale info the copy is passed on unchanged.
     */
    override fun setDeleteProp(deleteProp: DeleteProp, touchId: Int) {
        val engine = viewModel?.getEngine() ?: return
        this.deleteProp = deleteProp
        // 橡皮尺寸按画布缩放比例换算
        val prop = DeleteProp(deleteProp)
        val canvasScaleInfo = engine.canvasOperator?.canvasScaleInfo
        if (canvasScaleInfo != null) {
            prop.eraserRadius = prop.eraserRadius * canvasScaleInfo.scale
            val eraserSize = prop.eraserSize
            if (eraserSize != null) {
                val scale = canvasScaleInfo.scale
                prop.eraserSize = PointF(eraserSize.x * scale, eraserSize.y * scale)
            }
        }
        engine.touchOperator.setDeleteProp(prop, touchId)
    }

    /**
     * Normalizes the mode through its int value, and the stored result is what onTouchEvent later
     * applies at ACTION_DOWN.
     */
    override fun setOperatorMode(operatorMode: OperatorMode) {
        this.operatorMode = OperatorMode.getOperatorMode(operatorMode.value)
        viewModel?.getEngine()?.touchOperator?.setOperatorMode(this.operatorMode)
    }

    /**
     * Only forwards; the stored operatorMode is unchanged, so the next ACTION_DOWN in onTouchEvent
     * sets that pointer back to the global mode.
     */
    override fun setOperatorMode(operatorMode: OperatorMode, touchId: Int) {
        viewModel?.getEngine()?.touchOperator?.setOperatorMode(operatorMode, touchId)
    }

    /**
     * Makes no engine call; it only changes the gate checked in onTouchEvent.
     */
    override fun setWriteModeType(writeModeType: WriteModeType?) {
        this.writeModeType = writeModeType
    }

    override fun getWriteModeType(): WriteModeType? {
        return writeModeType
    }

    override fun setWriteListener(writeListener: IWriteListener?) {
        listener = writeListener
    }

    fun getListener(): IWriteListener? {
        return listener
    }

    override fun setBgColor(color: Int) {
        viewModel?.getEngine()?.canvasOperator?.setBgColor(color)
    }

    override fun setBgGridStyle(color: Int, lineSize: Float, gridStyle: GridStyle) {
        if (gridStyle == null) return
        // Passes the enum's int value with a fixed point size of 6, point interval of 60 and line
        // interval of 140; use setBgNetGrid to choose these.
        viewModel?.getEngine()?.canvasOperator
            ?.setBgNetGrid(gridStyle.value, lineSize, color, 6f, 60f, 140f)
    }

    override fun setBgNetGrid(
        gridStyle: Int,
        lineWidth: Float,
        color: Int,
        pointSize: Float,
        pointInterval: Float,
        lineInterval: Float,
    ) {
        viewModel?.getEngine()?.canvasOperator
            ?.setBgNetGrid(gridStyle, lineWidth, color, pointSize, pointInterval, lineInterval)
    }

    override fun setBgBlankSpaceColor(color: Int) {
        viewModel?.getEngine()?.canvasOperator?.setBgBlankSpaceColor(color)
    }

    override fun setBgBitmap(bitmap: Bitmap) {
        viewModel?.getEngine()?.canvasOperator
            ?.setBgBitmap(bitmap, true)
    }

    override fun forceRedraw() {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "forceRedraw")
        viewModel?.getEngine()?.canvasOperator?.forceRedraw()
    }

    override fun forceRedrawText() {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "forceRedrawText")
        viewModel?.getEngine()?.canvasOperator?.forceRedrawText()
    }

    override fun genRulerCursorLine(ruler: CustomRuler) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "genRulerCursorLine: $ruler")
        viewModel?.getEngine()?.rulerOperator?.genRulerCursorLine(ruler)
    }

    override fun setCustomRuler(ruler: CustomRuler) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "setCustomRuler: $ruler")
        viewModel?.getEngine()?.rulerOperator?.setCustomRuler(ruler)
    }

    override fun setDarkMode(darkModeMenu: DarkModeMenu?) {
        viewModel?.getEngine()?.canvasOperator?.setDarkMode(darkModeMenu)
    }

    override fun setTextTransformColor(color: IntArray, transformColor: IntArray) {
        AppLogger.PAINT.d(
            TAG + viewModel?.logTag,
            "setTextTransformColor: " + color.contentToString() + ", " + transformColor.contentToString(),
        )
        viewModel?.getEngine()?.canvasOperator?.setTextTransformColor(color, transformColor)
    }

    override fun setColorWheelTransformColor(
        needColorWheelAdapte: Boolean,
        colorWheels: IntArray?,
        newColors: IntArray?,
    ) {
        AppLogger.PAINT.d(
            TAG + viewModel?.logTag,
            "setColorWheelTransformColor: $needColorWheelAdapte",
        )
        viewModel?.getEngine()?.canvasOperator
            ?.setColorWheelTransformColor(needColorWheelAdapte, colorWheels, newColors)
    }

    override fun enableCanvasBlend(enable: Boolean) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "enableCanvasBlend: $enable")
        viewModel?.getEngine()?.canvasOperator?.enableCanvasBlend(enable)
    }

    override fun setTransformColor(color: IntArray, transformColor: IntArray) {
        viewModel?.getEngine()?.canvasOperator?.setTransformColor(color, transformColor)
    }

    /**
     * Updates both the cached prop that onTouchEvent applies per pointer and the engine's default
     * prop.
     */
    override fun setPenProp(prop: PenProp) {
        curveProp = prop
        viewModel?.getEngine()?.touchOperator?.setPenProp(prop)
    }

    /**
     * Forwards to one touch id without changing curveProp, so the next ACTION_DOWN through
     * onTouchEvent replaces it with the cached prop.
     */
    override fun setPenProp(prop: PenProp, touchId: Int) {
        viewModel?.getEngine()?.touchOperator?.setPenProp(prop, touchId)
    }

    /**
     * Returns the cached mode, which per-touch overrides never change.
     */
    override fun getOperatorMode(): OperatorMode {
        return operatorMode
    }

    fun getPenProp(): PenProp? {
        return curveProp
    }

    fun getDeleteProp(): DeleteProp? {
        return deleteProp
    }

    /**
     * Cancels only when a ruler operator exists and reports itself enabled; otherwise the call
     * does nothing.
     */
    override fun onRulerCancel(touchId: Int) {
        val engine = viewModel?.getEngine() ?: return
        val rulerOperator = engine.rulerOperator ?: return
        if (!rulerOperator.isEnable()) return
        rulerOperator.onCancel(touchId)
    }

    override fun onCancel() {
        viewModel?.getEngine()?.touchOperator?.onCancel()
    }

    override fun onCancel(touchId: Int) {
        viewModel?.getEngine()?.touchOperator?.onCancel(touchId)
    }

    /**
     * 按下时按当前模式设置笔或橡皮属性，再把事件交给引擎处理
     */
    fun onTouchEvent(event: KspMotionEvent, pointId: Int): Boolean {
        AppLogger.PAINT.d(
            TAG,
            "onTouchEvent: writeModeType:${writeModeType} operatorMode:${operatorMode} pen:${curveProp}",
        )

        // Checked before the engine lookup, so a missing pen prop rejects every event even when an
        // engine is present.
        if (curveProp == null) {
            AppLogger.PAINT.e(TAG, "onTouchEvent: curveProp is null")
            return false
        }
        val engine = viewModel?.getEngine()

        if (writeModeType == WriteModeType.NOTE_WRITE && engine != null) {
            // Settings are applied only when a stroke starts, so moves and ups use whatever was
            // set at their ACTION_DOWN. In eraser mode setDeleteProp scales by the canvas zoom at
            // that moment, and the size does not change mid-stroke.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // Modes other than write and eraser set nothing here, but the event is still
                // forwarded below.
                if (operatorMode == OperatorMode.WRITE_MODE) {
                    engine.touchOperator?.setOperatorMode(OperatorMode.WRITE_MODE, pointId)
                    engine.touchOperator?.setPenProp(curveProp, pointId)
                } else if (operatorMode == OperatorMode.ERASER_MODE) {
                    engine.touchOperator?.setOperatorMode(OperatorMode.ERASER_MODE, pointId)
                    deleteProp?.let {
                        setDeleteProp(it, pointId)
                    }
                }
                AppLogger.PAINT.d(
                    TAG + viewModel?.logTag,
                    "onTouchEvent operatorMode: $operatorMode",
                )
            }

            // True only when the touch operator exists and reports the event as consumed.
            return engine.touchOperator?.onTouchEvent(event) == true
        }

        return false
    }

    override fun onDraw(canvas: Canvas) {
        viewModel?.getEngine()?.canvasOperator?.onDraw(canvas)
    }

    /**
     * Ignores a null rect and a rect with all four sides at zero. Any other change goes to the
     * listener with 0L as its second value.
     */
    override fun onCanvasDataChanged(rectF: RectF?) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "onCanvasDataChanged: $rectF")
        rectF ?: return
        if (rectF.left == 0f
            && rectF.top == 0f
            && rectF.right == 0f
            && rectF.bottom == 0f
        ) {
            return
        }
        listener?.onCanvasDataChanged(rectF, 0L)
    }

    /**
     * Relays the writing status and touch id unchanged.
     */
    override fun OnWritingStatus(status: Int, touchid: Int) {
        listener?.onWritingStatus(status, touchid)
    }

    /**
     * Skips the engine call when the value repeats; -1 lets the first real value through. The
     * field is updated even when there is no engine, so repeating that value later will not reach
     * a new engine.
     */
    override fun setScreenType(layoutMode: Int) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "setScreenType: $layoutMode")
        if (layoutMode == this.layoutMode) {
            return
        }
        this.layoutMode = layoutMode
        viewModel?.getEngine()?.canvasOperator?.setScreenType(layoutMode)
    }

    override fun setVisible(visible: Boolean) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "setVisible: $visible")
        isVisible = visible
        viewModel?.getEngine()?.canvasOperator?.setVisible(visible)
    }

    override fun isVisible(): Boolean {
        return isVisible
    }

    override fun setIsPenOnly(onlyPen: Boolean) {
        viewModel?.getEngine()?.touchOperator?.setIsPenOnly(onlyPen)
    }

    override fun setVisibleSize(visibleWidth: Float, visibleHeight: Float) {
        AppLogger.PAINT.d(
            TAG + viewModel?.logTag,
            "setVisibleSize: $visibleWidth, $visibleHeight",
        )
        viewModel?.getEngine()?.canvasOperator?.setVisibleSize(visibleWidth, visibleHeight)
    }

    override fun onSetVisibleSizeFinish() {
        listener?.onSetVisibleSizeFinish()
    }

    override fun setVisibleOffset(x: Float, y: Float) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "setVisibleOffset: $x, $y")
        viewModel?.getEngine()?.canvasOperator?.setVisibleOffset(x, y)
    }

    override fun setOnCustomRulerListener(rulerListener: ICustomRulerListener) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "setOnCustomRulerListener: $rulerListener")
        viewModel?.getEngine()?.rulerOperator?.setOnCustomRulerListener(rulerListener)
    }

    override fun setViewPort(rectF: RectF) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "setViewPort: $rectF")
        viewModel?.getEngine()?.canvasOperator?.setViewPort(rectF)
    }

    /**
     * Forwards the area and screen infos in one call.
     */
    override fun rendToScreen(rectF: RectF, vararg info: ScreenInfo) {
        viewModel?.getEngine()?.canvasOperator?.rendToScreen(rectF, *info)
    }

    /**
     * Each createScreen overload returns null when there is no engine or canvas operator.
     */
    override fun createScreen(surface: Surface, width: Int, height: Int, isSingleBuffer: Boolean): IScreen? {
        return viewModel?.getEngine()?.canvasOperator?.createScreen(surface, width, height, isSingleBuffer)
    }

    override fun createScreen(vararg bitmaps: Bitmap): Array<IScreen>? {
        return viewModel?.getEngine()?.canvasOperator?.createScreen(*bitmaps)
    }

    override fun createScreen(surface: Surface, isSingleBuffer: Boolean): IScreen? {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "createScreen: $isSingleBuffer")
        return viewModel?.getEngine()?.canvasOperator?.createScreen(surface, isSingleBuffer)
    }

    override fun setOffsetOrientation(offsetOrientation: Float) {
        viewModel?.getEngine()?.touchOperator?.setOffsetOrientation(offsetOrientation)
    }

    override fun modifyPencilStyle(isEnable: Boolean) {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "modifyPencilStyle $isEnable")
        // Passes the SDK-wide pen size scale map together with the flag.
        viewModel?.getEngine()?.touchOperator?.enablePenSizeScale(
            isEnable,
            InkSDK.mapPenSizeScale,
        )
    }

    override fun OnCanvasHandleFinish() {
        AppLogger.PAINT.d(TAG + viewModel?.logTag, "OnCanvasHandleFinish: ")
        listener?.onCanvasHandleFinish()
    }

    override fun setWriteEffect(
        penType: PenType,
        touchEffectType: TouchEffectType,
        effectValue: Float,
    ) {
        viewModel?.getEngine()?.touchOperator?.setWriteEffect(
            penType,
            touchEffectType,
            effectValue,
        )
    }

    override fun enableHistoryPoint(enable: Boolean) {
        viewModel?.getEngine()?.touchOperator?.enableHistoryPoint(enable)
    }

    override fun enablePassivePenRecognitionModel(enable: Boolean) {
        viewModel?.getEngine()?.touchOperator?.enablePassivePenRecognitionModel(
            enable,
        )
    }

    override fun startRecognizeMode() {
        viewModel?.getEngine()?.touchOperator?.startRecognizeMode()
    }

    override fun endRecognizeMode() {
        viewModel?.getEngine()?.touchOperator?.endRecognizeMode()
    }

    /**
     * Returns an empty list when there is no engine or touch operator, never null.
     */
    override fun getRecognizeData(): List<IData> {
        return viewModel?.getEngine()?.touchOperator?.recognizeData ?: listOf()
    }

    /**
     * Intentionally empty: the batch-finish callback is not passed on to the listener.
     */
    override fun OnBatchModeFinish() {
    }

    /**
     * On ACTION_DOWN it asks the view for unbuffered dispatch, so moves arrive as they happen. On
     * ACTION_MOVE, returning true means drop: an accepted move at t=100 drops t=105 (5 < 8) and
     * accepts t=108. Other actions always return false.
     */
    override fun openAcceleratePoint(view: View, event: MotionEvent): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            view.requestUnbufferedDispatch(event)
        }
        if (event != null && event.action == MotionEvent.ACTION_MOVE) {
            if (lastPointTime != 0L) {
                val spaceTime: Long = 8
                if (System.currentTimeMillis() - lastPointTime < spaceTime) {
                    return true
                }
            }
            lastPointTime = System.currentTimeMillis()
        }
        return false
    }

    /**
     * Releases only the view model; the listener and cached props remain.
     */
    fun destroy() {
        viewModel = null
    }

    override fun startPreviewBitmap() {
        viewModel?.getEngine()?.canvasOperator?.startPreviewBitmap()
    }

    override fun endPreviewBitmap() {
        viewModel?.getEngine()?.canvasOperator?.endPreviewBitmap()
    }

    /**
     * Returns true when there is no engine, so a destroyed model counts as empty.
     */
    override fun isEmpty(): Boolean {
        return viewModel?.getEngine()?.canvasOperator?.isEmpty() ?: true
    }

    /**
     * The last argument is true only for marker and highlighter pens, matched against the enum's
     * int value.
     */
    override fun initPreviewBitmap(prop: PenProp, bitmap: Bitmap) {
        viewModel?.getEngine()?.canvasOperator?.initPreviewBitmap(
            prop,
            bitmap,
            prop?.penType == PenType.PEN_MARK.value || prop?.penType == PenType.PEN_HIGHLIGHTER.value,
        )
    }

    override fun startRendToBitmap() {
        viewModel?.getEngine()?.canvasOperator?.startRendToBitmap()
    }

    /**
     * Does nothing without an engine. The area rect is cut to integers by toInt, which truncates
     * toward zero: (10.7, 0.9, 99.9, 50.2) becomes (10, 0, 99, 50), so the right and bottom edges
     * can shrink by almost a pixel.
     */
    override fun rendToBitmap(
        bitmap: Bitmap,
        canvasRect: RectF,
        areaRect: RectF,
        mode: MixedMode,
        isBg: Boolean,
    ) {
        val engine = viewModel?.getEngine() ?: return
        val intRect =
            Rect(
                areaRect.left.toInt(),
                areaRect.top.toInt(),
                areaRect.right.toInt(),
                areaRect.bottom.toInt(),
            )
        engine.canvasOperator?.rendToBitmap(bitmap, canvasRect, intRect, mode, isBg)
    }

    override fun endRendToBitmap() {
        viewModel?.getEngine()?.canvasOperator?.endRendToBitmap()
    }

    companion object {
        /**
         * Most log calls append the view model's logTag to this tag so that separate instances can
         * be told apart.
         */
        private const val TAG = "WriteModel"
    }
}
