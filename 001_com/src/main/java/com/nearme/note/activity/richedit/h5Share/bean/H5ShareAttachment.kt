/*
 * Wraps a note's attachment and, when built, splits its file size into byte ranges keyed by
 * 1-based page number; the other properties read the attachment again on each access.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import android.text.TextUtils
import com.nearme.note.MyApplication
import com.oplus.note.repo.note.entity.Attachment
import java.io.File
import kotlin.math.max

data class H5ShareAttachment(
    var noteId: String,
    var attachment: Attachment,
) {
    companion object {
        /**
         * 5*1024*1024*2 = 10,485,760 bytes; a trailing remainder of up to half this is merged into
         * the last range.
         */
        const val ATTACH_SEGMENT_LEN: Long = 5 * 1024 * 1024 * 2
    }

    var totalSegments: Int = 0 // 总分段数
    var segmentInfoMap = mapOf<Int, SegmentInfo>()

    init {
        // Takes the first space-separated token of fileSize; a non-numeric token, or an empty
        // path, gives 0 and so no segments.
        val fileSizeBytes = fileSize.split(" ").first().toLongOrNull() ?: 0L

        // This must run before the map is built, since calculateSegmentInfo compares against
        // totalSegments.
        totalSegments = calculateTotalPageSize(fileSizeBytes)
        segmentInfoMap = (1..totalSegments).associateWith { pageNumber ->
            calculateSegmentInfo(pageNumber, fileSizeBytes, ATTACH_SEGMENT_LEN)
        }
    }

    private fun calculateSegmentInfo(pageNumber: Int, fileSizeBytes: Long, attachSegmentLen: Long): SegmentInfo {
        val startByte = (pageNumber - 1) * attachSegmentLen
        // The last page always ends at the file size, so it absorbs a merged remainder: 23 MiB
        // gives ranges 0–10 MiB and 10–23 MiB.
        val endByte = if (pageNumber == totalSegments) {
            fileSizeBytes
        } else {
            minOf(pageNumber * attachSegmentLen, fileSizeBytes)
        }
        return SegmentInfo(
            pageNumber,
            startByte,
            endByte,
            endByte - startByte
        )
    }

    // 计算总分段数
    private fun calculateTotalPageSize(fileSizeBytes: Long): Int {
        val segments = (fileSizeBytes / ATTACH_SEGMENT_LEN).toInt()
        val remainder = fileSizeBytes % ATTACH_SEGMENT_LEN
        // For 27 MiB, 2 full ranges plus a 7 MiB remainder over 5 MiB gives 3; for 3 MiB, max(1,
        // 0) gives 1; exact multiples add nothing.
        return when {
            remainder > 5 * 1024 * 1024 -> segments + 1
            remainder > 0 -> max(1, segments)
            else -> segments
        }
    }

    val path: String
        get() = attachment.absolutePath(MyApplication.appContext)

    private fun hasPath(): Boolean {
        return !TextUtils.isEmpty(path)
    }

    val type: Int
        get() = attachment.type

    val fileName: String?
        get() = if (hasPath()) File(path).name else null

    val attachmentId: String
        get() = attachment.attachmentId

    val fileSize: String
        get() = if (hasPath()) attachment.getFileSize(MyApplication.appContext).toString() else "0"

    val relatedId: String?
        get() = attachment.subAttachment?.associateAttachmentId

    val url: String?
        get() = attachment.url
}
