/*
 * Applies cloud sync state results to the note list: it updates the guide's switch state, gives
 * the captured syncEnable to the adapter and refreshes the empty page and sync tips.
 */
package com.nearme.note.main.note

import com.nearme.note.logic.NoteSyncProcess
import com.oplus.note.logger.NoteLoggers

class NoteListSyncStateCallback(
    private val fragment: NoteListFragment,
    private val syncEnable: Boolean
) :
    NoteSyncProcess.CloudSyncStateCallback {

    override fun refreshModuleState(isSupport: Boolean) {
    }

    override fun refreshViewState(syncState: Int) {
        NoteLoggers.notesLogger.debug(TAG,"notelist queryNoteSyncCloudState state = $syncState")

        val guideManager = fragment.guideManager
        // Updates when the switch state differs or the captured flag no longer matches
        // mSyncEnable. A null guide manager makes the call a no-op.
        if (guideManager == null || guideManager.getSyncSwitchState() != syncState || this.syncEnable != fragment.mSyncEnable) {
            fragment.guideManager?.updateSyncSwitchState(syncState)
        }

        fragment.adapter.setSyncEnable(this.syncEnable)
        fragment.resetMainEmptyPageAndSyncTips(fragment.adapter.noteItemCount != 0)
    }

    companion object {
        private const val TAG = "NoteListFragment"
    }
}
