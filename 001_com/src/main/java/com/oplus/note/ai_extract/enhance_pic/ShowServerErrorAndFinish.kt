/*
 * Shows the generic server-error message as a short toast, then finishes the activity.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.widget.Toast
import com.oplus.note.baseres.R

internal fun handleNullResult(activity: EnhancePicActivity): Unit = with(activity) {
    // The activity itself serves as the toast context.
    Toast.makeText(
        this,
        resources.getString(R.string.ai_server_error),
        Toast.LENGTH_SHORT
    ).show()
    finish()
}
