/*
 * A plain View that runs the addPaintFlags canvas helper before the default View drawing; the
 * shorter constructors pass null attrs or defStyle 0 to the main one.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags

/**
 * 抗锯齿
 */
internal class ColorView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : View(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    override fun onDraw(canvas: Canvas) {
        // The flags must be on the canvas before super.onDraw runs, or the superclass would draw
        // without them.
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

}
