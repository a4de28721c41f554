/*
 * Reads the ro.oplus.rsa system property once and reports whether it equals either of the two rsa4
 * tier-3 values. sIsRSA4AndExport returns that same result.
 */
package com.nearme.note.util

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter

class RSAProjectHelper {
    companion object {
        private const val TAG = "RSAProjectHelper"
        private const val PROPERTY_RSA_KEY = "ro.oplus.rsa"
        private const val RSA4_TIER3 = "rsa4-tier3"
        private const val RSA4_1_TIER3 = "rsa4-1-tier3"

        /**
         * Evaluated once per process; a null or unmatched property value gives false.
         */
        private val sIsRSA4Project: Boolean by lazy {
            val rsaTier3 = SystemPropertiesAdapter.getString(PROPERTY_RSA_KEY)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ro.oplus.rsa = $rsaTier3")
            RSA4_TIER3 == rsaTier3 || RSA4_1_TIER3 == rsaTier3
        }
        val sIsRSA4AndExport: Boolean by lazy {
            sIsRSA4Project
        }
    }
}
