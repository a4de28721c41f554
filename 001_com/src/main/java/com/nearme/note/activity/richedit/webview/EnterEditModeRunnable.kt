/*
 * Runnable that switches the fragment's current UI mode into edit mode on mRichEditor, passing the
 * string "doInsertTableFreeMode".
 */
package com.nearme.note.activity.richedit.webview

internal class EnterEditModeRunnable(private val fragment: WVNoteViewEditFragment) : Runnable {
    override fun run() {
        fragment.mViewModel.mCurrentUiMode.enterEditMode(
            true,
            fragment.mRichEditor,
            true,
            "doInsertTableFreeMode"
        )
    }
}
