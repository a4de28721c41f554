/*
 * Syncs the attachment files of synced paint notes with the cloud, downloading first and then
 * uploading. One pass sorts every attachment. A valid local file with no md5 and no url, on a note
 * that is not deleted, is queued for upload. Otherwise an attachment with a url but no md5 is
 * queued for download. Each batch starts one transfer per attachment, and a CountDownLatch sized
 * to the batch blocks until every callback has counted down. After that, only the attachments the
 * callbacks collected are written back. Because of the latch waits, this must run off the main
 * thread.
 */
package com.oplus.cloudkit

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.isSync
import com.oplus.cloud.utils.MD5Utils
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import com.oplus.cloudkit.transformer.ContextHolder
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class PaintAttachmentSync(private val transformer: ContextHolder){

    @WorkerThread
    fun syncPaintAttachments() {
        val upload = mutableListOf<PaintAttachment>()
        val download = mutableListOf<PaintAttachment>()
        PaintNoteRepository.getAllPaintNoteWithAttachments().filter { it.isSync() }.forEach { paintNoteWithAttachment ->
            paintNoteWithAttachment.attachments?.forEach { attachment ->
                val path = attachment.absolutePath()
                val file = File(path)
                // A file counts as valid only when it exists, is a regular file and is not empty.
                if (file.length() > 0 && file.exists() && file.isFile) {
                    // 本地文件有效且尚未上传
                    if (attachment.md5.isNullOrEmpty() && attachment.url.isNullOrEmpty() && !paintNoteWithAttachment.paintNote.deleted) {
                        upload += attachment
                        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentTransformer", "Sync attachments upload: $attachment")
                        // This acts as a continue: an attachment queued for upload is never also
                        // checked for download.
                        return@forEach
                    }
                } else {
                    NoteLoggers.cloudKitLogger.log(Log.WARN, "PaintAttachmentTransformer",
                                             "Invalid file size, attachmentId=${attachment.id} note id=${paintNoteWithAttachment.paintNote.id}")
                }
                // 云端已有而本地未下载
                if (!attachment.md5.isNullOrEmpty() || TextUtils.isEmpty(attachment.url)) {
                    return@forEach
                }
                download += attachment
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentTransformer", "Sync attachments download: $attachment")
            }
        }


        if (download.isEmpty()) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentSyncManager", "No paint attachments need to download!")
        } else {
            val result = ArrayList<PaintAttachment>()
            // Each PaintDownloadCallback counts down exactly once, so await returns only after all
            // downloads have reported.
            val latch = CountDownLatch(download.size) // 锁
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentSyncManager", "Download list size: ${download.size}")
            download.forEach {
                CloudKitSdkManager.transferFile2(
                    IoFileHolder(
                        CloudIOFile.createDownloadFile(
                            null,
                            "note",
                            "paint_note_item_info",
                            null,
                            it.url?.removePrefix("/"), // 下载地址（URL）
                            it.absolutePath() // 本地路径
                        )
                    ),
                    PaintDownloadCallback(
                        attachment = it, // 附件内容
                        result,
                        latch = latch
                    )
                )
            }
            // 将下载完成的附件更新
            latch.await()
            // Only successful downloads are in result, but the download time is updated for every
            // note that had an attachment in the download list.
            PaintNoteRepository.updateAttachments(result)
            AppDatabase.getInstance().paintNoteDao().updateFileDownloadTime(
                download.map { it.paintNoteId }.distinct().toMutableList(),  // 从这些附件中提取出对应的绘画笔记ID，并去除重复的ID
                System.currentTimeMillis() // 更新的时间戳
            )
        }
        if (upload.isEmpty()) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentSyncManager", "No paint attachments need to upload!")
        } else {
            // Shared by all upload callbacks, so it holds the error from the last callback that
            // failed.
            val resultRef = Ref.ObjectRef<CloudErrorHolder?>()
            val result = ArrayList<PaintAttachment>()
            // 等待所有上传回调的锁
            val latch = CountDownLatch(upload.size)
            upload.forEach {
                // 构造上传文件
                val path = it.absolutePath()
                val file = File(path)
                val uri = Uri.fromFile(file).toString()
                // The MD5 is computed from the local file before upload and passed along with its
                // file URI.
                val md5 = MD5Utils.getMD5(file)
                val toFile = CloudIOFile.createUploadFile(
                    "note",
                    "paint_note_item_info",
                    uri,
                    md5
                )
                toFile.filePath = path
                CloudKitSdkManager.transferFile2(
                    IoFileHolder(toFile),
                    PaintUploadCallback(
                        attachment = it,
                        result,
                        errorRef = resultRef,
                        latch = latch
                    )
                )
            }

            // 等待上传完成
            latch.await()
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentSyncManager", "Upload finish error: ${resultRef.element}")
            // 9530：云空间不足
            if (resultRef.element?.error?.subServerErrorCode == 9530) {
                SyncManager.sendSyncResult(CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_SPACE_NOT_ENOUGH, resultRef.element)
            }else if (resultRef.element != null) {
                SyncManager.sendSyncResult(CloudKitSyncStatus.SYNC_CODE_FINISHED_ATTACHMENT_UPLOAD_FAILED, resultRef.element)
            }
            // Successful uploads are saved even when another upload in the same batch failed.
            PaintNoteRepository.updateAttachments(result)
        }
    }


}
