package com.oplus.richtext.editor.view

import android.graphics.Rect

/**
 * The area of the note that a cover paint view draws over, laid out to the view's visible rect
 * (see [CoverPaintState]).
 */
internal class PaintDelegate(val paintView: CoverPaintView) {
    val bounds = Rect()

    fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        bounds.set(left, top, right, bottom)
    }
}
