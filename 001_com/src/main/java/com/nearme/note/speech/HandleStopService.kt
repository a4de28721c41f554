/*
 * Responds to the speech service stopping, based on status and the agent types SpeechAgentFactory
 * reports.
 */
package com.nearme.note.speech

import android.util.Log
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers

internal fun SpeechRecorderFragment.handleStopService(registerCallback: SpeechRecorderFragment.RegisterCallbackImpl, stop: Boolean) {
    NoteLoggers.untitledLogger.log(
        Log.DEBUG,
        "SpeechRecorderFragment",
        "onStopService ${this.status}"
    )

    // Statuses 4 and 5 are left as they are, and the timer keeps running.
    if (this.status == 4 || this.status == 5) {
        return
    }
    this.speechTimer?.cancel()
    // With agent type two and status 2, the last result is sent once as final and status stays 2.
    if (SpeechAgentFactory.hasAgentTypeTwo() && this.status == 2 && !this.mFinal) {
        mCallback?.onRecognizeResult(this.mLastResult, true)
        this.mFinal = true
        return
    }

    // With agent type one, status 3 and no result, registerCallback.onFinish() runs instead of any
    // status change.
    if(SpeechAgentFactory.hasAgentTypeOne() && this.mLastResult == null && this.status == 3){
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "SpeechRecorderFragment",
            "mLastResult == null && status == FINISH"
        )
        registerCallback.onFinish()
        return
    }

    // When stop is true, any status other than 2 becomes 3; when it is false, status stays as it
    // was.
    if (stop && this.status != 2) {
        this.status = 3
    }
}
