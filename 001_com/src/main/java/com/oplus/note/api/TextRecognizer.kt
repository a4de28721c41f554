/*
 * A single-method contract that RecognizerManager calls through its recognizer property.
 */
package com.oplus.note.api

import android.content.Context

fun interface TextRecognizer {
    fun recognize(context: Context, textJson: String): String
}
