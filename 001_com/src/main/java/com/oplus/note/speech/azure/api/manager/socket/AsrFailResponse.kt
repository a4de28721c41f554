package com.oplus.note.speech.azure.api.manager.socket

/**
 * @Desc: 语音识别失败响应结构
 */
public data class AsrFailResponse(
    val code: String? = null,
    val message: String? = null
)
