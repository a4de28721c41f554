/*
 * Reads the calling UID from an intent and applies extra flags to it, choosing the platform or
 * compat call by SDK level through runSafety. API 33 itself takes the compat branch.
 */
package com.oplus.note.osdk.adapter

import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.compat.content.IntentCompat
import com.oplus.content.OplusIntent

/**
 * Uses the system API above Android 13 and the compat library otherwise.
 */
object IntentAdapter {

    @RequiresApi(Build.VERSION_CODES.Q)
    fun getCallingUid(intent: Intent): Int? {
        // Whatever runSafety yields, null included, is passed straight back, so callers must
        // handle a missing uid.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety { OplusIntent.getCallingUid(intent) }
        } else {
            runSafety { IntentCompat.getCallingUid(intent) }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun setOplusFlags(intent: Intent) {
        // Neither branch returns anything, so callers cannot tell whether the flags were applied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety { OplusIntent.setOplusFlags(intent, 0x30000000) }
        } else {
            runSafety {
                IntentCompat.applyOplusFlags(intent)
            }
        }
    }

}
