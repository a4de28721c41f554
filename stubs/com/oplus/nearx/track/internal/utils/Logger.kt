// Stand-in for the nearx track SDK's logger (outside SDK, not in the tree): each level writes to the
// platform log under the given tag, with the throwable's stack trace where one is given.
package com.oplus.nearx.track.internal.utils

import android.util.Log

class Logger {
    fun verbose(tag: String, message: String, throwable: Throwable? = null) {
        Log.v(tag, message, throwable)
    }

    fun debug(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }

    fun d(tag: String, message: String) = debug(tag, message)

    fun info(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
