package com.oplus.note.osdk.adapter

import android.os.Build
import com.briberen.sysapi.app.ActivityManagerNative

/**
 * Uses the system API above Android 13 and the compat library otherwise.
 */
object ActivityManagerAdapter {
    /**
     * Any failure or null from either API yields user 0.
     */
    fun getCurrentUserId(): Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        runSafety {
            ActivityManagerNative.getCurrentUser()
        }
    } else {
        runSafety {
            com.oplus.compat.app.ActivityManagerNative.getCurrentUser()
        }
    } ?: 0
}
