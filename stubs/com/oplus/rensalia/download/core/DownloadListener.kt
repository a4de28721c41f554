// Stand-in for the AI unit SDK's com.oplus.rensalia.download.core.DownloadListener: the stages of an AI unit's model download, as the download service reports them.
package com.oplus.rensalia.download.core

import com.oplus.aiunit.download.core.DownloadQueryInfo

interface DownloadListener {
    fun onPrepare(zipFileSize: Long, remainingDownloadSize: Long)

    fun onQuery(info: DownloadQueryInfo?)

    fun onStart(zipFileSize: Long, remainingDownloadSize: Long)

    fun onProgress(zipFileSize: Long, downloadedSize: Long, downLoadSpeed: Long)

    fun onInstall()

    fun onSuccess(zipFileSize: Long, downloadedSize: Long, isPauseResume: Boolean)

    fun onFail(errorCode: Int)

    fun onCancel()
}
