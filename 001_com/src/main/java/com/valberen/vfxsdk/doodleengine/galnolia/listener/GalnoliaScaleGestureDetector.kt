/*
 * Turns a raw MotionEvent stream into pinch-zoom callbacks through a state machine held in the
 * detecting, scaling and keepScaling flags. A second finger arms the detecting phase. Later moves
 * either abort it as a scroll or promote it to scaling once the span has drifted more than
 * spanSlop from its starting value, and lifting fingers either ends the gesture or re-anchors it.
 * The listener reads span, focus, factor and timing through the getters inside its callbacks, so
 * those fields are updated before each callback fires. spanSlop lives in the companion object and
 * is shared by every instance.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.listener

import android.view.MotionEvent
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Galnolia Pen Engine 专用的双指缩放手势检测器
 *
 * 本类参考了 Android 标准 ScaleGestureDetector 的使用模式。
 * 与标准实现的主要区别：
 *
 * 1. **双阶段检测机制**（本类特有）
 *    - 第一阶段：检测缩放意图
 *    - 第二阶段：实际缩放处理
 *    - 只有当缩放距离超过距离阈值时，才会开始实际缩放
 *
 * 2. **完整的生命周期管理**（与标准一致）
 *    - onTouchEvent() 处理所有触摸事件
 *    - 支持缩放因子、中心点等所有标准 API
 *
 * 3. **滚动手势检测**（本类特有）
 *    - 通过判断两个触点移动方向的相似度区分滚动和缩放手势
 *    - 滚动：两指同向移动（相似度 > 0.8）
 *    - 当检测到滚动手势时，中断缩放检测
 *
 */
class GalnoliaScaleGestureDetector(private val listener: OnScaleGestureListener) {
    /**
     * 此缩放检测器的回调接口。
     * 与标准 ScaleGestureDetector.OnScaleGestureListener 的 API 一一对应。
     * 在缩放手势期间调用以通知缩放状态变化。
     *
     * 回调流程：
     * 1. onScaleBegin() - 缩放开始，可返回 false 拒绝缩放
     * 2. onScale() - 缩放持续更新（可多次调用）
     * 3. onScaleEnd() - 缩放结束
     */
    interface OnScaleGestureListener {
        /**
         * 当缩放手势开始时调用。
         *
         * 返回 true 表示接受缩放手势，是 false 表示拒绝
         *
         * @param detector 提供缩放上下文的 GalnoliaScaleGestureDetector 对象
         * @return 是否接受缩放手势
         */
        fun onScaleBegin(detector: GalnoliaScaleGestureDetector): Boolean

        /**
         * 当手指在缩放手势中移动时调用。
         *
         * 获取当前状态信息通过 GalnoliaScaleGestureDetector 的各个 getter 方法
         *
         * @param detector 提供缩放上下文的 GalnoliaScaleGestureDetector 对象
         * @return 是否已处理事件
         */
        fun onScale(detector: GalnoliaScaleGestureDetector): Boolean

        /**
         * 当缩放手势结束时调用。
         * 在用户抬起手指或缩放手势被取消时调用
         *
         * @param detector 提供缩放上下文的 GalnoliaScaleGestureDetector 对象
         */
        fun onScaleEnd(detector: GalnoliaScaleGestureDetector)
    }

    /**
     * Span fields hold the straight-line distance and the per-axis absolute distances between the
     * two tracked fingers. The previous values are rolled from the current ones before each
     * recompute, so scaleFactor compares consecutive events.
     */
    private var currentSpanValue = 0f
    private var previousSpanValue = 0f
    private var currentSpanXValue = 0f
    private var currentSpanYValue = 0f
    private var previousSpanXValue = 0f
    private var previousSpanYValue = 0f
    private var focusXValue = 0f
    private var focusYValue = 0f
    /**
     * Both times are set equal when detection starts, so timeDelta reads 0 until the first move.
     */
    private var currentEventTime = 0L
    private var previousEventTime = 0L
    /**
     * detecting and scaling are never both true: detecting is only set when scaling is false,
     * promotion clears detecting before setting scaling, and every exit path clears both.
     */
    private var scaling = false
    private var detecting = false

    // 为 true 时跳过初始距离检查
    private var keepScaling = false

    // 检测开始时的初始两指距离
    private var initialSpan = 0f

    // 在确认是缩放手势后再触发 onScaleBegin
    // 检测开始时记录两个触点的初始坐标，用于后续判断手势类型
    private var pointer0InitialX = 0f
    private var pointer0InitialY = 0f
    private var pointer1InitialX = 0f
    private var pointer1InitialY = 0f

    /**
     * 处理触摸事件，返回是否消费了该事件
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // handled stays false for events that only advance the state machine, such as arming
        // detection or a move that has not yet passed spanSlop, so the caller can still route them
        // elsewhere.
        var handled = false
        when (event.actionMasked) {
            // Only a change to exactly two fingers arms detection. A third finger landing while
            // detecting or scaling is ignored here, and the move branch keeps reading pointer
            // indices 0 and 1.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount < 2) {
                    keepScaling = false
                }
                if (event.pointerCount == 2 && !scaling && !detecting) {
                    val firstX = event.getX(0)
                    val firstY = event.getY(0)
                    val secondX = event.getX(1)
                    val secondY = event.getY(1)
                    // 设置开始触发状态，但还未正式开始缩放
                    updateSpanAndFocus(firstX, firstY, secondX, secondY, true)

                    // 检查初始距离是否太小
                    if (currentSpanValue < MIN_INITIAL_SPAN && !keepScaling) {
                        AppLogger.PAINT.d(
                            TAG, "Initial span too small: $currentSpanValue"
                                    + ", ignore scale detection"
                        )
                        // Returning here leaves detecting unset, so later moves fall through
                        // without any callback. For example, fingers 80 px apart never start a
                        // scale unless keepScaling survives from a gesture that just ended.
                        return false
                    }

                    // 记录两个触点的初始坐标、初始跨度和时间，然后进入检测阶段
                    pointer0InitialX = firstX
                    pointer0InitialY = firstY
                    pointer1InitialX = secondX
                    pointer1InitialY = secondY
                    // initialSpan is the baseline for the spanSlop test, while the stored pointer
                    // coordinates are the origins of the scroll direction vectors.
                    initialSpan = currentSpanValue
                    currentEventTime = event.eventTime
                    previousEventTime = currentEventTime
                    detecting = true

                    AppLogger.PAINT.d(TAG, "Start detecting: initialSpan=$initialSpan")
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Previous values are rolled before updateSpanAndFocus is called with isDown
                // false, so previousSpan is the span of the preceding move event, not of the
                // gesture start.
                if (event.pointerCount >= 2) {
                    val currentX0 = event.getX(0)
                    val currentY0 = event.getY(0)
                    val currentX1 = event.getX(1)
                    val currentY1 = event.getY(1)
                    val eventTime = event.eventTime

                    // 更新前一状态
                    previousSpanValue = currentSpanValue
                    previousSpanXValue = currentSpanXValue
                    previousSpanYValue = currentSpanYValue
                    previousEventTime = currentEventTime

                    updateSpanAndFocus(currentX0, currentY0, currentX1, currentY1, false)
                    currentEventTime = eventTime

                    // The scroll test runs first on every detecting move, so two fingers dragging
                    // together abort before their span drift can reach spanSlop.
                    if (detecting) {
                        // 第一阶段：检测是否为滚动手势
                        if (isScrollGesture(currentX0, currentY0, currentX1, currentY1)) {
                            AppLogger.PAINT.d(TAG, "Detected scroll gesture, abort scale detection")
                            // After an abort both flags are false, and no new detection starts
                            // until another ACTION_POINTER_DOWN brings the count to exactly two
                            // fingers.
                            detecting = false
                            // 放弃缩放检测，交给默认处理
                            return false
                        }
                        // 第二阶段：检测缩放距离是否足够（超过 spanSlop）
                        val spanDelta = abs(currentSpanValue - initialSpan)

                        AppLogger.PAINT.d(
                            TAG,
                            "Detecting: currentSpan=$currentSpanValue, initialSpan=$initialSpan, spanDelta=$spanDelta, spanSlop=$spanSlop"
                        )

                        // With the default spanSlop of 145, an initialSpan of 200 and a current
                        // span of 350 give a delta of 150 and confirm the scale, while 340 gives
                        // 140 and keeps detecting. Shrinking to 50 also confirms, because the
                        // delta is absolute.
                        if (spanDelta > spanSlop) {
                            // 距离超过阈值，真正开始缩放
                            detecting = false
                            // onScaleBegin 时比例从 1 开始
                            previousSpanValue = currentSpanValue
                            previousSpanXValue = currentSpanXValue
                            previousSpanYValue = currentSpanYValue

                            AppLogger.PAINT.d(TAG, "Scale confirmed! previousSpan reset to $currentSpanValue")

                            // 回调返回 false 时不进入缩放
                            handled = listener.onScaleBegin(this)
                            // If onScaleBegin returns false, both flags end up false and the rest
                            // of this two-finger touch produces no further callbacks.
                            scaling = handled
                        }
                    } else if (scaling) {
                        // 缩放进行中，调用持续更新
                        AppLogger.PAINT.d(TAG, "currentSpanValue: $currentSpanValue, previousSpanValue: $previousSpanValue")
                        // Both spans must be positive before onScale runs, so coincident fingers
                        // with span 0 skip the callback while the event still counts as handled.
                        if (currentSpanValue > 0f && previousSpanValue > 0f) {
                            listener.onScale(this)
                        }
                        handled = true
                    }
                }
            }

            // The whole touch is over, so the next two-finger touch must again pass the
            // MIN_INITIAL_SPAN check.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                keepScaling = false
                if (scaling) {
                    listener.onScaleEnd(this)
                    scaling = false
                    detecting = false
                    handled = true
                } else {
                    detecting = false
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // A lifted finger matters only while a gesture is armed or active; otherwise the
                // event is left unhandled.
                if (scaling || detecting) {
                    // 排除抬起的手指后重新计算
                    val pointerIndex = event.actionIndex
                    // pointerCount 仍包含正在抬起的手指，所以剩余的触摸点 = pointerCount - 1
                    val remainingPointers = event.pointerCount - 1

                    // For example, when one of two scaling fingers lifts, pointerCount is 2, so
                    // one finger remains and the scale ends.
                    if (remainingPointers < 2) {
                        // 剩余触摸点少于2个，退出缩放状态
                        AppLogger.PAINT.d(TAG, "call onScaleEnd")
                        // keepScaling lets a finger that comes back down re-arm detection without
                        // the MIN_INITIAL_SPAN check, as long as the other finger stays down.
                        keepScaling = true
                        if (scaling) {
                            listener.onScaleEnd(this)
                        }
                        // handled is read before scaling is cleared, so only a gesture that had
                        // passed onScaleBegin reports the event as consumed.
                        handled = scaling
                        scaling = false
                        detecting = false
                    } else {
                        // With three or more fingers, the span is rebuilt from the first two
                        // indices other than the one lifting.
                        updateSpanAndFocusExcluding(event, pointerIndex)
                        // Re-basing initialSpan while detecting means the spanSlop distance is
                        // measured afresh from the remaining pair.
                        if (detecting) {
                            // 检测阶段：以剩余两指的跨度作为新的初始跨度
                            initialSpan = currentSpanValue
                        } else if (scaling) {
                            // 缩放进行中，剩余触摸点至少2个，继续缩放
                            handled = true
                        }
                    }
                }
            }
        }

        return handled
    }

    /**
     * 返回缩放进行中时当前跨度的大小。
     * 如果缩放未进行，则返回上次缩放手势中记录的大小。
     * 当缩放未进行时，这是两指之间的原始距离的大小。
     *
     * @return 当前跨度大小
     */
    val currentSpan: Float
        get() = currentSpanValue

    /**
     * 返回缩放进行中当前跨度的X轴范围。
     * 如果缩放未进行，则返回上次缩放手势中记录的范围。
     * 当缩放未进行时，这是两指之间在X轴上的原始距离。
     *
     * @return 当前跨度X轴范围
     */
    val currentSpanX: Float
        get() = currentSpanXValue

    /**
     * 返回缩放进行中当前跨度的Y轴范围。
     * 如果缩放未进行，则返回上次缩放手势中记录的范围。
     * 当缩放未进行时，这是两指之间在Y轴上的原始距离。
     *
     * @return 当前跨度Y轴范围
     */
    val currentSpanY: Float
        get() = currentSpanYValue

    /**
     * 返回上一个事件的跨度大小。
     *
     * @return 上一个跨度大小
     */
    val previousSpan: Float
        get() = previousSpanValue

    /**
     * 返回上一个事件的跨度X轴范围。
     *
     * @return 上一个跨度X轴范围
     */
    val previousSpanX: Float
        get() = previousSpanXValue

    /**
     * 返回上一个事件的跨度Y轴范围。
     *
     * @return 上一个跨度Y轴范围
     */
    val previousSpanY: Float
        get() = previousSpanYValue

    /**
     * 返回当前两指的X坐标平均值（焦点X坐标）。
     *
     * @return 焦点X坐标
     */
    val focusX: Float
        get() = focusXValue

    /**
     * 返回当前两指的Y坐标平均值（焦点Y坐标）。
     *
     * @return 焦点Y坐标
     */
    val focusY: Float
        get() = focusYValue

    /**
     * 返回上一次事件之后经过的时间（以毫秒为单位）。
     *
     * @return 时间差（毫秒）
     */
    val timeDelta: Long
        get() = currentEventTime - previousEventTime

    /**
     * 返回当前事件的时间戳（以毫秒为单位）。
     *
     * @return 事件时间戳
     */
    val eventTime: Long
        get() = currentEventTime

    val isDetecting: Boolean
        /**
         * 查看检测器当前是否在检测缩放手势。
         *
         * @return 如果在检测阶段返回 true，否则返回 false
         */
        get() = detecting

    /**
     * For example, a previous span of 200 with a current span of 220 gives 1.1, and a current span
     * of 180 gives 0.9.
     */
    val scaleFactor: Float
        /**
         * 获取当前缩放因子。
         * 缩放因子 = 当前跨度 / 上一个跨度，如果上一个跨度大于0，否则返回1.0。
         *
         * 注意：当缩放刚开始时，previousSpanValue 会被重置为 currentSpanValue，
         * 因此在 onScaleBegin 中缩放因子为 1.0。
         *
         * @return 当前缩放因子
         */
        get() = if (previousSpanValue > 0) currentSpanValue / previousSpanValue else 1.0f

    val isInProgress: Boolean
        /**
         * 查看检测器当前是否在处理缩放手势（已确认并开始）。
         *
         * @return 如果缩放手势进行中返回 true，否则返回 false
         */
        get() = scaling

    /**
     * Compares each finger's total displacement since detection started, not its last step, so
     * slow drift builds up until both fingers have moved at least MIN_MOVE_DISTANCE.
     */
    private fun isScrollGesture(x0: Float, y0: Float, x1: Float, y1: Float): Boolean {
        // 计算移动向量
        val move0X = x0 - pointer0InitialX
        val move0Y = y0 - pointer0InitialY
        val move1X = x1 - pointer1InitialX
        val move1Y = y1 - pointer1InitialY

        // 计算移动距离
        val distance0 = sqrt((move0X * move0X + move0Y * move0Y).toDouble())
            .toFloat()
        val distance1 = sqrt((move1X * move1X + move1Y * move1Y).toDouble())
            .toFloat()

        // 如果任意一个点移动距离过小，不足以判断手势方向
        if (distance0 < MIN_MOVE_DISTANCE || distance1 < MIN_MOVE_DISTANCE) {
            // Below 10 px on either finger the direction is too noisy to judge, so the gesture is
            // not treated as a scroll and stays in detection.
            return false
        }

        // 计算余弦相似度：(v0 · v1) / (|v0| * |v1|)
        // 余弦相似度范围 [-1, 1]：
        // - 接近 1：两个向量方向相同（两指同向移动 = 滚动）
        // - 接近 -1：两个向量方向相反（两指反向移动 = 缩放）
        // - 接近 0：两个向量方向垂直
        val dotProduct = move0X * move1X + move0Y * move1Y
        val magnitude = distance0 * distance1
        // magnitude cannot be zero here because both distances are at least 10. Both fingers
        // moving (30, 0) gives 900 / 900 = 1, a scroll, while (-20, 0) and (20, 0) gives -400 /
        // 400 = -1, a pinch. A cosine above 0.8 means the two paths are within about 37 degrees of
        // each other.
        val cosineSimilarity = dotProduct / magnitude

        AppLogger.PAINT.d(TAG, "isScrollGesture: distance0=$distance0, distance1=$distance1, cosSimilarity=$cosineSimilarity")

        // 如果余弦相似度大于 0.8，说明两指同向移动，判定为滚动
        return cosineSimilarity > SCROLL_DIRECTION_THRESHOLD
    }

    /**
     * Called when detection is armed, with isDown true, so previous equals current and scaleFactor
     * starts at 1. Also called on each move with isDown false, after the caller has already rolled
     * the previous values.
     */
    private fun updateSpanAndFocus(x0: Float, y0: Float, x1: Float, y1: Float, isDown: Boolean) {
        focusXValue = (x0 + x1) / 2
        focusYValue = (y0 + y1) / 2

        val dx = x0 - x1
        val dy = y0 - y1
        currentSpanXValue = abs(dx)
        currentSpanYValue = abs(dy)
        currentSpanValue = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

        AppLogger.PAINT.d(
            TAG, "updateSpanAndFocus: " + currentSpanValue + ", dx: " + dx + ", dy: " + dy
        )

        if (isDown) {
            // 仅在DOWN时初始化所有previous值
            previousSpanValue = currentSpanValue
            previousSpanXValue = currentSpanXValue
            previousSpanYValue = currentSpanYValue
        }
    }

    /**
     * 在一指抬起时，用剩余的两个触摸点重新计算跨度和焦点
     *
     * @param event 运动事件
     * @param excludedIndex 要排除的触摸点索引
     */
    private fun updateSpanAndFocusExcluding(event: MotionEvent, excludedIndex: Int) {
        // With fewer than three pointers there is no remaining pair to measure, so span and focus
        // are left unchanged.
        if (event.pointerCount < 3) {
            // 不足3个触摸点时，无法正常排除
            return
        }

        // 找到剩余的两个有效触摸点
        var startTrajectory = -1
        var currentTrajectory = -1
        // For example, pointers at indices 0, 1 and 2 with index 0 lifting give startTrajectory 1
        // and currentTrajectory 2; any fourth pointer is ignored.
        for (touchPointIndex in 0 until event.pointerCount) {
            if (touchPointIndex == excludedIndex) continue

            if (startTrajectory == -1) {
                startTrajectory = touchPointIndex
            } else {
                currentTrajectory = touchPointIndex
                break
            }
        }

        // 确保找到了有效的轨迹点
        if (startTrajectory != -1 && currentTrajectory != -1) {
            // The new span becomes the base that the next ACTION_MOVE rolls into previousSpan, so
            // the first onScale after a finger lifts measures change against the remaining pair
            // instead of jumping.
            val x0 = event.getX(startTrajectory)
            val y0 = event.getY(startTrajectory)
            val x1 = event.getX(currentTrajectory)
            val y1 = event.getY(currentTrajectory)

            // 更新焦点和跨度
            focusXValue = (x0 + x1) / 2
            focusYValue = (y0 + y1) / 2

            val dx = x0 - x1
            val dy = y0 - y1

            // 在重新计算之前保存当前值为过去值
            previousSpanValue = currentSpanValue
            previousSpanXValue = currentSpanXValue
            previousSpanYValue = currentSpanYValue

            // 然后计算新值
            currentSpanXValue = abs(dx)
            currentSpanYValue = abs(dy)
            currentSpanValue = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }
    }

    companion object {
        private const val TAG = "PAINT:" + "GalnoliaScaleGestureDetector"

        // 开始检测缩放所需的最小初始两指距离（像素）
        private const val MIN_INITIAL_SPAN = 100f

        // 最小移动距离阈值（像素），用于判断手势方向，防止微小移动造成误判
        private const val MIN_MOVE_DISTANCE = 10f

        // 缩放比例变化阈值（当前未使用）
        private const val SCALE_RATIO_THRESHOLD = 0.05f

        // 两指移动方向的相似度阈值（余弦值）
        // 当余弦相似度 > 此阈值时，判定为同向移动（滚动）
        private const val SCROLL_DIRECTION_THRESHOLD = 0.8f

        // 用于检测缩放的最小距离阈值（像素）
        private var spanSlop = 145f

        /**
         * spanSlop is a companion value read on every detecting move, so a call here changes the
         * confirmation distance for every detector instance, including gestures already in
         * detection.
         */
        fun setSpanSlop(ss: Float) {
            spanSlop = ss
        }
    }
}
