package com.nearme.note.main.note

import kotlinx.coroutines.delay

/**
 * Leaves edit mode after a short delay.
 */
internal suspend fun NoteListFragment.exitEditModeAfterExecutor() {
    // Waits 100 ms before leaving edit mode.
    delay(100)
    exitEditMode()
}
