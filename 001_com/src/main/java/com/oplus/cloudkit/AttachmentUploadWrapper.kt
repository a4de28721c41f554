/*
 * Receives the result of one attachment upload, records it, and releases a CountDownLatch that a
 * waiting caller blocks on. On success the attachment gets the uploaded file's md5, its cloud id
 * as url, the check payload and state 1, and is appended to the shared list; on failure the error
 * goes into resultHolder instead.
 */
package com.oplus.cloudkit

import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class AttachmentUploadWrapper(
    private val attachment: Attachment,
    private val attachments: ArrayList<Attachment>,
    private val resultHolder: Ref.ObjectRef<CloudErrorHolder?>,
    private val latch: CountDownLatch
) : TransferCallback {
    override fun onResult(cloudIOFile: IoFileHolder?, errorHolder: CloudErrorHolder?) {
        if (errorHolder?.error?.isSuccess == true && cloudIOFile != null) {
            attachment.apply {
                md5 = cloudIOFile.file.md5
                // The url always gets a leading slash, so cloud id "abc" becomes "/abc"; the
                // download side strips it again.
                url = if (cloudIOFile.file.cloudId.startsWith("/")) {
                    cloudIOFile.file.cloudId
                } else {
                    "/${cloudIOFile.file.cloudId}"
                }
                checkPayload = cloudIOFile.file.checkPayload
                state = 1
            }
            attachments.add(attachment)
        } else {
            // When several uploads share one holder, a later failure overwrites an earlier one.
            resultHolder.element = errorHolder
        }
        NoteLoggers.cloudKitLogger.log(
            3,
            TAG,
            "upload finished with: $attachment, isSuccess: ${errorHolder?.error?.isSuccess}"
        )
        // Counted down in both branches so the waiter is released whatever the outcome.
        latch.countDown()
    }

    companion object {
        private const val TAG = "AttachmentSyncManager"
    }
}
