/*
 * Classifies the current window as Compact, Medium or Expanded with ResponsiveUIModel, reads the
 * folding state and bottom navigation bar insets, and picks the requested orientation. The
 * is…Window checks all go through getWindowSizeClass, which uses an explicit dp width or one
 * derived from the context. getActivityWindowSizeClass instead classifies the shorter side of the
 * current window bounds. updateRequestedOrientation combines that shorter-side class with two
 * feature flags and the unfold state. Size computations run inside runCatching, log any failure,
 * and fall back to Compact or (false, 0, 0).
 */
package com.oplus.note.os

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.Surface
import androidx.annotation.WorkerThread
import androidx.window.layout.WindowMetricsCalculator
import com.garberex.component.responsiveui.ResponsiveUIFeature
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.status.FoldingState
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.nearme.note.activity.richedit.entity.RichMetricsMapFunction
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import kotlin.jvm.JvmStatic
import kotlin.math.min

object ResponsiveUiHelper2 {

    private const val TAG = "ResponsiveUiHelper"

    /**
     * Returns whether an expanded window is in landscape with the feature enabled,
     * together with the current window width and height.
     */
    @JvmStatic
    fun getLargeScreenLandscapeState(activity: Activity): Triple<Boolean, Int, Int> {
        return runCatching {
            val rotation: Int = activity.windowManager.defaultDisplay.rotation
            // Only 90 and 270 degree rotations count as landscape, measured from the display's
            // natural orientation.
            val isLandscape = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
            val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
            // The width class comes from the current window bounds width, not from the shorter
            // side as in getActivityWindowSizeClass.
            val uiModel = ResponsiveUIModel(activity, windowMetrics.bounds.width(), 0)
            val windowWidthSizeClass = uiModel.windowSizeClass().windowWidthSizeClass
            val width = windowMetrics.bounds.width()
            val height = windowMetrics.bounds.height()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getLandscapeStateOfLargeScreenSize, width: $width, height: $height")
            // All three conditions must hold, so a compact window rotated to 90 degrees still
            // gives false.
            val isLargeScreenLandscape = windowWidthSizeClass == WindowWidthSizeClass.Expanded && isLandscape &&
                OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()
            // The real width and height are returned even when the flag is false. Only an
            // exception zeroes them.
            Triple(isLargeScreenLandscape, windowMetrics.bounds.width(), windowMetrics.bounds.height())
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "getLandscapeStateOfLargeScreenSize, e:${it.message}")
        }.getOrDefault(Triple(false, 0, 0))
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @JvmStatic
    fun getActivityWindowSizeClass(activity: Activity): WindowWidthSizeClass {
        return runCatching {
            val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
            val size = windowMetrics.bounds
            // Using the shorter side keeps the class the same across rotations. A 2000x1200 window
            // classifies by 1200 in either orientation.
            val minSize = min(size.width(), size.height())
            val result = ResponsiveUIModel(activity, minSize, 0).windowSizeClass().windowWidthSizeClass
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getWindowSize: $activity $result $windowMetrics")
            result
        }.onFailure { NoteLoggers.untitledLogger.errorWithThrowable(TAG, "calculate size failed.", it) }
            .getOrDefault(WindowWidthSizeClass.Compact)
    }

    @JvmStatic
    fun getWindowSizeClass(ctx: Context, screeWidthDp: Int? = null): WindowWidthSizeClass {
        return runCatching {
            // Width resolution order: the explicit screeWidthDp, then the Int that ifIsActivity
            // returns, then 0 if that is null. A non-Int result fails the cast, is caught, and
            // yields Compact.
            val width = screeWidthDp ?: ctx.ifIsActivity(RichMetricsMapFunction(2)) as Int? ?: 0
            val result = ResponsiveUIModel(ctx, width, 0).windowSizeClass().windowWidthSizeClass
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getWindowSize: $ctx $result $width")
            result
        }.onFailure { NoteLoggers.untitledLogger.errorWithThrowable(TAG, "calculate size failed.", it) }
            .getOrDefault(WindowWidthSizeClass.Compact)
    }

    @JvmStatic
    fun isExpandedWindow(context: Context, screeWidthDp: Int? = null): Boolean {
        // A failed computation yields Compact, so it reads here as false.
        return getWindowSizeClass(context, screeWidthDp) == WindowWidthSizeClass.Expanded
    }

    @WorkerThread
    @JvmStatic
    fun isFolded(context: Context?): Boolean {
        // A null context counts as not folded.
        if (context == null) return false
        val current = ResponsiveUIFeature.getFoldingState(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "current state: $current")
        // Only FOLD counts, so isFolded and isUnfolded can both be false for other states.
        return current == FoldingState.FOLD
    }

    @JvmStatic
    fun isMediumWindow(activity: Activity): Boolean {
        // No width override is passed, so the width comes from the activity path in
        // getWindowSizeClass.
        return getWindowSizeClass(activity) == WindowWidthSizeClass.Medium
    }

    /**
     * Whether the window shows a navigation bar at the bottom, the bar's height, and the y of its
     * top edge on the screen; (false, 0, 0) without one.
     */
    @JvmStatic
    fun getNavigationBarInfo(context: Context): Triple<Boolean, Int, Int> {
        // A non-Activity context, a missing window or unattached insets all give height 0 and the
        // (false, 0, 0) result.
        val insets = (context as? Activity)?.window?.decorView?.rootWindowInsets
        // Only the bottom inset is read, so a bar on the side of the screen gives 0 and reports no
        // bar.
        val height = insets?.getInsets(android.view.WindowInsets.Type.navigationBars())?.bottom ?: 0
        if (height <= 0) return Triple(false, 0, 0)
        // The cast cannot fail here, because a positive height only comes from the Activity branch
        // above.
        val screenHeight = WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(context as Activity).bounds.height()
        // The bar's top edge is the maximum window height minus the bar height, e.g. 2400 - 120 =
        // 2280.
        return Triple(true, height, screenHeight - height)
    }

    @JvmStatic
    fun isCompactActivityWindow(activity: Activity): Boolean {
        return getWindowSizeClass(activity) == WindowWidthSizeClass.Compact
    }

    @JvmStatic
    fun isCompactWindow(context: Context?, screeWidthDp: Int? = null): Boolean {
        // Unlike the non-null paths, a null context gives false rather than the Compact default.
        if (context == null) return false
        return getWindowSizeClass(context, screeWidthDp) == WindowWidthSizeClass.Compact
    }

    @WorkerThread
    @JvmStatic
    fun isUnfolded(context: Context?): Boolean {
        // A null context counts as not unfolded.
        if (context == null) return false
        val current = ResponsiveUIFeature.getFoldingState(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "current state: $current")
        return current == FoldingState.UNFOLD
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @JvmStatic
    fun updateRequestedOrientation(activity: Activity) {
        // The shorter-side class keeps rotation from flipping this decision.
        val sizeClass = this.getActivityWindowSizeClass(activity)
        // True only when the second flag is on, the first flag is off, and the device reports
        // UNFOLD.
        val isScreenPortrait =
            OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() &&
                !OplusFeatureConfigManagerProxy.isFirstFeatureEnabled() && isUnfolded(activity)
        // Only a Compact class can lock to portrait; Medium and Expanded always get USER. For
        // example, a compact window with both flags off gets PORTRAIT.
        activity.requestedOrientation = if (sizeClass == WindowWidthSizeClass.Compact) {
            if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled() || isScreenPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_USER
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}
