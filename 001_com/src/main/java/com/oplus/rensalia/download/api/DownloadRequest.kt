package com.oplus.rensalia.download.api

import com.oplus.rensalia.download.core.Command
import com.oplus.rensalia.download.core.DownloadListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds one download's settings. Only the fields declared with var can be changed after
 * construction; command keeps its initial value.
 */
class DownloadRequest {
    /**
     * The download source url.
     */
    var url: String = ""

    /**
     * The backup download source url.
     */
    var backupUrl: String = ""

    /**
     * The download request config, see [DownloadConfig].
     */
    var config: DownloadConfig = DownloadConfig()

    /**
     * Register the [DownloadListener] to the download module,
     * and get the callback in your [DownloadListener] methods.
     * maybe null.
     */
    var listener: DownloadListener? = null

    /**
     * Whether the download task can be added into the task queue,
     * default is true.
     */
    var retryEnabled = true

    /**
     * Whether the download waits for Wi-Fi,
     * default false.
     */
    var wifiOnly = false

    /**
     * Whether use the [backupUrl] source,
     * default false.
     */
    var backupUrlEnabled = false

    /**
     *  Whether the download task is need the cache mechanism.
     *  default false.
     */
    var cacheEnabled = false

    /**
     * Set the filename to save the download file.
     */
    var fileName = ""

    /**
     * The operation for current download request.
     */
    val command: Command = Command.DOWNLOAD

    /**
     * The timestamp for each download request, created on first use.
     */
    private var timestamp = ""

    /**
     * The priority of the download request, default -1.
     */
    var priority = -1

    /**
     * The hint the download service shows with the download, or null for none.
     */
    var tip: com.oplus.aiunit.download.api.DownloadTip? = null

    /**
     * Returns [url] if it is set, else [backupUrl].
     */
    fun resolveUrl(): String {
        // An empty url means unset. When both are empty the result is empty, and toString shows
        // that same value.
        return if (url.isNotEmpty()) url else backupUrl
    }

    /**
     * Formats the time once on the first call and returns that same text on every later call. The
     * cache check uses emptiness, so it is not synchronized and two first calls on different
     * threads may each format a value.
     */
    fun getTimestamp(): String {
        if (timestamp.isNotEmpty()) {
            return timestamp
        }

        // Milliseconds are included so that two requests made within the same second still get
        // different stamps, for example "20240101093005123".
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
        val timeNow = Calendar.getInstance().time
        timestamp = dateFormat.format(timeNow)
        return timestamp
    }

    override fun toString(): String = "DownloadRequest(${resolveUrl()}, $fileName, $command)"
}
