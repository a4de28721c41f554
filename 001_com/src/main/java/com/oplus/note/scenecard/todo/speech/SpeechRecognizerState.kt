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
}
