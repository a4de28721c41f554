// Stand-in for the AI unit SDK's com.oplus.rensalia.core.utils.LogUtils2: its log calls, written to android.util.Log.
package com.oplus.rensalia.core.utils

import android.util.Log

object LogUtils2 {
    @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag, msg.orEmpty()) }
    @JvmStatic fun debug(tag: String?, msg: String?) { Log.d(tag, msg.orEmpty()) }
    @JvmStatic fun log(tag: String?, msg: String?) { Log.d(tag, msg.orEmpty()) }
    @JvmStatic fun i(tag: String?, msg: String?) { Log.i(tag, msg.orEmpty()) }
    @JvmStatic fun info(tag: String?, msg: String?) { Log.i(tag, msg.orEmpty()) }
    @JvmStatic fun warn(tag: String?, msg: String?) { Log.w(tag, msg.orEmpty()) }
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag, msg.orEmpty()) }
    @JvmStatic fun b(tag: String?, msg: String?) { Log.e(tag, msg.orEmpty()) }
    @JvmStatic fun error(tag: String?, msg: String?) { Log.e(tag, msg.orEmpty()) }
}
