/*
 * Handles the summary-list reply: a successful, non-blank body goes to
 * ResponseHelper.dealDownloadListResponse, and failed downloads are then retried on the disk-IO
 * executor.
 */
package com.oplus.note.downloader.core

import android.util.Log
import com.nearme.note.util.AppExecutors
import com.oplus.note.logger.NoteLoggers
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SummaryListCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            "Downloader",
            "downSummaryList onFailure= ${e.message}"
        )
    }

    override fun onResponse(call: Call, response: Response) {
        val code = response.code
        val body = response.body
        // The body can be read only once, so the text is kept for both the log and the handler.
        val responseData = body?.string()
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            "Downloader",
            "downSummaryList code = $code onResponse= $responseData"
        )
        // Whatever this check decides, the pending retries below still run; a transport failure
        // reaching onFailure runs none.
        if (response.isSuccessful && responseData != null && responseData.isNotBlank()) {
            ResponseHelper.dealDownloadListResponse(responseData)
        }
        // 执行挂起的任务
        AppExecutors.getInstance().executeCommandInDiskIO(PendingDownloadTask())
    }
}
