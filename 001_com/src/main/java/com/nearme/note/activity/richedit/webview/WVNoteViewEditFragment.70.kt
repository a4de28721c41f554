package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.IWebViewContainer
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import common.util.helper.note.MessageBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener{
    private var tipRunnable: Runnable? = null

    private var isShowCoverLoading = false

    private var disallowInterceptTouchEvent = false

    private var isSpeechClick = false

    private var jumpToTwoPane = false

    private var twoPane = false

    private var onPausing = false

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mPaintView: CoverPaintView? = null

    var mRichEditor: WVRichEditor? = null

    var mRichRecyclerView: WebView? = null

    private var runner: DelayDialogRunner? = null

    private var webViewContainer: IWebViewContainer? = null

    private val externalHelper = ExternalActionHelper()

    override fun onPause() {
        super.onPause()
        // While the kit panel is alive and the AIGC service is connected, menus and home-as-up are
        // disabled so they stay inert during pause.
        if (KitPanelStateManager.isKitPanelAlive().value == true && aigcTextHelper.isServiceConnected()) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause: isKitPanelShowing true")
            webViewContainer?.setNightModeEnabled(null, true)
            setRichEditMenuEnableWhenAIGC(false)
            setDisplayHomeAsUpEnabled(false)
        }
        // Only the fragment whose hash matches the shared companion value keeps its IME state;
        // another fragment in two-pane mode is told the IME is hidden.
        if (twoPane && currentFragmentHash != hashCode()) {
            mRichEditor?.absToolbar?.onImeStateChanged(false)
        }
        isSpeechClick = false
        mBubbleTipManager.dismissTips()
        lifecycleScope.launch {
            wvCaptureScreenHelper.pauseCaptureWebView()
        }
        if (this.isShowCoverLoading) {
            this.runner?.dismiss()
        }
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause twoPane=" + twoPane + ", paintChange= " + (this.mCoverDoodlePresenter?.isCoverPaintChanged()) + " currentFragmentHash=" + currentFragmentHash)
        mPaintView?.disableEmergencySave()
        // Set after emergency save is disabled so later lifecycle code can tell a pause is in
        // progress.
        onPausing = true
        getActivity()?.let { activity ->
            val isSaveWithNode = this.mCoverDoodlePresenter?.isSaveWithNode() ?: true
            if (twoPane) {
                val responsiveUIConfig = ResponsiveUIConfig.getDefault(activity)
                var status = if (responsiveUIConfig != null) responsiveUIConfig.uiStatus?.value else null
                val isUnFold = status == UIConfig.Status.UNFOLD
                NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause isUnFold=" + isUnFold)
                // In two-pane mode the note is saved on pause only while unfolded and no external
                // action is in progress; a pending doodle jump consumes its one-shot flag instead
                // of saving.
                if (isUnFold && !this.externalHelper.isProcessing()) {
                    val coverDoodlePresenter = this.mCoverDoodlePresenter
                    if (coverDoodlePresenter != null && coverDoodlePresenter.jumpTwopaneWithDoodle) {
                        this.mCoverDoodlePresenter?.jumpTwopaneWithDoodle = false
                    } else if (!this.mViewModel.mIsFromQuickNoteViewAdd) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause jumpToTwoPane=" + jumpToTwoPane)
                        saveNote(isSaveWithNode, jumpToTwoPane)
                    }
                }
            } else {
                // Single-pane pause always stores recycle data first, then saves unless an
                // external action is running or the note came from a quick-note add.
                putDataForRecycle()
                if (!externalHelper.isProcessing() && !this.mViewModel.mIsFromQuickNoteViewAdd) {
                    saveNote(isSaveWithNode)
                }
            }
            val mToolbar = mRichEditor?.mToolbar
            mToolbar?.resetPanel()
        }
        // The two-pane jump flag applies to a single pause only and is cleared whether or not a
        // save ran.
        jumpToTwoPane = false
        // A pending tip callback is removed so it cannot fire after pause.
        val runnable = this.tipRunnable
        if (runnable != null) {
            this.mHandler.removeCallbacks(runnable)
        }
    }

    override fun onPerformFeedback(
        progress: Int,
        max: Int,
        min: Int,
        isDragging: Boolean
    ) : Unit{
        lifecycleScope.launch {
            performFeedback(progress, max, min, isDragging)
        }
    }

    fun onPlayDetailClicked(isShowMark: Boolean) : Unit{
        mPaintView?.setPreview(false)
        mViewModel.setPreviewStatus(true)
        // On version 37 and later, soft input is re-enabled only when the toolbar panel is not
        // showing, so an open panel is not covered by the keyboard.
        if (OplusBuildProxy.isVersionAtLeast37()) {
            val mToolbar = mRichEditor?.mToolbar
            if (mToolbar != null && !mToolbar.isPanelShowing()) {
                val oplusInputMethodManagerProxy = OplusInputMethodManagerProxy
                oplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            }
        }
        // Defaults to no error when there is no speech log info.
        val needShowError = mViewModel.sPeechLogInfo
            ?.needShowError() ?: false
        val folder = mViewModel.mRichData?.metadata?.folderGuid
        audioPlayerHelper.startDetailActivity(needShowError, folder, isShowMark)
    }

    override fun onRecordPlayClick(rect: String, isDetailVisible: Boolean, attachId: String) : Unit{
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onRecordPlayClick isDetailVisible:$isDetailVisible,attachId:$attachId")
        val mRichData = mViewModel.mRichData
        val attachment = mRichData?.findSubAudioAttachment(attachId)
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onRecordPlayClick attachment:$attachment")
        // Type 5 attachments take their lyric path from the note's lrc attachment, type 11 from
        // the ASR attachment; any other type, or a detached fragment, gives an empty path.
        val voiceLrcUri = if (attachment != null && attachment.type == 5) {
            val context = context
            if (context == null) ""
            else mViewModel.mRichData?.getLrcAttachment()?.absolutePath(context) ?: ""
        }
        else if (attachment != null && attachment.type == 11) {
            val context = context
            if (context == null) ""
            else getAsrAttachmentPath(attachment, context) ?: ""
        } else ""
        // Empty when the fragment has no context or no matching attachment is found.
        val voiceFileUri = context?.let {
            attachment?.absolutePath(it) ?: ""
        } ?: ""
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "voiceFileUri:$voiceFileUri,voiceLrcUri:$voiceLrcUri")
        lifecycleScope.launch {
            if (MessageBuilder.shouldEnterViewMode(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            // The attach id to file mapping is registered before playback starts so the player can
            // resolve it.
            AudioPlayerManager.setUriAttachIdMap(attachId, voiceFileUri)
            // An empty rect string maps to a zero rectangle rather than being parsed, since Gson
            // would not yield a usable NodeRect from it.
            val nodeRect = if (rect.length == 0) 
                NodeRect(0.0f, 0.0f, 0.0f, 0.0f)
            else Gson().fromJson(rect, NodeRect::class.java)
            // Converted with the screen density, so the rect values are density-independent units.
            val rect = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
            val mRichData2 = mViewModel.mRichData
            audioPlayerHelper.onPlayClicked(
                mRichData2,
                attachment,
                voiceFileUri,
                voiceLrcUri,
                rect,
                isDetailVisible
            )
            val context2 = context
            if (context2 != null) {
                // Lyric loading reads files, so it runs on the IO dispatcher after playback has
                // been started on the main thread.
                withContext(kotlinx.coroutines.Dispatchers.IO) {
                    loadVoiceLrcFile(context2, voiceFileUri)
                }
            }
        }
    }

    override fun onRecordStopTrackingTouch(progress: Int, picAttachId: String) : Unit{
        audioPlayerHelper.doAfterStopTrackingTouch(progress, picAttachId)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onRequestDisallowInterceptTouchEvent:$disallow")
        // Applied on the lifecycle scope so the flag, the bounce layout and the WebView parent are
        // updated together on the main thread.
        lifecycleScope.launch {
            this@WVNoteViewEditFragment.disallowInterceptTouchEvent = disallow
            mRichEditor?.bounceView?.let { bounceLayout ->
                NoteLoggers.logger.log(3, "BounceLayout", "disallowInterceptTouchEvent, disallow:" + disallow)
                bounceLayout.disallowIntercept = disallow
            }
            mRichRecyclerView?.parent?.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    companion object {
        /**
         * Shared by all instances; compared against hashCode() to identify the current fragment in
         * two-pane mode.
         */
        private var currentFragmentHash: Int = 0
    }
}
