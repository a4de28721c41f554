/*
 * Works out the screen insets taken by the status bar, navigation bar and display cutout, and
 * returns them as a RectF. On SDK Q or newer it reads the combined insets straight from the window
 * metrics. Otherwise it builds the rect by hand: it decides from system settings whether the
 * navigation bar is hidden, gets its thickness, and adds that to the edge that rotation or the
 * unfold layout picks. It then sets the top to the status bar height and, in landscape, swaps one
 * side for the cutout inset.
 */
package com.oplus.screenshot.common.util

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.Surface
import android.view.WindowInsets
import com.oplus.screenshot.common.feature.SystemFeatures
import com.oplus.screenshot.common.utils.DeviceUtils
import com.oplus.screenshot.common.utils.ResourcesHelper
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.display.DisplayRotation
import com.oplus.screenshot.display.WindowInsetsHelper
import com.oplus.screenshot.dsl.Failure
import com.oplus.screenshot.dsl.Outcome
import com.oplus.screenshot.dsl.Success
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.version.AndroidVersion
import com.oplus.screenshot.version.VersionHelper
import kotlin.math.max

object SystemInsetUtils {
    @JvmStatic
    fun getSystemInsets(context: Context?): RectF {
        // A null context yields an empty rect with all four sides at 0.
        if (context == null) return RectF()
        // The try turns any error thrown while reading the version into a Failure instead of
        // letting it escape.
        val sdkVersion: Outcome<Int> = try {
            Success(VersionHelper.getSdkVersion())
        } catch (e: Throwable) {
            Failure(e)
        }
        if (sdkVersion.fold { 0 } >= Build.VERSION_CODES.Q) {
            val wm = WindowInsetsHelper.getWindowMetrics(context)
            // The three types are OR-ed into one mask, so getInsets returns the union of the
            // status bar, navigation bar and cutout insets in a single Rect.
            val types = (WindowInsets.Type.statusBars() or
                    WindowInsets.Type.navigationBars() or
                    WindowInsets.Type.displayCutout())
            val insets = wm.windowInsets.getInsets(types)
            val result = Rect(insets.left, insets.top, insets.right, insets.bottom)
            DebugLog.logDebug("SystemInsetUtils", "getSystemInsets") {
                "result=$result, fromWindowInsets=true"
            }
            return RectF(result)
        }

        val navInsets = Rect()
        // Navigation mode 2 on R and later, or the gesture setting at 1 otherwise, means the bar
        // is hidden and contributes no height.
        val isHiddenNavigationBar = if (AndroidVersion.isSdkAboveR()) {
            val navigationMode = SystemFeatures.SystemSettings.NAVIGATION_MODE.getInt(
                context.contentResolver,
                0
            )
            navigationMode == 2
        } else {
            val manualNavigationBar = SystemFeatures.SystemSettings.NAVIGATION_GESTURE.getInt(
                context.contentResolver,
                0
            )
            // 1 为隐藏 0为显示
            manualNavigationBar == 1
        }
        val navBarHeight = if (isHiddenNavigationBar) {
            0
        } else {
            // Any failure while reading window insets, or a null result, falls back to the
            // navigation_bar_height dimension resource.
            runCatching {
                WindowInsetsHelper.getWindowMetrics(context).windowInsets
                    .getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
                    .run {
                        // The bar sits on one edge, so the largest side is its thickness: insets
                        // (0,0,0,126) give 126.
                        max(max(left, top), max(right, bottom))
                    }
            }.getOrNull() ?: ResourcesHelper.getDimensionPixelSize(context, "navigation_bar_height")
        }

        val rotation = DisplayRotation.getDisplayRotation(context)
        val isUnfoldLayout = context.resources.getBoolean(R.bool.is_unfold_layout)
        // navInsets is never filled, so contentRect starts with every side at 0.
        val contentRect = Rect(navInsets)
        if (isUnfoldLayout) {
            contentRect.bottom += navBarHeight
        } else {
            // If the first read gave null, rotation is read again here. For example, height 126 at
            // ROTATION_90 gives (0,0,126,0), while ROTATION_270 gives (126,0,0,0).
            when (rotation ?: DisplayRotation.getDisplayRotation(context)) {
                Surface.ROTATION_0 -> contentRect.bottom += navBarHeight
                Surface.ROTATION_90 -> contentRect.right += navBarHeight
                Surface.ROTATION_180 -> contentRect.bottom += navBarHeight
                Surface.ROTATION_270 -> contentRect.left += navBarHeight
            }
        }

        val statusBarHeight = runCatching {
            WindowInsetsHelper.getStatusBarHeight(context)
        }.getOrNull() ?: ResourcesHelper.getDimensionPixelSize(context, "status_bar_height")

        val currentWm = WindowInsetsHelper.getWindowMetrics(context)
        val cutoutInset = currentWm.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.displayCutout()
        )
        // apply changes contentRect itself, and the copy made two lines below keeps the landscape
        // edits off that object.
        var currentInsets = contentRect.apply {
            top = statusBarHeight
        }
        val isUnfoldSmallHighScreen = SystemFeatures.Features.PROPERTY_UNFOLD_SMALL_HIGH_MODEL
            .isSupported(context)
        currentInsets = Rect(currentInsets)
        val isDeviceFolded = DeviceUtils.isFolded(context)
        // Only 90 and 270 are handled. At 0 or 180 the rect keeps its nav bar edge and status bar
        // top.
        when (DisplayRotation.getDisplayRotation(context)) {
            Surface.ROTATION_90 -> {
                // On a folded small-high-screen unfold model the cutout side is forced to 0.
                // Otherwise the cutout inset, read ignoring visibility, replaces whatever was
                // there.
                currentInsets.left = if (isUnfoldSmallHighScreen && isDeviceFolded) {
                    0
                } else {
                    cutoutInset.left
                }
                // On a phone, which is neither a pad nor folded, the status bar height is dropped
                // from the top in landscape.
                if (DeviceUtils.isPhoneDevice(context)) currentInsets.top = 0
            }

            Surface.ROTATION_270 -> {
                currentInsets.right = if (isUnfoldSmallHighScreen && isDeviceFolded) {
                    0
                } else {
                    cutoutInset.right
                }
                if (DeviceUtils.isPhoneDevice(context)) currentInsets.top = 0
            }
        }

        DebugLog.logDebug("SystemInsetUtils", "getSystemInsets") {
            "cutoutInset=$cutoutInset, result=$currentInsets"
        }
        return RectF(currentInsets)
    }

}
