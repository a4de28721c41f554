/*
 * Registers the Azure speech agent in the speech agent factory during app startup and declares no
 * initializer dependencies.
 */
package com.oplus.note.speech.azure.api

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers

class AzureApiInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "register AzureApiAgent")
        // The map key comes from getType(), which is 2 here, so any earlier agent stored under
        // type 2 is replaced.
        AzureSpeechServiceImpl().let { SpeechAgentFactory.agentsByType[it.getType()] = it }
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

    companion object {
        private const val TAG = "Notes.AzureApiInitializer"
    }
}
