/*
 * Quick note editor toast shown when the note goes over its attribute limit.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

private fun WVQuickNoteViewEditFragment.showAttrsLimitToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.toast_excceed_limit_of_attrs, 0)
}
