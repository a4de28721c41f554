/*
 * Retries the paragraph-style downloads that the repository lists as failed for this device type,
 * each with no callback, then starts DoodleManager.downloadForLocale.
 */
package com.oplus.note.downloader.core

import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

/**
 * 执行挂起的下载任务
 */
internal class PendingDownloadTask : Runnable {

    override fun run() {
        val list: MutableList<ParaStyleSummary> = ArrayList()
        val repository = DoodleStyleHelper.getRepository()
        val summaries = repository.getAllFailedParaSummaryList(
            DeviceUtil.getDeviceType()
        )

        // A null or empty result leaves the list empty, so only downloadForLocale runs.
        if (!summaries.isNullOrEmpty()) {
            list.addAll(summaries)
        }

        list.forEach {
            DoodleStyleHelper.downloadSummary(it, null, false)
        }

        DoodleManager.downloadForLocale()
    }
}
