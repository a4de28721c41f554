/*
 * Suspends while collecting the view model's skin changes, passing each one to handleSkinChange.
 */
package com.nearme.note.activity.richedit.webview

import kotlinx.coroutines.flow.collectLatest

internal suspend fun WVNoteViewEditFragment.observeSkinChangeFlow() {
    mViewModel.skinChange.collectLatest { change ->
        handleSkinChange(change)
    }
}
