// Stand-in for the cloud config SDK's static log (outside SDK, not in the tree): lines go to the platform log.
package com.heytap.nearx.tangramconfig.util

import android.util.Log

object LogUtils {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
