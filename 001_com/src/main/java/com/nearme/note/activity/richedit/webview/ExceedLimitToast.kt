/*
 * Shows a short toast with the toast_excceed_limit_of_attrs string over the given fragment.
 */
package com.nearme.note.activity.richedit.webview

import android.widget.Toast
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun exceedLimitToast(fragment: WVNoteViewEditFragment) {
    ToastUtils2.showFragmentToastWithDuration(
        fragment,
        R.string.toast_excceed_limit_of_attrs,
        Toast.LENGTH_SHORT
    )
}
