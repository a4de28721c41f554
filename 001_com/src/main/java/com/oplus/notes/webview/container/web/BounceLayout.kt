/*
 * A vertical scroll container that moves its own scrollY, so content can be dragged, flung and
 * pulled past either edge and then springs back through a spring over-scroller. Touches go through
 * dispatchTouchEvent, then onInterceptTouchEvent decides when a vertical swipe takes over, and
 * onTouchEvent turns each move into dispatchOverScroll. dispatchOverScroll first pulls an
 * over-scroll back toward zero, then offers the rest to the nested-scroll parent helper, then
 * applies what is left with edge resistance. On release, flingVertically or springBack starts the
 * scroller, and computeScroll feeds each animation frame back into dispatchOverScroll. All these
 * paths share scrollState, isDragging, isFlinging and the pointer fields, and they report IDLE,
 * DRAGGING and SETTLING to the registered listeners.
 */
package com.oplus.notes.webview.container.web

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat
import com.garberex.appcompat.animation.COUIPhysicalAnimationUtil
import com.garberex.appcompat.scroll.SpringOverScroller
import com.garberex.appcompat.view.ViewNative
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.NestedScrollHelper
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

/**
 * Scroll container simulated Bounce effect, currently only supports vertical linear scrolling.
 */
class BounceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "BounceLayout"

        /** The initial state, no interference with the view */
        const val SCROLL_STATE_IDLE = 0

        /** Touch events are intercepted and the content is being dragged. */
        private const val SCROLL_STATE_DRAGGING = 1

        /** View lost touch event and is experiencing secondary flings or rebounds. */
        private const val SCROLL_STATE_SETTLING = 2

        /** Whether to trigger the over scroller's callback while dragging. */
        private const val DEFAULT_TRIGGER_CALLBACK_ON_MOVE = true
    }

    /**
     * Scroller Y last applied; computeScroll diffs against it to get each frame's delta, and
     * onOverScrolled and flingVertically reset it to the real position.
     */
    private var lastScrollY: Int = 0

    /**
     * True only between flingVertically and the end of the animation or a new touch; only while it
     * is set does onOverScrolled damp the overshoot and fire edge feedback.
     */
    private var isFlinging: Boolean = false

    /**
     * While true, the layout neither intercepts touches nor treats moves as vertical swipes; the
     * next ACTION_DOWN or a cancel clears it.
     */
    var forbidInterceptTouchEvent: Boolean = false

    /** Cache the physical TouchSlop value for easy and direct read. */
    internal val touchSlop by lazy {
        configuration.scaledTouchSlop
    }

    /**
     * If enabled, the over scroller's callback is triggered on every move while dragging.
     */
    private val triggerCallbackOnMove = DEFAULT_TRIGGER_CALLBACK_ON_MOVE

    /**
     * Armed when an edge is hit or a drag ends past an edge; performFeedback only vibrates while
     * it is set and the state is IDLE.
     */
    private var willPerformFeedback: Boolean = false
    /**
     * Set once a vertical swipe is recognised, or on down while the scroller is still moving; it
     * is cleared on up and cancel.
     */
    private var isDragging: Boolean = false

    private val configuration by lazy {
        ViewConfiguration.get(context)
    }

    internal val minimumVelocity by lazy {
        configuration.scaledMinimumFlingVelocity.toFloat()
    }

    private val maximumVelocity by lazy {
        configuration.scaledMaximumFlingVelocity.toFloat()
    }

    private val metrics by lazy {
        context.resources.displayMetrics
    }

    /**
     * Fling overshoot and drag overshoot both allow up to one full display height past an edge.
     */
    private val overflingDistance by lazy {
        metrics.heightPixels
    }

    private val overScrollDistance by lazy {
        metrics.heightPixels
    }

    val screenHeight by lazy {
        metrics.heightPixels
    }

    /**
     * Maximum normal scrollY; any value below 0 or above this counts as over-scrolled.
     */
    private val scrollRange: Int get() = computeVerticalScrollRange() - computeVerticalScrollExtent()

    /**
     * Height available to content inside the padding, compared with the child height to tell
     * whether content scrolls at all.
     */
    private val scrollableRange: Int get() = height - paddingTop - paddingBottom

    private var velocityTracker: VelocityTracker? = null

    /**
     * Pointer coordinates of the gesture start, reset on down and pointer changes; isVerticalSwipe
     * measures the swipe from these.
     */
    private var initialX = -1f
    private var initialY = -1f
    /**
     * Y of the last consumed move; each drag delta is lastY minus the current Y, so a finger
     * moving up gives a positive scroll delta.
     */
    private var lastY = -1f
    private var activePointerId: Int = -1

    private var scrollState: Int = SCROLL_STATE_IDLE

    private var lastToolType: Int = 0

    /**
     * On API 33 and above, scrollY is written through the native helper instead of scrollTo.
     */
    private val useNativeScroll by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    private val hapticFeedbackEnabled = true
    private val overScroller by lazy {
        SpringOverScroller(context)
    }
    internal val parentHelper by lazy {
        NestedScrollHelper(this)
    }

    val scrollStateListeners = ArrayList<ScrollStateListener>()
    val clickListeners = ArrayList<BounceLayoutClickListener>()
    /**
     * Shared out-array for dispatchOverScroll: index 1 holds the part of dy consumed by the
     * un-over-scroll step and then by the nested parent.
     */
    private val scrollConsumed = IntArray(2)
    /**
     * Turning child scrolling on again drops any primary child, so the next gesture has to attach
     * afresh.
     */
    fun setChildScrollEnable(enable: Boolean) {
        if (parentHelper.nestedScrollEnabled && parentHelper.primaryChild != null) {
            parentHelper.primaryChild = null
        }
        parentHelper.nestedScrollEnabled = enable
    }

    /**
     * Default checks return false until the host installs its own lambdas.
     */
    private var richTextFormatMenuCheck = { false }
    private var textSelectActiveCheck = { false }

    init {
        overScrollMode = OVER_SCROLL_ALWAYS
        setChildScrollEnable(true)
    }

    fun setRichTextFormatMenuEvent(richTextFormatMenuEvent: () -> Boolean) {
        richTextFormatMenuCheck = richTextFormatMenuEvent
    }

    fun setTextSelectActiveEvent(event: () -> Boolean) {
        textSelectActiveCheck = event
    }

    interface ScrollStateListener {
        fun onScrollStateChanged(oldState: Int, newState: Int)
    }

    interface BounceLayoutClickListener {
        fun onBounceLayoutClick()
    }

    /**
     * Listeners are called before scrollState is updated, so they still read the old state.
     * Entering IDLE fires pending feedback and then disarms it, so a later IDLE transition cannot
     * vibrate again for the same edge hit.
     */
    private fun setScrollState(newState: Int) {
        val oldState = scrollState
        if (oldState != newState) {
            Log.i(TAG, "scrollStateChanged, new:$newState, old:$oldState")
            scrollStateListeners.forEach { listener ->
                listener.onScrollStateChanged(scrollState, newState)
            }
            scrollState = newState
            if (newState == SCROLL_STATE_IDLE) {
                performFeedback()
                willPerformFeedback = false
            }
        }
    }

    /**
     * Stops any spring or fling at once and goes straight to IDLE without springing back, so the
     * view keeps whatever scrollY it has.
     */
    fun cancelScroll() {
        Log.i(TAG, "abortAnimatedScroll")
        overScroller.abortAnimation()
        setScrollState(SCROLL_STATE_IDLE)
        if (parentHelper.secondaryChild != null) {
            parentHelper.secondaryChild = null
        }
    }

    @Suppress("ReturnCount")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event goes straight to the default dispatch.
        ev ?: return super.dispatchTouchEvent(ev)
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Any new touch freezes a running spring or fling at its current position before
                // the children see the event.
                overScroller.abortAnimation()
                // The tool type is kept for the whole gesture, because later events of the same
                // gesture are checked against it.
                lastToolType = ev.getToolType(0)
            }
        }
        // let the parent intercept again while a stylus is selecting text
        if (lastToolType == MotionEvent.TOOL_TYPE_STYLUS && textSelectActiveCheck()) {
            requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Drives every animation frame: it converts the scroller's absolute Y into a delta and runs it
     * through the same dispatchOverScroll path as a drag. It uses TYPE_NON_TOUCH so the nested
     * parent can tell fling scrolling from touch scrolling.
     */
    override fun computeScroll() {
        if (overScroller.computeScrollOffset()) {
            val y = overScroller.getCOUICurrY()
            val dy = y - lastScrollY
            lastScrollY = y
            setScrollState(SCROLL_STATE_SETTLING)
            // Reset before each dispatch, because dispatchOverScroll only writes index 1 when the
            // step pulls back toward zero.
            scrollConsumed[1] = 0
            dispatchOverScroll(dy, scrollY, scrollRange, overScrollDistance, ViewCompat.TYPE_NON_TOUCH, scrollConsumed)
            postInvalidateOnAnimation()
        } else {
            // Once the animation is done, clear the fling flag, report IDLE if settling, and drop
            // the non-touch nested child.
            if (isFlinging) {
                isFlinging = false
            }
            if (scrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_IDLE)
            }
            if (parentHelper.secondaryChild != null) {
                parentHelper.secondaryChild = null
            }
        }
    }

    /**
     * Splits a scroll delta into three parts. The first part returns an over-scroll toward zero.
     * The second goes to the nested parent. The remainder is applied with resistance when the view
     * is past an edge. Example: scrollY -30 and dy 50 give consumed 30, which moves the view to 0;
     * the leftover 20 is offered to the parent, and what the parent leaves is applied unchanged
     * because the view is now in range.
     */
    fun dispatchOverScroll(dy: Int, currentScrollY: Int, scrollRange: Int, overScrollDistance: Int, type: Int, consumed: IntArray) {
        if (dy == 0) return

        val nextScrollY = currentScrollY + dy
        // Scrolled down and moving up: consume dy, but stop at zero. For example, scrollY 40 with
        // dy -60 consumes -40.
        if (currentScrollY > 0 && dy < 0) {
            if (nextScrollY >= 0) {
                consumed[1] = dy
            } else {
                consumed[1] = 0 - currentScrollY
            }
        } else if (currentScrollY < 0 && dy > 0) {
            if (nextScrollY >= 0) {
                consumed[1] = 0 - currentScrollY
            } else {
                consumed[1] = dy
            }
        }
        overScrollBy(0, consumed[1], 0, scrollY, 0, scrollRange, 0, overScrollDistance, true)

        // hand what is left to the nested scrolling parent
        val unconsumed = dy - consumed[1]
        var stillUnconsumed = unconsumed
        if (unconsumed != 0) {
            consumed[1] = 0
            parentHelper.dispatchNestedPreScroll(unconsumed, type, consumed)
            stillUnconsumed -= consumed[1]
        }

        // Past the top, the remainder is scaled by the helper against the current overshoot and
        // the limit; past the bottom it is scaled against the overshoot beyond scrollRange. Inside
        // the range it moves one to one.
        if (stillUnconsumed != 0) {
            val realUnconsumed = when {
                scrollY < 0 -> {
                    COUIPhysicalAnimationUtil.calcRealOverScrollDist(stillUnconsumed, scrollY, overScrollDistance)
                }

                scrollY > scrollRange -> {
                    COUIPhysicalAnimationUtil.calcRealOverScrollDist(
                        stillUnconsumed,
                        scrollY - scrollRange,
                        overScrollDistance
                    )
                }

                else -> {
                    stillUnconsumed
                }
            }
            overScrollBy(0, realUnconsumed, 0, scrollY, 0, scrollRange, 0, overScrollDistance, true)
        }
    }

    /**
     * The move counts as a vertical swipe when it passed the touch slop vertically and
     * its direction lies between 45 and 135 degrees.
     */
    fun isVerticalSwipe(curX: Float, curY: Float, refX: Float, refY: Float): Boolean {
        // The angle is measured from the start point, so both up and down swipes pass. For
        // example, dx 5 and dy 30 give about 80.5 degrees and pass when 30 exceeds the slop; dx 40
        // and dy 20 give about 26.6 degrees and fail.
        return if (forbidInterceptTouchEvent) {
            false
        } else {
            val diffY = curY - refY
            val diffX = curX - refX
            val degree = Math.toDegrees(atan2(diffY, diffX).toDouble())
            val degreeAbs = abs(degree)
            abs(diffY) > touchSlop && degreeAbs > 45 && degreeAbs < 135
        }
    }

    /**
     * Stops callbacks and drops every listener, so a layout that is attached again needs them
     * registered anew.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isFlinging) {
            isFlinging = false
        }
        overScroller.cancelCallback()
        scrollStateListeners.clear()
        clickListeners.clear()
    }

    /** Whether the spring-back after an over-scroll is still running. */
    fun isOverScrolling(): Boolean = !overScroller.isFinished

    /**
     * Logs the reason only when the flag was actually set.
     */
    fun resetDisallowInterceptTouchEvent(reason: String) {
        if (forbidInterceptTouchEvent) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "resetDisallowInterceptTouchEvent, reason:$reason")
            forbidInterceptTouchEvent = false
        }
    }

    /**
     * Returns true once a vertical drag is taking over from the children. The down branch records
     * the start point and velocity tracker that onTouchEvent later uses; up and cancel spring back
     * and clear the drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The forbid flag is cleared on every new down, so it lasts at most one gesture.
        if (forbidInterceptTouchEvent && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            resetDisallowInterceptTouchEvent("new_down")
        }

        if (forbidInterceptTouchEvent) {
            return false
        }

        // Mouse events keep the default ConstraintLayout interception.
        if (MotionEventCompat.isFromSource(ev, InputDevice.SOURCE_MOUSE)) {
            return super.onInterceptTouchEvent(ev)
        }

        val action = ev.action
        // Once dragging, every further move is taken without checking the swipe again.
        if (isDragging && action == MotionEvent.ACTION_MOVE) {
            return true
        }

        // intercept everything while the rich text format menu asks for it
        if (richTextFormatMenuCheck.invoke()) {
            return true
        }
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val down = ev.x
                val downY = ev.y
                initialX = down
                initialY = downY
                lastY = downY
                activePointerId = ev.getPointerId(0)
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                } else {
                    velocityTracker?.clear()
                }
                velocityTracker?.addMovement(ev)
                // Brings the scroller up to date before asking whether it is still moving. A touch
                // that lands mid-fling or mid-spring counts as dragging at once, so the user can
                // catch the content.
                overScroller.computeScrollOffset()
                isDragging = !overScroller.isCOUIFinished()
                if (isDragging) {
                    setScrollState(SCROLL_STATE_DRAGGING)
                }
                // Touch-type nested scrolling is attached here, so dispatchNestedPreScroll has a
                // target during the drag.
                parentHelper.attachNestedChild(ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_MOVE -> {
                val activePointerId = activePointerId
                if (activePointerId != -1) {
                    val index = ev.findPointerIndex(activePointerId)
                    if (index != -1) {
                        val currentX = ev.getX(index)
                        val currentY = ev.getY(index)
                        if (isVerticalSwipe(currentX, currentY, initialX, initialY)) {
                            isDragging = true
                            setScrollState(SCROLL_STATE_DRAGGING)
                            lastY = currentY
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain()
                            }
                            velocityTracker?.addMovement(ev)
                            // Stops ancestors from stealing the gesture once it is ours.
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    } else {
                        Log.e(TAG, "Invalid pointerId:$activePointerId in onInterceptTouchEvent")
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                val needSettling = isDragging
                isDragging = false
                activePointerId = -1
                velocityTracker?.recycle()
                velocityTracker = null
                // springBack returning true means the view is out of range and an animation was
                // started; computeScroll will finish it and report IDLE. Otherwise a drag that was
                // cancelled in range is reported IDLE at once.
                if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                    postInvalidateOnAnimation()
                } else if (needSettling) {
                    setScrollState(SCROLL_STATE_IDLE)
                }
                if (parentHelper.primaryChild != null) {
                    parentHelper.primaryChild = null
                }
                resetDisallowInterceptTouchEvent("intercept_cancel")
            }

            // These are the event's primary-pointer coordinates, not those of the pointer that
            // went down.
            MotionEvent.ACTION_POINTER_DOWN -> {
                initialX = ev.x
                initialY = ev.y
            }

            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(ev)
            }

            MotionEvent.ACTION_UP -> {
                val wasDragging = isDragging
                isDragging = false
                activePointerId = -1
                velocityTracker?.recycle()
                velocityTracker = null
                if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                    postInvalidateOnAnimation()
                }
                if (parentHelper.primaryChild != null) {
                    parentHelper.primaryChild = null
                }
                // An up that never became a drag is treated as a tap on the layout.
                if (!wasDragging) {
                    clickListeners.forEach {
                        it.onBounceLayoutClick()
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onBounceLayoutClick")
                }
            }
        }

        // Also false when the forbid flag is set, which cannot change during the branches above.
        return !forbidInterceptTouchEvent && isDragging
    }

    /**
     * If the tracked pointer lifts, tracking moves to the other low-index pointer (index 1 if
     * index 0 lifted, otherwise 0). The swipe start is reset to that pointer's position, so the
     * next move does not jump.
     */
    fun handlePointerUp(event: MotionEvent) {
        val pointerId = event.getPointerId(event.actionIndex)
        if (pointerId == activePointerId) {
            val newIndex = if (event.actionIndex == 0) 1 else 0
            initialX = event.getX(newIndex)
            initialY = event.getY(newIndex)
            lastY = initialY
            activePointerId = event.getPointerId(newIndex)
            velocityTracker?.clear()
        }
    }

    /**
     * A hidden layout drops its animation and callbacks but keeps the current scrollY.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != VISIBLE) {
            overScroller.abortAnimation()
            overScroller.cancelCallback()
        }
    }

    /**
     * Replaces the platform clamping: it ignores the ranges and limits passed in, moves by the
     * delta, and only snaps to zero when the move would cross it. For example, scrollY -10 with
     * deltaY 25 lands on 0, not 15. It always returns false.
     */
    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        val newScrollX = deltaX + scrollX
        val newScrollY = deltaY + scrollY
        // stop at zero when the scroll crosses it
        onOverScrolled(
            if (scrollX < 0 && newScrollX > 0 || scrollX > 0 && newScrollX < 0) 0 else newScrollX,
            if (scrollY < 0 && newScrollY > 0 || scrollY > 0 && newScrollY < 0) 0 else newScrollY,
            false,
            false
        )
        return false
    }

    /**
     * Final writer of scrollY for drags, flings and springs. It damps fling overshoot, clamps
     * according to overScrollMode, fires edge feedback, and then writes the value.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        var realScrollY = scrollY
        if (realScrollY != this.scrollY) {
            // During a fling past an edge, the distance beyond the nearer edge (0 or scrollRange)
            // is recomputed by the deceleration helper against the screen height. For example,
            // with scrollRange 900, a target of 950 is passed as edge 900 and distance 50.
            if (isOverScrolled() && isFlinging) {
                val sign = if (realScrollY >= scrollRange) {
                    scrollRange
                } else {
                    0
                }
                val distance = realScrollY - sign
                realScrollY = COUIPhysicalAnimationUtil.calcOverFlingDecelerateDist(
                    sign,
                    distance,
                    screenHeight
                )
            }
            // when in over scroller, check if it can scroll to realScrollY
            if (overScrollMode == View.OVER_SCROLL_NEVER
                || (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS && getChildAt(0).height <= scrollableRange)
            ) {
                realScrollY = min(max(realScrollY, 0), scrollRange)
            }
            // The moment a fling crosses the top edge, feedback is armed and the scroller is told,
            // so it can switch to its edge behaviour.
            if (this.scrollY >= 0 && realScrollY < 0 && isFlinging) {
                willPerformFeedback = true
                performFeedback()
                overScroller.notifyVerticalEdgeReached(realScrollY, 0, overflingDistance)
            }
            // Same for the bottom edge; the checks run against the old scrollY, so only the
            // crossing frame triggers.
            if (this.scrollY <= scrollRange && realScrollY > scrollRange && isFlinging) {
                willPerformFeedback = true
                performFeedback()
                overScroller.notifyVerticalEdgeReached(realScrollY, scrollRange, overflingDistance)
            }

            // Kept in step so computeScroll's next delta starts from the damped value, not from
            // the scroller's raw Y.
            lastScrollY = realScrollY
            if (useNativeScroll) {
                ViewNative.setScrollY(this, realScrollY)
            } else {
                scrollTo(scrollX, realScrollY)
            }
            // The parent is invalidated as well, because with hardware acceleration the moved
            // content may not be redrawn otherwise.
            val parent = this@BounceLayout.parent
            if (isHardwareAccelerated && parent is View) {
                parent.invalidate()
            }
        }
    }

    /**
     * Starts a fling bounded by 0 and the child height minus the padded height. The over-scroll
     * allowance is half the padded height. For example, a 600 px viewport and a 1500 px child give
     * max Y 900 and an allowance of 300. Nothing happens without a child.
     */
    fun flingVertically(velocityY: Int) {
        if (childCount > 0) {
            val height = height - paddingBottom - paddingTop
            val bottom: Int = getChildAt(0).height
            overScroller.fling(
                scrollX, scrollY, 0, velocityY, 0, 0, 0,
                max(0, bottom - height), 0, height / 2
            )
            if (!isFlinging) {
                isFlinging = true
            }
            // Non-touch nested scrolling is attached so computeScroll's deltas can reach the
            // parent.
            parentHelper.attachNestedChild(ViewCompat.TYPE_NON_TOUCH)
            lastScrollY = scrollY
            postInvalidateOnAnimation()
        }
    }

    fun isOverScrolled(): Boolean = scrollY < 0 || scrollY > scrollRange

    /**
     * Vibrates only when settled (IDLE) after an edge hit was armed. Calls made while still
     * dragging or settling only log, and setScrollState repeats the call on reaching IDLE.
     */
    fun performFeedback() {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "performFeedback scrollState = $scrollState, willPerformFeedback = $willPerformFeedback")
        if (hapticFeedbackEnabled && scrollState == SCROLL_STATE_IDLE && willPerformFeedback) {
            // device-specific haptic feedback constant
            performHapticFeedback(307)
            logger.log(Log.DEBUG, TAG, "performFeedback success")
        }
    }

    /**
     * Moves the content by drag deltas and decides on release whether to fling, spring back or
     * settle. Each event is copied for the velocity tracker and recycled at the end. Every
     * non-mouse event is consumed.
     */
    @Suppress("ReturnCount")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (MotionEventCompat.isFromSource(ev, InputDevice.SOURCE_MOUSE)) {
            // A mouse source is only handled here when the tool is a stylus.
            if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                return super.onTouchEvent(ev)
            }
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        val action = ev.actionMasked
        val vtev = MotionEvent.obtain(ev)
        vtev.offsetLocation(0f, 0f)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (childCount == 0) {
                    vtev.recycle()
                    return false
                }
                // A touch on moving content stops it where it is and keeps ancestors from
                // intercepting.
                if (!overScroller.isCOUIFinished()) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    overScroller.getCurrVelocityY()
                    overScroller.abortAnimation()
                    if (isFlinging) {
                        isFlinging = false
                    }
                }
                initialX = ev.x
                initialY = ev.y
                lastY = initialY
                activePointerId = ev.getPointerId(0)
                parentHelper.attachNestedChild(ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_MOVE -> {
                if (triggerCallbackOnMove) {
                    overScroller.triggerCallback()
                }
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex != -1) {
                    val currentX = ev.getX(activePointerIndex)
                    val currentY = ev.getY(activePointerIndex)
                    // Positive when the finger moves up, which scrolls the content down.
                    var dy = (lastY - currentY).toInt()
                    if (!isDragging && isVerticalSwipe(currentX, currentY, initialX, initialY)) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        isDragging = true
                        setScrollState(SCROLL_STATE_DRAGGING)
                        // take off the touch slop so the content does not jump when dragging starts
                        if (dy > 0) {
                            dy -= touchSlop
                        } else {
                            dy += touchSlop
                        }
                    }
                    if (isDragging) {
                        lastY = currentY
                        scrollConsumed[1] = 0
                        dispatchOverScroll(dy, scrollY, scrollRange, overScrollDistance, 0, scrollConsumed)
                    }
                } else {
                    Log.e(TAG, "Invalid pointerId:$activePointerId in onTouchEvent")
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                    // The velocity is in pixels per second, capped at the system maximum; a
                    // positive Y velocity means the finger moved down.
                    velocityTracker?.computeCurrentVelocity(1000, maximumVelocity)
                    val yVelocity = velocityTracker?.getYVelocity(activePointerId) ?: 0f
                    if (abs(yVelocity) > minimumVelocity) {
                        overScroller.setCurrVelocityY(-yVelocity)
                        when {
                            // Past the top, only a fast upward throw (below -1500 px/s) flings
                            // back into the content; anything slower springs back. The bottom case
                            // mirrors this with +1500.
                            scrollY < 0 -> {
                                // over-scrolled at the top
                                if (yVelocity > -1500f) {
                                    if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                                        postInvalidateOnAnimation()
                                    }
                                } else {
                                    flingVertically(-yVelocity.toInt())
                                }
                            }

                            scrollY > scrollRange -> {
                                // over-scrolled at the bottom
                                if (yVelocity < 1500f) {
                                    if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                                        postInvalidateOnAnimation()
                                    }
                                } else {
                                    flingVertically(-yVelocity.toInt())
                                }
                            }

                            else -> {
                                // Inside the range, the release velocity is negated into scroll
                                // direction and flung.
                                flingVertically(-yVelocity.toInt())
                            }
                        }
                    } else {
                        if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                            postInvalidateOnAnimation()
                        } else {
                            setScrollState(SCROLL_STATE_IDLE)
                        }
                    }
                    // Releasing while past an edge arms feedback. It fires now only if the state
                    // is already IDLE, and otherwise fires when the spring-back reaches IDLE.
                    if (scrollY < 0 || scrollY > scrollRange) {
                        willPerformFeedback = true
                        performFeedback()
                    }
                    activePointerId = -1
                    isDragging = false
                    velocityTracker?.recycle()
                    velocityTracker = null
                    if (parentHelper.primaryChild != null) {
                        parentHelper.primaryChild = null
                    }
                } else {
                    // A tap with no drag still snaps back if the view was left out of range.
                    if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                        postInvalidateOnAnimation()
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                val needSettling = isDragging
                if (childCount > 0 && overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                    postInvalidateOnAnimation()
                } else if (needSettling) {
                    setScrollState(SCROLL_STATE_IDLE)
                }
                activePointerId = -1
                resetDisallowInterceptTouchEvent("touch_cancel")
                isDragging = false
                velocityTracker?.recycle()
                velocityTracker = null
                if (parentHelper.primaryChild != null) {
                    parentHelper.primaryChild = null
                }
            }

            // A new finger takes over tracking, and the swipe origin moves to it.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = ev.actionIndex
                initialX = ev.getX(index)
                val y = ev.getY(index)
                initialY = y
                lastY = y
                activePointerId = ev.getPointerId(index)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(ev)
                // lastY is re-read from whichever pointer is now active, so the next move delta
                // starts from that finger.
                if (ev.findPointerIndex(activePointerId) == -1) {
                    Log.e(TAG, "Invalid pointerId=$activePointerId in onTouchEvent ACTION_POINTER_UP")
                } else {
                    lastY = ev.getY(ev.findPointerIndex(activePointerId))
                }
            }
        }
        velocityTracker?.addMovement(vtev)
        vtev.recycle()
        return true
    }
}
