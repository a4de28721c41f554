/*
 * Hides the handwriting loading indicator for the given cutout activity.
 */
package com.oplus.note.ai_extract.cutout

private fun dealBitmap6(activity: CutoutActivity) {
    CutoutActivity.hideHandwritingLoading(activity)
}
