package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * 分片上传参数
 */
data class UploadSegmentParams(
    val partUrl: String,               // 分片签名URL
    val segmentNumber: Int,            // 分片编号
    val eTag: String? = null,          // 分片校验码
    val uploadedBytes: AtomicLong,     // 总已上传字节数
    override val file: File,           // 文件对象
    override val fileId: String,       // 文件ID
    override val shareId: String,      // 笔记分享ID
    override val noteId: String,       // 笔记ID
    override val attachment: H5ShareAttachment,  // 附件信息
    override val uploadManager: UploadManager   // 上传管理器
) : BaseUploadParams(file, fileId, shareId, noteId, attachment, uploadManager)
