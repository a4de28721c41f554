/*
 * Wraps a RecordAudioThread for callers. dataCallback forwards each recorded frame to the listener
 * inherited from RecordAudioBase, or logs when no listener is set. stopRecord2 stops the current
 * thread and drops the reference to it.
 */
package com.oplus.note.speech.azure.api.manager.record

import android.content.Context
import com.oplus.note.logger.NoteLoggers

/**
 * @Desc: 录音功能
 * 推荐使用Builder模式创建BaseRecordAudio，这里必须要传入Context，否则无法创建录音器。
 */
public class BaseRecordAudio(builder: Builder) : RecordAudioBase() {
    companion object {
        private const val TAG = "BaseRecordAudio"
    }

    internal var recordThread: RecordAudioThread? = null

    /**
     * Reading builder.context throws UninitializedPropertyAccessException if the Builder's
     * lateinit context was never set, so construction fails.
     */
    internal val context = builder.context

    internal val dataCallback: RecordAudioThread.DataCallback = object : RecordAudioThread.DataCallback {

        override fun onData(read: Int, data: ByteArray, volume: Int) {
            listener?.let {
                it.onData(read, data, volume)
            } ?: run {
                NoteLoggers.untitledLogger.debug(TAG, "fireData mRecordListener is null")
            }
        }
    }

    public fun stopRecord2() {
        NoteLoggers.speechRecognizedLogger.debug(TAG, "stopRecord()")
        // Locking on the class object serializes stops across all instances, and nulling the field
        // makes a repeated call do nothing.
        synchronized(BaseRecordAudio::class.java) {
            if (recordThread != null) {
                recordThread?.apply {
                    stopRecord()
                }
                recordThread = null
            }
        }
    }

    public class Builder {
        public lateinit var context: Context
    }
}
