/*
 * Shows the toast_bitmap_too_large string resource as a toast over the given activity through
 * ToastUtils2.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun notifyBitmapTooLarge(activity: Activity) {
    ToastUtils2.showToastWithRes(
        activity,
        0,
        R.string.toast_bitmap_too_large,
    )
}
