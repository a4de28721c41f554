package com.nearme.note.activity.richedit.aigc

import android.app.Dialog
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.snackbar.COUISnackBar
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.manager.KitPanelStateManager
import com.ixlalor.note.R
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.ClipboardUtils
import com.oplus.notes.aikit.constant.AiToolLists
import com.oplus.notes.aikit.manager.KitConnectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.Jsoup

class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {

    private var aiKitRequestCallback: AIKitRequestCallbackImpl? = null
    private var aigcOption: String? = null
    private var aigcRequestCallback: AIGCRequestCallbackImpl? = null
    internal var aigcRewriteManager: AIRewriteBaseManager? = null
    private var isAISmoothKit = false
    private var isAigcInserting = false
    var isKitHidden = false
    internal var lastHtmlTextResult: String? = null
    internal var lastPlainTextResult: String? = null
    private var noteId: String? = null
    internal var originText: String? = null
    internal var permissionHelper: SharePermissionHelper? = null
    private var plainText: String? = null
    private var selectAppDialog: Dialog? = null
    private var specialSnackBar: COUISnackBar? = null
    internal val aigcResultBuilder = StringBuffer()
    internal var kitName: String = ""

    private fun transitionTo(
        newState: AIGCState,
        manualStop: Boolean = false,
        isAiKit: Boolean = false,
        stateExecuting: ((Boolean) -> Unit)? = null
    ) {
        val currentNoteAigcState = fragment.sharedViewModel.currentNoteAigcState
        NoteLoggers.untitledLogger.log(
            DEBUG_LOG_LEVEL,
            TAG,
            "transition $currentNoteAigcState to $newState manualStop:$manualStop"
        )
        if (newState == AIGCState.STATE_IDLE) {
            // Entering the idle state marks the text as inserting only for non-AIKit generations.
            // An AIKit idle transition clears the flag.
            isAigcInserting = !isAiKit
            fragment.updateScrollBarVisibility(true)
        } else {
            fragment.updateScrollBarVisibility(false)
        }
        // The rewrite callback is released once a non-AIKit generation ends
        if (!isAiKit && (newState == AIGCState.STATE_FINISH || newState == AIGCState.STATE_IDLE)) {
            aigcRequestCallback?.let { aigcRewriteManager?.removeCallback(it) }
        }
        // The inserting flag, scroll bar visibility and callback removal above are applied even
        // when the state does not change. Only the state write and the stateExecuting callback are
        // skipped for a repeated state.
        if (fragment.sharedViewModel.currentNoteAigcState == newState) {
            NoteLoggers.untitledLogger.log(STATUS_LOG_LEVEL, TAG, "ignore transition due to same state")
            return
        }
        // The state write and the stateExecuting callback run later on the main dispatcher, so the
        // new state is not yet visible when this method returns.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.sharedViewModel.currentNoteAigcState = newState
            stateExecuting?.invoke(manualStop)
        }
    }

    private fun transitionToForAikit(
        newState: AIGCState,
        manualStop: Boolean = false,
        cb: ((Boolean) -> Unit)? = null
    ) {
        transitionTo(newState, manualStop, true, cb)
    }

    internal fun uploadAIKitLog(opsId: String, length: Int, errorCode: Int?) {
        val msg = "type=$kitName,length=$length,errorCode=${errorCode ?: ""}"
        NoteLoggers.uploadLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "$opsId,$msg")
    }

    internal fun uploadLog(length: Int, errorCode: Int?) {
        val msg = "type=${aigcRewriteManager?.getType() ?: ""},length=$length,errorCode=${errorCode ?: ""}"
        NoteLoggers.uploadLogger.log(DEBUG_LOG_LEVEL, TAG, "50020203,$msg")
    }

    fun adjust(action: String) {
        // Adjusting needs both an action and an existing result to refine.
        if (action.isEmpty() || aigcResultBuilder.isEmpty()) {
            NoteLoggers.untitledLogger.error(TAG, "adjust parameter error")
            return
        }
        // When the retry check fails, the confirmation dialog is not shown.
        if (!checkValidateBeforeRetry()) {
            NoteLoggers.untitledLogger.error(TAG, "adjust checkValidateBeforeRetry false")
            return
        }
        showConfirmAiDialog { adjustInternal(this, action) }
    }

    /**
     * Returns whether the pending result would push the note past MAX_WORD_COUNT, together with
     * how many characters may still be added. The second value is 0 whenever there is no room or
     * no limit is hit.
     */
    fun checkResultExceedLimit(isInsert: Boolean): Pair<Boolean, Int> {
        NoteLoggers.untitledLogger.log(
            DEBUG_LOG_LEVEL,
            TAG,
            "checkResultExceedLimit origin:${originText?.length}, lastResult:${lastPlainTextResult?.length}"
        )
        val aigcTextLength = originText?.length ?: 0
        val lastAigcTextLength = lastPlainTextResult?.length ?: 0
        val currentCount = fragment.mViewModel.mRichData?.getContentCount() ?: 0
        val resultValue = when {
            aigcOption == getString(R.string.action_extend_writing) || isInsert -> {
                // Appending options and explicit inserts keep the original text. The second value
                // is the room left: with 29,000 characters present and a 1,500 character result,
                // this returns true to 1,000.
                if (currentCount + lastAigcTextLength > MAX_WORD_COUNT) {
                    true to MAX_WORD_COUNT - currentCount
                } else {
                    false to 0
                }
            }

            // Rewrite options replace the original span, so the projected count is the current
            // count minus the original length plus the result length. When it would exceed 30,000
            // the result is rejected outright and the allowed length is 0.
            currentCount - (aigcTextLength - lastAigcTextLength) > MAX_WORD_COUNT -> {
                true to 0
            }

            else -> false to 0
        }
        return resultValue
    }

    fun copy(html: String?) {
        if (html.isNullOrEmpty()) {
            if (lastPlainTextResult.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "copy filed, no result")
                return
            }
            // Attachment markers are stripped before copying. If nothing but markers remains,
            // nothing is copied.
            var plainText = lastPlainTextResult?.replace(
                AIGCTextParser.attachAllStartRegex.toRegex(), ""
            ) ?: ""
            var htmlText = lastHtmlTextResult?.replace(
                AIGCTextParser.attachAllStartRegex.toRegex(), ""
            ) ?: ""
            if (plainText.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "copy filed, replace empty")
                return
            }
            fragment.context?.let {
                ClipboardUtils.copyToClipboard(
                    it, R.string.this_generation_has_copied, plainText
                )
            }

            aigcOption?.let {
                AiEventStatistic.recordAigcAction(fragment.context, noteId, "copy", it)
            }
        } else {
            fragment.context?.let {
                ClipboardUtils.copyToClipboard(it, html)
                KitConnectManager.constants.getInstance().callKit(kitName, "onCopyBtnClicked", null)
            }
        }
    }

    fun delete(onEnd: () -> Unit) {
        // The panel end event is recorded before the state returns to idle and the toolbar
        // switches back.
        eventAiPanelFunctionEnd("1", "delete")
        transitionTo(AIGCState.STATE_IDLE)
        switchAigcToolToRichTool(fragment) { onEnd() }
        aigcOption?.let {
            AiEventStatistic.recordAigcAction(
                fragment.context,
                noteId,
                "delete",
                it
            )
        }
        hideLoadingSnackBar()
        resetWriteCount()
    }

    fun deleteForAikit(onEnd: () -> Unit) {
        eventAiPanelFunctionEnd("1", "delete")
        // Passing isAiKit keeps the rewrite callback registered and leaves the inserting flag
        // cleared.
        transitionTo(AIGCState.STATE_IDLE, isAiKit = true)
        switchAiKitToRichTool(fragment) { onEnd() }
        resetWriteCount()
    }

    fun destroyAIKit() {
        NoteLoggers.untitledLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "destroyAIKit")
        kitName = "KitMainPage"
        KitPanelStateManager.isKitPanelAlive().value = false
        KitConnectManager.constants.getInstance().destroyKit(kitName)
        // kitName is set to "KitMainPage" before destroyKit, so the main page kit is the one that
        // gets torn down.
        stopRewrite(false)
    }

    fun destroyCallBack() {
        NoteLoggers.untitledLogger.log(
            DEBUG_LOG_LEVEL,
            TAG,
            "destroyCallBack isSupportAIKit:${isSupportAIKit()}"
        )
        // An AISmoothKit session uses the rewrite manager path even when AIKit is supported, so
        // its callback is released instead of the kit being destroyed.
        if (isSupportAIKit() && !isAISmoothKit) {
            destroyAIKit()
            isKitHidden = false
            aiKitRequestCallback = null
            kitName = ""
            unRegisterAISupportLocalReceiver()
            permissionHelper?.onDestroy()
            permissionHelper = null
        } else {
            isAISmoothKit = false
            // If no request callback is registered, this returns early and leaves selectAppDialog
            // and specialSnackBar set.
            aigcRewriteManager?.removeCallback(aigcRequestCallback ?: return)
            aigcRequestCallback = null
        }
        selectAppDialog = null
        specialSnackBar = null
    }

    /**
     * Collects the text the kit works on, records it in originText and returns it as markdown.
     * When no web view is present it returns an empty string and leaves originText unchanged.
     */
    suspend fun getAIkitOriginText(kitName: String): String {
        val webView = fragment.webViewContainer ?: let {
            NoteLoggers.untitledLogger.log(
                level = DEBUG_LOG_LEVEL,
                tag = TAG_AIKIT,
                msg = "getAIkitOriginText return web null"
            )
            return ""
        }
        // Copy-writing kits always receive the whole note, including tables. Other kits receive
        // the current selection when it is non-empty and the whole note otherwise.
        val html = if (AiToolLists.copyWritingKits.contains(kitName)) {
            fragment.mViewModel.selectAndGetAllText(webView, isIncludeTable = true)
        } else {
            val selectionInfo = fragment.aikitSelectionInfo
            NoteLoggers.untitledLogger.log(
                DEBUG_LOG_LEVEL, TAG_AIKIT, "selectionInfo=$selectionInfo"
            )
            if (selectionInfo != null && !selectionInfo.empty) {
                fragment.mViewModel.selectRangeTextAIGC(selectionInfo.from, selectionInfo.to, webView)
            } else {
                fragment.mViewModel.selectAndGetAllText(webView, false)
            }
        }
        NoteLoggers.untitledLogger.log(DEBUG_LOG_LEVEL, TAG_AIKIT, "html=${html.length}")
        // 将整个html转换为markdown(剔除图片), 图片单独获取
        val htmlToMarkdownVisitor = if (kitName == "mindMap" || kitName == "ppt") {
            HtmlToMarkDownVisitor(isRemoveImg = false, useRegex = false)
        } else {
            HtmlToMarkDownVisitor(isRemoveImg = true, useRegex = false)
        }
        // plainText holds the tag-free text of the same html, separate from the markdown kept in
        // originText.
        plainText = Jsoup.parse(html).text()
        val textResult = htmlToMarkdownVisitor.parse(html)

        // 把图片处理成uri给到AIKit
        if (AiToolLists.copyWritingKits.contains(kitName)) {
            val imgList = htmlToMarkdownVisitor.imgMap.keys
            // The helper is created lazily and reused across requests until destroyCallBack
            // releases it.
            if (permissionHelper == null) {
                permissionHelper = SharePermissionHelper(fragment.context)
            }
            val imageUris = permissionHelper?.grantTempPermissions(imgList.toList())
            NoteLoggers.untitledLogger.log(
                DEBUG_LOG_LEVEL, TAG_AIKIT,
                "getAIkitOriginText imgList.size=${imgList.size}  imageUris?.isEmpty()= ${imageUris?.isEmpty()}"
            )
        }
        originText = textResult
        return textResult
    }

    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"
        private const val TAG_AIKIT = "NoteViewEditAigcTextHelper_AIKiT"
        private const val DEBUG_LOG_LEVEL = Log.DEBUG
        private const val STATUS_LOG_LEVEL = 5

        private const val MAX_WORD_COUNT = 30_000
    }
}
