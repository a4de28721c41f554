/*
 * Frame layout that lets one listener observe every non-null touch event before normal dispatch.
 * The listener cannot consume events, and the return value is always the framework's own.
 */
package com.nearme.note.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class DispatchTouchEventFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mOnDispatchTouchEventListener: ((ev: MotionEvent) -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        mOnDispatchTouchEventListener?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
