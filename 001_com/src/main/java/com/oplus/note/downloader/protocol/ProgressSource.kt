/*
 * Counts the bytes that flow out of the wrapped source and passes the running total and the full
 * content length to the body's listener. Reports are throttled so that one fires only once more
 * than a fiftieth of the length has arrived since the last report.
 */
package com.oplus.note.downloader.protocol

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource

class ProgressSource(
    private val progressBody: ProgressResponseBody,
    source: BufferedSource
) : ForwardingSource(source) {
    private var totalBytesRead = 0L
    private var lastReportedBytes = 0L
    // Progress is reported after every 1/50 of the content length
    private val notifyThreshold = progressBody.mResponseBody.contentLength().div(50)

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount)
        totalBytesRead += if (bytesRead != -1L) bytesRead else 0
        // With a length of 5000 the threshold is 100, so a report fires once 101 new bytes have
        // been read. An unknown length of -1 gives a threshold of 0, so every read that adds bytes
        // reports.
        if (totalBytesRead - lastReportedBytes > notifyThreshold) {
            lastReportedBytes = totalBytesRead
            progressBody.progressListener?.onProgress(
                totalBytesRead,
                progressBody.mResponseBody.contentLength()
            )
        }
        return bytesRead
    }
}
