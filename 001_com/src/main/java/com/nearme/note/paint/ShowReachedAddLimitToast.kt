/*
 * Shows the reached_add_limit string as a toast scoped to this fragment.
 */
package com.nearme.note.paint

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

fun NewPaintFragment.showReachedAddLimitToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.reached_add_limit, 0)
}
