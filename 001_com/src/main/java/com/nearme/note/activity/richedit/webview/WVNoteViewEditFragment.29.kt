package com.nearme.note.activity.richedit.webview

import android.content.res.Configuration
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var mEditFrame: FrameLayout? = null

    private var mToolBar: COUIToolbar? = null

    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    private var mRichRecyclerView: WebView? = null

    private var mPaintView: CoverPaintView? = null

    private var mRichEditor: WVRichEditor? = null

    private var mAdapter: WVAdapter? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var isTouchedWindow: Boolean = false

    private var onPausing: Boolean = false

    private var focusPosOnDrop: Int = -1

    private var preUiMode = 0

    private var uiCallBack = false

    private var twoPane: Boolean = false

    private val externalHelper = ExternalActionHelper()

    internal var richTextToolPanel: RichTextToolPanel? = null

    internal var popToolKit: WVToolKitPopupWindow? = null

    internal var selectionInfo: SelectionInfo? = null

    internal var skinWindow: NoteDetailSkinWindow? = null

    private var longPressType: String? = null

    private var webViewContainer: NoteWebViewBridge? = null

    internal var editingPaintInfo: PaintInfo? = null

    private var webSearchOperationController: WVSearchOperationController? = null

    private fun createUiModeCallback(webView: WVNoteViewEditFragment): (Int, Boolean?, Boolean) -> Unit {
        val uiModeCallback: (Int, Boolean?, Boolean) -> Unit = { mode, isCorrect, isToolbar ->
            NoteLoggers.untitledLogger.info(
                "WVNoteViewEditFragment",
                "uiModeCallback mode:$mode,isCorrect:$isCorrect,isToolbar:" +
                    "$isToolbar, preUiMode: ${webView.preUiMode}"
            )
            val isOverlayMode = mode == 2
            // 重置当前弹出的富文本面板
            if (webView.preUiMode == 3 && mode != 3) {
                webView.richTextToolPanel?.dismissPopups()
            }

            if (!isOverlayMode) {
                webView.mPaintView?.post {
                    webView.popToolKit?.dismiss()
                }
            }
            webView.mRichEditor?.wvScrollbarView?.setOverlayMode(isOverlayMode)

            val isShowSearched = webView.sharedViewModel.isSearch().value == true
            if (mode == 1 && webView.isInMultiWindowMode && !isShowSearched) {
                FocusInfoLogger.hideSoftInput(webView.activity, webView.activity?.window?.decorView)
            }
            if ((webView.uiCallBack || mode == 2)) {
                webView.updateScaleAndWebViewWidth(false, mode)
            }
            webView.uiCallBack = true
            webView.updateIsCallDetail()
            if (webView.isRecycledNote() && webView.activity !is QuickNoteViewRichEditActivity) {
                webView.mRichEditor?.mToolbar?.onModeChanged(
                    6
                )
            } else {
                if (isToolbar) {
                    webView.mRichEditor?.mToolbar?.onModeChanged(mode)
                }
            }
            if (webView.preUiMode == 2 && mode != 2) { // 退出浮动态的时候，需要保存画笔。
                // Leaving overlay mode (2) with a stroke still being edited must save it first;
                // only then is the web side told the new mode, so the pending paint is not lost.
                val paintInfo = webView.editingPaintInfo
                if (paintInfo != null) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "exit overlaytMode from:" +
                            "$mode, need save paint, paintInfo:$paintInfo " +
                            ",onPausing:${webView.onPausing}"
                    )
                    webView.saveAndLoadNewPaint(
                        null,
                        false,
                        false,
                        webView.onPausing && !webView.externalHelper.isProcessing,
                        {
                            // Only a switch into edit mode (3) needs the delayed follow-up; for
                            // other targets the save callback does nothing, so the web side is not
                            // sent this mode from this path.
                            if (mode == 3) {
                                // The 200 ms delay lets the save finish before the mode is pushed
                                // and focus is requested again.
                                webView.mEditFrame?.postDelayed({
                                    webView.webViewContainer?.updateUiMode(mode, null)
                                    if (mode == 3) {
                                        webView.mAdapter?.requestFocused()
                                    }
                                }, 200)
                            }
                        }
                    )
                } else {
                    webView.mPaintView?.visibility = View.INVISIBLE
                    webView.webViewContainer?.updateUiMode(mode, null)
                }
            } else {
                webView.webViewContainer?.updateUiMode(mode, null)
            }
            if (webView.preUiMode != 2 && webView.isHideReUndoBtn() && mode == 1) {
                webView.mToolBar?.post {
                    ToolbarMenuItemHelper.updateRedoUndoVisible(false, false, webView)
                }
            }
            ToolbarMenuItemHelper.updateShareButtonStatus(
                webView,
                webView.mViewModel.mCurrentUiMode.isViewMode()
            )

            webView.updateToolbarSpecialState(webView.selectionInfo)

            webView.changeRichMenuIcon(false)

            if (mode != 2) {
                webView.skinWindow?.hideSkinWindow()
            }

            when (mode) {
                1 -> {
                    webView.updateScrollbarViewMode()
                    if (!webView.isInLargeThirdSearchOrEditMode() &&
                        webView.sharedViewModel.isSearch().value != true
                    ) {
                        // On newer builds the system proxy blocks the soft keyboard; older builds
                        // use the fragment's own switch. Both are skipped during search or the
                        // large third-party search/edit mode.
                        if (OplusBuildProxy.isVersionAtLeast37()) {
                            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
                        } else {
                            webView.disableShowSoftInput()
                        }
                    }
                    webView.clearFlagThird()
                    // Preview is turned off at once if the doodle presenter is ready, then again
                    // after layout, when the paint view is sure to be attached.
                    if (webView.mCoverDoodlePresenter?.initialized == true) {
                        webView.mPaintView?.setPreview(false)
                    }
                    webView.mPaintView?.post(Runnable {
                        webView.mPaintView?.setPreview(false)
                        webView.mViewModel.setPreviewStatus(true)
                        webView.mPaintView?.showCanvasBounds(false)
                    })
                    if (!isShowSearched) {
                        webView.mRichEditor?.mToolbar?.resetState()
                    }

                    webView.mOnEditCompleteListener?.invoke(false)

                    // A drop location saved earlier becomes a collapsed caret (start equals end)
                    // once, then is reset to -1, which means no pending drop.
                    if (webView.focusPosOnDrop != -1) {
                        webView.webViewContainer?.setSelection(
                            webView.focusPosOnDrop,
                            webView.focusPosOnDrop,
                            null
                        )
                        webView.focusPosOnDrop = -1
                    }
                    webView.mAdapter?.clearCursorVisible()
                    webView.mRichEditor?.forceUpdateHeight(false)

                    if (!webView.mViewModel.isKeyBoardAct()) {
                        webView.checkShowCallContentTips()
                    }
                    webView.showOrHideRichMenu()
                    webView.safeRemoveAncherView()
                    webView.richTextToolPanel?.dismissPopups()

                    if (webView.popToolKit?.isShowing() == true) {
                        webView.popToolKit?.dismiss()
                    }
                }
                2 -> {
                    webView.updateScrollBarVisibility(false)
                    webView.mRichEditor?.wvScrollbarView?.apply {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "WVNoteViewEditFragment",
                            "onViewCreated: isDraggingScrollBar = ${this.scrollBar?.isDragged()}"
                        )
                        // If the scrollbar is mid-drag when overlay mode begins, a synthetic
                        // ACTION_CANCEL ends the drag so the scrollbar does not stay stuck. The
                        // event is recycled right after use.
                        if (this.scrollBar?.isDragged() == true) {
                            val cancelEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL,
                                0f,
                                0f,
                                0
                            )
                            this.scrollBar?.handleTouchEvent(cancelEvent)
                            cancelEvent.recycle()
                        }
                    }
                    webView.initPaintIfNeed()

                    // The scrollbar's bottom is raised by the toolkit height so the overlay
                    // toolkit does not cover it.
                    webView.mRichEditor?.wvScrollbarView?.setBottomOffset(
                        webView.resources.getDimensionPixelSize(
                            R.dimen.bg_toolkit_height
                        )
                    )

                    webView.mBubbleTipManager.dismissTips()

                    // The two flags are always opposite: on the large top tool layout the first is
                    // true and the second false, otherwise the reverse.
                    ToolbarMenuItemHelper.updateRedoUndoVisible(
                        ToolbarMenuItemHelper.isLargeTopTool(
                            webView.activity,
                            webView.twoPane,
                            webView.webFragmentWidth
                        ),
                        !ToolbarMenuItemHelper.isLargeTopTool(
                            webView.activity,
                            webView.twoPane,
                            webView.webFragmentWidth
                        ),
                        webView
                    )

                    webView.mCoverDoodlePresenter?.let {
                        if (it.isOutOfCanvas) it.showReturnButton()
                    }

                    // The paint view, doodle presenter and ink helper all take the current window
                    // background colour so the canvas blends with the theme.
                    webView.mPaintView?.post(Runnable {
                        webView.mPaintView?.let { paintView ->
                            val bg = ThemeUtils.getWindowBackgroundColor(webView.requireActivity())
                            paintView.setBackgroundColor(bg)
                            webView.mCoverDoodlePresenter?.setBackGroundColor(bg)
                            DoodleNoteTrans2InkHelper.updateBackgroundColor(bg)
                            DoodleNoteTrans2InkHelper.updateMarginTopAndBottom()
                        }
                    })

                    webView.mAdapter?.clearFocused()

                    // Content height is in CSS pixels, so it is scaled by density, for example
                    // 1000 × 3.0 = 3000 px, plus the toolbar's lastModeType. Both non-null
                    // assertions throw if the web view or absToolbar is missing.
                    val tempContentHeight =
                        (webView.mRichRecyclerView!!.contentHeight * UiHelper.getDensity() +
                            webView.mRichEditor?.absToolbar?.lastModeType!!).toInt()

                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "UiMode.OverlayMode: updateRawHeight=$tempContentHeight"
                    )

                    // The web view height is updated after 300 ms, once the overlay layout has
                    // settled.
                    webView.mRichEditor?.postDelayed({ webView.updateWebViewHeight() }, 300)

                    // In two-pane mode inside MainActivity the toolkit is shown right away, then
                    // shown again after layout if it is still visible. The re-show is skipped
                    // while the keyboard is up. The last argument is 0 in landscape and 1
                    // otherwise.
                    if (webView.twoPane) {
                        if (webView.activity is MainActivity) {
                            val bottomOffset = webView.bottomOffset
                            if (webView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                webView.popToolKit?.show(bottomOffset, false, 0)
                            } else {
                                webView.popToolKit?.show(bottomOffset, false, 1)
                            }
                        }
                        webView.mRichEditor?.post {
                            webView.popToolKit?.apply {
                                val isKeyBoardActivated = webView.mViewModel.isKeyBoardAct()
                                if (isKeyBoardActivated) {
                                    return@post
                                }
                                if (isShowing()) {
                                    val bottomOffset = webView.bottomOffset
                                    if (webView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        show(bottomOffset, false, 0)
                                    } else {
                                        show(bottomOffset, false, 1)
                                    }
                                }
                            }
                        }
                    } else {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "WVNoteViewEditFragment",
                            "AlexK_UiMode.OverlayMode: showToolkitWindow updateRawHeight=$tempContentHeight"
                        )
                        // In single-pane mode the toolkit is shown only after layout, so
                        // bottomOffset is read once the views have been measured.
                        webView.mRichEditor?.post {
                            val bottomOffset = webView.bottomOffset
                            webView.popToolKit?.apply {
                                if (webView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    show(bottomOffset, false, 0)
                                } else {
                                    show(bottomOffset, false, 1)
                                }
                            }
                        }
                    }

                    webView.mOnEditCompleteListener?.invoke(true)

                    webView.restoreViewStatus()

                    // Doodles in the cover are corrected only on portrait fold devices, after a
                    // 100 ms delay.
                    webView.mRichEditor?.postDelayed({
                        if (isPortraitFoldDevice(webView)) {
                            webView.mCoverDoodlePresenter?.correctingDoodleInCover()
                        }
                    }, 100)
                    webView.mRichEditor?.cancelScroll()

                    webView.showOrHideRichMenu()
                    webView.skinWindow?.setHasClickSkinWindow(false)

                    // The toolbar is hidden 380 ms later, after the other delayed steps above, if
                    // overlay mode says it should not be visible.
                    webView.mRichEditor?.postDelayed({
                        if (!webView.isToolbarVisibleWhenInOverlayMode()) {
                            webView.mRichEditor?.mToolbar?.hideToolbar()
                        }
                    }, 380)

                    // 触摸转给皮肤
                    webView.popToolKit?.setToolkitDispatchTouchEventListener { event: MotionEvent ->
                        webView.skinWindow?.onScreenTouchEvent(event)
                    }
                }
                3 -> {
                    webView.longPressType = null
                    // Edit mode lets the soft keyboard show again, undoing the block set in view
                    // mode.
                    webView.enableShowSoftInput()
                    if (OplusBuildProxy.isVersionAtLeast37()) {
                        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
                    }
                    webView.mRichEditor?.mToolbar?.dismissPanels()
                    webView.mBubbleTipManager.dismissTips()
                    NoteLoggers.untitledLogger.log(4, "WVNoteViewEditFragment", "EditMode correctingDoodleIme")
                    webView.updateLargeMenu(false)
                    webView.mPaintView?.post {
                        webView.mPaintView?.showCanvasBounds(false)
                        webView.mPaintView?.setPreview(false)
                        webView.mViewModel.setPreviewStatus(true)
                    }
                    webView.mOnEditCompleteListener?.invoke(true)
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "isTouchedWebView = ${webView.isTouchedWindow}"
                    )
                    // Coming from overlay mode, focus is requested after the paint save callback
                    // instead, so it is not requested twice here.
                    if (webView.preUiMode != 2) {
                        webView.mAdapter?.requestFocused()
                    }
                    webView.restoreViewStatus()
                    webView.webSearchOperationController?.quitSearchMode()
                    webView.showOrHideRichMenu()
                    webView.popToolKit?.dismiss()
                }
            }
            webView.preUiMode = mode
        }
        return uiModeCallback
    }
}
