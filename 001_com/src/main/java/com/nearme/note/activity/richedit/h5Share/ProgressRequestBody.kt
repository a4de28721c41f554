/*
 * The class is an OkHttp request body that streams one segment of a file, starting at
 * segmentInfo.start and running for segmentInfo.size bytes. After each chunk it adds the bytes to
 * an AtomicLong shared by the segments and notifies UploadManager, which drives progress
 * reporting.
 */
package com.nearme.note.activity.richedit.h5Share

import com.nearme.note.activity.richedit.h5Share.bean.SegmentInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicLong

class ProgressRequestBody(
    private val file: File,
    private val segmentInfo: SegmentInfo,
    private val uploadedBytes: AtomicLong,
    private val uploadManager: UploadManager
) : RequestBody() {

    override fun contentLength(): Long = segmentInfo.size

    override fun contentType() = "application/octet-stream".toMediaType()

    override fun writeTo(sink: BufferedSink) {
        val raf = RandomAccessFile(file, "r").apply {
            seek(segmentInfo.start)
        }
        val buffer = ByteArray(4096)
        var totalWritten = 0L

        try {
            while (totalWritten < segmentInfo.size) {
                // Reads are capped at the buffer size and the bytes left; for example, a
                // 10000-byte segment is read as 4096, 4096 and then 1808 bytes.
                val bytesToRead = minOf(buffer.size.toLong(), segmentInfo.size - totalWritten).toInt()
                val bytesRead = raf.read(buffer, 0, bytesToRead)
                // If the file ends early, the loop stops and fewer bytes than contentLength are
                // written.
                if (bytesRead == -1) break

                sink.write(buffer, 0, bytesRead)
                totalWritten += bytesRead
                uploadedBytes.getAndAdd(bytesRead.toLong()) // 原子自增
                uploadManager.addUploadedSize(uploadedBytes)
            }
        } catch (e: IOException) {
            // The original exception is kept as the cause of the new one.
            throw IOException("Failed to read file", e)
        } finally {
            // The file is closed on every path, including when the read or write fails.
            raf.close()
        }
    }
}
