package com.google.android.appfunctions.schema.common.v1.phone

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/** String values for call record types. */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    value =
        [
            CallType.MISSED,
            CallType.INCOMING,
            CallType.OUTGOING,
            CallType.BLOCKED,
            CallType.REJECTED,
            CallType.VOICEMAIL,
        ]
)
/**
 * With SOURCE retention this annotation only guides lint on String parameters; any string still
 * compiles and must be checked at runtime.
 */
annotation class CallType {
    /**
     * These values are matched as exact strings, so renaming one changes the stored or sent value.
     */
    companion object {
        /** Missed call. */
        const val MISSED = "MISSED"

        /** Incoming call. */
        const val INCOMING = "INCOMING"

        /** Outgoing call. */
        const val OUTGOING = "OUTGOING"

        /** Blocked call. */
        const val BLOCKED = "BLOCKED"

        /** Rejected call. */
        const val REJECTED = "REJECTED"

        /** Voicemail. */
        const val VOICEMAIL = "VOICEMAIL"
    }
}
