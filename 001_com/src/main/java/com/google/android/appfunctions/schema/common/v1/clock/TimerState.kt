/*
 * Lists six timer states as string constants; source retention drops the annotation after
 * compilation, leaving only the strings.
 */
package com.google.android.appfunctions.schema.common.v1.clock

@Retention(AnnotationRetention.SOURCE)
annotation class TimerState {
    companion object {
        const val EXPIRED = "EXPIRED"

        const val MISSED = "MISSED"

        const val PAUSED = "PAUSED"

        const val RESET = "RESET"

        const val STARTED = "STARTED"

        const val UNKNOWN = "UNKNOWN"
    }
}
