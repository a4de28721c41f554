package com.oplus.rensalia.nlp.client

import android.content.Context
import com.oplus.aisubsystem.sdk.common.tasks.TaskExecutor
import com.oplus.aisubsystem.sdk.common.tasks.impl.TaskImpl
import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.note.AINoteRewriteMessenger
import com.oplus.rensalia.note.ClientTaskSupplier
import com.oplus.rensalia.note.NoteCallback
import com.oplus.rensalia.note.StartRewriteTask
import com.oplus.rensalia.note.StopRewriteTask

/**
 * Rewrites note text through the AI unit's note rewrite detector: a session starts, streams its
 * text to the [NoteCallback] through [messenger], and is stopped by its id.
 */
class AINoteRewriteClient(context: Context) :
    BaseFrameClient<FrameInputSlot, AiObject>(context, FrameDetector(context, DETECTOR_NAME), "AINoteRewriteClient") {

    var callback: NoteCallback? = null
        private set

    val messenger: IAIMessenger = AINoteRewriteMessenger(this)

    fun setNoteCallback(callback: NoteCallback?) {
        this.callback = callback
    }

    /** Starts a session in the background; the task succeeds with the session id. */
    fun startRewriteAsync(text: String, createType: NoteCreateType, extend: Map<String, Any>): TaskImpl {
        return TaskExecutor.submit(StartRewriteTask(this, text, createType, extend))
    }

    /** Stops the session of [sessionId] in the background; the task succeeds with the result code. */
    fun stopRewrite(sessionId: String?): TaskImpl {
        return TaskExecutor.submit(StopRewriteTask(this, sessionId.orEmpty()))
    }

    /** Destroys the client in the background, after the work submitted before. */
    fun release() {
        TaskExecutor.submit(ClientTaskSupplier(this, 0))
    }

    fun destroy() {
        callback = null
        stop()
    }

    /**
     * Each constant holds a distinct string ending in _note; the order of declaration changes only
     * ordinal.
     */
    enum class NoteCreateType(val value: String) {
        SMOOTH("smooth_note"),
        POLISH("polish_note"),
        TYPED("typed_note"),
        CONTINUE("continue_note"),
        FORMAL("formal_note"),
        ANGLICIZE("anglicize_note"),
        EXPAND("expand_note"),
        CONTRACTION("contraction_note"),

    }

    companion object {
        private const val DETECTOR_NAME = "ai_note_rewrite"
    }
}
