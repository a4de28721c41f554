/*
 * Maps a matting error code to a user message, hides the handwriting loading, shows that message
 * as a toast, and exits the cutout screen.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast

import com.oplus.note.baseres.R

internal fun dealBitmapHandwriting1218OnError41(
    activity: CutoutActivity,
    errorCode: Int,
    errorMsg: String?
) {
    CutoutActivity.hideHandwritingLoading(activity)
    val errorStr = when (errorCode) {
        3000603 -> activity.resources.getString(R.string.backwards_error_code_live_photo_image_content_unexpected)

        800001 -> {
            val msg = errorMsg?.trim()
            // Code 800001 means subject-not-identified only when the trimmed message equals "data
            // is null" in any case; a null or other message falls back to server error.
            if (msg?.equals("data is null", ignoreCase = true) == true) {
                activity.resources.getString(R.string.ai_subject_not_identified)
            } else {
                activity.resources.getString(R.string.ai_server_error)
            }
        }

        else -> activity.resources.getString(R.string.ai_server_error)
    }
    Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show()
    activity.exitCutout()
}
