/*
 * Runs when the cover doodle paint view has loaded: fades the view in if it was hidden, shows it
 * unless the cover paint is being saved, scrolls the presenter to the top and recomputes the
 * overlay paint height.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers

internal fun WVNoteViewEditFragmentCoverPaint.onPaintViewLoaded() {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "mCoverDoodlePresenter setOnLoadedListener: mPaintView?.isVisible=${this.mPaintView?.let { it.getVisibility() == 0 }}")
    // Example: a GONE view with isSaveCoverPaint false goes from alpha 0 to 1 over 300 ms and is
    // shown below.
    if (this.mPaintView?.getVisibility() != 0) {
        // Fade the paint view in when it was not visible yet
        this.mPaintView?.setAlpha(0.0F)
        this.mPaintView?.animate()?.alpha(1.0F)?.setDuration(300L)?.start()
    }

    if (!this.mViewModel.isSaveCoverPaint) {
        this.mPaintView?.setVisibility(View.VISIBLE)
    }

    val presenter = this.mCoverDoodlePresenter
    if (presenter != null) {
        presenter.scrollToTop()
    }

    this.updateOverlayPaintHeight()
}
