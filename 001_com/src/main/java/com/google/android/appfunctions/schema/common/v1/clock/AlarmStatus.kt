/*
 * Defines six alarm status strings and a source-only StringDef annotation that limits annotated
 * String values to these constants.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.annotation.StringDef

/** Type-safety for alarm status annotation. */
@StringDef(
    value = [
        AlarmStatus.DISMISSED,
        AlarmStatus.FIRING,
        AlarmStatus.MISSED,
        AlarmStatus.SCHEDULED,
        AlarmStatus.SNOOZED,
        AlarmStatus.UNKNOWN,
    ],
)
/**
 * Source retention means only lint sees the annotation; values are not checked at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class AlarmStatus {
    companion object {
        const val DISMISSED: String = "DISMISSED"
        const val FIRING: String = "FIRING"
        const val MISSED: String = "MISSED"
        const val SCHEDULED: String = "SCHEDULED"
        const val SNOOZED: String = "SNOOZED"
        /**
         * UNKNOWN is one of the six listed values, so annotated Strings may hold it.
         */
        const val UNKNOWN: String = "UNKNOWN"
    }
}
