/*
 * Shows the exceed-limit message as a toast tied to this fragment.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

fun WVNoteViewEditFragment.showExceedLimitToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.toast_excceed_limit_of_attrs, 0)
}
