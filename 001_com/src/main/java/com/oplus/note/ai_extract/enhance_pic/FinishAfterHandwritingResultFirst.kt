/*
 * Private extension that only finishes the given EnhancePicActivity.
 */
package com.oplus.note.ai_extract.enhance_pic

private fun EnhancePicActivity.finishAfterHandwritingResultFirst() {
    finish()
}
