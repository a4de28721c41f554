/*
 * Enables both undo and redo on the fragment's newPaintPresenter, doing nothing if it is null.
 */
package com.nearme.note.activity.richedit.webview

internal class SaveAndLoadNewPaintPresenterTask(
    private val fragment: WVNoteViewEditFragment,
) {

    public fun run() {
        fragment.newPaintPresenter?.setCanUndo(true)
        fragment.newPaintPresenter?.setCanRedo(true)
    }
}
