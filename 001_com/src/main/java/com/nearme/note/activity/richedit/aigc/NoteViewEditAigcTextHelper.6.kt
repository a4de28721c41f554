package com.nearme.note.activity.richedit.aigc

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.util.AigcConfigUtil2
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {
    private var generateSnackBarHeight = 0
    private var snackBarMargin = 0
    private var formSnackBar = false
    private var aiKitRequestCallback: AIKitRequestCallbackImpl? = null
    var aigcRewriteManager: AIRewriteBaseManager? = null
    private var aigcOption: String? = null
    var kitName: String? = null
    var isKitHidden:Boolean = false
    private var isAigcInserting = false
    private var isAISmoothKit = false
    var isRetry = false
    private var startImeKit = false
    private var noteId: String? = null
    private var isLargeLandscapeForAi = false
    private var aiSupportLocalReceiver: WVNoteViewEditFragment.LocalReceiver? = null
    /**
     * The lazy value is read once and then fixed for this helper, so a later change in kit support
     * is not seen by isSupportAIKit.
     */
    private val isSupportAIKitDelegate = lazy {
        AiKitSupportManager.isAiKitNotSupported()
    }

    fun getAigcOption(): String {
        return aigcOption ?: ""
    }

    fun getFormSnackBar() = formSnackBar

    fun getGenerateSnackBarHeight(): Int {
        // The snack bar height includes its margin. The list's bottom margin is subtracted so only
        // the part above the bar is reported. For example, 300 + 24 - 100 gives 224 px before the
        // dp conversion.
        val snackHeight = generateSnackBarHeight + snackBarMargin
        NoteLoggers.untitledLogger.d(TAG, "snackHeight:$snackHeight, snackBarMargin:$snackBarMargin")
        //snack和bar的高度-bar 高度
        val bottomMargin = (fragment.mRichRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0
        val pxSize = snackHeight - bottomMargin
        NoteLoggers.untitledLogger.d(TAG, "getGenerateSnackBarHeight pxSize:${pxSize}")
        return UiHelper.px2dp(pxSize)
    }

    fun getStartImeKit() = startImeKit

    fun handleContentToMany(menuOption: String, positiveClick: () -> Unit) {
        val context = fragment.context ?: return
        val aigcType = AigcConfigUtil2.mapActionToType(context, menuOption)
        val maxLength =
            AigcConfigUtil2.getConfigDetail(context, aigcType).maxLength
        // A max length of 0 or less means no limit is configured, so no dialog is shown and
        // positiveClick is never called.
        if (maxLength > 0) {
            val isExtendWriting =
                menuOption == getString(R.string.action_extend_writing)
            val message = when {
                // The extend-writing action gets the "end over" wording and every other action
                // gets the "start over" wording. maxLength is used both to pick the plural form
                // and as the format argument.
                isExtendWriting -> fragment.context?.resources?.getQuantityString(R.plurals.aigc_content_too_many_content_end_over, maxLength, maxLength)
                else -> fragment.context?.resources?.getQuantityString(R.plurals.aigc_content_too_many_content_start_over, maxLength, maxLength)
            }

            COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Bottom)
                .setPositiveButton(
                    getString(R.string.aigc_content_too_many_confirm)
                ) { _, _ -> positiveClick() }
                .setNegativeButton(
                    getString(R.string.aigc_content_too_many_cancel)
                ) { _, _ -> }
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(R.style.Animation_COUI_Dialog)
                .setTitle(getString(R.string.aigc_content_too_many_title))
                .setMessage(message)
                .show()
        }
    }

    /**
     * 隐藏Kit面板窗口
     */
    fun hideKitWindow(){
        // Throwable is caught so a failed kit call cannot crash the editor. In that case
        // isKitHidden stays unchanged.
        try {
            val kitConnectManager = KitConnectManager.getInstance()
            kitConnectManager.callKit(kitName, "hide_window", null)
            isKitHidden = true
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.d(TAG, "hideKitWindow fail:${e.message}")
        }
    }

    fun insert(onEnd: ((Int) -> Unit) -> Unit) {
        eventAiPanelFunctionEnd("1", "insert")
        transitionTo(AIGCState.STATE_IDLE)
        // The toolbar is switched back after the state returns to IDLE, and onEnd is passed
        // through so the caller can finish the insert.
        switchAigcToolToRichTool(fragment) { onEnd(it) }
        // A panel click is reported only when an option is set. The kit path does not report it.
        aigcOption?.let {
            AiEventStatistic.reportPanelFunctionClick(
                fragment.context,
                noteId,
                "insert",
                it
            )
        }
        resetWriteCount()
    }

    fun insertForAikit(onEnd: ((Int) -> Unit) -> Unit) {
        eventAiPanelFunctionEnd("1", "insert")
        transitionTo(AIGCState.STATE_IDLE, aikit = true)
        switchAiKitToRichTool(fragment) { onEnd(it) }
        resetWriteCount()
    }

    fun isAISmoothKit() = isAISmoothKit

    /**
     * Rewrite support of -1 counts as unavailable, while isAiMenuVisible treats only 1 as
     * supported.
     */
    fun isAIUnavailable() = AiKitSupportManager.isAiKitNotSupported() || AIGCSupportManager.getAiRewriteSupport() == -1

    fun isAiMenuVisible(): Boolean {
        if (isSupportAIKit()) {
            return true
        } else {
            val rewriteSupport = AIGCSupportManager.getAiRewriteSupport()
            return rewriteSupport == 1
                    || AIGCSupportManager.getAiSummarySupport() == 1
        }
    }

    fun isAigcInserting() = isAigcInserting

    fun isImageUri(context: Context, uri: Uri): Boolean {
        val contentResolver = context.contentResolver
        val mimeType = contentResolver.getType(uri)
        return mimeType != null && mimeType.startsWith("image/")
    }

    fun isServiceConnected(): Boolean {
        val kitConnectManager = KitConnectManager.getInstance()
        return kitConnectManager.isKitServiceAttached
    }

    /**
     * 是否展示ai入口
     */
    fun isShowAIMenu(mAiMenu: ImageView?, isUpdate: Boolean) {
        NoteLoggers.untitledLogger.d(
            TAG,
            "isShowAIMenu"
        )
        if (!isUpdate) {
            // Once set, this flag is never cleared here, so every later update call recomputes the
            // menu visibility.
            isLargeLandscapeForAi = true
            mAiMenu?.let {
                it.visibility = if (isAiMenuVisible()) View.VISIBLE else View.GONE
            }
        } else {
            // The isUpdate check is redundant inside this branch, so the menu is refreshed on
            // update only after a first non-update call has set isLargeLandscapeForAi.
            if (isLargeLandscapeForAi && isUpdate) {
                mAiMenu?.let {
                    it.visibility = if (isAiMenuVisible()) View.VISIBLE else View.GONE
                }
            }

        }
    }

    /**
     * This returns true when AiKitSupportManager reports the kit as not supported, because it
     * passes that delegate value straight through.
     */
    fun isSupportAIKit(): Boolean {
        return isSupportAIKitDelegate.value
    }

    fun onAiKitGetCacheData(isNext: Boolean): String {
        NoteLoggers.untitledLogger.d(TAG, "onAiKitGetCacheData kitName: $kitName , isNext:$isNext")
        // runBlocking blocks the calling thread until the kit answers, so a slow kit stalls
        // whoever asked for the cache page.
        return runBlocking {
            var objects: Bundle? = null
            val kitConnectManager = KitConnectManager.getInstance()
            objects = kitConnectManager.callKitResult(
                kitName,
                if (isNext) "getNextCache" else "getLastCache"
            )
            // A null bundle falls back to index 0, count 0 and empty content, so the caller always
            // gets well-formed JSON.
            val index = objects?.getInt("currentCacheIndex") ?: 0
            val totalCount = objects?.getInt("cacheCount") ?: 0
            val content = objects?.getString("content") ?: ""
            val contentReplaced = processResultContent(content, false)
            val resultObj = JSONObject().apply {
                put("currentCacheIndex", index)
                put("cacheCount", totalCount)
                put("content", contentReplaced)
            }
            NoteLoggers.untitledLogger.d(TAG, "onAiKitGetCacheData kitName = $kitName" +
                    "index: $index, totalCount: $totalCount, isNext:$isNext, content:${contentReplaced.length}"
            )
            resultObj.toString()
        }
    }

    fun onAiKitRenderStarted() {
        NoteLoggers.untitledLogger.d(TAG, "onAiKitRenderStarted kitName: $kitName")
        try {
            val kitConnectManager = KitConnectManager.getInstance()
            kitConnectManager.callKit(kitName, "onRenderStarted", null)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.d(TAG, "onAiKitRenderStarted fail, ${e.message}")
        }
    }

    fun onConfigurationChanged() {
        if (OplusBuildProxy.isVersionAtLeast37()) {
            NoteLoggers.untitledLogger.d(TAG, "AIKit is onConfigurationChanged")
        } else {

            // Only an executing or finished session has an AIGC toolbar to rebuild after the
            // configuration change.
            if (fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_EXECUTING ||
                fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_FINISH
            ) {
                val aigcToolbar = fragment.mRichEditor?.mAigcBar as? AigcToolbarContent
                val toolbarView = aigcToolbar?.toolbarView2 as? AigcTextToolbarView
                toolbarView?.initViews(toolbarView.context)
                aigcOption?.let {
                    (fragment.mRichEditor?.mAigcBar as? AigcToolbarContent)?.updateActionButtons(fragment.activity, it)
                }
            }
            // The dialog is re-shown after a 100 ms delay so it opens after the new layout.
            fragment.mRichEditor?.postDelayed({ this.onConfigurationChangedReShowAi() }, 100)
        }
    }

    fun onConfigurationChangedReShowAi() {
        fragment.run {
            if (OplusBuildProxy.isVersionAtLeast37()) {
                NoteLoggers.untitledLogger.d(TAG, "onConfigurationChanged reshow aikitDialog, isSnackBar = $formSnackBar")
            } else {
                if (mUiHelper.isAigcDialogShowing) {
                    NoteLoggers.untitledLogger.d(
                        "WVNoteViewEditFragment",
                        "onConfigurationChanged reshow aigcDialog"
                    )
                    // The text menu is dismissed before the dialog reopens, so the two are not
                    // shown together.
                    mUiHelper.dismissTextMenu(true)
                    doOpenAigc(lastAigcFromToolbar)
                }
            }
        }
    }

    fun quitRewrite() {
        NoteLoggers.untitledLogger.d(TAG, "quitAigc ")
        // The kit path clears the kit name, the hidden flag and the panel-alive state itself. The
        // other path goes through the rewrite manager and delete.
        if (isSupportAIKit()) {
            stopAIKit()
            aiKitRequestCallback?.resetInterfaceState()
            kitName = ""
            isKitHidden = false
            KitPanelStateManager.isKitPanelAlive().value = false
            fragment.sharedViewModel.currentNoteAigcState = AIGCState.STATE_IDLE
        } else {
            aigcRewriteManager?.quitAigc()
            delete {
                fragment.handleAigcRewriteDelete()
            }
        }
    }

    fun reShowLoadingSnackBar() {
        // The snack bar is rebuilt only while a session is executing, and it keeps the current
        // retry flag.
        if (fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_EXECUTING) {
            hideLoadingSnackBar(true, null)
            fragment.mEditFrame?.let {
                showLoadingSnackBar(it, isRetry, null)
            }
        }
    }

    fun registerAISupportLocalReceiver() {
        NoteLoggers.untitledLogger.d(TAG, "registerAISupportLocalReceiver isOS16:${OplusBuildProxy.isVersionAtLeast37()}")
        val receiver = fragment.LocalReceiver()
        val filter = IntentFilter().apply {
            // The support-state action is always registered when the kit is unsupported. Otherwise
            // it is registered only if a support check is still needed, and an empty filter
            // matches nothing.
            if (AiKitSupportManager.isAiKitNotSupported()) {
                addAction("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE")
            } else {
                if (AIGCSupportManager.needsSupportCheck()) {
                    addAction("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE")
                }
            }
        }

        fragment.context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, filter)
        }
        // The receiver is stored even without a context, even though it was never registered in
        // that case.
        aiSupportLocalReceiver = receiver
    }

    fun release() {
        eventAiPanelFunctionEnd("0", "user_return")
        val currentNoteAigcState = fragment.sharedViewModel.currentNoteAigcState
        // The state is captured before this transition, because after it the state is always IDLE
        // and the cleanup check below would never run.
        transitionTo(AIGCState.STATE_IDLE)
        aigcRewriteManager?.let {
            it.onRelease()
            aigcRewriteManager = null
        }
        hideLoadingSnackBar(true)
        // Inserted rewrite content is removed only when a session was active, so releasing from
        // IDLE leaves the note untouched.
        if (currentNoteAigcState != AIGCState.STATE_IDLE) {
            fragment.handleAigcRewriteDelete()
            checkRemoveAigcType()
        }
        resetWriteCount()
        fragment.removeAigcSnackbarAnchor()
    }

    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"
    }
}
