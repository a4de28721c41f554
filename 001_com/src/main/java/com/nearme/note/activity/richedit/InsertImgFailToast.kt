/*
 * Shows the image-insert failure message as a toast tied to the given fragment.
 */
package com.nearme.note.activity.richedit

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

class InsertImgFailToast(private val fragment: NoteViewEditFragment) {

    fun run() {
        ToastUtils2.showFragmentToast(fragment, R.string.insert_img_for_show_fail)
    }
}
