/*
 * Resets color mode to 0 when the title gains focus, then refreshes the toolbar state either way.
 */
package com.nearme.note.activity.richedit.webview

internal fun WVNoteViewEditFragment.onTitleFocus(focus: Boolean) {
    if (focus) {
        richTextToolPanelViewModel.colorMode.value = 0
    }
    updateToolbarSpecialState(selectionInfo)
}
