package com.nearme.note.activity.richedit.coverpaint

/**
 * Refreshes toolbar and quick button enablement, then installs a new CoverPaintKeyListener when a
 * container exists.
 */
internal fun WVNoteViewEditFragmentCoverPaint.refreshToolbarAndKeyListener() {
    this.updateToolBarMenuEnable()
    this.updateAddQuickBtnEnable()
    val webViewContainer = this.webViewContainer
    webViewContainer?.setKeyListener(CoverPaintKeyListener())

}
