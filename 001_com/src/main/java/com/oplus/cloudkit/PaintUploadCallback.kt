/*
 * Handles the result of one paint attachment upload. On success it copies the md5, the cloud id as
 * url and the check payload onto the attachment, sets state 1 and adds it to the shared list. On
 * failure it writes the error into the shared reference, replacing any earlier failure. The latch
 * is counted down at the end of every call.
 */
package com.oplus.cloudkit

import android.util.Log
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class PaintUploadCallback (private val attachment: PaintAttachment,
                           private val uploads: ArrayList<PaintAttachment>,//上传成功的附件列表。
                           private val errorRef: Ref.ObjectRef<CloudErrorHolder?>,//传输错误信息
                           private val latch: CountDownLatch //用于等待全部上传完成的锁
    ) : TransferCallback {

    override fun onResult(result: IoFileHolder?, error: CloudErrorHolder?) {
        if (error != null && error.error.isSuccess() && result != null) {
            val ioFile = result.file
            attachment.md5 = ioFile.md5

            var url = ioFile.cloudId
            // Normalises the cloud id to begin with a slash. Example: "abc" becomes "/abc", while
            // "/abc" is kept as it is.
            if (!url.startsWith("/")) {
                url = "/" + ioFile.cloudId
            }
            attachment.url = url
            attachment.checkPayload = ioFile.checkPayload
            attachment.state = 1

            uploads.add(attachment)
        } else {
            errorRef.element = error
        }
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintAttachmentSyncManager", "Upload finished with: $attachment, isSuccess: ${error?.error?.isSuccess()}")
        // The countdown is not in a finally block, so it only runs if nothing above throws.
        latch.countDown()
    }
}
