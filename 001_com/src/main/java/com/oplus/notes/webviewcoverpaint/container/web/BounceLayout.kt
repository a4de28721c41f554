/*
 * A ConstraintLayout that scrolls its own content vertically, with rubber-band overscroll,
 * spring-back and flings driven by a SpringOverScroller. onTouchEvent turns finger movement into
 * deltas. dispatchScroll splits each delta into a part that moves back toward zero, a share
 * offered to the nested scroll parent through NestedScrollHelper, and a damped overscroll, and
 * overScrollBy and onOverScrolled apply the final position. On release the layout either flings
 * through fling2 or springs back, and computeScroll feeds the scroller's animated positions
 * through the same dispatchScroll path. scrollState (0 idle, 1 dragging, 2 animating) is reported
 * to listeners, and edge haptic feedback waits until the state returns to idle.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MotionEventCompat
import com.garberex.appcompat.animation.COUIPhysicalAnimationUtil
import com.garberex.appcompat.scroll.SpringOverScroller
import com.garberex.appcompat.view.ViewNative
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.NestedScrollHelper

class BounceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the ViewConfiguration and the display metrics are read from the context on first
     * use rather than during construction.
     */
    private val configuration: ViewConfiguration by lazy { ViewConfiguration.get(context) }
    private val touchSlop: Int by lazy { configuration.scaledTouchSlop }
    internal val minimumVelocity: Float by lazy { configuration.scaledMinimumFlingVelocity.toFloat() }
    private val maximumVelocity: Float by lazy { configuration.scaledMaximumFlingVelocity.toFloat() }
    private val metrics: DisplayMetrics by lazy { context.resources.displayMetrics }
    /**
     * The fling overscroll limit, the drag overscroll limit and the deceleration reference all
     * equal the display height in pixels, so content can stretch up to one screen past an edge.
     */
    private val overflingDistance: Int by lazy { metrics.heightPixels }
    internal val overScrollDistance: Int by lazy { metrics.heightPixels }
    internal val screenHeight: Int by lazy { metrics.heightPixels }
    /**
     * On API 31 and later onOverScrolled writes the offset through ViewNative.setScrollY; older
     * releases use scrollTo.
     */
    private val useNativeScroll: Boolean by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.S }
    private val overScroller: SpringOverScroller by lazy { SpringOverScroller(context) }
    private val parentHelper: NestedScrollHelper by lazy { NestedScrollHelper(this) }

    /**
     * Y of the active pointer at the last applied move; it is reset on down and whenever the
     * active pointer changes, and is -1 before any gesture.
     */
    private var lastMotionY = -1
    private var isDragging = false
    /**
     * -1 means no pointer is tracked; it is set on down and cleared when a drag ends.
     */
    private var activePointerId = -1
    private var velocityTracker: VelocityTracker? = null
    /**
     * Reused out-array for dispatchScroll in which only index 1, the vertical amount, is used;
     * callers zero it before each call because dispatchScroll writes it only when a delta heads
     * back toward zero.
     */
    private val consumedScroll = IntArray(2)
    /**
     * Previous scroller Y, which computeScroll uses to turn the scroller's absolute position into
     * a per-frame delta; fling2 seeds it with scrollY and onOverScrolled overwrites it with the
     * position actually applied.
     */
    private var lastScrollOffset = 0
    private var isFlinging = false
    private val callbackEnabled = true
    private val feedbackEnabled = true
    /**
     * Set when an edge is hit; performFeedback vibrates only while the state is idle, so feedback
     * raised mid-fling fires when the state returns to 0, after which this flag is cleared.
     */
    private var feedbackPending = false
    private val scrollStateListeners = ArrayList<ScrollStateListener>()
    private val secondaryListeners = ArrayList<Any>()

    /**
     * Listeners are notified before the backing field changes, and performFeedback runs after the
     * change so that its idle check sees the new 0.
     */
    private var scrollState = 0
        set(newState) {
            val oldState = field
            if (oldState != newState) {
                Log.i("BounceLayout", "scrollStateChanged, new:$newState, old:$oldState")
                for (listener in scrollStateListeners) {
                    listener.onScrollStateChanged(oldState, newState)
                }
                field = newState
                if (newState == 0) {
                    performFeedback()
                    feedbackPending = false
                }
            }
        }

    /**
     * Largest in-bounds scrollY, equal to the content range minus the visible extent; positions
     * below 0 or above this value count as overscroll.
     */
    private val scrollRange: Int
        get() = computeVerticalScrollRange() - computeVerticalScrollExtent()

    private val scrollableRange: Int
        get() = height - paddingTop - paddingBottom

    init {
        // OVER_SCROLL_ALWAYS keeps onOverScrolled from clamping, so the bounce works even when the
        // content fits.
        overScrollMode = OVER_SCROLL_ALWAYS
        setChildScrollEnable(true)
    }

    /**
     * Stops any animation at once and forces the idle state, which can fire pending feedback; it
     * then clears the helper's secondaryChild, the same cleanup computeScroll does when an
     * animation ends.
     */
    fun cancelScroll() {
        Log.i("BounceLayout", "abortAnimatedScroll")
        overScroller.abortAnimation()
        scrollState = 0
        val helper = parentHelper
        if (helper.secondaryChild != null) {
            helper.secondaryChild = null
        }
    }

    /**
     * Runs once per frame while the scroller is active: the difference between the scroller's Y
     * and lastScrollOffset goes through dispatchScroll with type 1, against 0 for touch, and the
     * next frame is posted. For example, a lastScrollOffset of 200 and a currY of 230 dispatch 30.
     * Once the scroller finishes, the fling flag, the animating state and the secondary child are
     * reset.
     */
    override fun computeScroll() {
        if (overScroller.computeScrollOffset()) {
            val currY = overScroller.getCOUICurrY()
            val deltaY = currY - lastScrollOffset
            lastScrollOffset = currY
            scrollState = 2
            consumedScroll[1] = 0
            dispatchScroll(deltaY, scrollY, scrollRange, overScrollDistance, 1, consumedScroll)
            postInvalidateOnAnimation()
        } else {
            if (isFlinging) {
                isFlinging = false
            }
            if (scrollState == 2) {
                scrollState = 0
            }
            val helper = parentHelper
            if (helper.secondaryChild != null) {
                helper.secondaryChild = null
            }
        }
    }

    /**
     * Flings from the current position with an in-bounds limit of child height minus inner height
     * (never below 0) and an overscroll allowance of half the inner height. For example, an inner
     * height of 1000 and a child of 3000 give a limit of 2000 and an allowance of 500. Without a
     * child nothing happens.
     */
    fun fling2(velocityY: Int) {
        if (childCount > 0) {
            val range = height - paddingTop - paddingBottom
            val childHeight = getChildAt(0).height
            overScroller.fling(scrollX, scrollY, 0, velocityY, 0, 0, 0, Math.max(0, childHeight - range), 0, range / 2)
            if (!isFlinging) {
                isFlinging = true
            }
            parentHelper.attachNestedChild(1)
            // Seeds computeScroll's delta base, so the first frame moves by the scroller's change
            // from the current position.
            lastScrollOffset = scrollY
            postInvalidateOnAnimation()
        }
    }

    fun isOutOfBounds(): Boolean {
        return scrollY < 0 || scrollY > scrollRange
    }

    /**
     * Vibrates only when enabled, idle and pending; calls made while dragging or animating just
     * log, and the scrollState setter acts on feedbackPending on the return to idle.
     */
    fun performFeedback() {
        val logger = NoteLoggers.defaultLogger
        logger.log(
            3,
            "BounceLayout",
            "performFeedback scrollState = $scrollState, willPerformFeedback = $feedbackPending"
        )
        if (feedbackEnabled && scrollState == 0 && feedbackPending) {
            performHapticFeedback(307)
            logger.log(Log.DEBUG, "BounceLayout", "performFeedback success")
        }
    }

    /**
     * Undoes any overscroll first, offers the rest to the nested scroll parent and applies what is left
     * with overscroll damping.
     */
    fun dispatchScroll(deltaY: Int, currentScrollY: Int, range: Int, maxOverScroll: Int, type: Int, consumed: IntArray) {
        // For example, with currentScrollY at -30 and deltaY at 50, 30 is consumed to return to 0,
        // the parent is offered the remaining 20, and whatever it leaves is applied undamped
        // because scrollY is then 0.
        if (deltaY != 0) {
            val newScrollY = currentScrollY + deltaY
            // Only a delta heading back toward 0 is consumed here, capped so that it stops exactly
            // at 0; in every other case consumed[1] keeps the caller's zero.
            if (currentScrollY > 0 && deltaY < 0) {
                if (newScrollY >= 0) {
                    consumed[1] = deltaY
                } else {
                    consumed[1] = 0 - currentScrollY
                }
            } else if (currentScrollY < 0 && deltaY > 0) {
                if (newScrollY >= 0) {
                    consumed[1] = 0 - currentScrollY
                } else {
                    consumed[1] = deltaY
                }
            }
            overScrollBy(0, consumed[1], 0, scrollY, 0, range, 0, maxOverScroll, true)
            var remaining = deltaY - consumed[1]
            if (remaining != 0) {
                consumed[1] = 0
                // The parent's share comes back in consumed[1] and overwrites the amount used
                // above.
                parentHelper.dispatchNestedPreScroll(remaining, type, consumed)
                remaining -= consumed[1]
            }
            // scrollY now reflects the first overScrollBy call. Leftover distance past either edge
            // is shrunk by calcRealOverScrollDist according to how far the content already
            // overhangs, which gives the rubber-band resistance; inside the range it is applied
            // unchanged.
            if (remaining != 0) {
                if (scrollY < 0) {
                    remaining = COUIPhysicalAnimationUtil.calcRealOverScrollDist(remaining, scrollY, maxOverScroll)
                } else if (scrollY > range) {
                    remaining = COUIPhysicalAnimationUtil.calcRealOverScrollDist(remaining, scrollY - range, maxOverScroll)
                }
                overScrollBy(0, remaining, 0, scrollY, 0, range, 0, maxOverScroll, true)
            }
        }
    }

    /**
     * Stops the fling, cancels the scroller callback and drops all listeners, so nothing is
     * notified after detachment.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isFlinging) {
            isFlinging = false
        }
        overScroller.cancelCallback()
        scrollStateListeners.clear()
        secondaryListeners.clear()
    }

    // Touch events are always handled by this layout.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        var newScrollY = scrollY
        if (newScrollY != this.scrollY) {
            // When a fling is already past an edge, further travel is recomputed by
            // calcOverFlingDecelerateDist from the nearer edge (scrollRange if at or beyond it,
            // otherwise 0) relative to the screen height, so the fling slows as it stretches.
            if (isOutOfBounds() && isFlinging) {
                val edge = if (newScrollY >= scrollRange) scrollRange else 0
                newScrollY = COUIPhysicalAnimationUtil.calcOverFlingDecelerateDist(edge, newScrollY - edge, screenHeight)
            }
            // Only these two modes clamp to the range 0 to scrollRange; with the
            // OVER_SCROLL_ALWAYS set in init, nothing is clamped.
            if (overScrollMode == OVER_SCROLL_NEVER ||
                overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && getChildAt(0).height <= scrollableRange
            ) {
                newScrollY = Math.min(Math.max(newScrollY, 0), scrollRange)
            }
            // Crossing an edge during a fling marks feedback as pending and tells the scroller
            // which edge was reached, with overflingDistance as the limit; scrollState is 2 during
            // a fling, so the vibration waits until the state returns to idle.
            if (this.scrollY >= 0 && newScrollY < 0 && isFlinging) {
                feedbackPending = true
                performFeedback()
                overScroller.notifyVerticalEdgeReached(newScrollY, 0, overflingDistance)
            }
            if (this.scrollY <= scrollRange && newScrollY > scrollRange && isFlinging) {
                feedbackPending = true
                performFeedback()
                overScroller.notifyVerticalEdgeReached(newScrollY, scrollRange, overflingDistance)
            }
            // Keeps computeScroll's next delta relative to the position actually applied after
            // damping or clamping.
            lastScrollOffset = newScrollY
            if (useNativeScroll) {
                ViewNative.setScrollY(this, newScrollY)
            } else {
                scrollTo(scrollX, newScrollY)
            }
            if (isHardwareAccelerated && parent is View) {
                (parent as View).invalidate()
            }
        }
    }

    /**
     * Consumes every non-mouse event except a down with no children; a copy of each event is fed
     * to the velocity tracker after the action is handled.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Mouse events keep the default handling.
        if (MotionEventCompat.isFromSource(ev, 8194)) {
            return super.onTouchEvent(ev)
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        val actionMasked = ev.actionMasked
        val event = MotionEvent.obtain(ev)
        event.offsetLocation(0f, 0f)
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // With no child there is nothing to scroll, so the gesture is declined and the
                // copy is recycled without being tracked.
                if (childCount == 0) {
                    event.recycle()
                    return false
                }
                // A touch during an animation stops it where it is and keeps ancestors from
                // intercepting, so the finger catches the moving content.
                if (!overScroller.isCOUIFinished()) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    overScroller.getCurrVelocityY()
                    overScroller.abortAnimation()
                    if (isFlinging) {
                        isFlinging = false
                    }
                }
                ev.x
                lastMotionY = ev.y.toInt()
                activePointerId = ev.getPointerId(0)
                // Type 0 marks a touch-driven nested scroll, whereas fling2 uses 1.
                parentHelper.attachNestedChild(0)
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                    // velocityY is in pixels per second, capped at the maximum fling speed; its
                    // sign is opposite to the scroll direction, so it is negated for the scroller
                    // and for fling2.
                    velocityTracker?.computeCurrentVelocity(1000, maximumVelocity)
                    val velocityY = velocityTracker?.getYVelocity(activePointerId) ?: 0f
                    if (Math.abs(velocityY) > minimumVelocity) {
                        overScroller.setCurrVelocityY(-velocityY)
                        // Past the top edge only a fast upward swipe (velocityY at or below -1500)
                        // flings back into the content and anything slower springs back; past the
                        // bottom the mirror rule applies. For example, a scrollY of -40 with a
                        // velocityY of -2000 calls fling2(2000).
                        if (scrollY < 0) {
                            if (velocityY > -1500f) {
                                if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                                    postInvalidateOnAnimation()
                                }
                            } else {
                                fling2(-velocityY.toInt())
                            }
                        } else if (scrollY > scrollRange) {
                            if (velocityY < 1500f) {
                                if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                                    postInvalidateOnAnimation()
                                }
                            } else {
                                fling2(-velocityY.toInt())
                            }
                        } else {
                            fling2(-velocityY.toInt())
                        }
                    } else if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                        postInvalidateOnAnimation()
                    } else {
                        scrollState = 0
                    }
                    // A release while still out of bounds requests edge feedback, which fires now
                    // only if the state is already idle and otherwise when the spring-back ends.
                    if (scrollY < 0 || scrollY > scrollRange) {
                        feedbackPending = true
                        performFeedback()
                    }
                    activePointerId = -1
                    isDragging = false
                    // With the tracker recycled and set to null here, the event copy is not added
                    // at the end of this call.
                    velocityTracker?.recycle()
                    velocityTracker = null
                    val helper = parentHelper
                    if (helper.primaryChild != null) {
                        helper.primaryChild = null
                    }
                } else if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                    postInvalidateOnAnimation()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (callbackEnabled) {
                    overScroller.triggerCallback()
                }
                val pointerIndex = ev.findPointerIndex(activePointerId).takeIf { it != -1 }
                if (pointerIndex != null) {
                    val y = ev.getY(pointerIndex).toInt()
                    // A positive delta means the finger moved up and the content scrolls down;
                    // lastMotionY is updated only once dragging starts, so until then the delta is
                    // measured from the down position.
                    var deltaY = lastMotionY - y
                    if (!isDragging && Math.abs(deltaY) > touchSlop) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        isDragging = true
                        scrollState = 1
                        // The slop is subtracted so the content does not jump; for example, a down
                        // at 500, a move to 480 and a slop of 8 turn a delta of 20 into 12.
                        if (deltaY > 0) {
                            deltaY -= touchSlop
                        } else {
                            deltaY += touchSlop
                        }
                    }
                    if (isDragging) {
                        lastMotionY = y
                        // dispatchScroll relies on this zero.
                        consumedScroll[1] = 0
                        dispatchScroll(deltaY, scrollY, scrollRange, overScrollDistance, 0, consumedScroll)
                    }
                } else {
                    Log.e("BounceLayout", "Invalid pointerId:$activePointerId in onTouchEvent")
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag springs back like a slow release, but without a fling or
                // feedback.
                if (isDragging && childCount > 0) {
                    if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                        postInvalidateOnAnimation()
                    } else {
                        scrollState = 0
                    }
                    activePointerId = -1
                    isDragging = false
                    velocityTracker?.recycle()
                    velocityTracker = null
                    val helper = parentHelper
                    if (helper.primaryChild != null) {
                        helper.primaryChild = null
                    }
                }
            }

            // The newest pointer takes over, and lastMotionY is reset to its position so the
            // switch causes no jump.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex = ev.actionIndex
                ev.getX(actionIndex)
                lastMotionY = ev.getY(actionIndex).toInt()
                activePointerId = ev.getPointerId(actionIndex)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val actionIndex = ev.actionIndex
                if (ev.getPointerId(actionIndex) == activePointerId) {
                    // When the active pointer lifts, the other of indices 0 and 1 takes over, and
                    // the tracker is cleared so that velocity from the two pointers is not mixed.
                    val newIndex = if (actionIndex == 0) 1 else 0
                    ev.getX(newIndex)
                    lastMotionY = ev.getY(newIndex).toInt()
                    activePointerId = ev.getPointerId(newIndex)
                    velocityTracker?.clear()
                }
                // lastMotionY is then resynced to the active pointer, whether or not the pointer
                // changed.
                if (ev.findPointerIndex(activePointerId) == -1) {
                    Log.e("BounceLayout", "Invalid pointerId=$activePointerId in onTouchEvent ACTION_POINTER_UP")
                } else {
                    lastMotionY = ev.getY(ev.findPointerIndex(activePointerId)).toInt()
                }
            }
        }
        // The copy is tracked instead of the original and is always recycled here.
        velocityTracker?.addMovement(event)
        event.recycle()
        return true
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // A hidden layout stops animating and cancels the scroller callback, so no scroll
        // continues off screen.
        if (visibility != VISIBLE) {
            overScroller.abortAnimation()
            overScroller.cancelCallback()
        }
    }

    // A scroll that crosses zero stops at zero.
    public override fun overScrollBy(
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
        // The range and max-overscroll arguments are ignored; onOverScrolled receives the result
        // with both clamped flags false and does any clamping itself, and the return value is
        // always false. For example, a scrollY of -30 and a deltaY of 50 give 0 instead of 20.
        val newScrollX = deltaX + scrollX
        val newScrollY = deltaY + scrollY
        onOverScrolled(
            if (scrollX < 0 && newScrollX > 0 || scrollX > 0 && newScrollX < 0) 0 else newScrollX,
            if (scrollY < 0 && newScrollY > 0 || scrollY > 0 && newScrollY < 0) 0 else newScrollY,
            false,
            false
        )
        return false
    }

    /**
     * The primary nested child is released before the flag changes, but only if nested scrolling
     * was enabled.
     */
    fun setChildScrollEnable(enabled: Boolean) {
        val helper = parentHelper
        if (helper.nestedScrollEnabled && helper.primaryChild != null) {
            helper.primaryChild = null
        }
        helper.nestedScrollEnabled = enabled
    }

    /**
     * Receives every scrollState change with its old and new values: 0 idle, 1 dragging, 2
     * animating.
     */
    interface ScrollStateListener {
        fun onScrollStateChanged(oldState: Int, newState: Int)
    }

    companion object {
        const val DEFAULT_STATE = 0
        const val DEFAULT_MODE = 0

        /** The view configuration's lazy (SwitchFunction 17). */
        @JvmStatic
        fun invokeCallback(layout: BounceLayout): Any = layout.configuration
    }
}
