/*
 * Writes and rewrites the 44-byte header of a wav file recorded as 16 kHz mono 16-bit PCM.
 * generateHeaderWithoutData puts a header claiming zero audio bytes at the start of a new file.
 * updateHeaderWithData later measures the file and rewrites the same header with the real sizes.
 * Both derive the channel count and byte rate from the constants and leave the byte layout to
 * updateWaveFileHeader, which seeks to offset 0 so the audio that follows stays in place.
 */
package com.nearme.note.util

import android.media.AudioFormat
import android.media.AudioRecord
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 *Description for wav格式音频文件头生成 辅助类
 */
object AudioHeaderHelper {
    private const val TAG = "AudioHeaderHelper"
    private const val AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO
    private const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT
    private const val AUDIO_SAMPLE_RATE = 16000
    /**
     * Size of the header in bytes, subtracted from the file length to get the audio data size.
     */
    private const val AUDIO_OFFSET_CHANNELS = 44L

    private fun updateWaveFileHeader(
        out: RandomAccessFile,
        totalAudioLen: Long,
        totalDataLen: Long,
        longSampleRate: Long,
        channel: Int,
        byteRate: Long
    ) {
        // Each multi-byte field is split into its bytes from low to high by shifting and masking,
        // which gives the little-endian order wav uses. After the fmt tag come the chunk size 16,
        // format 1 for PCM, the channel count, the rate fields, the block align and 16 bits per
        // sample.
        val header = byteArrayOf(
            'R'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), 'F'.code.toByte(), // RIFF
            (totalDataLen and 0xff).toByte(),
            ((totalDataLen shr 8) and 0xff).toByte(),
            ((totalDataLen shr 16) and 0xff).toByte(),
            ((totalDataLen shr 24) and 0xff).toByte(),
            'W'.code.toByte(),
            'A'.code.toByte(),
            'V'.code.toByte(),
            'E'.code.toByte(),
            'f'.code.toByte(),
            'm'.code.toByte(),
            't'.code.toByte(),
            ' '.code.toByte(),
            16, 0, 0, 0,
            1, 0, channel.toByte(), 0,
            (longSampleRate and 0xff).toByte(),
            ((longSampleRate shr 8) and 0xff).toByte(),
            ((longSampleRate shr 16) and 0xff).toByte(),
            ((longSampleRate shr 24) and 0xff).toByte(), // samplerate
            (byteRate and 0xff).toByte(),
            ((byteRate shr 8) and 0xff).toByte(),
            ((byteRate shr 16) and 0xff).toByte(),
            ((byteRate shr 24) and 0xff).toByte(), // sampleRate * channels * (16 >> 3)
            (channel * 2).toByte(), 0, 16, 0, // block align
            'd'.code.toByte(), 'a'.code.toByte(), 't'.code.toByte(), 'a'.code.toByte(),
            (totalAudioLen and 0xff).toByte(),
            ((totalAudioLen shr 8) and 0xff).toByte(),
            ((totalAudioLen shr 16) and 0xff).toByte(),
            ((totalAudioLen shr 24) and 0xff).toByte() // data size
        )
        out.seek(0)
        out.write(header, 0, 44)
    }

    fun generateHeaderWithoutData(filePath: String) {
        val channels = if (AUDIO_CHANNEL == AudioFormat.CHANNEL_IN_MONO) 1 else 2
        // 16 bits times 16000 samples times 1 channel, divided by 8, gives 32000 bytes per second.
        val byteRate = (16 * AUDIO_SAMPLE_RATE * channels / 8).toLong()
        try {
            val rf = RandomAccessFile(filePath, "rw")
            updateWaveFileHeader(
                rf,
                0, 36,
                AUDIO_SAMPLE_RATE.toLong(),
                channels, byteRate
            )
            rf.close()
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "generateHeaderWithoutData e:" + e.message
            )
        }
    }

    fun updateHeaderWithData(filePath: String) {
        val channels = if (AUDIO_CHANNEL == AudioFormat.CHANNEL_IN_MONO) 1 else 2
        val byteRate = (16 * AUDIO_SAMPLE_RATE * channels / 8).toLong()
        val audioData =
            ByteArray(
                AudioRecord.getMinBufferSize(
                    AUDIO_SAMPLE_RATE,
                    AUDIO_CHANNEL,
                    AUDIO_ENCODING
                )
            )
        try {
            val inputStream = FileInputStream(filePath)
            val rf = RandomAccessFile(filePath, "rw")
            // Example: a file of 32044 bytes gives 32000 audio bytes, which is one second at 32000
            // bytes per second, and a RIFF size of 32036.
            val totalAudioLen = inputStream.channel.size() - AUDIO_OFFSET_CHANNELS
            val totalDataLen = totalAudioLen + 36
            updateWaveFileHeader(
                rf, totalAudioLen, totalDataLen,
                AUDIO_SAMPLE_RATE.toLong(),
                channels, byteRate
            )
            inputStream.close()
            rf.close()
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "generateHeaderWithoutData e:" + e.message
            )
        }
    }
}
