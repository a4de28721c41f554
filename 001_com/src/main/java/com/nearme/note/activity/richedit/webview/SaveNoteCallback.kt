/*
 * Callback that asks the fragment to save the note without saving its content.
 */
package com.nearme.note.activity.richedit.webview

class SaveNoteCallback(private val fragment: WVNoteViewEditFragment) : () -> Unit {
    override fun invoke() {
        fragment.saveNote(isSaveContent = false)
    }

}
