/*
 * Tells cloud sync that note data changed, picking one channel per call. sendDataChangedBroadcast
 * returns early when privacy mode is on or cloud sync is unsupported. It starts a CloudKit sync
 * when that is configured, and otherwise sends a legacy broadcast below Android Q or a SyncManager
 * change message for "note" from Q onward.
 */
package com.nearme.note.util

import android.content.Context
import com.heytap.cloud.sdk.utils.SyncManager
import com.nearme.note.MyApplication
import com.nearme.note.control.list.NoteListHelper
import com.oplus.cloud.NotifyDataChangeBelowQImpl
import com.oplus.note.compat.os.CloudSyncCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations

class CloudSyncTrigger private constructor() {
    companion object {

        @JvmStatic
        fun sendDataChangedBroadcast(context: Context) {
            if (OsConfigurations.isPrivacyEnabled()) {
                return
            }
            if (!CloudSyncCompat.isCloudSyncSupported(context)) {
                return
            }
            // The CloudKit path returns before the debug log, so only the broadcast paths are
            // logged.
            if (ConfigUtils.isUseCloudKit()) {
                NoteListHelper.startSynchronizeByCloudkit(false)
                return
            }
            NoteLoggers.untitledLogger.debug("CloudSyncTrigger", "sendDataChangedBroadcast")
            if (!AndroidVersionUtils.isHigherAndroidQ()) {
                NotifyDataChangeBelowQImpl().sendDataChangedBroadcast(context)
            } else {
                val appContext: Context = MyApplication.appContext
                SyncManager.getInstance().sendSyncDataChangeMsg(appContext, "note", true)
            }
        }

    }
}
