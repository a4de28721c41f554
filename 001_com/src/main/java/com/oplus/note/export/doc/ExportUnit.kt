/*
 * Checks whether the export capability reported by AiToolkits is ready, fetches it when needed,
 * and turns an XML file into a document. exportDocFile calls checkAvailability first. A
 * need-download state starts downloadModel and returns without exporting, and an unavailable state
 * returns at once. Otherwise, a CommonClient runs an XmlExportTask and its status is reduced to 0
 * or -1. All downloads share one listener that only logs.
 */
package com.oplus.note.export.doc

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.oplus.rensalia.common.client.CommonClient
import com.oplus.rensalia.common.client.XmlExportTask
import com.oplus.rensalia.common.detector.CommonDetector
import com.oplus.rensalia.common.result.ExportResult
import com.oplus.aiunit.download.api.AiDownloadApi
import com.oplus.aiunit.download.api.DownloadTip
import com.oplus.rensalia.download.api.DownloadRequest
import com.oplus.rensalia.download.core.DownloadListener
import com.oplus.aiunit.download.core.DownloadQueryInfo
import com.oplus.aiunit.toolkits.AiToolkits
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers

object ExportUnit {
    private const val TAG = "ExportUnit"

    /**
     * Annotated to run off the main thread, since it queries AiToolkits synchronously. State 5 and
     * any unlisted value count as unavailable.
     */
    @WorkerThread
    fun checkAvailability(context: Context) : Int {
        val detectData = AiToolkits.getDetectInfo(context, "note_export_doc", null);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "detectData.state = " + detectData.state + ", configSize=" + detectData.configs?.size)
        detectData.configs?.forEach{
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "config: " + it)
        }
        // 0: export can run, 1: the model has to be downloaded first, 2: unavailable
        return when (detectData.state) {
            1, 2, 3 -> 0
            4, 6 -> 1
            else -> 2
        }
    }

    /**
     * One listener is shared by every download request; it only logs and feeds no result back to
     * callers.
     */
    private val downloadListener = object : DownloadListener {

        override fun onCancel() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onCancel")
        }

        override fun onFail(errorCode: Int) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onFail err = $errorCode")
        }

        override fun onInstall() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onInstall")
        }

        override fun onPrepare(currentSize: Long, totalSize: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onPrepare")
        }

        override fun onProgress(currentSize: Long, totalSize: Long, speed: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onProgress")
        }

        override fun onQuery(query: DownloadQueryInfo?) {
        }

        override fun onStart(currentSize: Long, totalSize: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onStart")
        }

        override fun onSuccess(currentSize: Long, totalSize: Long, cached: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onSuccess")
        }

    }

    /**
     * Downloads run over Wi-Fi only, with retry enabled; the tip text is attached only when
     * withDragTip is set.
     */
    fun downloadModel(context: Context, withDragTip: Boolean) {
        AiDownloadApi.prepare("note_export_doc")
        AiDownloadApi.startDownload(context.applicationContext, DownloadRequest().also {
            it.backupUrl = "note_export_doc"
            it.retryEnabled = true
            it.wifiOnly = true
            it.listener = downloadListener
            if (withDragTip) {
                it.tip = DownloadTip().apply {
                    this.text = context.getString(R.string.note_list_drag_note_for_doc)
                }
            }
        })
    }

    /**
     * xml文件转doc
     * @param xmlPath xml文件路径
     */
    @Synchronized
    fun exportDocFile(context: Context, xmlPath: String, docPath: String): Int {
        // Synchronized on the object, so exports run one at a time. Returns -2 right after
        // starting a download without a tip, without waiting for it to finish. Returns -1 when
        // unavailable. Otherwise it returns 0 for a task status of 0, and -1 for any other status,
        // including a null result.
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "export star")
        val state = checkAvailability(context)
        if (state == 1) {
            NoteLoggers.untitledLogger.error(TAG, "createDocFile not available to support")
            downloadModel(context, false);
            return -2
        } else if (state == 2) {
            NoteLoggers.untitledLogger.error(TAG, "createDocFile not STATE_UNAVAILABLE")
            return -1
        }
        val commonClient = CommonClient(context, CommonDetector(context, "note_export_doc"), "NoteExportClient")
        val commonTask = XmlExportTask(commonClient, xmlPath, docPath)
        val commonResult = commonClient.runAction(commonTask) as ExportResult?
        val resultCode = commonResult?.status
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteExportClient.process resultCode = " + resultCode)
        return if (resultCode == 0) {
            0
        } else {
            -1
        }
    }
}
