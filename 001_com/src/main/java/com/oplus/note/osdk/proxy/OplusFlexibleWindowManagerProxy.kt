/*
 * Answers window-mode questions for activities through the vendor flexible window manager, logging
 * failures and returning a fallback instead of throwing; applyExtraBundle alone lets errors
 * through. The freeform and multi-window checks choose their source by
 * OplusBuildProxy.isVersionAtLeast34. From 34 they read getFlexibleWindowState. Below it, freeform
 * falls back to isInZoomWindow, which compares window and physical display area, then asks either
 * the visible window list or OplusZoomWindowManagerProxy. The older multi-window path calls
 * isInFreeFormMode, so a freeform window is not also reported as multi-window.
 */
package com.oplus.note.osdk.proxy

import android.app.Activity
import android.app.ActivityOptions
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.OplusWindowManager
import android.view.WindowManager
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.os.OplusBuild
import common.util.log.text.MessageBuilder

object OplusFlexibleWindowManagerProxy {

    /**
     * Returns a fixed key string, as do the two getters below.
     */
    fun getKeyFlexibleActivityPosition(): String? {
        return runCatching {
            "androidx.activity.FlexiblePosition"
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "getKeyFlexibleActivityPosition error :" + it.message) }
            .getOrNull()
    }

    fun getKeyFlexibleStartActivity(): String? {
        return runCatching {
            "androidx.activity.StartFlexibleActivity"
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "getKeyFlexibleStartActivity error :" + it.message) }
            .getOrNull()
    }

    fun getKeyFlexibleActivityDescendant(): String? {
        return runCatching {
            "androidx.activity.FlexibleDescendant"
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "getKeyFlexibleActivityDescendant error :" + it.message) }
            .getOrNull()
    }

    /**
     * Left is 1, and right, below, is 2.
     */
    fun getFlexibleActivityPositionLeft(): Int {
        return runCatching {
            1
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "getFlexibleActivityPositionLeft error :" + it.message) }
            .getOrDefault(1)
    }

    fun getFlexibleActivityPositionRight(): Int {
        return runCatching {
            2
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "getFlexibleActivityPositionRight error :" + it.message) }
            .getOrDefault(1)
    }

    /**
     * True only when getInstance returns without throwing; any throwable from it yields false.
     */
    @JvmStatic
    fun hasFlexibleWindow(): Boolean {
        return runCatching {
            FlexibleWindowManager.getInstance()
            true
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "hasFlexibleWindow error :" + it.message) }
            .getOrDefault(false)
    }

    @JvmStatic
    fun isSupportFlexibleActivity(): Boolean {
        return runCatching {
            // Because runCatching is inline, this return exits the whole function, so API 34 and
            // up gives false. Below that: SDK_VERSION 29 with sub 29 gives true, 29 with sub 28
            // gives false, and 30 gives true.
            if (Build.VERSION.SDK_INT > 33) {
                Log.d("OplusFlexibleWindowManagerProxy", "isSupportFlexibleActivity Versions above android T are not supported yet")
                return false
            }
            Log.d("OplusFlexibleWindowManagerProxy", "isSupportFlexibleActivity SDK_VERSION: ${OplusBuild.VERSION.SDK_VERSION}  SDK_SUB_VERSION: ${OplusBuild.VERSION.SDK_SUB_VERSION}")
            ((OplusBuild.VERSION.SDK_VERSION == 29 && OplusBuild.VERSION.SDK_SUB_VERSION >= 29) || OplusBuild.VERSION.SDK_VERSION > 29)
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "isSupportFlexibleActivity error :" + it.message) }
            .getOrDefault(false)
    }

    fun isFlexibleActivitySuitable(newConfig: Configuration?): Boolean {
        return runCatching {
            if (isSupportFlexibleActivity()) {
                // Returns straight out of the function with the manager's answer; a throw from
                // that call still lands in onFailure and yields false.
                return FlexibleWindowManager.isFlexibleActivitySuitable(newConfig)
            }
            false
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "isFlexibleActivitySuitable error : " + it.message) }
            .getOrDefault(false)
    }

    @JvmStatic
    fun isMinimizedPocketStudio2(): Boolean {
        val pocketStudioResult = runCatching {
            // The result is logged even when it is the false fallback.
            FlexibleWindowManager.getInstance().isMinimizedPocketStudio(0)
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "isMinimizedPocketStudio error:" + it.message) }
            .getOrDefault(false)
        MessageBuilder.logValue("isMinimizedPocketStudio = ", pocketStudioResult, "OplusFlexibleWindowManagerProxy")

        return pocketStudioResult
    }

    @JvmStatic
    fun isSupportPocketStudio2(activity: Activity): Boolean {
        val pocketStudioResult = runCatching {
            FlexibleWindowManager.getInstance().isSupportPocketStudio(activity)
        }.onFailure { Log.e("OplusFlexibleWindowManagerProxy", "isSupportPocketStudio error:" + it.message) }
            .getOrDefault(false)
        MessageBuilder.logValue("isSupportPocketStudio = ", pocketStudioResult, "OplusFlexibleWindowManagerProxy")

        return pocketStudioResult
    }

    /**
     * Not wrapped: any exception from the manager reaches the caller.
     */
    fun applyExtraBundle(options: ActivityOptions, exBundle: Bundle): Bundle {
        return FlexibleWindowManager.getInstance().setExtraBundle(options, exBundle)
    }

    @JvmStatic
    fun isInFreeFormMode(activity: Activity?): Boolean {
        var result = false
        try {
            // From 34, a window state of 1 counts as freeform, and a null activity is passed to
            // the manager as is. Any throwable leaves result false, and the log below still runs.
            result = if (OplusBuildProxy.isVersionAtLeast34) {
                FlexibleWindowManager.getInstance().getFlexibleWindowState(activity) == 1
            } else {
                isInZoomWindow(activity)
            }
        } catch (e: Throwable) {
            Log.e("OplusFlexibleWindowManagerProxy", "isInFreeFormMode error:" + e.message)
        }
        Log.i("OplusFlexibleWindowManagerProxy", "isInFreeFormMode: $result, $activity")
        return result
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean {
        return runCatching {
            if (OplusBuildProxy.isVersionAtLeast34) {
                // From 34, a state of 2 counts as multi-window.
                FlexibleWindowManager.getInstance().getFlexibleWindowState(activity) == 2
            } else {
                // Excludes activities that isInFreeFormMode reports as freeform.
                activity?.isInMultiWindowMode == true && !isInFreeFormMode(activity)
            }
        }.onFailure {
            Log.e("OplusFlexibleWindowManagerProxy", "isInMultiWindowMode error:" + it.message)
        }.getOrDefault(false).also {
            Log.i("OplusFlexibleWindowManagerProxy", "isInMultiWindowMode: $it, $activity")
        }
    }

    fun isInZoomWindow(activity: Activity?): Boolean {
        try {
            if (activity == null) {
                return false
            }
            val windowManager = activity.getSystemService(WindowManager::class.java)
            val windowWidth = windowManager?.currentWindowMetrics?.bounds?.width()
            val windowHeight = windowManager?.currentWindowMetrics?.bounds?.height()
            val physicalHeight = activity.display?.mode?.physicalHeight
            val physicalWidth = activity.display?.mode?.physicalWidth
            // Full screen means equal area, not equal sides. A 1080x2400 window on a 1080x2400
            // display counts, and so does 2400x1080 after rotation. Any null size makes it not
            // full screen, so the zoom check still runs.
            val isFullScreen = windowWidth != null && windowHeight != null && physicalHeight != null && physicalWidth != null &&
                    windowWidth * windowHeight == physicalWidth * physicalHeight
            Log.d("OplusFlexibleWindowManagerProxy", "fullScreen: $isFullScreen,  app: $windowWidth * $windowHeight and physical: $physicalWidth * $physicalHeight")
            // A full-screen window returns false here. With smallestScreenWidthDp of 480 or more,
            // the visible window list is scanned; narrower screens ask
            // OplusZoomWindowManagerProxy.
            val result = if (activity.resources.configuration.smallestScreenWidthDp >= 480) {
                if (!isFullScreen) isInZoomStateWindowInfo(activity) else false
            } else {
                if (!isFullScreen) OplusZoomWindowManagerProxy.isInZoomWindowState(activity) else false
            }
            return result
        } catch (e: Throwable) {
            Log.e("OplusFlexibleWindowManagerProxy", "isCurrentActivityInZoomState error: " + e.message)
            return false
        }
    }

    fun isInZoomStateWindowInfo(activity: Activity?): Boolean {
        try {
            if (activity == null) {
                Log.d("OplusFlexibleWindowManagerProxy", "activity == null")
                return false
            }
            // Builds a new manager on each call and reads every visible window.
            val oplusWindowManager = OplusWindowManager()
            val visibleWindowInfo = oplusWindowManager.getAllVisibleWindowInfo()
            for (oplusWindowInfo in visibleWindowInfo) {
                // Matches on the activity's class name and windowingMode 100. An empty list or no
                // match falls through to false below.
                if (oplusWindowInfo.componentName?.className == activity.componentName?.className && oplusWindowInfo.windowingMode == 100) {
                    Log.d("OplusFlexibleWindowManagerProxy", "isInZoomStateWindowInfo $activity")
                    return true
                }
            }
        } catch (e: Throwable) {
            Log.e("OplusFlexibleWindowManagerProxy", "isInZoomStateWindowInfo error: " + e.message)
            return false
        }
        return false
    }
}
