// Stand-in for the AI subsystem SDK's com.oplus.aisubsystem.sdk.common.utils.SDKLog: its log calls, written to android.util.Log.
package com.oplus.aisubsystem.sdk.common.utils

import android.util.Log

object SDKLog {
    @JvmStatic fun debug(tag: String?, msg: String?) { Log.d(tag, msg.orEmpty()) }
    @JvmStatic fun info(tag: String?, msg: String?) { Log.i(tag, msg.orEmpty()) }
    @JvmStatic fun warn(tag: String?, msg: String?) { Log.w(tag, msg.orEmpty()) }
    @JvmStatic fun error(tag: String?, msg: String?) { Log.e(tag, msg.orEmpty()) }
}
