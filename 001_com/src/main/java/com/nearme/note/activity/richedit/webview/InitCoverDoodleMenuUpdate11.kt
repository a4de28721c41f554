/*
 * Refreshes toolbar menu enablement, then quick-add button enablement, in that order.
 */
package com.nearme.note.activity.richedit.webview

internal suspend fun WVNoteViewEditFragment.initCoverDoodleMenuUpdate11() {
    updateToolBarMenuEnable()
    updateAddQuickBtnEnable()
}
