/*
 * Keeps a per-attachment record of which upload pages have received an eTag, held in a
 * CopyOnWriteArrayList and mirrored as a JSON list in a file under the app cache directory. The
 * single instance loads that file when it is created. addSegmentStatus records each finished page
 * and either fires the callback once every page has a non-blank eTag or persists the list.
 * getNotUploadedAttachmentSegmentList drops entries older than six days and turns the missing page
 * numbers into runs of consecutive pages for resuming, while the remove methods drop a whole entry
 * or one page and rewrite the file.
 */
package com.nearme.note.activity.richedit.h5Share

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachmentSegment
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 通过本地缓存记录每个附件分片是否上传成功
 * 若以分页分字节的形式上传文件,以标明哪一页在上传时出错
 * 下次上传时，可判定哪些分片已经上传成功，进行续传
 *
 * 默认根据上传时间,缓存各文件上传信息6天，超过6天则清空已上传分片记录,并返回空的未上传分片列表
 */
class AttachmentSegmentStatusCacheHelper private constructor() {
    companion object {
        private const val TAG = "AttachmentSegmentStatusCacheHelper"

        /** Whether a cached status belongs to the attachment with this id. */
        @JvmStatic
        fun isSameAttachment(attachId: String, status: AttachmentSegmentStatus): Boolean =
            status.attachment.attachmentId == attachId

        /** The removeIf predicate over a Kotlin test ([RichEditPredicateDispatcher] kind 1): the test's answer. */
        @JvmStatic
        fun testWith(status: Any?, test: (Any?) -> Boolean): Boolean = test(status)
        /**
         * Created eagerly with the companion, so the first access to the companion reads the cache
         * file from disk.
         */
        val instance = AttachmentSegmentStatusCacheHelper()
    }

    /**
     * One file holds the statuses of all attachments, and each save rewrites it whole.
     */
    private val cachePath = File(MyApplication.appContext.cacheDir, "attach_segment_status_cache.json")
    private var attachSegmentStatus = CopyOnWriteArrayList<AttachmentSegmentStatus>()

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below attachSegmentStatus or readCache would touch an unassigned list.
     */
    init {
        readCache()
    }

    /**
     * 若传入的attachId 对应的附件未上传分片,其结果为空
     */
    private fun getAttachmentSegmentList(attachId: String): List<Int> {
        // Only pages with a non-blank eTag count as uploaded. If there is no entry for attachId,
        // or it has no such page, the result is an empty list.
        return attachSegmentStatus.firstOrNull { isSameAttachment(attachId, it) }?.segmentList?.filter { it.eTag.isNotBlank() }?.map { it.pageNumber } ?: emptyList()
    }

    /**
     * 是否所有的分片都上传成功
     */
    private fun isAllSegmentsUploaded(attachId: String): Boolean{
        val status = attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == attachId} ?: return false
        // Pages are unique per entry because addSegmentStatus updates an existing page in place.
        // So a size equal to totalSegments means every page was recorded once, and each still
        // needs a non-blank eTag.
        return if (status.segmentList.size != status.totalSegments) false else status.segmentList.all { it.eTag.isNotBlank() }
    }

    private fun readCache() {
        if (cachePath.exists()) {
            val gson = Gson()
            // A TypeToken is needed because the generic List type is erased at runtime and Gson
            // could not otherwise build AttachmentSegmentStatus items.
            val type = object : TypeToken<List<AttachmentSegmentStatus>>() {}.type
            try {
                FileReader(cachePath).use { reader ->
                    val attachmentSegmentStatusList: List<AttachmentSegmentStatus>? = gson.fromJson(reader, type)
                    // The list is cleared before filling, so a file holding JSON null leaves an
                    // empty cache rather than stale entries.
                    attachSegmentStatus.clear()
                    if (attachmentSegmentStatusList != null) {
                        attachSegmentStatus.addAll(attachmentSegmentStatusList)
                    }
                }
            } catch (e: JsonSyntaxException) {
                // Only malformed JSON is swallowed here. Other errors from opening or reading the
                // file propagate out of the constructor.
                attachSegmentStatus.clear()
            }
        } else {
            attachSegmentStatus.clear()
        }
    }

    private fun saveCache() {
        val json = Gson().toJson(attachSegmentStatus)
        FileWriter(cachePath).use { writer ->
            writer.write(json)
        }
    }

    /**
     * 保存当前分片的上传状态
     */
    fun addSegmentStatus(segment: H5ShareAttachmentSegment, eTag: String, callback: AllSegmentsUploadedCallback) {
        val attachmentItem = attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == segment.attachId }
        if (attachmentItem != null) {
            val segmentStatus = attachmentItem.segmentList.firstOrNull { it.pageNumber == segment.pageNumber }
            if (segmentStatus == null) {
                // segmentList is a read-only List, so a new list is built and assigned instead of
                // appending in place.
                attachmentItem.segmentList = attachmentItem.segmentList + SegmentItemStatus(segment.pageNumber,eTag)
            } else {
                segmentStatus.eTag = eTag
            }
        } else{
            // uploadTime is set only when an entry is first created. Later pages do not refresh
            // it, so the six-day window counts from the first recorded page.
            attachSegmentStatus.add(
                AttachmentSegmentStatus(
                    segment.shareId, segment.fileId, System.currentTimeMillis(),
                    listOf(SegmentItemStatus(pageNumber = segment.pageNumber, eTag = eTag)), segment.noteId,segment.totalSegments, segment.attachment)
            )
        }
        if (isAllSegmentsUploaded(segment.attachId)) {
            val success = attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == segment.attachId}?.segmentList?.all { it.eTag.isNotBlank() } ?: false
            if (success) {
                callback.onSuccess(attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == segment.attachId })
            } else {
                callback.onFailure(attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == segment.attachId })
            }
        } else{
            // The file is written only on this branch. On completion the callback receives the
            // in-memory entry and the file keeps the previous state.
            saveCache()
        }
    }

    /**
     * 获取附件fileId
     */
    fun getAttachmentFileId(attachId: String): String? {
        return attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == attachId }?.fileId
    }

    /**
     * 获取未上传的分片,连续即为一组,例:[[1,2,3],[5,6,7,8]]
     */
    fun getNotUploadedAttachmentSegmentList(totalSegments: Int,attachId: String): List<IntArray> {
        val currentTimeMillis = System.currentTimeMillis()
        val uploadTime = attachSegmentStatus.firstOrNull { it.attachment.attachmentId == attachId }?.uploadTime
        // 518400000 ms is 6 × 24 × 3600 × 1000, so six days. The whole entry is removed, so the
        // next saved page starts a new entry with a fresh uploadTime and fileId.
        if (uploadTime != null && currentTimeMillis - uploadTime > 518400000L) { // 6天
            attachSegmentStatus.removeIf { it.attachment.attachmentId == attachId }
            saveCache()
        }
        val uploadedSegments = getAttachmentSegmentList(attachId)
        // An empty return covers three cases: no entry, an expired entry, or no page with an eTag.
        // The caller cannot tell these apart from the result alone.
        if (uploadedSegments.isEmpty()) return emptyList()

        val uploadedSegmentSet = uploadedSegments.toSet()
        // Pages are numbered from 1. For example, totalSegments 8 with only page 4 uploaded gives
        // 1,2,3,5,6,7,8.
        val notUploadedSegments = (1..totalSegments).filter { it !in uploadedSegmentSet }

        val result = mutableListOf<IntArray>()
        var current = mutableListOf<Int>()

        for (segment in notUploadedSegments) {
            // The input is ascending, so a gap starts a new run. The example above becomes
            // [[1,2,3],[5,6,7,8]].
            if (current.isEmpty() || segment == current.last() + 1) {
                current.add(segment)
            } else {
                result.add(current.toIntArray())
                current = mutableListOf(segment)
            }
        }

        // The last run has no following gap to flush it, so it is added here.
        if (current.isNotEmpty()) {
            result.add(current.toIntArray())
        }

        return result
    }

    /**
     * 整个附件所有分片都上传成功后，删除缓存
     */
    fun removeAttachmentSegmentCache(attachId: String) {
        attachSegmentStatus.removeIf { it.attachment.attachmentId == attachId }
        saveCache()
    }

    fun removePartSegment(attachId: String,pageNumber: Int) {
        attachSegmentStatus.firstOrNull{ it.attachment.attachmentId == attachId }?.let {
            val removedList = it.segmentList.filter { segment -> segment.pageNumber != pageNumber }
            // The file is rewritten only when the page was actually present.
            if (removedList.size != it.segmentList.size) {
                it.segmentList = removedList
                saveCache()
            }
        }
    }

    /**
     * Gson serializes the fields of this class as the JSON shape of each cached entry.
     */
    data class AttachmentSegmentStatus( //每个附件的分片上传状态
        val shareId: String,
        val fileId: String, // 服务器返回的fileId
        val uploadTime: Long, // 上传时间
        var segmentList: List<SegmentItemStatus>,
        var noteId: String,
        var totalSegments: Int,
        var attachment: H5ShareAttachment
    )
    /***
     * 每个分片的上传状态
     */
    data class SegmentItemStatus(
        val pageNumber: Int, //页码-分片序号
        var eTag: String, // 服务器返回的eTag
    )
}
