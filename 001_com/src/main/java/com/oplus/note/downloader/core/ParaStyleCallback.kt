/*
 * Ends one paragraph-style download on OkHttp's callback: the reply is saved through
 * ResponseHelper and reported to the listener. On every path the task's entries are removed from
 * the downloader, the file at filePath is deleted, finished is set and the latch is counted down,
 * so the thread awaiting it can go on.
 */
package com.oplus.note.downloader.core

import android.util.Log
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ParaStyleCallback(
    private val filePath: String,
    private val paraStyleSummary: ParaStyleSummary,
    private val listener: NoteDownloader.ParaStyleListener,
    private val forceRefreshForTest: Boolean,
    private val isSilentMode: Boolean,
    private val finished: Ref.BooleanRef,
    private val downloader: NoteDownloader,
    private val latch: CountDownLatch,
    private val callback: RequestCallback<ParaStyle>?
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        finished.element = true
        downloader.paraTasks -= paraStyleSummary
        downloader.queuedIds -= paraStyleSummary.id
        FileUtil.deleteFile(filePath)
        // The failure goes straight to the callback given at construction, not through the
        // listener, so paraProgress keeps its entry.
        callback?.onFailure(e)
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            "Downloader",
            "downParaStyle onFailure = ${e.message}"
        )
        latch.countDown()
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val body = response.body
            NoteLoggers.untitledLogger.log(
                Log.INFO,
                "Downloader",
                "downParaStyle response code = ${response.code},file=$filePath"
            )
            // The status code is not checked here: any reply with a body goes to
            // saveDownloadedFile, which gets the md5 and the (id, condition) pair.
            if (body != null) {
                ResponseHelper.saveDownloadedFile(
                    response,
                    paraStyleSummary.md5,
                    Pair(paraStyleSummary.id, paraStyleSummary.condition),
                    isSkin = false,
                    listenerWrapper = listener,
                    cloudOutFile = filePath,
                    // The downloader's last two flags: doodle styles come with (false, true), fonts
                    // with (true, false).
                    isParaStyle = isSilentMode,
                    isFont = forceRefreshForTest
                )
            } else {
                listener.onFailure(Exception("response body is null"))
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.log(
                Log.INFO,
                "Downloader",
                "downParaStyle e = ${e.message}"
            )
            listener.onFailure(e)
        } finally {
            // Runs after any listener call. Deleting filePath here means saveDownloadedFile must
            // be done with that file before it returns. The latch comes last, so the waiter
            // resumes only after the entries are gone.
            finished.element = true
            downloader.paraTasks -= paraStyleSummary
            downloader.queuedIds -= paraStyleSummary.id
            FileUtil.deleteFile(filePath)
            latch.countDown()
        }
    }
}
