/*
 * A data holder that wraps a single Asr parameter object.
 */
package com.oplus.note.speech.azure.api.manager.socket

public data class AsrData(
    var asr: Asr
)
