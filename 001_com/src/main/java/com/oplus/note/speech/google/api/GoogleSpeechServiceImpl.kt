/*
 * Runs speech recognition through SmartVoiceAsrServiceSdk as agent type 3 and reports the result
 * to the SpeechListener held in callback. startRecognition stores the listener first. With no
 * language, it opens the system speech-to-text settings page and returns. Otherwise it gets the
 * SDK instance, sets the language, turns off auto stop and starts recognition. stop and release
 * act on smartVoiceService, which is assigned only in startRecognition. speakTodoList delegates to
 * GoogleLanguageHelper for the chosen language.
 */
package com.oplus.note.speech.google.api

import android.content.Context
import android.content.Intent
import android.os.Build
import android.speech.SpeechRecognizer
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.AudioStreamWriter
import com.oplus.note.asr.SpeechAgent
import com.oplus.note.asr.SpeechListener
import com.oplus.note.guide.DelegatingCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.adapter.IntentAdapter
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.speech.google.helper.GoogleLanguageHelper
import com.oplus.osmartvoiceservicelib.asr.SmartVoiceAsrServiceSdk

@RequiresApi(Build.VERSION_CODES.S)
class GoogleSpeechServiceImpl : SpeechAgent {
    private var smartVoiceService: SmartVoiceAsrServiceSdk? = null
    /**
     * Every startRecognition call replaces this, even with null, and initialize clears it.
     * Internal visibility lets other code in the module read or replace it.
     */
    internal var callback: SpeechListener? = null

    // Releases the shared recognition service and drops the listener.
    override fun initialize(context: Context) {
        SmartVoiceAsrServiceSdk.release()
        callback = null
    }

    override fun isConnected(): Boolean = false

    override fun isAvailable(context: Context): Boolean = false

    override fun startRecognition(
        context: Context,
        lifecycleScope: LifecycleCoroutineScope?,
        callback: SpeechListener?,
        speechLanguage: String?,
        ptsDescription: String?,
        deviceNetworkInfo: String?,
        streamWriter: AudioStreamWriter?,
    ) {
        this.callback = callback
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "speechLanguage:$speechLanguage")
        // For a null or empty language, it starts the settings page with the caller's description.
        // A failed launch is only logged. The method returns either way without creating or
        // starting the service.
        if (speechLanguage.isNullOrEmpty()) {
            runCatching {
                val intent = Intent()
                intent.action = "com.oplus.systemui.action_SPEECH_TO_TEXT_PAGE"
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                IntentAdapter.setOplusFlags(intent)
                intent.putExtra("oplus.intent.extra.DESCRIPTION", ptsDescription)
                context.startActivity(intent)
            }.onFailure { e ->
                NoteLoggers.untitledLogger
                    .error("LanguageConfigHelper", "start activity error:" + e.message)
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not support $speechLanguage ,go to settings")
            return
        }

        runCatching {
            // Any exception while getting, configuring or starting the service is caught, and the
            // listener gets onCancel. If all four steps return normally, the listener gets onEnd
            // right away.
            smartVoiceService = SmartVoiceAsrServiceSdk.getInstance(context, DelegatingCallback(this, 1))
            smartVoiceService?.setLanguage(speechLanguage)
            smartVoiceService?.setAutoStop(false)
            smartVoiceService?.start()
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "init sst config error, ${it.message}")
            it.message
            this.callback?.onCancel()
        }.onSuccess {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init service success")
            this@GoogleSpeechServiceImpl.callback?.onEnd()
        }
    }

    override suspend fun speakTodoList(activity: TodoListActivity): String? {
        return GoogleLanguageHelper.getSupportedLanguage(activity)
    }

    override fun stop(context: Context) {
        smartVoiceService?.stop()
    }

    override fun isEnabled(context: Context): Boolean {
        return SpeechRecognizer.isRecognitionAvailable(context).also {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isRecognitionAvailable:$it")
        }
    }

    override fun getType(): Int = 3

    override fun release(context: Context) {
        smartVoiceService?.stop()
        // After stopping, it also reports onError to the current listener, if one is set.
        callback?.onError()
    }

    companion object {
        private const val TAG = "GoogleSpeechServiceImpl"
    }
}
