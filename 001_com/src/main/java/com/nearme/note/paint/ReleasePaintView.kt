/*
 * Detaches the finger listener before destroying the paint view; no-op if absent.
 */
package com.nearme.note.paint

internal fun HandPaintNoteFragment.releasePaintView() {
    paintView?.setFingerTouchListener(null)
    paintView?.onDestroy()
}
