/*
 * Defines two start-time sort order strings and a source-only StringDef annotation limiting
 * annotated String values to them.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.annotation.StringDef

/** Type-safety for sorting order annotation. */
@StringDef(
    value = [
        SortingOrder.START_TIME_ASCENDING,
        SortingOrder.START_TIME_DESCENDING,
    ],
)
@Retention(AnnotationRetention.SOURCE)
internal annotation class SortingOrder {
    /**
     * The constants live in the companion, so callers write SortingOrder.START_TIME_ASCENDING.
     */
    companion object {
        const val START_TIME_ASCENDING: String = "START_TIME_ASCENDING"
        const val START_TIME_DESCENDING: String = "START_TIME_DESCENDING"
    }
}
