/*
 * Pastes into the paint view at the given point, or does nothing if that view is null.
 */
package com.nearme.note.activity.richedit.webview

internal fun WVNoteViewEditFragment.pasteImageInLocation(eventX: Float, eventY: Float) {
    mPaintView?.pasteInLocation(eventX, eventY)
}
