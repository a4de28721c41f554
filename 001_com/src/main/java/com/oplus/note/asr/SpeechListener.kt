package com.oplus.note.asr

/**
 * Callbacks passed to SpeechAgent.startRecognition for lifecycle events, partial and final text,
 * and volume.
 */
interface SpeechListener {

    fun onBegin()

    fun onEnd()

    fun onPartialResult(text: String, isEnd: Boolean)

    fun onResult(text: String, isEnd: Boolean)

    fun onError()

    fun onCancel()

    fun onVolumeChanged(volume: Int)

    fun onReady()

    fun onFinish()
}
