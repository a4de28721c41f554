/*
 * Holds lazily built paint state for a CoverPaintView: its visible bounds, captured once, and a
 * delegate laid out to them.
 */
package com.oplus.richtext.editor.view

internal class CoverPaintState(val paintView: CoverPaintView) {

    val delegate by lazy {
        PaintDelegate(paintView).also {
            it.layout(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
        }
    }

    val bounds by lazy { paintView.localVisibleRect }

}
