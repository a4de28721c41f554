package com.nearme.note.activity.richedit.coverpaint

/**
 * Refreshes toolbar and quick button enablement, then installs a new key listener when a
 * container exists: the container takes a [NoOpStringConsumer] (the key listener of this page).
 */
internal fun WVNoteViewEditFragmentCoverPaint.refreshToolbarAndKeyListener() {
    this.updateToolBarMenuEnable()
    this.updateAddQuickBtnEnable()
    val webViewContainer = this.webViewContainer
    webViewContainer?.setKeyListener(NoOpStringConsumer())

}
