/*
 * Closes the enhance-picture activity by calling its finish method.
 */
package com.oplus.note.ai_extract.enhance_pic

internal fun handleBlankUri(activity: EnhancePicActivity): Unit = with(activity) {
    finish()
}
