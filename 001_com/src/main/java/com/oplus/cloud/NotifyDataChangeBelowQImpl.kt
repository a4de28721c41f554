package com.oplus.cloud

import android.content.Context
import com.heytap.cloud.sdk.utils.SyncManager

/** Tells the cloud app on devices before Android Q that the notes module's data changed. */
class NotifyDataChangeBelowQImpl {
    fun sendDataChangedBroadcast(context: Context) {
        SyncManager.getInstance().sendSyncDataChangeMsg(context, "note", true)
    }
}
