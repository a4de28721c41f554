/*
 * Names two timer sort orders as string constants: by expiry time, ascending or descending.
 */
package com.google.android.appfunctions.schema.common.v1.clock

@Retention(AnnotationRetention.SOURCE)
annotation class TimerSortingOrder {
    companion object {
        const val EXPIRE_TIME_ASCENDING = "EXPIRE_TIME_ASCENDING"

        const val EXPIRE_TIME_DESCENDING = "EXPIRE_TIME_DESCENDING"
    }
}
