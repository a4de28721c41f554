/*
 * Fetches full or selected AI content from the fragment's web view and hands it to a callback.
 */
package com.nearme.note.activity.richedit.webview

internal class SaveAigcContentAsNewNoteDispatch(
    private val isFullText: Boolean,
    private val fragment: WVNoteViewEditFragment,
) {

    fun run() {
        if (isFullText) {
            fragment.webViewContainer?.getAigcContent(0, FragmentCallbackFunction(fragment, 0))
        } else {
            // The selected part of the AI content.
            fragment.webViewContainer?.getSelectedText { WVFragmentResultCallback(1, fragment).invoke(it.orEmpty()) }
        }
    }
}
