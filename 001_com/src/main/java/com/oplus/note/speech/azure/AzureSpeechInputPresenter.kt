/*
 * Runs one speech-to-text input session between a recorder, an AzureSpeechClient and a
 * SpeechInputView. When the client reports a connection, a fresh recorder is built, each of its
 * buffers is streamed to the client, and a countdown capped at MAX_RECORD_TIME drives the
 * elapsed-time and progress display. Recognition text goes to the view, and a final result while
 * isRecordingAudio is set queues newline insertions on a background handler thread. Service errors
 * and timer expiry both end in stop2, which saves when any time was recorded and then releases
 * everything. lifecycleCoroutineScope and path must be assigned before onServiceConnected runs.
 */
package com.oplus.note.speech.azure

import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.n
import com.nearme.note.util.NetworkUtils
import com.oplus.note.logger.Logger
import com.oplus.note.speech.azure.manager.AzureSpeechClient
import com.oplus.note.speech.azure.manager.SpeechServiceListener
import com.oplus.note.speech.azure.manager.record.BaseRecordAudio
import com.oplus.note.speech.azure.manager.record.RecordAudio.AudioDataListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AzureSpeechInputPresenter(val view: SpeechInputView) :
    AudioDataListener, SpeechServiceListener,
    n {

    var recordAudio: BaseRecordAudio? = null
    var cutDownTimer: CutDownTimer? = null
    var speechClient: AzureSpeechClient? = null

    lateinit var lifecycleCoroutineScope: LifecycleCoroutineScope

    var isRecordingAudio = false
    /**
     * Milliseconds since the countdown began, rewritten on every tick; stop2 uses it with
     * audioTime to decide whether to save.
     */
    var elapsedTime: Long = 0
    var audioTime: Long = 0L
    lateinit var path: String
    var isStarted = false
    var recordJob: Job? = null
    var timeoutJob: Job? = null
    /**
     * Counts timer ticks, so its unit depends on the countDownInterval given to CutDownTimer; it
     * is not reset by stop2.
     */
    var voiceLength: Int = 0

    val handlerThread = HandlerThread("auto_recognize")
    /**
     * Lazy, so the thread only starts when the handler is first touched, by a result or by stop2.
     */
    val handler: Handler by lazy {
        handlerThread.start()
        android.os.Handler(handlerThread.looper)
    }

    /**
     * One shared instance, so a single removeCallbacks call drops both delayed posts.
     */
    val newLineRunnable = Runnable {
        view.updateText("\n", true)
    }

    override fun onAudioData(buffer: ByteArray, bytes: Int) {
        speechClient?.sendAudio(buffer, bytes)
    }

    override fun onServiceConnected() {
        Logger.base.log(
            Log.DEBUG, TAG, "连接成功，开启录音  $audioTime"
        )
        isStarted = true
        lifecycleCoroutineScope.launch(Dispatchers.Main) {
            view.onRecordStarted()
        }
        innerStartAudio()
    }

    /**
     * Releasing the old recorder first keeps a reconnect from leaving two recorders streaming.
     * getContext() must be non-null here or the !! throws.
     */
    private fun innerStartAudio() {
        Logger.base.log(Log.INFO, TAG, "innerStartAudio()")
        recordAudio?.release()
        recordAudio = BaseRecordAudio.Builder().setContext(view.getContext()!!).build()
        recordAudio?.addAudioDataListener(this)
        recordAudio?.startRecord(path)
        view.onStartAudio()

        // Captured before launching because stop2 may zero audioTime before the main-thread block
        // runs.
        val audioTimeInternal = audioTime

        lifecycleCoroutineScope.launch(Dispatchers.Main) {
            // The countdown starts only when no earlier audio time exists; otherwise the value is
            // just logged.
            if (audioTimeInternal <= 0L) {
                Logger.base.log(Log.INFO, TAG, "startRecordTimerInternal()")
                cutDownTimer?.start()
            } else {
                Logger.base.log(
                    Log.INFO,
                    TAG,
                    "startRecordTimerInternal()  mSeconds = $audioTimeInternal"
                )
            }
        }
    }

    override fun onServiceResult(text: String, isFinalResult: Boolean) {
        Logger.base.log(
            Log.DEBUG,
            TAG,
            "onServiceRecognizeResult  $text, mIsRecordAudio=$isRecordingAudio,isFinalResult=$isFinalResult"
        )
        view.updateText(text, isFinalResult)
        // A final result while recording schedules newlines at 3 s and 5 s; any other result
        // cancels both, so a newline only lands after a pause.
        if (isFinalResult && isRecordingAudio) {
            handler.postDelayed(newLineRunnable, 3000)
            handler.postDelayed(newLineRunnable, 5000)
        } else {
            handler!!.removeCallbacks(newLineRunnable)
        }
    }

    override fun onServiceError(errorMessage: String) {
        view.getContext()?.also {
            SpeechStatisticsUtils.setRedNoteSpeechFailure(it, false)
        }
        Logger.base.log(
            Log.ERROR,
            TAG,
            "onServiceError   $errorMessage"
        )
        // UI work moves to the main thread, but stop2 below runs right away on the calling thread
        // without waiting for it.
        GlobalScope.launch(Dispatchers.Main) {
            when (errorMessage) {
                "1001", "1000" -> {
                    view.showMessage(view.getContext()?.getString(R.string.speech_asr_state_close_by_no_response))
                }
                "1005" -> {
                    view.showMessage(view.getContext()?.getString(R.string.speech_error_time_out))
                    view.showError("100051")
                }
                else -> {
                    // With a null context the let yields null, which is not false, so the time-out
                    // message is shown.
                    if (view.getContext()?.let { NetworkUtils.isNetworkConnected(it) } == false) {
                        view.showMessage(view.getContext()?.getString(R.string.speech_error_network_not_available))
                    } else {
                        view.showMessage(view.getContext()?.getString(R.string.speech_error_time_out))
                    }
                    view.showError("100051")
                }
            }
        }
        stop2()
    }

    override fun onServiceClosed() {
        Logger.base.log(
            Log.DEBUG, TAG, "识别服务已关闭"
        )
    }

    fun stop2() {
        Logger.base.log(Log.INFO, TAG, "stop()")
        // Any recorded time means the note has content worth saving.
        val isContentChanged = elapsedTime > 0 || audioTime > 0L
        Logger.base.log(Log.INFO, TAG, "saveAudioNote() is $isContentChanged")
        if (isContentChanged) {
            view.save()
            if (voiceLength != 0) {
                view.getContext()?.also {
                    SpeechStatisticsUtils.setRedNoteSpeechVoiceLength(it, voiceLength)
                }
            }
        }
        // Teardown stops the timer first so no tick or onFinish runs against released resources,
        // then resets counters so the next session starts from zero.
        cutDownTimer?.cancel()
        recordAudio?.release()
        speechClient?.stop()
        recordJob?.cancel(null)
        timeoutJob?.cancel(null)
        isRecordingAudio = false
        isStarted = false
        elapsedTime = 0
        audioTime = 0
        handler.removeCallbacks(newLineRunnable)
    }

    inner class CutDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Without a context the tick is skipped, so voiceLength is not incremented either.
            if (view.getContext() == null) {
                return
            }
            voiceLength++

            /**
             * 根据剩余时间显示loading进度 或者显示当前的识别时长
             */
            var isShowCountDown = false
            if (millisUntilFinished <= 10 * 1000L) {
                isShowCountDown = true
            }
            Logger.base.log(
                Log.DEBUG, TAG,
                "SpeechCutDownTimer -> onTick, millisUntilFinished is $millisUntilFinished  isShowCountDown $isShowCountDown "
            )

            // Example: 295500 ms left gives elapsedTime 4500 and displayTime 5; at 9500 ms left
            // the progress shows 9500 / 1000 + 1 = 10.
            elapsedTime = MAX_RECORD_TIME - millisUntilFinished
            // Rounds up to the next whole second
            val displayTime = elapsedTime / 1000 + 1

            if (isShowCountDown) {
                view.showProgress(((MAX_RECORD_TIME - elapsedTime) / 1000 + 1).toInt())
            }

            view.updateDisplayTime(displayTime, isShowCountDown)

            Logger.base.log(
                Log.DEBUG, TAG,
                "recordTime -> onDisplayTime: $displayTime  isDisplayingLoading false "
            )
        }

        /**
         * stop2 runs before onTimeout, so the save happens before the view is told the time ran
         * out.
         */
        override fun onFinish() {
            Logger.base.log(
                Log.DEBUG, TAG,
                "SpeechCutDownTimer -> onFinish, Thread is ${Thread.currentThread().name}   "
            )
            Logger.base.log(Log.INFO, TAG, "SpeechCutDownTimer ->onFinish()")
            stop2()
            view.onTimeout()
        }
    }

    companion object {
        private const val TAG = "SpeechInputPresenter"
        /**
         * Five minutes in milliseconds; the elapsed time assumes the timer was built with this
         * same duration.
         */
        private const val MAX_RECORD_TIME = 300000L
    }
}
