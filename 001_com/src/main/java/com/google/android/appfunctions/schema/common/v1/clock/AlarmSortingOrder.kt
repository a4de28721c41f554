/*
 * Defines two start-time sort order strings for alarms and a source-only StringDef annotation
 * limiting annotated String values to them.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.annotation.StringDef

/** Type-safety for sorting order annotation. */
@StringDef(
    value = [
        AlarmSortingOrder.START_TIME_ASCENDING,
        AlarmSortingOrder.START_TIME_DESCENDING,
    ],
)
@Retention(AnnotationRetention.SOURCE)
internal annotation class AlarmSortingOrder {
    /**
     * The values equal the calendar SortingOrder strings, but this is a separate annotation type.
     */
    companion object {
        const val START_TIME_ASCENDING: String = "START_TIME_ASCENDING"
        const val START_TIME_DESCENDING: String = "START_TIME_DESCENDING"
    }
}
