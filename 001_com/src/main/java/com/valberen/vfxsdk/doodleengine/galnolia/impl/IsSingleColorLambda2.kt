/*
 * Checks that all curves in the list share the first curve's curveColor; an empty list counts as
 * single-colored.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.ICurve

internal object IsSingleColorLambda2 : Function1<List<ICurve>, Boolean> {
    override fun invoke(curveList: List<ICurve>): Boolean {
        var any = true
        for (it in curveList) {
            any = any && (it.curveColor == curveList.firstOrNull()?.curveColor)
            // Leaves the loop on the first differing color.
            if (!any) break
        }
        return any

    }
}
