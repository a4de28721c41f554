/*
 * Treats the current window as wide when width divided by height exceeds 0.833. For example,
 * 1080x2400 gives 0.45 (not wide) and 1800x2000 gives 0.9 (wide). cachedWideScreen only limits
 * logging to the calls where the result changes.
 */
package com.oplus.screenshot.common.extend

import android.content.Context
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.display.WindowInsetsHelper

object ContextExtend {
    var cachedWideScreen: Boolean? = null

    fun Context.isWideScreen(): Boolean {
        val windowMetrics = WindowInsetsHelper.getWindowMetrics(this)
        val bounds = windowMetrics.bounds!!
        val aspectRatio =
            bounds.width().toFloat() / bounds.height().toFloat()

        val send = aspectRatio > 0.833f

        if (cachedWideScreen != send) {
            DebugLog.logDebug(TAG, "bounds:$bounds aspectRatio:$aspectRatio")

            cachedWideScreen = send
        }
        return send
    }

}

private const val TAG = "ContextExtend"
