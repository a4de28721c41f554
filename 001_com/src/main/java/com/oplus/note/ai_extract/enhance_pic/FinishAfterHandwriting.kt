package com.oplus.note.ai_extract.enhance_pic

private fun EnhancePicActivity.finishAfterHandwriting() {
    // Closes the activity with no result shown or message.
    finish()
}
