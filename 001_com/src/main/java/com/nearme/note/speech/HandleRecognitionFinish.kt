/*
 * Ends recognition normally unless status is 4 or 5, sending mLastResult once as final.
 */
package com.nearme.note.speech

internal fun SpeechRecorderFragment.handleRecognitionFinish() {
    if (this.status != 4 && this.status != 5) {
        this.speechTimer?.cancel()
        // With status 2, only the final result is sent; nothing is saved and the panel stays open.
        if (this.status != 2) {
            if (!this.mFinal) {
                mCallback?.onRecognizeResult(this.mLastResult, true)
                this.mFinal = true
            }
            mCallback?.saveData()
            dismissPanel()
        } else if (!this.mFinal) {
            mCallback?.onRecognizeResult(this.mLastResult, true)
            this.mFinal = true
        }
    }
}
