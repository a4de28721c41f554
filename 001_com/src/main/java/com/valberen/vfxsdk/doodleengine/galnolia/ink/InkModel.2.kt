package com.valberen.vfxsdk.doodleengine.galnolia.ink

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import com.google.gson.Gson
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.doodleengine.galnolia.impl.RecoOptHandler
import com.valberen.vfxsdk.doodleengine.galnolia.listener.GalnoliaScaleGestureDetector
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.search.RecognizeData
import com.valberen.vfxsdk.doodleengine.galnolia.search.RecognizeListData
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.common.bean.PartieWords
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.touch.InteractiveMode
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.sqrt

class InkModel : InkFunc, IWriteListener,
    GestureDetector.OnGestureListener,
    GalnoliaScaleGestureDetector.OnScaleGestureListener {
    private var canvasRendRectManager: CanvasRendRectManager? = null
    private var viewModel: ProxyViewModel? = null
    private val handler = Handler(Looper.getMainLooper())
    private val engineConfigs = EngineConfigs()
    private var fingerTouchListener: FingerTouchListener? = null
    private val FINGER_LONG_PRESS_TIMEOUT: Long
    private val FINGER_MOVE_THRESHOLD: Float
    private var fingerDownTime = 0L
    private var fingerDownCount = 0
    private var isFingerLongPressDetected = false
    private var isFingerMove = false
    private var fingerDownPositions: MutableList<PointF> = ArrayList()
    private val TOW_FINGER_TAP_TIMEOUT: Long
    private var isTowFingerTapOverTime = false // 判断双指点击是否超过tap时间
    private var fingerLongPressRunnable: Runnable? = null
    private var inkEditListener: IInkEditListener? = null
    private var isTriggerMoveEvent: Boolean = false

    /**
     * 首次按下的位置
     */
    private val downPointF = PointF()

    private var isDelayDownEvent: Boolean = false // 是否有延迟的按下事件

    /**
     * 用于存储延迟的按下事件
     */
    private val tempEvents: MutableList<MotionEvent> = ArrayList()
    /**
     * This runs when a held down event was never resolved. The event is replayed to the writer and
     * then to the gesture detector, in that order, and recycled afterwards. If the model was
     * destroyed meanwhile, the held event stays in the list.
     */
    private val delayRunnable: Runnable = Runnable {
        isDelayDownEvent = false
        if (isDestroyed.get()) {
            return@Runnable
        }

        // Exactly one held event is expected. Any other count is only logged, and no event is
        // replayed.
        if (tempEvents.size == 1) {
            AppLogger.PAINT.d(TAG, "delayDownRunnable handle.")
            val event = tempEvents.removeAt(0)
            handleWriteEvent(event)
            handleGestureDetector(event)
            event.recycle()
        } else {
            AppLogger.PAINT.d(TAG, "delayDownRunnable error: events size is not 1!")
        }
    }


    /**
     * 取消延迟按下
     */
    private fun cancelDelayDown() {
        // This does nothing unless a down event is pending, so repeated calls are harmless.
        if (!isDelayDownEvent) {
            return
        }

        isDelayDownEvent = false
        handler.removeCallbacks(delayRunnable)
        if (tempEvents.size == 1) {
            AppLogger.PAINT.d(TAG, "cancelDelayDown")
            val event = tempEvents.removeAt(0)
            // On cancel the held down reaches only the gesture detector, never the writer, so no
            // stroke starts from it.
            handleGestureDetector(event)
            event.recycle()
        } else {
            AppLogger.PAINT.d(TAG, "cancelDelayDown: events size is not 1!")
        }

        // Remaining held events are released after the single one is handled, leaving the list
        // empty.
        releaseTempsEvents()
    }

    private var dataChangeTime: Long = 0L

    private var stepChangeTime: Long = 0L

    @Volatile
    private var isContentEmpty: Boolean = false

    private val mContentRange = RectF()

    /**
     * 是否被销毁
     */
    private var isDestroyed = AtomicBoolean(false)

    /**
     * 识别结果的处理类
     */
    private var recoOptHandler: RecoOptHandler? = null

    /**
     * 检查并更新内容是否为空
     */
    internal fun checkContentEmpty() {
        // If data changed no earlier than the last step change, the cached emptiness is kept and
        // the range is not recomputed.
        if (dataChangeTime >= stepChangeTime) {
            AppLogger.PAINT.d(TAG, "checkContentEmpty return: $dataChangeTime, $stepChangeTime")
            return
        }

        var currentEmpty = viewModel?.dataModel?.isContentEmpty() ?: false
        if (currentEmpty != isContentEmpty) {
            isContentEmpty = currentEmpty
        }

        // The cached range must be cleared before it is refilled. The final emptiness follows the
        // content range, which overrides the value read from the data model above.
        clearContentCache()
        getContentRange()
        isContentEmpty = mContentRange.isEmpty
        AppLogger.PAINT.d(TAG, "checkContentEmpty: $isContentEmpty, $mContentRange")
    }

    private fun clearContentCache() {
        mContentRange.setEmpty()
    }

    /**
     * 转换为识别数据
     *
     */
    internal fun convertToRecognizeData(charList: List<PartieWords>): String {
        val gson = Gson()
        return try {
            // Characters lacking a label or a bounding box are dropped before mapping, so every
            // emitted entry has both.
            val filterList = charList.filter { it.label != null && it.bounding_box != null }

            val ret = filterList.map { char ->
                char.bounding_box?.let { rect ->
                    RecognizeData().apply {
                        id = char.id.toLong()
                        label = char.label
                        x = rect.x
                        y = rect.y
                        width = rect.width
                        height = rect.height
                    }
                }
            }.filterNotNull()
            // "textBox" is always serialized as null next to the handwriting list. Any exception
            // yields an empty string rather than JSON.
            return gson.toJson(mapOf("handwriting" to RecognizeListData(ret), "textBox" to null))
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "convertToRecognizeData error", e)
            ""
        }
    }

    companion object {
        private const val TAG = "InkModel"

        private fun shapeRecognizeParamsToString(shapeRecognizeParams: ShapeRecognizeParams): String {
            return "ShapeRecognizeParams(timeLot=" + shapeRecognizeParams.timeLot + "," +
                    "distanceOffset=" + shapeRecognizeParams.distanceOffset + "," +
                    "interactiveMode=" + shapeRecognizeParams.interactiveMode + ")"
        }
    }

    /**
     * 以给定坐标复制一份事件
     */
    private fun createMotionEvent(action: Int, event: MotionEvent, xValue: Float, yValue: Float):
            MotionEvent {
        val motionEvent = event
        val pointerProperties = arrayOf(MotionEvent.PointerProperties())
        val dummyEvent =
            MotionEvent.obtain(
                motionEvent.eventTime,
                motionEvent.eventTime,
                action,
                xValue,
                yValue,
                0
            )
        // The throwaway single-pointer event only supplies default pointer properties, such as the
        // id, for the copy. It is recycled at once, and the tool type is then taken from the
        // source event.
        dummyEvent.getPointerProperties(0, pointerProperties[0])
        dummyEvent.recycle()
        pointerProperties[0].toolType = motionEvent.getToolType(0)
        val pointerCoords = MotionEvent.PointerCoords()
        pointerCoords.x = xValue
        pointerCoords.y = yValue
        pointerCoords.pressure = motionEvent.pressure
        pointerCoords.orientation = motionEvent.orientation
        pointerCoords.setAxisValue(MotionEvent.AXIS_TILT, motionEvent.getAxisValue(MotionEvent.AXIS_TILT))
        // The copy always has exactly one pointer at the given coordinates and keeps the source
        // event time as both down and event time. Pressure, orientation and tilt come from the
        // source's first pointer. The caller owns the result and must recycle it.
        val result = MotionEvent.obtain(
            motionEvent.eventTime,
            motionEvent.eventTime,
            action,
            1,
            pointerProperties,
            arrayOf(pointerCoords),
            0,
            0,
            0F,
            0F,
            0,
            0,
            0,
            0
        )
        return result
    }

    /**
     * 处理识别结果为异常的场景
     */
    private fun doRecoErrorCode(vecRecoData: MutableList<RecoGroupData>?) {
        // Groups with a non-zero math error code are removed from the caller's list in place. A
        // null or empty list is left untouched.
        if (vecRecoData.isNullOrEmpty()) {
            return
        }
        val errorGroups = mutableListOf<RecoGroupData>()
        for (data in vecRecoData) {
            val error = data.mathErrorCode
            if (error != 0) {
                errorGroups.add(data)
            }
        }
        if (errorGroups.size > 0) {
            vecRecoData.removeAll(errorGroups)
            for (data in errorGroups) {
                AppLogger.PAINT.w(TAG, "error = ${data.dataType}")
            }
        }
    }

    /**
     * @return 如果落点区域在渲染区域以外卡返回true，否则返回false
     */
    private fun downOutsideRend(): Boolean {
        val rendRect = canvasRendRectManager?.getRendRect()
        // A null render rect is passed as is to containsPoint, so how it is treated depends on
        // that helper.
        val isOutside = !(containsPoint(rendRect, downPointF.x, downPointF.y))

        AppLogger.PAINT.d(TAG, "downOutside: $isOutside")
        return isOutside
    }

    /**
     * 通知识别落笔操作结束
     */
    private fun finishPointRecoData() {
        recoOptHandler?.finishPointRecoData()
    }

    private fun getBeautifulState(recoGroupData: RecoGroupData) : Boolean{
        var result = false
        // The result is true when any nested recognition item carries a non-empty stroke list.
        // Null arrays count as empty.
        for (recoWordData in recoGroupData.vecRecoDatas ?: arrayOf()) {
            for (reconData in recoWordData?.vecRecoData ?: arrayOf()) {
                val strokeList = reconData?.vecRecoStroke;
                if (!strokeList.isNullOrEmpty()) {
                    result = true;
                    break;
                }
            }
        }
        return result
    }

    private fun getDefaultShapeRecognizeParams(): ShapeRecognizeParams {
        val shapeRecognizeParams = ShapeRecognizeParams()
        // The shape recognition time window is 800, and the distance offset is 10dp converted to
        // pixels for the current display.
        shapeRecognizeParams.timeLot = 800
        shapeRecognizeParams.distanceOffset = dp2px(InkSDK.application, 10f)
        shapeRecognizeParams.interactiveMode =
            InteractiveMode.INTERACTIVE_MODE_LAST_STAY.value
        return shapeRecognizeParams
    }

    internal fun getIsChange(): Boolean =
        viewModel?.engine?.editOperator?.isChange ?: false

    /**
     * This delivers the pending down immediately instead of waiting for the timer. The flag is
     * cleared and the callback removed first, so the runnable cannot replay the same event a
     * second time.
     */
    private fun handleDelayDown() {
        if (!isDelayDownEvent) {
            return
        }

        isDelayDownEvent = false
        handler.removeCallbacks(delayRunnable)
        if (tempEvents.size == 1) {
            AppLogger.PAINT.d(TAG, "handleDelayDown")
            val event = tempEvents.removeAt(0)
            handleWriteEvent(event)
            handleGestureDetector(event)
            event.recycle()
        } else {
            AppLogger.PAINT.d(TAG, "handleDelayDown error: events size is not 1!")
        }
    }

    private fun handleEraserDraw(event: MotionEvent, action: Int): Boolean {
        val eraserDraw =
            engineConfigs.getOperatedModeType() == OperatedModeType.WRITE_MODE &&
                    engineConfigs.getOperatorMode() === OperatorMode.ERASER_MODE
        if (eraserDraw) {
            onEraserDraw(event, action)
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.inkEditListener?.reset()
            }
        }

        return eraserDraw
    }

    private fun handleFingerDown(event: MotionEvent): Boolean {
        // Every down resets the tracked positions to this single pointer and clears any earlier
        // long-press result.
        fingerDownTime = System.currentTimeMillis();
        fingerDownCount = 1
        fingerDownPositions.clear()
        fingerDownPositions.add(PointF(event.x, event.y))

        isFingerLongPressDetected = false
        val toolType = event.getToolType(event.actionIndex)

        when (toolType) {
            MotionEvent.TOOL_TYPE_FINGER -> {
                // 已开启仅手写笔时，选择编辑模式下仍检测手指长按
                val penOnlySelectEdit =
                    engineConfigs.enablePenOnly && viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE
                // In select-edit mode a finger is ignored unless pen-only is enabled, so with
                // pen-only on, a finger long press is still detected.
                if (!penOnlySelectEdit && viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE) {
                    return false
                }
            }

            MotionEvent.TOOL_TYPE_STYLUS -> {
                if (viewModel?.operatedType == OperatedModeType.SELECT_EDIT_MODE)  {
                    return false
                }
            }

            else -> return false
        }

        // Only one long-press timer is pending at a time. It fires only if exactly one pointer is
        // still tracked and no long press was reported yet.
        fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        val longPressRunnable = Runnable {
            if (fingerDownPositions.size == 1 && !isFingerLongPressDetected) {
                isFingerLongPressDetected = true
                fingerTouchListener?.let {
                    it.onSingleFingerLongPress(
                        fingerDownPositions[0].x,
                        fingerDownPositions[0].y
                    )
                }
            }
        }
        fingerLongPressRunnable = longPressRunnable
        handler.postDelayed(longPressRunnable, FINGER_LONG_PRESS_TIMEOUT)
        // A down is never consumed here, so later handlers still receive it.
        return false
    }

    private fun handleFingerMove(event: MotionEvent): Boolean {

        isTriggerMoveEvent = true
        // Moves without a tracked down are ignored.
        if (fingerDownPositions.isEmpty()) {
            return false
        }

        // Once a long press has fired, the rest of the gesture is consumed.
        if (isFingerLongPressDetected) {
            return true
        }

        // Positions are compared only while the pointer count matches the tracked count, so a
        // count change skips the threshold check.
        if (event.pointerCount != fingerDownPositions.size) {
            return false
        }

        for (i in 0 until event.pointerCount) {
            val currentX = event.getX(i)
            val currentY = event.getY(i)

            val deltaX = currentX - (fingerDownPositions.getOrNull(i)?.x ?: 0f)
            val deltaY = currentY - (fingerDownPositions.getOrNull(i)?.y ?: 0f)
            val distance = sqrt(deltaX * deltaX + deltaY * deltaY)

            // A single pointer beyond the threshold marks the gesture as moved, and the pending
            // long press is then cancelled. The flag is not reset on a later down here.
            if (distance > FINGER_MOVE_THRESHOLD) {
                isFingerMove = true
            }
        }

        if (isFingerMove) {
            fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        }
        return false
    }

    private fun handleFingerPointerDown(event: MotionEvent): Boolean {
        // 判断双指点击事件是否超时
        if (System.currentTimeMillis() - fingerDownTime > TOW_FINGER_TAP_TIMEOUT) {
            isTowFingerTapOverTime = true
        }
        fingerDownCount = event.pointerCount
        fingerLongPressRunnable?.let { handler.removeCallbacks(it) }
        // Tracked positions are replaced with all current pointers. A size above one also stops
        // the long-press runnable from firing.
        fingerDownPositions.clear()
        for (i in 0 until event.pointerCount) {
            val x = event.getX(i)
            val y = event.getY(i)
            fingerDownPositions.add(PointF(x, y))
        }

        return false
    }

    private fun handleFingerPointerUp(event: MotionEvent): Boolean {
        // The pointer count still includes the lifting pointer, so one is subtracted.
        fingerDownCount = event.pointerCount - 1
        if (isFingerLongPressDetected) {
            return true
        }

        // The gesture ends only when no pointers remain, and it is then handled like a final up.
        return if (fingerDownCount > 0) {
            false
        } else {
            handleFingerUp(event)
        }
    }

    private fun handleFingerTouchEvent(event: MotionEvent): Boolean {
        val toolType = event.getToolType(event.actionIndex)
        // Only finger input is handled here. Stylus and other tools are never consumed.
        if (toolType != MotionEvent.TOOL_TYPE_FINGER) {
            return false
        }

        var consume = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                consume = handleFingerDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                consume = handleFingerMove(event)

            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                consume = handleFingerPointerDown(event)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                consume = handleFingerPointerUp(event)
            }

            MotionEvent.ACTION_UP -> {
                consume = handleFingerUp(event)
            }

            // A cancel is treated the same as an up, so the same state reset applies.
            MotionEvent.ACTION_CANCEL -> {
                consume = handleFingerUp(event)
            }

            else -> {}
        }

        return consume
    }

}
