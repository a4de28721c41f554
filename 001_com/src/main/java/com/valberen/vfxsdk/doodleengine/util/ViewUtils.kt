/*
 * Extension helpers for views, contexts, canvases and rects. Screen and system bar sizes and dp/px
 * conversions all read from the application context's resources, so each View overload gives the
 * same result as its Context version. getScreenHeight subtracts the status bar height from the
 * display height. Other helpers compute the bounds of a rotated rect and switch a view's
 * visibility.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min

fun Context.getScreenWidth(): Int {
    return applicationContext.resources.displayMetrics.widthPixels
}

fun View.getScreenWidth(): Int {
    return context.getScreenWidth()
}


fun Context.getScreenHeight(): Int {
    // If the status bar dimen is not found, the status bar height is 0, so the full display height
    // is returned.
    return getScreenHeightWithStatusBar() - getStatusBarHeight()
}

fun Context.dp2px(dp: Float): Int {
    val scale: Float = applicationContext.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds a positive result to the nearest pixel. For example,
    // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
    val value = dp * scale + 0.5f
    return value.toInt()
}

fun View.dp2px(dp: Float): Int {
    return context.dp2px(dp)
}

/**
 * Without a distinct JVM name, this function and the Context.dp2px extension would compile to the
 * same static signature, dp2px(Context, float).
 */
@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Float): Int = context.dp2px(dp)

fun Context.getScreenHeightWithStatusBar(): Int {
    return applicationContext.resources.displayMetrics.heightPixels
}

fun View.getScreenHeightWithStatusBar(): Int {
    return context.getScreenHeightWithStatusBar()
}

fun View.getScreenHeight(): Int {
    return context.getScreenHeight()
}

@SuppressLint("PrivateApi")
private fun getDefaultDisplayDensity(): Int {
    return try {
        val wmgCls = Class.forName("android.view.WindowManagerGlobal")
        val mWindowManagerServiceField = wmgCls.getMethod("getWindowManagerService")
        mWindowManagerServiceField.isAccessible = true
        val iWms: Any = mWindowManagerServiceField.invoke(wmgCls)
        val getInitialDisplayDensityMethod =
            iWms.javaClass.getMethod("getInitialDisplayDensity", Int::class.java)
        getInitialDisplayDensityMethod.isAccessible = true
        getInitialDisplayDensityMethod.invoke(iWms, Display.DEFAULT_DISPLAY) as Int
    } catch (e: java.lang.Exception) {
        -1
    }
}

fun Context.getStatusBarHeight(): Int {
    var statusBarH = 0
    // getIdentifier returns 0 when no such dimen exists, so the height stays 0.
    val resId: Int = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resId > 0) {
        statusBarH = applicationContext.resources.getDimensionPixelSize(resId)
    }
    return statusBarH
}

fun Context.getActionBarHeight(): Int {
    val tv = TypedValue()
    // Converts the theme's actionBarSize dimension to pixels. Returns 0 when the application theme
    // does not define that attribute.
    return if (applicationContext.theme.resolveAttribute(
            android.R.attr.actionBarSize,
            tv,
            true
        )
    ) TypedValue.complexToDimensionPixelSize(
        tv.data,
        applicationContext.resources.displayMetrics
    ) else 0
}

fun Context.getNavigationBarHeight(): Int {
    var statusBarH = 0
    // Uses the same lookup as getStatusBarHeight, so a missing navigation bar dimen gives 0.
    val resId: Int = applicationContext.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resId > 0) {
        statusBarH = applicationContext.resources.getDimensionPixelSize(resId)
    }
    return statusBarH
}

fun View.getStatusBarHeight(): Int {
    return context.getStatusBarHeight()
}

fun View.getActionBarHeight(): Int {
    return context.getActionBarHeight()
}

fun View.getNavigationBarHeight(): Int {
    return context.getNavigationBarHeight()
}

fun Context.px2dp(px: Float): Int {
    val scale: Float = applicationContext.resources.displayMetrics.density
    return (px / scale + 0.5f).toInt()
}

fun View.px2dp(px: Float): Int {
    return context.px2dp(px)
}

/**
 * Returns the axis-aligned bounds of the rect after rotating it by the given degrees around its
 * own center. A rotation of 0 returns this same instance, not a new RectF.
 */
fun RectF.getRotatedRectBounds(rotation: Float): RectF {
    if (rotation == 0f) {
        return this
    }
    val cx = (left + right) / 2f
    val cy = (top + bottom) / 2f
    // The four corners as x,y pairs, mapped in place by the matrix.
    val rotatedRect = floatArrayOf(
        left,
        top,
        right,
        top,
        right,
        bottom,
        left,
        bottom
    )
    val mat = Matrix()
    mat.setRotate(rotation, cx, cy)
    mat.mapPoints(rotatedRect)
    // Starting at the opposite extremes lets the first corner set all four bounds. For example,
    // (0,0,4,2) rotated 90 around (2,1) gives (1,-1,3,3).
    var l: Float = Float.MAX_VALUE
    var t: Float = Float.MAX_VALUE
    var r: Float = -Float.MAX_VALUE
    var b: Float = -Float.MAX_VALUE
    var i = 0
    while (i < rotatedRect.size) {
        val x: Float = rotatedRect[i]
        val y: Float = rotatedRect[i + 1]
        l = min(l, x)
        t = min(t, y)
        b = max(b, y)
        r = max(r, x)
        i += 2
    }
    return RectF(l, t, r, b)
}

fun View.screenHeightIncludingSystemBarsPx(): Int {
    // Uses the current window's bounds, so the height includes any system bars that overlap the
    // window.
    return context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds.height()
}

fun Canvas.addPaintFlags() {
    drawFilter = PaintFlagsDrawFilter(
        0,
        0
    )
}
/**
 * 显示则为visible,否则gone
 */
fun View.visibilityOrGone(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Unlike visibilityOrGone, a hidden view still takes up its layout space.
 */
fun View.visibilityOrNot(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.INVISIBLE
}
