/*
 * Defines three attendee status strings and a source-only StringDef annotation that limits
 * annotated String values to them.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.annotation.StringDef

/** Type-safety for attendee status annotation. */
@StringDef(
    value = [
        EventAttendeeStatus.STATUS_ACCEPTED,
        EventAttendeeStatus.STATUS_DECLINED,
        EventAttendeeStatus.STATUS_TENTATIVE,
    ],
)
/**
 * Source retention drops the annotation after compilation, so it guides lint only.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class EventAttendeeStatus {
    companion object {
        const val STATUS_ACCEPTED: String = "STATUS_ACCEPTED"
        const val STATUS_DECLINED: String = "STATUS_DECLINED"
        const val STATUS_TENTATIVE: String = "STATUS_TENTATIVE"
    }
}
