package com.nearme.note.speech.api

/**
 * The recording timer's ticks: the elapsed time, the last seconds before the length limit, and
 * the limit being reached.
 */
interface ISpeechTimerCallBack {
    fun startShowTime(recordTime: Long)

    /** The recording reached its length limit. */
    fun cutDownFinish()

    /** A tick with the time left; isCountdown is true in the last seconds before the limit. */
    fun changeUiFormCountdown(millisUntilFinished: Long, isCountdown: Boolean)
}
