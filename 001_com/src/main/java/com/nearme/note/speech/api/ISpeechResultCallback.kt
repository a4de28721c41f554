package com.nearme.note.speech.api

/**
 * What the speech recorder panel tells the editor that opened it: the recording's progress, the
 * recognised text and when to save it.
 */
interface ISpeechResultCallback {
    /** The panel's height changed. */
    fun notifyDialogHeight(height: Int)

    fun onStarted()

    /** Recognised text; isFinalResult is true for the last result of a sentence. */
    fun onRecognizeResult(result: String?, isFinalResult: Boolean)

    fun onStopButtonClick()

    fun onStopped(isCancel: Boolean)

    fun onFinished()

    fun onCancel()

    fun onErrorRecord(errorCode: String?)

    /** Saves the recording and its text. */
    fun saveData()

    /** Saves what was recorded so far when the recording is interrupted. */
    fun saveOfInterrupt(fileAlreadyTime: Long, isFinal: Boolean, result: String?)
}
