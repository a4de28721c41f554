/*
 * Registers a GoogleSpeechServiceImpl in SpeechAgentFactory.agentsByType when androidx.startup
 * runs this initializer, which has no prerequisite initializers.
 */
package com.oplus.note.speech.google.api

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.startup.Initializer
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers

@RequiresApi(Build.VERSION_CODES.S)
class GoogleApiInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "Notes.GoogleApiInitializer", "register google client")
        // Key 3 is the same value that GoogleSpeechServiceImpl.getType() returns.
        SpeechAgentFactory.agentsByType[3] = GoogleSpeechServiceImpl()
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()
}
