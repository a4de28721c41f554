/*
 * Maps a pair into a RectF with fixed left and right edges, using first as the top and second as
 * the bottom.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import android.graphics.RectF

private class SplitRectYDownMapper(
    private val left: Float,
    private val right: Float
) : (Pair<Float, Float>) -> RectF {
    override fun invoke(it: Pair<Float, Float>): RectF {
        return RectF(left, it.first, right, it.second)
    }
}
