/*
 * Handles a broadcast by signalling cloud sync when a context exists, then always requesting a
 * forced, non-full search data refresh and refreshing all cards.
 */
package com.nearme.note.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotifyNoteSyncAndRefreshCardReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            CloudSyncTrigger.sendDataChangedBroadcast(context)
        }
        NoteSearchManagerWrapper.notifyDataChange(true,false)
        refreshCardAll(context)
    }
}
