/*
 * A RecyclerView that consumes scroll events from a mouse wheel or a touchpad, so those devices
 * cannot scroll the list. Every other generic motion event goes to the normal handling.
 */
package com.nearme.note.paint.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.note.logger.NoteLoggers

/**
 * 屏蔽鼠标滚轮滚动
 */
class DisableMouseWheelRecyclerView : COUIRecyclerView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun onGenericMotionEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Returning true marks the event as consumed, so the superclass never sees it and no
            // scroll happens; a warning is logged each time.
            if (ev.actionMasked == MotionEvent.ACTION_SCROLL && (ev.isFromSource(InputDevice.SOURCE_MOUSE) || ev.isFromSource(InputDevice.SOURCE_TOUCHPAD))) {
                NoteLoggers.untitledLogger.log(Log.WARN, "DisableMouseWheelRecyclerView", "Disable Mouse Wheel")
                return true
            }
        }
        return super.onGenericMotionEvent(ev)
    }
}
