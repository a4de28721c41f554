package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ScrollAndScaleHandler
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.SelectHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.galnolia.tools.MotionEventUtils
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ShapeRecognizeUtil
import com.valberen.vfxsdk.doodleengine.util.RendReplacePointUtil
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator
import com.galnolia.penengine.sdk.operate.touch.EraserType
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InkModel(private var viewModel: ProxyViewModel?):InkFunc, IWriteListener, GestureDetector.OnGestureListener, GalnoliaScaleGestureDetector.OnScaleGestureListener {

    // 手势辅助功能是否允许使用
    private var canGestureAssist = true
    private val eraserData = FloatArray(4)
    private val downPointF = PointF()
    private val downRectF = RectF()
    private val upAndUpdateScaleRun = Runnable { onScrollEnd() }

    // 触摸事件状态
    private var downId = 0
    private val updateScaleCount = AtomicInteger()
    private var downTime = 0L
    private var isDownOnRuler = false
    private lateinit var scaleGestureDetector: GalnoliaScaleGestureDetector
    private var scrollScaleHandler: ScrollAndScaleHandler? = null
    private val handler = Handler(Looper.getMainLooper())
    private var isDelayDownEvent = false
    private var morePointer = false
    private var isSelectedReady = false
    private var moveDistance = 0f
    private var isDestroyed = AtomicBoolean(false)

    // 内部组件引用
    private var selectHandler: SelectHandler? = null
    private var rulerOperator: IRulerOperator? = null
    // 回调接口
    private var inkEditListener: IInkEditListener? = null
    private lateinit var gestureDetector: GestureDetector
    // 工具类
    private val engineConfigs = EngineConfigs()

    // 手指触摸监听器
    private var fingerTouchListener: FingerTouchListener? = null
    // 手指多点触摸状态跟踪
    private var fingerDownPositions: MutableList<PointF> = mutableListOf()
    private var fingerDownTime = 0L
    private val FINGER_TAP_TIMEOUT: Long
    private var isFingerLongPressDetected = false
    private var fingerLongPressRunnable: Runnable? = null
    private var isFingerMove = false
    private var isTowFingerTapOverTime = false // 是否是双指超时按下事件
    private var isTriggerMoveEvent = false // 是否触发移动事件

    // 按下时是否在标尺附近
    private var isDownNearRuler = false


    private fun handleFingerUp(event: MotionEvent): Boolean {
        fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        val timeElapsed = System.currentTimeMillis() - fingerDownTime
        if (isFingerLongPressDetected) {
            // A long press already consumed this gesture, so the lift only clears state and is
            // consumed.
            resetFingerTouchState()
            return true
        }
        // A stylus lift is not a finger tap; state is cleared and the event is left to other
        // handlers.
        if (event.getToolType(event.actionIndex) == MotionEvent.TOOL_TYPE_STYLUS) {
            resetFingerTouchState()
            return false
        }
        if (timeElapsed < FINGER_TAP_TIMEOUT) {
            AppLogger.PAINT.d("InkModel", "handleFingerUp: isFingerMove: $isFingerMove, fingerDownPositions.size: ${fingerDownPositions.size}")
            // 两指触控事件处理
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !isFingerMove && fingerDownPositions.size ==2) {
                val middleX = (fingerDownPositions[0].x + fingerDownPositions[1].x) / 2
                val middleY = (fingerDownPositions[0].y + fingerDownPositions[1].y) / 2
                fingerTouchListener?.onMultiFingerTap(2, listOf( PointF(middleX, middleY)))
                resetFingerTouchState()
                return true
            // 双指未超时或三指及以上未移动的点击，直接消费事件
            } else if ((!isTowFingerTapOverTime && !isFingerMove && fingerDownPositions.size == 2) ||
                (!isTriggerMoveEvent && fingerDownPositions.size >= 3)) {
                fingerDownPositions.toList()
                fingerDownPositions.size
                resetFingerTouchState()
                return true
            // 单指触摸事件处理
            } else if (!isFingerMove && engineConfigs.enablePenOnly && fingerDownPositions.size == 1) {
                fingerTouchListener?.onMultiFingerTap(1, listOf(fingerDownPositions[0]))
                return true
            }
        }
        // Anything slower, moved, or unmatched falls through, is not consumed, and clears the
        // tracking state.
        resetFingerTouchState()
        return false
    }

    /**
     * 处理手势识别器
     * @param event 触摸事件对象
     * @return 是否处理了事件
     */
    private fun handleGestureDetector(event: MotionEvent): Boolean {
        if (!engineConfigs.closeScrollAndScaleHandle) {
            gestureDetector.onTouchEvent(event)

            // The scroll end is deferred 100 ms after the last pointer lifts, and any further
            // event cancels the pending run, so a fling or new touch can take over first.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(upAndUpdateScaleRun, 100)
            } else {
                handler.removeCallbacks(upAndUpdateScaleRun)
            }
            scaleGestureDetector.onTouchEvent(event)
        }

        if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            // For a multi-finger gesture that is not flinging, the scroll end runs at once instead
            // of waiting for the delayed run.
            if (morePointer) {
                if (scrollScaleHandler?.isFling() == false) {
                    onScrollEnd()
                }
            }
            scrollScaleHandler?.resetSumOfDistance()
            isDownOnRuler = false
        }

        // Single-pointer events are left for writing; multi-pointer events count as consumed by
        // gestures.
        return !morePointer
    }

    private fun handleStylusTouchEvent(event: MotionEvent): Boolean {
        // Only stylus events enter the tap handling here, chosen by the tool type of the acting
        // pointer.
        if (event.getToolType(event.actionIndex) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false
        }

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handleFingerDown(event)
            MotionEvent.ACTION_MOVE -> handleFingerMove(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleFingerUp(event)
            else -> false
        }
    }

    private fun handleWriteEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        // Eraser drawing takes priority; the ruler checks below run only when it did not consume
        // the event.
        val handleEraserDraw = handleEraserDraw(event, action)
        if (!handleEraserDraw) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Whether the stroke started near the ruler is kept for the whole stroke so
                    // the lift can be treated as a tap on the ruler.
                    isDownNearRuler = isNearOnRuler(event)
                    if (isDownNearRuler) {
                        startPointRecoData()
                        return true
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isNearOnRuler(event)) {
                        AppLogger.PAINT.d("InkModel", "handleWriteEvent move: isNearOnRuler")
                        updateMoveDistance(event.x, event.y)
                        return true
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (isDownNearRuler && action == MotionEvent.ACTION_UP) {
                        //在矩尺旁边，且move距离小于20认为是点事件需要寻找选中笔迹，否则认为是矩尺触摸问题
                        if (moveDistance < 20) {
                            if (viewModel?.writeModel?.getOperatorMode() == OperatorMode.WRITE_MODE && isPointRecoData()) {
                                // The ruler's pending touch is cancelled so the tap is not also
                                // applied as a ruler action.
                                rulerOperator?.onCancel(event.getPointerId(event.actionIndex))
                                selectHandler?.doRecoSelect(event.x, event.y)
                                return true
                            } else {
                                AppLogger.PAINT.d("InkModel", "handleWriteEvent: is not point error data")
                            }
                        } else {
                            finishPointRecoData()
                        }
                    }

                    if (isNearOnRuler(event)) {
                        return true
                    }
                }
            }
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Point recognition data starts only in write or eraser mode; the event is sent to
                // writing in every mode.
                if (viewModel?.writeModel?.getOperatorMode() != OperatorMode.WRITE_MODE) {
                    if (viewModel?.writeModel?.getOperatorMode() == OperatorMode.ERASER_MODE) {
                        startPointRecoData()
                    }
                } else {
                    startPointRecoData()
                }
                setTouchEventWrite(event)
            }

            MotionEvent.ACTION_MOVE -> {
                updateMoveDistance(event.x, event.y)
                setTouchEventWrite(event)
            }


            MotionEvent.ACTION_UP -> {
                AppLogger.PAINT.d("InkModel", "handleWriteEvent: write setOptIsWriting writeFlag false")

                // Same 20 px tap rule as near the ruler: short travel may select a stroke instead
                // of ending a written line.
                if (moveDistance < 20) {
                    if (viewModel?.writeModel?.getOperatorMode() == OperatorMode.WRITE_MODE && isPointRecoData()) {
                        rulerOperator?.onCancel(event.getPointerId(event.actionIndex))
                        selectHandler?.doRecoSelect(event.x, event.y)
                        return true
                    } else {
                        AppLogger.PAINT.e("InkModel", "handleWriteEvent: is not point error data")
                    }
                } else {
                    finishPointRecoData()
                }

                setTouchEventWrite(event)
            }

            MotionEvent.ACTION_CANCEL -> {
                onTouchCancel()
            }
        }
        return true
    }

    /**
     * 检查是否为多指操作
     */
    private fun isMorePointer(event: MotionEvent): Boolean {
        // Once set, the multi-pointer state stays on for this gesture until it is cleared
        // elsewhere.
        if (morePointer) {
            return true
        }
        val nowPointCount: Int = event.pointerCount
        // A second pointer ends the single-finger stroke already in progress before gestures take
        // over.
        if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN || nowPointCount > 1) {
            // 第二指落下
            if (!morePointer) {
                if (isDelayDownEvent) {
                    // 延时down事件过程中多指落下，取消延时down
                    AppLogger.PAINT.d("InkModel", "isMorePointer cancelDelayDown")
                    cancelDelayDown()
                } else {
                    // 不是延时down事件则单指走下发onCancel
                    AppLogger.PAINT.d("InkModel", "isMorePointer onCancel")
                    // With an active ruler, only the ruler touch is cancelled.
                    if (rulerOperator != null && rulerOperator?.isEnable() == true) {
                        rulerOperator?.onCancel(downId)
                    } else if (System.nanoTime() - downTime < 200000000 && calculateDistance(event.getX(0), event.getY(0)) < 100) {
                        viewModel?.writeModel?.onCancel(downId)
                    } else {
                        setTouchEventWrite(createMotionEvent(MotionEvent.ACTION_UP, event, event.x, event.y))
                    }
                }
                // Any selection or edit in progress is ended so the gesture does not move it.
                selectHandler?.finishSelect(true)
                inkEditListener?.reset()
                isSelectedReady = selectHandler?.isSelectedReady() == true
            }
            morePointer = true
        }
        return morePointer
    }

    /**
     * 检查是否触碰到标尺
     * @param motionEvent 触摸事件
     * @return 是否触碰到标尺
     */
    private fun isNearOnRuler(motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null || rulerOperator == null || rulerOperator?.isEnable() == false) {
            return false
        }
        // If the down point lies outside the down rectangle, the whole stroke is treated as
        // belonging to the ruler.
        if (!containsPoint(downRectF, downPointF)) {
            return true
        }

        // Leaving the rectangle is recorded in the last invalid point. A move, up or cancel is
        // replaced by an up at the border point, which ends the ruler stroke at the edge.
        if (!containsPoint(downRectF, motionEvent.x, motionEvent.y)) {
            RendReplacePointUtil.lastInValidPointF.set(motionEvent.x, motionEvent.y)
            // With no valid point recorded yet there is no stroke to close, so the event is just
            // consumed.
            if (RendReplacePointUtil.lastValidPointF.x.isNaN() && RendReplacePointUtil.lastValidPointF.y.isNaN()) {
                return true
            }
            if (motionEvent.actionMasked == MotionEvent.ACTION_MOVE
                || motionEvent.actionMasked == MotionEvent.ACTION_UP
                || motionEvent.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                val pointF = RendReplacePointUtil.getBorderPoint(downRectF, motionEvent)
                val event = MotionEventUtils.obtain(
                    createMotionEvent(
                        MotionEvent.ACTION_UP,
                        motionEvent,
                        pointF.x,
                        pointF.y
                    )
                )
                // The last valid point is cleared so the next exit does not close the stroke a
                // second time.
                RendReplacePointUtil.lastValidPointF.set(Float.NaN, Float.NaN)
                if (rulerOperator?.onTouchEvent(event, false) == true) {
                    return true
                }
                return false
            } else {
                return true
            }
        }

        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            RendReplacePointUtil.lastInValidPointF.set(Float.NaN, Float.NaN)
        }
        val event = MotionEventUtils.obtain(motionEvent)
        // Coming back inside after an exit, a synthetic down at the border point restarts the
        // ruler stroke before this move is passed on.
        if (motionEvent.actionMasked == MotionEvent.ACTION_MOVE) {
            if (!RendReplacePointUtil.lastInValidPointF.x.isNaN() && !RendReplacePointUtil.lastInValidPointF.y.isNaN()) {
                val pointF = RendReplacePointUtil.getDownBorderPoint(downRectF, motionEvent)
                val downEvent = createMotionEvent(MotionEvent.ACTION_DOWN, motionEvent, pointF.x, pointF.y)
                isNearOnRuler(downEvent)
                downEvent.recycle()
                RendReplacePointUtil.lastInValidPointF.set(Float.NaN, Float.NaN)
            }
        }
        if (event != null && rulerOperator?.onTouchEvent(event, false) == true) {
            // Only events the ruler consumed update the last valid point used for closing at the
            // border.
            RendReplacePointUtil.lastValidPointF.set(motionEvent.x, motionEvent.y)
            return true
        }
        return false
    }

    private fun isPointRecoData(): Boolean = false

    /**
     * 判断是否需要走选择处理
     * @return true-选择编辑模式，或图形模式下非擦除操作；false-其他情况
     */
    private val isSelectHandle: Boolean
        private get() {
            if (viewModel?.getOperatedType() == OperatedModeType.SELECT_EDIT_MODE) {
                return true
            }
            // In shape mode everything except erasing while in write mode goes through selection
            // handling.
            if (engineConfigs.isShapeMode()) {
                val isWriteFlag = (engineConfigs.getOperatedModeType() == OperatedModeType.WRITE_MODE
                        && engineConfigs.getOperatorMode() == OperatorMode.ERASER_MODE)
                return !isWriteFlag
            }
            return false
        }

    /**
     * 处理橡皮擦绘制
     * @param event 触摸事件
     */
    private fun onEraserDraw(event: MotionEvent, action: Int) {
        // A circle eraser sends center x, y and radius with the fourth slot zero; other eraser
        // types send a rectangle as left, top, right, bottom centered on the touch, e.g. a 40x20
        // size at (100,100) gives 80,90,120,110.
        if (engineConfigs.getDeleteProp().eraserType == EraserType.CIRCLE) {
            eraserData[0] = event.x
            eraserData[1] = event.y
            eraserData[2] = engineConfigs.getDeleteProp().eraserRadius.toFloat()
            eraserData[3] = 0f
        } else {
            eraserData[0] = event.x - engineConfigs.getDeleteProp().eraserSize.x / 2
            eraserData[1] = event.y - engineConfigs.getDeleteProp().eraserSize.y / 2
            eraserData[2] = event.x + engineConfigs.getDeleteProp().eraserSize.x / 2
            eraserData[3] = event.y + engineConfigs.getDeleteProp().eraserSize.y / 2
        }
        inkEditListener?.onEraserDraw(eraserData, (engineConfigs.getDeleteProp().eraserType == EraserType.CIRCLE))
    }

    /**
     * 滚动结束处理
     */
    private fun onScrollEnd() {
        // The delayed run can fire after teardown, so it does nothing once the model is destroyed
        // or detached.
        if (viewModel == null || isDestroyed.get()) {
            return
        }
        if (scrollScaleHandler?.onScrollEnd() == true) {
            // Counts each scroll end that the handler reports as handled.
            updateScaleCount.addAndGet(1)
        }
    }

    // 先做图形识别，结果不是图形且允许手势辅助时改用手势识别
    private fun getShape(
        shapeUtils: ShapeRecognizeUtil,
        ds: DoubleArray?,
        dy: DoubleArray?,
        dp: DoubleArray?,
    ): String? {
        val shapeType = shapeUtils.recognize(ds, dy, dp)
        StatisticsCallSummary.onShapeRecognize()
        // Gesture recognition is used only when the stroke was not recognized as a shape and
        // gesture assist is on.
        return if (!shapeUtils.isShape(shapeType) && canGestureAssist) {
            RecognizeManager.getInstance()
                .getGesture(ds, dy, dp)
        } else {
            shapeType
        }
    }

    companion object
}
