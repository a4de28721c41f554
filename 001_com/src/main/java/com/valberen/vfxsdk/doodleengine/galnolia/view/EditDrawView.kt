/*
 * Draws eraser and selection feedback as a transparent, hardware-layered overlay, receiving engine
 * callbacks through IInkEditListener and passing state and drawing to an EraserViewMode and a
 * SelectViewModel. Most callbacks update one of those models and then request a redraw; onDraw
 * clips to visibleRectF and paints the eraser, then the selection, only while either has content.
 * A coroutine collects render-rect updates from the CanvasRendRectManager into the selection
 * model; it is cancelled on detach and relaunched on attach. Several callbacks post their work to
 * the main handler, so model updates and listener menu calls run on the UI thread in the order
 * they were posted.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.mode.EraserViewMode
import com.valberen.vfxsdk.doodleengine.galnolia.select.SelectViewModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.edit.PasteInfo
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag

import java.util.Arrays

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Overlay view whose optional render-rect manager is shared with its SelectViewModel and feeds the
 * render-rect collector.
 */
class EditDrawView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    val canvasRendRectManager: CanvasRendRectManager?
) : View(context, attrs, defStyleAttr), IInkEditListener {

    constructor(context: Context, attrs: AttributeSet, canvasRendRectManager: CanvasRendRectManager?) :
        this(context, attrs, 0, canvasRendRectManager)

    constructor(context: Context, canvasRendRectManager: CanvasRendRectManager?) :
        this(context, null, 0, canvasRendRectManager)

    /**
     * Passes no manager, so the render-rect collector returns at once and the selection model
     * receives no render-rect updates.
     */
    constructor(context: Context) : this(context, null, 0, null)

    /**
     * Clip rectangle for onDraw: set to the full view size on size change and reset, and narrowed
     * by non-empty rects from the select callbacks.
     */
    private val visibleRectF = RectF()
    private val selectViewModel: SelectViewModel = SelectViewModel(context, canvasRendRectManager)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var eraserViewMode: EraserViewMode = EraserViewMode(context)
    /**
     * Receives the reset and menu calls, always posted to the main thread.
     */
    var listener: EditDrawListener? = null
    /**
     * Last render rect applied, kept so the collector can drop updates whose edges did not change.
     */
    private val rendRect = RectF()
    private var callbackPair: Pair<Int, SelectRectF?> = Pair(0, null)
    private var rendRectJob: Job? = null

    interface EditDrawListener {
        fun reset()
        fun showSelectMenu(selectType: Int, selectRectF: SelectRectF)
        fun showPasteMenu(type: Int, x: Float, y: Float)
    }

    /**
     * Built lazily on the first onSelectedDraw that fades in a new selection.
     */
    private val showAnimation by lazy { createShowAnimation() }

    private var context: Context = context

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // Collection starts at construction, before the view is attached.
        rendRectJob = launchRendRectCollect()
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On first attach the job launched in init is still active, so no second collector starts;
        // after a detach cancelled it, a fresh one is launched.
        if (rendRectJob?.isActive != true) {
            rendRectJob = launchRendRectCollect()
        }
    }

    override fun onDetachedFromWindow() {
        rendRectJob?.cancel()
        super.onDetachedFromWindow()
    }

    // Collects render-rect updates while the view is attached, and skips collection when no
    // manager was given. The copy is updated only when an edge differs, so repeated equal
    // rects cause no redraw.
    private fun launchRendRectCollect(): Job {
        return MainScope().launch {
            val rectRect = canvasRendRectManager?.rectRectState ?: return@launch
            rectRect.collect {
                AppLogger.PAINT.d("SelectViewModel", "New rendRect received: $it")
                if (rendRect.left != it.left || rendRect.top != it.top || rendRect.right != it.right || rendRect.bottom != it.bottom) {
                    rendRect.set(it)
                    selectViewModel.updateRendRect(it)
                    // No redraw is needed when neither model has content, since onDraw would paint
                    // nothing.
                    if (needDrawOverlay()) {
                        refreshView()
                    }
                }
            }
        }
    }

    /**
     * Springs the view's alpha toward 1 (fully opaque) with no bounce and a response of 0.4, so
     * starting it from alpha 0 fades the overlay in.
     */
    private fun createShowAnimation(): COUISpringAnimation {
        val animation = COUISpringAnimation(this, COUIDynamicAnimation.ALPHA)
        animation.setSpring(
            COUISpringForce(1f)
                .setBounce(0f)
                .setResponse(0.4f)
        )
        return animation
    }

    /**
     * Gate for both drawing and render-rect redraws: true when the eraser or the selection model
     * has something to paint.
     */
    private fun needDrawOverlay() = eraserViewMode.hasDrawingContent() || selectViewModel.hasDrawingContent()

    private fun refreshView() {
        // invalidate may only be called on the UI thread, so off-thread callbacks use
        // postInvalidate instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!needDrawOverlay()) {
            return
        }

        canvas.save()
        // Limits eraser and selection drawing to the current visible area.
        canvas.clipRect(visibleRectF)

        eraserViewMode.onDraw(canvas)
        selectViewModel.onDraw(canvas)

        canvas.restore()
    }

    fun getSelectType() = selectViewModel.selectType

    override fun onAutoSelectByEngine(dataType: Int) {

    }

    val rotateIcon: RectF
        get() = selectViewModel.rotateIconRectF

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both the local clip and the selection model's visible rect are reset to the full view;
        // for example, a 1080×1920 view gives (0, 0, 1080, 1920).
        visibleRectF.set(0f, 0f, w.toFloat(), h.toFloat())
        selectViewModel.visibleRect.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onSelectEditDraw(
        selectActionType: Int,
        path: Path?,
        selectRectF: SelectRectF,
        visibleRectF: RectF?,
        centerPoint: PointF?
    ) {
        // A null or empty rect keeps the previous clip rather than clipping everything away.
        if (visibleRectF != null && !visibleRectF.isEmpty) {
            this.visibleRectF.set(visibleRectF)
        }
        selectViewModel.onSelectEditDraw(selectActionType, path, selectRectF, centerPoint)
        refreshView()
    }

    override fun onSelectedDraw(selectActionType: Int, selectRectF: SelectRectF, visibleRectF: RectF, showSelectMenu: Boolean) {
        AppLogger.PAINT.d(TAG, "onSelectedDraw: selectRectF:$selectRectF visibleRectF:$visibleRectF")
        if (!visibleRectF.isEmpty) {
            this.visibleRectF.set(visibleRectF)
        }
        // Read before the model update is posted, so it reflects the state before this call; a
        // selection that was not already drawn is hidden, then faded in after the menu is shown.
        val selectedDraw = selectViewModel.isSelectedDraw
        if (!selectedDraw) {
            // Hide until the show animation fades the view back in
            mainHandler.post { alpha = 0f }
        }
        mainHandler.post {
            selectViewModel.onSelectedDraw(selectActionType, selectRectF)
        }
        postInvalidate()
        mainHandler.post {
            listener?.showSelectMenu(selectActionType, selectRectF)
            if (!selectedDraw) {
                showAnimation.start()
            }
        }
    }

    override fun reset(finishSpan: Boolean) {
        // Restores the full-view clip; the eraser is cleared right away, while the selection reset
        // and the listener reset are queued on the main thread.
        visibleRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        eraserViewMode.reset()
        mainHandler.post { selectViewModel.reset(finishSpan) }
        postInvalidate()
        mainHandler.post { listener?.reset() }
    }

    override fun onEraserDraw(data: FloatArray, isCircle: Boolean) {
        eraserViewMode.onEraserDraw(data, isCircle)
        refreshView()
    }

    override fun onSelectPathDraw(path: Path) {
        // Logs the path as points approximated with a 0.1 error tolerance, a flat array of
        // (fraction, x, y) triples.
        AppLogger.PAINT.d(TAG, "onSelectPathDraw: ${Arrays.toString(path.approximate(0.1f))}")
        selectViewModel.onSelectPathDraw(path)
        refreshView()
    }

    /**
     * Only schedules a redraw on the main thread; no model state is cleared here.
     */
    fun clearHighLight() {
        mainHandler.post {
            invalidate()
        }
    }

    override fun onOutLineDraw(path: Path) {
        // Both the outline update and the redraw run on the main thread.
        mainHandler.post {
            selectViewModel.onOutLineDraw(path)
            refreshView()
        }
    }

    override fun onInsertShapeDraw(path: Path) {
        selectViewModel.onInsertShapeDraw(path)
        refreshView()
    }

    override fun onLassoChange(rectF: RectF?) {

    }

    override fun onDataCopied(type: Int, pasteInfo: PasteInfo) {

    }

    override fun checkSpannedEdit(spannedRect: SelectRectF?) {
    }

    override fun finishSpannedEdit() {
    }

    /**
     * Reports no paste data whatever has been copied.
     */
    override fun hasPasteData() = false

    override fun isDownOnSpannedLeft(x: Float, y: Float) = selectViewModel.isDownOnSpannedLeft(x, y)

    override fun isDownOnSpannedRight(x: Float, y: Float) = selectViewModel.isDownOnSpannedRight(x, y)

    override fun isDownOnRotateRect(x: Float, y: Float) = selectViewModel.isDownOnRotateRect(x, y)

    override fun isDownOnScaleRect(x: Float, y: Float) = selectViewModel.isDownOnScaleRect(x, y)

    override fun onClickBlankArea(x: Float, y: Float) {

    }

    /**
     * Reports a fixed scale of 1 to the caller.
     */
    override fun getCanvasScale(): Float {
        return 1f
    }

    override fun showPasteWindow(type: Int, x: Float, y: Float) {
        // The menu callback is posted, so the listener is always called on the main thread.
        mainHandler.post {
            listener?.showPasteMenu(type, x, y)
        }
    }

    /**
     * Every shape id maps to the stroke flag.
     */
    override fun getShapeFlagByShapeId(shapeId: Int) = ShapeFlag.SHAPE_FLAG_STROKE

    fun setEraserScale(scale: Float) {
        // Redraws so the new eraser scale shows immediately.
        eraserViewMode.setScale(scale)
        refreshView()
    }

    override fun resetLastSelectAction() {
        super.resetLastSelectAction()
    }

    override fun getLastSelectAction(): Int {
        return super.getLastSelectAction()
    }

    override fun setMoving() {
        super.setMoving()
    }

    fun setSelectColor(selectColor: Int) {
        selectViewModel.setSelectColor(selectColor)
    }

    fun setInkFunc(inkFunc: InkFunc) {
        selectViewModel.setInkFunc(inkFunc)
    }

    companion object {
        private const val TAG = "EditDrawView"

        /** The selection reset that reset(finishSpan) queues on the main thread. */
        @JvmStatic
        fun resetSelect(view: EditDrawView, finishSpan: Boolean) = view.selectViewModel.reset(finishSpan)
    }
}
