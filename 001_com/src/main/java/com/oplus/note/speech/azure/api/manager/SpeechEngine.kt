/*
 * Engine contract: init takes a Context and an optional audio path and reports success, setClient
 * attaches the Azure client, writeAudio feeds raw bytes and stop ends the engine.
 */
package com.oplus.note.speech.azure.api.manager

import android.content.Context
import com.oplus.note.speech.azure.api.AzureSpeechServiceClient

/**
 * @Desc: 语音识别引擎接口
 */
public interface SpeechEngine {

    /**
     * @hide
     * 初始化
     */
    public fun init(context: Context, audioPath: String?): Boolean

    public fun setClient(client: AzureSpeechServiceClient)

    /**
     * @hide
     * 写音频数据
     */
    public fun writeAudio(data: ByteArray)

    /**
     * @hide
     * 引擎停止
     */
    public fun stop()
}
