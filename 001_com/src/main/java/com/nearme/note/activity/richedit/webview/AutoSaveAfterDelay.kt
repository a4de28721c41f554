/*
 * Suspends the calling coroutine for 100 ms, then runs the fragment's autosave task.
 */
package com.nearme.note.activity.richedit.webview

import kotlinx.coroutines.delay

internal suspend fun WVNoteViewEditFragment.autoSaveAfterDelay() {
    delay(100L)
    autoSaveTask()
}
