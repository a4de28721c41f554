/*
 * Keeps a registry of speech agents keyed by type and answers availability questions from it.
 * Callers fill agentsByType, and getAgent(type) looks one up and stores it in currentAgent. The
 * connection and enabled checks instead use the first registered agent whose key is 1 or 2, and
 * they return false when there is none. When no such agent exists, isSupportGoogle reports whether
 * the platform SpeechRecognizer can be used.
 */
package com.oplus.note.asr

import android.content.Context
import android.speech.SpeechRecognizer
import com.oplus.note.logger.NoteLoggers

object SpeechAgentFactory {

    internal var currentAgent: SpeechAgent? = null

    /**
     * Filled by callers, since nothing here adds or removes entries.
     */
    val agentsByType: HashMap<Int, SpeechAgent> = HashMap()

    fun getAgent(type: Int): SpeechAgent? {
        // Overwrites currentAgent even on a miss, so an unknown type sets it to null.
        currentAgent = agentsByType[type]
        NoteLoggers.untitledLogger.debug(TAG, "agent is :$currentAgent")
        return currentAgent
    }

    private val agentOne: SpeechAgent?
        get() {
            // HashMap order is unspecified, so when keys 1 and 2 are both present either agent may
            // be returned.
            for (key in agentsByType.keys) {
                if (key == 1 || key == 2) {
                    val agent: SpeechAgent? = agentsByType[key]
                    return agent
                }
            }
            return null
        }

    fun isConnected(): Boolean {
        val agent = getAgent() ?: return false
        val hasConnect: Boolean = agent.isConnected()
        NoteLoggers.untitledLogger.debug(TAG, "hasConnect:$hasConnect")
        return hasConnect
    }

    fun hasAgentTypeTwo(): Boolean {
        for (key in agentsByType.keys) {
            if (key == 2) {
                NoteLoggers.untitledLogger.debug(TAG, "agents key:$key")
                return true
            }
        }
        return false
    }

    fun hasAgentTypeOne(): Boolean {
        for (key in agentsByType.keys) {
            if (key == 1) {
                NoteLoggers.untitledLogger.debug(TAG, "agents key:$key")
                return true
            }
        }
        return false
    }

    fun isEnabled(context: Context?): Boolean {
        val agent = getAgent()
        if (context == null || agent == null) {
            return false
        }
        val isEnable: Boolean = agent.isEnabled(context)
        NoteLoggers.untitledLogger.debug(TAG, "isEnable:$isEnable")
        return isEnable
    }

    /** Whether the device's own speech service (an agent of type 1 or 2) is registered. */
    fun useDefaultAgent(): Boolean = agentOne != null

    /** The share dialog's name for [useDefaultAgent]. */
    @JvmStatic
    fun hasAgent(): Boolean = useDefaultAgent()

    /** Whether the system's speech recognizer is there, used where the device has no own service. */
    fun isSupportGoogle(context: Context): Boolean = SpeechRecognizer.isRecognitionAvailable(context)

    /**
     * The no-argument form leaves currentAgent untouched, unlike getAgent(type).
     */
    private fun getAgent(): SpeechAgent? {
        return agentOne
    }

    private const val TAG = "SpeechServiceAgentFactory"
}
