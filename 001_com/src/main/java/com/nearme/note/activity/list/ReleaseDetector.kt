/*
 * Reports the end of a touch gesture (release, cancel or outside touch) to an optional listener.
 */
package com.nearme.note.activity.list

import android.view.MotionEvent

class ReleaseDetector(private val onReleaseListener: OnReleaseListener?) {

    abstract class OnReleaseListener {
        abstract fun onRelease(event: MotionEvent): Boolean
    }

    /**
     * Returns true for ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE even when no listener is set,
     * and false for every other action; the listener's own return value is ignored.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        var isHandled = false
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                isHandled = true
                onReleaseListener?.onRelease(event)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                isHandled = true
                onReleaseListener?.onRelease(event)
            }
        }
        return isHandled
    }
}
