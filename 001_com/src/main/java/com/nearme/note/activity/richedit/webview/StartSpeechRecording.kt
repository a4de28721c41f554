package com.nearme.note.activity.richedit.webview

/**
 * Starts a new recording session by clearing any prior recognition state and
 * showing the recorder UI bound to the current voice attachment path.
 */
suspend fun WVNoteViewEditFragment.startSpeechRecording() {
    speechResultCallback.isFirstRecording = true
    // An index of -1 together with the cleared results means the new session keeps no text from an
    // earlier one.
    speechInputIndex = -1
    recognizeResult.clear()
    showSpeechRecorderPanel(mVoiceAttachmentPath)
}
