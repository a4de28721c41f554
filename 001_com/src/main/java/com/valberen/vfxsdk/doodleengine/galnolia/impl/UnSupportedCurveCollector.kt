/*
 * Appends each curve whose shapeId is above zero to the supplied mutable list and ignores every
 * other curve.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData

internal class UnSupportedCurveCollector(
    private val unSupportData: MutableList<IData>
) : (ICurve) -> Unit {
    override fun invoke(curve: ICurve) {
        if (curve.shapeId > 0) {
            unSupportData.add(curve)
        }
    }

}
