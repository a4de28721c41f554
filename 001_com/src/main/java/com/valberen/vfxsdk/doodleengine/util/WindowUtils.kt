/*
 * Returns the current window size in pixels as a Point.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.WindowManager
import android.view.WindowMetrics

object WindowUtils {

    @JvmStatic
    fun getCurWindowSize(context: Context): Point {
        val outSize = Point()
        // Activities use their own width and height getters. Other contexts read the bounds of the
        // WindowManager's current window metrics.
        if (context is Activity) {
            outSize.x = context.getCurrentWindowWidth()
            outSize.y = context.getCurrentWindowHeight()
        } else {
            val windowManager = context.getSystemService(WindowManager::class.java)
            // These bounds span the whole window, including system bar areas, so a full-screen
            // 1080x2400 window gives Point(1080, 2400).
            val curWindowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val bounds: Rect = curWindowMetrics.bounds
            outSize.x = bounds.width()
            outSize.y = bounds.height()
        }
        return outSize
    }

}
