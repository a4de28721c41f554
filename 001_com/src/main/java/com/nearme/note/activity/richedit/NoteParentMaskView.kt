/*
 * Turns vertical drags on this view into scrolling of a separate RecyclerView, and flings that
 * list when the finger lifts. On ACTION_DOWN the view stops any running list motion, starts a
 * velocity tracker and tells an initialized doodle presenter that a roll began. Moves past the
 * touch slop scroll the list by the finger's delta. On ACTION_UP the view either flings or, if the
 * release is too slow, ends the roll; ACTION_CANCEL ends the roll directly. The list and presenter
 * arrive through setScrollChild and may be null, in which case touches are still tracked but
 * nothing moves.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView
import com.oplus.note.logger.NoteLoggers
import kotlin.math.abs

class NoteParentMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Slop and the fling velocity limits come from the platform's scaled view configuration for
     * this context and are read on first use.
     */
    private val mTouchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    private val mMinimumVelocity: Int by lazy {
        ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }

    /**
     * The maximum fling velocity used.
     */
    private val mMaximumVelocity: Int by lazy { ViewConfiguration.get(context).scaledMaximumFlingVelocity }

    private var mVelocityTracker: VelocityTracker? = null
    // 最新手指按下的Y值
    private var mLastMotionY = 0f
    private var mLastMotionX = 0f
    /**
     * Set once a move passes the slop; while it is true, the view consumes the gesture instead of
     * falling back to View's default handling.
     */
    private var mHandleEvent = false
    private var mRecyclerView:StaggeredGridLayoutAnimationRecyclerView? = null
    private var mCoverDoodlePresenter:CoverDoodlePresenter? = null

    init {
        isForceDarkAllowed = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mHandleEvent = false
                mLastMotionY = event.y
                mLastMotionX = event.x
                initVelocityTracker()
                // Touching down halts an ongoing fling, so the finger takes over the list where it
                // currently is.
                dispatchStopScroll()
                setDoodleRollStart()
                NoteLoggers.getUntitledLogger().d(TAG, "ACTION_DOWN mHandleEvent -> $mHandleEvent ,mLastMotionY $mLastMotionY")
            }
            MotionEvent.ACTION_MOVE -> {
                run {
                    // Positive when the finger moves up: last Y 500 and current Y 470 give deltaY
                    // 30, which with a slop of 24 scrolls the list by 30 px.
                    val deltaY = mLastMotionY - event.y
                    if (abs(deltaY) > mTouchSlop) {
                        NoteLoggers.getUntitledLogger().d(TAG, "ACTION_MOVE deltaY -> ${abs(deltaY)} ,mTouchSlop $mTouchSlop")
                        mHandleEvent = true
                        dispatchScroll(deltaY)
                        // Keeps ancestors from intercepting the rest of this drag once it has been
                        // claimed as a scroll.
                        parent.requestDisallowInterceptTouchEvent(true)
                        // The reference point only advances after a scroll, so small moves
                        // accumulate until together they pass the slop.
                        mLastMotionY = event.y
                        mLastMotionX = event.x
                    } else {
                        NoteLoggers.getUntitledLogger().d(TAG, "ACTION_MOVE return ,deltaY ${abs(deltaY)} , mTouchSlop $mTouchSlop", )
                        // Moves within the slop return here, so they never reach the velocity
                        // tracker or the default handling.
                        return false
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                NoteLoggers.getUntitledLogger().d(TAG, "ACTION_UP mHandleEvent -> $mHandleEvent ,mLastMotionY $mLastMotionY")
                // Velocity in pixels per second, capped at the platform's maximum fling speed.
                mVelocityTracker?.computeCurrentVelocity(ONE_SECOND, mMaximumVelocity.toFloat())
                val yVelocity = mVelocityTracker?.getYVelocity(event.getPointerId(0))!!
                if (abs(yVelocity) >= mMinimumVelocity) {
                    // The sign is inverted to match dispatchScroll: an upward swipe gives a
                    // negative Y velocity, while fling needs a positive value to move toward later
                    // content.
                    dispatchFling(-yVelocity)
                } else {
                    // Only slow releases end the doodle roll here; after a fling this view sends
                    // no roll end.
                    setDoodleRollEnd()
                }
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_CANCEL -> {
                setDoodleRollEnd()
                recycleVelocityTracker()
            }
        }
        // Records DOWN and accepted MOVE events; after UP or CANCEL the tracker has already been
        // recycled, so nothing is added.
        mVelocityTracker?.addMovement(event)
        return if (mHandleEvent) {
            NoteLoggers.getUntitledLogger().d(TAG, "return $mHandleEvent")
            mHandleEvent
        } else {
            NoteLoggers.getUntitledLogger().d(TAG, "return super.onTouchEvent(event)")
            super.onTouchEvent(event)
        }
    }

    private fun dispatchScroll(deltaY: Float) {
        NoteLoggers.getUntitledLogger().d(TAG, "dispatchScroll ${deltaY.toInt()}")
        // Truncating the float delta drops fractional pixels on each step.
        mRecyclerView?.scrollBy(0, deltaY.toInt())
    }

    private fun dispatchFling(deltaY: Float) {
        NoteLoggers.getUntitledLogger().d(TAG, "dispatchFling---")
        mRecyclerView?.fling(0, deltaY.toInt())
    }

    private fun dispatchStopScroll() {
        NoteLoggers.getUntitledLogger().d(TAG, "dispatchStopScroll---")
        // Stops the current motion of the list.
        mRecyclerView?.stopScroll()
    }

    private fun initVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    private fun recycleVelocityTracker() {
        mVelocityTracker?.let {
            it.recycle()
            mVelocityTracker = null
        }
    }

    fun setScrollChild(
        coordinatorLayout: StaggeredGridLayoutAnimationRecyclerView?,
        coverDoodlePresenter: CoverDoodlePresenter?
    ) {
        mRecyclerView = coordinatorLayout
        mCoverDoodlePresenter = coverDoodlePresenter
    }

    private fun setDoodleRollStart() {
        // Roll notifications are skipped until the presenter reports that it is initialized.
        if ((mCoverDoodlePresenter?.initialized == true)) {
            mCoverDoodlePresenter?.rollStart()
        }
    }

    private fun setDoodleRollEnd() {
        if ((mCoverDoodlePresenter?.initialized == true)) {
            mCoverDoodlePresenter?.rollEnd()
        }
    }

    companion object {
        private const val TAG = "NoteDetailMaskView"
        private const val ONE_SECOND = 1000
    }
}
