/*
 * Toolbar touch listener that sets the fragment companion's pencil-touch flag from the event's
 * pointer tool types.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.MotionEvent
import com.nearme.note.view.NoteCouiToolBar

class ToolbarDispatchTouchListener : NoteCouiToolBar.OnDispatchTouchEventListener {
    public override fun dispatchTouchEvent(motionEvent: MotionEvent) {
        // Each pointer overwrites the flag, so the last pointer's tool type decides it.
        for (i in 0 until motionEvent.getPointerCount()) {
            // Tool type 2 is the stylus
            WVNoteViewEditFragmentCoverPaint.Companion.setPencilTouch(motionEvent.getToolType(i) == 2)
        }

    }
}
