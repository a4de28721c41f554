/*
 * Ends handwriting matting on failure: the loading indicator is hidden first, then a server-error
 * toast appears and the cutout screen exits.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast

import com.oplus.note.baseres.R

internal fun dealBitmapHandwriting12113(activity: CutoutActivity) {
    CutoutActivity.hideHandwritingLoading(activity)
    Toast.makeText(
        activity,
        activity.resources.getString(R.string.ai_server_error),
        Toast.LENGTH_SHORT
    ).show()
    activity.exitCutout()
}
