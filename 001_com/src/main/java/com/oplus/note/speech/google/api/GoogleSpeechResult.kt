package com.oplus.note.speech.google.api

/**
 * Log line of one speech event: its id, data and the length of its text.
 */
class GoogleSpeechResult(private val eventId: Int, private val data: Int, private val text: String?) : () -> String {
    override fun invoke(): String = "onAsrEvent eventId=$eventId, data=$data, textLength=${text?.length ?: 0}"
}
