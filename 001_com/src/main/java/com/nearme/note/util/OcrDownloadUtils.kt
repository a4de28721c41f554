/*
 * Decides whether the on-device OCR unit "ocr_ar" can be used and starts its download when it is
 * missing. getDetectDataState maps the AI unit status code to 0 (available), 1 (not installed) or
 * 2 (unsupported). isSupport combines device support with that state, bounding the wait on the
 * main thread. isAvailableClip uses the same state but also starts a Wi-Fi-only download through
 * startForAIDownload when the unit is not installed. The one shared download listener only logs,
 * so callers learn the outcome only by querying the state again.
 */
package com.nearme.note.util

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.aiunit.download.api.AiDownloadApi
import com.oplus.rensalia.download.api.DownloadRequest
import com.oplus.rensalia.download.core.DownloadListener
import com.oplus.aiunit.download.core.DownloadQueryInfo
import com.oplus.aiunit.toolkits.AiUnitToolkits
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

object OcrDownloadUtils {
    private const val TAG = "OcrDownloadUtils"

    /**
     * Half a second; a main-thread isSupport call waits this long for the disk task before
     * treating the state as unsupported (2).
     */
    private const val GET_STATUS_TIMEOUT = 500L //getDetectDataState超时，认为不支持

    @JvmStatic
    fun isSupport(ctx: Context?): Boolean {
        // A null context falls back to the application context, so the check still runs.
        val context = ctx ?: MyApplication.getAppContext()

        val isDeviceSupported = AiProtocols.isDeviceSupported(context)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "isDeviceSupported = $isDeviceSupported"
        )
        if (!isDeviceSupported) {
            return false
        }
        // On the main thread the unit query runs on the disk executor, so the caller blocks at
        // most GET_STATUS_TIMEOUT; a timeout or any exception from the future becomes 2. Other
        // threads query directly with no time limit.
        val detectDataState =
            if (Looper.myLooper() == Looper.getMainLooper()) {
                val future = AppExecutors.getInstance().submitInDiskIO(Callable { getDetectDataState(context) })
                try {
                    future.get(GET_STATUS_TIMEOUT, TimeUnit.MILLISECONDS)
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(TAG, "isSupport getDetectDataState timeout")
                    2
                }
            } else {
                getDetectDataState(context)
            }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "detectDataState = $detectDataState"
        )
        // States 0 and 1 both return true, so a device whose unit is not installed yet still
        // reports support.
        return detectDataState != 2
    }

    @JvmStatic
    fun isAvailableClip(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Queried on the caller's thread with no timeout, unlike isSupport.
        val detectDataState = getDetectDataState(context)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "detectDataState = $detectDataState"
        )
        // For example, state 1 starts the download and returns false now; true comes only from a
        // later call whose query yields 0. State 2 returns false with no download.
        if (detectDataState == 1) {
            startForAIDownload(context, "ocr_ar")
            return false
        }
        return detectDataState == 0
    }

    /** [isSupport]'s disk task (NoteListLoadCallable 1): the detect data state, boxed for the Callable. */
    @JvmStatic
    fun getDetectDataStateBoxed(context: Context): Any = getDetectDataState(context)

    @JvmStatic
    private fun getDetectDataState(context: Context): Int {
        val start = SystemClock.elapsedRealtime()
        val rensaLiaStatus = AiUnitToolkits.getUnitStatus(context, "ocr_ar", null)
        // Status codes 1 through 4 map to 0, code 6 maps to 2, and every other code, including 5,
        // maps to 1.
        val state = when (rensaLiaStatus.statusCode) {
            1, 2, 3, 4 -> 0 // 可用
            6 -> 2 // 暂不支持
            else -> 1 // 未安装
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getDetectDataState take time: ${SystemClock.elapsedRealtime() - start}")
        return state
    }

    @JvmStatic
    private fun startForAIDownload(context: Context, ocrDetectName: String) {
        // The unit is prepared before the request starts; the request carries the unit name in
        // backupUrl, retries, is limited to Wi-Fi, and is started with the application context
        // rather than the caller's.
        AiDownloadApi.prepare(ocrDetectName)
        val applicationContext = context.applicationContext
        val downloadParams = DownloadRequest()
        downloadParams.backupUrl = ocrDetectName
        downloadParams.retryEnabled = true
        downloadParams.wifiOnly = true
        downloadParams.listener = downloadListener
        AiDownloadApi.startDownload(
            applicationContext,
            downloadParams
        )
    }

    /**
     * One listener shared by every download; it only logs each stage, and onQuery does nothing.
     */
    private val downloadListener = object : DownloadListener {
        override fun onPrepare(zipFileSize: Long, remainingDownloadSize: Long) {
            Log.d(TAG, "AIDownload onPrepare")
        }

        override fun onQuery(info: DownloadQueryInfo?) {}

        override fun onStart(zipFileSize: Long, remainingDownloadSize: Long) {
            Log.d(TAG, "AIDownload onStart")
        }

        override fun onProgress(
            zipFileSize: Long,
            downloadedSize: Long,
            downLoadSpeed: Long
        ) {
            Log.d(TAG, "AIDownload onProgress")
        }

        override fun onInstall() {
            Log.d(TAG, "AIDownload onInstall")
        }

        override fun onSuccess(
            zipFileSize: Long,
            downloadedSize: Long,
            isPauseResume: Boolean
        ) {
            Log.d(TAG, "AIDownload onSuccess")
        }

        override fun onFail(errorCode: Int) {
            Log.d(TAG, "AIDownload onFail err = $errorCode")
        }

        override fun onCancel() {
            Log.d(TAG, "AIDownload onCancel")
        }
    }
}
