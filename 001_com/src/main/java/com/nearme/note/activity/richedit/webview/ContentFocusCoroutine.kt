/*
 * When focus is gained, sets the tool panel color mode to 1; in every case, refreshes the toolbar
 * from the current selection.
 */
package com.nearme.note.activity.richedit.webview

class ContentFocusCoroutine(
    private val focus: Boolean,
    private val fragment: WVNoteViewEditFragment,
) {
    suspend operator fun invoke() {
        if (focus) {
            fragment.richTextToolPanelViewModel.colorMode.value = 1
        }
        fragment.updateToolbarSpecialState(fragment.selectionInfo)
    }
}
