/*
 * Passes each value from a LiveData one of two ways, chosen by the type number given at
 * construction. Type 0 casts target to CloudKitSyncGuidManager and the value to CloudKitSyncStatus
 * to drive the sync tip. Any other type casts them to BaseProtocolNoTokenHandleParse and
 * CoreResponse and hands both to that class's static b. A target or value of the wrong class
 * throws ClassCastException.
 */
package com.oplus.cloudkit.view

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.note.logger.NoteLoggers
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandleParse
import kotlinx.coroutines.launch

class CallbackObserver (
    private val target: Any?,
    private val type: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                val manager = target as CloudKitSyncGuidManager
                val status = t as CloudKitSyncStatus
                NoteLoggers.untitledLogger.debug("CloudKitSyncGuidManager", "syncStatus change: " + status + " SwitchState: " + manager.syncNetworkMode)
                if (!status.isFinishStatus) {
                    manager.syncFinishListener?.onSyncing()
                }
                // The status is stored on the class before the mode check, so the last status is
                // kept even while sync is switched off.
                CloudKitSyncGuidManager.lastSyncStatus = status
                if (manager.syncNetworkMode > CloudKitSdkManager.closeState) {
                    // The update runs in the fragment's lifecycleScope, so it is cancelled when
                    // that lifecycle is destroyed.
                    manager.fragment.lifecycleScope.launch {
                        manager.singleRunner.runExclusive { manager.updateTip(status) }
                    }
                }
            }

            else -> {
                BaseProtocolNoTokenHandleParse.b(target as BaseProtocolNoTokenHandleParse, t as CoreResponse<*>)
            }
        }
    }
}
