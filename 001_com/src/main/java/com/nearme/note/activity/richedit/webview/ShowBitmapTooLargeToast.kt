/*
 * Shows the bitmap-too-large message as a toast tied to this fragment.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

fun WVNoteViewEditFragment.showBitmapTooLargeToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.toast_bitmap_too_large, 0)
}
