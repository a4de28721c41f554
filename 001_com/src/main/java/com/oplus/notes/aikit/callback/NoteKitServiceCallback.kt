/*
 * Adapts the AI writer SDK's KitSdkCallback to the notes app. onKitCall switches on the method
 * name the IME sends, reads the values it needs from the bundle, and forwards them to
 * aiKitRequestCallback. Bundles sent back to the IME are either built here or returned by the
 * listener with capability flags added. The listener is the only instance state, and while it is
 * null most calls are logged and answered with null. onKitStateChange also sets the shared
 * AiKitSupportManager.sdkReady flag once the main page reaches status 5 or 6.
 */
package com.oplus.notes.aikit.callback

import android.os.Bundle
import android.text.TextUtils
import com.oplus.aiwriter.sdk.KitSdkCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.aikit.manager.AiKitSupportManager

class NoteKitServiceCallback : KitSdkCallback {

    /**
     * Until this is set, createSelectTextData reports canProvideData false, and calls that need
     * data from the listener return null.
     */
    var aiKitRequestCallback: AiKitRequestCallback? = null

    /**
     * 插入数据 ，返回空表示双方没有约定去插数据 ，正常返回插入成功与否
     * 插入数据时返回为空，表示IME不支持插入数据功能，失败
     */
    fun deliverInsertResultData(mBundle: Bundle?, kitName: String): Bundle? {
        val text = mBundle?.getString("text") ?: ""
        val textUri = mBundle?.getString("textUri") ?: ""
        val fileUri = mBundle?.getString("fileUri") ?: ""
        val array = arrayOf(text, textUri, fileUri)
        // Takes the first non-empty value of text, textUri and fileUri in that order. For example,
        // an empty text with textUri "a.txt" forwards "a.txt". If all three are empty or missing,
        // an empty string is forwarded.
        val content = array.firstOrNull { it.isNotEmpty() } ?: ""
        // Only the length of text is logged, not its body.
        untitledLogger.debug(
            TAG,
            "deliverInsertResultData content:${text.length} , textUri:$textUri  fileUri:$fileUri"
        )
        // This is null when no listener is set, and the IME receives that null as the call result.
        return aiKitRequestCallback?.onInsertKitData(kitName, content)
    }

    /**
     * 替换数据 ，返回空表示双放没有约定去插数据 ，正常返回插入成功与否
     * 替换数据时返回为空,表示IME不支持插入数据功能,失败
     */
    fun deliverReplaceResultData(mBundle: Bundle?, kitName: String): Bundle? {
        val text = mBundle?.getString("text") ?: ""
        val textUri = mBundle?.getString("textUri") ?: ""
        val fileUri = mBundle?.getString("fileUri") ?: ""
        val array = arrayOf(text, textUri, fileUri)
        // Uses the same priority as deliverInsertResultData, so a replace forwards at most one of
        // the three sources.
        val content = array.firstOrNull { it.isNotEmpty() } ?: ""
        untitledLogger.debug(
            TAG,
            "deliverReplaceResultData content:${text.length} , textUri:$textUri  fileUri:$fileUri"
        )
        return aiKitRequestCallback?.onReplaceKitData(kitName, content)
    }

    /**
     * IME回调的面板高度和宽度
     * @param mBundle
     */
    fun getKitPanelResultData(mBundle: Bundle?, kitName: String) {
        // A null bundle falls back through the elvis defaults, and a missing key gets Bundle's own
        // defaults of false and 0, so both cases give the same values.
        val isShow = mBundle?.getBoolean("kit_panel_state") ?: false
        val height = mBundle?.getInt("kit_panel_height") ?: 0
        val width = mBundle?.getInt("kit_panel_width") ?: 0
        NoteLoggers.untitledLogger.debug(
            TAG,
            "getKitPanelResultData kitName = $kitName , panelState:$isShow" +
                " , panelHeight: $height panelWidth:$width"
        )
        // 主页面面板变化回调
        if (TextUtils.equals(kitName, "KitMainPage")) {
            // Only the exact kit name "KitMainPage" reaches onKitPanelResult; every other name is
            // treated as a child page.
            if (aiKitRequestCallback != null) {
                aiKitRequestCallback?.onKitPanelResult(height, width, isShow)
            } else {
                untitledLogger.debug(TAG, "getKitPanelResultData ")
            }
        } else {
            // 子页面面板变化回调
            if (aiKitRequestCallback != null) {
                aiKitRequestCallback?.onChildPanelResult(height, width, isShow)
            } else {
                untitledLogger.debug(TAG, "onChildPanelResult ")
            }
        }
    }

    /**
     * 业务方返回默认的需要AI处理的数据 只保证能正常展示Kit , 返回默认的Item数据
     */
    fun createSelectTextData(): Bundle {
        // canProvide depends only on whether a listener is set; no data is requested from it here.
        val canProvide = aiKitRequestCallback != null
        // Both capability flags mirror canProvide, and source tracing is always reported as
        // unsupported.
        return Bundle().apply {
            putString("text", "")
            putString("textUri", "如果text超过bundle限制，就存为text文件，然后传文件uri")
            putBoolean("canProvideData", canProvide)
            putBoolean("canReceiveData", canProvide)
            putBoolean("isSupportTraceSrc", false)
        }
    }

    /**
     * IME获取的要处理的数据
     */
    fun getTextOrFile(kitName: String): Bundle? {
        untitledLogger.debug(TAG, "getTextOrFile kitName:$kitName")
        // The main page is answered with null without asking the listener.
        if (TextUtils.equals(kitName, "KitMainPage")) {// 主页面返回空 子页面根据IME返回 {text="x" , textUri}
            return null
        }
        // The flags are written into the listener's own bundle, overwriting any values it set, and
        // that same bundle is returned to the IME.
        aiKitRequestCallback?.getTextOrFile(kitName)?.apply {
            val canProvide = aiKitRequestCallback != null
            putBoolean("canProvideData", canProvide)
            putBoolean("canReceiveData", canProvide)
            putBoolean("isSupportTraceSrc", false)
            untitledLogger.debug(TAG, "text -> ${getString("text")?.length} , textUri ->  ${getString("textUri")}")
        }?.let {
            return it
        }
        // Reached both when no listener is set and when the listener returned null.
        untitledLogger.debug(TAG, "getTextOrFile fail , aiKitRequestCallback is null")
        return null
    }

    fun handleDataAvailable(mBundle: Bundle?, kitName: String) {
        val content: String = mBundle?.getString("content") ?: ""
        val isFinished: Boolean = mBundle?.getBoolean("isFinished") ?: false
        // The default of 1 applies only when the bundle itself is null. A bundle that lacks the
        // key yields 0 from getInt.
        val contentType: Int = mBundle?.getInt("contentType") ?: 1
        val isCacheData: Boolean = mBundle?.getBoolean("isCacheData") ?: false
        untitledLogger.debug(
            TAG,
            "onDataAvailable kitName = $kitName , isCacheData:$isCacheData" +
                " , isFinished: $isFinished ,contentType:$contentType"
        )
        if (aiKitRequestCallback != null) {
            aiKitRequestCallback?.onDataAvailable(
                kitName,
                content,
                isFinished,
                contentType,
                isCacheData
            )
        } else {
            untitledLogger.debug(TAG, "onDataAvailable fail , aiKitRequestCallback is null")
        }
    }

    fun handleDataFinished(mBundle: Bundle?, kitName: String) {
        // A null bundle and a missing key both give 0 for the index and the count.
        val currentCacheIndex: Int = mBundle?.getInt("currentCacheIndex") ?: 0
        val cacheCount: Int = mBundle?.getInt("cacheCount") ?: 0
        untitledLogger.debug(
            TAG,
            "onDataFinished kitName = $kitName, index = $currentCacheIndex, totalCount = $cacheCount "
        )
        if (aiKitRequestCallback != null) {
            aiKitRequestCallback?.onDataFinished(currentCacheIndex, cacheCount, kitName)
        } else {
            untitledLogger.debug(TAG, "onDataFinished fail , aiKitRequestCallback is null")
        }
    }

    /**
     * 调用业务方实现的接口方法
     */
    override fun onKitCall(kitName: String, methodName: String, mBundle: Bundle?): Bundle? {
        // Only IllegalStateException is caught and turned into a null result; other exceptions
        // propagate to the SDK.
        try {
            untitledLogger.debug(TAG, "onKitCall , $kitName , $methodName, $mBundle")
            // The value of each branch is the result returned to the IME, and unknown method names
            // yield null.
            return when (methodName) {
                "event_method" -> {
                    if (aiKitRequestCallback != null) {
                        aiKitRequestCallback?.onEventMethod(mBundle, kitName)
                    } else {
                        untitledLogger.debug(TAG, "getMotionEvent fail , aiKitRequestCallback is null")
                    }
                    null
                }
                "getSelectText" -> createSelectTextData()
                "getTextOrFile" -> getTextOrFile(kitName)
                "start_kit" -> {
                    // A null result is logged as a missing listener, but the same null also comes
                    // from a listener that returns null.
                    val result = aiKitRequestCallback?.onStartKit(mBundle, kitName)
                    if (result == null) {
                        untitledLogger.debug(TAG, "imeStartKit fail , aiKitRequestCallback is null")
                    }
                    untitledLogger.debug(TAG, "imeStartKit2, mBundle $result")
                    result
                }
                "kit_back_event" -> {
                    if (aiKitRequestCallback != null) {
                        aiKitRequestCallback?.onKitBackEvent(kitName)
                    } else {
                        untitledLogger.debug(TAG, "onKitBackEvent fail , aiKitRequestCallback is null")
                    }
                    null
                }
                "onDataAvailable" -> handleDataAvailable(mBundle, kitName).let {
                    null
                }
                "onDataFinished" -> handleDataFinished(mBundle, kitName).let{
                    null
                }
                "insertKitData" -> {
                    deliverInsertResultData(mBundle, kitName)
                }
                "replaceKitData" -> {
                    deliverReplaceResultData(mBundle, kitName)
                }
                "onKitStartLoading" -> {
                    if (aiKitRequestCallback != null) {
                        aiKitRequestCallback?.onKitStartLoading(mBundle, kitName)
                    } else {
                        untitledLogger.debug(TAG, "onKitStartLoading fail , aiKitRequestCallback is null")
                    }
                    null
                }
                "onKitStopLoading" -> {
                    if (aiKitRequestCallback != null) {
                        aiKitRequestCallback?.onKitStopLoading(kitName)
                    } else {
                        untitledLogger.debug(TAG, "onKitStopLoading fail , aiKitRequestCallback is null")
                    }
                    null
                }
                "disconnect_service" -> {
                    if (aiKitRequestCallback != null) {
                        aiKitRequestCallback?.onSideAiKit(mBundle, kitName)
                    } else {
                        untitledLogger.debug(TAG, "suiSideAiKit fail , aiKitRequestCallback is null")
                    }
                    untitledLogger.debug(TAG, "suiSideAiKit, mBundle $mBundle")
                    null
                }
                "onKitExit" -> {
                    if (aiKitRequestCallback != null) {
                        aiKitRequestCallback?.onKitExit(kitName)
                    } else {
                        untitledLogger.debug(TAG, "onKitExit fail , aiKitRequestCallback is null")
                    }
                    null
                }
                "deliverAiErrorState" -> {
                    if (aiKitRequestCallback != null) {
                        // The error code is fixed at 7 for this path. The message is the bundle's
                        // toString, which is "null" for a null bundle.
                        aiKitRequestCallback?.onKitError(
                            7,
                            kitName,
                            mBundle.toString()
                        )
                    } else {
                        untitledLogger.debug(TAG, "deliverAIErrorState fail , aiKitRequestCallback is null")
                    }
                    null
                }
                "isDataShowByBusiness" -> {
                    mBundle?.getBoolean("data")
                    Bundle().apply {
                        putString("data", "true/false")
                    }
                }
                "kit_panel_info" -> {
                    // Panel changes are routed by kit name, and the IME always gets null back.
                    getKitPanelResultData(mBundle, kitName)
                    null
                }
                else -> {
                    null
                }
            }
        } catch (e: IllegalStateException) {
            untitledLogger.error(TAG, "onKitCall IllegalStateException: ${e.message}")
            return null
        }
    }

    /**
     * Kit内部出错
     */
    override fun onKitError(kitName: String, errorCode: Int, msg: String?) {
        untitledLogger.debug(TAG, "onKitError , $kitName , $errorCode , $msg")
        // The argument order changes here: the SDK supplies kitName before errorCode, while the
        // listener takes errorCode first.
        if (aiKitRequestCallback != null) {
            aiKitRequestCallback?.onKitError(errorCode, kitName, msg)
        } else {
            untitledLogger.debug(TAG, "onKitError  , $kitName , $errorCode , $msg")
        }
    }

    /**
     * Kit状态变化透传
     *
     * @param kitName Kit名称
     * @param status 当前状态
     */
    override fun onKitStateChange(kitName: String, status: Int) {
        untitledLogger.debug(
            TAG,
            "onKitStateChange , $kitName , $status  isCreateKit:${AiKitSupportManager.sdkReady}"
        )
        // sdkReady is set only for the main page in status 5 or 6 while it is still false. Other
        // kits and statuses leave it unchanged, and this class never resets it.
        if (TextUtils.equals(kitName, "KitMainPage") &&
            (status == 5 || status == 6) &&
            !AiKitSupportManager.sdkReady
        ) {
            untitledLogger.debug(TAG, "onKitStateChange: onCreateKit , $kitName , $status")
            // Kit创建成功可以启动Kit (-> onCreateKit)
            AiKitSupportManager.sdkReady = true
        }
        // Every state change is forwarded for any kit, after the readiness update, so the listener
        // already sees sdkReady as true when the main page reaches 5 or 6.
        aiKitRequestCallback?.let {
            it.onKitStateChange(kitName, status)
        }
    }

    companion object {
        private const val TAG = "NoteKitServiceCallback"
    }
}
