/*
 * The width class and fold state are cached in volatile fields with no lock. A check that finds an
 * empty cache measures once and stores the result, and updateScreenInfo overwrites both. Measuring
 * uses a given width first, then the window bounds of the activity the context wraps, then the
 * display width.
 */
package com.oplus.note.os

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.window.layout.WindowMetricsCalculator
import com.garberex.component.responsiveui.ResponsiveUIFeature
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.status.FoldingState
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.note.logger.NoteLoggers

/**
 * Screen size classes of the main screen. updateScreenInfo records the window's width class and
 * fold state; the checks read what was recorded last, and measure the window when nothing was.
 */
object ScreenUtil {

    private const val TAG = "ScreenUtil"

    @Volatile
    private var widthSizeClass: WindowWidthSizeClass? = null

    @Volatile
    private var foldingState: FoldingState? = null

    @JvmStatic
    fun updateScreenInfo(context: Context) {
        widthSizeClass = measureWidthSizeClass(context, null)
        foldingState = ResponsiveUIFeature.getFoldingState(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateScreenInfo: $widthSizeClass $foldingState")
    }

    @JvmStatic
    fun isSmallScreen(context: Context): Boolean = sizeClass(context) == WindowWidthSizeClass.Compact

    @JvmStatic
    fun isMiddleScreen(context: Context): Boolean = sizeClass(context) == WindowWidthSizeClass.Medium

    /**
     * A given width in pixels is classed on its own; null uses the recorded window.
     */
    @JvmStatic
    fun isLargeScreen(context: Context, width: Int?): Boolean {
        // A given width is measured on every call and never cached, so it leaves the recorded
        // window class unchanged.
        val sizeClass = if (width != null) measureWidthSizeClass(context, width) else sizeClass(context)
        return sizeClass == WindowWidthSizeClass.Expanded
    }

    @JvmStatic
    fun isUnfold(context: Context): Boolean {
        // Like the width class, the fold state is looked up once when nothing was recorded and is
        // kept until the next updateScreenInfo.
        val state = foldingState ?: ResponsiveUIFeature.getFoldingState(context).also { foldingState = it }
        return state == FoldingState.UNFOLD
    }

    private fun sizeClass(context: Context): WindowWidthSizeClass =
        widthSizeClass ?: measureWidthSizeClass(context, null).also { widthSizeClass = it }

    private fun measureWidthSizeClass(context: Context, width: Int?): WindowWidthSizeClass {
        // Any failure while measuring is logged and answers Compact, so the checks then treat the
        // window as small.
        return runCatching {
            val w = width ?: findActivity(context)?.let {
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(it).bounds.width()
            } ?: context.resources.displayMetrics.widthPixels
            // Only the width class is read, so the height is passed as 0.
            ResponsiveUIModel(context, w, 0).windowSizeClass().windowWidthSizeClass
        }.onFailure { NoteLoggers.untitledLogger.errorWithThrowable(TAG, "calculate size failed.", it) }
            .getOrDefault(WindowWidthSizeClass.Compact)
    }

    /**
     * Unwraps ContextWrapper layers down to an Activity; an application or service context gives
     * null, and the display width is used instead.
     */
    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
