/*
 * Reads window metrics from a context's WindowManager and derives the status bar size from their
 * insets; getStatusBarHeight reuses getWindowMetrics, and both rely on API 30 (R) calls.
 */
package com.oplus.screenshot.display

import android.content.Context
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import androidx.annotation.RequiresApi
import kotlin.jvm.JvmStatic
import kotlin.math.max

public object WindowInsetsHelper {
    /** The largest status bar inset on any edge of the current window. */
    @JvmStatic
    public fun getStatusBarHeight(context: Context): Int {
        with(getWindowMetrics(context).windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars())) {
            // Insets are taken ignoring visibility, so a hidden bar still counts, and the largest
            // edge gives the bar's thickness wherever it sits: left 0, top 80, right 0, bottom 0
            // yields 80.
            return max(max(left, top), max(right, bottom))
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @JvmStatic
    public fun getWindowMetrics(context: Context): WindowMetrics =
        context.getSystemService(WindowManager::class.java).currentWindowMetrics
}
