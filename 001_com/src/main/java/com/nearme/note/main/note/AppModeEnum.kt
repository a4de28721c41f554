package com.nearme.note.main.note

/** The modes the note list switches between; the default one is the plain list. */
enum class AppModeEnum {
    DEFAULT_MODE
}
