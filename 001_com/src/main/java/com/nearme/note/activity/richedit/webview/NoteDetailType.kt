package com.nearme.note.activity.richedit.webview

/**
 * The "NoteDetailType" extra that opens the editor: 2 for a pencil touch (read as 3 once the
 * editor has taken it), 3 otherwise.
 */
object NoteDetailType {
    const val DEFAULT = 3
}
