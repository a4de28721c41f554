/*
 * Forwards the rich text view's clip-exit event to the fragment's exitClipScreen.
 */
package com.nearme.note.activity.richedit

import com.oplus.richtext.editor.view.OnClipExitListener

class RecyclerViewClipExitListener(private val fragment: NoteViewEditFragment) : OnClipExitListener {
    override fun onClipExit() {
        fragment.exitClipScreen()
    }
}
