/*
 * Forwards both switch-result callbacks to an optional delegate. When the delegate is null, each
 * call is simply dropped.
 */
package com.oplus.cloudkit.util

class DelegatingSwitchStateListener(
    private val delegate: SyncSwitchStateRepository.ChangeSyncSwitchResultListener?
) : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {

    override fun changeSyncSwitchResult(success: Boolean, errorMsg: String?) {
        delegate?.changeSyncSwitchResult(success, errorMsg)
    }

    override fun noSupportCloudKitSwitch() {
        delegate?.noSupportCloudKitSwitch()
    }
}
