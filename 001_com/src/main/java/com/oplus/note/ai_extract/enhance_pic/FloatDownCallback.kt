package com.oplus.note.ai_extract.enhance_pic

import com.nearme.note.SwitchFunction

/** End of the float-down animation: the picture is back in the note, so the screen closes. */
class FloatDownCallback(private val activity: EnhancePicActivity) : () -> Unit {
    override fun invoke() {
        SwitchFunction(activity, 12).invoke()
    }
}
