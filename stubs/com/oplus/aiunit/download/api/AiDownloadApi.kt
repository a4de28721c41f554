// Stand-in for the AI unit SDK's com.oplus.aiunit.download.api.AiDownloadApi: hands a unit's model download to the AI download service; that service is not on this host, so a download fails at once.
package com.oplus.aiunit.download.api

import android.content.Context
import android.util.Log
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.download.api.DownloadRequest

object AiDownloadApi {
    private const val TAG = "AiDownloadApi"
    private val prepared = mutableSetOf<String>()

    /** Notes the unit whose download is about to start. */
    @JvmStatic
    fun prepare(unitName: String) {
        synchronized(prepared) { prepared.add(unitName) }
    }

    /** Starts the download of the request's unit; without the download service, its listener hears a failure. */
    @JvmStatic
    fun startDownload(context: Context, request: DownloadRequest) {
        Log.w(TAG, "no AI download service for ${request.resolveUrl()}")
        request.listener?.onFail(ErrorCode.kErrorInvalidServiceState.value())
    }

    /** Whether a download of the unit runs: none runs here, as each one fails at its start. */
    @JvmStatic
    fun isDownloading(unitName: String): Boolean = false
}
