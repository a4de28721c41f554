package com.nearme.note.activity.richedit.webview

import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichDataHelper
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.oplus.note.notebook.WindowSecureHelper
import kotlin.Unit

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var mLargeToolbarLayoutRoot: View? = null

    internal var mLargeTopNormalToolbarLayout: LinearLayout? = null

    internal var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    internal var mMoveFolder: MenuItem? = null
    internal var summaryController: SummaryControllerInterface? = null
    private var mDeleteNoteBtn: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    internal var mMenuColor = 0

    internal var webViewContainer: NoteWebViewBridge? = null

    var selectionInfo: SelectionInfo? = null

    private var mRemindBtn: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null
    private var menuBuildNewNoteIcon: ImageView? = null
    private var mTopNoteBtn: MenuItem? = null

    var menuHelper: ToolbarMenuItemHelper? = null

    private var twoPane = false

    private var mToolBar: COUIToolbar? = null

    private var isHigherFeatureListVersion = false

    private var mLargeTopTableToolbarLayout: LinearLayout? = null

    internal var mRichEditor: WVRichEditor? = null

    private var isExitAndSavingPaint = false

    private val externalHelper = ExternalActionHelper()

    internal var isSpecialState = false

    fun updateUIWhenAigcStateChanged(
        aigcState: com.oplus.note.aigc.model.AIGCState,
        manualStop: Boolean,
        isAiKit: Boolean,
        stateExecuting: ((Boolean) -> Unit)?,
        afterManualStop: (Boolean) -> Unit,
    ) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "aigc process state:${aigcState.name}")
        // The shared view model is updated before any UI change, so other observers see the new
        // state even for states ignored below.
        sharedViewModel.setCurrentNoteAigcState(aigcState)
        when (aigcState) {
            com.oplus.note.aigc.model.AIGCState.STATE_IDLE -> {
                setRichEditMenuEnableWhenAIGC(true)
            }
            com.oplus.note.aigc.model.AIGCState.STATE_EXECUTING -> {
                // Content is inserted at the generated snackbar height with the current AIGC
                // option, or an empty option when there is none; stateExecuting receives true once
                // the insert completes.
                webViewContainer?.insertAtIndex(
                    aigcTextHelper.generateSnackBarHeight,
                    aigcTextHelper.getAigcOption() ?: "",
                    { stateExecuting?.invoke(true) }
                )
                mViewModel.setAigcInProcess(true)
                setRichEditMenuEnableWhenAIGC(false)
            }
            // Editing menus stay disabled on finish; the AI kit path finishes inline, while the
            // other path posts to the AIGC bar container so it runs after pending layout.
            com.oplus.note.aigc.model.AIGCState.STATE_FINISH -> {
                setRichEditMenuEnableWhenAIGC(false)
                if (isAiKit) {
                    webViewContainer?.onAISummaryStartStop(false)
                    handleAigcRewriteFinish(manualStop, UiHelper.px2dp(0), true) { isEmptyText ->
                        aigcRewriteFinishCallback(manualStop, afterManualStop, isEmptyText)
                    }
                    mRichEditor?.setAigcToolbarVibility(false)
                } else {
                    mRichEditor?.mAigcBar?.container?.post { aigcPostFinishCallback(this, manualStop, afterManualStop) }
                }
            }
            else -> {
                NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "ignore state:$aigcState")
            }
        }
    }

    fun updateScaleAndWebViewWidthForCallDetail(specialState: Boolean) {
        // This logs the previous flag value, before it is overwritten.
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateScaleAndWebViewWidthForCallDetail isSpecialState $isSpecialState")
        this.isSpecialState = specialState
    }

    fun updateReUndoVisibleAndEnable() {
        val activity = activity
        // Without an attached activity the top toolbar is treated as hidden.
        val shouldShowTop = if (activity != null) {
            ToolbarShowHelper.shouldShowTopToolbar(activity, twoPane, webFragmentWidth)
        } else {
            false
        }
        val callDetailEffectiveInWV = isCallDetailEffectiveInWV()
        val quickNoteActivity = this.activity is QuickNoteViewRichEditActivity
        // The top menu redo item is used only when the top toolbar fits, call detail is not in
        // effect and this is not the quick note activity.
        val showMenuRedoItem = shouldShowTop && !callDetailEffectiveInWV && !quickNoteActivity
        NoteLoggers.logger.log(
            3,
            "WVNoteViewEditFragment",
            "updateReUndoVisibleAndEnable: shouldShowTop:${shouldShowTop} isCallDetailEffectiveInWV:${callDetailEffectiveInWV}" +
                    "isQuickNote:${quickNoteActivity} showMenuRedoItem:${showMenuRedoItem} isVoiceInput:${mViewModel.isVoiceInput()}"
        )
        // A recycled note gets neither redo nor undo, and the enable state is not recomputed.
        if (isRecycledNote()) {
            ToolbarMenuItemHelper.updateRedoUndoVisible(false, false, this)
            return
        }
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "isExitAndSavingPaint:${isExitAndSavingPaint}")
        // Redo and undo stay hidden in this state unless a paint exit-and-save is in progress, in
        // which case the normal visibility rule below still applies.
        if (com.heytap.cloud.sdk.base.b.c(this) && isHideReUndoBtn() && !isExitAndSavingPaint) {
            ToolbarMenuItemHelper.updateRedoUndoVisible(false, false, this)
        } else {
            // Exactly one of the two redo/undo placements is shown: the top menu when
            // showMenuRedoItem is true, the other one otherwise.
            ToolbarMenuItemHelper.updateRedoUndoVisible(showMenuRedoItem, !showMenuRedoItem, this)
            changeReUndoEnableState()
        }
    }

    fun updateScrollBarVisibility(visible: Boolean) {
        // The scrollbar stays hidden during AIGC even if visible is requested; awaken scrollbar
        // events are ignored whenever it is hidden.
        val setAlphaEffect = visible && !checkIsDoingAigc()
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateScrollBarVisibility needVisible=$setAlphaEffect")
        mRichEditor?.wvScrollbarView?.apply {
            visibility = if (setAlphaEffect) View.VISIBLE else View.GONE
            setIgnoreAwakenScrollbar(!setAlphaEffect)
        }
    }

    fun updateScrollbarViewMode() {
        val wvScrollbarOutline = mRichEditor?.mToolbar?.toolbarView3
        // Applying the mode is posted so that it runs after the toolbar view has been laid out.
        wvScrollbarOutline?.post { applyScrollbarViewMode(wvScrollbarOutline, this) }
        updateScrollBarVisibility(true)
    }

    open fun updateToolBarMenuEnable() {
        if (mViewModel.isVoiceInput()) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateToolBarMenuEnable isVoiceInput")
            setToolBarMenuDisable(false)
        } else if (mViewModel.mRichData.isEmptyWithoutCover() && isStrokeEmpty()) {
            setToolBarMenuDisable(
                (twoPane && mViewModel.mRichData == null)
                        || mViewModel.isVoiceAttachment()
                        || mViewModel.contentHasTable
            )
        } else {
            // Both flags are false when there is no summary controller, so sharing stays disabled
            // until one is set.
            val nonStreaming = summaryController?.isSummaryStreaming() == false
            val nonGenerating = summaryController?.isCommandCardGenerating() == false
            if (mShareBtn != null) {
                // Sharing needs all of these: no split-screen restriction, no streaming or
                // generating summary, no summary error, a nonzero content type and not the higher
                // feature list version.
                mShareBtn?.isEnabled =
                    !mSplitScreenHelper.mDisableWhenSplitScreen && nonStreaming && nonGenerating &&
                            summaryController?.isErrorStates() == false &&
                            RichDataHelper.getContentType(mViewModel.mRichData) != 0 &&
                            !isHigherFeatureListVersion
            }
            menuBuildNewNoteIcon?.isEnabled = checkBuildNewNoteIconIsEnable()
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateToolBarMenuEnable else enable=${mShareBtn?.isEnabled}")
            // Recycled notes keep these menu items in their current state; only non-recycled notes
            // have them made visible again.
            if (!isRecycledNote()) {
                mRemindBtn?.isVisible = true
                mEncryptBtn?.isVisible = true
                mMoveFolder?.isVisible = isMoveMenuVisible()
                mTopNoteBtn?.isVisible = true

                updateAddWidgetBtnEnabled(true)

                mDeleteNoteBtn?.isVisible = true

                mAddWidgetBtn?.isVisible = true
                GuideTipManager.changeOverFlowViewColor(activity, mToolBar, mMenuColor)
            }
            updateAddWidgetMenuVisible()
        }
        // Redo and undo are refreshed after every branch, because each branch can change which
        // menu items are enabled.
        updateReUndoVisibleAndEnable()

    }

    fun updateToolbarLayoutRootVisible() {
        // Nothing is done until the root layout exists; it is shown while either the normal or the
        // table top toolbar is visible, and its visibility is only written when it changes.
        val orgState = mLargeToolbarLayoutRoot?.isVisible ?: return
        val newState = (mLargeTopNormalToolbarLayout?.isVisible == true) ||
                (mLargeTopTableToolbarLayout?.isVisible == true)
        if (orgState != newState) {
            mLargeToolbarLayoutRoot?.isVisible = newState
        }
    }

    open fun updateToolbarMenuVisible() {
        ToolbarMenuItemHelper.updateToolbarMenuVisible(this, com.heytap.cloud.sdk.base.b.c(this), isHideReUndoBtn())
    }

    fun updateToolbarSpecialStateForCallDetail(disable: Boolean) {
        // Call detail special state is state 5; the toolbar and the menu helper receive the same
        // state object so they stay consistent.
        val toolbarState = ToolbarState(5, disable, null)
        mRichEditor?.mToolbar?.updateSpecialState(toolbarState)
        menuHelper?.updateSpecialState(this@WVNoteViewEditFragment, toolbarState)
    }

    fun updateToolbarSpecialStateWhenRemoveThirdAnimationEnd() {
        updateToolbarSpecialState(selectionInfo)
    }

    internal fun updateUIAboutEncrypt() {
        val isDeletedEncryptedNote = isDeletedEncryptedNote()
        // A deleted encrypted note is treated as encrypted even outside an encrypted folder, so
        // screenshots stay blocked and the encrypt item offers to unencrypt.
        val needEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted() || isDeletedEncryptedNote
        mNoteTimeLinearLayout?.setEncryptImageState(needEncrypted)
        mMoveFolder?.isVisible = isMoveMenuVisible()
        WindowSecureHelper.setScreenshotEnabled(activity, !needEncrypted)
        updateAddWidgetMenuVisible()
        mEncryptBtn?.setTitle(if (needEncrypted) com.ixlalor.note.R.string.set_unencrypted_to_folder else com.ixlalor.note.R.string.set_encrypted_to_folder)
    }

    fun updateRecordHasCallLogs(attachmentId: String, hasCallLogs: Boolean) {
        webViewContainer?.setSelectionEnabled(attachmentId, hasCallLogs, null)
    }

    fun updateWebRecordCardBySeek(attachId: String) {
        // No seek pair recorded for this attachment means there is nothing to restore, so the card
        // is left as it is.
        val (seekTime, totalTime) = AudioPlayerManager.getSeekPairByAttachId(attachId) ?: return
        // A seek time of zero is the start position and needs no update, so only a positive offset
        // is pushed to the web record card.
        if (seekTime > 0) {
            setRecordCurrentTime(seekTime, totalTime, attachId)
        }
    }

    fun updateRecordState(isPlaying: Boolean, newState: Int?, picAttachmentId: String?) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateRecordState isPlaying=${isPlaying}, newState=${newState},picAttachmentId=${picAttachmentId}")
        // A null newState falls back to the playing flag: 2 while playing, 0 otherwise, so an
        // explicit state from the caller always wins.
        val state = newState ?: if (isPlaying) 2 else 0
        picAttachmentId?.let { webViewContainer?.setIntAttribute(it, state, null) }
    }

    fun voiceDestroy() {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "voiceDestroy in")
        audioPlayerHelper.releasePlay()
    }

}
