/*
 * Runs as a task that delivers a paragraph style for one summary, from stored data if it can and
 * by download if not. If DoodleStyleHelper finds a stored summary with detail, the detail is
 * parsed, passed to the callback, and the task returns at once. Otherwise it registers a
 * ParaStyleListener in downloader.paraTasks, starts the download through SkinDownloader with a
 * ParaStyleCallback, and blocks on a latch handed to that callback.
 */
package com.oplus.note.downloader.core

import android.util.Log
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.paragraph.core.ParaStyleParser
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ParaStyleDownloadTask(
    val paragraphStyle: ParaStyleSummary,
    val downloader: NoteDownloader,
    val callback: RequestCallback<ParaStyle>?,
    val priority: DownloadPriority,
    val tag: String,
    val forceRefresh: Boolean,
    val silentMode: Boolean
) : () -> Unit {
    override fun invoke() {
        // Count of one, so a single countDown releases the await below.
        val holder = CountDownLatch(1)
        // Starts false; the callback receives this flag and can set it.
        val checkCacheFinish = Ref.BooleanRef()

        DoodleStyleHelper.queryStyle(
            id = paragraphStyle.id,
            condition = paragraphStyle.condition
        )?.let { paraStyleSummary ->
            paraStyleSummary.detail?.let { detail ->
                NoteLoggers.untitledLogger.log(
                    3,
                    "Downloader",
                    "downParaStyle  paraStyleSummary.id  ${paragraphStyle.id}    priority $priority      detail:${detail}"
                )
                ParaStyleParser.parse(detail)
                // A null parse result means no callback is made, yet the task still returns
                // without downloading.
                ParaStyleParser.parse(detail)?.let { callback?.onSuccess(it) }
                return
            }
        }
        val listener = downloader.ParaStyleListener(callback, paragraphStyle)
        val paraUrl = NoteDownloader.baseUrl + paragraphStyle.url
        NoteLoggers.untitledLogger.log(Log.DEBUG, "Downloader", "downParaStyle ${paragraphStyle.id}  $priority")
        // The listener is keyed by the summary and put in place before downloadSkin is called.
        downloader.paraTasks[paragraphStyle] = listener
        SkinDownloader.instance.downloadSkin(
            paraUrl,
            ParaStyleCallback(
                tag, paragraphStyle, listener, forceRefresh, silentMode, checkCacheFinish, downloader, holder, callback
            )
        )
        // If the flag is already true, the task does not wait; otherwise it blocks with no timeout
        // until the latch reaches zero.
        if (!checkCacheFinish.element) {
            holder.await()
        }
    }
}
