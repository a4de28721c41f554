/*
 * Records 16 kHz mono 16-bit PCM from the microphone on an audio-priority thread and passes each
 * 1800-byte frame, with a volume estimate, to dataCallback. start raises isStartRecord. run checks
 * the permission, opens an AudioRecord and loops frames through the singleton RecorderCache until
 * stopRecord clears the flag. Every exit from the read stage clears the cache, resets both flags
 * and releases the recorder. The flag and the cache are shared by all instances.
 */
package com.oplus.note.speech.azure.api.manager.record

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import androidx.core.content.ContextCompat
import com.oplus.note.logger.NoteLoggers
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.abs
import kotlin.math.log10

/**
 * @Desc: 默认：
 * 每次读取1800个byte，启动录音线程
 * {Build source = MediaRecorder.AudioSource.MIC; mAudioChannel = AudioFormat.CHANNEL_IN_MONO; mAudioFormat =  AudioFormat.ENCODING_PCM_16BIT; mSampleRate = 16*1000}
 *
 * 录音线程，录音时，采用的是生产者，缓冲区，消费者 模型
 * 先将录音的数据，帧放入缓冲区
 * 消费者时，判断缓冲区数据是否为空，
 * 如果不为空，读取数据，如果为空，等待。
 * 为防止意外情况，录音线程在停止录音时，设置缓冲区剩余数据为空，避免线程阻塞
 */
@Suppress("UnsafeCallOnNullableType")
internal class RecordAudioThread(private val context: Context): Thread() {

    companion object {
        private const val TAG = "RecordAudioThread"

        @Volatile
        internal var isStartRecord: Boolean = false

        /**
         * Estimates loudness: it reads little-endian 16-bit samples, averages their squares and
         * returns 0.9 × 10 × log10 of that mean. Example: samples 100 and -100 give squares of
         * 10000 each, a mean of 10000 and a log10 of 4, so 40 scaled down to 36.
         */
        internal fun calcVolume(buffer: ByteArray): Int {
            return try {
                val data = ShortArray(buffer.size / 2)
                val bufferData = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
                bufferData.asShortBuffer().get(data)
                var v0 = 0L
                for (shortData in data) {
                    // Sum of squares is accumulated as a Long, which holds the total for any
                    // frame of this size.
                    v0 += shortData * shortData
                }
                // An empty buffer divides by zero here; the exception is caught below and 0 is
                // returned.
                val volume = abs(v0) / data.size
                // A zero mean, meaning pure silence, returns 0 instead of taking the log of zero.
                if (volume <= 0) { 0 } else {
                    ((10 * log10(volume.toDouble())) * 0.9F).toInt()
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "calcVolume e:${e.message}")
                0
            }
        }
    }

    private val audioSource: Int = MediaRecorder.AudioSource.MIC   //录音设备

    private val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO //录音通道

    private val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT     //录音格式

    private val sampleRate: Int = 16000  //采样率

    private var audioRecord: AudioRecord? = null

    private var bufferSize = 0

    private var totalLength : Long = 0

    var dataCallback: DataCallback? = null

    interface DataCallback {
        fun onData(read: Int, data: ByteArray, volume: Int)
    }

    /**
     * Gates the cache read in the loop; it is set only after the recorder is confirmed recording
     * and is cleared on every exit path.
     */
    @Volatile
    private var canFireData: Boolean = false

    init {
        val minBufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            channelConfig,
            audioFormat
        )
        bufferSize = minBufferSize * 10
        NoteLoggers.speechRecognizedLogger.debug(TAG, "mRecordBufferSize = $minBufferSize")
        // Multiplying makes the value smaller only when the minimum is negative, which is the
        // error value getMinBufferSize returns. The raw value is then kept, and the AudioRecord
        // constructor in run rejects it with an IllegalArgumentException that run catches.
        if (bufferSize < minBufferSize) {
            bufferSize = minBufferSize
        }
    }

    override fun start() {
        NoteLoggers.speechRecognizedLogger.debug(TAG, "start()")
        isStartRecord = true
        super.start()
    }

    fun stopRecord() {
        NoteLoggers.speechRecognizedLogger.debug(TAG, "stopRecord() ")
        isStartRecord = false
        // Dropping the callback stops delivery at once, even while the loop is still finishing its
        // current read.
        dataCallback = null
        // The loop ends at its next flag check, once the current blocking read returns.
        interrupt()
    }

    override fun run() {
        NoteLoggers.speechRecognizedLogger.debug(TAG, "run()->audioSource= ${this.hashCode()}")
        super.run()
        //设置为音频线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)
        try {
            NoteLoggers.speechRecognizedLogger.error(TAG, "run()->audioSOurce = $audioSource ,mAudioChannel= $channelConfig,mAudioFormat =$audioFormat")
            // Without RECORD_AUDIO, run returns here, before the second block, so that block's
            // cleanup does not run.
            val permissionCheck = ContextCompat.checkSelfPermission(this@RecordAudioThread.context, Manifest.permission.RECORD_AUDIO)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                NoteLoggers.speechRecognizedLogger.error(TAG, "please check Permissioin")
                return
            }
            audioRecord = AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize)
        } catch (e: IllegalArgumentException) {
            NoteLoggers.speechRecognizedLogger.error(TAG, "run()->e=${e}")
            isStartRecord = false
        }

        // 获取录音状态
        try {
            // A constructor failure leaves audioRecord null; returning here still runs the finally
            // block that resets state.
            val record = audioRecord ?: return
            NoteLoggers.speechRecognizedLogger.debug(TAG, "run()-->startRecording")
            record.startRecording()
            // 判断是否正在录音
            if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                // If the recorder did not enter the recording state, nothing is read and the
                // finally block releases it.
                NoteLoggers.speechRecognizedLogger.debug(TAG, "run() -> recordingState= ${record.recordingState}")
            } else {
                canFireData = true
                fetchAudioData2(record)
            }
        } catch (e: IllegalStateException) {
            NoteLoggers.speechRecognizedLogger.error(TAG, "run() -> startRecording e = $e")
            isStartRecord = false
            canFireData = false
        } finally {
            // Empties the shared cache so a later recording does not start with this one's
            // leftover frames.
            RecorderCache.RecorderCacheHolder.getInstance().clear()
            canFireData = false
            isStartRecord = false
            releaseAudioRecord2()
        }
    }

    private fun fetchAudioData2(audio: AudioRecord?) {
        // One array is reused for every read: 1800 bytes is 900 samples, about 56 ms at 16 kHz
        // mono. The callback gets this same array each time and the next read overwrites it, so a
        // receiver that keeps the data must copy it.
        val audioData = ByteArray(1800)
        try {
            totalLength = 0
            NoteLoggers.speechRecognizedLogger.debug(TAG, "fetchAudioData() -> mIsStartRecord = $isStartRecord，sCanFirData = $canFireData")
            while (isStartRecord && audio != null) {
                // length may be below 1800 or a negative error code; the callback gets it
                // unchanged while the whole array is still queued.
                val length = audio.read(audioData, 0, 1800)

                RecorderCache.RecorderCacheHolder.getInstance().cacheData(audioData)
                val cachedData = if (canFireData) {
                    RecorderCache.RecorderCacheHolder.getInstance().readCache()
                } else {
                    continue
                }
                if (cachedData == null || cachedData.isEmpty()) {
                    NoteLoggers.speechRecognizedLogger.debug(TAG, "fetchAudioData()->wait for fire data")
                } else {
                    // Adds the whole array, so totalLength grows by 1800 per frame whatever length
                    // was.
                    totalLength += cachedData.size
                    dataCallback?.onData(length, cachedData, calcVolume(cachedData))
                }
            }
        } catch (e: IOException) {
            isStartRecord = false
            canFireData = false
            NoteLoggers.speechRecognizedLogger.error(TAG,"fetchAudioData() ->$e")
        } finally {
            NoteLoggers.speechRecognizedLogger.debug(TAG, "fetchAudioDat->RecordAudio total length = $totalLength")
            isStartRecord = false
            canFireData = false
        }
    }

    private fun releaseAudioRecord2() {
        NoteLoggers.speechRecognizedLogger.debug(TAG, "releaseAudioRecord()")
        if (audioRecord == null) {
            NoteLoggers.speechRecognizedLogger.error(TAG, "releaseAudioRecord() -> mAudioRecord is null")
            return
        }
        audioRecord?.release()
        audioRecord = null
    }

    internal class RecorderCache {

        /**
         * Holds at most 100 entries; when full, offer drops the frame instead of blocking the
         * recording thread.
         */
        private val cache = LinkedBlockingQueue<ByteArray>(100)

        companion object {
            private const val TAG = "RecorderCache"

            private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RecorderCache() }
        }

        internal object RecorderCacheHolder {
            fun getInstance() : RecorderCache {
                return instance
            }
        }

        fun clear() {
            NoteLoggers.speechRecognizedLogger.debug(TAG, "RecorderCache clear")
            cache.clear()
        }

        fun readCache(): ByteArray? {
            return try {
                // poll returns null at once on an empty queue rather than waiting.
                cache.poll()
            } catch (e: IOException) {
                NoteLoggers.speechRecognizedLogger.debug(TAG, "firstCacheRecord read data. e = $e")
                null
            }
        }

        fun cacheData(audioData: ByteArray) {
            cache.offer(audioData)
            NoteLoggers.speechRecognizedLogger.debug(TAG, "firstCacheRecord put cache data.= ${cache.size}")
        }
    }
}
