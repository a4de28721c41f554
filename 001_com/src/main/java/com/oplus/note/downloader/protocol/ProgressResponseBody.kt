/*
 * Wraps an OkHttp response body so that reading it reports download progress. Content type and
 * length pass straight through. source() builds one buffered ProgressSource on its first call and
 * reuses it after that. close() closes only that buffered source and logs any failure instead of
 * throwing.
 */
package com.oplus.note.downloader.protocol

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

class ProgressResponseBody(
    val mResponseBody: ResponseBody,
    val progressListener: RequestCallback<*>?
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return mResponseBody.contentType()
    }

    override fun contentLength(): Long {
        return mResponseBody.contentLength()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = ProgressSource(this, mResponseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    override fun close() {
        try {
            bufferedSource?.close()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error("ResponseProgressBody close", e.message)
        }
    }
}
