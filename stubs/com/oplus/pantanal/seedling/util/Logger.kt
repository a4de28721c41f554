// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.util

import android.util.Log

/** Stand-in for the seedling SDK's logger. */
object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
