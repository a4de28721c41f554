/*
 * A link span in the sync subtitle that takes the user to the next step for the last sync result.
 * Depending on status, it retries sync, opens the cloud note list, opens storage settings, or
 * queries the switch state to show an error dialog.
 */
package com.oplus.cloudkit.view

import android.content.Intent
import android.provider.Settings
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcess
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.util.SyncSwitchStateRepository

class SyncStatusClickableSpan(
    private val subTitleView: CloudSyncSubTitleView,
    private val holder: SyncTipData
) : ClickableSpan() {

    /**
     * Without super, ClickableSpan's default underline is not applied; only the link color is set.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = subTitleView.linkColor
    }

    override fun onClick(widget: View) {
        // The status is read at click time, so a tip updated after the span was made acts on its
        // new status.
        val status = holder.syncStatus
        when (status) {
            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_STEAM_LIMIT -> {
                // Stream-limit failures retry sync with the flag set to true.
                NoteListHelper.startSynchronizeByCloudkit(true)
            }
            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_SPACE_NOT_ENOUGH -> {
                // cloud space is not enough
                NoteSyncProcess.startCloudNoteListActivity(subTitleView.context)
            }
            CloudKitSyncStatus.SYNC_CODE_FINISHED_ATTACHMENT_UPLOAD_FAILED ->
                NoteSyncProcess.startCloudNoteListActivity(subTitleView.context)
            CloudKitSyncStatus.SYNC_CODE_FINISHED_LOCAL_SPACE_NOT_ENOUGH -> {
                // local space is not enough
                val mIntent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
                // Needed because the subtitle's context may not be an Activity.
                mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                subTitleView.context.startActivity(mIntent)
            }
            // Failures here first fetch the switch state, and SyncErrorCallbackImpl then picks and
            // shows the error dialog.
            CloudKitSyncStatus.SYNC_CODE_FINISHED_INTERRUPTED,
            CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL,
            CloudKitSyncStatus.SYNC_CODE_FINISHED_NO_GLOBAL_STATE -> {
                SyncSwitchStateRepository.querySwitchState(
                    subTitleView.context,
                    SyncErrorCallbackImpl(subTitleView, status)
                )
            }
            CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS ->
                NoteSyncProcess.startCloudNoteListActivity(subTitleView.context)
            else -> {}
        }
    }
}
