package com.nearme.note.main.note

import com.nearme.note.logic.NoteSyncProcess

/**
 * The note list's answer to a sync switch query made when its sync flag changes: the queried
 * switch state, and the flag that the query was made for. The view state that a query reports is
 * the switch state; the module state is not used.
 */
interface SyncEnableCallback : NoteSyncProcess.CloudSyncStateCallback {
    fun onQuerySwitchState(swState: Int)

    fun getInitEnable(): Boolean

    override fun refreshModuleState(isSupport: Boolean) {}

    override fun refreshViewState(state: Int) {
        onQuerySwitchState(state)
    }
}
