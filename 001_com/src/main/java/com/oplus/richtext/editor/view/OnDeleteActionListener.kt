package com.oplus.richtext.editor.view

import android.view.View

/**
 * Told by [RichEditText] when backspace is pressed with the cursor at the start of its text, so a
 * list of editors can join this one to the one above.
 */
interface OnDeleteActionListener {
    fun onBackspaceOnStartPosition(view: View)

    /** Hands on the text typed into the focused editor; a listener that needs it overrides this. */
    fun changeFocusEditTextData(inputString: String) {}
}
