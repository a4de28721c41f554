package com.nearme.note.view.refresh

import android.view.MotionEvent

/**
 * Decides, for a [BounceLayout], which touches stay with its content and which start a pull.
 */
interface EventForwardingHelper {
    /** True when a move from (downX, downY) to (moveX, moveY) is a pull and is kept from the content. */
    fun notForwarding(downX: Float, downY: Float, moveX: Float, moveY: Float): Boolean = downY < moveY

    /** True when the content takes this touch even though it could start a pull. */
    fun canChildHandlerTouch(ev: MotionEvent): Boolean = false

    companion object {
        /** The default helper: a downward move is a pull. */
        operator fun invoke(): EventForwardingHelper = object : EventForwardingHelper {}
    }
}
