/*
 * While the handler's selection is unfinished, writes shared Ref holders: whether all curves share
 * one color, plus the first curve's color and alpha.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.ICurve

internal class SelectColorLambda1(
    private val handler: SelectHandler,
    val isSingleColor: kotlin.jvm.internal.Ref.BooleanRef,
    val color: kotlin.jvm.internal.Ref.IntRef,
    val alpha: kotlin.jvm.internal.Ref.IntRef
) : kotlin.jvm.functions.Function1<List<ICurve>, Unit> {

    override fun invoke(curveList: List<ICurve>) {
        if (handler.isFinishSelect) return
        // An empty list leaves all three holders untouched, since first() and [0] would throw.
        if (curveList.isEmpty()) return
        isSingleColor.element = curveList.all { it.curveColor == curveList.first().curveColor }
        color.element = curveList[0].curveColor
        alpha.element = curveList[0].alpha
    }
}
