/*
 * A transparent overlay that turns vertical drags into scrolling and flinging of the WebView given
 * to setScrollChild, and tells the CoverDoodlePresenter when rolling starts and ends. A down event
 * resets state, stops any running scroll and calls rollStart. Moves past the touch slop scroll the
 * WebView and stop the parent from intercepting. On up, the recorded velocity picks between a
 * fling and rollEnd. The velocity tracker lives from down until up or cancel.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebView
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import kotlin.math.abs

class NoteDetailMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * These are read from ViewConfiguration on first use, in scaled pixels for this display.
     */
    private val mTouchSlop: Int by lazy { getTouchSlop(context) }
    private val mMinimumVelocity: Int by lazy { getMinimumVelocity(context) }
    private val mMaximumVelocity: Int by lazy { getMaximumVelocity(context) }

    /**
     * Keeps force dark from recoloring the overlay.
     */
    init { isForceDarkAllowed = false }

    private var webView: WebView? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mLastMotionY = 0f
    /**
     * Set once a move passes the slop and cleared only on down, so it stays true for the rest of
     * that gesture.
     */
    private var mHandleEvent = false
    private var mLastMotionX = 0f
    private var mVelocityTracker: VelocityTracker? = null

    private fun dispatchFling(yVel: Float) {
        webView?.flingScroll(0, yVel.toInt())
    }

    private fun dispatchScroll(deltaY: Float) {
        webView?.scrollBy(0, deltaY.toInt())
    }

    private fun dispatchStopScroll() {
        // A zero fling replaces any fling that is running, so a new touch halts the content.
        webView?.scrollBy(0, 0)
        webView?.flingScroll(0, 0)
    }

    private fun initVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    private fun recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker?.recycle()
            mVelocityTracker = null
        }
    }

    private fun setDoodleRollEnd() {
        // Both roll callbacks do nothing until the presenter reports it is initialized.
        if (mCoverDoodlePresenter?.initialized == true) {
            mCoverDoodlePresenter?.rollEnd()
        }
    }

    private fun setDoodleRollStart() {
        if (mCoverDoodlePresenter?.initialized == true) {
            mCoverDoodlePresenter?.rollStart()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_MOVE -> {
                val y = ev.y
                // A finger moving up gives a positive delta, which scrolls the content down.
                val deltaY = mLastMotionY - y
                if (abs(deltaY) > mTouchSlop) {
                    mHandleEvent = true
                    dispatchScroll(deltaY)
                    parent.requestDisallowInterceptTouchEvent(true)
                    mLastMotionY = y
                    mLastMotionX = ev.x
                } else {
                    // The last y is left unchanged here, so small moves add up. From 500, a move
                    // to 480 gives a delta of 20, which scrolls if the slop is below 20.
                    return false
                }
            }

            MotionEvent.ACTION_DOWN -> {
                mHandleEvent = false
                mLastMotionY = ev.y
                mLastMotionX = ev.x
                initVelocityTracker()
                dispatchStopScroll()
                setDoodleRollStart()
            }

            MotionEvent.ACTION_UP -> {
                // Velocity is in pixels per second and capped at the maximum fling velocity.
                mVelocityTracker?.computeCurrentVelocity(ONE_SECOND, mMaximumVelocity.toFloat())
                val velocityY = mVelocityTracker?.getYVelocity(ev.getPointerId(0))
                if (abs(velocityY!!) >= mMinimumVelocity) {
                    // The sign is flipped so the content follows the finger. Only the slow path
                    // calls rollEnd here.
                    dispatchFling(-velocityY)
                } else {
                    setDoodleRollEnd()
                }
                recycleVelocityTracker()
            }

            MotionEvent.ACTION_CANCEL -> {
                setDoodleRollEnd()
                recycleVelocityTracker()
            }
        }
        mVelocityTracker?.addMovement(ev)
        // Once a scroll has happened, the event is consumed. Otherwise the default View handling
        // decides.
        return if (mHandleEvent) true else super.onTouchEvent(ev)
    }

    fun setScrollChild(webView: WebView?, coverDoodlePresenter: CoverDoodlePresenter?) {
        this.webView = webView
        this.mCoverDoodlePresenter = coverDoodlePresenter
    }

    companion object {
        /** The lazy body of the maximum fling velocity. */
        @JvmStatic
        fun getMaximumVelocity(context: Context): Int = ViewConfiguration.get(context).scaledMaximumFlingVelocity

        /** The lazy bodies of the touch slop and the minimum fling velocity. */
        @JvmStatic
        fun getTouchSlop(context: Context): Int = ViewConfiguration.get(context).scaledTouchSlop

        @JvmStatic
        fun getMinimumVelocity(context: Context): Int = ViewConfiguration.get(context).scaledMinimumFlingVelocity

        private const val TAG = "NoteDetailMaskView"
        private const val ONE_SECOND = 1000
    }
}
