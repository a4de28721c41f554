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
        fun d(tag: String?, msg: String?) {
            Log.d("$domain.$tag", msg.orEmpty())
        }

        fun i(tag: String?, msg: String?) {
            Log.i("$domain.$tag", msg.orEmpty())
        }

        fun w(tag: String?, msg: String?) {
            Log.w("$domain.$tag", msg.orEmpty())
        }

        fun e(tag: String?, msg: String?, throwable: Throwable? = null) {
            Log.e("$domain.$tag", msg.orEmpty(), throwable)
        }
    }
}
