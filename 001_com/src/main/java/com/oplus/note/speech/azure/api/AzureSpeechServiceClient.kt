/*
 * Connects a speech recognition engine, the microphone and the caller's SpeechListener for one
 * session. start() creates a web-socket engine on the IO dispatcher inside the given scope, picks
 * the recognition locale and keeps the audio path. Once the engine reports onStart,
 * innerStartAudio starts a recording thread, and its frames come back through onData. Each frame
 * goes to the engine, to the listener as a volume value, and to the optional writer. onError turns
 * error codes into localized messages on the main thread and shuts the session down;
 * AzureSpeechServiceImpl also clears these public fields directly.
 */
package com.oplus.note.speech.azure.api

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.AudioStreamWriter
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.PreferencesUtils
import com.oplus.note.asr.SpeechListener
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.speech.azure.api.manager.SpeechCallback
import com.oplus.note.speech.azure.api.manager.SpeechEngine
import com.oplus.note.speech.azure.api.manager.record.BaseRecordAudio
import com.oplus.note.speech.azure.api.manager.record.RecordAudioBase
import com.oplus.note.speech.azure.api.manager.record.RecordAudioThread
import com.oplus.note.speech.azure.api.manager.socket.AzureWebSocketClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class AzureSpeechServiceClient(
    val context: Context,
    var callback: SpeechListener?,
    val audioWriter: AudioStreamWriter?
) : SpeechCallback,
    RecordAudioBase.RecordListener {
    /**
     * Set to true by start() before the engine has connected; AzureSpeechServiceImpl.isAvailable
     * reports this flag.
     */
    var recording = false
    /**
     * Becomes true only in onStart.
     */
    var connected = false
    var recorder: BaseRecordAudio? = null
    var speechManager: SpeechEngine? = null
    var speechJob: Job? = null
    /**
     * Assigned in start(), which must run before innerStartAudio reads it.
     */
    lateinit var audioPath: String

    override fun onResult(result: String?, isFinal: Boolean) {
        NoteLoggers.speechRecognizedLogger.log(
            Log.DEBUG,
            TAG,
            "onServiceRecognizeResult  $result, mIsRecordAudio=$recording,isFinalResult=$isFinal"
        )
        // A null result reaches the listener as an empty string.
        callback?.onPartialResult(result.orEmpty(), isFinal)
    }

    override fun onError(errmsg: String?) {
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "onServiceError $errmsg")
        // The message lookup and listener call run later on the main thread, while the shutdown
        // below runs at once on the calling thread.
        GlobalScope.launch(Dispatchers.Main) {
            // Codes "1000" and "1001" give the no-response text and "1005" gives the timeout text.
            // Any other code, including null, gives the network text when offline and the timeout
            // text otherwise.
            val msg = when (errmsg) {
                "1000", "1001" -> {
                    context.resources.getString(R.string.speech_asr_state_close_by_no_response)
                }

                "1005" -> {
                    context.resources.getString(R.string.speech_error_time_out)
                }

                else -> {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        context.resources.getString(R.string.speech_error_network_not_available)
                    } else {
                        context.resources.getString(R.string.speech_error_time_out)
                    }
                }
            }
            callback?.onResult(msg, isEnd = false)
        }
        recorder?.stopRecord2()
        speechManager?.stop()
        speechJob?.cancel()
        recording = false
        // Clearing the listener before dropping the recorder detaches this client from it; the
        // writer is closed last.
        recorder?.listener = null
        recorder = null
        audioWriter?.close()
    }

    override fun onStart() {
        NoteLoggers.speechRecognizedLogger.log(
            Log.DEBUG,
            TAG,
            "onServiceConnected: connect azure service success."
        )
        // Audio capture starts from this callback, so recording begins only after the engine
        // reports that its session started.
        connected = true
        callback?.onEnd()
        // 开启录音和识别
        innerStartAudio()
    }

    /**
     * The index parameter is ignored; the engine, the listener and the writer all receive every
     * frame.
     */
    override fun onData(index: Int, data: ByteArray, volume: Int) {
        speechManager?.writeAudio(data)
        callback?.onVolumeChanged(volume)
        audioWriter?.write(data)
    }

    override fun onFinish() {
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "onFinish")
        callback?.onFinish()
    }

    /**
     * Returns as soon as the coroutine is launched. If scope is null, no engine is created and
     * onStart never comes, yet recording still becomes true.
     */
    fun start(path: String, scope: LifecycleCoroutineScope?) {
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "start() path : $path")
        audioPath = path
        speechJob = scope?.launch(Dispatchers.IO) {
            speechManager = AzureWebSocketClient()
            speechManager?.setClient(this@AzureSpeechServiceClient)
            // 未设置识别语言时按系统语言选择
            val defaultLanguage = if (Locale.getDefault().language == "en") "english" else "chinese"
            val language = PreferencesUtils.getLanguageForSpeech(context) ?: defaultLanguage
            val initialize = speechManager?.init(
                context,
                if (language == "chinese") "zh-CN" else "en-US"
            )
            // initialize is null only when speechManager is null, so only an explicit false from
            // init cancels the listener.
            if (initialize == false) {
                callback?.onCancel()
            }
        }
        recording = true
    }

    /**
     * Replaces any earlier recorder with a new one that reports to this client, then starts a
     * RecordAudioThread that feeds the recorder's dataCallback.
     */
    private fun innerStartAudio() {
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "innerStartAudio")

        recorder?.stopRecord2()
        val builder = BaseRecordAudio.Builder()
        builder.context = context
        recorder = BaseRecordAudio(builder)
        recorder?.listener = this@AzureSpeechServiceClient
        recorder?.let { record ->
            val mAudioPath = audioPath
            // The lock is on the BaseRecordAudio class, so thread starts from all instances run
            // one at a time. An already-live thread ends the block early, but onBegin below is
            // still called.
            synchronized(BaseRecordAudio::class.java) {
                if (record.recordThread?.isAlive == true) {
                    NoteLoggers.speechRecognizedLogger.log(
                        Log.DEBUG,
                        "BaseRecordAudio",
                        "startRecord() -> record is already start,return"
                    )
                    return@let
                }
                // The !! throws if the builder left context null; here it was set from this
                // client's context.
                record.recordThread = RecordAudioThread(record.context!!)
                record.recordThread?.dataCallback = record.dataCallback
                record.recordThread?.start()
            }
        }

        callback?.onBegin()

        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, TAG, "innerStartAudio ==> start record")

    }

    companion object {
        private const val TAG = "AzureSpeechService-Api"
    }
}
