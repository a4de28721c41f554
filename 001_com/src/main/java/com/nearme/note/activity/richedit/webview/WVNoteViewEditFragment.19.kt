package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.core.a_2
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.databinding.BucketPanelBinding
import com.oplus.richtext.editor.databinding.RichTextToolPanelBinding
import com.oplus.richtext.editor.databinding.TableColorToolPanelBinding
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.util.px2dp
import common.log.util.LogHelper

/**
 * Editor fragment backed by a WebView; panels and paint views are bound lazily, so every view
 * field can be null and all access goes through safe calls.
 */
open class WVNoteViewEditFragment : com.nearme.note.main.BaseFragment(),
    com.oplus.notes.webview.container.api.NoteEditorCallback,
    com.nearme.note.activity.richedit.webview.WVDragCallback,
    com.nearme.note.DialogFactory.DialogOnClickListener,
    com.valberen.vfxsdk.doodleengine.font.IDownloadListener {

    private var mRichRecyclerView: com.heytap.tbl.webkit.WebView? = null

    private var mTextActionModeCallback: com.nearme.note.activity.richedit.webview.WVTextActionModeCallbackNew? =
        null

    private val scaleUtils = com.nearme.note.newpaint.NewPaintScaleUtils()

    private var newPaintPresenter: com.nearme.note.newpaint.NewPaintPresenter? = null

    private var webViewContainer: com.oplus.notes.webview.container.api.NoteWebViewBridge? = null

    private var twoPane = false

    internal var selectionInfo: com.oplus.notes.webview.container.api.SelectionInfo? = null

    private var mBottomMenuAnimatorHelper: com.nearme.note.view.helper.NavigationAnimatorHelper? =
        null

    private var isFromQuickCard = false

    private var isFromQuickNote = false

    private var mRichEditor: com.nearme.note.activity.richedit.webview.WVRichEditor? = null

    private var mPaintView: com.oplus.richtext.editor.view.CoverPaintView? = null

    internal var editingPaintInfo: com.oplus.notes.webview.container.api.PaintInfo? = null

    internal var richTextToolPanel: com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel? = null

    internal var tableToolPanel: com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel? = null

    internal var tableColorToolPanel: com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel? =
        null

    private fun onPaintCanvasStateChanged(fragment: WVNoteViewEditFragment, enterCanvas: Boolean) {
        // Entering the canvas passes true to setSelectable, and leaving it passes false.
        fragment.webViewContainer?.setSelectable(null, enterCanvas)
    }

    private fun setPaintMaxCanvasHeight(fragment: WVNoteViewEditFragment, maxCanvasHeight: Float) {
        fragment.mPaintView?.setMaxCanvasHeightByBlockWidth(maxCanvasHeight)
    }

    private fun requestBlockContentWidth(fragment: WVNoteViewEditFragment) {
        fragment.newPaintPresenter?.getBlockContentWidth(
            fragment.webViewContainer,
            { blockWidth -> fragment.mPaintView?.setMaxCanvasHeightByBlockWidth(blockWidth) }
        )
    }

    private fun onPaintRectChanged(
        fragment: WVNoteViewEditFragment,
        rect: Rect,
        inEdit: Boolean,
        isDelete: Boolean?,
        scale: Float?
    ) {
        // Nothing to report without a paint being edited; size changes are dropped until
        // editingPaintInfo is set.
        val paintInfo = fragment.editingPaintInfo ?: return
        // Both an in-edit resize and a delete push the new size to the web side; the pushed info
        // always has isEditing = false.
        if (inEdit || isDelete == true) {
            fragment.webViewContainer?.updatePaint(
                paintInfo.attachId, com.oplus.notes.webview.container.api.PaintInfo(
                    attachId = paintInfo.attachId,
                    imagePath = paintInfo.imagePath,
                    globalWidth = rect.width() / (scale ?: 1f) / com.nearme.note.view.helper.UiHelper.getDensity(),
                    globalHeight = rect.height() / (scale ?: 1f) / com.nearme.note.view.helper.UiHelper.getDensity(),
                    isEditing = false
                ),
                null
            )
        }
        // Statistics are recorded only for in-edit changes, not for a delete made outside edit
        // mode.
        if (inEdit) {
            com.nearme.note.activity.richedit.PaintNoteStatisticsHelper.onCanvasSizeChange(
                fragment.context,
                isDelete
            )
        }
    }

    private fun paintViewMarginBottomCallback(fragment: WVNoteViewEditFragment) {
        fragment.setPaintViewMarginBottom()
    }

    private fun initPaintScale() {
        scaleUtils.initPaintScale(
            mViewModel.mRichData,
            this, { mViewModel.mRichData }
        )
    }

    private fun initQuickCard() {
        isFromQuickCard =
            IntentParamsUtil.getBooleanExtra(activity?.intent, "extra_quick_card", false) ||
                    IntentParamsUtil.getBooleanExtra(
                        activity?.intent, "extra_lock_screen_card", false
                    )
        // Publishes the flag so the view model can turn off the back animation when opened from a
        // quick or lock-screen card.
        mViewModel.disableQuickCardBackAnim.value = isFromQuickCard
    }

    private fun initQuickNote() {
        isFromQuickNote = activity is com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
    }

    private fun richTextToolPanelInflated(
        fragment: WVNoteViewEditFragment,
        viewStub: ViewStub,
        inflated: View
    ) {
        // Views of other types are ignored, so a stub that inflates something else leaves
        // richTextToolPanel null.
        if (inflated is com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel) {
            // Any binding or setup failure is logged and swallowed, so the panel may be left only
            // partly wired.
            try {
                fragment.richTextToolPanel = inflated
                val binding =
                    DataBindingUtil.bind<ViewDataBinding>(inflated)!! as RichTextToolPanelBinding
                binding.viewModel = fragment.richTextToolPanelViewModel
                binding.lifecycleOwner = fragment.viewLifecycleOwner
                binding.iconImage.setOnClickListener {
                    fragment.safeRemoveAncherView()
                    fragment.richTextToolPanel?.dismissPopups()
                    val uiMode = fragment.mRichEditor?.mToolbar?.uiMode
                    // Closing the panel while not in edit mode switches the UI back into edit
                    // mode.
                    if (uiMode != null && !uiMode.isEditMode()) {
                        fragment.mViewModel.mCurrentUiMode.enterEditMode(
                            true,
                            fragment.mRichEditor,
                            reason = "RichTextToolPanel init"
                        )
                    }
                    if (fragment.context != null) {
                        OplusTrack.onCommon(
                            fragment.context?.applicationContext,
                            "2001027",
                            "event_close_rich_btn",
                            null
                        )
                    }
                }
                // The panel becomes the toolbar's IME animator, so it needs to be wired before it
                // is first shown.
                fragment.mRichEditor?.mToolbar?.imeAnimator = fragment.richTextToolPanel
                fragment.richTextToolPanel?.setViewModel(fragment.richTextToolPanelViewModel)
                fragment.richTextToolPanel?.setLifeCycleOwner(fragment)
                fragment.richTextToolPanel?.setOnShowListener { panelHeight ->
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "onPanelShow"
                    )
                    // Hides the text selection menu while the panel covers the editor.
                    fragment.mTextActionModeCallback?.handleHide()
                    // The WebView's own bottom margin is taken off the panel height, so the scroll
                    // covers only the extra overlap. For example, a 600px panel with a 100px
                    // margin scrolls by px2dp(500).
                    val bottomMargin =
                        (fragment.mRichRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                            ?: 0
                    fragment.scrollEditorToBottom(
                        true,
                        UiHelper.px2dp(
                            panelHeight - bottomMargin
                        ),
                        20
                    )
                    a_2.b(
                        "onPanelShow panelHeight=",
                        panelHeight,
                        NoteLoggers.untitledLogger,
                        3,
                        "WVNoteViewEditFragment"
                    )
                    fragment.mRichEditor?.wvScrollbarView?.updatePanelHeight(panelHeight)
                    fragment.mRichEditor?.setPanelHeightDeSystemWindowInset(
                        1,
                        panelHeight,
                        true
                    )
                    fragment.updateScrollBarVisibility(false)
                }
                // Undoes the show listener: the panel height goes back to 0, the toolbar state is
                // restored and the scroll is reset.
                fragment.richTextToolPanel?.setPopupDismissListener {
                    fragment.mRichEditor?.setPanelHeightDeSystemWindowInset(
                        1,
                        0,
                        true
                    )
                    fragment.updateToolbarSpecialState(fragment.selectionInfo)
                    fragment.scrollEditorToBottom(false, 0, 0)
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "onRichTextToolPanelHide"
                    )
                    // The selection menu comes back after a 300 ms delay rather than at once.
                    fragment.mTextActionModeCallback?.handleShowDelayed(300)
                    fragment.updateScrollBarVisibility(true)
                    // The anchor view is removed both when the panel is opened from its icon and
                    // when it is dismissed.
                    fragment.safeRemoveAncherView()
                }
            } catch (th: Throwable) {
                LogHelper.logWithMessage(
                    "setToolbarRichTextPanelInflateListener ",
                    th.message,
                    NoteLoggers.untitledLogger,
                    "WVNoteViewEditFragment"
                )
            }
        }
    }

    private fun applyRangeStyle(
        fragment: WVNoteViewEditFragment,
        priority: Int,
        radiusPx: Int,
        clear: Boolean
    ) {
        fragment.webViewContainer?.let { container ->
            val context = fragment.context
            container.setRangeStyle(
                priority,
                if (context != null) px2dp(context, radiusPx) else 0,
                null,
                clear
            )
        }
    }

    private fun tableToolPanelInflated(
        fragment: WVNoteViewEditFragment,
        viewStub: ViewStub,
        inflated: View
    ) {
        if (inflated is com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel) {
            fragment.tableToolPanel = inflated
            // This cast throws ClassCastException if the inflated view is not bound as
            // BucketPanelBinding. Unlike the rich text panel, there is no catch here.
            val binding =
                DataBindingUtil.bind<ViewDataBinding>(inflated)!! as BucketPanelBinding
            binding.viewModel = fragment.tableToolPanelViewModel
            binding.lifecycleOwner = fragment
            fragment.mRichEditor?.mToolbar?.showAnimator = fragment.tableToolPanel
            // The non-null assertion holds because the field was assigned from the inflated view
            // just above.
            fragment.mRichEditor?.mToolbar?.setTableToolPanel(fragment.tableToolPanel!!)
            // The table panel's layout follows the two-pane state as it is when the panel is
            // inflated.
            fragment.tableToolPanel?.setTwoPanel(fragment.twoPane)
            fragment.tableToolPanelViewModel.paintBucketListener =
                WVTablePaintBucketListener(fragment)
            fragment.tableToolPanel?.setTableColorPanelListener(
                WVTableColorPanelListener(
                    fragment
                )
            )
        }
    }

    private fun tableColorToolPanelInflated(
        fragment: WVNoteViewEditFragment,
        viewStub: ViewStub,
        inflated: View
    ) {
        if (inflated is com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel) {
            fragment.tableColorToolPanel = inflated
            // The editor has to receive the panel before the binding is created.
            fragment.mRichEditor?.setTableColorToolPanelInEdit(inflated)
            val binding =
                DataBindingUtil.bind<ViewDataBinding>(inflated)!! as TableColorToolPanelBinding
            binding.swatchPreview.setOnClickListener { view ->
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "selectionInfo :${fragment.selectionInfo}"
                )
                // Tapping the swatch preview closes the colour panel. The branch decides between
                // restoring the toolbar special state and re-entering edit mode.
                fragment.tableColorToolPanel?.apply {
                    fragment.mRichEditor?.mToolbar?.let {
                        fragment.mRichEditor?.mToolbar?.setInputToolbarStatus(this)
                    }
                    if (com.heytap.cloud.sdk.base.b.c(fragment)) {
                        fragment.mRichEditor?.mToolbar?.uiMode?.resetToolbar()
                        fragment.updateToolbarSpecialState(fragment.selectionInfo)
                    } else {
                        fragment.mViewModel.mCurrentUiMode.enterEditMode(
                            true,
                            fragment.mRichEditor,
                            reason = "closeBtn"
                        )
                    }
                }
            }
            binding.viewModel = fragment.tableColorToolPanelViewModel
            binding.lifecycleOwner = fragment
            fragment.mRichEditor?.mToolbar?.hideAnimator = fragment.tableColorToolPanel
            fragment.mRichEditor?.mToolbar?.setTableColorPanel(fragment.tableColorToolPanel!!)
            // Matches the table panel's width. If the table panel has not been inflated yet, null
            // is passed.
            fragment.tableColorToolPanel?.updatePanelWidth(fragment.tableToolPanel?.width)
            fragment.tableColorToolPanel?.setPanelShowListener(
                WVTablePanelShowListener(
                    fragment
                )
            )
        }
    }

    private fun createTextActionModeCallback(
        context: Context,
        fragment: WVNoteViewEditFragment
    ): com.oplus.notes.webview.container.api.SelectionActionModeCallback {
        // The callback is stored on the fragment so that the panel listeners can hide and show the
        // selection menu later.
        return WVTextActionModeCallbackNew(context, fragment).apply {
            fragment.mTextActionModeCallback = this
            setViewModel(fragment.richTextToolPanelViewModel)
        }
    }

    private fun isRichTextFormatMenuShowingCallback(fragment: WVNoteViewEditFragment): Boolean {
        return fragment.isRichTextFormatMenuShowing()
    }

    private fun isActionModeActiveCallback(fragment: WVNoteViewEditFragment): Boolean {
        // Reports false when no callback has been created yet.
        return fragment.mTextActionModeCallback?.isActionModeActive() ?: false
    }

    private fun initSearchAnimator() {
        // The helper is created at most once, and the creation is posted so it runs after
        // mRichEditor's pending layout. If mRichEditor is null, nothing is posted.
        if (mBottomMenuAnimatorHelper == null) {
            NoteLoggers.untitledLogger
                .log(4, "WVNoteViewEditFragment", "initSelectedAnimator mBottomMenuAnimatorHelper")
            mRichEditor?.post { createBottomMenuAnimatorHelper(this) }
        }
    }

    private fun createBottomMenuAnimatorHelper(fragment: WVNoteViewEditFragment) {
        // Only MainActivity hosts the bottom menu. In other activities the helper stays null, so
        // this check runs again on every call.
        if (fragment.activity is com.nearme.note.main.MainActivity && fragment.context != null) {
            fragment.mBottomMenuAnimatorHelper = NavigationAnimatorHelper(fragment.requireContext())
        }
    }

}
