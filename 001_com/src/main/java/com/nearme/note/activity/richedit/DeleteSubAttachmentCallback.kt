/*
 * When the recycler view finds an edit text, this callback resets the adapter's last forecast
 * height first. It then passes that edit text to the fragment's delete listener as a backspace at
 * its start position.
 */
package com.nearme.note.activity.richedit

import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView

class DeleteSubAttachmentCallback(
    private val adapter: RichAdapter,
    private val fragment: NoteViewEditFragment
) : RichRecyclerView.OnEditTextFoundListener {
    override fun find(richEditText: RichEditText) {
        adapter.resetLastForecastHeight()
        fragment.mOnDeleteActionListener.onBackspaceOnStartPosition(richEditText)
    }
}
