/*
 * Hides the binding's create view, doing nothing when the binding is null.
 */
package com.nearme.note.paint

import android.view.View
import com.oplus.note.logger.NoteLoggers

internal fun PaintFragment.hideDoodleLoading() {
    NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "doodleLoading gone")
    mBinding?.create?.visibility = View.GONE
}
