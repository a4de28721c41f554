package com.nearme.note.activity.richedit

import android.app.Activity
import com.ixlalor.note.R
import com.oplus.note.utils.showToast

/**
 * Shows the same failed image insert toast as InsertPicFailToastCoroutine.
 */
class InsertPicFailNotifyCoroutine(
    private val activity: Activity
) {
    operator fun invoke() {
        showToast(activity, R.string.insert_img_for_show_fail)
    }
}
