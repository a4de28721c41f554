/*
 * Defines four event status strings and a source-only StringDef annotation that limits annotated
 * String values to these constants.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.annotation.StringDef

/** Type-safety for event status annotation. */
@StringDef(
    value = [
        EventStatus.EVENT_CANCELLED,
        EventStatus.EVENT_CONFIRMED,
        EventStatus.EVENT_TENTATIVE,
        EventStatus.EVENT_UNSPECIFIED,
    ],
)
/**
 * Source retention keeps the annotation out of class files, so nothing checks values at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class EventStatus {
    companion object {
        const val EVENT_CANCELLED: String = "EVENT_CANCELLED"
        const val EVENT_CONFIRMED: String = "EVENT_CONFIRMED"
        const val EVENT_TENTATIVE: String = "EVENT_TENTATIVE"
        const val EVENT_UNSPECIFIED: String = "EVENT_UNSPECIFIED"
    }
}
