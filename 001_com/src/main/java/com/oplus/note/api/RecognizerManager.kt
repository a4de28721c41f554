/*
 * Passes text through the registered TextRecognizer and returns its trimmed result, or the trimmed
 * input when no recognizer is set or the result is empty.
 */
package com.oplus.note.api

import android.content.Context
import com.oplus.note.logger.NoteLoggers

object RecognizerManager {

    var recognizer: TextRecognizer? = null

    fun recognize(context: Context, text: String): String {
        var result = ""
        try {
            result = recognizer?.recognize(context, text) ?: ""
        } catch (throwable: Throwable) {
            // On a throw, the input itself becomes the result.
            result = text
        }
        if (result.isEmpty()) {
            NoteLoggers.untitledLogger.debug("RecognizedManager", "recognizer result is empty")
        } else {
            return result.trim()
        }
        return text.trim()
    }
}
