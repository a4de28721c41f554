/*
 * Contract for a speech-recognition backend that SpeechAgentFactory stores by its getType value
 * and uses for connection and enabled checks. Results go to the SpeechListener passed to
 * startRecognition, and audio can go through the optional AudioStreamWriter.
 */
package com.oplus.note.asr

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.AudioStreamWriter
import com.oplus.note.scenecard.todo.TodoListActivity

interface SpeechAgent {
    fun getType(): Int
    fun initialize(context: Context)
    fun startRecognition(
        context: Context,
        scope: LifecycleCoroutineScope?,
        listener: SpeechListener?,
        tag: String?,
        path: String?,
        activityName: String?,
        audioStreamWriter: AudioStreamWriter?
    )

    fun stop(context: Context)
    fun isAvailable(context: Context): Boolean
    fun isEnabled(context: Context): Boolean
    fun release(context: Context)
    fun isConnected(): Boolean
    suspend fun speakTodoList(activity: TodoListActivity): String?
}
