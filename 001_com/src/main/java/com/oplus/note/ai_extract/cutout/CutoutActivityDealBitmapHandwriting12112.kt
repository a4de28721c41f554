/*
 * Handles a failed handwriting matting by hiding the loading indicator, showing a server-error
 * toast, and then leaving the cutout screen.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast

import com.oplus.note.baseres.R

internal fun dealBitmapHandwriting12112(activity: CutoutActivity) {
    CutoutActivity.hideHandwritingLoading(activity)
    Toast.makeText(
        activity,
        activity.resources.getString(R.string.ai_server_error),
        Toast.LENGTH_SHORT
    ).show()
    activity.exitCutout()
}
