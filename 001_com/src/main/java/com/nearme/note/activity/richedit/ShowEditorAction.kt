/*
 * Function object that, when invoked, makes the fragment's rich editor visible if one exists.
 */
package com.nearme.note.activity.richedit

import android.view.View

internal class ShowEditorAction(private val fragment: NoteViewEditFragment) : () -> Unit {

    override fun invoke() {
        fragment.mRichEditor?.setVisibility(View.VISIBLE)
    }
}
