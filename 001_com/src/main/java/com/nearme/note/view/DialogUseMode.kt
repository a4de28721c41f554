package com.nearme.note.view

/**
 * Where the to-do editing dialog was opened from: inside the app's own to-do list, from the
 * to-do widget, or by another app.
 */
enum class DialogUseMode {
    NOTE_INSIDE,
    NOTE_WIDGET,
    THIRD_PART;

    fun isNoteInside(): Boolean = this == NOTE_INSIDE

    fun isNoteWidget(): Boolean = this == NOTE_WIDGET

    fun isThirdPart(): Boolean = this == THIRD_PART
}
