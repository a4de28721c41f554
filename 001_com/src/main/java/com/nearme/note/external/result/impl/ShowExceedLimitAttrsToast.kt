/*
 * Shows the toast_excceed_limit_of_attrs message as a short toast through the fragment-based
 * helper, so the fragment is passed rather than a context.
 */
package com.nearme.note.external.result.impl

import android.widget.Toast
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun showExceedLimitAttrsToast(fragment: WVNoteViewEditFragment) {
    ToastUtils2.showFragmentToastWithDuration(
        fragment,
        R.string.toast_excceed_limit_of_attrs,
        Toast.LENGTH_SHORT
    )
}
