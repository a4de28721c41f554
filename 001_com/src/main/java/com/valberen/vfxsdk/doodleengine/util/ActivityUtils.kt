/*
 * Helpers that find the Activity behind a Context and read window size, refresh rate and
 * multi-window state, and that decide whether background blur may be used. getWindowWidth falls
 * back to the window service when no Activity is found.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager

import com.oplus.wrapper.os.SystemProperties
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.logger.AppLogger

import kotlin.math.abs

fun getActivityFromView(context: Context): Activity? {
    var context = context
    // Walks down the ContextWrapper chain until an Activity appears. Reaching a base context that
    // is not a wrapper ends the search with null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * 获取屏幕刷新率
 */
fun Activity.getCurrentRefreshRate(context: Context): Float {
    // 获取屏幕刷新率
    return context.display!!.refreshRate
}

/**
 * 获取当前 Activity 窗口高度
 */
fun Activity.getCurrentWindowHeight(): Int {
    val bounds = windowManager.currentWindowMetrics.bounds
    return abs(bounds.bottom - bounds.top)
}

/**
 * 获取当前 Activity 窗口宽度
 */
fun Activity.getCurrentWindowWidth(): Int {
    val bounds = windowManager.currentWindowMetrics.bounds
    return abs(bounds.right - bounds.left)
}


fun getWindowWidth(context: Context): Int {
    val activity = getActivityFromView(context)
    return if (null != activity) {
        activity.getCurrentWindowWidth()
    } else {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.currentWindowMetrics.bounds.width()
    }
}

fun isBackGroundBlurAvailable(): Boolean {
    if (ToolkitModel.blurAvailableSwitch) {
        // Blur is allowed only when the switch is on and anim_level is at most 2. That range
        // includes the -1 returned when the property is unset.
        val animLevel = SystemProperties.getInt("persist.sys.oplus.anim_level", -1)
        return if (animLevel > 2) {
            AppLogger.PAINT.e(
                "PAINT:Toolkit",
                "setBlurBackgroundDrawable() is only available for anim_level 1 or 2, but current anim_level is $animLevel"
            )
            false
        } else true
    } else return false
}

/**
 * 判断当前 Activity 是否处于分屏模式。
 */
fun isInMultiWindowMode(context: Context): Boolean? {
    val activity = getActivityFromView(context)
    // A null result, rather than false, means no Activity was found behind the context.
    return activity?.isInMultiWindowMode
}
