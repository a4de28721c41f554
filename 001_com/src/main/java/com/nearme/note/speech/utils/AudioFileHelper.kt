/*
 * Reads the 44-byte WAV header of a file and takes the channel count, sample rate, bits per sample
 * and data length from it. From those values it works out a duration in milliseconds.
 * getAudioByAttachment runs on the IO dispatcher and calls getAudioByFilePath, which hands the
 * header bytes to parseWavInfoFromBytes. It then sets the broken flag from isAudioFileBroken. A
 * missing file or an IO error gives null, not an exception.
 */
package com.nearme.note.speech.utils

import android.util.Log

import com.oplus.note.logger.NoteLoggers

import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Audio File Helper
 */
object AudioFileHelper {

    private const val TAG = "AudioFileHelper"

    // 语音识别最大支持识别数据 -> 5 分钟
    private const val MAX_RECOGNIZED_TIME = 1000L * 60 * 5

    /**
     * 通过音频路径获取音频信息
     *
     * @param filePath 音频路径
     */
    suspend fun getAudioByAttachment(filePath: String): Audio? = withContext(Dispatchers.IO) {
        val audio = getAudioByFilePath(filePath)
        if (audio != null) {
            // This overwrites the flag that parsing set, so the final value comes from the
            // existence and size check.
            val audioIsBroken = isAudioFileBroken(audio, filePath)
            audio.broken = audioIsBroken
        }
        return@withContext audio
    }

    /**
     * 根据音频路径解析出音频的信息
     */
    fun getAudioByFilePath(filePath: String): Audio? {
        val fisAudio = AudioFileUtil.isFileExist(filePath)
        if (!fisAudio) {
            return null
        }
        var randomReader: RandomAccessFile? = null
        try {
            // Opened in read-write mode though only the header is read; the finally block closes
            // it on every path.
            randomReader = RandomAccessFile(filePath, "rw")
            randomReader.seek(0)
            // 音频头部
            val sizeByte = ByteArray(44)
            // A file shorter than 44 bytes fills only part of the array and the rest stays zero.
            randomReader.read(sizeByte)

            return parseWavInfoFromBytes(sizeByte)
        } catch (e: FileNotFoundException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "FileNotFoundException e:${e.message}")
        } catch (e1: IOException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "IOException e:${e1.message}")
        } finally {
            try {
                randomReader?.close()
            } catch (e2: IOException) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "finally IOException e:${e2.message}")
            }
        }
        // Reached only after a caught exception, so an unreadable file gives null.
        return null
    }

    /**
     * Get total time（millisecond）
     *
     * @param size - Content length （Byte）
     * @param rate - Sample rate
     * @param bits - Bit per sample
     * @param channels - Number of sound channels
     * @return Total time（millisecond）
     */
    fun getDuration(
        size: Long,
        rate: Long,
        bits: Int,
        channels: Int
    ): Long {
        // (8 * size / 1000) / (rate * bits * channels / 1000) -> s
        return size * 8 * 1000 / (rate * bits * channels)
    }

    /**
     * True for a null audio, a blank path or a missing file. For a path ending in .wav in any
     * case, it is also true when the file size minus the 44-byte header differs from the header's
     * data length: a 960044-byte file declaring 960000 passes. Other existing files are never
     * marked broken.
     */
    fun isAudioFileBroken(audio: Audio?, filePath: String?): Boolean {
        if (audio == null) {
            return true
        }
        if (filePath.isNullOrBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAudioFileBroken filePath invalidate")
            return true
        }

        val exit = AudioFileUtil.isFileExist(filePath)
        if (!exit) {
            return true
        }
        val size = AudioFileUtil.getFileSize(filePath)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAudioFileBroken size is $size")

        val currentAudioType = filePath.lowercase(Locale.getDefault()).endsWith(".wav")
        if (currentAudioType && size - 44 != audio.size) {
            return true
        }

        // 必要的复杂校验，检测是否存在但是大小不一致的文件
        return false
    }

    /**
     * 从音频头部byte数组解析播放时长、文件大小等信息
     *
     * @param sizeByte 音频头部byte数组
     */
    fun parseWavInfoFromBytes(sizeByte: ByteArray): Audio? {
        var sizeByte = sizeByte
        sizeByte = sizeByte.copyOf()

        if (sizeByte.size < 44) {
            return null
        }

        // Channel count and bits per sample come from one byte each, at offsets 22 and 34, which
        // is the low byte of their two-byte fields.
        var sum = 0L
        var base: Long

        //获取通道
        val channelNum = abs(sizeByte[22].toInt() and 0xFF)
        //----------------获取声音资源位数----------------
        val bitPerSample = abs(sizeByte[34].toInt() and 0xFF)

        sum = 0L
        for (index in 24..27) {
            // Little-endian 32-bit read: each byte is masked to 0..255 and shifted 8 bits per
            // position, so bytes 0x80, 0x3E, 0x00, 0x00 give 0x3E80 = 16000 Hz.
            base = (sizeByte[index].toLong() and 0xFFL) shl (index - 24) * 8
            if (base < 0) {
                base = abs(base)
            }
            sum += base
        }
        //----------------获取数据传输率----------------
        val sampleRate = sum
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "rate from file: $sampleRate")
        //----------------获取内容长度(Byte)----------------
        sum = 0L
        for (index in 40..43) {
            // Same decoding for the data length in bytes at offsets 40 to 43.
            base = (sizeByte[index].toLong() and 0xFFL) shl (index - 40) * 8
            if (base < 0) {
                base = abs(base)
            }
            sum += base
        }
        val fileLength = sum
        // 数据出现异常，直接是不可用的音频
        if (bitPerSample <= 0 || channelNum <= 0 || sampleRate <= 0 || fileLength <= 0) {
            // All four values are non-negative, so this catches zeros: the parsed values are kept,
            // duration is 0 and broken is set, and getDuration never divides by zero.
            return Audio(0,
                fileLength,
                channelNum,
                bitPerSample,
                sampleRate,
                true)
        }
        // Here duration = size * 8 * 1000 / (rate * bits * channels), truncated; 960000 bytes at
        // 16000 Hz, 16 bits, 1 channel gives 7680000000 / 256000 = 30000 ms.
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "size from file: $fileLength")
        // 计算时长
        val duration = getDuration(fileLength,
            sampleRate,
            bitPerSample,
            channelNum)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "duration from file: $duration")

        return Audio(duration,
            fileLength,
            channelNum,
            bitPerSample,
            sampleRate,
            false)
    }
}
