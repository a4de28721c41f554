/*
 * Shows the exceeded-attribute-limit toast on this fragment, passing 0 as the duration argument.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

internal suspend fun WVNoteViewEditFragmentCoverPaint.showExceedLimitToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.toast_excceed_limit_of_attrs, 0)
}
