/*
 * At the scroll limit, corrects the doodle and toasts a reach-limit message when a context exists.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun CoverDoodlePresenterCoverPaint.onScrollRestricted() {
    this.correctingDoodle()
    this.mPaintView?.context?.let {
        ToastUtils2.showToastWithRes(it, 0, R.string.doodle_reach_limit)
    }
}
