/*
 * Wires a press-feedback helper to an image view by routing its touch events to it.
 */
package com.oplus.note.utils

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.note.logger.NoteLoggers

object ViewPressFeedbackUtils {

    fun setButtonPressFeedback(view: ImageView) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ViewPressFeedbackUtils", "setButtonPressFeedback in...")
        val helper = COUIPressFeedbackHelper(view, 2)
        // Replaces any earlier touch listener; the helper's onTouch result decides whether the
        // event is consumed.
        view.setOnTouchListener { v: View?, event: MotionEvent -> helper.onTouch(event) }
    }
}
