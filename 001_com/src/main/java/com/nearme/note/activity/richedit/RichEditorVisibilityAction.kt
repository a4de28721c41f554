/*
 * Callable action that makes the fragment's rich editor visible, if the editor exists.
 */
package com.nearme.note.activity.richedit

import android.view.View

class RichEditorVisibilityAction(private val fragment: NoteViewEditFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.mRichEditor?.visibility = View.VISIBLE
    }
}
