/*
 * When a drag enters the editor, this hides the soft keyboard if asked, then notifies the web view
 * container if there is one.
 */
package com.nearme.note.activity.richedit.webview

/**
 * Wrapper for the lambda captures in [onGlobalDragEnter].
 */
internal class GlobalDragEnterAction(
    private val hideSoftInput: Boolean,
    private val fragment: WVNoteViewEditFragment
) {
    fun run() {
        if (hideSoftInput) {
            fragment.hideSoftInput()
        }
        fragment.webViewContainer?.onDragEnter()
    }
}
