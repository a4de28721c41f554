/*
 * Releases the view model's save-destroy paint view if one is set; null does nothing.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.richtext.editor.view.CoverPaintView

internal fun WVNoteViewEditFragment.releaseSaveDestroyPaintView() {
    val paintView: CoverPaintView? = mViewModel.mSaveDestroyPaintView
    if (paintView != null) {
        paintView.release()
    }
}
