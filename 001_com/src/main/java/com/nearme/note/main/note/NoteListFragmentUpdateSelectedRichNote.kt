/*
 * Waits until the detail fragment's view is resumed, then optionally tells the view model that the
 * selected note changed and refreshes the list's selection UI in both normal and search modes.
 */
package com.nearme.note.main.note

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.withResumed
import com.oplus.note.logger.NoteLoggers

internal suspend fun updateSelectedRichNote(detail: Fragment, notify: Boolean, fragment: NoteListFragment) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "launch")
    detail.viewLifecycleOwner.withResumed {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "withResumed notify：" + notify)
        if (notify) {
            fragment.noteViewModel.notifySelectedRichNoteInfoChanged()
        }
        fragment.refreshSelectedUiState()
        fragment.refreshSelectedUiStateInSearchMode()
    }
}
