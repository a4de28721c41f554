/*
 * Base for helpers that take gesture callbacks on behalf of a CanvasHost. onStep always goes back
 * to the host. Every other callback does nothing and returns false until a subclass overrides it,
 * except onDown and onMultiTouchBegin, which are final.
 */
package com.oplus.screenshot.editor.canvas

import android.view.MotionEvent
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.data.BaseEditorInfo
import com.oplus.screenshot.editor.gesture.ScaleData2
import com.oplus.screenshot.editor.gesture.TouchGestureHandler

open class ParentDelegateCanvas<T : BaseEditorInfo>(@JvmField val parent: CanvasHost<T>) : StepCallback,
    TouchGestureHandler.GestureEventListener {
    final override fun onStep(step: Int, tag: String) {
        parent.onStep(step, tag)
    }

    /**
     * Final and false, so delegates never claim the down event. The host's own onDown decides.
     */
    final override fun onDown(e: MotionEvent): Boolean {
        DebugLog.logDebug("BaseEditCanvas", "onDown")
        return false
    }

    final override fun onMultiTouchBegin(event: MotionEvent) {
    }

    override fun onScale(detector: ScaleData2): Boolean {
        DebugLog.logDebugLazy( "BaseEditCanvas", null) { "onScale" }
        return false
    }

    override fun onScaleEnd(detector: ScaleData2?) {
    }

    override fun onScaleBegin(detector: ScaleData2?): Boolean = false

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

    override fun onUpOrCancel(e: MotionEvent) {}

    override fun onScrollBegin(e: MotionEvent) {}

    override fun onScrollEnd(e: MotionEvent) {}

    /**
     * Plain hook, not part of the listener; host canvases call it directly.
     */
    open fun onTouchStart(event: MotionEvent) {}
}
