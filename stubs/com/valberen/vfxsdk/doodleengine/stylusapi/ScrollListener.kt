// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.data.ScaleData

/**
 * Told of the scrolling and scaling of a paint view's canvas.
 */
interface ScrollListener {
    fun onScrollStart(rendRectF: RectF) {}

    fun onScrollScale(rendRectF: RectF, showRectF: RectF?, scale: ScaleData, maxMoveBlock: (Int, Int) -> Unit) {}

    fun onScrollEnd(rendRectF: RectF) {}

    fun onScrollRestricted() {}

    fun touchCanvas(isFirstTouch: Boolean) {}

    fun onLeaped(left: Float, top: Float, right: Float, bottom: Float, scale: Float) {}

    fun onScaleChanged(newScale: Float) {}
}
