/*
 * Wraps the AI paint panel SDK behind a singleton. init starts the SDK once, reads the chart and
 * style function names and runs a background support check. The support checks ask the SDK with a
 * FAST_TIMEOUT_MS limit. startPaintPanelByActivity applies level and mode checks and then launches
 * the panel, while the URI helpers grant and revoke read access for the panel's package. Every
 * support check first tests isInitialized and applicationContext, so only a successful init lets
 * them return a real answer. isChartSupport and isStyleSupport cache the first real answer, and
 * requestId, callback and grantedUri are shared between the launching, destroying and revoking
 * calls.
 */
package com.oplus.note.ai_extract.ai_paint

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.UserManager
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.ifIsActivity
import com.oplus.aipaint.open.AiPaintCallback
import com.oplus.aipaint.open.AiPaintPanelSdk
import com.oplus.aipaint.open.AiPaintPanelSdkHandler
import com.oplus.aipaint.open.AiPaintStatusCode
import com.oplus.aipaint.open.AppLogger2
import com.oplus.aipaint.open.InterceptionHelper
import com.oplus.aipaint.open.ParamsValidator
import com.oplus.aipaint.open.ScreenUtils
import com.oplus.aipaint.open.config.PaintFunctionCompat
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AiPaint管理器 - 单例模式
 * 负责与AiPaintPanelSdk的交互，包括初始化、功能检查、UI启动等
 */
object AiPaintManager {
    
    // Scene name for AiPaint
    private const val SCENE_NAME = "note"
    
    // 初始化状态
    @Volatile
    private var isInitialized = false
    
    // Request ID for communication with AiPaint
    @Volatile
    private var requestId: String? = null
    

    // 已授权的图片 URI，关闭画板/取消时需要 revoke
    private var grantedUri: Uri? = null
    
    // 功能名称
    @Volatile
    var chartName: String? = null
        /**
         * Set by init and refreshFunctionNames from the "chart" entry of getKitFunctionName; it
         * becomes null when that entry is missing.
         */
        private set
    
    /**
     * Filled like chartName but from the "style" entry; refreshFunctionNames writes both from an
     * IO coroutine while callers may read them on another thread.
     */
    @Volatile
    var styleName: String? = null
        private set
    
    // 回调
    private var callback: AiPaintCallback? = null
    
    // 应用上下文
    private var applicationContext: Application? = null
    
    // 协程作用域（用于异步预热）
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // =========================================================================
    // 快速检查API（同步调用，在需要即时UI反馈时使用）
    // 返回Pair<Boolean, Boolean>：第一个是是否支持，第二个是是否成功获取结果
    // 超过100ms认为不支持，主线程超时返回Pair(false, false)
    // =========================================================================
    
    // 缓存：获取到真实结果后缓存，后续直接使用
    private var isChartSupportCached = false
    /**
     * Written only by isChartSupport after a non-timeout answer and never reset here, so the first
     * real answer holds for the rest of the process.
     */
    private var cachedChartSupport: Int = -1  // -1: 未获取, 0: 不支持, 1: 支持
    /**
     * Set together with cachedStyleSupport by isStyleSupport; while it is false, each call asks
     * the SDK again.
     */
    private var isStyleSupportCached = false
    private var cachedStyleSupport: Int = -1  // -1: 未获取, 0: 不支持, 1: 支持
    
    /**
     * 检查图表功能是否支持（快速同步，100ms超时）
     * @return Pair<isSupported, isRealResult>: isSupported=是否支持, isRealResult=是否成功获取（false表示超时）
     */
    fun checkChartSupport(): Pair<Boolean, Boolean> {
        // Before init succeeds the result is reported as not real, so isChartSupport will not
        // cache it and will ask again next time.
        if (applicationContext == null || !isInitialized) {
            NoteLoggers.untitledLogger.w(TAG, "checkChartSupport: applicationContext is null or not inited")
            return Pair(false, false)
        }

        // 主线程上在IO线程执行并限时等待，其他线程直接等待回调
        val (isSupported, isRealResult) = if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the check runs as an AiPaintCallable on the disk-IO executor, and
            // this thread waits at most FAST_TIMEOUT_MS for the future.
            runWithTimeout("checkChartSupport", SCENE_NAME) { supportInfo ->
                supportInfo.containsKey("chart")
            }
        } else {
            // Off the main thread the result counts as real only when the SDK callback has answered.
            var answer: Boolean? = null
            // The Boolean returned by checkPaintFunctionSupport is dropped; answer is set only
            // inside the SDK callback, so a null answer after the latch wait means no callback ran
            // in time.
            checkPaintFunctionSupport(SCENE_NAME) { supportInfo -> supportInfo.containsKey("chart").also { answer = it } }
            // Example: the callback sees no "chart" key, so answer is false and the result is
            // (false, true), which isChartSupport caches as 0; with no callback the result is
            // (false, false), which is not cached.
            answer?.let { Pair(it, true) } ?: Pair(false, false)
        }
        NoteLoggers.untitledLogger.debug(TAG, "checkChartSupport isSupport=$isSupported, isRealResult=$isRealResult")
        return Pair(isSupported, isRealResult)
    }
    
    /**
     * 检查风格功能是否支持（快速同步，100ms超时）
     * @return Pair<isSupported, isRealResult>: isSupported=是否支持, isRealResult=是否成功获取（false表示超时）
     */
    fun checkStyleSupport(): Pair<Boolean, Boolean> {
        // Uses the same gate and thread branching as checkChartSupport, but looks for the "style"
        // key in the SDK's support map.
        if (applicationContext == null || !isInitialized) {
            NoteLoggers.untitledLogger.w(TAG, "checkStyleSupport: applicationContext is null or not inited")
            return Pair(false, false)
        }

        // 主线程上在IO线程执行并限时等待，其他线程直接等待回调
        val (isSupported, isRealResult) = if (Looper.myLooper() == Looper.getMainLooper()) {
            runWithTimeout("checkStyleSupport", SCENE_NAME) { supportInfo ->
                supportInfo.containsKey("style")
            }
        } else {
            var answer: Boolean? = null
            checkPaintFunctionSupport(SCENE_NAME) { supportInfo -> supportInfo.containsKey("style").also { answer = it } }
            answer?.let { Pair(it, true) } ?: Pair(false, false)
        }
        NoteLoggers.untitledLogger.debug(TAG, "checkStyleSupport isSupport=$isSupported, isRealResult=$isRealResult")
        return Pair(isSupported, isRealResult)
    }

    /** Body of AiPaintCallable: the support check that runWithTimeout runs on the IO thread. */
    @JvmStatic
    fun execute(sceneName: String, checkMethod: (Map<String, *>) -> Boolean): Boolean =
        checkPaintFunctionSupport(sceneName, checkMethod)

    /**
     * 通用功能支持检查（快速同步，100ms超时）
     */
    private fun checkPaintFunctionSupport(
        sceneName: String,
        checkMethod: (Map<String, *>) -> Boolean
    ): Boolean {
        // 未初始化时直接返回false，不尝试调用SDK，避免超时等待
        if (applicationContext == null || !isInitialized) {
            // Returns false without calling the SDK, which looks the same as a real "unsupported";
            // the two public checks apply this gate first and mark that case as not real.
            NoteLoggers.untitledLogger.w(TAG, "checkPaintFunctionSupport: context is null or not inited")
            return false
        }
        
        // Stays false unless the runCatching block completes, so an SDK exception yields false.
        var result = false
        val error: Throwable? = runCatching {
            // Count of one: the SDK callback counts down after it has run checkMethod on the
            // support map.
            val latch = CountDownLatch(1)
            var isSupported = false

            // The callback may run on another thread and even after the wait below has timed out;
            // a late callback still runs checkMethod, but this call has already returned by then.
            AiPaintPanelSdk.isPaintFunctionSupport(sceneName) { supportInfo ->
                isSupported = checkMethod(supportInfo)
                latch.countDown()
            }

            // 快速判定：超过100ms认为不支持
            latch.await(FAST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            // The return value of await is ignored, so after a timeout isSupported is still its
            // default false.
            isSupported
        }.onSuccess { it ->
            result = it
        }.exceptionOrNull()
        
        // Errors are only logged, and the result stays false.
        error?.let {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "checkPaintFunctionSupport error", it)
        }
        return result
    }

    /**
     * 执行同步调用并处理超时
     * @return Pair<isSupported, isRealResult>: isSupported=是否支持, isRealResult=是否成功获取结果（false表示超时）
     */
    private fun runWithTimeout(
        methodName: String,
        sceneName: String,
        block: (Map<String, *>) -> Boolean
    ): Pair<Boolean, Boolean> {
        // 在IO线程执行SDK调用，避免阻塞主线程
        val future = AppExecutors.getInstance().submitInDiskIO(AiPaintCallable(sceneName, block))
        
        // The timing only feeds the log lines below.
        val startTime = System.currentTimeMillis()
        var result = false
        val success = runCatching {
            // Any failure of get marks the call as unsuccessful and leaves result false: a
            // TimeoutException after FAST_TIMEOUT_MS, an exception from the task, or a failed
            // cast.
            result = future.get(FAST_TIMEOUT_MS, TimeUnit.MILLISECONDS) as Boolean
        }.onFailure { error ->
            val duration = System.currentTimeMillis() - startTime
            NoteLoggers.untitledLogger.debug(TAG, "$methodName fail: timeout=$duration")
        }.isSuccess
        
        if (success) {
            val duration = System.currentTimeMillis() - startTime
            NoteLoggers.untitledLogger.debug(TAG, "$methodName success: duration=$duration")
        }
        
        // success=false always comes with result=false, and the callers read that pair as "no real
        // answer".
        return Pair(result, success)
    }
    
    // =========================================================================
    // 内部方法
    // =========================================================================
    
    /**
     * 初始化AiPaint SDK并获取功能名称
     */
    internal fun init(application: Application) {
        // 双重检查锁定（Double-Check Locking）
        if (isInitialized) {
            // Fast path without the lock; isInitialized is @Volatile, so a true written under the
            // lock is seen here.
            return
        }
        
        // Locks on the object itself; the second check stops a thread that waited on the lock from
        // initializing the SDK a second time.
        synchronized(this) {
            if (isInitialized) {
                return
            }
            
            // If any step throws, isInitialized stays false, so a later init call retries the
            // whole sequence.
            runCatching {
                AppLogger2.d("AiPaintPanelSdk", "init")

                // 首次初始化 SDK
                AiPaintPanelSdkHandler.init(application, null, null)
                // Clears any callback kept from an earlier launch; startPaintPanelByActivity sets
                // it again.
                callback = null

                // 获取功能名称
                val functionNames = AiPaintPanelSdk.getKitFunctionName(application)
                chartName = functionNames["chart"]?.functionName
                styleName = functionNames["style"]?.functionName
                NoteLoggers.untitledLogger.debug(TAG, "AiPaintName: chart=$chartName, sketch=$styleName")
                
                // 异步预热：立即返回，不阻塞启动流程
                scope.launch(Dispatchers.IO) {
                    // Runs on an IO thread, so both checks take the latch path rather than
                    // runWithTimeout. The results are only logged and do not fill the
                    // isChartSupport or isStyleSupport caches.
                    val chartResult = checkChartSupport()
                    val styleResult = checkStyleSupport()
                    NoteLoggers.untitledLogger.debug(TAG, "pre warm done. charSupport=$chartResult, styleSupport=$styleResult")
                }
                
                // 标记为已初始化
                isInitialized = true
                // Assigned after isInitialized; the support checks require both values, so they
                // return no real answer until this line has run.
                applicationContext = application
                NoteLoggers.untitledLogger.debug(TAG, "AiPaintPanelSdk.init done")
            }.onFailure { error ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "AiPaintPanelSdk.init error", error)
            }
        }
    }
    
    /**
     * 刷新功能名称
     */
    internal fun refreshFunctionNames(context: android.app.Application) {
        // Runs on the scope's IO dispatcher; init catches its own SDK errors and this block logs
        // the rest, so nothing reaches the caller of updateNames.
        scope.launch {
            runCatching {
                // 确保初始化
                init(context)
                // Suspends the coroutine for 300 ms after init before the names are read again;
                // the caller is not blocked.
                delay(300)
                // Overwrites both names, so a key missing from the new lookup sets that name to
                // null.
                val functionNames = AiPaintPanelSdk.getKitFunctionName(context)
                chartName = functionNames["chart"]?.functionName
                styleName = functionNames["style"]?.functionName
                NoteLoggers.untitledLogger.debug(TAG, "refreshFunctionNames: chart=$chartName, sketch=$styleName")
            }.onFailure { error ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "refreshFunctionNames error", error)
            }
        }
    }
    
    // =========================================================================
    // 对外暴露给外部使用的API
    // =========================================================================
    
    /**
     * 启动绘画面板
     */
    @JvmStatic
    fun startPaintPanelByActivity(
        context: Context,
        bundle: Bundle,
        intercept: Boolean,
        callback: AiPaintCallback?
    ): String {
        // Inside this initializer requestId still means the object's field, because the local is
        // not yet in scope; from the next statement on it means the local. With intercept=true and
        // a live field, the running request's ID and listener are reused.
        val requestId = if (intercept && requestId != null) {
            requestId!!
        } else {
            // Otherwise a fresh random UUID replaces the field, after the listener of the ID it
            // replaces has been unregistered.
            java.util.UUID.randomUUID().toString().also {
                // 生成新请求前注销旧请求的监听
                requestId?.let { oldId -> AiPaintPanelSdk.unRegisterListener(oldId) }
                requestId = it
            }
        }

        // The callback is replaced on every launch, even when the ID is reused, and passing null
        // clears it.
        this.callback = callback
        NoteLoggers.untitledLogger.debug(TAG, "startPaintPanelByActivity: sceneName=$SCENE_NAME, requestId=$requestId")

        // The listener is registered only inside ifIsActivity's block, using the callback just
        // stored.
        context.ifIsActivity {
            AiPaintPanelSdk.registerListener(context, requestId, this.callback)
        }

        AppLogger2.d("AiPaintPanelSdk", "startPaintPanelByActivity: $SCENE_NAME")

        // 校验必需参数
        val paramsCheck = runCatching {
            // The return inside runCatching leaves startPaintPanelByActivity itself, because
            // runCatching is inline. The caller gets the ID and learns the outcome only through
            // notifyStatus.
            if (!ParamsValidator.hasRequiredParams(bundle)) {
                AiPaintPanelSdkHandler.notifyStatus(
                    requestId,
                    SCENE_NAME,
                    AiPaintStatusCode.MISSING_REQUIRED_PARAMETERS
                )
                return requestId
            }
        }
        // Reached when the validator throws; this is reported as a parsing error rather than as a
        // missing parameter.
        if (paramsCheck.isFailure) {
            AiPaintPanelSdkHandler.notifyStatus(
                requestId,
                SCENE_NAME,
                AiPaintStatusCode.PARAMETER_PARSING_ERROR
            )
            return requestId
        }

        // 按画板版本决定是否支持及是否需要拦截
        val paintMetaInfo = PaintFunctionCompat.paintMeteInfo
        // For a level below 1 the metadata is parsed from the context before the level is tested
        // again below.
        if (paintMetaInfo.supportAiPaint < 1) {
            AppLogger2.i("PaintFunctionCompat", "getPaintMeteInfo parsePaintMeteData")
            PaintFunctionCompat.parseMetaData(context)
        }
        // Level 2 or higher launches the panel. Level 3 or higher first runs the mode checks, and
        // each failed check shows a toast, reports NOT_INSTALL_OR_SUPPORT and returns the ID
        // without launching.
        if (paintMetaInfo.supportAiPaint >= 2) {
            AppLogger2.i("AiPaintPanelSdkHandler", "startPaintPanelByActivity isSupportAiPaintV2}")
            if (paintMetaInfo.supportAiPaint >= 3) {
                val isChildrenModeOn = runCatching {
                    // A missing setting counts as 0 and a read error counts as false, so neither
                    // case blocks the launch.
                    val childrenMode = Settings.Global.getInt(context.contentResolver, "children_mode_on", 0)
                    AppLogger2.i("InterceptionHelper", "isChildrenModeOn: $childrenMode")
                    childrenMode == 1
                }.onFailure { error ->
                    AppLogger2.e("InterceptionHelper", "isChildrenModeOn error, ${error.message}")
                }.getOrDefault(false)
                if (isChildrenModeOn || InterceptionHelper.isInRestrictedMode(context)) {
                    InterceptionHelper.showToast(
                        context,
                        InterceptionHelper.getStringByName(context, "not_work_in_current_mode")
                    )
                    AiPaintPanelSdkHandler.notifyStatus(
                        requestId,
                        SCENE_NAME,
                        AiPaintStatusCode.NOT_INSTALL_OR_SUPPORT
                    )
                    return requestId
                }

                // No UserManager or a failed read counts as the system user, so only a definite
                // secondary user is blocked.
                val isSystemUser = runCatching {
                    val userManager = context.getSystemService("user") as? UserManager
                    val systemUser = userManager?.isSystemUser ?: true
                    AppLogger2.i("InterceptionHelper", "isSystemUser: $systemUser")
                    systemUser
                }.onFailure { error ->
                    AppLogger2.e("InterceptionHelper", "isSystemUser error, ${error.message}")
                }.getOrDefault(true)
                if (!isSystemUser) {
                    InterceptionHelper.showToast(
                        context,
                        InterceptionHelper.getStringByName(context, "not_work_in_current_mode")
                    )
                    AiPaintPanelSdkHandler.notifyStatus(
                        requestId,
                        SCENE_NAME,
                        AiPaintStatusCode.NOT_INSTALL_OR_SUPPORT
                    )
                    return requestId
                }

                // Follows the same default-to-off rule as the children mode check, but reads from
                // Settings.System instead of Settings.Global.
                val isSuperPowerSaveMode = runCatching {
                    val powerSaveState =
                        Settings.System.getInt(context.contentResolver, "super_powersave_mode_state", 0)
                    AppLogger2.i("InterceptionHelper", "isSupperPowerSaveMode: $powerSaveState")
                    powerSaveState == 1
                }.onFailure { error ->
                    AppLogger2.e("InterceptionHelper", "isSupperPowerSaveMode error, ${error.message}")
                }.getOrDefault(false)
                if (isSuperPowerSaveMode) {
                    InterceptionHelper.showToast(
                        context,
                        InterceptionHelper.getStringByName(context, "not_work_in_power_saving_mode")
                    )
                    AiPaintPanelSdkHandler.notifyStatus(
                        requestId,
                        SCENE_NAME,
                        AiPaintStatusCode.NOT_INSTALL_OR_SUPPORT
                    )
                    return requestId
                }

                // 小屏横屏时不支持
                if (!ScreenUtils.isTablet()) {
                    // Example: a phone that is neither a tablet nor a flip device, with
                    // oplus_system_folding_mode at 0 and in landscape, is blocked. The same phone
                    // in portrait goes on, as does a non-flip device with the setting at 1.
                    // Tablets skip this check entirely.
                    if (ScreenUtils.isFlipDevice() ||
                        Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", 0) != 1
                    ) {
                        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            AppLogger2.d("InterceptionHelper", "interception: isSmallScreen & isLandScape")
                            InterceptionHelper.showToast(
                                context,
                                InterceptionHelper.getStringByName(context, "not_work_in_current_mode")
                            )
                            AiPaintPanelSdkHandler.notifyStatus(
                                requestId,
                                SCENE_NAME,
                                AiPaintStatusCode.NOT_INSTALL_OR_SUPPORT
                            )
                            return requestId
                        }
                    }
                }
            }
            // A throw from the SDK launch is reported as APP_CRASH, and the ID is still returned.
            runCatching {
                AiPaintPanelSdkHandler.startPaintPanelByActivity(context, bundle, requestId)
            }.onFailure { error ->
                AppLogger2.e("AiPaintPanelSdkHandler", "startPaintPanelByActivity: error ${error.message}")
                AiPaintPanelSdkHandler.notifyStatus(
                    requestId,
                    SCENE_NAME,
                    AiPaintStatusCode.APP_CRASH
                )
            }
        } else {
            // Below level 2 nothing is launched and no status reaches the listener; only this log
            // line records the outcome.
            AppLogger2.i("AiPaintPanelSdkHandler", "startPaintPanelByActivity not support")
        }
        // Every path returns the request ID actually used, whether new or reused.
        return requestId
    }
    
    /**
     * 启动绘画面板（不拦截之前的请求）
     */
    fun startPaintPanel(activity: FragmentActivity, inputParams: Bundle) {
        // Always uses a new request ID and no callback, so any earlier listener is unregistered
        // and the stored callback is cleared.
        startPaintPanelByActivity(activity, inputParams, false, null)
    }
    
    /**
     * 销毁绘画面板
     */
    @JvmStatic
    fun destroyPaintPanel(context: Context) {
        // context is not used. Clearing the ID means the next launch cannot reuse it even with
        // intercept=true, and grantedUri is left for revokeGrantedUri.
        requestId?.let { id ->
            AiPaintPanelSdk.unRegisterListener(id)
            callback = null
            // Logged before the field is cleared, so the log shows the ID being removed.
            NoteLoggers.untitledLogger.debug(TAG, "clearRequestId: $requestId")
            requestId = null
        } ?: run {
            NoteLoggers.untitledLogger.w(TAG, "destroyPaintPanelByActivity: requestId is null")
        }
    }
    
    /**
     * 动态更新功能名称
     */
    @JvmStatic
    fun updateNames(context: android.app.Application) {
        // Returns at once; the names change later, after the coroutine's 300 ms delay.
        refreshFunctionNames(context)
    }
    
    /**
     * 判断图表功能是否支持（快速同步，100ms超时）
     * @return 如果支持返回true，超时或不支持返回false
     * 获取到真实结果后会缓存，超时则不缓存，下次继续尝试
     */
    @JvmStatic
    fun isChartSupport(): Boolean {
        // A cache hit returns the stored 0 or 1 without calling the SDK.
        val support = if (isChartSupportCached) {
            cachedChartSupport
        } else {
            val (isSupported, isRealResult) = checkChartSupport()
            // Only real answers are cached. Example: a first call that times out on the main
            // thread gives -1 and false, and the next call asks again. A later answer of
            // "supported" stores 1, which is returned from then on.
            if (isRealResult) {
                val result = if (isSupported) 1 else 0
                if (!isChartSupportCached) {
                    cachedChartSupport = result
                    isChartSupportCached = true
                    NoteLoggers.untitledLogger.debug(TAG, "isChartSupport cached: $result")
                }
                result
            } else {
                // 超时，保持未缓存状态，下次继续尝试
                -1
            }
        }
        // -1 (no real answer) and 0 both map to false, so callers cannot tell "unknown" from
        // "unsupported".
        return when (support) {
            -1 -> false
            0 -> false
            1 -> true
            else -> false
        }
    }
    
    /**
     * 判断风格功能是否支持（快速同步，100ms超时）
     * @return 如果支持返回true，超时或不支持返回false
     * 获取到真实结果后会缓存，超时则不缓存，下次继续尝试
     */
    @JvmStatic
    fun isStyleSupport(): Boolean {
        val support = if (isStyleSupportCached) {
            cachedStyleSupport
        } else {
            val (isSupported, isRealResult) = checkStyleSupport()
            if (isRealResult) {
                val result = if (isSupported) 1 else 0
                if (!isStyleSupportCached) {
                    cachedStyleSupport = result
                    isStyleSupportCached = true
                    NoteLoggers.untitledLogger.debug(TAG, "isStyleSupport cached: $result")
                }
                result
            } else {
                // 超时，保持未缓存状态，下次继续尝试
                -1
            }
        }
        return when (support) {
            -1 -> false
            0 -> false
            1 -> true
            else -> false
        }
    }
    
    /**
     * 判断AiPaint是否支持
     * @return 如果图表和风格都支持返回true，否则返回false
     */
    @JvmStatic
    fun isPaintSupported(): Boolean {
        // && short-circuits, so style is not checked when chart is unsupported or timed out. On
        // the main thread with neither value cached, this call can block for about two
        // FAST_TIMEOUT_MS waits.
        return isChartSupport() && isStyleSupport()
    }
    
    /**
     * 授予URI访问权限
     */
    @JvmStatic
    fun grantUriPermission(context: Context, uri: Uri) {
        // ① 先撤销旧的授权
        revokeGrantedUri(context)

        // ② 授权新的URI
        val uriList = listOf(uri)
        // The earlier grant has already been revoked above, so at most one URI is tracked at a
        // time.
        AppLogger2.d("AiPaintPanelSdk", "grantUriPermission: uriList = $uriList")
        // Grants read access only, to the com.oplus.aipaint package; a failure is logged and not
        // rethrown.
        runCatching {
            uriList.forEach { context.grantUriPermission("com.oplus.aipaint", it, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        }.onFailure { error ->
            AppLogger2.e("AiPaintPanelSdk", "grantUriPermission error: $error")
        }

        // ③ 记录已授权的URI
        grantedUri = uri
        // grantedUri has already been recorded whether or not the grant threw, so the next
        // revokeGrantedUri will try to revoke it.
        NoteLoggers.untitledLogger.debug(TAG, "grantUriPermission: URI权限授权成功: $uri")
    }

    
    /**
     * 撤销URI访问权限
     */
    @JvmStatic
    fun revokeGrantedUri(context: Context) {
        // Does nothing when no URI is tracked. The field is cleared even when revoking throws, so
        // a failed revoke is not retried.
        grantedUri?.let { uri ->
            runCatching {
                AiPaintPanelSdk.revokeUriPermission(context, listOf(uri))
                NoteLoggers.untitledLogger.debug(TAG, "revokeUriPermission: URI revoke success: $uri")
            }.onFailure { error ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "revokeUriPermission: URI revoke fail: $uri", error)
            }
            grantedUri = null
        }
    }
    
    /**
     * 撤销特定URI的访问权限
     * @param context 上下文
     * @param uri 要撤销的URI
     */
    @JvmStatic
    fun revokeUriPermission(context: Context, uri: Uri?) {
        // Revokes only the given URI and leaves grantedUri unchanged, so revokeGrantedUri may
        // later revoke the same URI again; a null uri does nothing.
        uri?.let { 
            runCatching {
                AiPaintPanelSdk.revokeUriPermission(context, listOf(it))
                NoteLoggers.untitledLogger.debug(TAG, "revokeUriPermission: URI revoke success: $it")
            }.onFailure { error ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "revokeUriPermission: URI revoke fail: $it", error)
            }
        }
    }
    
    private const val TAG = "AiPaintManager"
    /**
     * Limits both waits, the main thread's future.get and the latch wait inside the IO task, and
     * each is timed separately, so the IO task may keep waiting after the caller has given up.
     */
    private const val FAST_TIMEOUT_MS = 100L
}
