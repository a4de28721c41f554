package com.nearme.note.activity.richedit.aigc

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.thirdlog.RetryCounter
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.NetworkHelper
import com.ixlalor.note.R
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.statistics.OplusTrack
import java.util.HashMap
import kotlin.math.absoluteValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Drives the AI writing and AI kit flows for the rich-text note view.
 */
class NoteViewEditAigcTextHelper(
    @JvmField val fragment: WVNoteViewEditFragment
) {

    constructor() : this(WVNoteViewEditFragment())

    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"
    }

    /** whether AI content is being inserted **/
    var isAigcInserting = false

    /** mark whether startImeKit or not **/
    var startImeKit = false

    /** mark whether isKitHidden or not **/
    @JvmField
    var isKitHidden = false

    var isAISmoothKit = false

    var formSnackBar = false

    /** the replace operation of AIGC menu **/
    fun replace(onEnd: (() -> Unit) -> Unit) {
        eventAiPanelFunctionEnd(
            "1",
            "replace"
        )
        // Go idle before swapping toolbars so the panel is not shown in an active AIGC state while
        // the rich tool returns.
        transitionTo(AIGCState.STATE_IDLE)
        switchAigcToolToRichTool(fragment, false) { onEnd(it) }
        val type = aigcOption
        if (type != null) {
            AiEventStatistic.reportPanelFunctionClick(
                fragment.getContext(), this.noteId, "replace", type
            )
        }
        // Each accepted result resets the write count, so the retry limit applies per result.
        resetWriteCount()
    }

    /**
     * replace result in AIKit.
     */
    fun replaceForAikit(onEnd: (() -> Unit) -> Unit) {
        eventAiPanelFunctionEnd(
            "1",
            "replace"
        )
        // Same as replace but for the AI kit window; no panel click statistic is reported here.
        transitionTo(AIGCState.STATE_IDLE, isAikit = true)
        switchAiKitToRichTool(fragment, false) { onEnd(it) }
        resetWriteCount()
    }

    /** menu operate, rewrite again **/
    fun retry() {
        // Retry needs the option and source text kept from the previous request; without them
        // there is nothing to resend.
        if (aigcOption.isNullOrEmpty() || originText.isNullOrEmpty()) {
            NoteLoggers.commonLogger.error(TAG, "retry parameter error")
            return
        }
        if (!checkValidateBeforeRetry()) {
            NoteLoggers.commonLogger.error(TAG, "retry checkValidateBeforeRetry false")
            return
        }
        if (NetworkHelper.isValidated(fragment.context)) {
            showConfirmAiDialog(::doRetryAIGC)
        } else {
            // No validated network reports error code 66666 through the shared error handler
            // instead of opening the confirm dialog.
            handleErrorCode(66666)
        }
    }

    /** retry in AIKit window **/
    fun retryAiKit() {
        NoteLoggers.commonLogger.d(TAG, "retryAiKit")
        doRetryAKit()
    }

    fun setAIKitRequestCallback(lifecycle: Lifecycle) {
        NoteLoggers.commonLogger.d(
            "NoteViewEditAigcTextHelper_AIKiT",
            "setAIKitRequestCallback isOS16:" + OplusBuildProxy.isVersionAtLeast37()
        )
        // The callback is created once and reused, so later calls only re-register it with the new
        // lifecycle.
        if (aiKitRequestCallback == null) {
            // new a aiKitRequestCallback with this helper
            aiKitRequestCallback = AIKitRequestCallbackImpl().apply {
                helper = this@NoteViewEditAigcTextHelper
                // Starts the accumulated HTML result empty so a fresh callback never compares
                // against stale output.
                previousHtmlResult = ""
            }
        }
        try {
            aiKitRequestCallback?.let {
                KitConnectManager.getInstance()
                    .setAIKitRequestCallback(lifecycle,  it)
            }
        } catch (t: Throwable) {
            NoteLoggers.commonLogger.d(
                "NoteViewEditAigcTextHelper_AIKiT",
                "setAIKitRequestCallback failed, error${t.message}"
            )
            // On failure the success log is skipped, but the created callback is kept for the next
            // attempt.
            return
        }
        NoteLoggers.commonLogger.d(
            "NoteViewEditAigcTextHelper_AIKiT",
            "setAIKitRequestCallback success isSupportAIKitApp:${isSupportAIKitApp()}"
        )
    }

    private var aiKitRequestCallback: AIKitRequestCallbackImpl? = null

    /** show aigc menu or AIKit window **/
    fun showAigcOrAiKit(isFromToolbar: Boolean, ancher: View?, posStr: String?, isNeedChangeEitorModeType: Boolean) {
        val logMsg = "showAigcOrAiKit isSupportAIKit:" + isSupportAIKit()
        NoteLoggers.commonLogger.d(TAG, logMsg)
        val now = System.currentTimeMillis()
        // Debounce: a second tap within 2000 ms of the last accepted tap is dropped and does not
        // refresh clickAItime, so the window counts from the first accepted tap. Example: taps at
        // 0, 1500 and 2100 ms open at 0 and 2100 only.
        if (now - clickAItime < 2000) {
            NoteLoggers.commonLogger.d(
                TAG,
                "showAigcOrAiKit click repeatedly the time difference \uFF1A ${now - clickAItime}"
            )
            return
        } else {
            clickAItime = now
        }
        if (isSupportAIKit()) {
            val logMsg = " showAigcOrAiKit os is >= " + OplusBuildProxy.isVersionAtLeast37()
            NoteLoggers.commonLogger.d(TAG, logMsg)
            startAiKitText(isFromToolbar)
        } else {
            val width = MyApplication.getAppContext().resources.getDimension(R.dimen.dp_488)
            fragment.mUiHelper.showAigcTextMenu(
                fragment, width, isFromToolbar,
                ancher, posStr,
                isNeedChangeEitorModeType
            )
        }
    }

    fun showInsertOrReplaceResultLen(diffString: String, isInsert: Boolean) {
        // Example: "-12" gives -12 and a "reduce" toast of 12 when rewriting; "abc" gives null.
        val diff = diffString.toIntOrNull()
        NoteLoggers.commonLogger.d(TAG, "showInsertOrReplaceResultLen diffString:$diffString,diff=$diff,isInsert=$isInsert")
        // A diff that does not parse as an integer shows no toast at all.
        diff ?: return
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Extend writing and insert always report added length using the absolute value, so a
            // negative diff still shows the "add" message; other options pick add, reduce or done
            // from the sign of diff.
            if (aigcOption == getString(R.string.action_extend_writing) || isInsert) {
                fragment.context?.let {
                    ToastUtils2.showToastText(
                        it,
                        Toast.LENGTH_SHORT,
                        fragment.context?.resources?.getQuantityString(
                            R.plurals.rewrite_finish_add,
                            diff.absoluteValue,
                            diff.absoluteValue
                        )
                    )
                }
            } else {
                when {
                    diff < 0 -> {
                        fragment.context?.let {
                            ToastUtils2.showToastText(
                                it,
                                Toast.LENGTH_SHORT,
                                fragment.context?.resources?.getQuantityString(
                                    R.plurals.rewrite_finish_reduce,
                                    diff.absoluteValue,
                                    diff.absoluteValue
                                )
                            )
                        }
                    }
                    diff > 0 -> {
                        fragment.context?.let {
                            ToastUtils2.showToastText(
                                it,
                                Toast.LENGTH_SHORT,
                                fragment.context?.resources?.getQuantityString(
                                    R.plurals.rewrite_finish_add,
                                    diff,
                                    diff
                                )
                            )
                        }
                    }
                    else -> {
                        fragment.context?.let {
                            ToastUtils2.showToastWithRes(
                                it,
                                Toast.LENGTH_SHORT,
                                R.string.aigc_rewrite_done
                            )
                        }
                    }
                }
            }
        }
    }

    fun showKitWindow() {
        try {
            KitConnectManager.getInstance().callKit(kitName, "show_window", null)
            // The hidden flag is cleared only after the kit call returns; if it throws, the flag
            // keeps its old value.
            isKitHidden = false
        } catch (t: Throwable) {
            val error = "hideKitWindow fail:" + t.message
            NoteLoggers.commonLogger.d(TAG, error)
        }
    }

    fun startAigcTextRewrite(
        aigcMenuOption: String, originText: String, noteId: String?,
        isRetry: Boolean, fromWhere: String, isAdjust: Boolean = false
    ) {
        NoteLoggers.commonLogger.d(TAG, "startAigcTextRewrite, isRetry:$isRetry")
        // A rewrite is tied to a note; without an id nothing starts and no click event is sent.
        if (noteId.isNullOrEmpty()) {
            NoteLoggers.commonLogger.error(TAG, "startAigcTextRewrite error, noteId is null")
            return
        }
        // The snackbar flag survives only into an adjust request; any other start clears it unless
        // the entry type is "2", which always sets it.
        formSnackBar = (formSnackBar && isAdjust) || fromWhere == "2"
        // Pending content tips and audio playback are stopped before the rewrite so they do not
        // compete with the AI output.
        fragment.mCallContentTipsManager.cancel()
        AudioPlayerManager.clearAudioPlayingState(fragment.audioPlayViewModel.getUuid())
        startRewriteInternal(aigcMenuOption, originText, noteId, isRetry, fromWhere = fromWhere, isAdjust = isAdjust)
        // Retries are not counted again as a function click.
        if (!isRetry) {
            fragment.context?.let {
                val map = HashMap<String, String>()
                map["ai_trick_id"] = AiEventStatistic.getAiTrickId(noteId)
                map["key_entrance_type"] = fromWhere
                map["key_ai_function_type"] = aigcMenuOption
                OplusTrack.onCommon(it, "2001038", "event_ai_function_click", map)
            }
        }
    }

    fun startSpeechTextAiKitOrAiGc() {
        NoteLoggers.commonLogger.d(TAG, "startSpeechTextAiKitOrAiGc, isSupportAISmoothKit = ${isSupportAISmoothKit()}")
        // Marks the flow as speech smoothing before the rewrite starts, whatever the smooth kit
        // support check returns.
        isAISmoothKit = true
        val tips = fragment.getString(R.string.action_organise)
        val speechText = fragment.recognizeResult.toString()
        val localId = fragment.mViewModel.mRichData?.metadata?.localId
        // Speech text is sent as an organise request with entry type "2", which also turns on the
        // snackbar flag.
        startAigcTextRewrite(tips, speechText, localId, false, "2")
    }

    fun stopRewrite(isRetry: Boolean) {
        NoteLoggers.commonLogger.d(TAG, "stopRewrite in $isRetry")
        // On the last allowed retry, stopping asks for confirmation first instead of stopping at
        // once.
        if (isRetry && RetryCounter.isLastCount()) {
            showStopConfirmDialog()
        } else {
            aigcRewriteManager?.stopAigc()
            aigcOption?.let {
                AiEventStatistic.reportStopRetryClick(
                    fragment.context,
                    noteId,
                    "0",
                    it,
                    "",
                    false
                )
            }
        }
    }

    /*********************** utils ******************************/
    fun unRegisterAISupportLocalReceiver() {
        NoteLoggers.commonLogger.d(TAG, "unRegisterAISupportLocalReceiver")
        fragment.context?.let {
            aiSupportLocalReceiver?.let { localReceiver ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(localReceiver)
                // Cleared after unregistering so a second call does nothing.
                aiSupportLocalReceiver = null
            }
        }
    }

    fun updateAiBtn(): Boolean {
        val handleShowMode = fragment

        NoteLoggers.thirdLogLogger.d(TAG,"50020201," +
                "isCreateKit:${AiKitSupportManager.sdkReady}" +
                "   isSupportAIKit = ${isSupportAIKit()}")
        // The button is shown if either the AI kit or the AI rewrite support flag (value 1) is
        // available.
        val isSupportAIKit = isSupportAIKit() || AIGCSupportManager.getAiRewriteSupport() == 1

        if (isSupportAIKit) {
            val toolbarListVP = handleShowMode.mRichEditor?.mToolbar?.toolbarView3
            // Item 10 in the third toolbar view holds the AI button; it may be absent, so every
            // use is null-safe.
            val moreButton = toolbarListVP?.findItemView(10)
            NoteLoggers.commonLogger.error(
                TAG,
                "updateAiBtn: view ${moreButton != null} isCreateKit:${AiKitSupportManager.sdkReady}"
            )
            // Inside this branch the value is always true, so the button is only ever enabled and
            // made visible here.
            moreButton?.isEnabled = isSupportAIKit
            moreButton?.visibility = if (isSupportAIKit) { View.VISIBLE } else { View.GONE }
        }
        return isSupportAIKit
    }

    internal var aigcRewriteManager: AIRewriteBaseManager? = null
    private var aigcOption: String? = null
    private var noteId: String? = null
    internal var originText: String? = null
    internal var kitName: String? = null
    private var aiSupportLocalReceiver: WVNoteViewEditFragment.LocalReceiver? = null

    class AIGCRequestCallbackImpl : AigcRequestCallback {
        @JvmField
        var helper: NoteViewEditAigcTextHelper? = null
        @JvmField
        var requestTag: String? = null
        /**
         * Callbacks may come from any thread; each one is posted to the main dispatcher in the
         * fragment's lifecycle scope and does nothing once helper is null.
         */
        override fun onStart() {
            helper?.let {
                it.fragment.lifecycleScope.launch(Dispatchers.Main) {
                    handleStart(it, this@AIGCRequestCallbackImpl)
                }
            }
        }

        override fun onResult(result: AigcResult) {
            helper?.let {
                it.fragment.lifecycleScope.launch(Dispatchers.Main) {
                    handleResult(result, it, this@AIGCRequestCallbackImpl)
                }
            }
        }

        override fun onAiSummaryStartStop(isSummaryRunning: Boolean) {
        }

        override fun onStopResult(result: AigcResult) {
            helper?.let {
                it.fragment.lifecycleScope.launch(Dispatchers.Main) {
                    handleStopResult(it, result)
                }
            }
        }

        override fun onError(errorCode: Int, additionalMsg: String?, result: AigcResult) {
            helper?.let {
                it.fragment.lifecycleScope.launch(Dispatchers.Main) {
                    handleError(errorCode, additionalMsg, result, this@AIGCRequestCallbackImpl, it)
                }
            }
        }
    }

    /*********************** other *********************************/
    private var clickAItime = 0L


}
