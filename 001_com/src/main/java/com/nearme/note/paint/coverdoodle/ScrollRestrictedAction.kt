/*
 * When scrolling reaches its limit, corrects the doodle and, if the paint view has a context,
 * shows a limit toast.
 */
package com.nearme.note.paint.coverdoodle

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal class ScrollRestrictedAction(
    private val presenter: CoverDoodlePresenter
) {
    fun run() {
        presenter.correctingDoodle()
        presenter.mPaintView?.context?.let {
            ToastUtils2.showToastWithRes(it, 0, R.string.doodle_reach_limit)
        }
    }

}
