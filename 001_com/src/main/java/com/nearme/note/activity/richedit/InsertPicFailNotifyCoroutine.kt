/*
 * Shows the insert-image-failed toast on the given activity whenever the object is invoked.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

class InsertPicFailNotifyCoroutine(
    private val activity: Activity
) {
    operator fun invoke() {
        ToastUtils2.showToast(activity, R.string.insert_img_for_show_fail, 0, false)
    }
}
