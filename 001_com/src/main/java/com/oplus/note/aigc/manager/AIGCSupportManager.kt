/*
 * Caches whether three AI features (rewrite, graphical summary, text extract) are available,
 * asking AiUnitToolkits by feature name, and also starts model downloads and account logins for
 * those features. initEnvironment should run first: without appContext every support check answers
 * false. Each getter returns -1 until a check completes, then stores 1 or 0 for the rest of the
 * process and sends one local broadcast with the answer. On the main thread a check runs on the
 * disk IO executor and is awaited for at most 100 ms; off the main thread it runs directly and
 * blocks.
 */
package com.oplus.note.aigc.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.activity.richedit.aigc.TodoRegexSupplier
import com.nearme.note.util.AppExecutors
import com.oplus.aiunit.download.api.AiDownloadApi
import com.oplus.aiunit.download.core.DownloadQueryInfo
import com.oplus.aiunit.toolkits.AiUnitToolkits
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.rensalia.download.api.DownloadRequest
import com.oplus.rensalia.download.core.DownloadListener
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object AIGCSupportManager {
    private const val TAG = "AIGCSupportManager"

    // AI能力相关标记
    @JvmField
    var aiRewriteSupport = -1
    private var aiSummarySupport = -1
    private var textExtractSupport = -1

    // 是否已经检查过
    private var aiRewriteChecked = false
    private var aiSummaryChecked = false
    private var textExtractChecked = false

    /** Whether AI graffiti is supported, asked once (TodoRegexSupplier type 9 answers a Boolean). */
    @Suppress("UNCHECKED_CAST")
    val deferredHelper = lazy(TodoRegexSupplier(9)) as Lazy<Boolean>

    /**
     * When true, summary and text extract always report unsupported, and rewrite additionally
     * needs AppFeatureHelper.isSupportAIRewriteFeature.
     */
    var isLightOs = false

    var appContext: Context? = null

    // 检测状态
    private const val AI_DETECT_STATE_SUCCEED_INNER = 0 // 能力可用
    private const val AI_DETECT_STATE_UNAVAILABLE_INNER = 1 // 检测未通过，能力不可用
    /**
     * Non-zero codes other than success are all treated as "not available now" by
     * checkTextExtractSdk.
     */
    private const val AI_DETECT_STATE_RETRY_INNER = 2
    private const val AI_DETECT_STATE_NOT_LOGIN_INNER = 5

    /**
     * One listener is shared by every download started here; it only logs, so a finished download
     * does not update any cached support flag.
     */
    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onCancel() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onCancel")
        }

        override fun onFail(error: Int) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onFail err = $error")
        }

        override fun onInstall() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onInstall")
        }

        override fun onPrepare(arg: Long, arg2: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onPrepare")
        }

        override fun onProgress(arg: Long, arg2: Long, arg3: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onProgress")
        }

        override fun onQuery(query: DownloadQueryInfo?) {
        }

        override fun onStart(arg: Long, arg2: Long) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onStart")
        }

        override fun onSuccess(arg: Long, arg2: Long, arg3: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AIDownload onSuccess")
        }
    }

    /**
     * Records whether this is a light OS and keeps the application context that the support
     * checks use.
     */
    fun initEnvironment(context: Context, isExport: Boolean, isLightOS: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initEnvironment isExport=$isExport isLightOS=$isLightOS")
        isLightOs = isLightOS
        appContext = context.applicationContext
    }

    /**
     * Short-circuits: if rewrite is still -1 the summary check is not run. Example: rewrite 1,
     * summary -1 gives true; both 0 gives false. Calling it may itself trigger checks.
     */
    fun needsSupportCheck(): Boolean {
        return getAiRewriteSupport() == -1 || getAiSummarySupport() == -1
    }

    /**
     * Example on the main thread: the IO check times out, checkAnyAiReWriteSupport returns (false,
     * false), nothing is cached, -1 is returned and the next call submits a new check.
     */
    fun getAiRewriteSupport(): Int {
        if (aiRewriteChecked) {
            return aiRewriteSupport
        }
        val result = checkAnyAiReWriteSupport()
        val isAiReWriteSupportCompleted = result.second

        if (isAiReWriteSupportCompleted) {
            val isSupport = result.first
            // Second check of the flag so the value is stored and the broadcast sent only once
            // even if another caller finished first.
            if (!aiRewriteChecked) {
                aiRewriteSupport = if(isSupport) 1 else 0
                aiRewriteChecked = true
                // 通知感知能力是否可用
                appContext?.let {
                    // Receivers tell which feature changed by which extra is present; each getter
                    // puts only its own key.
                    val intent = Intent("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE").apply {
                        putExtra("isAiReWriteSupport", isSupport)
                    }
                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                }
            }
            return if (isSupport) 1 else 0
        }

        return -1
    }

    fun getAiSummarySupport(): Int {
        if (aiSummaryChecked) {
            return aiSummarySupport
        }
        // Same flow as getAiRewriteSupport, with its own flag, cache and broadcast extra.
        val result = checkAiGraphicalSummarySupport()
        val isAiSummaryCompleted = result.second

        if (isAiSummaryCompleted) {
            val isSupport = result.first
            if (!aiSummaryChecked) {
                aiSummarySupport = if(isSupport) 1 else 0
                aiSummaryChecked = true
                // 通知感知能力是否可用
                appContext?.let {
                    val intent = Intent("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE").apply {
                        putExtra("isAiSummarySupport", isSupport)
                    }
                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                }
            }
            return if (isSupport) 1 else 0
        }

        return -1
    }

    fun getTextExtractSupport(): Int {
        if (textExtractChecked) {
            return textExtractSupport
        }
        // Same flow again for text extract; a timed-out main-thread check leaves the result
        // uncached.
        val result = checkAiTextExtractSupport()
        val isTextExtractCompleted = result.second
        if (isTextExtractCompleted) {
            val isSupport = result.first
            if (!textExtractChecked) {
                textExtractSupport = if(isSupport) 1 else 0
                textExtractChecked = true
                // 通知感知能力是否可用
                appContext?.let {
                    val intent = Intent("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE").apply {
                        putExtra("isTextExtractSupport", isSupport)
                    }
                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                }
            }
            return if (isSupport) 1 else 0
        }
        return -1
    }

    /**
     * 返回 (是否支持, 检测是否已完成)
     */
    private fun checkAiTextExtractSupport(): Pair<Boolean, Boolean> {
        // Light OS is a final answer, so it is reported as completed and gets cached as 0.
        if (isLightOs) {
            return Pair(false, true)
        }
        val isSupport: Boolean
        val isCompleted: Boolean
        // myLooper() is null on threads without a looper, so those take the synchronous branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val result = checkSupportWithTimeout("checkTextExtractSupport", "text_extract")
            isSupport = result.first
            isCompleted = result.second
        } else {
            isSupport = checkAiFunctionSupport("text_extract")
            isCompleted = true
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkTextExtractSupport isSupport = $isSupport")
        return Pair(isSupport, isCompleted)
    }

    fun checkTextExtractSdk(context: Context): Boolean {
        val detectDataState = getAiDetectState(context, "text_extract")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkScreenSdk detectDataState = ${detectDataState}")
        when (detectDataState) {
            AI_DETECT_STATE_UNAVAILABLE_INNER -> {
                val isDownloading = AiDownloadApi.isDownloading("text_extract")
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isDownloading = $isDownloading")
                if (!isDownloading) { // 如果不是下载中，才去触发下载任务，否则不重复下载
                    // Fire-and-forget: the method returns false before the download begins, and
                    // its outcome only reaches downloadListener.
                    CoroutineScope(Dispatchers.Default).launch {
                        startDownload(context, "text_extract", true)
                    }
                }
                return false
            }

            AI_DETECT_STATE_SUCCEED_INNER -> {
                return true
            }

            else -> return false
        }
    }

    private fun checkAnyAiReWriteSupport(): Pair<Boolean, Boolean> {
        val context = appContext ?: run {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "not support ai rewrite on light os")
            return Pair(false, true)
        }
        // Off light OS rewrite starts as supported and the unit query decides; on light OS a false
        // feature flag skips the query and completes immediately.
        var isSupport = if (isLightOs) AppFeatureHelper.isSupportAIRewriteFeature(context) else true
        var isCompleted = true
        if (isSupport) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                val result = checkSupportWithTimeout("checkAiReWriteSupport", "ai_note_rewrite")
                isSupport = result.first
                isCompleted = result.second
            } else {
                // isCompleted stays true here because the direct query always yields an answer.
                isSupport = checkAiFunctionSupport("ai_note_rewrite")
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "50020101,checkAnyAiReWriteSupport isSupport=$isSupport")
        return Pair(isSupport, isCompleted)
    }

    private fun checkAiGraphicalSummarySupport(): Pair<Boolean, Boolean> {
        if (isLightOs) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "not support ai summary on light os")
            return Pair(false, true)
        }
        val isSupport: Boolean
        val isCompleted: Boolean
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val result = checkSupportWithTimeout("checkAiSummarySupport", "graphical_abstract")
            isSupport = result.first
            isCompleted = result.second
        } else {
            isSupport = checkAiFunctionSupport("graphical_abstract")
            isCompleted = true
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "50020101,checkAiGraphicalSummarySupport isSupport=$isSupport")
        return Pair(isSupport, isCompleted)
    }

    @JvmStatic @JvmName("checkSupport")
    fun checkAiFunctionSupport(name: String): Boolean {
        // Without a context the feature is reported unsupported rather than throwing.
        val context = appContext ?: run {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAiFunctionSupport context null return false")
            return false
        }
        val bundle = Bundle().apply {
            // This query carries the "ai_settings" download group; getAiDetectState queries the
            // same unit with no bundle.
            putString("ai::key::download_group", "ai_settings")
        }
        val detectData = AiUnitToolkits.getUnitStatus(context, name, bundle)
        val isSupport = detectData.isSupported
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAiFunctionSupport name=$name,state=${detectData.statusCode},support=$isSupport")
        return isSupport
    }

    /**
     * 在 IO 线程检测，最多等待 100ms；返回 (是否支持, 检测是否在时限内完成)
     */
    private fun checkSupportWithTimeout(caller: String, name: String): Pair<Boolean, Boolean> {
        // AigcSupportCallable receives the feature name; its result is read back as a Boolean.
        val future: Future<*> = AppExecutors.getInstance().submitInDiskIO(AigcSupportCallable(name))
        val start = System.currentTimeMillis()
        var isSupport = false
        var isCompleted = false
        runCatching {
            // Any failure, whether timeout, interruption, an exception from the task or a
            // non-Boolean result, leaves (false, false), so callers treat it as "not finished" and
            // retry later.
            isSupport = future.get(100L, TimeUnit.MILLISECONDS) as Boolean
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "$caller fail: timeout=${System.currentTimeMillis() - start}")
        }.onSuccess {
            isCompleted = true
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "$caller success: timeout=${System.currentTimeMillis() - start}")
        }
        return Pair(isSupport, isCompleted)
    }

    @WorkerThread
    fun getAiDetectState(context: Context, aiDetectName: String): Int {
        // Maps the raw status code to this object's states. Example: 2 gives SUCCEED (0), 6 gives
        // UNAVAILABLE (1), 5 gives NOT_LOGIN (5), 7 falls to RETRY (2).
        val detectData = AiUnitToolkits.getUnitStatus(context, aiDetectName, null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "detectData.state = ${detectData.statusCode}")
        when (detectData.statusCode) {
            3, 2, 1 -> {
                return AI_DETECT_STATE_SUCCEED_INNER
            }
            4, 6 -> {
                return AI_DETECT_STATE_UNAVAILABLE_INNER
            }
            // 11 and 906 are returned as raw numbers rather than through the named constants, so
            // callers must compare these values directly.
            11 -> {
                return 901
            }
            906 -> {
                return 906
            }
            5 -> {
                return AI_DETECT_STATE_NOT_LOGIN_INNER
            }
            else -> return AI_DETECT_STATE_RETRY_INNER
        }
    }

    /**
     * Uses the application context so the request does not hold the caller's context; retries are
     * enabled and the download is limited to Wi-Fi.
     */
    fun startDownload(context: Context, aiDetectName: String, cacheEnabled: Boolean) {
        val applicationContext: Context = context.applicationContext
        val build = DownloadRequest().apply {
            this.cacheEnabled = cacheEnabled
            backupUrl = aiDetectName
            retryEnabled = true
            wifiOnly = true
            listener = downloadListener
        }
        AiDownloadApi.startDownload(applicationContext, build)
    }

    fun startLogin(context: Context, detectName: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startLogin $detectName")
        // Runs in a new, unowned scope, so the caller cannot cancel or await the login start.
        CoroutineScope(Dispatchers.Default).launch {
            AiUnitToolkits.startLogin(context, detectName, null)
        }
    }

    /**
     * Suspends the caller until the status query on Dispatchers.Default returns; only a status of
     * exactly 1 counts as logged in, any other value gives false.
     */
    suspend fun checkAccountLogin(context: Context, detectName: String): Boolean {
        val status = CoroutineScope(Dispatchers.Default).async {
            AiUnitToolkits.getLoginStatus(context, detectName)
        }
        val result = status.await()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAccountLogin detectName=${detectName}, status=${result}") // status == 1 表示已登录
        return result == 1
    }
}
