/*
 * A LinkMovementMethod that consumes taps landing past the last character, so they do not trigger
 * a nearby link. Other touches are handled as usual, and one shared instance is available.
 */
package com.oplus.cloudkit.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LinkTouchMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN -> {
                val eventX = event.x.toInt()
                val eventY = event.y.toInt()
                // Converts the touch point to text-layout coordinates by removing padding and
                // adding the current scroll.
                val scrollX = eventX - widget.totalPaddingLeft + widget.scrollX
                val scrollY = eventY - widget.totalPaddingTop + widget.scrollY
                widget.layout.apply {
                    // touches past the end of the text are consumed without triggering a link
                    if (getOffsetForHorizontal(getLineForVertical(scrollY), scrollX.toFloat()) >=
                        widget.text.length
                    ) {
                        return true
                    }
                }
            }
        }
        // Other actions, such as moves, and taps inside the text fall through to normal link
        // handling.
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /**
         * Created lazily on first use and shared by every caller.
         */
        val instance: LinkTouchMovementMethod by lazy { LinkTouchMovementMethod() }
    }
}
