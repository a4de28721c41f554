// Stand-in for the nearx track SDK's logger holder (outside SDK, not in the tree): errors go to the
// platform log.
package com.oplus.nearx.track.internal.utils

import android.util.Log

object LoggerHolder {
    val logger: TrackLogger = TrackLogger()

    class TrackLogger {
        fun e(tag: String, message: String) {
            Log.e(tag, message)
        }
    }
}
