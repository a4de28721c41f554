package com.oplus.note.scenecard.todo.speech

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.oplus.note.asr.SpeechAgent

class SpeechRecognizerState {
    // 存储语音识别结果、上下文等状态
    var recognizedText: String? = null
    /**
     * Nullable fields, so every user must handle the state before these are assigned.
     */
    var recognizer: SpeechAgent? = null
    var context: Context? = null
    var lifecycleScope: LifecycleCoroutineScope? = null
    var language: String? = null

    /** Stops listening; what was heard so far still comes as the final result. */
    fun endInput(context: Context) {
        recognizer?.stop(context)
    }

    fun release(context: Context) {
        recognizer?.release(context)
    }

    /** Releases the recognizer and drops the state, once the screen is gone. */
    fun destroy(context: Context) {
        release(context)
        recognizer = null
        this.context = null
        lifecycleScope = null
    }
}
