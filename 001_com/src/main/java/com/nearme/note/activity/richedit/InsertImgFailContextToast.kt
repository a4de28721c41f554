/*
 * Shows the image-insert failure toast using the fragment's context; nothing is shown if the
 * fragment has no context.
 */
package com.nearme.note.activity.richedit

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

class InsertImgFailContextToast(private val fragment: NoteViewEditFragment) {
    fun run() {
        fragment.context?.let {
            ToastUtils2.showToast(it, R.string.insert_img_for_show_fail, 0, false)
        }
    }
}
