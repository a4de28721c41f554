/*
 * Copies the first text's textColor into the shared color holder, unless the list is empty or the
 * handler's selection is already finished.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.data.IText

internal class SelectColorLambda3(
    private val handler: SelectHandler,
    val color: kotlin.jvm.internal.Ref.IntRef
) : kotlin.jvm.functions.Function1<List<IText>, Unit> {
     
    override fun invoke(textList: List<IText>) {
        if (textList.isNotEmpty()) {
            if (handler.isFinishSelect) return
            color.element = textList[0].textColor
        }
    }
}
