package com.oplus.note.speech.azure.api.manager.record

/**
 * @Desc: 录音基础类
 */
public abstract class RecordAudioBase {
    /**
     * 录音回调接口
     */
    public interface RecordListener {
        /**
         * 录音数据回调
         *
         * @param length 数据长度
         * @param buffer 数据
         * @param volume 音量大小
         */
        public fun onData(length: Int, buffer: ByteArray, volume: Int)
    }

    /**
     * Null means recorded data is dropped; BaseRecordAudio logs instead of delivering.
     */
    public var listener: RecordListener? = null
}
