/*
 * Shows the service_exception_try_again_later string as a toast on this fragment.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun WVNoteViewEditFragmentCoverPaint.showAigcRetryToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.service_exception_try_again_later, 0)
}
