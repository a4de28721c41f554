/*
 * Sends every log record to OplusTrack as a common event under one fixed code. The cloudKit flag
 * chooses the cloudkit or ops event name and key, and the payload is formatted as "(tag) message".
 * The same record is then handed to the next LogSink in the chain.
 */
package com.oplus.note.logger.statistic

import android.app.Application
import android.content.Context
import com.oplus.note.logger.LogSink
import com.oplus.statistics.OplusTrack

class DcsLogger(val context: Context, val cloudKit: Boolean) : LogSink() {
    init {
        // Construction fails with IllegalArgumentException unless it is given the Application
        // context.
        require(context is Application) { "the context should be application context in DcsLogger." }
    }

    override fun write(priority: Int, tag: String?, message: String?) {
        if (cloudKit) {
            OplusTrack.onCommon(
                context,
                "2001034",
                "event_data_cloudkit",
                mapOf("key_data_cloudkit" to "($tag) $message")
            )
            next?.write(priority, tag, message)
        } else {
            OplusTrack.onCommon(
                context,
                "2001034",
                "event_data_ops",
                mapOf("key_data_ops" to "($tag) $message")
            )
            next?.write(priority, tag, message)
        }
    }
}
