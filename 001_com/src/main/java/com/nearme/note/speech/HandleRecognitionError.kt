/*
 * Shows a toast for the error, sends the last result once as final, stops the timer, saves and
 * closes the panel.
 */
package com.nearme.note.speech

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun SpeechRecorderFragment.handleRecognitionError(
    isNetworkError: Boolean,
    msg: String?
) {
    // Status 3 gets no toast and keeps its value; any other status becomes 4, which the finish and
    // stop-service handlers then skip.
    if (this.status != 3) {
        if (isNetworkError) {
            context?.let {
                ToastUtils2.showToastText(it,0, getString(R.string.no_network_connection_voice_input_interrupted))
            }
        } else {
            context?.let {
                ToastUtils2.showToastText(it,0, msg)
            }
        }
        this.status = 4
    }
    // mFinal keeps the final result from being sent twice.
    if (!this.mFinal) {
        mCallback?.onRecognizeResult(this.mLastResult, true)
        this.mFinal = true
    }
    this.speechTimer?.cancel()
    mCallback?.saveData()
    dismissPanel()
}
