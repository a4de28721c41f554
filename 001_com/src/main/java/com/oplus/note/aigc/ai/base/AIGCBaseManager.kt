/*
 * Runs one AIGC request per manager. startAigc copies the request data into fields, then on a
 * background coroutine checks power-save mode, service state, login, remaining count and content
 * size before it registers a power-save watcher, records usage and starts the subclass's engine.
 * Subclasses supply the engine, the content checks and the resource release, and they send output
 * back through handleAigcResult or handleError, which pass it to every registered callback.
 * stopAigc and quitAigc end a request: they mark it as stopped by the note, release resources and
 * drop the context. lastErrorCode carries the last failure into the next start, so a retry after
 * certain errors does not record usage twice.
 */
package com.oplus.note.aigc.ai.base

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.nearme.note.activity.richedit.aigc.AigcServiceSupplier
import com.nearme.note.external.action.impl.ActionDispatchFunction
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.model.AigcDataInfo
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.aigc.util.AigcConfigUtil
import com.oplus.note.aigc.util.SuperPowerSaveModeWatcher
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.utils.SingleRunner
import com.oplus.statistics.OplusTrack
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class AIGCBaseManager {

    companion object {
        const val INITIAL_VERSION = 0
        /**
         * These live in the companion object, so the maps and requestState are shared by every
         * manager instance rather than held per request.
         */
        val currentRequestMap: ConcurrentHashMap<Long, Long> = ConcurrentHashMap()
        val lastAigcStatesMap: ConcurrentHashMap<Long, AIGCState> = ConcurrentHashMap()
        @JvmField
        var requestState: Int = INITIAL_VERSION
    }

    /**
     * startAigc sets this, and stopAigc and quitAigc set it back to null. When it is null, the
     * start callback skips the engine start and onStart, and handleError skips its tracking event.
     */
    var context: Context? = null
    /**
     * Copy-on-write list: each forEach walks a snapshot, so a callback can add or remove callbacks
     * while it is being notified without changing the loop in progress.
     */
    val callbacks = CopyOnWriteArrayList<AigcRequestCallback>()
    var title = ""
    var content = ""
    /**
     * Collects the output text. It is cleared at each start and by the quit paths in handleError,
     * and it is copied into the results that stopAigc and handleError report.
     */
    var generatedContent: StringBuilder = StringBuilder()
    var noteId: String? = null
    var attachmentPaths: ArrayList<String>? = null
    var extraParams: HashMap<String, String>? = null
    var autoDownload = false
    var isExport = true
    var retry = false
    /**
     * Set when the note itself stops or quits the request, and reset by startAigc. handleError
     * uses it to drop error 100011 without notifying callbacks.
     */
    var stopFromNote = false
    var pictureMap: HashMap<String, Picture>? = null
    var pendingText: String = ""
    var requestId = ""
    /**
     * -1 means no pending failure. A finished result, quit and stop all reset it, so only a
     * failure that none of these followed affects the next retry.
     */
    var lastErrorCode: Int = -1
    /**
     * A retry after any of these codes skips recording usage. checkRensaLiaBeforeAIGC reports
     * 55555 and 66666 for unavailable service states.
     */
    val specialErrorCodes = mutableListOf(55555, 66666, 88888)
    var started = false
    @Suppress("UNCHECKED_CAST")
    val defaultHolder = lazy(AigcServiceSupplier(4) as () -> SingleRunner)
    /**
     * Created on first use. It is registered only after every pre-start check passes, and it is
     * unregistered on a finished result, on any error, on quit and on stop.
     */
    val powerSaveWatcher by lazy { SuperPowerSaveModeWatcher() }
    val statusChangeListener = ActionDispatchFunction(this, 9)
    private var lastAigcState: AIGCState = AIGCState.STATE_IDLE

    abstract fun getAiType(): String

    /** Called when a request's content is counted for the privacy collection record; nothing to count by default. */
    open fun onAddCollectPrivacyCount() {
    }

    /**
     * A callback that is already registered is ignored, so each listener is notified only once per
     * event.
     */
    fun addCallback(callback: AigcRequestCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "addAIGCRequestCallback  before ${callbacks.size}")
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "addAIGCRequestCallback  after ${callbacks.size}")
    }

    fun notifySummaryStartStop(isStart: Boolean) {
        callbacks.forEach { callback ->
            callback.onAiSummaryStartStop(isStart)
        }
    }

    /**
     * Called for every chunk of output, finished or not. Only the final chunk ends power-save
     * watching and clears lastErrorCode, so a later retry records usage again.
     */
    fun handleAigcResult(result: AigcResult) {
        val length = result.content.length
        val finish = result.isFinish
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "handleAigcResult length=$length,finihs=$finish,sizes:${callbacks.size}")
        if (result.isFinish) {
            powerSaveWatcher.unregisterAllWatchers()
            lastErrorCode = -1
        }
        callbacks.forEach { call ->
            call.onResult(result)
        }
    }

    abstract fun prepareAigc(context: Context)

    abstract fun resizeContent(context: Context, content: String): String

    abstract fun startEngine()

    abstract fun checkContentSize(context: Context): Int

    /**
     * Stops power-save watching, then reports the failure to every callback along with the text
     * generated so far. A few codes discard that text and quit first.
     */
    fun handleError(code: Int, message: String = "") {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "handleError $code,${generatedContent.length}, stopFromNote=$stopFromNote, callbackSize=${callbacks.size}")
        powerSaveWatcher.unregisterAllWatchers()
        // The service's code is kept as the note's code: the tree holds no table that maps one to
        // the other, so the retry check in startAigc compares against the code as it came.
        lastErrorCode = code
        val noteCode = code
        // Example: handleError(77777) clears the text and calls quitAigc, which sets context to
        // null. The tracking event below is then skipped, and callbacks receive onError(77777)
        // with empty content.
        if (noteCode == 77777) {
            NoteLoggers.untitledLogger.log(Log.WARN, "AIGCBaseManager", "Content safety error detected, clearing generated content")
            generatedContent.clear()
            quitAigc()
        }
        when (noteCode) {
            110000, 110001 -> {
                generatedContent.clear()
                quitAigc()
            }
        }
        context?.run {
            // The tracked type is the rewrite manager's note create type for ai_note_rewrite, the
            // literal name for graphical_abstract, and empty for any other type.
            val noteCreateType = if (getAiType() == "ai_note_rewrite") {
                (this@AIGCBaseManager as? AIRewriteBaseManager)?.getNoteCreateType()?.value ?: ""
            } else {
                if (getAiType() == "graphical_abstract") "graphical_abstract" else ""
            }
            OplusTrack.onCommon(this, "2001034", "event_error_ai", mapOf("key_error_code_ai" to "(AIGCBaseManager) " + "ai_type=${noteCreateType},noteCode:${noteCode},originalCode:${code}"))
        }
        // A 100011 error is logged but not passed to callbacks when the note itself stopped or
        // quit the request. Without stopFromNote, the same code still reaches callbacks.
        if (stopFromNote && code == 100011) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "handleError $code, return by CLIENT_USER_ABORT")
            return
        }
        callbacks.forEach { call ->
            val result = AigcResult(noteId = title, content = generatedContent.toString(), isFinish = true)
            call.onError(noteCode, message, result)
        }
    }

    /**
     * Unlike stopAigc, this sends no result to callbacks. It only marks the request stopped, frees
     * the subclass's resources and forgets the context.
     */
    fun quitAigc() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "quitAigc")
        stopFromNote = true
        releaseResources()
        powerSaveWatcher.unregisterAllWatchers()
        context = null
        lastErrorCode = -1
    }

    fun removeCallback(callback: AigcRequestCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "removeAIGCRequestCallback  before ${callbacks.size}")
        callbacks.remove(callback)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "removeAIGCRequestCallback  after ${callbacks.size}")
    }

    abstract fun releaseResources()

    /**
     * Copies the request into fields on the caller's thread, then runs the checks on
     * Dispatchers.Default. Any failed check is reported through handleError instead of being
     * thrown.
     */
    fun startAigc(context: Context, info: AigcDataInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "startAigc info retry=${info.isRetry},resize=${info.resizeContent},isExport=${info.isExport},content=${info.originText.length}")
        try {
            stopFromNote = false
            started = false
            this@AIGCBaseManager.context = context
            autoDownload = info.autoDownload
            retry = info.isRetry
            isExport = info.isExport
            content = info.originText
            title = info.noteId
            attachmentPaths = info.articles
            extraParams = info.images
            pictureMap = info.pictureMap
            noteId = info.rootPath
            requestId = info.authority.toString()
            // Cleared here so this request's results start from empty text.
            generatedContent.clear()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "startAigc error${e.message}")
            handleError(-111116, "数据初始化异常")
            return
        }
        val resizeContent = info.resizeContent
        val multiWindow = info.multiWindow
        // A new scope is made for each call and the job is not kept, so stopAigc does not cancel
        // checks that are still running.
        CoroutineScope(Dispatchers.Default).launch {
            // The lambda runs only when every check passes. A failed check has already called
            // handleError and returns without calling it.
            checkRensaLiaBeforeAIGC(context, getAiType(), autoDownload, isExport, resizeContent) {
                this@AIGCBaseManager.context?.let {
                    powerSaveWatcher.registerWatcher(it, statusChangeListener)
                    // A retry after one of the special errors is not recorded again.
                    if (retry) {
                        if (!specialErrorCodes.contains(lastErrorCode)) {
                            AigcConfigUtil.recordSummaryUsage(it)
                        }
                    } else {
                        AigcConfigUtil.recordSummaryUsage(it)
                    }
                    startEngine()
                    callbacks.forEach { call ->
                        call.onStart()
                    }
                }
                // This uses the context parameter, not the field, so preparation still runs if
                // stopAigc or quitAigc cleared the field while the checks were running.
                prepareAigc(context)
            }
        }
    }

    /**
     * Releases the subclass's resources, then gives the text generated so far to every callback
     * through onStopResult.
     */
    fun stopAigc() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "stopAigc")
        stopFromNote = true
        releaseResources()
        val generatedContent = generatedContent.toString()
        val aigcResult = AigcResult(title, generatedContent, true)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "handleStopResult length=${generatedContent.length},finihs=true")
        powerSaveWatcher.unregisterAllWatchers()
        lastErrorCode = -1
        callbacks.forEach { call ->
            call.onStopResult(aigcResult)
        }
        context = null
        lastErrorCode = -1
    }

    /**
     * The checks run in a fixed order and the first failure ends the start: super power save mode,
     * service detect state, login, remaining count, then content size.
     */
    private suspend fun checkRensaLiaBeforeAIGC(
        context: Context,
        detectName: String,
        autoDownload: Boolean,
        isExport: Boolean,
        resize: Boolean,
        callback: () -> Unit,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC detectName=$detectName")
        if (Settings.System.getInt(context.contentResolver, "super_powersave_mode_state", 0) == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC not support power save mode")
            handleError(-111118, "超级省电模式不支持")
            return
        }
        val aiAvailable = AIGCSupportManager.getAiDetectState(context, getAiType())
        if (aiAvailable != 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC aiAvailable false ")
            when (aiAvailable) {
                1 -> {
                    // State 1 always reports -111111, even when a download was just started, and
                    // the request does not go on.
                    if (autoDownload) {
                        AIGCSupportManager.startDownload(context, detectName, false)
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC autoDownload false")
                    }
                    handleError(-111111, "需要下载")
                }

                5 -> {
                    handleError(66666, "无网络")
                }

                906 -> {
                    // State 906 calls this helper and returns without reporting any error to
                    // callbacks.
                    com.oplus.rensalia.toolkits.a_2.f(
                        context,
                        com.oplus.note.ai_extract.enhance_pic.EnhancePicAuthorizeLogCallback()
                    )
                }

                else -> {
                    // Example: a detect state of 2 lands here as 55555. That is a special code, so
                    // a later retry does not record usage again.
                    handleError(55555, "其他服务异常")
                }
            }
            return
        }
        // Exported requests skip the login check.
        val accountLogin = isExport || AIGCSupportManager.checkAccountLogin(context, detectName)
        if (!accountLogin) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC accountLogin false ")
            // The error is reported before the login flow starts.
            handleError(-111113, "需要登录")
            AIGCSupportManager.startLogin(context, detectName)
            return
        }
        val countAvailable = AigcConfigUtil.hasAvailableRetryCount(context)
        if (!countAvailable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC countAvailable false ")
            handleError(-111114, "次数不足")
            return
        }
        val contentSize = checkContentSize(context)
        // Without resize, checkContentSize must return 0: -1 maps to 99992 and any other nonzero
        // value maps to 99993. With resize, its result is ignored.
        if (resize.not() && contentSize != 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC content size error $contentSize ")
            if (contentSize == -1) {
                handleError(99992, "内容字数不符合规范")
            } else {
                handleError(99993, "内容字数不符合规范")
            }
            return
        }
        if (resize) {
            // The subclass's resized text replaces content before the start callback runs.
            content = resizeContent(context, content)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AIGCBaseManager", "checkRensaLiaBeforeAIGC resizeContent ${content.length} ")
        }
        callback.invoke()
    }
}
