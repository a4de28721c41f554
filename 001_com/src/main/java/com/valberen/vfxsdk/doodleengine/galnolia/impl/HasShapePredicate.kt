/*
 * Accepts a curve only when its shapeId is above zero.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.ICurve

internal object HasShapePredicate : (ICurve) -> Boolean {
    override fun invoke(it: ICurve): Boolean {
        return it.shapeId > 0
    }

}
