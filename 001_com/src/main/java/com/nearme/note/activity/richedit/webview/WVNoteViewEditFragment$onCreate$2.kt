package com.nearme.note.activity.richedit.webview

/**
 * The web link card callback's step ([WVNoteViewEditUrlContentCallback], which the fragment
 * creates in onCreate) in the form its Java dispatcher calls it: WVNoteViewEditPairFunction 1, the
 * card's text bound.
 */
object `WVNoteViewEditFragment$onCreate$2` {

    /** Re-run an active search once the editor content has changed. */
    @JvmStatic
    fun searchAfterUrlContent(fragment: WVNoteViewEditFragment, result: String?): Any {
        // With no search terms there is nothing to refresh, so search is skipped.
        if (fragment.searchList.isNotEmpty()) {
            fragment.webSearchOperationController?.search(false)
        }
        return Unit
    }
}
