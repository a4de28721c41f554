/*
 * Receives the sync switch state after a failed sync and shows an error dialog whose type depends
 * on that state and current connectivity. The dialog's retry either rechecks the cloud global
 * state or restarts sync, depending on the failure status it was created with. The dialog closes a
 * second after a retry.
 */
package com.oplus.cloudkit.view

import android.app.Activity
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.tips.CloudSyncErrorDialog
import com.nearme.note.tips.CloudSyncErrorType
import com.nearme.note.util.NetworkUtils
import com.oplus.cloudkit.CloudKitGlobalStateManager
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.util.StateCallback

class SyncErrorCallbackImpl(
    private val subTitleView: CloudSyncSubTitleView,
    private val status: CloudKitSyncStatus
) : StateCallback {

    /**
     * Nothing is shown if there is no context or the activity is finishing. The context must be an
     * Activity.
     */
    override fun onStateChanged(open: Int) {
        if (subTitleView.context != null) {
            if (!(subTitleView.context as Activity).isFinishing) {
                // Example: wifi-only with wifi off gives a WLAN error, and all networks with no
                // connection gives a network error. Any other case, including wifi-only with wifi
                // on, gives the generic sync error.
                val type = when {
                    open == CloudKitSdkManager.openOnlyWifiState &&
                        !NetworkUtils.isWifiConnected(subTitleView.context) -> {
                        CloudSyncErrorType.WLANConnectionExceptionType
                    }
                    open == CloudKitSdkManager.openAllState &&
                        !NetworkUtils.isNetworkConnected(subTitleView.context) -> {
                        CloudSyncErrorType.NetWorkConnectionErrorType
                    }
                    else -> CloudSyncErrorType.CloudkitSyncErrorType
                }
                val cloudSyncErrorDialog = CloudSyncErrorDialog(subTitleView.context, type)
                cloudSyncErrorDialog.mRetryStartSyncListener =
                    SyncRetryListener(status, cloudSyncErrorDialog, subTitleView)
                cloudSyncErrorDialog.show()
            }
        }
    }

    private class SyncRetryListener(
        private val status: CloudKitSyncStatus,
        private val dialog: CloudSyncErrorDialog,
        private val view: CloudSyncSubTitleView
    ) : CloudSyncErrorDialog.RetryStartSyncListener {

        /**
         * A missing-global-state failure rechecks the cloud state. Every other status restarts
         * sync directly.
         */
        override fun retryStartSync(dialog: CloudSyncErrorDialog) {
            if (status == CloudKitSyncStatus.SYNC_CODE_FINISHED_NO_GLOBAL_STATE) {
                CloudKitGlobalStateManager.checkCloudState(
                    CloudSyncSubTitleView.JudgeGlobalStateCallbackImpl(
                        this.dialog.context
                    )
                )
            } else {
                NoteListHelper.startSynchronizeByCloudkit(false)
            }
            // The parameter dialog is the one dismissed. The delay is posted on the subtitle view,
            // so it runs on that view's thread.
            view.postDelayed({ dialog.dismiss() }, 1000L)
        }
    }
}
