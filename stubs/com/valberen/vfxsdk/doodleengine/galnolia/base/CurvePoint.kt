// Stand-in for the doodle engine SDK's curve point (com.valberen.vfxsdk.doodleengine.galnolia.base), written from its
// callers in this tree: one sampled point of a stroke that the engine's edit functions build.
package com.valberen.vfxsdk.doodleengine.galnolia.base

import com.galnolia.penengine.sdk.data.IPoint

/** A point at (x, y) with its pressure and time; speed, orientation and tilt stay 0. */
class CurvePoint(
    private val pointX: Float,
    private val pointY: Float,
    private val pointPressure: Float,
    private val pointTime: Long,
) : IPoint {
    @JvmField var sizeFactor: Float = 1f

    override fun getX() = pointX
    override fun getY() = pointY
    override fun getTime() = pointTime
    override fun getPressure() = pointPressure
    override fun getSpeed() = 0f
    override fun getSizeFactor() = sizeFactor
    override fun getOrientation() = 0f
    override fun getTilt() = 0f
}
