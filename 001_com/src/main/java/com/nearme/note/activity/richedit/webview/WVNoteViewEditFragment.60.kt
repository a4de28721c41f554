package com.nearme.note.activity.richedit.webview

import android.content.res.Configuration
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.shared.fragment.checks.MessageBuilder
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.coverpaint.CoverPaintFragmentRunnable
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ScreenUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper
import com.oplus.note.osdk.proxy.FeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.FlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager.ShareCallback
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.Lazy
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback,
    WVDragCallback,DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private var isLastInMultiWindow = false
    }

    private var isDeviceFold = false
    @JvmField
    var isDevicePad = false
    @Volatile
    private var isEnteredWithSeamlessAnimation = false
    private var isHigherFeatureListVersion = false
    private var isShowSpeechDialog = false
    private var keyboard = 0
    private var keyboardChanged = false
    private var lastConfigurationChangeTime = 0L
    private var mAdapter: WVAdapter? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private var mEditFrame: FrameLayout? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var mRectScrollY = 0f
    private var mRichEditor: WVRichEditor? = null
    private var mRichLinearLayout: View? = null
    private var mRichRecyclerView: WebView? = null
    private var mScreenH = 0
    private var mScreenW = 0
    @JvmField
    var mSkinBoardDialog: SkinBoardDialog? = null
    private var mSmallestScreenWidthDp = 0
    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null
    private var mUnFoldState = false
    @JvmField
    var menuHelper: ToolbarMenuItemHelper? = null
    private var pocketStudioWrapper: PocketStudioWrapper? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    @JvmField
    var richTextToolPanel: RichTextToolPanel? = null
    @JvmField
    var skinWindow: NoteDetailSkinWindow? = null
    @JvmField
    var tableColorToolPanel: TableColorToolPanel? = null
    @JvmField
    var tableToolPanel: TableToolPanel? = null
    private var twoPane = false
    private var webSearchOperationController: WVSearchOperationController? = null
    private val scaleUtils: NewPaintScaleUtils
    private val mDialogFactory: Lazy<DialogFactory>
    private var mRotation = 0
    private val richToolbarConfig: RichToolbarConfig
    private val externalHelper: ExternalActionHelper
    private val callback: ShareCallback<RichNoteWithAttachments>

    /**
     * Android calls this when the activity handles a configuration change itself. The work is
     * spread between immediate updates and delayed runnables so that layout-dependent steps see
     * the new size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The skip flag is one-shot. It is cleared before returning, so only the next
        // configuration change is ignored and later ones run normally.
        if (sharedViewModel.skipConfigurationChanged) {
            sharedViewModel.skipConfigurationChanged = false
            NoteLoggers.untitledLogger
                .log(4, "WVNoteViewEditFragment", "Configuration change skipped")
            return
        }
        // This records when the last configuration change was handled, so other code can tell how
        // recent it was.
        lastConfigurationChangeTime = System.currentTimeMillis()
        if (isEnteredWithSeamlessAnimation) {
            cleanupSeamlessAnimationState()
        }
        externalHelper.onConfigurationChanged()
        NoteLoggers.untitledLogger.let { logger ->
            logger.log(
                3,
                "WVNoteViewEditFragment",
                "onConfigurationChanged, old keyboard=${this.keyboard}, new keyboard=${newConfig.keyboard}"
            )
        }
        richTextFormatOptionMenuManager?.onConfigurationChanged()
        mViewModel.reTriggerSkin()
        if (activity is MainActivity) {
            twoPane = !ResponsiveUiHelper.isCompactActivityWindow(requireActivity())
        }
        mRichEditor?.setTwoPane(twoPane)
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit())
        pocketStudioWrapper?.onConfigurationChanged()
        mRichEditor?.getMToolbar()?.onConfigurationChanged(newConfig)
        mRichEditor?.getMToolbar()?.updateLargeTopTool(
            ToolbarMenuItemHelper.isLargeTopTool(
                requireActivity(),
                twoPane,
                webFragmentWidth
            )
        )
        // If there is no activity or display, the rotation is -1. That never equals a Surface
        // rotation constant, so it counts as a rotation change against a stored real rotation.
        var newRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
        val isUnFold = ResponsiveUiHelper.isUnfolded(requireActivity())

        // A keyboard-only change (hardware keyboard attached or detached with the same rotation)
        // takes a short path. It records the new keyboard and passes the change to super, skipping
        // all layout, skin and toolbar work below.
        if (keyboard != newConfig.keyboard && newRotation == mRotation) {
            keyboard = newConfig.keyboard
            keyboardChanged = true
            super.onConfigurationChanged(newConfig)
            return
        }
        if (mRichEditor?.getMToolbar()?.uiMode?.isStateSeven() == true) {
            mRichEditor?.getMToolbar()?.onImeStateChanged(false)
        }
        if (mRichEditor?.getMToolbar()?.uiMode?.isStateNine() == true) {
            mRichEditor?.getMToolbar()?.hideToolbar()
        }
        RichUiHelper.shouldInjectFontScale = isRecycledNote()
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "onConfigurationChanged isInMultiWindowMode: ${isInMultiWindowMode}")
        val isSplitMode = FlexibleWindowManagerProxy.isInMultiWindowMode(activity)
        // This is full-screen when the platform multi-window flag agrees with the flexible-window
        // proxy. With no activity it defaults to true.
        val isFullScreenMode = activity?.isInMultiWindowMode?.let {
            it == isSplitMode
        } ?: true

        mViewModel.mFullScreenMode.value = isFullScreenMode

        ConfigUtils.isSupportOverlayPaint()
        // The time bar visibility is saved before scrolling the cover doodle to the top and
        // dismissing its popup, then restored. This keeps those calls from leaving it changed.
        val isTimeTmpVisible = mViewModel.isTimeBarVisible
        mCoverDoodlePresenter?.scrollToTop()
        mCoverDoodlePresenter?.dismissPopReturn()
        mViewModel.isTimeBarVisible = isTimeTmpVisible
        if (this is WVQuickNoteViewEditFragment) {
            mRichEditor?.getAbsToolbar()?.getToolbarView3()?.visibility = View.VISIBLE
            mRichEditor?.getAbsToolbar()?.getContainer()?.alpha = 1f
        }
        muitAndZoomState
        richToolbarConfig.onConfigurationChanged(
            activity, mRichEditor?.getMToolbar(),
            shouldDismissToolbar(), twoPane, isFullScreenMode, webFragmentWidth
        )
        mTextActionModeCallback?.onConfigurationChanged()
        val isEditSmallScreen = ScreenUtil.isEditScreenSmallScreen(requireActivity())

        if (richTextToolPanel?.anchorPopup?.isShowing == true) {
            mRichLinearLayout?.let {
                it.post(CoverPaintFragmentRunnable(this, isEditSmallScreen, it, 1))
            }
        }
        // The call-detail toolbar fix only applies in single-pane layout when the rotation
        // actually changed, and only on pad or foldable devices.
        if (!twoPane && isCallDetailEffectiveInWV && newRotation != mRotation) {
            if (isDevicePad || isDeviceFold) {
                NoteLoggers.untitledLogger.let { logger ->
                    logger.log(3, "WVNoteViewEditFragment", "deal special in call detail with rotation change")
                }
                if (isDevicePad) {
                    dealToolbar(false, false)
                }
                mRichEditor?.getMToolbar()?.updateToolbarLayout(true)
            }
        }
        mNoteTimeLinearLayout?.updateLayoutParamsByAnchor(mEditFrame)
        setPaintViewAndRecyclerViewMarginBottom()
        // The skin board dialog is dismissed on entering split mode. IllegalStateException from
        // dismissing is caught and logged so the rest of the update still runs.
        if (isSplitMode) {
            try {
                mSkinBoardDialog?.dismiss()
            } catch (e: IllegalStateException) {
                NoteLoggers.untitledLogger
                    .error("WVNoteViewEditFragment", "onConfigurationChanged mSkinBoardDialog error: $e")
            }
        }
        val skinId = mViewModel.mRichData?.metadata?.skinId
        if (skinId != null) {
            // Rotation waits longer (200 ms) than other changes (150 ms) before the skin refresh,
            // giving the rotated layout more time to settle. This is only done when the note has a
            // skin id.
            val delayTime = if (newRotation != mRotation) {
                200L
            } else {
                150L
            }
            mHandler.postDelayed(
                WVNoteViewEditFragmentRefreshRunnable(2, this),
                delayTime
            )
        }
        // dealInFoldChange runs only on a real fold/unfold transition, not on every configuration
        // change.
        if (mUnFoldState != isUnFold) {
            mUnFoldState = isUnFold
            NoteLoggers.untitledLogger.let { logger ->
                logger.log(3, "WVNoteViewEditFragment", "fold state change")
            }
            dealInFoldChange()
        }
        if (FeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            richTextToolPanelViewModel.updateUnFoldState(mUnFoldState)
        }
        val isSplitState = isInMultiWindowMode
        val isCallDetail = isCallDetailEffectiveInWV
        val isZoom = FlexibleWindowManagerProxy.isInFreeFormMode(activity)
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "isZoom :$isZoom splitState:$isSplitState isCallDetailEffectiveInWV:$isCallDetail")
        if ((isZoom || isSplitState) && isCallDetail) {
            NoteLoggers.untitledLogger
                .log(3, "WVNoteViewEditFragment", "is in zoom")
            dealInSplitStateChangeOrInZoom()
        }
        // mRotation is updated here. Everything in this block compares against the previous
        // rotation, and the checks above used the old value.
        if (newRotation != mRotation) {
            mRotation = newRotation
            if (isCallDetailEffectiveInWV) {
                adaptScaleDoodle(true)
                tableColorToolPanel?.let {
                    val screenWidth = ScreenUtil.getScreenWidth()
                    // In call detail the table color panel takes half the screen width. For
                    // example, a 2400 px wide screen gives a 1200 px panel.
                    val halfWidth = screenWidth / 2
                    val layoutParams = it.layoutParams
                    layoutParams.width = halfWidth
                    it.layoutParams = layoutParams
                }
                if (isRtl) {
                    executeUpdateScaleAndWebViewWidth(true)
                }
            } else {
                tableColorToolPanel?.updatePanelWidth(tableToolPanel?.width)
            }
            tableColorToolPanel?.prepareAnimation()
            // Toolbar animations are enabled only with a selected table cell in a natural
            // orientation (0° or 180°). They are disabled otherwise.
            if (tableToolPanel?.cellSelected == true &&
                (mRotation == Surface.ROTATION_180 || mRotation == Surface.ROTATION_0)
            ) {
                mRichEditor?.multiWindow
                mRichEditor?.getMToolbar()?.animationContext?.setEnabled(true)
            } else {
                mRichEditor?.multiWindow
                mRichEditor?.getMToolbar()?.animationContext?.setEnabled(false)
            }
            if (MessageBuilder.isInMode(this)) {
                enterViewMode()
            }
            if (isInMultiWindowMode) {
                mAdapter?.clearFocused()
            }
            mHandler.postDelayed(FragmentRunnable(0, this), 150)
            // Toolbar mode 8 is switched to mode 3 after a rotation.
            if (mRichEditor?.getMToolbar()?.getCurrentMode() == 8) {
                mRichEditor?.getMToolbar()?.onModeChanged(3)
            }
        } else {
            // When the rotation is unchanged in multi-window, the change is treated as a
            // split-ratio resize and tips are re-checked after 500 ms.
            if (isInMultiWindowMode) {
                postRunnableCheckShowTips(500L)
                NoteLoggers.untitledLogger
                    .log(4, "WVNoteViewEditFragment", "修改了屏幕的分屏比例")
            }
        }
        if (MessageBuilder.isInMode(this)) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
        if (scaleUtils.getCurrentScaleValue() > 1f) {
            mHandler.postDelayed(WVNoteViewEditFragmentTaskRunnable(2, this), 150L)
        }
        if (isHigherFeatureListVersion && isDevicePad) {
            dealMenuImgInPad()
        }

        val smallestScreenWidthDp = newConfig.smallestScreenWidthDp
        // The dialog is built for one smallest-width bucket. On a change it is dismissed if
        // showing and always dropped, so the next open rebuilds it for the new size.
        if (smallestScreenWidthDp != mSmallestScreenWidthDp) {
            mSmallestScreenWidthDp = smallestScreenWidthDp
            if (mSkinBoardDialog?.isShowing() == true) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    NoteLoggers.untitledLogger
                        .error(
                            "WVNoteViewEditFragment",
                            "onConfigurationChanged mSkinBoardDialog3 error: $e"
                        )
                }
            }
            mSkinBoardDialog = null
        }
        mScreenW = newConfig.screenWidthDp
        mScreenH = newConfig.screenHeightDp
        ToolbarMenuItemHelper.updateShareButtonStatus(this, mViewModel.mCurrentUiMode.isViewMode())
        // super runs only after the fragment's own state (rotation, screen dp, skin dialog) has
        // been updated, and before the menu and panel refreshes that follow.
        super.onConfigurationChanged(newConfig)
        muitAndZoomState
        exitClipScreen()
        removeHintText()
        changePaintButton()
        updateLargeMenu()
        menuHelper?.let {
            val currentUiMode = mRichEditor?.getMToolbar()?.uiMode
            val isStateNine = currentUiMode?.isStateNine() ?: false
            it.updateMenuVisibleByBlock(this, isStateNine)
        }
        if (webSearchOperationController?.isSearchMode() == true) {
            webSearchOperationController?.showCurrentSelectSearchResult()
        } else {
            // Outside search mode the saved scroll offset is reset, so a stale offset is not
            // reused after the layout change.
            mRectScrollY = 0.0f
        }
        mDialogFactory.value.rebuildAlertDialog(false, 0, null, true)
        NoteFloatingToolbarManager.getInstance(this.activity)?.apply {
            dismissPopup()
        }
        if (com.heytap.cloud.sdk.base.b.c(this) && mBubbleTipManager.hasTip()) {
            mBubbleTipManager.tipView?.visibility = View.INVISIBLE
        }
        if (mBubbleTipManager.tipView?.visibility == View.VISIBLE &&
            "image_selection_menu_guide_key" == mBubbleTipManager.tipKey
        ) {
            mRichRecyclerView?.postDelayed(WVNoteViewEditFragmentRunnable(2, this), 200L)
        }
        getAudioPlayerHelper().checkShowTopControllerView("onConfigurationChanged")
        getAigcTextHelper().onConfigurationChanged()
        val isInMultiWindows = isInMultiWindowMode
        // isLastInMultiWindow is in the companion object, so it is shared by every instance of
        // this fragment.
        if (isInMultiWindows != isLastInMultiWindow) {
            isLastInMultiWindow = isInMultiWindows
        }
        // These run 200 ms later on the lifecycle scope, so they are cancelled if the fragment is
        // destroyed first. They need the table panel width after the new layout has been measured.
        lifecycleScope.launch {
            delay(200)
            initNavigationClickListener(mViewModel.navigationEnable)
            tableColorToolPanel?.updatePanelWidth(tableToolPanel?.width)
            resetErrorTips()
        }
        getAigcTextHelper().onConfigurationChangedReShowAi()
        updateScaleAndWebViewWidth()
        hideTablePopWindow(false)
        val needUpdate = !checkIsDoingAigc()
        updateScrollBarVisibility(needUpdate)
        getScrollBarHelper().refreshScrollbarColor()
        // Toolbar mode 4 in a large two-pane layout, or in a mid-size multi-window, forces the
        // rich text panel to be rebuilt as a popup anchored to the toolbar.
        val isUnfoldLargeTwoPanel =
            mRichEditor?.getMToolbar()
                ?.getCurrentMode() == 4 && twoPane && !ScreenUtil.isMidScreen(
                activity
            )
        val isUnfoldLargeMutil =
            mRichEditor?.getMToolbar()
                ?.getCurrentMode() == 4 && isInMultiWindowMode && ScreenUtil.isMidScreen(
                activity
            )
        NoteLoggers.untitledLogger
            .log(
                3,
                "WVNoteViewEditFragment",
                "onConfigurationChanged isLargeTwoPanel：" + isUnfoldLargeTwoPanel + ",isLargeMutil:" + isUnfoldLargeMutil
            )
        if (((isUnfoldLargeTwoPanel || (isUnfoldLargeMutil)) && mRichEditor?.getMToolbar()
                ?.getCurrentMode() == 4)
        ) {
            mRichEditor?.getAbsToolbar()?.let { absToolLayout ->
                val richtextPanel = absToolLayout.richTextPanel
                if (richtextPanel != null) {
                    absToolLayout.toolbarCallback?.onRichTextPanelDismiss()
                    richtextPanel.dismissPopups()
                }
                absToolLayout.dismissPanels()
                absToolLayout.onPanelHidden()
                // The panel is inflated from its stub on first use, because it may not exist yet
                // when this path is reached.
                if (absToolLayout.richTextPanel == null) {
                    absToolLayout.richTextPanel =
                        absToolLayout.ruleStub?.inflate() as? RichTextToolPanel
                    absToolLayout.initRichTextPanel()
                }
                absToolLayout.richTextPanel?.showPopup(
                    absToolLayout.getToolbarView3().context,
                    absToolLayout.getToolbarView3(),
                    absToolLayout.toolbarCallback?.isPopupEnabled()
                )
            }
            changeRichMenuIcon(true)
        }
        addNoteTimeHeightChangeListener()
        mRichEditor?.post(androidx.room.l(this, 8))
        webSearchOperationController?.search()
        skinWindow?.hideSkinWindow()
        // While zoomed past 1x, the web view scale is reapplied for the new size.
        if (this@WVNoteViewEditFragment.scaleUtils.getCurrentScaleValue() > 1f) {
            mRichRecyclerView?.let { webView ->
                this@WVNoteViewEditFragment.scaleUtils.update(
                    webView,
                    this@WVNoteViewEditFragment
                )
            }
        }
        // While the kit panel is alive, rich edit menus and home-up stay disabled, even after the
        // rebuilds above.
        if (KitPanelStateManager.isKitPanelAlive().value == true) {
            this@WVNoteViewEditFragment.setRichEditMenuEnableWhenAIGC(false)
            this@WVNoteViewEditFragment.setDisplayHomeAsUpEnabled(false)
        }
        // During active voice input with the speech dialog showing, a delayed call scrolls the
        // editing position back into view after the resize.
        if (this@WVNoteViewEditFragment.isShowSpeechDialog && mViewModel.isVoiceInput) {
            NoteLoggers.untitledLogger.let { logger ->
                logger.log(3, "WVNoteViewEditFragment", "onConfigurationChanged: speech recording is active, scrollIntoView")
            }
            this@WVNoteViewEditFragment.mHandler.postDelayed(androidx.activity.c(this@WVNoteViewEditFragment, 6), 200L)
        }
        // A visible diff tip is hidden now and re-evaluated 20 ms later, so it is placed for the
        // new layout.
        mDiffCOUIToolTips?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
                mRichEditor?.postDelayed(WVFragmentRunnable(1, this), 20L)
            }
        }
    }

}
