/*
 * Generic response envelope holding a status code, message, trace id and payload. isOk holds only
 * for code 200.
 */
package com.oplus.note.downloader.protocol

import androidx.annotation.Keep

@Keep
data class ResponseObject<T>(
    val code: Int,
    val msg: String = "",
    val traceId: String,
    val data: T
) {
    companion object {
        private const val CODE_OK = 200
    }

    fun isOk(): Boolean = (code == CODE_OK)
}
