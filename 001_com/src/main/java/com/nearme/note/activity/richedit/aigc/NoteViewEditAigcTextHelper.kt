package com.nearme.note.activity.richedit.aigc

import android.app.Dialog
import android.content.Context
import android.view.View
import com.garberex.appcompat.snackbar.COUISnackBar
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.ai.rewrtie.AnglicizeRewriteManager
import com.oplus.note.aigc.ai.rewrtie.ContinueRewriteManager
import com.oplus.note.aigc.ai.rewrtie.ContractionRewriteManager
import com.oplus.note.aigc.ai.rewrtie.ExpandRewriteManager
import com.oplus.note.aigc.ai.rewrtie.FormalRewriteManager
import com.oplus.note.aigc.ai.rewrtie.PolishRewriteManager
import com.oplus.note.aigc.ai.rewrtie.SmoothRewriteManager
import com.oplus.note.aigc.ai.rewrtie.TypedRewriteManager
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.ToastUtil
import com.oplus.notes.aikit.callback.AiKitRequestCallback
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.statistics.OplusTrack
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * the helper deals with:
 * 1) manage the states of aigc.
 * 2) generate the aigc result.
 * 3) show snackbar to apply or undo.
 */
class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {

    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"
        private const val TAG_AIKIT = "${TAG}_AIKiT"
        private const val OPEN_DIALOG_DELAY = 500L
        private const val ALPHA_ANIM_DURATION = 200L
        private const val DEBOUNCE_TIME = 1000L * 2
        private const val FINISH_DELAY = 100L
        private const val START_IME_DELAY = 1000L
        private const val TIME_OUT = 5L
        private const val CLIP_DATA_LABEL_AIGC_TEXT = "aigcText"
        private const val WRITE_TOAST_COUNT = 5
        private const val WRITE_TOAST_COUNT_AIKIT = 10
        const val MIN_CLICK_INTERVAL = 400L
    }

    private var noteId: String? = null
    private var aigcOption: String? = null
    private var plainText: String? = null
    private var originText: String? = null
    private val aigcResultBuilder = StringBuffer()
    private var lastPlainTextResult: String? = null
    private var lastHtmlTextResult: String? = null
    private var isCacheData = false
    private var isAigcInserting = false
    @Volatile
    private var resultFinish = false
    private var isRetry: Boolean = false
    private var startImeKit: Boolean = false
    private var writeCount = 0

    // 标记是否需要统计点击“重新生成”（无论成功还是失败）
    private var markNeedStatisticRetry = false

    private var aigcRewriteManager: AIRewriteBaseManager? = null
    var lastClickTime = 0L
    private var clickAItime = 0L
    private var isLargeLandscapeForAi = false

    private var isAISmoothKit = false
    private var isAikitStartEnd = false
    private var formSnackBar = false

    //AIKit获取结果时不处理kit的状态改变
    private var notHandleKitStateChange = false

    private val isSupportAIKitApp by lazy {
        val isSupport = KitConnectManager.constants.getInstance().isSupportAIKitApp(MyApplication.appContext)
        NoteLoggers.basic.log(3, TAG, "isSupportAIKitApp:$isSupport")
        isSupport
    }
    private val isSupportAIKit by lazy {
        val isSupport = KitConnectManager.constants.getInstance().isSupportKit()
        NoteLoggers.basic.log(3, TAG, "isSupportAIKit:$isSupport")
        isSupport
    }
    private val isSupportAISmoothKit by lazy {
        val kitName = "writingSmooth"
        val isSupport = KitConnectManager.constants.getInstance().isSupportKit(kitName)
        NoteLoggers.basic.log(3, TAG, "isSupportAISmoothKit:$isSupport")
        isSupport
    }

    private var snackBarMargin: Int = 0

    private var selectAppDialog: Dialog? = null
    private var errorSnackBar: COUISnackBar? = null
    private var generateSnackBar: COUISnackBar? = null
    private var generateSnackBarShowing = false
    private var generateSnackBarHeight: Int = 0
    private var specialSnackBar: COUISnackBar? = null
    var aigcRequestCallback: AIGCRequestCallbackImpl? = null
    var aiKitRequestCallback: AIKitRequestCallbackImpl? = null
    var aiSupportLocalReceiver: WVNoteViewEditFragment.LocalReceiver? = null
    private var permissionHelper: SharePermissionHelper? = null
    private var kitName = ""
    private var stopConfirmDialog: Dialog? = null

    private var initTranslationY = 0f
    var isKitHidden = false

    /**
     * The margin is the navigation bar inset plus 88dp. If there is no context, only the inset is
     * used.
     */
    init {
        snackBarMargin =
            (fragment.mNavigationBarInsetsBottom + (fragment.context?.resources?.getDimensionPixelOffset(
                R.dimen.dp_88
            ) ?: 0))
    }

    private var lastErrorInfo: String = ""

    private fun startRewriteInternal(
        option: String?,
        content: String?,
        noteId: String?,
        retry: Boolean,
        skipCheck: Boolean = false,
        extraParams: String? = null,
        markStatistic: Boolean = false
    ) {
        // Resets the undo count and the accumulated result before each request, so a retry or
        // adjust starts from an empty buffer.
        fragment.mViewModel.resetUndoCount()
        setStartGeneratingAigc(option, content, noteId)
        // Cleared before the request because callbacks may set it from another thread, which is
        // why it is @Volatile.
        resultFinish = false
        markNeedStatisticRetry = markStatistic

        internalStartRewrite(content, retry, skipCheck, extraParams)
    }

    /**
     * the action includes startGenerateAigc running:
     * 1) create content block to show loading process
     * 2) hide toolbar & aigcToolbar
     * 3) show stop snackBar
     * 4) call aigc api to generate the result
     */
    fun startAigcTextRewrite(
        option: String?,
        content: String?,
        noteId: String?,
        retry: Boolean,
        extraParams: String? = null,
        skipCheck: Boolean = false
    ) {
        // The tool-disabled flag and the loading UI must be changed on the main thread before the
        // rewrite starts.
        CoroutineScope(Dispatchers.Main).launch {
            fragment.state.immutableState.isToolDisabled = true
            runOnUiThread {
                MyApplication.appContext?.resources?.getString(R.string.welcome_ai_write_ing)
                    ?.let { fragment.showLoading(it) }
            }
            startRewriteInternal(option, content, noteId, retry, skipCheck, extraParams)

        }
    }

    private fun setStartGeneratingAigc(
        option: String?,
        content: String?,
        noteId: String?
    ) {
        aigcOption = option
        plainText = content
        this.noteId = noteId

        // Clears the output from any earlier run so that streamed chunks from this request are not
        // appended to the old text.
        aigcResultBuilder.setLength(0)
        lastPlainTextResult = ""
        lastHtmlTextResult = ""
        isCacheData = false

        NoteLoggers.basic.log(
            3,
            TAG,
            "setStartGeneratingAigc, aigcOption=$aigcOption"
        )
        // Marks the web editor busy while generation runs. The flag passed to onAigcMenuInvoked
        // tells the page whether the kit flow is used.
        fragment.jsBridge.setBusy(true)
        fragment.jsBridge.onAigcMenuInvoked(isAikitSupport())
    }

    private fun checkRemoveAigcType() {
        NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType in ${fragment.mViewModel.tiptapContentJson?.length}")
        runCatching {
            fragment.mViewModel.tiptapContentJson?.let { json ->
                val jsonObject = JSONObject(json)
                val contentArray = jsonObject.getJSONArray("content")
                val length = contentArray.length()
                NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType length=$length")
                var index = -1
                for (i in 0 until length) {
                    val data = contentArray.get(i) as? JSONObject
                    NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType data null ${data == null}")
                    if ((data?.get("type") as? String) == "aigcText") {
                        index = i
                        break
                    }
                }
                NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType index=$index")
                // Only the first "aigcText" node is removed, and only when its index is above 0. A
                // node at index 0 stays in place. Any JSON parse error is logged and the stored
                // content is left unchanged.
                if (index > 0) {
                    contentArray.remove(index)
                }
                val result = jsonObject.toString()
                NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType result=${result.isEmpty()}")
                fragment.mViewModel.tiptapContentJson = result
            }
        }.onFailure {
            NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType error ${it.message}")
        }
        NoteLoggers.basic.log(3, TAG, "checkRemoveAigcType after ${fragment.mViewModel.tiptapContentJson?.length}")
    }

    private fun getRewriteManager(
        context: Context?,
        aigcMenuOption: String?
    ): AIRewriteBaseManager? {
        // Options are matched against localized strings from the given context. A null context, or
        // an option with no match, gives no manager, and setOption and the check are then skipped
        // through safe calls.
        return when {
            aigcMenuOption == context?.resources?.getString(R.string.action_polish) ->
                PolishRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_extend_writing) ->
                ContinueRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_composition) ->
                TypedRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_extend_page) ->
                ExpandRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_reduce_page) ->
                ContractionRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_more_colloquially) ->
                AnglicizeRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_more_formally) ->
                FormalRewriteManager()
            aigcMenuOption == context?.resources?.getString(R.string.action_organise) ->
                SmoothRewriteManager()
            else -> null
        }
    }

    /**
     * startGenerateAigc actual
     */
    private fun internalStartRewrite(
        content: String?,
        retry: Boolean,
        skipCheck: Boolean = false,
        extraParams: String? = null
    ) {
        NoteLoggers.basic.log(3, TAG, "[internalStartRewrite] init, content is null = ${content == null}, option=$aigcOption, noteId=$noteId")
        val context = fragment.activity
        // For the colloquial and organise options the content is passed through unchanged. Every
        // other option gets a "# " prefix. If content is null the prefix still yields the string
        // "# null", so the later emptiness check on option does not catch a null content here.
        val option = content.let {
            if (aigcOption == context?.resources?.getString(R.string.action_more_colloquially)
                || aigcOption == context?.resources?.getString(R.string.action_organise)
            ) {
                it
            } else {
                "# $it"
            }
        }

        // On a first request only, colloquial rewrites longer than the stored "don't show" count
        // stop here and show a confirmation dialog instead. Retries skip this so the dialog is not
        // shown again for the same text.
        if (!retry) {
            if (aigcOption == context?.resources?.getString(R.string.action_more_colloquially)) {
                val count: Int = content?.length ?: 0
                if (count > SettingPreference.getDialogNotShowCounts()) {
                    showConfirmDialog()
                    return
                }
            }
        }

        isRetry = retry

        aigcRewriteManager = getRewriteManager(context, aigcOption).apply {
            this?.setOption(option, content, extraParams)
        }

        if (!skipCheck) {
            this.aigcRewriteManager?.checkContentBeforeRewrite()
        }

        // Outline, table, composition, reduce and extend options need the AI kit app. Without it
        // the request ends here with a version toast and never reaches the rewrite manager.
        if (!isSupportAIKitAppInit() &&
            (aigcOption == context?.resources?.getString(R.string.action_outline)
                    || aigcOption == context?.resources?.getString(R.string.action_table)
                    || aigcOption == context?.resources?.getString(R.string.action_composition)
                    || aigcOption == context?.resources?.getString(R.string.action_reduce_page)
                    || aigcOption == context?.resources?.getString(R.string.action_extend_page))
        ) {
            fragment.hideLoading()
            ToastUtil.showToastText(
                context, 0,
                context?.resources?.getString(R.string.aigc_feature_min_os_version_tip)
            )
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                //内容未有返回的情况下，做异常处理
                if (this.aigcResultBuilder.isEmpty().test() && this.lastPlainTextResult?.isEmpty().test().not()) {
                    NoteLoggers.basic.log(6, TAG, "callback isEmpty after sendB rewrite, return")
                    // Runs ten seconds after the unsupported-version toast. It reports a
                    // "notSupportError" failure through the normal callback only when no text has
                    // been accumulated yet and lastPlainTextResult is non-empty, so that a pending
                    // state does not stay open.
                    aigcRewriteCallback(-1, "notSupportError", "", "callShowSnackBar", false, true, "")
                }
            }, 10000)
            return
        }

        var count: Int = content?.length ?: 0
        // The kit path warns once the content reaches 10 characters and passes a "content exceeds"
        // message. The plain path warns at 5 characters with no message. For example, 7 characters
        // warns only on the plain path.
        if (isAikitSupport()) {
            showSpecialSnackBar(
                true, count >= WRITE_TOAST_COUNT_AIKIT,
                if (count < WRITE_TOAST_COUNT_AIKIT) "" else
                    context?.resources?.getString(R.string.aigc_content_exceed)
            )
        } else {
            showSpecialSnackBar(true, count >= WRITE_TOAST_COUNT)
        }

        // This check runs after the special snackbar is shown. On bad parameters it shows the
        // empty-content toast and reports a param error through the callback instead of starting
        // generation.
        if (COUIEditTextUtils.isEmpty(aigcOption) || COUIEditTextUtils.isEmpty(option)) {
            NoteLoggers.basic.log(5, TAG, "startGenerateAigc params error " +
                    "aigcOption=$aigcOption, option=${option?.md5()}")
            fragment.hideLoading()
            ToastUtil.showToastText(
                MyApplication.appContext,
                0,
                MyApplication.appContext?.resources?.getString(R.string.aigc_contentempty)
            )
            aigcRewriteCallback(-1, getString(R.string.writing_param_error), "", "leaveAgain")
            return
        }

        // Records when generation started. MIN_CLICK_INTERVAL is public, so callers can debounce
        // against this value.
        lastClickTime = System.currentTimeMillis()

        AIRewriteManager.startGenerateAigc(
            aigcRewriteManager
        )
        addSnackBarPaddingBottom()
    }

    private fun addSnackBarPaddingBottom() {
        if (NoteViewAigcUtils.isLandscapeSmallAigcMenuShow(fragment)) {
            fragment.noteViewEditLayout?.noteViewBottomMarginView?.let {
                // Padding is added only once: while the bottom padding is already at least the
                // snackbar height, nothing changes. The extra 1 pixel keeps it strictly above the
                // height, which is the condition the removal step tests for. The new bottom value
                // is built from paddingEnd and the snackbar height.
                if (it.paddingBottom < generateSnackBarHeight) {
                    it.setPadding(
                        it.paddingLeft,
                        it.top,
                        it.paddingRight,
                        it.paddingEnd + generateSnackBarHeight + 1
                    )
                }
            }
        }
    }

    private fun removeSnackBarPaddingBottom() {
        fragment.noteViewEditLayout?.noteViewBottomMarginView?.let {
            // This mirrors the addition step. It subtracts height plus 1 only while the padding is
            // strictly above the snackbar height, so calling it twice does not remove the padding
            // twice.
            if (it.paddingBottom > generateSnackBarHeight) {
                it.setPadding(
                    it.paddingLeft,
                    it.top,
                    it.paddingRight,
                    it.paddingEnd - generateSnackBarHeight - 1
                )
            }
        }
    }

    /**
     * stop waiting when not want to generate aigc result
     */
    fun stop() {
        eventAiPanelFunctionEnd("0", "2", "stopClick")
        AIRewriteManager.sendStop()
        // The stop request is sent before the state changes and the snackbar is removed. The
        // "userCancel" callback then runs, and the partial content is deleted from the page last.
        transitionTo(AIGCState.STATE_GENERATING_AIGC_PRE_STOPPING, true)
        removeSnackBar()
        aigcRewriteCallback(-1, "userCancel", "", "leaveAgain")
        fragment.jsBridge.onDeleteAigcContentPatch(aigcOption)
    }

    /**
     * generate happened error
     */
    private fun error(
        resultCode: Int,
        typeCode: String,
        resultFormat: String,
        resultReason: String,
        showRetry: Boolean,
        showSnack: Boolean,
        htmlTextResult: String? = null
    ) {
        NoteLoggers.basic.log(
            3,
            TAG,
            "PopupViewHelpers Error, resultCode=$resultCode, reqId=${aigcRewriteManager?.getRequestId()}"
        )
        eventAiPanelFunctionEnd("0", "2", "error")
        // While an error snackbar is already shown, later errors are only recorded in statistics.
        // This prevents stacked snackbars and repeated content deletion.
        if (this.errorSnackBar != null) {
            return
        }
        removeSnackBar()
        aigcRewriteCallback(
            resultCode,
            getString(R.string.request_aigc_error_tip),
            "",
            "leaveAgain",
            false,
            false,
            htmlTextResult
        )
        fragment.jsBridge.onDeleteAigcContentPatch(aigcOption)
        if (showRetry) {
            showErrorRetrySnackBar(resultCode, typeCode, resultFormat, resultReason, showSnack, false)
        }
    }

    fun handleSpecialClick(isInsert: Boolean) {
        lastErrorInfo = if (isInsert) {
            AIGCConstants.ERROR_INFO_INSERT
        } else {
            AIGCConstants.ERROR_INFO_REPLACE
        }
        // Insert adjusts the generated result, and replace adjusts the original text. The request
        // restarts only when the adjust manager reports a cached result, and the content check is
        // skipped because it was just run.
        if (isInsert) {
            val adjustRewriteManager = AdjustRewriteManager()
            adjustRewriteManager.setOption(aigcOption, aigcResultBuilder.toString())
            aigcRewriteManager = adjustRewriteManager
            adjustRewriteManager.checkContentBeforeRewrite()
            if(adjustRewriteManager.getCacheResult()) {
                startRewriteInternal(aigcOption, aigcResultBuilder.toString(), noteId, false, true)
            }
        } else {
            val adjustRewriteManager =
                AdjustRewriteManager()
            adjustRewriteManager.setOption(aigcOption, originText)
            aigcRewriteManager = adjustRewriteManager
            adjustRewriteManager.checkContentBeforeRewrite()
            if(adjustRewriteManager.getCacheResult()) {
                startRewriteInternal(
                    aigcOption,
                    originText,
                    noteId,
                    false,
                    true
                )
            }
        }
        if (isAikitSupport()) {
            plainText?.let {
                JSBridge.postCallback(fragment.jsBridge.kAigcTalkBackStartConversation, it)
            }
            AiEventStatistic.reportRichRewriteUpdate(fragment.context, aigcOption)
        } else {
            aigcOption?.let {
                AiEventStatistic.reportPanelFunctionClick(
                    fragment.context, noteId,
                    if (isInsert) {"insert"} else {"replace"},
                    it
                )
            }
        }
        fragment.showLoading(MyApplication.appContext?.resources?.getString(R.string.welcome_ai_write_ing))

    }

    /**
     * receiver the retry result
     */
    private fun retry(retry: Boolean, extraParams: String? = null) {
        lastErrorInfo = if (retry) {
            AIGCConstants.ERROR_INFO_RETRY
        } else {
            AIGCConstants.ERROR_INFO_RESUBMIT
        }
        // Regenerate works on the last result, while resubmit works on the original text. On the
        // kit path, resubmit asks the kit to regenerate instead.
        if (retry) {
            doRetryAigc()
            if(isAikitSupport()) {
                AiEventStatistic.reportRichRegenerate(fragment.context, aigcOption)
            }
        } else {
            if(isAikitSupport()) {
                doRetryAKit()
            } else {
                startRewriteInternal(aigcOption, originText, noteId, true, false, extraParams, markNeedStatisticRetry)
            }
        }
    }

    /**
     * check don't retry when return invalid
     */
    private fun checkValidateBeforeRetry(): Boolean {
        aigcRewriteManager.let {
            // Error code 77777 blocks a retry and shows the content-safety message instead.
            if (it?.lastErrorCode == 77777) {
                NoteLoggers.basic.log(
                    3,
                    TAG,
                    "checkInvalidateBeforeRetry not support retry when " +
                            "last is invalidate Error"
                )
                showInvalidateError(getContentSafetyStr())
                return false
            }
        }
        return true
    }

    private fun getContentSafetyStr(): String {
        val text = if (ConfigUtils.isExport()) {
            MyApplication.appContext.resources
                .getString(R.string.oppo_analysis_timeout_tip)
        } else {
            MyApplication.appContext.resources
                .getString(R.string.aigc_risk_content)
        }
        return text
    }

    private fun getString(resId: Int): String {
        return MyApplication.application.getString(resId)
    }

    internal fun getAigcMenuTotalHeight(height: Int): Int {
        return height
    }

    internal fun eventAiPanelFunctionEnd(isSuccess: String, endType: String, failType: String = "") {
        val originalCount = originText?.length ?: 0
        val outputCount = lastPlainTextResult?.length ?: 0
        val params = HashMap<String, String>()
        params["is_success"] = isSuccess
        params["ai_function_end_type"] = endType
        params["fail_type"] = failType
        params["original_word_count"] = originalCount.toString()
        params["output_word_count"] = outputCount.toString()
        val context = fragment.context
        val noteId = this.noteId
        // The event is sent only when both the context and the note id are present. An empty note
        // id is sent with an empty trick id.
        if (context != null && noteId != null) {
            // the trick id is kept per note, keyed by the first 8 chars of the note id
            val trickId = if (noteId.isNotEmpty()) {
                // The trick id is removed from the map when it is read, so each id is reported
                // with only one end event.
                AiEventStatistic.aiTrickIdMap.remove(noteId.take(8)) ?: ""
            } else {
                ""
            }
            params["ai_trick_id"] = trickId
            OplusTrack.onCommon(context, "2001038", "event_ai_panel_function_end", params)
        }
    }

    private fun handleContentFew() {
        val count = aigcRewriteManager?.getRewriteMinCount(fragment.context) ?: 0
        NoteLoggers.basic.log(3, TAG, "handleContentFew count=$count")
        // A toast is shown only when the manager defines a minimum count greater than 0. The count
        // is used both to pick the plural form and as its argument.
        if (count > 0) {
            fragment.context?.let { context ->
                ToastUtil.showToastText(
                    context, 0,
                    context.resources?.getQuantityString(R.plurals.aigc_content_few_underword, count, count)
                )
            }
        }
    }

    private fun doRetryAigc() {
        NoteLoggers.basic.log(3, TAG, "doRetryAigc")
        var params = aigcOption
        // Retry prefers the streamed result and falls back to the original text. Nothing is sent
        // when the option is missing or both texts are empty.
        val text = if (aigcResultBuilder.isNotEmpty()) {
            val builderText = aigcResultBuilder.toString()
            builderText
        } else {
            NoteLoggers.basic.log(3, TAG, "doRetryAigc result is empty")
            originText ?: ""
        }
        if (params.isNullOrEmpty() || text.isEmpty()) {
            NoteLoggers.basic.log(3, TAG, "doRetryAigc error, params null")
        } else {
            // 标记需要统计“重新生成”
            markNeedStatisticRetry = true
            startRewriteInternal(params, text, noteId, true)
        }
    }

    private fun doRetryAKit() {
        NoteLoggers.basic.log(3, TAG, "doRetryAKit")
        // Kit call failures are logged and ignored, so a failed regenerate leaves the current
        // state as it is.
        runCatching {
            KitConnectManager.constants.getInstance()
                .let { it.callKit(kitName, "reGenerate", null) }
        }.onFailure {
            NoteLoggers.basic.log(3, TAG, "doRetryAKit fail, ${it.message}")
        }
    }

    private fun showInvalidateError(content: String) {
        formSnackBar = true
        errorSnackBar?.dismiss()
        errorSnackBar = NoteViewAigcUtils.showBottomBar(
            fragment,
            fragment.mRootLayout,
            fragment.screenState,
            fragment.immutableState,
            getString(R.string.circle_retry),
            object :
                BaseSnackBar.OnActionClickListener {
                override fun onActionClick(snackBar: BaseSnackBar?, which: Int) {
                    retrieve()
                }
            },
            clickBlank = true,
            showExit = false,
            showHelp = false,
            1,
            snackBarMargin,
            content,
            true,
            false,
            object : BaseSnackBar.OnActionClickListener {
                override fun onActionClick(snackBar: BaseSnackBar?, which: Int) {
                    refreshHtmlPlainText(lastHtmlTextResult, lastPlainTextResult)
                    restoreRichEdit()
                    AiEventStatistic.reportExit(fragment.context, "off")
                }
            },
            object : BaseSnackBar.OnDismissedListener {
                override fun onDismissed(dismission: Int) {
                    // Sync is requested only when the snackbar closes for a reason other than its
                    // own action.
                    if (dismission != BaseSnackBar.DISMISSED_REASON_ACTION) {
                        fragment.isSetNeedSync(true)
                    }
                }
            },
            null,
            if (aigcConfigV1Enable) {
                null
            } else {
                View.OnClickListener { showStopConfirmDialog() }
            },
            null,
            if (isAISmoothKit) {
                getString(R.string.screenshot_retrieve)
            } else {
                getString(R.string.root_layer_left_btn_string_exit)
            }, fragment,
            View.GONE,
            false
        )
        // Showing this error moves the state to idle-error even though the retry action stays
        // available.
        transitionTo(AIGCState.STATE_IDLE_ERROR)
    }

    private fun removeReq() {
            NoteLoggers.basic.log(
                3,
                TAG,
                "removeReq"
            )
            transitionTo(AIGCState.STATE_IDLE)
            // Resets the shared rewrite state after the helper's own state returns to idle.
            AIRewriteManager.resetState()
            MyApplication.appContext?.resources?.getString(R.string.aigc_permission_error_tip)
                ?.let {
                    ToastUtil.showToastText(MyApplication.appContext, 0, it)
                }
    }

    class AIGCRequestCallbackImpl : AigcRequestCallback {
        /**
         * Callbacks hold the helper weakly so that pending requests do not keep the fragment
         * alive. Once the helper is collected, results are dropped.
         */
        private var weakReference: WeakReference<NoteViewEditAigcTextHelper>? = null

        constructor(`object`: NoteViewEditAigcTextHelper?) {
            weakReference = WeakReference(`object`)
        }

        override fun callback(
            code: Int,
            method: String?,
            error: String?,
            id: String?,
            nextWrite: Boolean,
            isResultFinish: Boolean,
            result: String?
        ) {
            weakReference?.get()?.aigcRewriteCallback(
                code, method, error, id, nextWrite,
                isResultFinish, result
            )
        }

        override fun aikitCallback(
            code: Int,
            result: String?,
            id: String?,
            isResultFinish: Boolean,
            errCode: String?
        ) {
            NoteLoggers.basic.log(
                3,
                TAG,
                "aikitCallback: requestId=$id, result length=${result?.length}"
            )
            // Only results tagged with TAG_AIKIT are forwarded, so results from other kit requests
            // are ignored. The method is null and nextWrite is false for this path.
            if (NoteViewEditAigcTextHelper.TAG_AIKIT == id) {
                NoteLoggers.basic.log(
                    3,
                    TAG,
                    "aikitCallback: isSmooth Kit"
                )
                weakReference?.get()?.aigcRewriteCallback(
                    code, null, errCode, id, false,
                    isResultFinish, result
                )
            } else {
                NoteLoggers.basic.log(
                    3,
                    TAG,
                    "aikitCallback: is not smooth Kit"
                )
            }
        }
    }

    class AIKitRequestCallbackImpl : AiKitRequestCallback {
        private var weakReference: WeakReference<NoteViewEditAigcTextHelper>? = null

        constructor(`object`: NoteViewEditAigcTextHelper?) {
            weakReference = WeakReference(`object`)
        }

        override fun callNoteAsrResult(value: String?, type: Int) {
            NoteLoggers.basic.log(3, TAG, "callNoteAsrResult: value=$value, type=$type")
            weakReference?.get()?.onCallNoteAsrResult(value, type)
        }

        /**
         * @param status 0为运行态，1为安装且启用状态, 2为未安装或者禁用
         */
        override fun onKitEnabledAction(action: String?, status: Int) {
            NoteLoggers.basic.log(3, TAG, "onKitEnabledAction: action=$action, status=$status")
            weakReference?.get()?.handleKitChange(action)
        }
    }

}
