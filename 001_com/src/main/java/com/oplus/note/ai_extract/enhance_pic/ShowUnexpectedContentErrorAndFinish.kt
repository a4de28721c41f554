/*
 * Shows the unexpected-content toast, the same text handleErrorResult uses for code 3000603, then
 * finishes the activity.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.widget.Toast
import com.oplus.note.baseres.R

internal fun handleBitmapLoadFailure(activity: EnhancePicActivity): Unit = with(activity) {
    Toast.makeText(
        this,
        resources.getString(R.string.backwards_error_code_live_photo_image_content_unexpected),
        Toast.LENGTH_SHORT
    ).show()
    finish()
}
