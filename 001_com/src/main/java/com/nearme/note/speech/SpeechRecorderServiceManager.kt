/*
 * Wraps one speech-recognition agent from SpeechAgentFactory and holds the context, coroutine
 * scope, listener and audio path that a recognition run needs. initService must come first, since
 * it picks the agent, stores those values and creates the stream writer. registerCallback must
 * come before startService, which quietly does nothing unless scope, listener, path and context
 * are all set. startService then hands everything to the agent and starts the writer. Stop and
 * cancel run either on the scope's Default dispatcher or directly, depending on a factory check,
 * and release tears down the agent only for the most recently constructed manager.
 */
package com.nearme.note.speech

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.AudioStreamWriter
import com.nearme.note.util.PreferencesUtils
import com.oplus.note.asr.SpeechAgent
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.asr.SpeechListener
import com.oplus.note.logger.NoteLoggers
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SpeechRecorderServiceManager {
    companion object {
        const val KEY_SPEECH_ATTACHMENT_PATH = "speechAttachmentPath"

        /**
         * input sample rate
         */
        const val SAMPLE_RATE_IN_HZ = 16000
        private const val TAG = "SpeechRecorderServiceManager"

        /**
         * Each new instance overwrites this in init, so release on an older manager leaves the
         * shared agent alone once a newer manager exists.
         */
        @SuppressLint("StaticFieldLeak")
        var lastServiceManager: SpeechRecorderServiceManager? = null
    }

    private var context: Context? = null
    private var lang: String? = null
    private var speechService: SpeechAgent? = null
    private var lifeScope: LifecycleCoroutineScope? = null
    private var speechCallback: SpeechListener? = null
    private var audioPath: String? = null
    private lateinit var mStreamWriter : AudioStreamWriter

    init {
        lastServiceManager = this
    }

    /**
     * Runs nothing when initService has not supplied a scope yet.
     */
    private fun cancelServiceInternal(context: Context) {
        lifeScope?.launch(Dispatchers.Default) {
            speechService?.stop(context)
        }
    }

    private fun stopServiceInternal(context: Context) {
        lifeScope?.launch(Dispatchers.Default) {
            speechService?.release(context)
        }
    }

    /**
     * When hasAgentTypeOne is true, stop runs asynchronously on Default; otherwise it runs on the
     * caller's thread before returning.
     */
    fun cancelService(context: Context) {
        if (SpeechAgentFactory.hasAgentTypeOne()) {
            cancelServiceInternal(context)
        } else {
            speechService?.stop(context)
        }
    }

    /**
     * A stored preference wins; without one, a default locale language of "en" gives "english" and
     * any other, such as "zh", gives "chinese".
     */
    fun getLanguageForSP(): String {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "${Locale.getDefault().language}")
        val isEn = Locale.getDefault().language == "en"
        val default = if (isEn) "english" else "chinese"
        return PreferencesUtils.getLanguageForSpeech(context) ?: default
    }

    fun initService(context: Context, scope: LifecycleCoroutineScope, audioPath: String?) {
        speechService = SpeechAgentFactory.getAgent(2)
        this.context = context
        this.lifeScope = scope
        this.audioPath = audioPath
        // startService needs the writer whenever audioPath is non-null, and both are set together
        // here, so the writer exists by the time startService gets past its guards.
        mStreamWriter = AudioStreamWriter(audioPath)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "service is:$speechService , type = ${speechService?.getType()}, lang=$lang")
    }

    /**
     * Yields false when no agent has been obtained or it was already released.
     */
    fun isRecorderRunning(context: Context): Boolean {
        return speechService?.let {
            it.isAvailable(context).apply {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isRecording:$this")
            }
        } ?: false
    }

    fun registerCallback(callback: SpeechListener) {
        this.speechCallback = callback
    }

    fun release(context: Context, from: String) {
        // Compares against the latest constructed manager, so only that instance drops the agent
        // and clears the shared reference.
        if (lastServiceManager == this) {
            speechService?.release(context)
            // Drops the agent's client too, so it no longer reports a connected session that
            // would refuse the next voice input.
            speechService?.initialize(context)
            speechService = null
            lastServiceManager = null
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "release success from = $from")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not release when create new service manager from = $from")
        }
    }

    fun setLanguageToSP(language: String) {
        PreferencesUtils.setLanguageForSpeech(context, language)
    }

    fun startService() {
        // Each missing prerequisite ends the call silently, with no error reported to the
        // listener.
        if (lifeScope == null) return
        if (speechCallback == null) return
        val audioPath = audioPath ?: return
        val context = context ?: return
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "speechService:$speechService，audioPath:${audioPath},LanguageForSP：${getLanguageForSP()}"
        )
        speechService?.let {
            it.startRecognition(
                context,
                lifeScope!!,
                speechCallback!!,
                getLanguageForSP(),
                null,
                this.audioPath,
                mStreamWriter
            )
        }
        // The writer is started after the recognition request, at SAMPLE_RATE_IN_HZ (16000).
        mStreamWriter.start(2, SAMPLE_RATE_IN_HZ)
    }

    /**
     * Mirrors cancelService but calls release rather than stop on the agent.
     */
    fun stopService(context: Context) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopService")
        if (SpeechAgentFactory.hasAgentTypeOne()) {
            stopServiceInternal(context)
        } else {
            speechService?.release(context)
        }
    }

    fun unRegisterCallback() {
        this.speechCallback = null
    }
}
