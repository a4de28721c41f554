// Stand-in for the account SDK's log helper (outside SDK, not in the tree): lines go to the platform log;
// s() carries sensitive values and logs them only at verbose level.
package com.platform.usercenter.common.util

import android.util.Log

object AcLogUtil {
    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun s(tag: String, message: String) {
        Log.v(tag, message)
    }
}
