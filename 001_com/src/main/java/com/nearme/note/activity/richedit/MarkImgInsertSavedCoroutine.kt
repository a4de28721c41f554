/*
 * Unless the flag is true, marks the fragment's inserted image as saved and shows the image-insert
 * failure toast when a context exists.
 */
package com.nearme.note.activity.richedit

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

class MarkImgInsertSavedCoroutine(
    private val flag: Boolean,
    private val fragment: NoteViewEditFragment,
) {

    fun run() {
        if (flag) {
            return
        }
        fragment.isImgInsertSaved = true
        fragment.context?.also {
            ToastUtils2.showToast(it, R.string.insert_img_for_show_fail, 0, false)
        }
    }
}
