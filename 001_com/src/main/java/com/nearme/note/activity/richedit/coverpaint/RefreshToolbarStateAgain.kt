/*
 * Runs the same two refreshes, toolbar menu first and quick-add button second.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun WVNoteViewEditFragmentCoverPaint.refreshToolbarStateAgain() {
    this.updateToolBarMenuEnable()
    this.updateAddQuickBtnEnable()
}
