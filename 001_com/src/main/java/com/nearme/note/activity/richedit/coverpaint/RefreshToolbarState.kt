/*
 * Re-evaluates toolbar menu enablement, then quick-add button enablement, on the fragment.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun WVNoteViewEditFragmentCoverPaint.refreshToolbarState() {
    this.updateToolBarMenuEnable()
    this.updateAddQuickBtnEnable()
}
