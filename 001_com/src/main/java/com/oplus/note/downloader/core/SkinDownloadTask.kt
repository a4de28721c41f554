/*
 * Runs as a task that delivers a skin for one summary. A stored summary found in skinRepo by id
 * and condition is parsed by the downloader's skinParser when it has detail, and no download
 * follows. Otherwise a SkinListener is recorded in downloader.skinTasks, the download starts with
 * a SkinDownloadCallback, and the thread waits on a latch unless checkCacheFinish is already true.
 */
package com.oplus.note.downloader.core

import android.util.Log
import androidx.core.content.res.c.skinRepo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class SkinDownloadTask(
    val summary: SkinSummary,
    val downloader: NoteDownloader,
    val callback: RequestCallback<Skin>?,
    val tag: String
) : () -> Unit {
    override fun invoke() {
        val holder = CountDownLatch(1)
        val checkCacheFinish = Ref.BooleanRef()
        val skinSummary = skinRepo.getSkinSummary(summary.id, summary.condition)
        val detail = skinSummary?.detail
        if (detail != null) {
            // With no callback, cached detail is not parsed at all, but the download is still
            // skipped.
            if (callback != null) {
                callback.onSuccess(downloader.skinParser.parse(detail))
            }
            return
        }
        val listener = downloader.SkinListener(callback, summary)
        val skinUrl = NoteDownloader.baseUrl + summary.url
        NoteLoggers.untitledLogger.log(Log.DEBUG, "Downloader", "downSkin skinUrl=$skinUrl")
        downloader.skinTasks[summary] = listener
        SkinDownloader.instance.downloadSkin(
            skinUrl,
            SkinDownloadCallback(tag, summary, listener, checkCacheFinish, downloader, holder, callback)
        )
        // No timeout: the thread stays blocked until the latch is counted down.
        if (!checkCacheFinish.element) {
            holder.await()
        }
    }
}
