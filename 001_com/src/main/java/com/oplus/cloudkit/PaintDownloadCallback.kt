package com.oplus.cloudkit

import com.oplus.cloud.utils.MD5Utils
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import com.oplus.note.repo.note.entity.PaintAttachment
import java.io.File
import java.net.URI
import java.util.concurrent.CountDownLatch

/**
 * Handles the result of one paint attachment download. On success it copies the cache file over
 * the attachment's local path, stores the MD5 of the copied file, sets state 1 and adds the
 * attachment to the shared list. The latch is counted down in finally, so the waiting thread is
 * released even if the copy or MD5 step throws.
 */
class PaintDownloadCallback (
    private val attachment: PaintAttachment,
    private val downloads: ArrayList<PaintAttachment>,// 下载成功的附件列表。
    private val latch: CountDownLatch // 用于等待全部下载完成的锁
    ) : TransferCallback {

    override fun onResult(result: IoFileHolder?, error: CloudErrorHolder?) {
        try {
            // Success requires a non-null error holder whose error reports success, plus a
            // non-null result.
            if (error != null && error.error.isSuccess() && result != null) {
                val ioFile = result.file

                // File(URI) accepts only an absolute file-scheme URI, and an exception here is
                // still followed by the countdown.
                val cacheFile = File(URI(ioFile.cacheUri)) // 下载得到的缓存文件

                val filePath = ioFile.filePath
                val localFile = File(filePath)

                // 将缓存文件复制到本地路径，覆盖已有文件
                cacheFile.copyTo(localFile, true)

                // 获取文件的MD5值
                val pathName = ioFile.filePath
                val path = File(pathName)
                attachment.md5 = MD5Utils.getMD5(path)
                attachment.state = 1

                // 记录下载成功的附件
                downloads.add(attachment)
            }
        } finally {
            latch.countDown()
        }
    }
}
