package com.oplus.note.ai_extract.ui.SuperTextPaint

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Helpers of the text overlay screen.
 */
object SuperTextUtil {
    /**
     * Taps the middle of the overlay, as a finger would, so that it selects all of its text; nothing is tapped once
     * the screen is closing.
     */
    @JvmStatic
    fun simulateClickAndSelectAll(activity: Activity, view: View) {
        if (activity.isFinishing) return
        val x = view.width / 2f
        val y = view.height / 2f
        val downTime = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0)
        val up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)
        view.dispatchTouchEvent(down)
        view.dispatchTouchEvent(up)
        down.recycle()
        up.recycle()
    }
}
