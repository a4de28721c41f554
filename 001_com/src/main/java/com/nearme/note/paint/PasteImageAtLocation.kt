/*
 * Pastes at the given coordinates; does nothing without a paint view.
 */
package com.nearme.note.paint

internal fun HandPaintNoteFragment.pasteImageAtLocation(x: Float, y: Float) {
    paintView?.pasteInLocation(x, y)
}
