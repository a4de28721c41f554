package com.oplus.note.speech.azure.api.manager.socket

/**
 * @Desc: asr参数封装
 */
public data class AsrBase @JvmOverloads constructor (
    var asr: String? = null,
    var connectNum: String? = null,
    var eof: Int? = null
)
