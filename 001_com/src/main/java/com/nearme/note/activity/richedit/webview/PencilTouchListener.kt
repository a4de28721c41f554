/*
 * Records on the edit fragment's shared flag whether a toolbar touch comes from a stylus.
 */
package com.nearme.note.activity.richedit.webview

import android.view.MotionEvent
import com.nearme.note.view.NoteCouiToolBar

/** 笔触检测监听 */
class PencilTouchListener : NoteCouiToolBar.OnDispatchTouchEventListener {
    override fun dispatchTouchEvent(ev: MotionEvent) {
        for (i in 0 until ev.pointerCount) {
            // Overwritten for each pointer, so only the last pointer's tool type decides the flag.
            WVNoteViewEditFragment.isPencilTouch = ev.getToolType(i) == 2
        }
    }
}
