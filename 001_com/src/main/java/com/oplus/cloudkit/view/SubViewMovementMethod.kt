/*
 * Consumes a press or release that lands past the last character of the text, so it never reaches
 * LinkMovementMethod's link handling. Touch coordinates are moved into layout space by removing
 * padding and adding scroll, then mapped to a line and a character offset.
 */
package com.oplus.cloudkit.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class SubViewMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, arr: Spannable?, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // An offset equal to the text length means the touch is beyond the end of the text.
            if (off >= widget.text.length) {
                return true
            }
        }
        return super.onTouchEvent(widget, arr, event)
    }

    companion object {

        val sInstance: SubViewMovementMethod by lazy { SubViewMovementMethod() }
    }

}
