package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.CardAttr

/**
 * Applies the fetched page result to the view model and, when it changed,
 * schedules a debounced follow-up on the fragment.
 */
internal class UrlContentUpdater(
    private val fragment: WVNoteViewEditFragment,
    private val card: CardAttr,
) {
    fun run() {
        // The debounced save runs only when updatePageResult reports a change, so an unchanged
        // page result saves nothing.
        fragment.mViewModel.takeIf { it.updatePageResult(card) }?.let {
            fragment.urlGetDebounceHelper.debounce(SaveNoteCallback(fragment))
        }
    }
}
