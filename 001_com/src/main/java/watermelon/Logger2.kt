/*
 * Writes messages to android.util.Log under a fixed tag. The factory prefixes the tag with
 * INTER_SHARE.SDK. and supplies a new LogBackend.
 */
package watermelon

import android.util.Log

class Logger2(val tag: String, backend: LogBackend) {

    val backend: LogSink = backend

    companion object LoggerFactory {

        fun create(tag: String): Logger2 {
            return Logger2(
                tag = "INTER_SHARE.SDK.$tag", backend = LogBackend()
            )
        }

    }

    fun log(message: String?, level: LogLevel) {
        // A null message is printed as "empty".
        val msg = message ?: "empty"
        // Map the level's position to an android.util.Log priority.
        val priority = when (level.ordinal) {
            0 -> Log.DEBUG
            1 -> Log.INFO
            2 -> Log.WARN
            3 -> Log.ERROR
            else -> throw NoWhenBranchMatchedException()
        }
        Log.println(priority, tag, msg)
    }

}
