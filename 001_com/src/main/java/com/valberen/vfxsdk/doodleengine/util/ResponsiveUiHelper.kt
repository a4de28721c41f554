/*
 * Maps a width to the compact, medium or expanded width class using the responsive UI model. The
 * width is either given by the caller or read from the current window metrics of the Activity
 * behind a context. The three screen predicates all go through getWindowSizeClass, so any failure
 * falls back to Compact and makes isSmallScreen true. getScreenWidth is separate and reads the
 * real display size rather than the window.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.view.WindowManager
import androidx.window.layout.WindowMetricsCalculator
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.jvm.JvmStatic

object ResponsiveUiHelper {

    private const val TAG = "ResponsiveUiHelper"

    @JvmStatic
    fun getWindowSizeClass(
        ctx: Context,
        width: Int? = null
    ): WindowWidthSizeClass {
        return try {
            // With no width given, the context is unwrapped to an Activity; if none is found the
            // width becomes 0.
            val w = width ?: ctx.ifIsActivity {
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(it).bounds.width()
            } ?: 0
            // Height is passed as 0 because only the width class is read.
            val actual = ResponsiveUIModel(ctx, w, 0).windowSizeClass().windowWidthSizeClass
            AppLogger.PAINT.d(TAG, "getWindowSize: $ctx $actual $w")
            actual
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "calculate size failed.", e)
            // Any Throwable, including one from reading window metrics, yields Compact.
            WindowWidthSizeClass.Compact
        }
    }

    private fun <R> Context?.ifIsActivity(block: (Activity) -> R): R? {
        if (this == null) return null
        // Walks the baseContext chain of wrappers until it reaches an Activity or a context that
        // is not a wrapper.
        return when (this) {
            is Activity -> block(this)
            is ContextWrapper -> this.baseContext.ifIsActivity(block)
            else -> null
        }
    }

    @JvmStatic
    fun isBigScreen(activity: Activity): Boolean =
        getWindowSizeClass(activity) == WindowWidthSizeClass.Expanded

    @JvmStatic
    fun isMediumScreen(activity: Activity): Boolean =
        getWindowSizeClass(activity) == WindowWidthSizeClass.Medium

    @JvmStatic
    fun isSmallScreen(context: Context, width: Int? = null): Boolean =
        getWindowSizeClass(context, width) == WindowWidthSizeClass.Compact

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        // getRealSize covers the whole display, so in split screen this can differ from the window
        // width used by getWindowSizeClass.
        wm.defaultDisplay.getRealSize(size)
        return size.x
    }
}
