/*
 * Decides whether the AI Kit app is supported and keeps the first definite answer for the rest of
 * the process. checkKitAppSupportSync returns the cached state if there is one. Otherwise it asks
 * KitSdk through isMainThreadAsync, which waits at most 100 ms when called on the main thread. A
 * definite answer goes to updateCache, which stores it once and sends a local broadcast; a timeout
 * gives -1 and is retried on the next call. initEnvironment should run first, because without a
 * context the first check caches 0.
 */
package com.oplus.notes.aikit.manager

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.util.AppExecutors
import com.oplus.aiwriter.sdk.KitSdk
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.util.AiKitConfigUtil
import java.util.concurrent.TimeUnit

/**
 * 管理 AI Kit 应用的支持状态，并通过本地广播通知状态更新。
 */
object AiKitSupportManager {

    private const val TAG = "AIKitSupportManager"

    // 主线程等待Ai Kit SDK 连接结果的最长时间
    private const val AI_KIT_CONNECT_WAIT_TIME = 100L

    @JvmField
    var cachedSupportState: Int = -1

    @JvmField
    var appContext: Context? = null

    @JvmField
    var stateCached = false

    @JvmField
    var sdkReady = false

    @JvmField
    var kitAppSupportVerified = false

    /**
     * Called once from the application's onCreate. On light OS no context is kept, so the kit app
     * counts as unsupported (see checkKitAppSupportSync).
     */
    @JvmStatic
    fun initEnvironment(context: Context, isExport: Boolean, isLightOS: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initEnvironment isExport=$isExport isLightOS=$isLightOS")
        if (!isLightOS) {
            appContext = context.applicationContext
        }
    }

    @JvmStatic
    fun isKitAppSupport(context: Context): Boolean {
        // Starts as true, so if the SDK call throws, the method still reports supported.
        var ans = true
        try {
            ans = KitSdk.isKitAppSupported(context)
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "isKitAppSupport isKitAppSupport:  $ans")
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "isKitAppSupport onFailure: e: ${e.message}")
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAIKitAppSupport support=$ans")

        return ans
    }

    @JvmStatic
    fun checkKitAppSupportSync(): Int {
        if (stateCached) return cachedSupportState
        val context = appContext
        // With no context (light OS, or before initEnvironment) the answer counts as definite and
        // unsupported: Pair(false, true) maps to 0 and is cached.
        val result = if (context == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "not support ai kit app on light os")
            Pair(false, true)
        } else {
            isMainThreadAsync(context)
        }
        // Pair.second says whether an answer arrived: (true, true) gives 1, (false, true) gives 0,
        // and any pair with second false gives -1.
        val resultInt = if (result.second) {
            if (result.first) {
                1
            } else {
                0
            }
        } else {
            -1
        }
        // A -1 is not cached, so the next call queries again; by then the background task may
        // already have cached its value.
        if (result.second) {
            updateCache(resultInt)
        }
        return resultInt
    }

    @Synchronized
    private fun updateCache(supportState: Int) {
        // Both the background task and checkKitAppSupportSync may report the same result, so the
        // lock and this flag let only the first call store it and broadcast.
        if (stateCached) return
        cachedSupportState = supportState
        stateCached = true
        appContext?.apply {
            val kitAppSupport = cachedSupportState == 1
            val intent = Intent("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE").apply {
                putExtra(
                    "isAIKitAppSupport",
                    kitAppSupport
                )
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    private fun isMainThreadAsync(context: Context): Pair<Boolean, Boolean> {
        // 同步时间最长为100ms，100ms内查询不到改为异步查询，等待下次查询有结果
        var supportResult = false
        var result = true
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val task = AppExecutors.getInstance().submitInDiskIO {
                // The task caches its own result because the caller caches only when get returns
                // within the wait time.
                isKitAppSupport(context).also { updateCache(if (it) 1 else 0) }
            }
            val start = System.currentTimeMillis()
            try {
                // The task keeps running after a timeout and caches its result when it finishes,
                // so a later call reads the cached state.
                supportResult = task.get(AI_KIT_CONNECT_WAIT_TIME, TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                // A timeout or an exception from the task both return (false, false), which the
                // caller maps to -1.
                result = false
                val timeCost = System.currentTimeMillis() - start
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAIKitAppSupport fail: timeout=$timeCost")
            }
            if (result) {
                val timeCost = System.currentTimeMillis() - start
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAIKitAppSupport success: timeout=$timeCost")
            }
        } else {
            // Off the main thread the query blocks for as long as the SDK takes, and second stays
            // true.
            supportResult = isKitAppSupport(context)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAIKitAppSupport isSupport=$supportResult")
        return Pair(supportResult, result)
    }

    /**
     * true 不支持，false 支持
     */
    @JvmStatic
    fun isAiKitNotSupported(): Boolean {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "isNotSupportAINormal isAIKitAppSupportNormal:${checkKitAppSupportSync()} ")
        // Only -1 counts here, so a cached 0 returns false; the log call above also runs a check.
        return checkKitAppSupportSync() == -1
    }

    /**
     * true 支持，false 不支持
     */
    @JvmStatic
    fun isAiKitSupported(): Boolean {
        val isSupport = isSupportAiKitApp()
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "isAIKitAppSupport isSupportAiKit -- isSupportAIKitApp: $isSupport")
        return isSupport
    }

    /**
     * 是否是安装并连接成功的场景
     * true支持，false不支持
     */
    @JvmStatic
    fun isSupportAiKitApp(): Boolean {
        val context = appContext
        val isAIKiSupport = if (context != null) {
            AiKitConfigUtil.getIsAvailableAiKit(context)
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "context  is   null")
            // With no context the cloud flag defaults to true, but unless a state was cached
            // earlier the kit check then yields 0, so the result is false.
            true
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "isSupportAIKitApp: " +
                    "isCloudAIKiSupport=$isAIKiSupport, isAIKitAppSupport=${checkKitAppSupportSync()}"
        )
        val supportState = checkKitAppSupportSync()
        // True only for kit state 1 with the cloud flag on; state 1 with the flag off, or state
        // -1, gives false.
        return if (supportState != -1) {
            supportState != 0 && supportState == 1 && isAIKiSupport
        } else {
            false
        }
    }
}
