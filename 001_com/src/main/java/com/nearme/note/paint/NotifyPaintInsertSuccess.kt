/*
 * Passes the given paint view on to the fragment's onPaintInsertSuccess.
 */
package com.nearme.note.paint

import com.oplus.richtext.editor.view.CoverPaintView

fun NewPaintFragment.notifyPaintInsertSuccess(paintView: CoverPaintView) {
    onPaintInsertSuccess(paintView)
}
