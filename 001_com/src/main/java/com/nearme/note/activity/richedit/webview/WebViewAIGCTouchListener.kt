/*
 * Turns raw touches on the web view into scrolling of the fragment's mRichRecyclerView. DOWN
 * records the start point, starts a velocity tracker, calls dispatchStopScroll and starts doodle
 * rolling. MOVE scrolls by the Y distance from the last scroll point once that distance exceeds
 * the touch slop. UP flings when the Y velocity reaches the minimum, otherwise ends doodle
 * rolling, and then frees the tracker. Every event returns true except a MOVE within the slop,
 * which returns false and is not added to the tracker.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.touchevent.TouchEventListener
import kotlin.math.abs

class WebViewAIGCTouchListener(private val context: Context, private val fragment: WVNoteViewEditFragment) : TouchEventListener {

    companion object {
        /** The lazy bodies of the fling velocities. */
        @JvmStatic
        fun readMinimumVelocity(listener: WebViewAIGCTouchListener): Int =
            ViewConfiguration.get(listener.context).scaledMinimumFlingVelocity

        @JvmStatic
        fun readMaximumVelocity(listener: WebViewAIGCTouchListener): Int =
            ViewConfiguration.get(listener.context).scaledMaximumFlingVelocity

        private const val ONE_SECOND = 1000
    }

    /**
     * Read once and used both as the scroll threshold and as the tap limit in isPointerMoved.
     */
    internal val touchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    private val minimumVelocity: Int by lazy { readMinimumVelocity(this) }
    private val maximumVelocity: Int by lazy { readMaximumVelocity(this) }

    private var lastDownEvent: MotionEvent? = null
    private var velocityTracker: VelocityTracker? = null
    /**
     * Moves are measured from here, not from the previous event, so slow drags build up until they
     * pass the slop.
     */
    private var lastMotionY: Float = 0f

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewAIGCTouchListener", "onTouchEvent, action:${e?.action.toString()} ")
        when (e?.action) {
            MotionEvent.ACTION_MOVE -> {
                // A finger moving up gives a positive delta: last 500 and now 480 give 20, and
                // scrollBy(0, 20) runs if 20 exceeds the slop.
                val deltaY = lastMotionY - e.y
                if (abs(deltaY) > touchSlop) {
                    dispatchScroll(deltaY)
                    lastMotionY = e.y
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                lastDownEvent = MotionEvent.obtain(e)
                lastMotionY = e.y
                initVelocityTracker()
                dispatchStopScroll()

                setDoodleRollStart()
            }
            MotionEvent.ACTION_UP -> {
                // Units of 1000 give pixels per second, capped at maximumVelocity.
                velocityTracker?.computeCurrentVelocity(ONE_SECOND, maximumVelocity.toFloat())
                val yVelocity = velocityTracker?.getYVelocity(e.getPointerId(0))!!
                if (abs(yVelocity) >= minimumVelocity) {
                    // Negated to match the last-minus-current sign that dispatchScroll receives.
                    dispatchFling(-yVelocity)
                } else {
                    setDoodleRollEnd()
                }

                recycleVelocityTracker()
                if (!isPointerMoved(e)) {
                    showInterceptPrompt()
                }
            }
        }

        velocityTracker?.addMovement(e)

        return true
    }

    private fun dispatchFling(deltaY: Float) {
        fragment.mRichRecyclerView?.flingScroll(0, deltaY.toInt())
    }

    private fun dispatchScroll(deltaY: Float) {
        fragment.mRichRecyclerView?.scrollBy(0,deltaY.toInt())
    }

    private fun dispatchStopScroll() {
        fragment.mRichRecyclerView?.scrollBy(0, 0)
        fragment.mRichRecyclerView?.flingScroll(0,0)
    }

    private fun initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    private fun isPointerMoved(e: MotionEvent): Boolean {
        // The larger of |dx| and |dy|: dx 3 and dy 12 give 12. With no recorded DOWN it is 0, so
        // the release counts as a tap.
        val distance = lastDownEvent?.let { abs(e.x - it.x).toInt().coerceAtLeast(abs(e.y - it.y).toInt()) } ?: 0

        return distance > touchSlop
    }

    private fun recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker?.recycle()
            velocityTracker = null
        }
    }

    private fun setDoodleRollEnd() {
        // Rolling is signalled only to an initialized presenter.
        if (fragment.mCoverDoodlePresenter?.initialized == true) {
            fragment.mCoverDoodlePresenter?.rollEnd()
        }
    }

    private fun setDoodleRollStart() {
        if (fragment.mCoverDoodlePresenter?.initialized == true) {
            fragment.mCoverDoodlePresenter?.rollStart()
        }
    }

    private fun showInterceptPrompt() {
    }
}
