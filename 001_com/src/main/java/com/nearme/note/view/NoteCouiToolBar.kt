package com.nearme.note.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.garberex.appcompat.toolbar.COUIToolbar

/**
 * The editor's tool bar: it shows each touch to a listener (which tells a stylus from a finger) before the
 * tool bar handles it.
 */
open class NoteCouiToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : COUIToolbar(context, attrs) {

    fun interface OnDispatchTouchEventListener {
        fun dispatchTouchEvent(motionEvent: MotionEvent)
    }

    private var onDispatchTouchEventListener: OnDispatchTouchEventListener? = null

    fun setOnDispatchTouchEventListener(listener: OnDispatchTouchEventListener?) {
        onDispatchTouchEventListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        onDispatchTouchEventListener?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
