/*
 * Wraps an OkHttp response body so each read reports the running byte count and total length to an
 * optional transfer listener. Content type and length come straight from the wrapped body. The
 * counting source is built on the first source() call and cached, so later calls share one
 * counter.
 */
package com.nearme.note.skin.protocol

import applog.LogHolder
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ResponseProgressBody : ResponseBody {

    val mResponseBody: ResponseBody
    val mListener: IHttpTransferListener<*>?
    private var mBufferedSource: BufferedSource? = null


    constructor(
        mResponseBody: ResponseBody,
        mListener: IHttpTransferListener<*>?
    ) {

        this.mResponseBody = mResponseBody
        this.mListener = mListener
    }

    /**
     * Only the cached wrapper source is closed, if one was created; errors are logged, not thrown.
     */
    override fun close() {
        try {
            mBufferedSource?.close()
        } catch (e: Exception) {
            LogHolder.secondary.w("ResponseProgressBody close", e.message)
        }
    }

    override fun contentLength(): Long {
        return mResponseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return mResponseBody.contentType()
    }

    override fun source(): BufferedSource {
        if (mBufferedSource == null) {
            mBufferedSource = source(mResponseBody.source()).buffer()
        }
        // This is never null here, since it was set just above when missing.
        return mBufferedSource!!
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalRead: Long = 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A read of -1 marks end of stream and adds zero, so the last callback repeats the
                // final total; the length may be -1 when unknown.
                totalRead += if (bytesRead != -1L) bytesRead else 0
                mListener?.onProgress(totalRead, mResponseBody.contentLength())
                return bytesRead
            }
        }
    }
}
