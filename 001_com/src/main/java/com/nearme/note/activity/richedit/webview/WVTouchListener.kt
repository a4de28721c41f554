/*
 * Picks a touch handler by kind: 0 goes to the fragment's new note icon handler with a boolean
 * ref, and any other kind goes to a dialog's press feedback helper.
 */
package com.nearme.note.activity.richedit.webview

import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.nearme.note.view.TodoModalDialog
import kotlin.jvm.internal.Ref

class WVTouchListener(
    val target: Any,
    val kind: Int,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (kind) {
            // The handler's return value tells the view whether the event was consumed.
            0 -> WVNoteViewEditFragment.forwardNewNoteIconTouch(target as Ref.BooleanRef, view, event)
            else -> TodoModalDialog.onPressFeedbackTouch(target as COUIPressFeedbackHelper, view, event)
        }
    }
}
