/*
 * Re-runs collectSkinChange for each skin change; collectLatest cancels a still-running previous
 * run.
 */
package com.nearme.note.activity.richedit.coverpaint

import kotlinx.coroutines.flow.collectLatest

internal suspend fun WVNoteViewEditFragmentCoverPaint.observeSkinChangeLatest() {
    mViewModel.skinChange.collectLatest {
        collectSkinChange()
    }
}
