/*
 * Shows the cutout result first, then hides the loading indicator.
 */
package com.oplus.note.ai_extract.cutout

suspend fun CutoutActivity.dealBitmapReset() {
    showCutoutResult()
    hideLoading()
}
