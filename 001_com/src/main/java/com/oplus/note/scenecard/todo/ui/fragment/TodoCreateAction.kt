package com.oplus.note.scenecard.todo.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.speech.SpeechRecognizerState

class TodoCreateAction : () -> Any? {
    /**
     * Kind 0 returns Unit; kind 1 returns text, for example arg "lang" and target "en" give
     * "lang=en", and a null arg gives "null=en".
     */
    override fun invoke(): Any { return when (kind) {
        0 -> {
            val fragment = target as TodoCreateFragment
            val speechManager = SpeechRecognizerState()
            fragment.speechController = speechManager
            val context = fragment.context
            // A fragment without a context still gets its speech state, but recognition is not
            // started.
            if (context != null) {
                val lifecycleScope = fragment.lifecycleScope
                // If the factory returns null, recognizer stays null and the start call below is
                // skipped by the safe call.
                val service = SpeechAgentFactory.getAgent(3)
                speechManager.recognizer = service
                speechManager.context = context
                speechManager.lifecycleScope = lifecycleScope
                speechManager.language = arg
                NoteLoggers.untitledLogger.log(
                    3,
                    "SpeechServiceManager",
                    "service is:$service , type = ${service?.getType()}, lang=$arg"
                )
                val callback = TodoCreateSpeechCallback(fragment)
                val scope = speechManager.lifecycleScope
                if (scope != null) {
                    val managerContext = speechManager.context
                    if (managerContext != null) {
                        speechManager.recognizer?.startRecognition(
                            managerContext,
                            scope,
                            callback,
                            speechManager.language ?: "",
                            managerContext.getString(R.string.select_speech_language_hint),
                            null,
                            null
                        )
                    }
                }
            }
            Unit
        }
        else -> "$arg=${target as String}"
    } }

    private val kind: Int
    private val target: Any
    private val arg: String?

    constructor(target: TodoCreateFragment, arg: String?) { kind = 0; this.target = target; this.arg = arg }
    constructor(arg: String?, target: String) { kind = 1; this.arg = arg; this.target = target }
}
