package com.oplus.note.speech.azure.api.manager.socket

/**
 * @Desc: asr参数封装
 */
public data class Asr(
    var base: AsrBase
)
