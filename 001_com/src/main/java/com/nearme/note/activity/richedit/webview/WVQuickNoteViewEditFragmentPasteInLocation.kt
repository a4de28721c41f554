/*
 * Pastes into the paint view at the point; does nothing without one.
 */
package com.nearme.note.activity.richedit.webview

private fun WVQuickNoteViewEditFragment.pasteImageInLocation(x: Float, y: Float) {
    mPaintView?.pasteInLocation(x, y)
}
