/*
 * Records whether a touch on the rich list comes from a stylus, writing the result into a Ref
 * shared with the caller. The event counts as handled only for a stylus touch while the pen is
 * enabled for the fragment.
 */
package com.nearme.note.activity.richedit

import android.view.MotionEvent
import com.oplus.richtext.editor.view.RichRecyclerView
import kotlin.jvm.internal.Ref
import unnamed.PenUtils

class StylusTouchListener(val isStylusTouch: Ref.BooleanRef, val fragment: NoteViewEditFragment) : RichRecyclerView.OnDispatchTouchEventListener {
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event returns false and leaves the shared flag unchanged.
        val motionEvent = event ?: return false
        // Tool type 2 is a stylus; the last pointer decides.
        for (i in 0 until motionEvent.pointerCount) {
            isStylusTouch.element = motionEvent.getToolType(i) == 2
        }
        return isStylusTouch.element && PenUtils.isPenEnabled(fragment)
    }
}
