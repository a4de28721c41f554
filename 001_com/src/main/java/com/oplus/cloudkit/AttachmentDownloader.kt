package com.oplus.cloudkit

import com.nearme.note.MyApplication
import com.nearme.note.util.ThumbnailUtils
import com.oplus.cloud.agent.note.CloudFileManager
import com.oplus.cloud.sync.note.CloudContextImpl
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import java.io.File

/**
 * The old download way for attachments whose url starts with /minus/ (stored by the legacy cloud sync):
 * the file comes from the legacy note server through CloudFileManager, as the legacy AttachmentSyncManager
 * downloads it.
 */
class AttachmentDownloader {
    private val cloudContext by lazy { CloudContextImpl(MyApplication.appContext) }
    private val cloudFileManager by lazy { CloudFileManager(cloudContext) }

    /**
     * Downloads [attachment] to its local path; on success its md5, picture size (pictures) and state are
     * set and it is added to [updateAttachments]. [callback] hears the result once.
     */
    fun download(attachment: Attachment, updateAttachments: ArrayList<Attachment>, callback: (Boolean) -> Unit) {
        val context = cloudContext.context
        val filePath = attachment.absolutePath(context)
        val result = try {
            val url = cloudContext.urlFactory.get(5, 65536, "note", context) + attachment.url
            cloudFileManager.downloadFile(url, filePath)
        } catch (e: Exception) {
            // Any failure still reaches the callback: the caller waits for one answer per attachment.
            NoteLoggers.cloudKitLogger.error(TAG, "download ${attachment.attachmentId} failed: ${e.message}")
            false
        }
        if (result) {
            attachment.md5 = MD5Utils.getMD5(File(filePath))
            if (attachment.type == 0) {
                ThumbnailUtils.decodeFile(filePath)?.let {
                    attachment.picture = Picture(it.width, it.height)
                    it.recycle()
                }
            }
            attachment.state = 1
            synchronized(updateAttachments) {
                updateAttachments.add(attachment)
            }
        }
        callback(result)
    }

    companion object {
        private const val TAG = "AttachmentDownloader"
    }
}
