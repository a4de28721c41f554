/*
 * Hides recognized spans in a string by replacing each matched range with a single asterisk.
 */
package com.oplus.note.recognization

import android.content.Context

import com.oplus.note.api.TextRecognizer
import com.oplus.omes.pcc.ssdk.core.RecognizedBuilder

class SensitiveTextMasker : TextRecognizer {

    override fun recognize(context: Context, text: String): String {
        val recognizedManager = RecognizedBuilder.build(context)
        // When the recognizer yields null, the input comes back unchanged.
        val results = recognizedManager.recognize(text) ?: return text
        // Replacing from the highest start keeps earlier offsets valid: with matches 2–5 and 8–11,
        // replacing 8–11 first leaves 2–5 pointing at the same characters.
        val sortedResults = results.sortedWith(StartOffsetComparator())
        val maskedText = StringBuilder(text)
        for (item in sortedResults) {
            // Clamping keeps out-of-range offsets from throwing, and the end never falls before
            // the start.
            val start: Int = item.start.coerceIn(0, text.length)
            val end: Int = item.end.coerceIn(start, text.length)
            maskedText.replace(start, end, "*")
        }
        return maskedText.toString()
    }
}
