package com.nearme.note.activity.richedit

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils

/**
 * Toast tied to the fragment, warning that the bitmap is too large.
 */
class ShowBitmapTooLargeToast(private val fragment: NoteViewEditFragment) {
    fun run() {
        ToastUtils.showFragmentToast(fragment, R.string.toast_bitmap_too_large)
    }
}
