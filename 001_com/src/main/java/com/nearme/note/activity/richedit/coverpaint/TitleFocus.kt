package com.nearme.note.activity.richedit.coverpaint

/**
 * Resets colorMode to 0 on title focus, then refreshes toolbar state.
 */
internal fun WVNoteViewEditFragmentCoverPaint.titleFocus(focus: Boolean) {
    if (focus) {
        richTextToolPanelViewModel.colorMode.value = 0
    }
    updateToolbarSpecialState(this.selectionInfo)
}
