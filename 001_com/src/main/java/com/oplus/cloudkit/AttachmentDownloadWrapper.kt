/*
 * Downloads one cloud attachment to its local path and reports success or failure through a
 * Boolean callback. downloadAttachment builds a download descriptor from the attachment's url and
 * absolute path, makes sure the parent folder exists, and hands the transfer to
 * CloudKitSdkManager, whose result arrives in onResult. There the cached file is copied into
 * place, the attachment's md5, optional picture size and state are filled in, and the attachment
 * is appended to updateAttachments. A failure while storing the file starts a fresh download, up
 * to a retry limit, while a transfer error is reported at once.
 */
package com.oplus.cloudkit

import android.util.Log
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.nearme.note.util.ThumbnailUtils
import com.oplus.cloud.agent.note.mkdirsAndGetParent
import com.oplus.cloud.utils.MD5Utils
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import com.oplus.cloudkit.transformer.ApplicationHolder
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import java.io.File
import java.net.URI

/**
 * updateAttachments belongs to the caller and only receives attachments whose file was stored;
 * nothing is ever removed from it here.
 */
class AttachmentDownloadWrapper(private val transformer: ApplicationHolder, val updateAttachments:ArrayList<Attachment>){

    val legacyDownloader: AttachmentDownloader by lazy(AttachmentDownloadWrapperDownloader2)

    fun downloadAttachment(attachment: Attachment, function: (Boolean) -> Unit, retryCount: Int) {
        // Stored urls carry a leading slash, which AttachmentUploadWrapper adds, so it is stripped
        // before the url goes into the download descriptor; "/abc" becomes "abc".
        val attaUrl = attachment.url?.removePrefix("/")
        val attaAbsolutePath = attachment.absolutePath(transformer.application)
        val ioFileHolder = IoFileHolder(
            CloudIOFile.createDownloadFile(
                null,
                "note",
                "hypertext_item_info",
                null,
                attaUrl,
                attaAbsolutePath
            )
        )
        val filePath = ioFileHolder.file.filePath
        val folderForDownload = mkdirsAndGetParent(filePath)
        // A null parent means the folder could not be created, so the callback gets false and no
        // transfer starts.
        folderForDownload ?: run {
            NoteLoggers.cloudKitLogger.error(TAG, "Can not create folder:[$folderForDownload]!")
            function(false)
            return
        }
        CloudKitSdkManager.transferFile2(ioFileHolder, object : TransferCallback {
            override fun onResult(cloudIOFile: IoFileHolder?, errorHolder: CloudErrorHolder?) {
                NoteLoggers.cloudKitLogger.log(
                    3,
                    TAG,
                    "download finished with ${attachment.attachmentId}: ${errorHolder?.error?.isSuccess}"
                )
                // Both the success flag and a non-null holder are required; anything else,
                // including a null errorHolder, is handled as a transfer error.
                if (errorHolder?.error?.isSuccess == true && cloudIOFile != null) {
                    // Any exception from copying, hashing or decoding turns storeResult into a
                    // failure, which getOrDefault below reads as false.
                    val storeResult = runCatching {
                        val startTime = System.currentTimeMillis()
                        val file = cloudIOFile.file
                        val cacheFile = File(URI(file.cacheUri))
                        val destFile = File(file.filePath)
                        // The downloaded bytes sit at cacheUri and are copied over any existing
                        // file at filePath, so the md5 below is taken from the final file.
                        cacheFile.copyTo(destFile, true)
                        NoteLoggers.cloudKitLogger.log(
                            3,
                            TAG,
                            "download finished with: ${System.currentTimeMillis() - startTime}"
                        )
                        attachment.apply {
                            md5 = MD5Utils.getMD5(File(file.filePath))
                            // Only type 0 attachments are decoded, to record their width and
                            // height; the bitmap is recycled right away because only its size is
                            // kept.
                            if (type == 0) {
                                ThumbnailUtils.decodeFile(file.filePath)?.let {
                                    picture = Picture(it.width, it.height)
                                    it.recycle()
                                }
                            }
                            state = 1
                        }
                        updateAttachments.add(attachment)
                        true
                    }
                    storeResult.onFailure {
                        NoteLoggers.cloudKitLogger.error(
                            TAG,
                            "store attachment ${attachment.attachmentId} failed: ${it.message}"
                        )
                    }
                    if (storeResult.getOrDefault(false)) {
                        function(true)
                    } else {
                        // Each store failure starts a complete new download. Starting from
                        // retryCount 0, failures give retry 1 and then 2, which both download
                        // again, and retry 3 exceeds 2 and gives up, so there are at most three
                        // attempts.
                        val retry = retryCount + 1
                        if (retry > 2) {
                            NoteLoggers.cloudKitLogger.error(
                                TAG,
                                "store attachment ${attachment.attachmentId} failed after retry."
                            )
                            function(false)
                        } else {
                            NoteLoggers.cloudKitLogger.log(
                                Log.WARN,
                                TAG,
                                "store attachment ${attachment.attachmentId} failed, retry: $retry"
                            )
                            downloadAttachment(attachment, function, retry)
                        }
                    }
                } else {
                    // Transfer errors are not retried; the callback gets false straight away.
                    NoteLoggers.untitledLogger.log(
                        Log.WARN,
                        TAG,
                        "download finish error with ${attachment.attachmentId}, errorMsg: ${errorHolder?.error?.toString()}"
                    )
                    function(false)
                }
            }
        })
    }

    companion object {
        private const val TAG = "AttachmentDownloadWrapper"
    }
}
