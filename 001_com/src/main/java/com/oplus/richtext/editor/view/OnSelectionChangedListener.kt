package com.oplus.richtext.editor.view

/** Told by [RichEditText] of each selection change that it reports (not those that setText causes). */
interface OnSelectionChangedListener {
    fun onSelectionChanged(selectStart: Int, selectEnd: Int)
}
