/*
 * Sets the panel color mode on focus gain; always refreshes toolbar state.
 */
package com.nearme.note.activity.richedit.coverpaint

private fun WVNoteViewEditFragmentCoverPaint.applyContentFocus(hasFocus: Boolean) {
    if (hasFocus) {
        richTextToolPanelViewModel.colorMode.value = 1
    }
    updateToolbarSpecialState(selectionInfo)
}
