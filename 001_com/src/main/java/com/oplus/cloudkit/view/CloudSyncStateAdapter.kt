/*
 * Forwards each state change to stateCallback, or to the manager's syncStateCallback when
 * stateCallback is null; with both null, the change is dropped.
 */
package com.oplus.cloudkit.view

import com.nearme.note.logic.NoteSyncProcess
import com.oplus.cloudkit.util.StateCallback

class CloudSyncStateAdapter(
    private val stateCallback: NoteSyncProcess.CloudSyncStateCallback?,
    private val manager: CloudKitSyncGuidManager
) : StateCallback {

    override fun onStateChanged(newState: Int) {
        stateCallback?.refreshViewState(newState) ?: manager.syncStateCallback?.refreshViewState(newState)
    }

}
