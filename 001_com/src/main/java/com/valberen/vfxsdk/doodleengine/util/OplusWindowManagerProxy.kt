/*
 * Decides whether an activity is shown in a floating small or freeform window. isInFreeFormMode is
 * the entry point. When OplusBuildProxy.isAboveOS150() is true, it asks the flexible-window
 * manager. Otherwise it uses isCurrentActivityInZoomState, which first rules out a window covering
 * the whole display and then uses a per-window check on wide screens or a per-package zoom check
 * on narrower ones. Both public methods catch Throwable and answer false on failure, so callers
 * never see an exception from here.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.view.OplusWindowManager
import android.view.WindowManager
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.zoomwindow.OplusZoomWindowManager
import com.valberen.vfxsdk.logger.AppLogger

object OplusWindowManagerProxy {
    private const val TAG = "OplusWindowManagerProxy"
    private const val WINDOWING_MODE_SMALL_WINDOW = 100
    /**
     * Threshold for smallestScreenWidthDp at or above which the per-window check replaces the
     * per-package one.
     */
    private const val MIDDLE_AND_LARGE_SCREEN_SW_VALUE = 480

    /**
     * Whether the specified activity is in free mode. This state includes small window or freeform
     * window mode.
     * @param activity activity to be checked
     * @return true if the specified activity is in free mode, otherwise false
     */
    @JvmStatic
    fun isInFreeFormMode(activity: Activity?): Boolean {
        var result = false
        try {
            result = if (OplusBuildProxy.isAboveOS150()) {
                // Only a state of exactly 1 counts as free mode, and if the call throws, result
                // stays false.
                FlexibleWindowManager.getInstance()
                        .getFlexibleWindowState(activity) == 1
            } else {
                isCurrentActivityInZoomState(activity)
            }
        } catch (t: Throwable) {
            AppLogger.PAINT.e(TAG, "isInFreeFormMode error:" + t.message)
        }
        AppLogger.PAINT.i(TAG, "isInFreeFormMode: $result, $activity")
        return result
    }

    @Suppress("TooGenericExceptionCaught", "NestedBlockDepth")
    private fun isCurrentActivityInZoomState(activity: Activity?): Boolean {
        try {
            if (activity == null) {
                return false
            }
            val wm = activity.getSystemService(WindowManager::class.java)
            val width = wm?.currentWindowMetrics?.bounds?.width()
            val height = wm?.currentWindowMetrics?.bounds?.height()
            val physicalHeight = activity.display?.mode?.physicalHeight
            val physicalWidth = activity.display?.mode?.physicalWidth
            // Areas are compared rather than sides, so a 2400 x 1080 window on a 1080 x 2400 panel
            // still counts as full screen because both give 2,592,000. If any of the four values
            // is null this is false, so the zoom checks still run.
            val fullScreen = width?.let { w ->
                height?.let { h ->
                    physicalHeight?.let { ph ->
                        physicalWidth?.let { pw ->
                            (w * h) == (pw * ph)
                        }
                    }
                }
            } ?: false

            AppLogger.PAINT.d(TAG, "fullScreen: $fullScreen,  " +
                            "app: $width * $height and physical: $physicalWidth * $physicalHeight")

            // A full-screen window returns false on either branch without querying any window
            // manager.
            if (isMiddleAndLargeScreen(activity)) {
                return if (!fullScreen) {
                    isInZoomStateWindowInfo(activity)
                } else {
                    false
                }
            }
            return if (!fullScreen) {
                isPackageZoomWindowState(activity)
            } else {
                false
            }
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "isCurrentActivityInZoomState error: " + e.message)
            return false
        }
    }

    /**
     * check whether a visible window of the activity is in small window mode
     * @param activity to be checked
     * @return true if such a window is found, otherwise false
     */
    @Suppress("TooGenericExceptionCaught")
    private fun isInZoomStateWindowInfo(activity: Activity?): Boolean {
        try {
            if (activity == null) {
                AppLogger.PAINT.d(TAG, "activity == null")
                return false
            }
            val allVisibleWindowInfo = OplusWindowManager().allVisibleWindowInfo
            // Returns true at the first visible window whose component class name equals this
            // activity's and whose mode is WINDOWING_MODE_SMALL_WINDOW; a class match in another
            // mode does not end the scan.
            for (windowInfo in allVisibleWindowInfo) {
                if (windowInfo?.componentName?.className == activity.componentName?.className) {
                    if (windowInfo.windowingMode == WINDOWING_MODE_SMALL_WINDOW) {
                        AppLogger.PAINT.d(TAG, "isInZoomStateWindowInfo $activity")
                        return true
                    }
                }
            }
            return false
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "isInZoomStateWindowInfo error: " + e.message)
            return false
        }
    }

    /**
     * Smallest width in dp does not change with rotation, and the only caller invokes this inside
     * its try block.
     */
    private fun isMiddleAndLargeScreen(context: Context): Boolean {
        val currentConfig = context.resources?.configuration
        return currentConfig!!.smallestScreenWidthDp >= MIDDLE_AND_LARGE_SCREEN_SW_VALUE
    }

    /**
     * check is small window
     * @param context context
     * @return true or false
     */
    @JvmStatic
    @Suppress("TooGenericExceptionCaught")
    fun isPackageZoomWindowState(context: Context?): Boolean {
        return try {
            // A null context gives false without touching the zoom manager. Otherwise the result
            // is true only when the zoom window's package equals this app's and the window is
            // shown.
            context?.run {
                val zoomInstance = OplusZoomWindowManager.getInstance()
                val state = zoomInstance.currentZoomWindowState
                val packageName = context.applicationInfo.packageName
                AppLogger.PAINT.d(TAG, "isPackageZoomWindowState: zoomPkg = " +
                    "${state.zoomPkg} , packageName = $packageName, ${state.windowShown}")
                state.zoomPkg == packageName && state.windowShown
            } ?: false
        } catch (t: Throwable) {
            AppLogger.PAINT.e(TAG, "isPackageZoomWindowState failed: " + t.message)
            false
        }
    }
}
