/*
 * Unless selection is finished, records whether the curves share one color and, for a non-empty
 * list, clears curveListEmpty and stores the first curve's color and alpha.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.ICurve

internal class SelectColorLambda2(
    private val handler: SelectHandler,
    val isSingleColor: kotlin.jvm.internal.Ref.BooleanRef,
    val curveListEmpty: kotlin.jvm.internal.Ref.BooleanRef,
    val color: kotlin.jvm.internal.Ref.IntRef,
    val alpha: kotlin.jvm.internal.Ref.IntRef
) : kotlin.jvm.functions.Function1<List<ICurve>, Unit> {
     
    override fun invoke(curveList: List<ICurve>) {
        if (handler.isFinishSelect) return
        // On an empty list all() returns true, so isSingleColor becomes true while color, alpha
        // and curveListEmpty keep their previous values.
        isSingleColor.element = curveList.all { it.curveColor == curveList.firstOrNull()?.curveColor }
        if (curveList.isNotEmpty()) {
            curveListEmpty.element = false
            color.element = curveList[0].curveColor
            alpha.element = curveList[0].alpha
        }
    }
}
