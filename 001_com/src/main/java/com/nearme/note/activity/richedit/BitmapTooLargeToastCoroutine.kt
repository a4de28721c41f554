/*
 * Shows the bitmap-too-large toast on the given activity whenever the object is invoked like a
 * function.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

class BitmapTooLargeToastCoroutine(
    private val activity: Activity
) {
    operator fun invoke() {
        ToastUtils2.showToast(activity, R.string.toast_bitmap_too_large, 0, false)
    }
}
