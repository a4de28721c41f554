/*
 * Releases the CoverPaintView held as mPausePaintView in the fragment's view model and removes its
 * save listener; a null field does nothing.
 */
package com.nearme.note.paint

import com.oplus.richtext.editor.view.CoverPaintView

class PausePaintViewCleanup(private val fragment: NewPaintFragment) {
    fun run() {
        val coverPaintView: CoverPaintView? = fragment.mViewModel.mPausePaintView
        if (coverPaintView != null) {
            coverPaintView.release()
            coverPaintView.removeSaveListener()
        }
    }
}
