/*
 * Collects recorded audio chunks in a 1 MiB heap buffer and adds them to a wav file, refreshing
 * the header after each flush. Callers go through start, then write for each chunk, then close.
 * start sets the target path, and the first write creates the file and its empty header. Each
 * write flushes the buffer whenever it passes 128 KiB, and close flushes the rest and resets the
 * flags so the next start begins a new cycle. The state flags are volatile and the start and stop
 * paths are synchronized, while write itself takes no lock.
 */
package com.nearme.note.util

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.nio.ByteBuffer

/**
 * Buffers recorded audio bytes and writes them into a wav file.
 */
class AudioStreamWriter(private val filePath: String? = null) {

    @Volatile
    private var mStartRecord: Boolean = false
    var mWavFilePath: String? = null

    private var mSampleRate: Int? = null
    private var mChannelCount: Int? = null
    private var mByteBuffer: ByteBuffer? = ByteBuffer.allocate(INITIAL_CAPACITY)

    @Volatile
    private var fileCreated = false

    /**
     * Runs once per recording cycle: fileCreated is set even when the path is null or creation
     * fails, and only innerStopRecord clears it. start must come before the first write, because
     * the path used here is set there.
     */
    private fun createNewFile() {
        if (fileCreated) {
            return
        }
        NoteLoggers.speechRecognizedLogger.log(
            Log.DEBUG, TAG,
            "createNewFile()"
        )
        mWavFilePath?.let {
            // A header is written only when createOrExistsFile reports the file as created or
            // existing.
            if (FileIOUtils.createOrExistsFile(File(it))) {
                AudioHeaderHelper.generateHeaderWithoutData(it)
            }
        }
        fileCreated = true
    }

    @Synchronized
    private fun innerStartRecord() {
        NoteLoggers.speechRecognizedLogger.log(
            Log.DEBUG, TAG, "innerStartRecord()"
        )
        mStartRecord = true
        mWavFilePath = filePath
        if (TextUtils.isEmpty(mWavFilePath)) {
            NoteLoggers.speechRecognizedLogger.error(TAG, "record path is null")
        }
    }

    @Synchronized
    private fun innerStopRecord() {
        NoteLoggers.speechRecognizedLogger.log(
            Log.DEBUG, TAG,
            "innerStopRecord()"
        )
        // Only a cycle that was both started and written to is flushed; otherwise the flags stay
        // as they are.
        if (mStartRecord && fileCreated) {
            mStartRecord = false
            fileCreated = false
            writeData()
        }
    }

    private fun writeData() {
        NoteLoggers.speechRecognizedLogger.log(
            Log.DEBUG, TAG,
            "writeData -> mWavFilePath $mWavFilePath"
        )
        if (mWavFilePath == null) {
            return
        }
        val noNullByteBuffer = mByteBuffer ?: return
        try {
            val temp = noNullByteBuffer.array()
            if (temp.isNotEmpty()) {
                // Only the bytes up to position are copied out, so the unused tail of the backing
                // array is never written.
                val remainSize = noNullByteBuffer.position()
                val bytes = ByteArray(remainSize)
                System.arraycopy(noNullByteBuffer.array(), 0, bytes, 0, noNullByteBuffer.position())
                mWavFilePath?.let {
                    val startTime = SystemClock.elapsedRealtime()
                    FileIOUtils.writeFileFromBytesByChannel(it, bytes, true, true)
                    AudioHeaderHelper.updateHeaderWithData(it)
                    val endTime = SystemClock.elapsedRealtime()
                    NoteLoggers.speechRecognizedLogger.log(
                        Log.DEBUG, TAG,
                        "writeData cost time(" + (endTime - startTime) + "), data size is " + remainSize
                    )
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.speechRecognizedLogger.error(TAG, "writeData -> " + e.message)
        }

        // The buffer is cleared even after a failed write, so that chunk is dropped and later puts
        // start at the beginning.
        noNullByteBuffer.clear()
    }

    fun close() {
        innerStopRecord()
    }

    fun start(channelCount: Int, sampleRateHz: Int) {
        mChannelCount = channelCount
        mSampleRate = sampleRateHz
        innerStartRecord()
    }

    fun write(bytes: ByteArray) {
        createNewFile()
        mByteBuffer?.let {
            if (mStartRecord) {
                it.put(bytes)
                // Flushing once more than 131072 bytes are held keeps the buffer far below its
                // 1048576-byte capacity.
                if (it.position() > 128 * 1024) {
                    NoteLoggers.speechRecognizedLogger.log(
                        Log.DEBUG, TAG,
                        "write() start"
                    )
                    writeData()
                    NoteLoggers.speechRecognizedLogger.log(
                        Log.DEBUG, TAG,
                        "write() end"
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "AudioStreamWriter"
        private const val DEFAULT_FILE_FORMAT = ".pcm"
        private const val WAV_FILE_FORMAT = ".wav"
        private const val FILE_NAME_CONNECTOR = "_"
        private const val DEFAULT_FILE_DIRECTORY = "audio"
        private const val AUDIO_FILE_SUFFIX = "audio"

        private const val INITIAL_CAPACITY = 1024 * 1024
    }
}
