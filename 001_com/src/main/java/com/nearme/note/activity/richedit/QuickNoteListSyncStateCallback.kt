/*
 * Receives cloud sync state for the quick-note list and logs each state. It pushes the state to
 * the guide manager when it changed, and resets the empty page when an adapter exists.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.logic.NoteSyncProcess
import com.oplus.note.logger.NoteLoggers

class QuickNoteListSyncStateCallback(
    private val fragment: QuickNoteListFragment, private val syncEnable: Boolean
) :
    NoteSyncProcess.CloudSyncStateCallback {

    override fun refreshModuleState(isSupport: Boolean) {
    }

    override fun refreshViewState(syncState: Int) {
        NoteLoggers.notesLogger.h(
            3, "QuickNoteListFragment", "notelist queryNoteSyncCloudState state = $syncState"
        )
        // Also updated when the constructor's syncEnable differs from the fragment's current
        // mSyncEnable.
        if (fragment.guideManager?.getSyncSwitchState() != syncState || syncEnable != fragment.mSyncEnable) {
            fragment.guideManager?.updateSyncSwitchState(syncState)
        }
        val adapter = fragment.adapter
        if (adapter != null) {
            adapter.noteItemCount
            fragment.resetMainEmptyPage()
        }
    }

}
