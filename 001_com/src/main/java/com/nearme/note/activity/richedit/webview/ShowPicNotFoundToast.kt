/*
 * Shows the picture-not-found message using the fragment's context, and shows nothing when that
 * context is null.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

fun WVNoteViewEditFragment.showPicNotFoundToast() {
    context?.let {
        ToastUtils2.showToastWithRes(it, 0, R.string.pic_not_found)
    }
}
