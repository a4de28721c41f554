/*
 * Ends one skin download on OkHttp's callback, mirroring ParaStyleCallback: the reply is saved
 * through ResponseHelper as a skin and results reach the caller through the listener. Every path
 * clears the skinTasks and queuedIds entries, deletes the file at filePath, sets finished and
 * releases the latch.
 */
package com.oplus.note.downloader.core

import android.util.Log
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SkinDownloadCallback(
    private val filePath: String,
    private val skinSummary: SkinSummary,
    private val listener: NoteDownloader.SkinListener,
    private val finished: Ref.BooleanRef, // 是否完成
    private val downloader: NoteDownloader,
    private val latch: CountDownLatch,
    private val callback: RequestCallback<Skin>?
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        finished.element = true
        downloader.skinTasks -= skinSummary
        downloader.queuedIds -= skinSummary.id
        FileUtil.deleteFile(filePath)
        // The listener passes the failure on to the caller's callback, as on every path in onResponse.
        listener.onFailure(e)
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            "Downloader",
            "downSkin onFailure = ${e.message}"
        )

        // Counting down last releases the waiting thread only after cleanup and reporting are
        // done.
        latch.countDown()
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val body = response.body
            NoteLoggers.untitledLogger.log(
                Log.INFO,
                "Downloader",
                "downSkin response code = ${response.code},file=$filePath"
            )
            // Any reply with a body, whatever its code, is handed to saveDownloadedFile with the
            // summary's md5 and (id, condition); the two style flags are always false for skins.
            if (body != null) {
                ResponseHelper.saveDownloadedFile(
                    response,
                    skinSummary.md5,
                    Pair(skinSummary.id, skinSummary.condition),
                    isSkin = true,
                    listenerWrapper = listener,
                    cloudOutFile = filePath,
                    isParaStyle = false,
                    isFont = false
                )
            } else {
                listener.onFailure(Exception("response body is null"))
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.log(
                Log.INFO,
                "Downloader",
                "downSkin e = ${e.message}"
            )
            listener.onFailure(e)
        } finally {
            // The finally runs after the listener has reported, so its success broadcast and
            // progress clearing come first. The latch comes last, so the awaiting thread sees the
            // entries removed.
            finished.element = true
            downloader.skinTasks -= skinSummary
            downloader.queuedIds -= skinSummary.id
            FileUtil.deleteFile(filePath)
            latch.countDown()
        }
    }

}
