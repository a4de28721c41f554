/*
 * Sorts the attachments of synced rich notes into upload, download and non-file groups. It then
 * runs the downloads and uploads to completion on the calling thread and writes the results back
 * to the database. Downloads and uploads each block on a CountDownLatch sized to their own list,
 * so the thread only moves on once every queued item has counted down once. Downloads finish first
 * and stamp the notes' file-download time. Uploads follow, and any recorded error is reported
 * through SyncManager. Non-file attachments are marked last, and the search index is notified
 * after downloads and again at the end.
 */
package com.oplus.cloudkit

import android.net.Uri
import android.util.Log
import androidx.annotation.WorkerThread
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.isSync
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.agent.note.mkdirsAndGetParent
import com.oplus.cloud.utils.MD5Utils
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import com.oplus.cloudkit.transformer.ApplicationHolder
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Holds only the transformer, whose application context resolves attachment paths during
 * classification and upload and is handed to the download wrapper.
 */
class CloudKitAttachmentSync(val transformer: ApplicationHolder) {

    /**
     * Must run off the main thread: it waits on a latch for downloads and again for uploads, and
     * does database work throughout.
     */
    @WorkerThread
    fun syncAttachments() {
        // Loads every rich note together with its attachments; only notes whose isSync is true
        // take part in the loops below.
        val notesRemain = AppDatabase.getInstance().richNoteDao().getAllRichNoteWithAttachments()
        val notesToUpDown = notesRemain.filter { it.isSync }
        val attachmentUpload = arrayListOf<Attachment>()
        val attachmentDownload = arrayListOf<Attachment>()
        val attachmentNonFile = arrayListOf<Attachment>()
        val context = transformer.application
        // Attachment types listed here are treated as backed by a local file and may be uploaded
        // or downloaded; the first loop ignores any other type.
        val fileAttachmentTypeList = listOf(0, 1, 2, 4, 3, 5, 6, 9, 10, 11, 12, 13, 14, 16, 18, 19, 21, 22)

        notesToUpDown.forEach {
            // Unless private notes are configured to sync, notes in the encrypted folder are
            // skipped entirely; the second loop repeats this check so their attachments are not
            // marked as non-file either.
            if (!ConfigUtils.isNeedToSyncPrivateNote() && it.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED) {
                return@forEach
            }
            it.attachments?.forEach { attachment ->
                if (attachment.type in fileAttachmentTypeList) {
                    val file = File(attachment.absolutePath(context))
                    //本地文件有效且存在
                    if (file.length() > 0 && file.exists() && file.isFile) {
                        // With a non-empty local file, three cases apply. An attachment with
                        // neither MD5 nor URL on a note that is not deleted is queued for upload.
                        // An empty MD5 with a URL is queued for download. Anything else, such as
                        // an attachment that already has an MD5, is only logged.
                        if (attachment.md5.isNullOrEmpty() && attachment.url.isNullOrEmpty() && !it.richNote.deleted) { // 无MD5和URL，需要上传
                            attachmentUpload.add(attachment)
                            NoteLoggers.cloudKitLogger.log(
                                Log.DEBUG,
                                "AttachmentTransformer",
                                "sync attachments upload: $attachment"
                            )
                        } else if (attachment.md5.isNullOrEmpty() && !attachment.url.isNullOrEmpty()) { // 无MD5，有URL，需要下载
                            attachmentDownload.add(attachment)
                            NoteLoggers.cloudKitLogger.log(
                                Log.DEBUG,
                                "AttachmentTransformer",
                                "sync attachments download: $attachment"
                            )
                        } else {
                            NoteLoggers.cloudKitLogger.log(
                                Log.DEBUG,
                                "AttachmentTransformer",
                                "invalid attachments"
                            )
                        }
                    } else {
                        NoteLoggers.cloudKitLogger.log(
                            Log.WARN,
                            "AttachmentTransformer",
                            "invalid file size, attachmentId=${attachment.attachmentId} note localId=${it.richNote.localId}"
                        )
                        // Without a usable local file nothing can be uploaded, so only the
                        // empty-MD5-with-URL case is queued, for download.
                        if (attachment.md5.isNullOrEmpty() && !attachment.url.isNullOrEmpty()) { // 无MD5，有URL，需要下载
                            attachmentDownload.add(attachment)
                            NoteLoggers.cloudKitLogger.log(
                                Log.DEBUG,
                                "AttachmentTransformer",
                                "sync attachments download: $attachment"
                            )
                        } else {
                            NoteLoggers.cloudKitLogger.log(
                                Log.DEBUG,
                                "AttachmentTransformer",
                                "invalid attachments"
                            )
                        }
                    }
                }
            }
        }

        // A second pass collects attachments whose type is in Attachment.noFileAttachmentTypeList;
        // these are never transferred here, only marked at the end.
        notesToUpDown.forEach {
            if (!ConfigUtils.isNeedToSyncPrivateNote() && it.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED) {
                return@forEach
            }
            it.attachments?.forEach { attachment ->
                if (attachment.type in Attachment.noFileAttachmentTypeList) {
                    attachmentNonFile.add(attachment)
                }
            }
        }

        if (attachmentDownload.isEmpty()) {
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "AttachmentSyncManager",
                "No attachments need to download!"
            )
        } else {
            NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[CloudKit] download | count=${attachmentDownload.size}")
            val downloadResult = arrayListOf<Attachment>()
            // One count per queued download; await returns only after compete has run once for
            // each attachment.
            val downloadLatch = CountDownLatch(attachmentDownload.size)

            // downloadResult is handed to the wrapper and is the list written to the database
            // after the latch opens.
            val downloadWrapper = AttachmentDownloadWrapper(transformer, downloadResult)
            val startDownloadTime = System.currentTimeMillis()
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "AttachmentSyncManager",
                "download list size:${attachmentDownload.size}"
            )
            attachmentDownload.forEach {
                // The Boolean outcome is not used; success and failure both release exactly one
                // latch count.
                val compete = { result: Boolean ->
                    downloadLatch.countDown()
                }
                val url = it.url
                // A null URL counts down at once. URLs starting with /minus/ go through
                // legacyDownloader; all others go through downloadAttachment with 0 as its last
                // argument.
                if (url == null) {
                    NoteLoggers.cloudKitLogger.log(Log.WARN, "AttachmentDownloadWrapper", "url is empty.")
                    compete(false)
                } else if (Regex("^/minus/.*").matches(url)) {
                    // /minus/ 开头的地址走旧的下载方式
                    if (it.url.isNullOrEmpty()) {
                        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "AttachmentDownloadWrapper", "url is null")
                        compete(false)
                    } else {
                        // The parent folder of the target path must exist before the legacy
                        // download writes into it; if it cannot be created, the attachment counts
                        // down as failed.
                        val folder = mkdirsAndGetParent(it.absolutePath(MyApplication.appContext))
                        if (folder == null) {
                            NoteLoggers.cloudKitLogger.error("AttachmentDownloadWrapper", "Can not create folder:[$folder]!")
                            compete(false)
                        } else {
                            downloadWrapper.legacyDownloader.download(it, downloadWrapper.updateAttachments, compete)
                        }
                    }
                } else {
                    downloadWrapper.downloadAttachment(it, compete, 0)
                }
            }
            // Blocks this worker thread until every download has called compete, so the update
            // below sees all results.
            downloadLatch.await()
            AppDatabase.getInstance().richNoteDao().update(downloadResult)
            NoteSearchManagerWrapper.notifyDataChange()

            // Each note with at least one queued download gets the current time as its
            // file-download time, whether or not the download succeeded. For example, attachments
            // from notes A, A and B give the id list [A, B].
            attachmentDownload.map {
                it.richNoteId
            }.distinct().let {
                AppDatabase.getInstance().richNoteDao().updateFileDownloadTime(it, System.currentTimeMillis())
            }

            val cost = System.currentTimeMillis() - startDownloadTime
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "AttachmentSyncManager",
                "download list finished:${attachmentDownload.size} cost = $cost"
            )
        }

        if (attachmentUpload.isEmpty()) {
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "AttachmentSyncManager",
                "No attachments need to upload!"
            )
        } else {
            //打点
            NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[CloudKit] upload | count=${attachmentUpload.size}")
            // Shared error holder the upload callbacks can set; it is read once after await, so
            // only the value left in it is reported.
            val errorContainer = Ref.ObjectRef<CloudErrorHolder?>()

            // 上传
            val attachmentResult = arrayListOf<Attachment>()
            val uploadLatch = CountDownLatch(attachmentUpload.size)
            val startUploadTime = System.currentTimeMillis()

            for (attachment in attachmentUpload) {
                val path = attachment.absolutePath(context)
                val file = File(path)
                // Each upload is described by a file URI, the file's MD5 and its path, all derived
                // from the same absolute path used during classification.
                val uri = Uri.fromFile(file).toString()
                val md5 = MD5Utils.getMD5(file)
                val ioFile = CloudIOFile.createUploadFile(
                    "note",
                    "hypertext_item_info",
                    uri,
                    md5
                )
                ioFile.filePath = path
                val uploadPair = IoFileHolder(ioFile)
                // Each wrapper gets the shared latch, result list and error holder. This loop
                // never counts down itself, so the await below depends entirely on these
                // callbacks.
                CloudKitSdkManager.transferFile2(uploadPair, AttachmentUploadWrapper(attachment, attachmentResult, errorContainer, uploadLatch))
            }
            uploadLatch.await()
            val cost = System.currentTimeMillis() - startUploadTime
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "AttachmentSyncManager",
                "upload finish error $errorContainer cost = $cost"
            )

            val subResultCode = errorContainer.element
            // A sub server error code of 9530 is reported as cloud space not enough. Any other
            // non-null error is reported as an attachment upload failure. No error means no result
            // is sent from here.
            if (subResultCode?.error?.subServerErrorCode == 9530) {
                SyncManager.sendSyncResult(
                    CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_SPACE_NOT_ENOUGH,
                    subResultCode as CloudErrorHolder
                )
            } else {
                subResultCode?.let { subCode ->
                    SyncManager.sendSyncResult(
                        CloudKitSyncStatus.SYNC_CODE_FINISHED_ATTACHMENT_UPLOAD_FAILED,
                        subCode
                    )
                }
            }
            // Upload results are stored whether or not an error was reported.
            AppDatabase.getInstance().richNoteDao().update(attachmentResult)
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "AttachmentSyncManager",
            "mark no file ${attachmentNonFile.size}"
        )
        // All non-file attachment ids go in one call; the list is empty when no synced note has
        // such attachments.
        val noFileAttachmentIds: ArrayList<String> = ArrayList()
        attachmentNonFile.forEach {
            noFileAttachmentIds.add(it.attachmentId)
        }
        RichNoteRepository.markAttachmentAsNonFile(noFileAttachmentIds)
        // This notification sits outside every branch, so it runs even when nothing was
        // downloaded, uploaded or marked.
        NoteSearchManagerWrapper.notifyDataChange()
    }
}
