/*
 * Handles web view touches only while the note is recycled; otherwise it returns false without
 * changing any state. In that mode, drags past the touch slop scroll the fragment's
 * mRichRecyclerView from the last scroll point. Fast releases fling it, slow ones end doodle
 * rolling, and a tap opens the recover dialog. While that dialog shows, every touch is consumed.
 * Each handled event returns true except a MOVE within the slop.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.oplus.notes.webview.container.api.touchevent.TouchEventListener
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import kotlin.math.abs

class WebViewTouchEventListener(private val context: Context, private val fragment: WVNoteViewEditFragment) : TouchEventListener {

    companion object {
        private const val ONE_SECOND = 1000

        /** The lazy body of [touchSlop]. */
        @JvmStatic
        fun readTouchSlop(listener: WebViewTouchEventListener): Int = ViewConfiguration.get(listener.context).scaledTouchSlop

        /** [minimumVelocity]'s lazy, as its Java dispatcher calls it. */
        @JvmStatic
        fun createGestureDetector(listener: WebViewTouchEventListener): Any = listener.minimumVelocity
    }

    /**
     * These lazies query ViewConfiguration on first use, so touches outside recycled mode never
     * read them.
     */
    private val touchSlop: Int by lazy { readTouchSlop(this) }
    private val minimumVelocity: Int by lazy {
        ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }
    private val maximumVelocity: Int by lazy {
        ViewConfiguration.get(context).scaledMaximumFlingVelocity
    }

    private var lastDownEvent: MotionEvent? = null
    private var velocityTracker: VelocityTracker? = null
    private var lastMotionY: Float = 0f

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (fragment.isRecycledNote) {
            // With the dialog up, touches are consumed without scrolling or tracking.
            if (fragment.mRecoverDialog?.isShowing == true) return true
            when (e?.action) {
                MotionEvent.ACTION_MOVE -> {
                    // lastMotionY 300 and e.y 330 give -30, so scrollBy(0, -30) runs if 30 exceeds
                    // the slop. A smaller move returns false and skips the tracker.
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
                    velocityTracker?.computeCurrentVelocity(ONE_SECOND, maximumVelocity.toFloat())
                    // With no tracker the velocity is 0, below the minimum, so doodle rolling
                    // ends.
                    val yVelocity = velocityTracker?.getYVelocity(e.getPointerId(0)) ?: 0f
                    if (abs(yVelocity) >= minimumVelocity) {
                        dispatchFling(-yVelocity)
                    } else {
                        setDoodleRollEnd()
                    }

                    recycleVelocityTracker()
                    // Only a release within the slop of the DOWN point opens the dialog.
                    if (!isPointerMoved(e)) {
                        showRecoverDialog()
                    }
                }
            }

            // UP has just freed the tracker, so the release itself is never recorded.
            velocityTracker?.addMovement(e)

            return true
        }
        return false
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
        // The larger of |dx| and |dy| from DOWN: dx 8 and dy 5 give 8. With no recorded DOWN it is
        // 0.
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
        if (fragment.mCoverDoodlePresenter?.initialized == true) {
            fragment.mCoverDoodlePresenter?.rollEnd()
        }
    }

    private fun setDoodleRollStart() {
        if (fragment.mCoverDoodlePresenter?.initialized == true) {
            fragment.mCoverDoodlePresenter?.rollStart()
        }
    }

    private fun showRecoverDialog() {
        if (fragment.mRecoverDialog?.isShowing == true) return
        FocusInfoLogger.hideSoftInput(fragment.activity, fragment.view)
        // Stored so that onTouchEvent and the guard above see it showing, swallowing touches
        // instead of opening another dialog.
        fragment.mRecoverDialog = fragment.mDialogFactory.value.showDialog(12, null)
    }
}
