package com.nearme.note.speech.utils

import android.os.CountDownTimer
import com.nearme.note.speech.api.ISpeechTimerCallBack

/**
 * Counts down the time a recording may still run and reports each tick to the recorder; the
 * last [COUNTDOWN_WINDOW] milliseconds are reported as the countdown to the limit.
 */
class SpeechCutDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val callback: ISpeechTimerCallBack
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        callback.changeUiFormCountdown(millisUntilFinished, millisUntilFinished <= COUNTDOWN_WINDOW)
    }

    override fun onFinish() {
        callback.cutDownFinish()
    }

    companion object {
        const val COUNTDOWN_WINDOW = 10_000L
    }
}
