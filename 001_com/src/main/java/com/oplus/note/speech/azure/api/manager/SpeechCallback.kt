package com.oplus.note.speech.azure.api.manager

/**
 * @Desc: SDK 识别回调接口
 */
public interface SpeechCallback {
    /**
     * 识别开始
     */
    public fun onStart()

    /**
     * 识别结果
     * @param result 识别结果
     * @param isFinal 是否为最终结果
     */
    public fun onResult(result: String?, isFinal: Boolean)

    /**
     * 识别错误
     */
    public fun onError(error: String?)

    /**
     * 识别结束
     */
    public fun onFinish()
}
