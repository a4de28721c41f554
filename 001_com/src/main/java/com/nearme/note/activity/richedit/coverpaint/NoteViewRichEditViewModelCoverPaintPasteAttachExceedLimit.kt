/*
 * Shows a toast from the toast_excceed_limit_of_attrs string resource through ToastUtils2.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Context

internal fun pasteAttachExceedLimitToast(context: Context) {
    com.oplus.note.utils.ToastUtils2.showToastWithRes(context, 0, com.ixlalor.note.R.string.toast_excceed_limit_of_attrs)
}
