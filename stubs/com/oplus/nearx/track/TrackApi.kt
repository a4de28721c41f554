// Stand-in for the nearx track SDK's per-app event API (outside SDK, not in the tree). The track
// service is not on this host: an event is written to the platform log and uploaded nowhere.
package com.oplus.nearx.track

import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONObject

class TrackApi(val appId: Long) {

    /** Hands the event of [eventGroup] and [eventId] with its [properties] to the log. */
    fun trackEvent(eventGroup: String?, eventId: String?, properties: JSONObject?) {
        Log.d(TAG, "app $appId event $eventGroup/$eventId $properties")
    }

    companion object {
        private const val TAG = "TrackApi"

        /** The SDK's main-thread handler. */
        @JvmField
        val handler = Handler(Looper.getMainLooper())
    }
}
