/*
 * Classifies the finger MotionEvents fed to handleFingerTouchEvent as single click, double click,
 * long press, or two-finger and multi-finger tap. It reports each one to the optional listener,
 * and most of them are also recorded as the current event type. Down starts a 500 ms long-press
 * runnable, and a quick single tap posts a 300 ms runnable that confirms the click unless a second
 * tap arrives first. Both runnables are posted on the supplied handler and read and write the same
 * unsynchronized fields as the event methods. Per-touch state is cleared on each down and up,
 * while the pending-tap fields survive between touches so that a double tap can be matched.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.graphics.PointF
import android.os.Handler
import android.view.MotionEvent

import com.valberen.vfxsdk.logger.AppLogger

import kotlin.math.sqrt

/**
 * 手指触摸检测器 - 统一管理所有手指触屏相关功能
 */
class FingerTouchDetector2(
    private val handler: Handler,
    private val fingerTouchListener: FingerTouchListener?
) {

    /**
     * Kind of the last gesture recognized. The value persists across touches because no reset
     * method clears it.
     */
    enum class FinglerStylusEventType {
        NONE,
        FINGER_SINGLE_CLICK,
        FINGER_DOUBLE_CLICK,
        FINGER_LONG_PRESS,
        TWO_FINGER_CLICK
    }



    companion object {
        private const val TAG = "FingerTouchDetector2"

        // 常量定义
        private const val FINGER_LONG_PRESS_TIMEOUT = 500L      // 手指长按超时（毫秒）
        /**
         * Serves twice: it is the longest press that is still deferred as a possible double tap,
         * and it is the wait before a deferred tap is confirmed as a single click.
         */
        private const val SINGLE_TAP_TIMEOUT = 300L             // 单击确认超时（毫秒）
        /**
         * This window is measured from firstClickTime, which a quick tap resets to its lift time,
         * so it covers the gap from the first up to the second down.
         */
        private const val DOUBLE_TAP_TIMEOUT = 300L             // 双击超时（毫秒）
        /**
         * Beyond this distance from the down point the touch counts as moved, and it stops being a
         * tap or a long press.
         */
        private const val FINGER_MOVE_THRESHOLD = 10f           // 手指移动阈值（像素）
        private const val DOUBLE_TAP_DISTANCE_THRESHOLD = 100f  // 双击距离阈值（像素）
    }

    // 手指触摸状态
    private var isFingerMove = false
    /**
     * Set only by the long-press runnable when it fires, and cleared by every call to
     * cancelLongPressTimer.
     */
    private var isFingerLongPressDetected = false
    private var fingerLongPressRunnable: Runnable? = null
    /**
     * Wall-clock milliseconds of the first down; touchDuration in handleFingerUp is measured from
     * it.
     */
    private var fingerDownTime = 0L
    private var fingerDownX = 0f
    private var fingerDownY = 0f

    // 多点触控检测
    private var maxPointerCount = 0
    private var currentPointerCount = 0
    /**
     * Positions of fingers lifted before the final up. At ACTION_UP only the last finger remains
     * in the event.
     */
    private val liftedPoints = mutableListOf<PointF>()

    // 单击检测状态
    private var firstClickTime = 0L
    private var firstClickX = 0f
    private var firstClickY = 0f
    /**
     * True while a quick first tap waits either for its confirmation runnable or for a second tap.
     */
    private var isSingleTapPending = false
    private var isDoubleTapPossible = false // 双击是否为可能
    private var singleTapRunnable: Runnable? = null


    private var mCurFinglerStylusEventType : FinglerStylusEventType = FinglerStylusEventType.NONE
    public fun getCurFinglerStylusEventType(): FinglerStylusEventType = mCurFinglerStylusEventType

    /**
     * 手指触摸事件监听器 - 只关注手指相关的所有事件
     */
    interface FingerTouchListener {


        /**
         * 单指单击
         */
        fun onSingleFingerClick(x: Float, y: Float)

        /**
         * 单指双击
         */
        fun onSingleFingerDoubleClick(touchPoints: List<PointF>)

        /**
         * 单指长按
         */
        fun onSingleFingerLongPress(x: Float, y: Float)

        /**
         * 多指触摸
         */
        fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>)
    }

    /**
     * True only between a quick tap's lift and its confirmation or cancellation.
     */
    fun isFirstClickIsSingleClick(): Boolean {
        return isSingleTapPending
    }


    /**
     * Every handler returns false, so the event is never reported as consumed and the caller keeps
     * its own handling.
     */
    fun handleFingerTouchEvent(event: MotionEvent): Boolean {
        val actionIndex = event.actionIndex
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return handleFingerDown(event, actionIndex)
            MotionEvent.ACTION_UP -> return handleFingerUp(event, actionIndex)
            MotionEvent.ACTION_MOVE -> return handleFingerMove(event)
            MotionEvent.ACTION_CANCEL -> return handleFingerCancel(event)
            MotionEvent.ACTION_POINTER_DOWN -> return handleFingerPointerDown(event, actionIndex)
            MotionEvent.ACTION_POINTER_UP -> return handleFingerPointerUp(event, actionIndex)
        }
        return false
    }

    /**
     * 处理手指按下事件
     */
    private fun handleFingerDown(event: MotionEvent, actionIndex: Int): Boolean {
        // Passing true clears the per-touch fields and any pending long press, but keeps the
        // pending-tap record that the double-tap check below needs.
        resetFingerTouchState(true)

        fingerDownTime = System.currentTimeMillis()
        fingerDownX = event.getX(actionIndex)
        fingerDownY = event.getY(actionIndex)
        isFingerMove = false
        maxPointerCount = 1
        currentPointerCount = 1

        // 检查是否是双击的第二次点击
        // 检查双击条件：时间间隔足够短且位置足够近
        cancelSingleTapTimer()
        // The confirmation runnable was cancelled just above, so the first tap's click is not
        // delivered on its own. Example: first lift at t=1000 and this down at t=1200 within 100
        // px makes a double tap possible. Otherwise the first-click record restarts at this down.
        if (isSingleTapPending &&
            System.currentTimeMillis() - firstClickTime < DOUBLE_TAP_TIMEOUT &&
            calculateDistance(fingerDownX, fingerDownY, firstClickX, firstClickY) < DOUBLE_TAP_DISTANCE_THRESHOLD
        ) {
            isSingleTapPending = false
            isDoubleTapPossible = true  // 标记双击可能
        } else {
            isDoubleTapPossible = false // 不是双击可能（新的点击序列）
            firstClickTime = fingerDownTime
            firstClickX = fingerDownX
            firstClickY = fingerDownY
        }

        // 单指触摸开始长按检测
        if (currentPointerCount == 1) {
            startLongPressTimer(fingerDownX, fingerDownY)
        }

        return false
    }

    /**
     * 处理手指移动事件
     */
    private fun handleFingerMove(event: MotionEvent): Boolean {
        // Only pointer 0 is compared with the down point. Once it passes 10 px, the whole touch
        // loses its tap, double-tap and long-press candidacy.
        if (event.pointerCount > 0) {
            val currentX = event.getX(0)
            val currentY = event.getY(0)
            val distance = calculateDistance(fingerDownX, fingerDownY, currentX, currentY)

            if (distance > FINGER_MOVE_THRESHOLD) {
                isFingerMove = true
                cancelLongPressTimer()
                cancelSingleTapTimer()
                isSingleTapPending = false
                isDoubleTapPossible = false
            }
        }
        return false
    }

    /**
     * 处理多指按下事件
     */
    private fun handleFingerPointerDown(event: MotionEvent, actionIndex: Int): Boolean {
        // 多指触摸时取消长按检测
        cancelLongPressTimer()
        // event.pointerCount includes the new finger, so maxPointerCount records the peak for the
        // branch choice at the final up.
        currentPointerCount = event.pointerCount
        maxPointerCount = maxOf(maxPointerCount, currentPointerCount)
        // 多指触摸时取消单击确认
        cancelSingleTapTimer()
        isSingleTapPending = false
        isDoubleTapPossible = false // 多指触摸也会中断双击可能
        return false
    }

    /**
     * 处理多指抬起事件
     */
    private fun handleFingerPointerUp(event: MotionEvent, actionIndex: Int): Boolean {
        // 更新当前指针数量
        currentPointerCount = event.pointerCount
        // The lifting finger is gone from the final up, so its point is kept for the tap.
        liftedPoints.add(PointF(event.getX(actionIndex), event.getY(actionIndex)))
        // 如果还有手指在触摸，取消长按检测
        if (currentPointerCount > 0) {
            cancelLongPressTimer()
        }
        return false
    }

    /**
     * 处理手指抬起事件
     */
    private fun handleFingerUp(event: MotionEvent, actionIndex: Int): Boolean {
        val currentTime = System.currentTimeMillis()
        val fingerUpX = event.getX(actionIndex)
        val fingerUpY = event.getY(actionIndex)
        // Duration measured from the first down, not from the last finger down.
        val touchDuration = currentTime - fingerDownTime

        // 取消长按检测
        cancelLongPressTimer()

        // 计算手指移动距离来判断是否为长按后移动
        val fingerMoveDistance = calculateDistance(fingerDownX, fingerDownY, fingerUpX, fingerUpY)

        // 判断手指事件类型并分发
        when (maxPointerCount) {
            // A single finger counts as a tap only if it never moved, ended within 10 px of the
            // down point and lasted under 500 ms. Example: a 450 ms press takes the direct-click
            // path in handleSingleFingerTap because it is 300 ms or longer.
            1 -> {
                // 单指事件
                if (!isFingerMove && fingerMoveDistance <= FINGER_MOVE_THRESHOLD) {
                    // 单指点击事件（包括快速点击）
                    if (touchDuration < FINGER_LONG_PRESS_TIMEOUT) {
                        handleSingleFingerTap(fingerUpX, fingerUpY, touchDuration)
                    }
                } else {
                    // 长按后移动，应该触发长按事件
                    if (isFingerLongPressDetected) {
                        mCurFinglerStylusEventType = FinglerStylusEventType.FINGER_LONG_PRESS
                        fingerTouchListener?.onSingleFingerLongPress(fingerUpX, fingerUpY)
                        AppLogger.PAINT.d(TAG, "检测到单指长按")
                    }
                }
            }

            // Example: one finger lifts and is saved in liftedPoints, then the other's ACTION_UP
            // carries one pointer, giving two points in total.
            2 -> {
                // 双指事件
                if (!isFingerMove && touchDuration < FINGER_LONG_PRESS_TIMEOUT) {
                    handleTwoFingerTap(event)
                }
            }

            else -> {
                // 多指事件（3指及以上）
                if (!isFingerMove && touchDuration < FINGER_LONG_PRESS_TIMEOUT) {
                    handleMultiFingerTap(event)
                }
            }
        }

        // 重置手指触摸状态，但保留双击可能状态
        val shouldKeepDoubleTapState = isSingleTapPending || isDoubleTapPossible
        resetFingerTouchState(shouldKeepDoubleTapState)

        return false
    }

    /**
     * 处理双指点击
     */
    private fun handleTwoFingerTap(event: MotionEvent) {
        // A copy is taken because liftedPoints is cleared by the reset that follows.
        val touchPoints = liftedPoints.toMutableList()
        for (i in 0 until event.pointerCount) {
            touchPoints.add(PointF(event.getX(i), event.getY(i)))
        }
        mCurFinglerStylusEventType = FinglerStylusEventType.TWO_FINGER_CLICK
        fingerTouchListener?.onMultiFingerTap(2, touchPoints)
        AppLogger.PAINT.d(TAG, "检测到双指单击")
    }

    /**
     * 处理多指触摸（3指及以上）
     */
    private fun handleMultiFingerTap(event: MotionEvent) {
        val touchPoints = liftedPoints.toMutableList()
        for (i in 0 until event.pointerCount) {
            touchPoints.add(PointF(event.getX(i), event.getY(i)))
        }
        // Two fingers go to the 2 branch, so this receives the peak finger count for three or
        // more.
        fingerTouchListener?.onMultiFingerTap(maxPointerCount, touchPoints)
        AppLogger.PAINT.d(TAG, "检测到多指单击，手指数: $maxPointerCount")
    }

    /**
     * 处理单指点击（包括快速点击）
     */
    private fun handleSingleFingerTap(x: Float, y: Float, duration: Long) {
        // 判断点击类型的优化逻辑
        when {
            // 1. 如果是双击（isDoubleTapPossible为true）
            isDoubleTapPossible -> {
                // The first point is the first tap's lift position recorded by the quick-tap
                // branch, and the second is this lift.
                mCurFinglerStylusEventType = FinglerStylusEventType.FINGER_DOUBLE_CLICK
                val touchPoints = listOf(PointF(firstClickX, firstClickY), PointF(x, y))
                fingerTouchListener?.onSingleFingerDoubleClick(touchPoints)
                AppLogger.PAINT.d(TAG, "检测到单指双击")
                resetDoubleTapState()
            }
            // 2. 如果是快速点击（点击时间小于阈值）
            duration < SINGLE_TAP_TIMEOUT -> {
                // The click is deferred. firstClickTime and the position move to this lift, so the
                // double-tap window and the distance check in handleFingerDown start from here. If
                // no down cancels the runnable, it reports a click at this position after 300 ms.
                isSingleTapPending = true
                firstClickTime = System.currentTimeMillis()
                firstClickX = x
                firstClickY = y
                singleTapRunnable = Runnable {
                    handleSingleFingerTapTimeout()
                }
                handler.postDelayed(singleTapRunnable!!, SINGLE_TAP_TIMEOUT)
            }
            // 3. 其他情况（慢速点击但未触发长按），直接触发单击
            else -> {
                // A press from 300 ms up to 500 ms is reported at once and cannot start a double
                // tap.
                mCurFinglerStylusEventType = FinglerStylusEventType.FINGER_SINGLE_CLICK
                fingerTouchListener?.onSingleFingerClick(x, y)
                AppLogger.PAINT.d(TAG, "检测到单指单击")
                resetDoubleTapState()
            }
        }
    }



    /**
     * 处理单击确认超时
     */
    private fun handleSingleFingerTapTimeout() {
        // The flag guards against a runnable that fires after a second down has already turned the
        // tap into a double-tap candidate.
        if (isSingleTapPending) {
            mCurFinglerStylusEventType = FinglerStylusEventType.FINGER_SINGLE_CLICK
            fingerTouchListener?.onSingleFingerClick(firstClickX, firstClickY)
            AppLogger.PAINT.d(TAG, "检测到单指单击")
            resetDoubleTapState()
        }
    }

    /**
     * 开始手指长按检测
     */
    private fun startLongPressTimer(x: Float, y: Float) {
        // Cancelling first keeps at most one long-press runnable pending. The runnable uses the
        // down coordinates captured here, not a later position.
        cancelLongPressTimer()
        fingerLongPressRunnable = Runnable {
            isFingerLongPressDetected = true
            mCurFinglerStylusEventType = FinglerStylusEventType.FINGER_LONG_PRESS
            fingerTouchListener?.onSingleFingerLongPress(x, y)
            AppLogger.PAINT.d(TAG, "检测到单指长按")
        }
        handler.postDelayed(fingerLongPressRunnable!!, FINGER_LONG_PRESS_TIMEOUT)
    }

    /**
     * 取消手指长按检测
     */
    private fun cancelLongPressTimer() {
        fingerLongPressRunnable?.let {
            handler.removeCallbacks(it)
        }
        // Clearing the reference makes a repeated cancel a no-op. Clearing the flag means a fired
        // long press is forgotten by any later cancel.
        fingerLongPressRunnable = null
        isFingerLongPressDetected = false
    }

    /**
     * 取消单击确认定时器
     */
    private fun cancelSingleTapTimer() {
        singleTapRunnable?.let {
            handler.removeCallbacks(it)
        }
        singleTapRunnable = null
    }

    /**
     * 处理手指触摸取消事件
     */
    private fun handleFingerCancel(event: MotionEvent): Boolean {
        // 重置触摸状态及双击状态
        resetFingerTouchState(false)
        return false
    }

    /**
     * 重置双击状态
     */
    private fun resetDoubleTapState() {
        // Zeroing firstClickTime makes the time check in handleFingerDown fail until a new quick
        // tap sets it again.
        isSingleTapPending = false
        isDoubleTapPossible = false
        firstClickTime = 0L
        cancelSingleTapTimer()
    }

    /**
     * 重置手指触摸状态
     */
    private fun resetFingerTouchState(preserveDoubleTapState: Boolean = false) {
        // The long-press runnable is always cancelled here, whatever the preserve flag says.
        cancelLongPressTimer()
        isFingerMove = false
        fingerDownTime = 0L
        currentPointerCount = 0
        maxPointerCount = 0
        liftedPoints.clear()
        // 重置长按检测标志
        isFingerLongPressDetected = false

        // 只有在不保留双击状态时才重置
        if (!preserveDoubleTapState) {
            resetDoubleTapState()
        }
    }


    /**
     * 计算两点间距离
     */
    private fun calculateDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        // Plain Euclidean distance in pixels. Example: (0,0) to (6,8) gives 10, which is not above
        // FINGER_MOVE_THRESHOLD.
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt(dx * dx + dy * dy)
    }

    /**
     * 销毁检测器
     */
    fun destroy() {
        // After this call no runnable of this detector remains posted on the handler, and the
        // double-tap state is cleared.
        cancelLongPressTimer()
        cancelSingleTapTimer()
        resetFingerTouchState()
    }
}
