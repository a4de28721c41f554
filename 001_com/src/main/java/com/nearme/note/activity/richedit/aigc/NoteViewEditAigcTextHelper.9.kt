package com.nearme.note.activity.richedit.aigc

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.Injector
import com.nearme.note.utils.CommonMarkUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.callback.AiKitRequestCallback
import com.oplus.notes.aikit.constant.AiToolLists
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.notes.aikit.track.AiKitTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {

    var formSnackBar: Boolean = false

    private var isAikitStartEnd = false

    var startImeKit = false

    var notHandleKitStateChange = false

    private var lastPlainTextResult: String? = null
    private var lastHtmlTextResult: String? = null

    private var isCacheData: Boolean = false

    /**
     * Holds the latest full AIGC output. Incremental display is computed from it against
     * previousHtmlResult.
     */
    private val aigcResultBuilder = StringBuffer()

    /**
     * The volatile marker on resultFinish keeps the flag visible across threads.
     */
    @Volatile // 标记为 volatile，确保可见性
    private var resultFinish: Boolean = false

    private var kitName: String? = null

    companion object

    class AIKitRequestCallbackImpl(
        var helper: NoteViewEditAigcTextHelper?,
    ) : AiKitRequestCallback {

        //存储前一次result
        var previousHtmlResult = ""
        // 创建一个变量来缓存 callbackBundle
        var callbackBundle: Bundle? = null

        /**
         * Writing kits only. A non-empty mkData replaces the accumulated buffer rather than
         * appending to it, and marks the result final. Returns the HTML form, or "" when the
         * helper is gone, the kit is not a writing kit, or mkData is empty.
         */
        fun insertResultData(kitName: String, mkData: String): String {
            val helper = this.helper
            if (helper != null && AiToolLists.writingKits.contains(kitName)) {
                if (!TextUtils.isEmpty(mkData)) {
                    helper.aigcResultBuilder.setLength(0)
                    helper.aigcResultBuilder.append(mkData)
                    helper.resultFinish = true
                    // The return value is discarded. This call is made with isFinal set to the
                    // just-set true flag; the later calls rely on the default isFinal.
                    helper.processResultContent(
                        helper.aigcResultBuilder.toString(),
                        onlyPlainText = false,
                        isFinal = helper.resultFinish
                    )
                    helper.lastPlainTextResult = helper.processResultContent(
                        helper.aigcResultBuilder.toString(),
                        onlyPlainText = true
                    )
                    // These two kits get their HTML from the markdown converter plus raw-text
                    // formatting, not from processResultContent.
                    helper.lastHtmlTextResult = if (kitName == "aiTopicWriting" || kitName == "excel") {
                        val html = CommonMarkUtils.toHtml(helper.aigcResultBuilder.toString(), "", true)
                        CommonMarkUtils.formatRawText(html)
                    } else {
                        helper.processResultContent(helper.aigcResultBuilder.toString(), onlyPlainText = false)
                    }
                    return helper.lastHtmlTextResult.toString()
                } else {
                    NoteLoggers.noteLogger.log(
                        Log.DEBUG,
                        "NoteViewEditAigcTextHelper_AIKiT",
                        "insertResultData mkData, mkData is null"
                    )
                }
            }
            return ""
        }

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        override fun getMotionEvent(bundle: Bundle?, kitName: String) {
            val helper = this.helper
            if (helper != null) {
                helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
                    if (bundle == null) {
                        return@launch
                    }
                    // Only action 1 is handled, and only when the bundle asks for the soft
                    // keyboard height. getBoolean returns false for a missing key, so the nullable
                    // type never holds null.
                    when (bundle.getInt("EXTRA_EVENT_ACTION_RICH")) {
                        1 -> {
                            val needGetSoftKeyboard: Boolean? = bundle.getBoolean(NEED_GET_SOFT_KEYBOARD_HEIGHT)
                            if (needGetSoftKeyboard == true) {
                                val phoneWindow = helper.fragment.requireActivity().window
                                helper.fragment.apply {
                                    val keyboardHeightWindowInsetsListener =
                                        WindowInsetsListenerFactory.getKeyboardHeightWindowInsetsListener(
                                            phoneWindow,
                                            WeakReference(phoneWindow.decorView)
                                        )
                                    // Replaces any insets listener already set on mRoot with one
                                    // that measures keyboard height from the activity window.
                                    ViewCompat.setOnApplyWindowInsetsListener(
                                        mRoot,
                                        keyboardHeightWindowInsetsListener
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        fun handleUpperScreenData(requestTag: String?, isJSessionFinished: Boolean) {
            val helper = this.helper
            if (helper != null) {
                NoteLoggers.noteLogger.log(
                    Log.DEBUG,
                    "NoteViewEditAigcTextHelper_AIKiT",
                    "upperScreenData isFinished = $isJSessionFinished isAikitStartEnd = ${helper.isAikitStartEnd}"
                )
                val htmlResult = helper.aigcResultBuilder.toString().let { builder ->
                    helper.processResultContent(builder, onlyPlainText = false, isFinal = helper.resultFinish)
                }
                NoteLoggers.noteLogger.log(
                    Log.DEBUG,
                    "NoteViewEditAigcTextHelper_AIKiT",
                    "upperScreenData htmlResult = ${htmlResult.length}"
                )

                // 未结束且内容没有新增时不再上屏
                if (!isJSessionFinished && previousHtmlResult.contains(htmlResult)) {
                    NoteLoggers.noteLogger.log(
                        Log.DEBUG,
                        "NoteViewEditAigcTextHelper_AIKiT",
                        "upperScreenData results"
                    )
                    return
                }

                // Drops every occurrence of the previous result, not only a leading prefix. For
                // example, previous "ab" and current "abcab" give "c", so repeated text is lost
                // from the increment.
                val increment = htmlResult.replace(previousHtmlResult, "")

                NoteLoggers.noteLogger.log(
                    Log.DEBUG,
                    "NoteViewEditAigcTextHelper_AIKiT",
                    "upperScreenData increment = ${increment.length}"
                )

                helper.fragment.handleAIGCRewriteResult(
                    increment,
                    helper.resultFinish,
                    true,
                    helper.isCacheData,
                    {
                        if (isJSessionFinished) {
                            helper.formSnackBar = true
                        }
                        // Only the INSERT_AIGC_ID request resets the builder and the cached
                        // results. Other tags keep them so later calls still see the accumulated
                        // text.
                        if (requestTag == INSERT_AIGC_ID) {
                            helper.aigcResultBuilder.setLength(0)
                            helper.resultFinish = false
                            // 清空缓存数据
                            helper.lastPlainTextResult = null
                            helper.lastHtmlTextResult = null
                        }
                    })
                // Updated only after handleAIGCRewriteResult is called, so the next call's
                // increment is measured against the text just sent, not against text the callback
                // later cleared.
                previousHtmlResult = htmlResult
            }
        }


        override fun onStartKit(bundle: Bundle?, kitName: String): Bundle? {
            helper?.formSnackBar = false
            NoteLoggers.noteLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "imeStartKit $kitName , bundle  $bundle"
            )
            helper?.startImeKit = true
            // Falls back to "" when the helper, view model or rich data is absent, so the kit is
            // still started without a note id.
            val noteGuid = helper?.fragment?.mViewModel?.mRichData?.noteGuid ?: ""
            val mBundle = KitConnectManager.buildKitBundle(
                KitConnectManager.getInstance(), null, null, false, true, bundle,
                noteGuid, 7
            )
            NoteLoggers.noteLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "imeStartKit $kitName , mBundle  $mBundle"
            )
            KitConnectManager.startAIKitEntrance(
                KitConnectManager.getInstance(),
                kitName, true, mBundle,
                noteGuid,
                120
            )
            // The posted runnable is empty, so this schedules nothing observable.
            helper?.fragment?.mRichRecyclerView?.postDelayed({
            }, 1000)
            helper?.notHandleKitStateChange = false
            // The flag is added to the bundle built above and returned to the caller, which marks
            // it as coming from a kit start.
            return mBundle.apply { putBoolean("is_start_kit", true) }
        }

        override fun onDataFinished(currentCacheIndex: Int, dataCount: Int, kitName: String) {
            // Tracking needs callbackBundle to already carry ai_unique_id; if it does not, only a
            // log line is written.
            val aiUniqueId = callbackBundle?.getString("ai_unique_id")
            if (aiUniqueId != null) {
                AiKitTracker.trackEvent(Injector.getContext(), helper?.kitName, callbackBundle, aiUniqueId, true)
            } else {
                NoteLoggers.noteLogger.log(
                    Log.DEBUG,
                    "NoteViewEditAigcTextHelper_AIKiT",
                    "trackAiKitEvent fail : aiUniqueId is null"
                )
            }
            NoteLoggers.noteLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "onDataFinished"
            )
            val helper = this.helper
            if (helper != null) {
                //发送索引和总条数数据
                val json = JSONObject()
                json.put("currentCacheIndex", currentCacheIndex)
                json.put("cacheCount", dataCount)
                helper.fragment.webViewContainer?.bindNamedHandler(
                    json.toString(),
                    { }
                )
            }
        }

        override fun onKitStateChange(kitName: String, state: Int) {
            NoteLoggers.noteLogger.log(
                Log.DEBUG,
                "NoteViewEditAigcTextHelper_AIKiT",
                "onKitStateChange $kitName , state  $state  notHandleKitStateChange: ${helper?.notHandleKitStateChange}"
            )
            val helper = this.helper
            // While notHandleKitStateChange is set, state changes are ignored entirely, including
            // recording kitName. onStartKit clears the flag.
            if (helper != null && helper.notHandleKitStateChange) return
            helper?.kitName = kitName
            if (helper != null) {
                helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
                    //模型结束状态
                    if (state == PrConstants.State.MODEL_FINISH) {
                        // With no cached HTML result there is nothing to clear, so the state
                        // change is a no-op.
                        if (helper.lastHtmlTextResult.isNullOrEmpty()) {
                            NoteLoggers.noteLogger.log(
                                Log.DEBUG,
                                "NoteViewEditAigcTextHelper_AIKiT",
                                "onKitStateChange lastHtmlTextResult is null"
                            )
                            return@launch
                        }
                        val allowDialogShowAsType = helper.kitName == AiKitConstants.KIT_AI_DIALOG
                        // In these two cases the cached results are kept and only the coroutine
                        // ends. Every other MODEL_FINISH clears both cached results.
                        when {
                            // An IME-started kit keeps its cached result unless it is the dialog
                            // kit.
                            helper.startImeKit && !allowDialogShowAsType -> {
                                return@launch
                            }
                            helper.kitName == AiKitConstants.KIT_ALEXANDRITE && helper.fragment?.mSelectAnimationController?.isToolbarShowing() == true && helper.fragment?.isSelectedMode() == false -> {
                                return@launch
                            }
                        }

                        helper.lastPlainTextResult = null
                        helper.lastHtmlTextResult = null
                    }
                }
            }
        }

        fun dispatchHtmlToWebView(
            kitName: String,
            html: String,
            useTapAction: Boolean,
            cusIndex: Int,
            callback: ((String?) -> Unit)?
        ) {
            val helper = this.helper
            if (helper != null) {
                // Writing kits push the HTML into the web view, either at cusIndex or through the
                // AIGC callback. Other kits only query the web view and always report "" to the
                // callback, and the HTML is not used.
                if (AiToolLists.writingKits.contains(kitName)) {
                    if (useTapAction) {
                        helper.fragment.webViewContainer?.bindTapAction(
                            html, cusIndex,
                            { result -> callback?.invoke(result) }
                        )
                    } else {
                        helper.fragment.webViewContainer?.bindAigcCallback(
                            html,
                            { result -> callback?.invoke(result) }
                        )
                    }
                } else {
                    if (useTapAction) {
                        helper.fragment.webViewContainer?.getCharAt(
                            cusIndex,
                            { _ ->
                                callback?.invoke("")
                            }
                        )
                    } else {
                        helper.fragment.webViewContainer?.getDocumentLength({
                            callback?.invoke("")
                        })
                    }
                }
            }
        }
    }
}
