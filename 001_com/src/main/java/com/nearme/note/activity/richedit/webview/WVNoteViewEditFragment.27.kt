package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.guide.GuideTipUtils
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.EditCompleteTextButton
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    /**
     * The callback function for the note detail activity.
     */
    private var recycledCallBack: ((String, Fragment?, Boolean) -> Unit)? = null

    /**
     * The skin window of the editor.
     */
    protected var skinWindow: NoteDetailSkinWindow? = null

    /**
     * The toolkit popup window.
     */
    protected var popToolKit: WVToolKitPopupWindow? = null

    private var isDevicePad = false

    private var mRichEditor: WVRichEditor? = null

    private var mAdapter: WVAdapter? = null

    private var pluginCopyDialog: Dialog? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private var webSearchOperationController: WVSearchOperationController? = null

    protected var mEditCompleteBtn: EditCompleteTextButton? = null

    private var isSpecialState = false

    private var isNeedDealShowHide = false

    protected var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    private var mRotation = 0

    private var twoPane = false

    private var isFromQuickNote = false

    private var isFromQuickCard = false

    /**
     * The table tool panel of the editor.
     */
    protected var tableToolPanel: TableToolPanel? = null

    /**
     * The table color panel of the editor.
     */
    protected var tableColorToolPanel: TableColorToolPanel? = null

    /**
     * The complete button is never touched for quick notes or quick cards. It is visible only in
     * edit mode, outside disabled split-screen and outside search.
     */
    private val onCreateLambda30: (Boolean) -> Unit = { isEditMode ->
        if (!isFromQuickCard && !isFromQuickNote) {
            val isSearchMode = webSearchOperationController?.isSearchMode() == true
            val visible = (isEditMode || mViewModel.mCurrentUiMode.isEditMode()) &&
                    !mSplitScreenHelper.mDisableWhenSplitScreen && !isSearchMode
            mEditCompleteBtn?.visibility = if (visible) View.VISIBLE else View.GONE
            updateToolbarAndCompleteBtn()
        }
    }

    private val onCreateLambda32 = ActivityResultCallback<ActivityResult> { result ->
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "startDetailActivity,registerForActivityResult $result")
        // Replace attachment
        result.data?.let { data -> replaceLrcAttachment(data) }
    }

    /**
     * A false result closes the editor; a true result resolves the note's GUID only when both an
     * Activity and a GUID are present.
     */
    private val onCreateLambda33: (Boolean) -> Unit = { resolve ->
        if (resolve) {
            activity?.let { activity ->
                mViewModel.mGUID?.let { guid ->
                    mViewModel.resolveGuidIfNeeded(activity, guid, true)
                }
            }
        } else {
            finishInternal()
        }
    }

    private val onCreateViewLambda40: () -> Unit = {
        GuideTipUtils.reShowTipsWhenConfigChange(this)
    }

    private val onCreateViewLambda43: () -> Unit = {
        mRichEditor?.mToolbar?.onImeStateChanged(false)
    }

    private val onCreateViewLambda44 = Runnable {
        updateDoodleButtonVisibility()
    }

    /**
     * Quick-card entries finish the Activity right after saving and report the save click as
     * statistics type 0.
     */
    private val onCreateViewLambda45 = View.OnClickListener {
        saveNoteByCompleteImageOnClick()
        updateToolbarAndCompleteBtn()
        if (isFromQuickCard) {
            activity?.finish()
            context?.let {
                OplusTrack.onCommon(
                    it.applicationContext,
                    "2001014",
                    "event_note_detail_save_or_delete",
                    hashMapOf("click_type" to "0")
                )
            }
        }
    }

    private val onCreateViewLambda47: (Boolean) -> Unit = { shouldHide ->
        mRichEditor?.callDetail = shouldHide
        if (isNeedDealShowHide || !isSpecialState) {
            NoteLoggers.basic.log(
                3, "WVNoteViewEditFragment",
                "oncreate view shouldHide: $shouldHide isShowing:${popToolKit?.isShowing}"
            )

            // When the detail panel is being shown again, an open toolkit popup is closed; in
            // free-form windows the dismissal is delayed by 200 ms instead of happening at once.
            if (!shouldHide) {
                dealPanel()
                popToolKit?.let {
                    if (it.isShowing) {
                        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                            NoteLoggers.basic.log(
                                3, "WVNoteViewEditFragment",
                                "oncreate view shouldHide: $shouldHide isInFreeFormMode:true"
                            )
                            // The delayed runnable only calls dismiss, so a popup closed in the
                            // meantime is dismissed again harmlessly through the null-safe call.
                            mRichEditor?.postDelayed(onCreateViewLambda47Lambda46, 200L)
                        } else {
                            popToolKit?.dismiss()
                        }
                    }
                }
            }
            // When hidden, the color panel takes half the screen width, e.g. 540 px on a 1080 px
            // screen.
            if (shouldHide) {
                tableColorToolPanel?.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ScreenUtil.getScreenWidth() / 2
                }
                tableToolPanel?.setNeedShowToolBar(true)
            } else if (mRotation != 1 && mRotation != 3) {
                tableColorToolPanel?.updateWidth(tableToolPanel?.width)
            } else if (mRichEditor?.mToolbar?.getToolbarVisibility() == View.GONE) {
                mRichEditor?.mToolbar?.showToolbar(3)
            }
            // Newer system versions expose a platform switch for soft-input display; older ones
            // fall back to the fragment's own handling.
            if (OplusBuildProxy.isVersionAtLeast37()) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            } else {
                enableShowSoftInput()
            }
            handleScrollToTop()
            mCoverDoodlePresenter?.dismissPopReturn()
            mRichEditor?.mToolbar?.updateCallDetail(shouldHide)
            // Only tablets switch to the large top toolbar, and only when the panel is shown and
            // the width qualifies.
            if (isDevicePad) {
                if (!shouldHide && ToolbarMenuItemHelper.isLargeTopTool(
                        requireActivity(), twoPane, webFragmentWidth
                    )
                ) {
                    dealToolbar(true, true)
                } else {
                    dealToolbar(false, false)
                }
            }
            dealNoteTimeLinearLayoutPadding()

            adaptScaleDoodle(shouldHide)

            // In right-to-left layouts the scale and width update is deferred by 50 ms when
            // hiding, rather than applied synchronously.
            if (shouldHide && isRtl()) {
                executeUpdateScaleAndWebViewWidth(shouldHide, 50L)
            } else {
                updateScaleAndWebViewWidth(false, 0, shouldHide)
            }
            setToolBarIcon(shouldHide)
        } else {
            isNeedDealShowHide = true
            NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "isNeedDealShowHide return")
        }
    }

    private val onCreateViewLambda47Lambda46 = Runnable {
        popToolKit?.dismiss()
    }

    private fun onImeEndGlobal(isImeVisible: Boolean) {
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "imeAnimatorEnd: isImeVisible $isImeVisible")
        // Focus is requested only after the keyboard has finished appearing, in edit mode and
        // outside search, so focusing does not fight the search field.
        if (isImeVisible && mViewModel.mCurrentUiMode.isEditMode() && webSearchOperationController?.isSearchMode() != true) {
            mAdapter?.switchRequestFocus()
        }
    }

    /**
     * If adding the widget fails, the pending note is cleared so a later widget addition does not
     * pick up a stale note.
     */
    private val onOptionsItemSelectedLambda201: () -> Unit = {
        if (!WidgetUtils.addWidget(context, WidgetUtils.noteWidgetCompentName)) {
            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
        }
    }

    /**
     * Table menu indices map to fixed bridge calls; 7 and 8 move the page index by -1 and +1, 9
     * and 10 get the line at offsets -1 and +1, and unknown indices are only logged.
     */
    private val onCreateViewLambda50: (Int) -> Unit = { index ->
        when (index) {
            8 -> webViewContainer?.setPageIndex(1, null)
            9 -> webViewContainer?.getLineAt(-1, null)
            0 -> webViewContainer?.getHeight(null)
            1 -> webViewContainer?.getSelectionStart(null)
            2 -> webViewContainer?.getWidth(null)
            3 -> webViewContainer?.getAlignState(null)
            4 -> webViewContainer?.setValueDefault()
            5 -> webViewContainer?.focusElementDefault()
            6 -> webViewContainer?.pasteContent(handlePasteInner(true), null)
            7 -> webViewContainer?.setPageIndex(-1, null)
            10 -> webViewContainer?.getLineAt(1, null)
            11 -> {
                doShareTableToPicture()
            }
            else -> {
                NoteLoggers.basic.log(5, "WVNoteViewEditFragment", "setOnTableMenuClickListener: unknown id")
            }
        }
    }

    private val onCreateViewLambda51: () -> Unit = {
        webViewContainer?.getDocumentState(null)
    }

    private val onCreateViewLambda52: (MotionEvent) -> Unit = {
        skinWindow?.onScreenTouchEvent(it)
    }

    /**
     * The copy dialog is closed only once plugin downloading has stopped.
     */
    private val onCreateViewLambda53: (Boolean) -> Unit = { downloading ->
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "isPaintPluginDownloading: $downloading")
        if (pluginCopyDialog != null && pluginCopyDialog?.isShowing == true && !downloading) {
            pluginCopyDialog?.dismiss()
        }
    }

    /**
     * Abandoning an AI rewrite returns to edit mode, restores the views, and keeps the editor
     * hidden until the adapter refresh has run.
     */
    private val onDialogClickNegativeLambda538 = Runnable {
        mViewModel.mCurrentUiMode.enterEditMode(
            richEditor = mRichEditor,
            source = "ai_rewrite_abandon"
        )
        mOnEditCompleteListener?.invoke(true)
        restoreViewStatus()
        mAdapter?.notifyDataSetChangedBeforeHideTitleAndShowSoftInput(onDialogClickNegativeLambda538Lambda537)
    }

    private val onDialogClickNegativeLambda538Lambda537: () -> Unit = {
        mRichEditor?.visibility = View.VISIBLE
    }

    /**
     * In two-pane mode the host is notified through the callback with no fragment; in single-pane
     * mode the Activity simply closes.
     */
    private val onDialogClickPositiveLambda531Lambda530: (String) -> Unit = { guid ->
        if (twoPane) {
            recycledCallBack?.invoke(guid, null, false)
        } else {
            activity?.finish()
        }
    }

    /**
     * In single-pane mode the list is told that its data changed and given the recycle time, so it
     * can refresh after the note moves to the recycle bin.
     */
    private val onDialogClickPositiveLambda534Lambda533: (FragmentActivity, String) -> Unit = { activity, guid ->
        if (twoPane) {
            recycledCallBack?.invoke(guid, this, false)
        } else {
            val intent = Intent().apply {
                putExtra("out_list_data_changed", true)
                putExtra("recycle_time", mViewModel.mRichData?.recycleTime)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            if (activity is NoteViewRichEditActivity) {
                activity.finish()
            }
        }
    }

}
