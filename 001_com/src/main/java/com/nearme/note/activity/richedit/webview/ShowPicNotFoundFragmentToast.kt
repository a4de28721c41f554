/*
 * Shows the picture-not-found message as a toast tied to this fragment.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

fun WVNoteViewEditFragment.showPicNotFoundFragmentToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.pic_not_found, 0)
}
