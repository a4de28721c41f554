/*
 * Sets a caller-owned Ref.BooleanRef to show whether a stylus is touching. It reports the event as
 * handled only when a stylus touches while the UI is in view mode.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.MotionEvent
import kotlin.jvm.internal.Ref

class StylusTouchDispatchListener(isStylusTouch: Ref.BooleanRef, paint: WVNoteViewEditFragmentCoverPaint) : WVNoteViewEditFragmentCoverPaint.DispatchTouchListener {
    private val isStylusTouch: Ref.BooleanRef
    private val paint: WVNoteViewEditFragmentCoverPaint

    init {
        this.isStylusTouch = isStylusTouch
        this.paint = paint
    }

    public override fun onDispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev == null) {
            return false
        } else {
            // Each pointer overwrites the flag, so only the last pointer counts; a finger at index
            // 0 and a stylus at index 1 leave it true.
            for (i in 0 until ev.getPointerCount()) {
                // Tool type 2 is the stylus
                this@StylusTouchDispatchListener.isStylusTouch.element = ev.getToolType(i) == 2
            }

            if (this@StylusTouchDispatchListener.isStylusTouch.element && this@StylusTouchDispatchListener.paint.mViewModel.mCurrentUiMode.isViewMode) {
                return true
            } else {
                return false
            }
        }
    }
}
