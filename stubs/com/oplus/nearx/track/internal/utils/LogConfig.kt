// Stand-in for the nearx track SDK's com.oplus.nearx.track.internal.utils.LogConfig: its log helpers, here the
// SDK's shared logger and the text of a throwable's stack trace as the platform prints it.
package com.oplus.nearx.track.internal.utils

import android.util.Log

object LogConfig {
    @JvmStatic
    val logger: Logger = Logger()

    @JvmStatic
    fun getStackTraceString(t: Throwable): String = Log.getStackTraceString(t)
}
