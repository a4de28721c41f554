/*
 * Marks pencil touch on the edit fragment for each toolbar touch event. It calls setPencilTouch
 * once per pointer, so the last pointer's tool type decides.
 */
package com.nearme.note.activity.richedit

import android.view.MotionEvent
import com.nearme.note.view.NoteCouiToolBar

class PencilTouchListener : NoteCouiToolBar.OnDispatchTouchEventListener {
    override fun dispatchTouchEvent(ev: MotionEvent) {
        for (i in 0 until ev.pointerCount) {
            NoteViewEditFragment.setPencilTouch(ev.getToolType(i) == 2)
        }
    }
}
