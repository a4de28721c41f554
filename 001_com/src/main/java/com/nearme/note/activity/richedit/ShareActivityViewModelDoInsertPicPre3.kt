/*
 * Shows the pic_not_found string resource as a toast, passing the activity and 0 to ToastUtils2.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun notifyPicNotFoundRetry(activity: Activity) {
    ToastUtils2.showToastWithRes(
        activity,
        0,
        R.string.pic_not_found,
    )
}
