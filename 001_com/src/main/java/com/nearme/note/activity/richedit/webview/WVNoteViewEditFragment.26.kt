package com.nearme.note.activity.richedit.webview

import android.view.View
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.skin.SkinBoardDialog
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.factory.SkinFloatStore
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import app.common.ui.util.MessageBuilder
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Fragment that hosts the rich-text note editor. The code here covers LiveData observers for
// line heights and skin changes, reactions to UI mode, search and IME changes, configuration
// changes, and the popup and skin dialog handling.
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    var contentLineHeight = 0f
    private var mAdapter: WVAdapter? = null
    private var mPaintView: CoverPaintView? = null
    private var mPhotoPopWindow: COUIPopupListWindow? = null
    private var mRichEditor: WVRichEditor? = null
    var mSkinBoardDialog: SkinBoardDialog? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    var paintEditTime = 0L
    var richTextToolPanel: RichTextToolPanel? = null
    var titleLineHeight = 0f
    private var webViewContainer: NoteWebViewBridge? = null

    private val scaleUtils = NewPaintScaleUtils()

    private var searchList: List<String> = emptyList()
    private var mNoteDetailType = 0
    private var preUiMode = 0

    private fun needKeepFocusAtStopRichToolPanelLog(): String {
        return "needKeepFocusAtStop richTextToolPanel: true"
    }

    private fun needKeepFocusAtStopExtraPanelLog(): String {
        return "needKeepFocusAtStop isShowToolbarExtraPanel: true"
    }

    private fun needKeepFocusAtStopFalseLog(): String {
        return "needKeepFocusAtStop  : false"
    }

    private fun updateSubAttachmentThumbs(data: RichData, fragment: WVNoteViewEditFragment) {
        // Only attachments of type 10 get their card thumbnails refreshed
        fragment.mUiHelper.updateFileCardThumbs(fragment, data.subAttachments.filter { it.type == 10 })
    }

    fun updateAigcState(s4: String, function: Function1<Any?, Unit>) {
        updateUIWhenAigcStateChanged(function, s4)
    }

    fun applySkinRender(fragment: WVNoteViewEditFragment) {
        renderSkin(fragment)
    }

    fun handleAttachCopyResult(fragment: WVNoteViewEditFragment, obj: JSONObject) {
        handleAttachCopy(fragment, obj)
    }

    fun inflateDiffViewStubTips(fragment: WVNoteViewEditFragment, tips: COUIDefaultTopTips, view: View) {
        onDiffViewStubTipsClick(fragment, tips, view)
    }

    private fun observeLineHeightChange() {
        // Title line height
        mViewModel.titleLineHeight.distinctUntilChanged().observe(viewLifecycleOwner) { pair ->
            onTitleLineHeightChanged(this@WVNoteViewEditFragment, pair)
        }

        // Content line height
        mViewModel.contentLineHeight.distinctUntilChanged().observe(viewLifecycleOwner) { pair ->
            onContentLineHeightChanged(this@WVNoteViewEditFragment, pair)
        }
    }

    private fun onTitleLineHeightChanged(fragment: WVNoteViewEditFragment, f1: Float) {
        // The stored title height is set before it is pushed to the adapter and the skin float
        // margin.
        fragment.titleLineHeight = f1
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "observeTitleLineHeightChange: titleLineHeight=" + f1
        )
        fragment.mAdapter?.setTitleHeight(f1)
        SkinFloatStore.setMargin(fragment, f1)
    }

    private fun onContentLineHeightChanged(fragment: WVNoteViewEditFragment, f1: Float) {
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "observeLineHeightChange: contentLineHeight=" + f1)
        fragment.contentLineHeight = f1
        // The content line height becomes the skin float spacing.
        SkinFloatStore.setSpacing(fragment, f1)
    }

    private fun observeSkinChange() {
        lifecycleScope.launch {
            // Skin rendering waits until the view lifecycle reaches STARTED and runs inside that
            // state. The launch uses the fragment's lifecycleScope, not the view's.
            viewLifecycleOwner.whenStarted { renderSkinChangeBlock(this@WVNoteViewEditFragment) }
        }
    }

    private fun onUiModeChanged(fragment: WVNoteViewEditFragment, mode: Int?) {
        // Scroll position is requested on modes 2 and 3 only while the search list is empty.
        val isRender = fragment.searchList.isEmpty()
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "observe mCurrentUiMode $mode, isRender: $isRender")
        // The mode is force-unwrapped before the null checks below, so a null mode throws here and
        // never reaches the when branches.
        fragment.mRichEditor?.absToolbar?.getToolbarView()?.setFragmentEditMode(mode!!)
        when {
            mode != null && mode == 1 -> {
                if (!fragment.isRecycledNote) {
                    fragment.updateIsCallDetail()
                    fragment.mRichEditor?.mToolbar?.onModeChanged(1)
                }
                // preUiMode is compared with 1, so the photo popup is dismissed only when the
                // previous mode was not already 1.
                if (fragment.preUiMode != 1) {
                    fragment.mPhotoPopWindow?.dismiss()
                }
            }
            mode != null && mode == 2 -> {
                fragment.mCallContentTipsManager.hideTips()
                // The soft input is hidden on mode 2 only in multi-window mode. Otherwise the
                // keyboard is left as it is.
                if (fragment.isInMultiWindowMode()) {
                    val activity = fragment.activity
                    FocusInfoLogger.hideSoftInput(activity, fragment.activity?.window?.decorView)
                }
                if (isRender) {
                    fragment.webViewContainer?.getScrollPosition(null)
                }
                fragment.setFlagSoftInputBefore(2)
            }
            mode != null && mode == 3 -> {
                fragment.mCallContentTipsManager.hideTips()
                if (isRender) {
                    fragment.webViewContainer?.getScrollPosition(null)
                }
            }
        }
    }

    private fun onOverlayModeEnter(fragment: WVNoteViewEditFragment) {
        // Overlay mode is entered only for detail type 2. The paint edit time is stamped just
        // before that.
        if (fragment.mNoteDetailType == 2) {
            fragment.paintEditTime = System.currentTimeMillis()
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
        }
    }

    private fun onImeEndGlobalChanged(fragment: WVNoteViewEditFragment, z1: Boolean) {
        fragment.onImeEndGlobal(z1)
    }

    private fun onImeVisibilityChanged(fragment: WVNoteViewEditFragment, z1: Boolean) {
        val z4 = fragment.sharedViewModel.isSearch.value ?: false
        val hasFocus = fragment.activity?.hasWindowFocus() ?: false
        val inLargeThirdSearchOrEditMode = fragment.isInLargeThirdSearchOrEditMode()
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            " isInLargeThirdSearchOrEditMode:$inLargeThirdSearchOrEditMode"
        )
        // Edit mode is entered only when the IME is shown, the check on this fragment passes,
        // search is off, the activity window has focus and the large third search or edit mode is
        // not active. If any one of these fails, the UI mode is left unchanged.
        if (z1 && com.heytap.cloud.sdk.base.b.c(fragment) && !z4 && hasFocus && !inLargeThirdSearchOrEditMode) {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(false, fragment.mRichEditor, false, "imeResetCallBack")
        }
    }

    private fun onSearchChanged(fragment: WVNoteViewEditFragment, b5: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "isSearch:$b5")
        // Nothing happens in this branch only when search is off and the toolbar is already in
        // edit mode. In that case the soft input is disabled through the proxy instead.
        if (b5 || fragment.mRichEditor?.mToolbar?.isInEditMode() != true) {
            val uiMode = if (b5) fragment.mRichEditor?.mToolbar?.uiMode else null
            // While searching, toolbar state nine takes priority. The canvas state is requested
            // and the toolbar goes back to mode 1. State seven only turns the toolbar's IME state
            // off, and any other edit mode falls back to view mode.
            if (b5 && uiMode != null && uiMode.isStateNine()) {
                fragment.webViewContainer?.getCanvasState(null)
                fragment.mRichEditor?.mToolbar?.onModeChanged(1)
            } else {
                val uiMode2 = if (b5) fragment.mRichEditor?.mToolbar?.uiMode else null
                if (b5 && uiMode2 != null && uiMode2.isStateSeven()) {
                    fragment.mRichEditor?.mToolbar?.onImeStateChanged(false)
                } else if (b5 && fragment.mRichEditor?.mToolbar?.isInEditMode() == true) {
                    fragment.enterViewMode()
                }
            }
        } else {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        }
    }

    private fun onActivityResultInsertText(fragment: WVNoteViewEditFragment, ref: Ref.ObjectRef<String>) {
        fragment.mViewModel.mCurrentUiMode.enterViewMode()
        // The UI switches to view mode before the text from the activity result is inserted.
        fragment.mAdapter?.insertText(InputContent(ref.element, false, false, false, 1, false))
    }

    private fun onAttachCheckTips(fragment: WVNoteViewEditFragment) {
        fragment.checkShowCallContentTips()
    }

    private fun onPopupConfigurationChanged(fragment: WVNoteViewEditFragment, z1: Boolean, view: View) {
        fragment.richTextToolPanel?.let { panel ->
            view.getWidth()
            NoteLoggers.untitledLogger.log(3, "RichTextToolPanel", "popupConfigurationChanged  isSmallScreen:$z1")
            // The popup width follows the toolbar view's current width after a configuration
            // change. Nothing is resized when there is no panel or anchor popup.
            val toolbarPanelPopupWindow = panel.anchorPopup
            if (toolbarPanelPopupWindow != null) {
                val toolbarView = toolbarPanelPopupWindow.toolbarView
                NoteLoggers.untitledLogger.log(
                    3, "ToolbarPanelPopupWindow", "isSmallScreen: $z1 toolbarViewWidth=${toolbarView.width}"
                )
                toolbarPanelPopupWindow.updateWidth(toolbarView.width)
            }
        }
    }

    private fun changeSkinFromMetadata(fragment: WVNoteViewEditFragment) {
        val viewModel = fragment.mViewModel
        // The skin is changed only when the rich data, its metadata and a skin id all exist.
        // Otherwise the current skin stays.
        fragment.mViewModel.mRichData?.metadata?.skinId?.let { skinId ->
            viewModel.changeSkin(skinId, true)
        }
    }

    private fun handleSkinDialogConfigChange(fragment: WVNoteViewEditFragment) {
        // A showing skin dialog is dismissed and built again so it picks up the new configuration.
        // If it is not showing, only the stale reference is dropped.
        if (fragment.mSkinBoardDialog?.isShowing() == true) {
            try {
                fragment.mSkinBoardDialog?.dismiss()
            } catch (e1: IllegalStateException) {
                NoteLoggers.untitledLogger
                    .error("WVNoteViewEditFragment", "onConfigurationChanged mSkinBoardDialog2 error: $e1")
            }
            fragment.mSkinBoardDialog = null
            fragment.showSkinDialog()
        } else {
            fragment.mSkinBoardDialog = null
        }
    }

    private fun postPaintScaleUpdate(fragment: WVNoteViewEditFragment) {
        // The scale update is posted to the paint view so it runs after the view's pending layout
        // work. If mPaintView is null, nothing is posted.
        fragment.mPaintView?.post { updatePaintScale(fragment) }
    }

    private fun updatePaintScale(fragment: WVNoteViewEditFragment) {
        // The same ratio feeds the scale utils, the presenter and the paint view, so all three
        // stay in step.
        val f1 = fragment.calculateBlockScaleRatio()
        fragment.scaleUtils.setCurrentScaleValue(f1)
        fragment.scaleUtils.setLastShowScalePopZoomValue(f1)
        // The two zero arguments come before the ratio. Whatever they mean to the presenter is
        // passed through unchanged.
        fragment.newPaintPresenter?.setPaintScaleValue(0.0f, 0.0f, f1, null)
        fragment.mPaintView?.setPaintScale(f1)
        // The max canvas height is set only once the presenter reports the block width through the
        // callback, not synchronously here.
        fragment.newPaintPresenter?.getBlockContentWidth(
            fragment.webViewContainer, { width -> onBlockWidthMeasured(fragment, width) }
        )
    }

    private fun onBlockWidthMeasured(fragment: WVNoteViewEditFragment, f1: Float) {
        fragment.mPaintView?.setMaxCanvasHeightByBlockWidth(f1)
    }

    private fun showBubbleTips(fragment: WVNoteViewEditFragment) {
        fragment.mBubbleTipManager.show(MyApplication.appContext)
    }

    private fun refreshToolbarOverlay(fragment: WVNoteViewEditFragment) {
        fragment.updateDoodleButtonVisibility()
        // Toolbar visibility is changed only while overlay mode is active. The doodle button is
        // updated in every case.
        if (MessageBuilder.isOverlayModeActive(fragment)) {
            if (fragment.isToolbarVisibleWhenInOverlayMode()) {
                fragment.mRichEditor?.mToolbar?.showToolbar()
            } else {
                fragment.mRichEditor?.mToolbar?.hideToolbar()
            }
        }
    }

    private fun requestWordCount(fragment: WVNoteViewEditFragment) {
        fragment.webViewContainer?.getWordCount(null)
    }

    private fun diffViewStubInflateOnChange(fragment: WVNoteViewEditFragment) {
        fragment.diffViewStubInflate()
    }
}
