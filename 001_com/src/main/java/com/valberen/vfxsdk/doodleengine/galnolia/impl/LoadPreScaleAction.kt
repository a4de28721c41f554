/*
 * Before a file loads, applies any pending pre-load scale, center and top offset to the engine,
 * clears them, then starts loadEntFile with the given listener. Pending values are marked by
 * sentinels: -1 for scale, null for center and NaN for top.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.PointF
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo

internal class LoadPreScaleAction(
    private val implement: GalnoliaStylusImplement,
    private val loadPath: String,
    private val mixturePath: String,
    private val nLoadListener: NLoadDataListener,
) : () -> Unit {

    override fun invoke() {
        // curScale is only logged and does not affect the scale applied.
        val curScale: Float = implement.getContentScale()
        AppLogger.PAINT.d("GalnoliaStylusImplement", "pre load galnolia: ${implement.mPreLoadScale} / $curScale")
        val sInfo = ScaleInfo()
        sInfo.scale = 1f
        var isPreLoadScale = false
        if (implement.mPreLoadScale != -1f) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "pre load galnolia: setScale")
            isPreLoadScale = true
            sInfo.scale = implement.mPreLoadScale
        }
        val center: PointF? = implement.mPreLoadCenter
        if (center != null) {
            isPreLoadScale = true
            sInfo.scaleCenterX = 0f
            sInfo.scaleCenterY = center.y
            // Centers the visible width on center.x: with center.x 600, visibleWidth 1000 and
            // scale 1, offsetX is 100.
            sInfo.offsetX = center.x - implement.visibleWidth * sInfo.scale / 2
            AppLogger.PAINT.d("GalnoliaStylusImplement", "pre load galnolia: setScaleCenter")
        }
        // The center and the scale (below) are cleared whether or not they were used, so a pending
        // value affects only the next load.
        implement.mPreLoadCenter = null
        if (!implement.mPreRectTop.isNaN()) {
            isPreLoadScale = true
            sInfo.offsetY = implement.mPreRectTop
            implement.mPreRectTop = Float.NaN
            AppLogger.PAINT.d("GalnoliaStylusImplement", "pre load galnolia: setOffsetY")
        }
        // The engine is rescaled only when at least one pending value was found, in the order
        // exit, apply, update.
        if (isPreLoadScale) {
            AppLogger.PAINT.d("GalnoliaStylusImplement", "pre load galnolia: $sInfo")
            implement.inkFunc?.exitScale()
            implement.inkFunc?.doScale(sInfo)
            implement.inkFunc?.updateScale()
        }
        AppLogger.PAINT.d("GalnoliaStylusImplement", "pre load galnolia: end doScale")
        implement.mPreLoadScale = -1f
        // With a null inkFunc no load starts and nLoadListener is never called.
        implement.inkFunc?.loadEntFile(loadPath, mixturePath, nLoadListener)
    }
}
