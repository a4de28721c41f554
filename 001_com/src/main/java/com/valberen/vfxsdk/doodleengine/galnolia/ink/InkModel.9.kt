package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.ICanvasChangedListener
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class InkModel : InkFunc, IWriteListener, GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {

    private val handler = Handler(Looper.getMainLooper())

    /* ---------------------- sdk config ---------------------- */
    private val engineConfigs = EngineConfigs()

    /* ---------------------- model ---------------------- */
    private var viewModel: ProxyViewModel? = null

    /* ---------------------- isDestroyed ---------------------- */
    private lateinit var isDestroyed: AtomicBoolean

    /* ---------------------- listener ---------------------- */
    private var canvasChangedListener: ICanvasChangedListener? = null
    private var inkEditListener: IInkEditListener? = null

    /* ---------------------- handler ---------------------- */
    private lateinit var scaleGestureDetector: GalnoliaScaleGestureDetector

    private var selectHandler: SelectHandler? = null
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private var canvasRendRectManager: CanvasRendRectManager? = null

    /* ---------------------- state ---------------------- */
    private var enableScaleMode: Boolean = false
    private var morePointer = false
    private var isWriting: Boolean = false
    private var isSelectedReady: Boolean = false
    private var isDownOnSelectEdit: Boolean = false
    private var isFingerDownOnSelectEdit: Boolean = false
    private var isFingerLongPressDetected: Boolean = false
    private var longPressCancelled: Boolean = false
    private var isDelayDownEvent: Boolean = false

    private var lastMoveEventTime = 0L

    // 手指按下到上一个事件实际的移动距离
    private var moveDistance: Float = 0.0f

    // down 事件首次落点
    private val downPointF = PointF()
    private val downRectF = RectF()
    private var downId = 0
    private var downTime = 0L
    private var downToolType = -1

    // 延迟处理的 down 事件副本
    private val tempEvents: MutableList<MotionEvent> = ArrayList()

    /* ---------------------- Ruler  ---------------------- */
    private var rulerOperator: IRulerOperator? = null
    private var isDownOnRuler: Boolean = false

    /* ---------------------- Select  ---------------------- */
    private var hadDownSelectObject: Boolean = false

    /**
     * Status 1 and 2 report canvas state 3, and status 0 reports state 2. Other status values are
     * ignored.
     */
    override fun onWritingStatus(status: Int, touchid: Int) {
        if (status == 1 || status == 2) {
            if (canvasChangedListener != null) {
                canvasChangedListener?.onCanvasStateChanged(3)
            }
        }
        if (status == 0) {
            if (canvasChangedListener != null) {
                canvasChangedListener?.onCanvasStateChanged(2)
            }
        }
    }

    override fun onLongPress(event: MotionEvent) = Unit

    override fun onShowPress(event: MotionEvent) = Unit

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        AppLogger.PAINT.d("InkModel", "onSingleTapUp: ${event.x}, ${event.y}. ${event.action}")
        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val actionMasked = e2.actionMasked

        if (actionMasked == MotionEvent.ACTION_CANCEL) {
            return false
        }
        // An UP marked FLAG_CANCELED ends the gesture without inertia, just like ACTION_CANCEL.
        if (actionMasked == MotionEvent.ACTION_UP && (e2.flags and MotionEvent.FLAG_CANCELED) == MotionEvent.FLAG_CANCELED) {
            return false
        }
        if (scrollScaleHandler?.isScrolling() == true) {
            // A positive drag height means the scroll bar is being dragged, so no fling is
            // started.
            if ((scrollScaleHandler?.getDragHeight() ?: 0) > 0) {
                // 正在拖拽ScrollBar
                return false
            }
            // The pending up-and-rescale task is dropped because the fling or scroll end now
            // decides the final position.
            handler.removeCallbacks(upAndUpdateScaleRun)
            // A fling that ends a pinch only closes the scroll; velocity from a scale must not
            // carry the canvas.
            if (morePointer && scaleGestureDetector.isInProgress) {
                scrollScaleHandler?.onScrollEnd()
                return true
            }
            scrollScaleHandler?.doFling(velocityX, velocityY)
            return true
        }
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        viewModel ?: return false
        if (isDownOnRuler) {
            return false
        }
        if (engineConfigs.getEnablePreview()) {
            scrollScaleHandler?.doScroll(distanceX, distanceY)
        }
        // In pen-only mode a non-stylus single finger scrolls the canvas, unless it started on the
        // selection edit area.
        if (engineConfigs.getEnablePenOnly()  && downToolType != MotionEvent.TOOL_TYPE_STYLUS && !isFingerDownOnSelectEdit) {
            scrollScaleHandler?.doScroll(distanceX, distanceY)
            return false
        }
        // Otherwise a single pointer never scrolls, and neither do several pointers while scale
        // detection is still deciding.
        if (!morePointer || scaleGestureDetector.isDetecting) {
            return false
        }
        scrollScaleHandler?.doScroll(distanceX, distanceY)
        return false
    }

    override fun onTouchCancel() {
        AppLogger.PAINT.d("InkModel", "onTouchCancel")
        // Returns early only when both conditions hold; once viewModel is set, cleanup still runs
        // after destruction.
        if (viewModel == null && isDestroyed.get()) {
            return
        }
        rulerOperator?.let { operator ->
            if (operator.isEnable) {
                operator.onCancel(downId)
            }
        }

        viewModel?.getWriteModel()?.onCancel()

        // A finger long press was forwarded to the write path, so a synthetic CANCEL at the
        // original down point closes that stroke. The event is recycled right after use.
        if (isFingerLongPressDetected) {
            val currentTime = SystemClock.uptimeMillis()
            val cancelEvent = MotionEvent.obtain (
                currentTime,
                currentTime,
                MotionEvent.ACTION_CANCEL,
                downPointF.x,
                downPointF.y,
                0 // metaState
            )
            setTouchEventWrite(cancelEvent)
            cancelEvent.recycle()
        }

        selectHandler?.finishSelect(true)
        inkEditListener?.reset()
        // 清除当前状态
        if (isWriting) {
            isWriting = false
            canvasChangedListener?.onCanvasStateChanged(1)
        }

        // Set last so the rest of this stream is ignored until its UP or CANCEL arrives.
        if (isFingerLongPressDetected) {
            longPressCancelled = true
        }
    }

    /**
     * Routes one touch stream through an ordered chain: ruler, multi-pointer gestures, pen-only or
     * outside-render fingers, preview, selection handles, selection editing, then writing. Each
     * stage returns early, so moving a stage changes which one owns the stream.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (viewModel == null || isDestroyed.get()) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: ${viewModel == null}, ${isDestroyed.get()}")
            return false
        }
        event ?: run {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: event == null")
            return false
        }
        val actionCode = event.actionMasked
        // While a scroll is running, finger and stylus handling are skipped so a fling or drag
        // does not also feed strokes.
        if (scrollScaleHandler?.isScrolling() != true) {
            handleFingerTouchEvent(event)
            handleStylusTouchEvent(event)
        }
        when (actionCode) {
            // All per-stream state is reset on DOWN and then read by every later event of the same
            // stream, so the reset must run before any branch below.
            MotionEvent.ACTION_DOWN -> {
                // Finger DOWN copies from an earlier stream may still be queued; releasing them
                // here keeps a stale DOWN from being replayed into the new stream.
                releaseTempsEvents()
                downId = event.getPointerId(event.actionIndex)
                morePointer = false
                // 判断当前是否在选择状态
                isSelectedReady = selectHandler != null && selectHandler!!.isSelectedReady()
                isDownOnRuler = isDownOnRuler(event.x, event.y)
                scrollScaleHandler?.stopFling()
                scrollScaleHandler?.touch(true)
                isDownOnSelectEdit = false
                downToolType = event.getToolType(event.actionIndex)
                downPointF.set(event.x, event.y)
                // The write rect is captured once at DOWN, so later checks against it use the
                // canvas position from the start of the gesture, not the current one.
                downRectF.set(canvasRendRectManager?.getWriteRect(canvasLeftHeight.roundToInt()) ?: RectF())
                downTime = System.nanoTime()
                moveDistance = 0.0f
                val scrollShowRect = scrollScaleHandler?.getShowRect()
                if (scrollShowRect != null) {
                    selectHandler?.setShowRectF(scrollShowRect)
                }
                hadDownSelectObject = selectHandler != null && selectHandler!!.hadSelectObject()

                isFingerDownOnSelectEdit = if (downToolType == MotionEvent.TOOL_TYPE_FINGER) {
                    selectHandler?.isDownOnSelectEdit(downPointF.x, downPointF.y) ?: false
                } else {
                    false
                }

                AppLogger.PAINT.d(
                    "InkModel",
                    "onTouchEvent: onDown selectReady = $isSelectedReady" +
                            " isDownOnSelectEdit:" + "$isDownOnSelectEdit" +
                            " isDownOnRuler=$isDownOnRuler"
                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollScaleHandler?.touch(false)
            }
        }

        // Any non-MOVE event ends the writing state. UP, CANCEL and pointer changes all report
        // state 1 before routing continues.
        if (isWriting && actionCode != MotionEvent.ACTION_MOVE) {
            // 清除当前状态
            isWriting = false
            canvasChangedListener?.onCanvasStateChanged(1)
        }

        // 选择状态 直接返回
        if (!isSelectedReady) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: is down on Selecting")
            return true
        }

        // 是否点击在尺子遮罩层
        if (isDownOnRuler) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: isDownOnRuler")
            onTouchRuler(event)
            return handleGestureDetector(event)
        }

        // 多指
        if (isMorePointer(event)) {
            if (actionCode == MotionEvent.ACTION_MOVE) {
                if (lastMoveEventTime != 0L && (System.currentTimeMillis() - lastMoveEventTime) < 8) {
                    AppLogger.PAINT.d("InkModel", "onTouchEvent: remove < 8ms move event")
                    return true
                }
                lastMoveEventTime = System.currentTimeMillis()
            }
            if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                selectHandler?.cancelDown()
                // A pending delayed finger DOWN must not replay once the stream has turned into a
                // multi-pointer gesture.
                cancelDelayDown()

                if ((scrollScaleHandler?.getDragHeight() ?: 0) > 0) {
                    scrollScaleHandler?.onDragEnd()
                }
            }
            return handleGestureDetector(event)
        }

        // Non-stylus input goes only to gestures when pen-only is on or the touch started outside
        // the render rect, unless the finger landed on the selection edit area.
        if (downToolType != MotionEvent.TOOL_TYPE_STYLUS && (engineConfigs.getEnablePenOnly() || downOutsideRend()) && !isFingerDownOnSelectEdit) {
            if (actionCode == MotionEvent.ACTION_DOWN) {
                selectHandler?.finishSelect(true)
            }
            AppLogger.PAINT.d("InkModel", "onTouchEvent: enablePenOnly")
            return handleGestureDetector(event)
        }

        if (engineConfigs.getEnablePreview()) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: enablePreview")
            return handleGestureDetector(event)
        }


        // 是否有选择框的手柄
        if (isSelectHandle()) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent: isSelectHandle $actionCode")
            // After a cancelled long press, the rest of the stream is swallowed until UP or CANCEL
            // clears the flag.
            if (longPressCancelled) {
                if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                    longPressCancelled = false
                }
                return true
            }

            if (MotionEvent.ACTION_MOVE == actionCode) {
                // 再次将进入move事件，将在8ms内频繁的触发跳过处理。
                if (lastMoveEventTime != 0L && (System.currentTimeMillis() - lastMoveEventTime) < 8) {
                    AppLogger.PAINT.d("InkModel", "onTouchEvent: remove < 8ms move event")
                    return true
                }
                lastMoveEventTime = System.currentTimeMillis()
            }

            if (actionCode == MotionEvent.ACTION_DOWN) {
                isDownOnSelectEdit = selectHandler?.isDownOnSelectEdit(event.x, event.y) ?: false
            }
            if (isDownOnSelectEdit) {
                selectHandler?.onTouchEvent(event)
                return handleGestureDetector(event)
            }

            if (actionCode == MotionEvent.ACTION_DOWN) {
                isSelectedReady = selectHandler?.isSelectedReady() == true
                if (!isSelectedReady) {
                    return true
                }
            }
            selectHandler?.onTouchEvent(event)
            if (actionCode == MotionEvent.ACTION_DOWN) {
                isSelectedReady = selectHandler?.isSelectedReady() == true
                if (!isSelectedReady) {
                    return true
                }
            }
            return handleGestureDetector(event)
        }
        if (actionCode == MotionEvent.ACTION_DOWN) {
            isDownOnSelectEdit = selectHandler?.isDownOnSelectEdit(event.x, event.y) == true
        }
        if (isDownOnSelectEdit) {
            selectHandler?.onTouchEvent(event)
            AppLogger.PAINT.d("InkModel", "onTouchEvent: !isSelectHandle isDownOnSelectEdit handleGestureDetector.")
            return handleGestureDetector(event)
        }
        if (actionCode == MotionEvent.ACTION_DOWN) {
            if (selectHandler?.isSelectedReady() == false) {
                AppLogger.PAINT.d("InkModel", "onTouchEvent: !isSelectHandle isSelectedReady handleGestureDetector.")
                return true
            }
        }
        // Touching down while an object is selected only dismisses the selection. That stream
        // never starts a stroke.
        if (hadDownSelectObject) {
            if (actionCode == MotionEvent.ACTION_DOWN) {
                selectHandler?.finishSelect(true)
            }
            AppLogger.PAINT.d("InkModel", "onTouchEvent: hadDownSelectObject")
            return true
        }

        if (!isWriting && actionCode == MotionEvent.ACTION_DOWN) {
            isWriting = true
            canvasChangedListener?.onCanvasStateChanged(0)
        }

        if (viewModel?.getOperatedType() == OperatedModeType.WRITE_MODE) {
            AppLogger.PAINT.d("InkModel", "onTouchEvent WRITE_MODE action: $actionCode, closeScroll: ${engineConfigs.getCloseScrollAndScaleHandle()}, toolType: $downToolType")
            // A finger DOWN in write mode is held back for 30 ms as a copy. If a second finger
            // arrives first, it becomes a scroll or scale instead of an ink dot. The copy is
            // recycled by the delay and release helpers.
            if (actionCode == MotionEvent.ACTION_DOWN && !engineConfigs.getCloseScrollAndScaleHandle()) {
                if (downToolType == MotionEvent.TOOL_TYPE_FINGER) {
                    val copyEvent = MotionEvent.obtain(event)
                    tempEvents.add(copyEvent)
                    isDelayDownEvent = true
                    handler.postDelayed(delayRunnable, 30)
                    return true
                }
            } else {
                // Any later event flushes the held DOWN first, so the write model always gets DOWN
                // before MOVE or UP.
                handleDelayDown()
            }
            if (longPressCancelled) {
                if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                    longPressCancelled = false
                }
                return true
            }
            // A false result means the write model took the event, so the gesture detector does
            // not also see it.
            if (!handleWriteEvent(event)) {
                return true
            }
        }
        return handleGestureDetector(event)
    }

    override fun onSetVisibleSizeFinish() {
        canvasChangedListener?.onSetVisibleSizeFinish()
    }

    override fun onScale(detector: GalnoliaScaleGestureDetector): Boolean {
        scrollScaleHandler?.doScale(detector)
        return true
    }

    /**
     * Scaling starts only with scale mode enabled, more than one pointer, and selection ready. It
     * applies the first step at once so the initial span is not lost.
     */
    override fun onScaleBegin(detector: GalnoliaScaleGestureDetector): Boolean {
        viewModel ?: return false
        if (!enableScaleMode) {
            return false
        }
        if (!morePointer) {
            return false
        }
        if (!isSelectedReady) {
            return false
        }
        scrollScaleHandler?.beginScale()
        scrollScaleHandler?.doScale(detector)
        return true
    }

    override fun onScaleEnd(detector: GalnoliaScaleGestureDetector) = Unit
}
