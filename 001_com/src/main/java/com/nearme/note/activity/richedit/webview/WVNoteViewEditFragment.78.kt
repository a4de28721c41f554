package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.snackbar.COUISnackBar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.main.BaseFragment
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.util.ScreenUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.richtext.editor.view.TableColorListener
import com.oplus.richtext.editor.view.TextStyleListener
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var hasCalledRefresh = false

    private var interceptBackPressWhenAigcReplaceAnimation = false

    private var mRichEditor: WVRichEditor? = null

    var runner: DelayDialogRunner? = null

    var webSearchOperationController: WVSearchOperationController? = null

    var webViewContainer: NoteWebViewBridge? = null

    private var mRichRecyclerView: WebView? = null

    private var isFromQuickCard = false
    var twoPane: Boolean = false

    var summaryController: SummaryControllerInterface? = null

    private var isHigherFeatureListVersion = false

    fun setRichEditMenuItemClickAble(isClickAble: Boolean) {
        val tag = "WVNoteViewEditFragment"
        NoteLoggers.untitledLogger.log(3, tag, "setRichEditMenuItemClickAble isClickAble $isClickAble")
        // The checks run in priority order: enabling wins, then AIGC, then summary, then the
        // feature-list version. If none matches, the toolbar state is left unchanged.
        if (isClickAble) {
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(100, true, null))
        } else if (checkIsDoingAigc()) {
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(8, true, null))
        } else if (checkIsDoingSummary()) {
            // The summary state carries a lambda so the toolbar can re-check later whether the
            // summary is still running, instead of keeping this snapshot.
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(7, true) { checkIsDoingSummary() })
        } else if (this.isHigherFeatureListVersion) {
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(9, true, null))
        }
    }

    internal var textLength = 0

    var richTextToolItemClickListener: RichTextCommands? = null

    var tableToolItemClickListener: TextStyleListener? = null

    var tableColorToolItemClickListener: TableColorListener? = null

    internal var isShowSpeechDialog = false

    var pluginCopyDialog: Dialog? = null

    var recognizeResult = StringBuilder()

    internal var seamlessAnimationProgress = 0f

    @Volatile
    internal var isSeamlessAnimationInProgress = false

    var pocketStudioWrapper: PocketStudioWrapper? = null

    var saveingNoteAndDoodle = false

    var shareBtnTintIsBlack: Boolean? = null

    fun setRichEditMenuEnableWhenAIGC(enable: Boolean, isReplaceAnimating: Boolean) {
        // Back press is intercepted only while the menu is disabled and the AIGC replace animation
        // is running; enabling the menu always clears it.
        interceptBackPressWhenAigcReplaceAnimation = !enable && isReplaceAnimating
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "setRichEditMenuEnableWhenAIGC: " + interceptBackPressWhenAigcReplaceAnimation + ", " + enable
        )
        // The menu state is updated before the toolbar state, so both follow the same enable flag.
        setMenuIsEnable(enable)
        setRichEditMenuItemClickAble(enable)
    }

    fun setToolBarIcon(
        isCallDetail: Boolean
    ) {
        val isMulti =
                isInMultiWindowMode()
        val isZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val allowSplitScreen = mSplitScreenHelper.allowSplitScreen()
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "setToolBarIcon isCallDetail " + isCallDetail + " isMulti:" + isMulti + " isZoom:" + isZoom + ",allowSplitScreen=" + allowSplitScreen
        )
        // The split screen icon is only shown outside call detail, multi window and zoom window,
        // and only when split screen is allowed for a note not opened from a quick card.
        val hideForWindowMode = isCallDetail || isMulti || isZoom
        // allowSplitScreen() is queried again here rather than reusing the logged value.
        val splitScreenNotAllowed = isFromQuickCard || !mSplitScreenHelper.allowSplitScreen()
        if (!hideForWindowMode && !splitScreenNotAllowed) {
            mSplitScreenHelper.showSplitScreenIcon(true, 28)
        } else {
            mSplitScreenHelper.showSplitScreenIcon(false, 28)
        }
        // Up navigation is forced on for small edit screens, task-root activities and two-pane
        // layouts. Otherwise it is hidden only in call detail.
        if (ScreenUtil.isEditScreenSmallScreen(activity) || requireActivity().isTaskRoot || twoPane) {
            setDisplayHomeAsUpEnabled(true)
        } else {
            setDisplayHomeAsUpEnabled(!isCallDetail)
        }
    }

    fun setPlayInfo(attachment: Attachment?, audioUriPath: String, audioLrcPath: String, duration: Long) {
        this.audioPlayViewModel.setTotalDuration(duration)
        this.audioPlayerHelper.setPlayInfo(attachment, audioUriPath, audioLrcPath)
    }

    var speechInputIndex = 0

    var speechPanelFragment: SpeechRecorderFragment? = null

    var isShowCoverLoading = false

    lateinit var searchList: List<String>

    var isTitleFocus: Boolean? = null

    lateinit var searchAttachmentId: String

    var recycledCallBack: ((String, Fragment, Boolean) -> Unit)? = null

    fun setRecordCurrentTime(time: Long, totalDuration: Long, picAttachId: String?) {
        // A null picture attachment id is sent as an empty string rather than skipping the call.
        webViewContainer?.insertTimedRange(picAttachId ?: "", time, totalDuration, null)
    }

    /**
     * 设置录音卡片显隐
     * @param recordAttachId
     * @param visible
     */
    fun setRecordVisible(recordAttachId: String, visible: Boolean) {
        // Builds a selector such as div.record[type="record"][attachid="..."]
        val selectorMap = LinkedHashMap<String, Map<String, String>>()
        // mapOf keeps insertion order, so "type" always comes before "attachid" in the selector.
        val recordMap = mapOf("type" to "record", "attachid" to recordAttachId)
        selectorMap.putIfAbsent("div.record", recordMap)
        val selectorSB = StringBuilder()
        for (entry in selectorMap.entries) {
            val selectorStr = entry.key
            val recordEle = entry.value.entries
            selectorSB.append(selectorStr)
            for (element in recordEle) {
                selectorSB.append("[${element.key}=\"${element.value}\"]")
            }
            selectorSB.append(",")
        }
        // Every entry ends with a comma, so the last one is dropped. With one entry and id "a1"
        // the result is div.record[type="record"][attachid="a1"].
        val selectorFinalStr = selectorSB.removeSuffix(",").toString()
        webViewContainer?.setAttributes(
            selectorFinalStr,
            mapOf("display" to if(visible) "flex" else "none"),
            null
        )
    }

    var tableColorPopWindow: TableColorPopupWindow? = null

    var voiceAIGCTipsSnackBar: COUISnackBar? = null

    fun setSummaryEntity() {
        val entities = mViewModel.entities
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setSummaryEntity entities is null = ${entities == null}")
        if (entities != null) {
            // Entities are sent to the web view only when the list is non-null and non-empty.
            if (!entities.entities.isNullOrEmpty()) {
                webViewContainer?.evaluateWithName(entities.toJsonString(), null)
            }
        }
    }

    fun setShotIntercept(intercept: Boolean) {
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(7)?.setShouldIntercept(intercept)
    }

    fun setSpeechTextStartAigc() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setSpeechTextStartAigc speechInputIndex:$speechInputIndex")
        lifecycleScope.launch {
            // -1 means there is no speech insert position, so no range is selected, but AIGC still
            // starts.
            if (speechInputIndex != -1) {
                webViewContainer?.let { container ->
                    // Select the recognized speech text so that AIGC works on it
                    mViewModel.selectRangeTextAIGC(
                        speechInputIndex,
                        speechInputIndex + recognizeResult.toString().length,
                        container
                    )
                }
            }
            // This runs after the selection inside the same coroutine, so AIGC starts only once
            // the range has been set.
            aigcTextHelper.startSpeechTextAiKitOrAiGc()
        }
    }

    fun setStreamingUi(isStreaming: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setStreamingUi $isStreaming hasCalled $hasCalledRefresh")
        if (!isStreaming) {
            enterViewMode()
        }
        // The page is clickable only when streaming has stopped and a summary controller exists
        // that is not generating a command card. A null controller keeps the page unclickable.
        setWholePageAndMenuItemClickAble(!isStreaming && summaryController?.isCommandCardGenerating() == false)
        // Posting defers the toolbar intercept change to the web view's message queue. It is
        // skipped if the view is null.
        mRichRecyclerView?.post { setShotIntercept(isStreaming) }
        if (!isStreaming) {
            val controller = summaryController
            // Refresh only once after the summary card has finished generating
            if (controller != null && !controller.isCommandCardGenerating() && hasCalledRefresh) {
                return
            }
            lifecycleScope.launch(Dispatchers.IO) {
                // The flag and the entity injection are set on the main thread, where the flag is
                // also read by this method.
                withContext(Dispatchers.Main) {
                    hasCalledRefresh = true
                    setSummaryEntity()
                }
            }
        }
    }
}
