/*
 * Registers a new SensitiveTextMasker as RecognizerManager.recognizer when AndroidX Startup
 * creates this initializer; it depends on no other initializer and always returns true.
 */
package com.oplus.note.recognization

import android.content.Context

import androidx.startup.Initializer

import com.oplus.note.api.RecognizerManager

class DataRecognizeInitializer : Initializer<Boolean> {

    override fun create(context: Context): Boolean {
        RecognizerManager.recognizer = SensitiveTextMasker()
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
