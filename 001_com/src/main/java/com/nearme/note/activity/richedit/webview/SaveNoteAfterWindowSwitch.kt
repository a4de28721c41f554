/*
 * Saves the note after a window switch by calling saveNote with fixed flags.
 */
package com.nearme.note.activity.richedit.webview

/**
 * 窗口切换后保存便签。
 */
internal fun WVNoteViewEditFragment.saveNoteAfterWindowSwitch() {
    saveNote(false, true, false, null, true, false, false, false)
}
