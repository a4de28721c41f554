package com.oplus.screenshot.editor.canvas

import android.content.Context
import android.view.MotionEvent
import com.oplus.screenshot.editor.data.BaseEditorInfo
import com.oplus.screenshot.editor.gesture.ScaleData2
import com.oplus.screenshot.editor.gesture.TouchGestureHandler
import com.oplus.screenshot.editor.record.OperationStep

/**
 * Base of the editor's canvases: it holds the editor data and relays steps (AbstractEditCanvas)
 * and takes the gestures that TouchGestureHandler forwards. Each callback consumes nothing until a
 * canvas overrides it; the log tag is [tag].
 */
abstract class BaseCanvas<T : BaseEditorInfo>(context: Context) :
    AbstractEditCanvas<T>(context), TouchGestureHandler.GestureEventListener {

    open val tag: String = "BaseCanvas"

    /** Set by a canvas when a gesture starts on it and cleared when the gesture ends there. */
    var touched = false

    private val gestures = TouchGestureHandler(context)

    override fun getLogTag(): String = tag

    /** Takes one touch event of the canvas's view; true while this canvas holds the gesture. */
    fun handleTouch(event: MotionEvent): Boolean = gestures.onTouchEvent(this, event)

    open fun isInteractive(): Boolean = true

    open fun initialized() {}

    open fun onLoaded() {}

    open fun onTouchStart(event: MotionEvent) {}

    open fun onStepMove(action: Int, lastStep: OperationStep<*>?, step: OperationStep<*>) {}

    override fun onDown(e: MotionEvent): Boolean = false

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

    override fun onScale(detector: ScaleData2): Boolean = false

    override fun onScaleBegin(detector: ScaleData2?): Boolean = false

    override fun onScaleEnd(detector: ScaleData2?) {}

    override fun onUpOrCancel(e: MotionEvent) {}

    override fun onScrollBegin(e: MotionEvent) {}

    override fun onScrollEnd(e: MotionEvent) {}

    override fun onMultiTouchBegin(e: MotionEvent) {}
}
