/*
 * Pastes at the given event coordinates when a paint view exists.
 */
package com.nearme.note.paint

fun NewPaintFragment.pasteImageInLocation(eventX: Float, eventY: Float) {
    paintView?.pasteInLocation(eventX, eventY)
}
