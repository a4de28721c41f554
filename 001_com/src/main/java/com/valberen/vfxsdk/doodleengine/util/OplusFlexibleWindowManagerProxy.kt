/*
 * Decides whether an Activity is in a floating (free-form) window or in a split multi-window
 * state. When OplusBuildProxy.isAboveOS150() holds, both answers come from FlexibleWindowManager's
 * window state. Otherwise free-form is inferred by first comparing the window area with the
 * display area, then, depending on screen size, either scanning visible windows for the
 * small-window mode or asking OplusZoomWindowManagerProxy. The older multi-window check calls the
 * free-form check to exclude floating windows. Both public checks turn any Throwable into false
 * and log the final result.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.OplusWindowManager
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.valberen.vfxsdk.logger.AppLogger

/**
 * FlexibleWindowManager 代理类
 */
object OplusFlexibleWindowManagerProxy {
    private const val TAG = "OplusFlexibleWindowManagerProxy"
    private const val MIDDLE_AND_LARGE_SCREEN_SW_VALUE = 480
    private const val WINDOWING_MODE_SMALL_WINDOW = 100 // 小窗口模式

    @JvmStatic
    fun isInFreeFormMode(activity: Activity?): Boolean {
        // Any Throwable from either branch yields false instead of propagating, and apply then
        // logs whichever value is returned.
        return try {
            if (OplusBuildProxy.isAboveOS150()) {
                // 1：自由窗口状态
                FlexibleWindowManager.getInstance().getFlexibleWindowState(activity) == 1
            } else {
                isCurrentActivityInZoomState(activity)
            }
        } catch (error: Throwable) {
            AppLogger.PAINT.e(TAG, "isInFreeFormMode error:" + error.message)
            false
        }.apply {
            AppLogger.PAINT.i(TAG, "isInFreeFormMode: $this, $activity")
        }
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean {
        return try {
            if (OplusBuildProxy.isAboveOS150()) {
                // 2：多窗口状态
                FlexibleWindowManager.getInstance().getFlexibleWindowState(activity) == 2
            } else {
                // Free-form windows are excluded here, so on this branch the two public checks
                // never both return true for the same Activity; a null activity gives false.
                activity?.isInMultiWindowMode == true && !isInFreeFormMode(activity)
            }
        } catch (error: Throwable) {
            AppLogger.PAINT.e(TAG, "isInMultiWindowMode error:" + error.message)
            false
        }.apply {
            AppLogger.PAINT.i(TAG, "isInMultiWindowMode: $this, $activity")
        }
    }

    /**
     * activity是否在小应用窗口
     */
    private fun isCurrentActivityInZoomState(activity: Activity?): Boolean {
        return try {
            // This return inside the try exits the function directly with false for a null
            // activity.
            if (activity == null) return false

            // 获取当前应用窗口大小
            val windowManager = activity.getSystemService(WindowManager::class.java)
            val currentWidth = windowManager?.currentWindowMetrics?.bounds?.width()
            val currentHeight = windowManager?.currentWindowMetrics?.bounds?.height()

            // Areas are compared rather than sides, so a 1080x2400 window on a 2400x1080 physical
            // mode still counts as full screen. If displayWidth is null, the product is null and
            // the equality is false.
            val displayHeight = activity.display?.mode?.physicalHeight
            val displayWidth = activity.display?.mode?.physicalWidth

            // 单窗口、单屏幕在全屏场景的时候，current WindowManager size 和 displayWidth * displayHeight 相等
            val isFullScreen =
                if (currentWidth == null || currentHeight == null || displayHeight == null) false
                else currentWidth * currentHeight == displayWidth?.times(displayHeight)

            AppLogger.PAINT.d(
                TAG,
                "fullScreen: $isFullScreen,  app: $currentWidth * $currentHeight and physical: $displayWidth * $displayHeight"
            )

            // 全屏时不在小窗；中大屏通过可见窗口信息判断，其余通过 OplusZoomWindowManagerProxy 判断
            val isMiddleAndLargeScreen = isMiddleAndLargeScreen(activity)
            // Full screen short-circuits first. Screens with smallest width of at least 480 dp use
            // the visible-window scan, and smaller screens use the zoom proxy.
            if (isFullScreen) {
                false
            } else if (isMiddleAndLargeScreen) {
                isInZoomStateWindowInfo(activity)
            } else {
                OplusZoomWindowManagerProxy.isPackageZoomWindowState(activity)
            }

        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "isCurrentActivityInZoomState error: ${e.message}")
            false
        }
    }

    /**
     * 通过可见窗口列表查询当前 Activity 是否在小窗
     */
    private fun isInZoomStateWindowInfo(activity: Activity?): Boolean {
        return try {
            if (activity == null) {
                AppLogger.PAINT.d(TAG, "activity == null")
                return false
            }
            // 获取全部展示的窗口列表，检测App是否在小窗模式下
            val oplusWindowInfo = OplusWindowManager().allVisibleWindowInfo
            oplusWindowInfo.forEach { oplusWindowInfo ->
                if (
                    oplusWindowInfo.componentName?.className == activity.componentName?.className
                    && oplusWindowInfo.windowingMode == WINDOWING_MODE_SMALL_WINDOW // 小窗口
                ) {
                    AppLogger.PAINT.d(TAG, "isInZoomStateWindowInfo $activity")
                    return true
                }
            }

            false
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "isInZoomStateWindowInfo error: ${e.message}")
            false
        }
    }

    /**
     * 是否为中大屏（最小屏幕宽度不小于 480dp）
     */
    private fun isMiddleAndLargeScreen(context: Context): Boolean {
        // For example, a smallest width of 411 dp gives false and 600 dp gives true.
        val smallestScreenWidthDp: Int = context.resources.configuration.smallestScreenWidthDp
        return smallestScreenWidthDp >= MIDDLE_AND_LARGE_SCREEN_SW_VALUE
    }
}
