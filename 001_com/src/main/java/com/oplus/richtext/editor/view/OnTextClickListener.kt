package com.oplus.richtext.editor.view

/** Told by [RichEditText] of a tap on its text, with the text offset the tap put the cursor at. */
interface OnTextClickListener {
    fun onTextClick(position: Int)
}
