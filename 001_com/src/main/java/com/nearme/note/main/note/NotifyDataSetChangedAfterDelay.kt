package com.nearme.note.main.note

import kotlinx.coroutines.delay

/**
 * Refreshes the note list after a short delay.
 */
internal suspend fun NoteListFragment.notifyDataSetChangedAfterDelay() {
    // Waits 100 ms before the adapter refresh, and the coroutine can be cancelled during that
    // wait.
    delay(100)
    adapter.notifyDataSetChangedDelegate()
}
