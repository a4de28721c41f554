// Stand-in for the AI paint SDK's logger (outside SDK, not in the tree): writes to the Android log.
package com.oplus.aipaint.open

import android.util.Log

/**
 * Each call goes straight to android.util.Log, and exception logs under the fixed tag AiPaintSdk.
 */
object AppLogger2 {
    private const val TAG = "AiPaintSdk"

    @JvmStatic
    fun debug(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String, msg: String?) = info(tag, msg)

    @JvmStatic
    fun warning(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) = warning(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String, msg: String?) = error(tag, msg)

    @JvmStatic
    fun exception(error: Throwable?) {
        Log.e(TAG, "exception", error)
    }
}
