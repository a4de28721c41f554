package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The create card's frame around the spoken text. It keeps the reminder time that was recognised in
 * the speech, if any, which TodoCreateFragment gives the new to-do.
 */
class SpeechInputContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var hasTime: Boolean = false

    var alarmTime: Long? = null
}
