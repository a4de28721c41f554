/*
 * Shows the generic server-error toast and closes the activity, matching handleNullResult step for
 * step.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.widget.Toast
import com.oplus.note.baseres.R

internal fun handleOutputMissing(activity: EnhancePicActivity): Unit = with(activity) {
    // 服务器异常，显示toast给用户
    Toast.makeText(
        this,
        resources.getString(R.string.ai_server_error),
        Toast.LENGTH_SHORT
    ).show()
    // Finishing comes only after the toast has been shown.
    finish()
}
