package com.nearme.note.activity.richedit.webview

import kotlinx.coroutines.delay

/**
 * Wrapper for lambda captures in [onLinkClick].
 */
private class LinkClickAction(
    private val fragment: WVNoteViewEditFragment
) {

    suspend fun run() {
        // Waits 200 ms after the click before showing the pending link popup.
        delay(200)
        fragment.showPendingSuperLinkPopWindow()
    }
}
