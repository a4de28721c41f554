// Stand-in for the logger object of the doodle engine SDK (com.valberen.vfxsdk.logger), written from its callers in this tree.
package com.valberen.vfxsdk.logger

import android.util.Log

/**
 * The SDK's loggers, one a domain; each writes to logcat under its domain's name and the caller's tag.
 */
object AppLogger {
    @JvmField
    val PAINT = Logger("Paint")

    @JvmField
    val BASIC = Logger("Basic")

    class Logger(private val domain: String) {
        @JvmOverloads
        fun d(tag: String?, msg: String?, throwable: Throwable? = null) {
            Log.d("$domain.$tag", msg.orEmpty(), throwable)
        }

        @JvmOverloads
        fun i(tag: String?, msg: String?, throwable: Throwable? = null) {
            Log.i("$domain.$tag", msg.orEmpty(), throwable)
        }

        @JvmOverloads
        fun w(tag: String?, msg: String?, throwable: Throwable? = null) {
            Log.w("$domain.$tag", msg.orEmpty(), throwable)
        }

        fun e(tag: String?, msg: String?, throwable: Throwable? = null) {
            Log.e("$domain.$tag", msg.orEmpty(), throwable)
        }
    }
}
