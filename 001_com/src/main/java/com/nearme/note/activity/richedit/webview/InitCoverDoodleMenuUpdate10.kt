/*
 * Refreshes toolbar menu enablement first, then quick-add button enablement.
 */
package com.nearme.note.activity.richedit.webview

internal suspend fun WVNoteViewEditFragment.initCoverDoodleMenuUpdate10() {
    updateToolBarMenuEnable()
    updateAddQuickBtnEnable()
}
