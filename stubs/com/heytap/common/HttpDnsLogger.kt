// Stand-in for the vendor network SDK's logger (outside SDK, not in the tree): lines at or above the level go to
// the platform log.
package com.heytap.common

import android.util.Log

class HttpDnsLogger(val level: LogLevel = LogLevel.LEVEL_WARNING) {

    private fun write(priority: Int, minLevel: LogLevel, tag: String, msg: String, t: Throwable?) {
        if (level == LogLevel.LEVEL_NONE || minLevel.ordinal < level.ordinal) return
        Log.println(priority, tag, if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
    }

    @JvmOverloads
    fun verbose(tag: String, msg: String, t: Throwable? = null) = write(Log.VERBOSE, LogLevel.LEVEL_VERBOSE, tag, msg, t)

    @JvmOverloads
    fun debug(tag: String, msg: String, t: Throwable? = null) = write(Log.DEBUG, LogLevel.LEVEL_DEBUG, tag, msg, t)

    @JvmOverloads
    fun info(tag: String, msg: String, t: Throwable? = null) = write(Log.INFO, LogLevel.LEVEL_INFO, tag, msg, t)

    @JvmOverloads
    fun warn(tag: String, msg: String, t: Throwable? = null) = write(Log.WARN, LogLevel.LEVEL_WARNING, tag, msg, t)

    @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) = write(Log.ERROR, LogLevel.LEVEL_ERROR, tag, msg, t)

    /** A debug line; the fourth argument, when given, is appended to the message. */
    @JvmOverloads
    fun log(tag: String, msg: String, t: Throwable? = null, extra: Any? = null) =
        debug(tag, if (extra == null || extra == "") msg else "$msg $extra", t)

    @JvmOverloads
    fun d(tag: String, msg: String, t: Throwable? = null) = debug(tag, msg, t)

    @JvmOverloads
    fun i(tag: String, msg: String, t: Throwable? = null) = info(tag, msg, t)

    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) = error(tag, msg, t)

    companion object {
        // The last argument of these calls is the caller's log flag; lines are written whatever it is.
        @JvmStatic
        @JvmOverloads
        fun debug(logger: HttpDnsLogger?, tag: String, msg: String, t: Throwable? = null, flag: Int = 0) {
            logger?.debug(tag, msg, t)
        }

        @JvmStatic
        @JvmOverloads
        fun info(logger: HttpDnsLogger?, tag: String, msg: String, t: Throwable? = null, flag: Int = 0) {
            logger?.info(tag, msg, t)
        }

        @JvmStatic
        @JvmOverloads
        fun warn(logger: HttpDnsLogger?, tag: String, msg: String, t: Throwable? = null, flag: Int = 0) {
            logger?.warn(tag, msg, t)
        }

        @JvmStatic
        @JvmOverloads
        fun error(logger: HttpDnsLogger?, tag: String, msg: String, t: Throwable? = null, flag: Int = 0) {
            logger?.error(tag, msg, t)
        }
    }
}
