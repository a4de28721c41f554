package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.graphics.Color
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.newpaint.OnPaintChangedListener
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.WebViewContainer
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private val scaleUtils = NewPaintScaleUtils()
    private var newPaintPresenter: NewPaintPresenter? = null
    private var newCoverPaintPresenter: NewPaintPresenter? = null
    private var mPaintView: CoverPaintView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mToolBar: COUIToolbar? = null
    private var menuBuildNewNoteIcon: ImageView? = null
    private var twoPane = false
    private var mRichRecyclerView: WebView? = null
    private var isFromQuickCard = false
    private var lastClickTime = 0L
    private var isShowCoverLoading = false
    private var shareDialog: Dialog? = null
    private var runner: DelayDialogRunner? = null
    private var mDocxFile: File? = null
    private var webViewContainer: WebViewContainer? = null

    private var editingPaintInfo: PaintInfo? = null
    private var mIsTextDark: Boolean = false

    /**
     * 封面新增画笔初始化
     */
    private fun initCoverNewPaintPresenter(
        paintView: CoverPaintView,
        paintInitialCallback: (() -> Unit)? = null,
    ) {
        val webView = mRichEditor?.mRichRecyclerView as? WVJBWebView
        val presenter = NewPaintPresenter(
            newPaint = paintView,
            webView = webView,
            lifecycleScope = lifecycleScope,
            webViewContainer = webViewContainer,
            paintInitialCallback = paintInitialCallback,
        )
        newCoverPaintPresenter = presenter
        presenter.init()
    }

    /**
     * 初始化封面画笔的撤销操作管理器的重做操作回调
     */
    private fun initCoverUndoManagerRedo() {
        // Redo is ignored while the paint view is scroll-scaling, so history is not changed
        // mid-gesture.
        if (newPaintPresenter?.getScrollScaling() == true) {
            return
        }
        redoEvent()
        if (mViewModel.mCurrentUiMode.isOverlayMode()) {
            OplusTrackReporter.trackUndoEvent(requireContext())
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_paint_redo", null)
        } else {
            val type = 4
            OplusTrack.onCommon(
                requireContext(), "2001016", "event_undo", mutableMapOf<String, String>().apply {
                    put("undo_click_type", type.toString())
                }
            )
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_redo", null)
        }
    }

    /**
     * 初始化封面画笔的撤销操作管理器的撤销操作回调
     */
    private fun initCoverUndoManagerUndo() {
        // Undo is ignored during scroll-scaling, the same as redo.
        if (newPaintPresenter?.getScrollScaling() == true) {
            return
        }
        undoEvent()
        if (mViewModel.mCurrentUiMode.isOverlayMode()) {
            OplusTrackReporter.trackRedoEvent(requireContext())
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_paint_undo", null)
        } else {
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_undo", null)
        }
    }

    private fun initDialog() {
        runner = activity?.let {
            // When the dialog's cancel action is triggered, it is dismissed and any running screen
            // capture is cancelled.
            DelayDialogRunnerFactory.create(it, 1000L, 1000L, true, viewLifecycleOwner) {
                runner?.dismiss(true) {
                    wvCaptureScreenHelper.cancelCapture()
                }
            }
        }
        // While cover loading shows, the dialog cannot be cancelled and shows the converting
        // message instead.
        if (isShowCoverLoading && runner != null) {
            runner?.showCancelButton = false
            runner?.showNodeLayout(getString(R.string.converting_in_progress))
        }
    }

    /**
     * 初始化文档导出相关监听
     */
    private fun initExport() {
        docExportModelWrapper.exportResultWrapper.observe(viewLifecycleOwner) {
            initExportResult(it)
        }
        docExportModelWrapper.isExportSupportTrue2False.observe(viewLifecycleOwner) {
            initExportShareDismiss(it)
        }
    }

    private fun initExportResult(
        fileExportResult: Pair<Int, String>?,
    ) {
        fileExportResult?.let { result ->
            if (result.first == 1) {
                Toast.makeText(
                    activity,
                    requireActivity().getString(R.string.failed_export_with_data_transform_failed),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                NoteLoggers.BASIC.log(3, TAG, "export result ${result.first}")

                var fileCoverUriString = ""

                context?.let { context ->
                    if (result.first == 0) {
                        // The exported file is kept so later steps can reach it, and the URI is
                        // built through the app's file provider so other apps can read it.
                        mDocxFile = File(result.second)
                        fileCoverUriString = FileProvider.getUriForFile(
                            context,
                            "com.ixlalor.note.fileprovider",
                            File(result.second)
                        ).toString()
                    }
                }
                dismissShareDialog(result.first, fileCoverUriString)
            }
        }
    }

    private fun initExportShareDismiss(isSupport: Boolean?) {
        // A null or false value leaves the share dialog open.
        if (isSupport == true) {
            DialogUtils.safeDismissDialog(shareDialog)
        }
    }

    private fun initMenuBuildNewNoteIcon() {
        viewLifecycleOwner.lifecycleScope.launch {
            updateMenuBuildNewNoteIconVisibility()
        }
        var isFromStylus = false
        // 记录最后一次触摸是否来自手写笔
        menuBuildNewNoteIcon?.setOnTouchListener { _, event ->
            for (i in 0 until event.pointerCount) {
                isFromStylus = event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS
            }
            // Returning false leaves the event unconsumed, so the click listener below still
            // fires.
            false
        }
        menuBuildNewNoteIcon?.setOnClickListener {
            val context = context ?: return@setOnClickListener
            val rootFolder = notebookAgent.findFolderByName(notebookAgent.getCurrentFolder()?.guid)
            // When the current folder is the all-notes folder, the new note goes to the folder
            // found by a null name instead of the all-notes folder itself.
            val folder = if (FolderFactory.isAllNotesFolder(rootFolder)) {
                notebookAgent.findFolderByName(null)
            } else {
                rootFolder
            }
            // The current note is finished before the new-note screen starts, and the context was
            // captured beforehand because this fragment may detach inside finishInternal.
            finishInternal()
            context.startActivity(
                NoteViewRichEditActivity.createNewIntent(
                    context,
                    folder,
                    isFromStylus
                )
            )
        }
    }

    /**
     * 初始化导航按钮的点击
     */
    private fun initNavigationClickListener(isEnabled: Boolean) {
        if (!isAdded) return

        if (isEnabled) {
            mToolBar?.setNavigationOnClickListener(v@{
                val currentTime = System.currentTimeMillis()
                // Clicks within 800 ms of the last accepted one are dropped. For example, clicks
                // at 1000 and 1500 ms give a gap of 500, so the second is ignored. Only accepted
                // clicks move lastClickTime forward.
                if (currentTime - lastClickTime < 800L) {
                    return@v
                } else {
                    lastClickTime = currentTime
                }
                val fragment = WeakReference(this).get() ?: return@v
                // The listener can fire after the fragment leaves its activity, so work that needs
                // an attached fragment is skipped then.
                if (fragment.isDetached || !fragment.isAdded) return@v
                if (fragment.isFromQuickCard) {
                    fragment.mUiHelper.showBackDialog(fragment)
                    fragment.context?.let {
                        val map = mutableMapOf<String, String>()
                        map["click_type"] = "1"
                        OplusTrack.onCommon(
                            it.applicationContext,
                            "2001014",
                            "event_note_detail_save_or_delete",
                            map
                        )
                    }
                } else {
                    val activity = fragment.activity
                    // On this activity, outside multi-window mode and with an effective call
                    // detail, back only removes the third pane and does not navigate.
                    if (activity is NoteViewRichEditActivity
                        && !fragment.isInMultiWindowMode()
                        && activity.isCallDetailEffective(activity)
                    ) {
                        activity.removeThirdFragment()
                        return@v
                    }
                    fragment.navigationAction()
                    StatisticsUtils.setEventNoteExpansion()
                }
            })
        }
        val activity = activity
        // This holds only when the activity is both a NoteViewRichEditActivity and a MainActivity,
        // the edit fragment is visible, no third log detail is shown, and the smallest width is at
        // least 480 dp.
        val isPad =
            ((activity != null) && (activity is NoteViewRichEditActivity) &&
                    activity.isWVNoteViewEditFragmentVisible() &&
                    !activity.isThirdLogDetailFragmentVisible() &&
                    requireActivity().resources.configuration.smallestScreenWidthDp >= 480 &&
                    activity is MainActivity)
        // Disabling replaces the listener with a no-op only in this layout. Elsewhere a disabled
        // call leaves any earlier listener in place.
        if (isPad && !isEnabled) {
            mToolBar?.setNavigationOnClickListener { }
        }
        // A dark-text theme takes the light disabled color and black for the enabled icon.
        // Otherwise it takes the dark disabled color and white.
        val noEnableColor = if (mIsTextDark) {
            resources.getColor(R.color.disable_light, activity?.theme)
        } else {
            resources.getColor(R.color.disable_dark, activity?.theme)
        }
        val navigationIconColor = if (mIsTextDark) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        if (isPad) {
            mToolBar?.navigationIcon?.setTint(
                if (isEnabled) {
                    navigationIconColor
                } else {
                    noEnableColor
                }
            )
            mViewModel.setNavigationEnable(isEnabled)
        }
    }

    /**
     * 初始化画笔
     */
    private fun initNewPaintPresenter(
        paintView: CoverPaintView,
        paintInitialCallback: (() -> Unit)? = null
    ) {
        val webView = mRichEditor?.mRichRecyclerView as? WVJBWebView
        newPaintPresenter = NewPaintPresenter(
            newPaint = paintView,
            webView = webView,
            lifecycleScope = lifecycleScope,
            webViewContainer = webViewContainer,
            paintInitialCallback = paintInitialCallback,
        )
        newPaintPresenter?.apply {
            // The scale utils must be set before init so the presenter starts with this fragment's
            // shared scaling state.
            setScaleUtils(this@WVNoteViewEditFragment.scaleUtils)
            init()
            externalHelperProcessCall = object : NewPaintPresenter.ExternalHelperProcessCall {
                override fun getProcess(): Boolean = externalHelper.isProcessing()
            }
            paintEmptyStatusChangeListener = { isEmpty ->
                onPaintEmptyStatusChanged(isEmpty)
            }
            paintScrollListener = NewPaintScrollListener(paintView, this@WVNoteViewEditFragment)
            paintViewChangedListener = object : OnPaintChangedListener {
                override fun onPaintChanged(changedHash: String) {
                    // With no paint being edited, changes are not recorded, since the change pair
                    // needs a paint id.
                    val paintId: String = editingPaintInfo?.paintId ?: return
                    setPaintChangePair(Pair(changedHash, paintId))
                }
            }
        }
    }

    private fun onPaintEmptyStatusChanged(isEmpty: Boolean) {
        webViewContainer?.let {
            WebViewContainer.updateLastPaintEmptyStatus(
                2,
                it,
                null,
                { triggerParams -> initNewPaintPresenterStringCallback(triggerParams) },
                isEmpty
            )
        }
    }

    private fun initNewPaintPresenterStringCallback(triggerParams: String) {
        // The scroll values are read 100 ms later so the WebView layout can settle after the
        // empty-state update. The trigger params are not used.
        mRichRecyclerView?.postDelayed({ initNewPaintPresenterRunnable() }, 100L)
    }

    private fun initNewPaintPresenterRunnable() {
        val webView = mRichRecyclerView as? WVJBWebView
        webView?.let {
            val oldRemainScrollY = it.scrollRemaining
            // The paint view is synced with the WebView's current scroll and remaining scroll so
            // strokes stay in line with the content.
            mPaintView?.setWebScrollValues(webView.scrollY, oldRemainScrollY)
            NoteLoggers.BASIC.log(
                3,
                TAG,
                "updateLastPaintEmptyStatus webviewOldRemainScrollY=$oldRemainScrollY scrollY=${webView.scrollY}"
            )
        }
    }

    /**
     * 在2pane 全屏下须要更新详情页内容
     */
    private fun initNoteChangedObserver() {
        // Note changes are observed only in two-pane mode. In that mode, recycling the note also
        // closes this page.
        if (twoPane) {
            mViewModel.mTwoPanelChangedRichNote.observe(viewLifecycleOwner) {
                initNoteChangedObserverPair(it)
            }
            sharedViewModel.setNoteRecycledBlock { finishInternal() }
        }
    }

    private fun initNoteChangedObserverPair(pair: Pair<RichNote, Boolean>) {
        val note = pair.first
        val isNeedRestoreSelection = pair.second
        NoteLoggers.BASIC.log(
            3,
            TAG,
            "notifyContentChanged$isCoverPaint"
        )
        // Content refresh is skipped while cover paint is active so that the cover drawing is not
        // replaced.
        if (isCoverPaint) {
            return
        }
        notifyContentChanged(note, isNeedRestoreSelection)
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
        /**
         * This flag is shared by all instances through the companion object, so it is not per
         * fragment.
         */
        var isCoverPaint = false
    }
}
