/*
 * Turns the down and move events of one pointer into onScroll calls on the forwarding listener. A
 * copy of the down event is kept as the scroll's start until the gesture ends.
 */
package com.oplus.screenshot.editor.gesture

import android.view.MotionEvent
import com.oplus.screenshot.debug.DebugLog

class EditorScrollGestureDetector(private val listener: TouchGestureHandler.ForwardingListener) {
    interface ScrollListener2 {
        fun onDown(e: MotionEvent): Boolean

        fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean
    }
    private var mPointerId = -1
    private var mLastX = -1f
    private var mLastY = -1f
    private var mHasPendingEvent = false
    private var mPendingDownEvent: MotionEvent? = null
    private var mDragging = false
    private var mFirstMove = false
    var enabled = true

    /** Starts a gesture: the down event is kept until it ends, and the first move reports no distance. */
    fun onDown(event: MotionEvent) {
        // A copy is kept because the caller's event object may be reused, and the previous copy is
        // recycled first.
        mPendingDownEvent?.recycle()
        mPendingDownEvent = MotionEvent.obtain(event)
        mPointerId = event.getPointerId(0)
        mLastX = event.x
        mLastY = event.y
        mFirstMove = false
    }

    fun onUpOrCancel() {
        mPendingDownEvent?.recycle()
        mPendingDownEvent = null
        mPointerId = -1
    }

    fun onPointerMove(event: MotionEvent, pos: Int) {
        // Moves that come after up or cancel, or before any down, are dropped.
        mPendingDownEvent ?: return
        // Distance is the current position minus the last one. For example, a down at (100, 200)
        // and a first move at (110, 205) report (0, 0), and a next move at (115, 215) reports (5,
        // 10).
        val xMove = event.getX(pos) - mLastX
        val yMove = event.getY(pos) - mLastY
        if (mFirstMove) {
            listener.onScroll(mPendingDownEvent!!, event, xMove, yMove)
        } else {
            DebugLog.logDebug("EditorScrollGestureDetector", "pointMove:first move")
            mFirstMove = true
            listener.onScroll(mPendingDownEvent!!, event, 0f, 0f)
        }
        mLastX = event.getX(pos)
        mLastY = event.getY(pos)
    }
}
