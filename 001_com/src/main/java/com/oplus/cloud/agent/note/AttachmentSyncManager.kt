/*
 * Finds rich-note attachments that have no MD5 yet and moves their files between local storage and
 * the cloud file service. sync walks every rich note with its attachments and skips notes in the
 * encrypted folder unless private-note sync is enabled. It sorts each eligible attachment by its
 * url: an empty url means upload, and any other value means download. download and then upload
 * each process their list one item at a time, checking cloudContext.isTermination before each
 * item, and write every successful attachment back in one richNoteDao update. Both phases set md5
 * on success, so a finished attachment is skipped by later sync calls, while failed ones stay
 * eligible.
 */
package com.oplus.cloud.agent.note

import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ThumbnailUtils
import com.oplus.cloud.exceptions.ConnectServerException
import com.oplus.cloud.sync.note.CloudContextImpl
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.logger.NoteLoggers.notesCloudLogger
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.Picture
import java.io.File

// Removes whatever sits at the parent path (a file or an empty folder) and recreates it as a folder
fun mkdirsAndGetParent(path: String): File? {
    // parentFile is null only when the path has no parent, and then null is returned; the results
    // of delete and mkdirs are ignored, so a non-null return does not prove the folder was
    // created.
    return File(path).parentFile?.also {
        it.delete()
        it.mkdirs()
    }
}

@Deprecated(message = "legacy cloud sync logic")
class AttachmentSyncManager {

    companion object {
        const val TAG = "AttachmentSyncManager"

        private fun download(
            attachments: List<Attachment>,
            cloudContext: CloudContextImpl,
            cloudFileManager: CloudFileManager,
        ) {
            if (attachments.isEmpty()) {
                untitledLogger.log(Log.DEBUG, TAG, "No attachments need to download!")
                return
            }

            val updateAttachmentList = ArrayList<Attachment>()
            for (attachment in attachments) {
                if (cloudContext.isTermination) {
                    // This is break rather than return, so attachments finished before termination
                    // are still written by the update at the end.
                    break
                }
                untitledLogger.log(Log.DEBUG, TAG, "download attachment attachmentId = ${attachment.attachmentId} , type = ${attachment.type}")

                val filePath = attachment.absolutePath(cloudContext.context)
                val saveFile = mkdirsAndGetParent(filePath)
                if (saveFile == null) {
                    notesCloudLogger.error(TAG, "Can not create folder:[$saveFile]!")
                    continue
                }

                // The download URL is the factory's base URL with the attachment's stored url
                // appended.
                val url = cloudContext.urlFactory.get(
                    5,
                    65536,
                    "note",
                    cloudContext.context,
                ) + attachment.url

                try {
                    // A false result or a ConnectServerException skips the attachment without
                    // touching it, so its md5 stays empty and the next sync queues it again.
                    if (!cloudFileManager.downloadFile(url, filePath)) {
                        continue
                    }
                } catch (e: ConnectServerException) {
                    continue
                }

                attachment.md5 = MD5Utils.getMD5(File(filePath))
                if (attachment.type == 0) {
                    // The bitmap is decoded only to read its size into a Picture and is recycled
                    // right away.
                    val bitmap = ThumbnailUtils.decodeFile(filePath)
                    if (bitmap != null) {
                        attachment.picture = Picture(bitmap.width, bitmap.height)
                        bitmap.recycle()
                    }
                }
                attachment.state = 1
                updateAttachmentList.add(attachment)
            }

            // Runs once after the loop, even when no attachment succeeded.
            AppDatabase.getInstance().richNoteDao().update(updateAttachmentList)
        }

        private fun upload(
            attachments: List<Attachment>,
            cloudContext: CloudContextImpl,
            cloudFileManager: CloudFileManager,
        ) {
            if (attachments.isEmpty()) {
                untitledLogger.log(Log.DEBUG, TAG, "No attachments need to upload!")
                return
            }

            val updateAttachmentList = ArrayList<Attachment>()
            for (attachment in attachments) {
                if (cloudContext.isTermination) {
                    break
                }
                untitledLogger.log(Log.DEBUG, TAG, "upload attachment attachmentId = ${attachment.attachmentId} , type = ${attachment.type}")

                val file = File(attachment.absolutePath(cloudContext.context))
                // Attachments whose local file is missing or is not a regular file are skipped and
                // stay queued for later runs.
                if (!file.isFile) {
                    continue
                }

                val url = cloudContext.urlFactory.get(
                    4,
                    65536,
                    "note",
                    cloudContext.context,
                )
                var fileId: String? = null
                // url!! sits inside the try, so a null URL, like any exception from uploadFile,
                // just leaves fileId null and the attachment is not updated.
                try {
                    fileId = cloudFileManager.uploadFile(url!!, file)
                } catch (e: Exception) {
                    // Do nothing
                }

                if (fileId != null) {
                    notesCloudLogger.log(Log.DEBUG, TAG, "fileIdString:$fileId")
                    attachment.md5 = MD5Utils.getMD5(file)
                    // The returned file id becomes the attachment's url, so with md5 also set it
                    // falls into neither list on the next sync.
                    attachment.url = fileId
                    attachment.state = 1
                    updateAttachmentList.add(attachment)
                }
            }

            AppDatabase.getInstance().richNoteDao().update(updateAttachmentList)
        }

        @WorkerThread
        @JvmStatic
        fun sync(cloudContext: CloudContextImpl, cloudFileManager: CloudFileManager) {
            val uploadAttachments = ArrayList<Attachment>()
            val downloadAttachments = ArrayList<Attachment>()
            // Only attachments whose type is one of these five values are synced; all others are
            // ignored.
            val typeArray = intArrayOf(
                0,
                1,
                2,
                4,
                3
            )

            val noteAttachmentList = AppDatabase.getInstance().richNoteDao().getAllRichNoteWithAttachments()
            for (richNoteWithAttachements in noteAttachmentList) {
                if (cloudContext.isTermination) {
                    // Returning here, unlike the breaks in the two phases, skips both download and
                    // upload, so nothing collected so far is processed.
                    return
                }
                if (!ConfigUtils.isNeedToSyncPrivateNote() && richNoteWithAttachements.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED) {
                    continue
                }

                richNoteWithAttachements.attachments?.forEach { attachment ->
                    if (!TextUtils.isEmpty(attachment.md5) || attachment.type !in typeArray) {
                        return@forEach
                    }
                    if (TextUtils.isEmpty(attachment.url)) {
                        uploadAttachments.add(attachment)
                        notesCloudLogger.log(Log.DEBUG, TAG, "sync attachments upload: $attachment")
                    } else {
                        downloadAttachments.add(attachment)
                        notesCloudLogger.log(Log.DEBUG, TAG, "sync attachments download: $attachment")
                    }
                }
            }

            // Download runs first; each attachment is in only one list, so the order only decides
            // which phase is reached before a termination.
            download(downloadAttachments, cloudContext, cloudFileManager)
            upload(uploadAttachments, cloudContext, cloudFileManager)
        }
    }

}
