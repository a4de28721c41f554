package com.nearme.note.activity.richedit.webview

/**
 * Wraps lambda captured from [onNewPaintEditing]
 */
private class NewPaintEditingAction(
    private val controller: WVSearchOperationController
) {
    fun run() {
        // Starting to edit a new paint leaves search mode.
        controller.quitSearchMode()
    }
}
