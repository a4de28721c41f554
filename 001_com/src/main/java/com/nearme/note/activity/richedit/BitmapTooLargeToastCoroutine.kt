package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.showToast

/**
 * Shows the bitmap-too-large toast on the given activity.
 */
class BitmapTooLargeToastCoroutine(
    private val activity: Activity
) {
    operator fun invoke() {
        showToast(activity, R.string.toast_bitmap_too_large)
    }
}
