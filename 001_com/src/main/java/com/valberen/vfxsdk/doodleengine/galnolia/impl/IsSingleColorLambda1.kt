/*
 * Returns true when every curve's curveColor equals the first curve's, and also for an empty list.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.ICurve

internal object IsSingleColorLambda1 : Function1<List<ICurve>, Boolean> {
    override fun invoke(curveList: List<ICurve>): Boolean {
        var any = true
        for (it in curveList) {
            any = any && (it.curveColor == curveList.firstOrNull()?.curveColor)
            // Stops at the first mismatch, since the flag cannot become true again.
            if (!any) break
        }
        return any
    }
}
