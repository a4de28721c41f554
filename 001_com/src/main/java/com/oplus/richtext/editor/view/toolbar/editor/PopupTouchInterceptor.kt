package com.oplus.richtext.editor.view.toolbar.editor

import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

/**
 * Closes the pop-up on a touch outside it; touches inside go on to the panel.
 */
class PopupTouchInterceptor(private val popup: PopupWindow) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss()
            return true
        }
        return false
    }
}
