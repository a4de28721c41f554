/*
 * Writes debug, info and error messages to the Android log under one shared tag, prefixing each
 * with the caller's tag and the current thread's name.
 */
package com.oplus.aiwriter.sdk

import android.util.Log

internal object KitLog {

    /**
     * @Description 定义内部方法
     **/
    @JvmStatic
    internal fun logDebug(tag: String, message: String?) {
        Log.d("AIKitLog", "[$tag](${Thread.currentThread().name}) $message")
    }

    @JvmStatic
    internal fun logInfo(tag: String, message: String) {
        Log.i("AIKitLog", "[$tag](${Thread.currentThread().name}) $message")
    }

    @JvmStatic
    internal fun logError(tag: String, message: String?) {
        Log.e("AIKitLog", "[$tag](${Thread.currentThread().name}) $message")
    }

}
