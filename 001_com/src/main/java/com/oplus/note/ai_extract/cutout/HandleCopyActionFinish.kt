/*
 * Suspending wrapper that ends a copy action by calling finishCopy on this activity.
 */
package com.oplus.note.ai_extract.cutout

internal suspend fun CutoutActivity.handleCopyActionFinish() {
    finishCopy()
}
