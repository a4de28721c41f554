/*
 * Picks an error message from the code, shows it as a short toast, then finishes the activity.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.widget.Toast
import com.oplus.note.baseres.R

internal fun handleErrorResult(
    code: Int,
    activity: EnhancePicActivity,
    context: EnhancePicActivity
): Unit = with(activity) {
    // Only code 3000603 gets the unexpected-content text; every other code gets the generic
    // server-error text.
    val message = if (code == 3000603) {
        resources.getString(R.string.backwards_error_code_live_photo_image_content_unexpected)
    } else {
        resources.getString(R.string.ai_server_error)
    }

    // The toast uses the context parameter, while resources and finish come from activity.
    Toast.makeText(
        context,
        message,
        Toast.LENGTH_SHORT
    ).show()
    finish()
}
