/*
 * Shows the bitmap-too-large message as a toast tied to the given fragment.
 */
package com.nearme.note.activity.richedit

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

class ShowBitmapTooLargeToast(private val fragment: NoteViewEditFragment) {
    fun run() {
        ToastUtils2.showFragmentToast(fragment, R.string.toast_bitmap_too_large)
    }
}
