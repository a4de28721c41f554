/*
 * Shows a text toast built from the insert_attachment_restriction string. The number 200 is passed
 * to getString as its format argument.
 */
package com.nearme.note.activity.richedit

import androidx.appcompat.app.AppCompatActivity
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun showAttachmentRestriction(activity: AppCompatActivity) {
    ToastUtils2.showToastText(
        activity,
        0,
        activity.getString(
            R.string.insert_attachment_restriction,
            200
        ),
    )
}
