/*
 * Shows the pic_not_found toast only when result is false; a true result shows nothing at all.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun notifyPicNotFoundIfFailed(result: Boolean, activity: Activity) {
    if (!result) {
        ToastUtils2.showToastWithRes(
            activity,
            0,
            R.string.pic_not_found,
        )
    }
}
