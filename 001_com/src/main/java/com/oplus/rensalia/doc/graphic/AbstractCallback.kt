package com.oplus.rensalia.doc.graphic

/**
 * What a graphical abstract session reports: each streamed message, the last one, or an error.
 */
interface AbstractCallback {
    fun onMessage(jsonResult: String)

    fun onMessageFinished(jsonResult: String)

    fun onError(errCode: Int, errMsg: String?)
}
