/*
 * Clears the speech input state, then reopens the recorder panel with the stored voice path.
 */
package com.nearme.note.activity.richedit.coverpaint

fun WVNoteViewEditFragmentCoverPaint.showSpeechRecorderPanelAfterClear() {
    speechInputIndex = -1
    recognizeResult.clear()
    showSpeechRecorderPanel(mVoiceAttachmentPath)
}
