package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.BroadcastReceiver
import android.net.ConnectivityManager
import android.view.DragAndDropPermissions
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.SplitScreenDataSyncManager
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.external.GlideThumbManager
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.PaintAsyncUpdateManager
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.past.PastUtilHelper
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.Logger2
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.permission.PermissionManager
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.note.utils.SysDragManager
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarPopupMenu
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), DialogFactory.DialogOnClickListener,
    WVDragCallback, NoteEditorCallback, IDownloadListener {

    private lateinit var mTimeChangeReceiver: BroadcastReceiver
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var isSpeechClick = false
    private var timeOfCreateView: Long = 0
    private val mOldPathsToDelete = mutableSetOf<String>()
    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    private var mToolbarAndCompleteBtnLayoutListener: View.OnLayoutChangeListener? = null
    private var mRectScrollY = 0f
    private var tipRunnable: Runnable? = null
    private var mRichMenuImgPad: ImageView? = null
    var mChangeManualSkinRunnable: Runnable? = null
    private var speechPanelFragment: SpeechRecorderFragment? = null
    private var mRichEditor: WVRichEditor? = null
    var richTextToolPanel: RichTextToolPanel? = null
    private var mRichRecyclerView: WebView? = null
    private var summaryController: SummaryControllerInterface? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    private var permissionManager: PermissionManager? = null
    var isPendingDestroyWebView = false

    private var isHigherFeatureListVersion = false
    private val onDataSyncListener = WVSplitDataSyncListenerImpl(this)
    private var mPaintView: CoverPaintView? = null
    private val mDialogFactory = lazy { DialogFactory(this, this) }
    private var shareDialog: Dialog? = null
    private var mCoverPaintView: CoverPaintView? = null
    private var forwardEventHelper: ForwardEventHelper? = null
    private var insertPicSingleExecutors: ExecutorService? = null
    private var dropPermissions: DragAndDropPermissions? = null
    private var paintEditTime: Long = 0
    private var lifeCycler: CoverDoodleLifeCycler? = null
    private var voiceAIGCTipsSnackBar: COUISnackBar? = null

    private var searchList = mutableListOf<String>()
    private var webSearchOperationController: WVSearchOperationController? = null
    private var editingPaintInfo: PaintInfo? = null
    private var mAdapter: WVAdapter? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mShareDialogRunner: DelayDialogRunner? = null
    private var runner: DelayDialogRunner? = null
    private var recycledCallBack: ((String?, Fragment, Boolean) -> Unit)? = null
    private var webViewContainer: NoteWebViewBridge? = null
    var popToolKit: WVToolKitPopupWindow? = null
    private var mToolBar: COUIToolbar? = null
    var mToolbarExtraPopupOnPad: ToolbarPopupMenu? = null
    private var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var localReceiver: LocalReceiver? = null
    private var mTalkbackObserver: WVTalkbackObserver? = null
    private var sysDragManager: SysDragManager? = null
    private lateinit var touchShareManager: TouchShareManager
    private var pendingShowSuperLinkJob: Job? = null
    private var pendingSuperLinkAnchorRef: WeakReference<View>? = null

    override fun onDestroy() {
        // super.onDestroy runs first, and the rest of the teardown follows it.
        super.onDestroy()
        PaintAsyncUpdateManager.getInstance().unregisterReceiver(this)
        forwardEventHelper?.onDestroy()
        forwardEventHelper = null
        newPaintPresenter?.setPaintScaleValue(paintView = null)
        mToolBar?.removeOnLayoutChangeListener(mToolbarAndCompleteBtnLayoutListener)
        Logger2.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy paint is null =${mPaintView == null}")
        PaintNoteStatisticsHelper.onDestroy()
        getMNotePastManager().release()
        // Drag and drop permissions are released once and then nulled, so they are not released
        // twice.
        dropPermissions?.release()
        dropPermissions = null
        voiceAIGCTipsSnackBar = null
        mTextActionModeCallback?.reset(force = false)
        mTextActionModeCallback = null
        // Items are cleared and the popup is dismissed if it is showing. The popup and anchor are
        // then dropped, so the menu holds no window or view after destroy.
        mToolbarExtraPopupOnPad?.let {
            it.items.clear()
            if(it.popupWindow?.isShowing==true) {
                it.popupWindow?.dismiss()
            }
            it.popupWindow = null
            it.anchorView = null
        }
        mToolbarExtraPopupOnPad = null
        mToolbarAnimOnPadHelper?.onDestroy()
        mToolbarAnimOnPadHelper = null
        getAigcTextHelper().destroyCallBack()
        unregisterChooseNotebookListener()
        getMCallContentTipsManager().clearTips()
        getAigcTextHelper().release()
        permissionManager = null
        speechPanelFragment = null
        summaryController?.onDestroy()
        mRectScrollY = 0f
        mRichEditor?.getMToolbar()?.onShow()
        // Network monitoring stops with the callback registered for this page, and the callback is
        // dropped after.
        NetworkUtils.stopNetworkMonitoring(context, networkCallback)
        networkCallback = null
        // These paint statistics are sent only when isPlusLevelAtLeast1 holds.
        if (isPlusLevelAtLeast1) {
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001033",
                "event_click_complete_paint_number",
                null
            )
            val paintHeight = mPaintView?.getPaintHeight() ?: 0
            // Paint page count is paint height over view width, scaled by 0.45. The width is
            // raised to at least 1 so a zero or missing width cannot divide by zero, and a missing
            // paint view gives 0 / 1. Example: height 4000 and width 1000 give 4 × 0.45 = 1.8,
            // which is rounded up to 2 below.
            val paintPageNumber = paintHeight / (mPaintView?.width?.coerceAtLeast(1) ?: 1) * 0.45f
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001033",
                "event_paint_page_number",
                hashMapOf(
                    "key_paint_page_number" to kotlin.math.ceil(paintPageNumber.toDouble()).toString()
                )
            )
            mCoverDoodlePresenter?.let { coverDoodlePresenter ->
                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001033",
                    "event_detail_page_total_height",
                    hashMapOf(
                        "key_detail_page_total_height" to coverDoodlePresenter.getNoteHeight().toString()
                    )
                )
            }
            // Paint use time is measured from paintEditTime up to now.
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001033",
                "event_paint_use_time",
                hashMapOf(
                    "key_paint_use_time" to (System.currentTimeMillis() - paintEditTime).toString()
                )
            )
            StatisticsUtils.setEventPaintOperation(MyApplication.getAppContext(), 5)
        }
        // Edit time is measured from timeOfCreateView up to now.
        getMViewModel().statisticEditOrNewNote(
            context,
            System.currentTimeMillis() - timeOfCreateView,
            isHigherFeatureListVersion,
            getMViewModel().getMRichData()?.getNoteGuid()
        )
        getMViewModel().statisticEveryTableInfo(context)
        getMViewModel().statisticSaveFileInfo()
        // Audio keeps playing past this page only when the keep-playing flag was set. The flag is
        // reset right after, so it applies to one destroy only.
        if (!getAudioPlayViewModel().getKeepPlayingAudio()) {
            voiceDestroy()
        }
        getAudioPlayViewModel().setKeepPlayingAudio(false)
        getAudioPlayViewModel().unRegisterTempCallBack()
        // The voice input sheet is dismissed only while it is visible. The shared recording state
        // is cleared with it, so other screens do not still see a recording.
        if (getMViewModel().isVoiceInput()) {
            mBottomSheetDialogFragment?.let {
                if (it.isVisible) {
                    it.dismiss()
                    getSharedViewModel().setSpeechRecording(false)
                }
            }
        }
        isSpeechClick = false
        getMViewModel().setVoiceInput(false)
        getMViewModel().setAutoHiddenTimeBar(false)
        getMViewModel().setTimeBarVisible(null)
        mCoverPaintView?.release()
        Logger2.untitledLogger.log(3, "WVNoteViewEditFragment", "--onDestroy-- $this")
        // The paint view is released here only when no paint save is pending and no paint is being
        // edited. Otherwise it is handed to the view model with a flag, so a save still running
        // can finish on the view after this fragment is gone.
        if (newPaintPresenter?.getSavingPaintAttachId() == null && editingPaintInfo == null) {
            getMViewModel().setSavePaintDestroyPaintView(false)
            mPaintView?.release()
            Logger2.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy destroy paintView ")
        } else {
            getMViewModel().setSavePaintDestroyPaintView(true)
            getMViewModel().setMSaveDestroyPaintView(mPaintView)
            Logger2.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy not destroy paintView ")
        }
        // File cleanup runs on the IO dispatcher in GlobalScope, so it keeps running after this
        // fragment is destroyed and does not block the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            mOldPathsToDelete.forEach { oldPath ->
                val result = FileUtil.deleteFileOrDir(oldPath)
                Logger2.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "onDestroy delete oldPath=$oldPath result=$result"
                )
            }
            // The paths are cleared after the deletes, so the same paths are not deleted again.
            mOldPathsToDelete.clear()
            // Deleted pictures are removed from disk only when the note was saved. The list comes
            // from preferences and is filtered by checkDeleteAttachFile first. A missing key gives
            // an empty list.
            if (getMViewModel().getHasSaved()) {
                val deletedPictures = PrefUtils.getStringSet(
                    MyApplication.getAppContext(),
                    "key_rich_note_deleted_picture"
                )?.toMutableList() ?: ArrayList<String>()
                val list = PastUtilHelper.checkDeleteAttachFile(MyApplication.getAppContext(), deletedPictures)
                list.forEach { picPath ->
                    val result = FileUtil.deleteFileOrDir(picPath)
                    Logger2.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "onDestroy delete picPath=$picPath result=$result"
                    )
                }
            }
            // The key is removed whether or not the note was saved, so pending picture deletions
            // never carry over to the next note.
            PrefUtils.removeKey(
                MyApplication.getAppContext(),
                "key_rich_note_deleted_picture"
            )
            getInsertBatchImageUtils().dismissBitchImageDialogIfNeed()
        }
        mAdapter?.clearCache()
        mAdapter?.resetSpeechEditText()
        mAdapter = null
        searchList.clear()
        webViewContainer?.getScrollPosition(null)
        // Unregistering throws if a receiver was never registered, and reading the lateinit time
        // receiver throws if it was never set. Both cases are swallowed here so the rest of the
        // teardown still runs.
        try {
            if (localReceiver != null) {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver!!)
            }
            MyApplication.getAppContext().unregisterReceiver(mTimeChangeReceiver)
        } catch (_: Exception) {
        }

        try {
            // The observer is cleared only after it is unregistered, and only when it was set.
            if (mTalkbackObserver != null) {
                val contentResolver = activity?.contentResolver
                contentResolver?.unregisterContentObserver(mTalkbackObserver!!)
                mTalkbackObserver = null
            }
        } catch (_: Exception) {
        }
        ToolbarMenuItemHelper.setLargeImgMenuClickListener(this, null)
        mRichMenuImgPad?.setOnClickListener(null)
        mRichEditor?.getAbsToolbar()?.imeVisibleListener = null
        mRichEditor?.getAbsToolbar()?.endCallback = null
        mRichEditor?.getAbsToolbar()?.setItemClickListener(null)
        mRichEditor?.getAbsToolbar()?.imeAnimator = null
        mRichEditor?.setOnOptionListener(null)
        context?.let {
            getRichTextToolPanelViewModel().release(it)
        }

        mRichEditor?.getMToolbar()
            ?.onWindowAttached()
        // Open popups are dismissed before their listeners are cleared, so a dismiss callback
        // cannot reach a destroyed fragment.
        richTextToolPanel?.let { panel ->
            panel.dismissPopups()  // 关闭可能未关闭的弹窗
            panel.onShowListener = null
            panel.onPopupDismissListener = null
            panel.anchorPopup = null
        }
        mRichEditor?.getMToolbar()
            ?.onWindowAttached()
        getMViewModel().getMCurrentUiMode().setUiModeCallback(null)
        getMViewModel().setAigcInProcess(false)
        popToolKit?.release()
        richTextFormatOptionMenuManager?.onDestroy()
        // With overlay paint supported, the tool kit and the zoom and return popups are closed.
        // Otherwise only the paint operation event is recorded.
        if (ConfigUtils.isSupportOverlayPaint()) {
            popToolKit?.release()
            mCoverDoodlePresenter?.let {
                it.dismissPopZoom()
            }
            mCoverDoodlePresenter?.let {
                it.dismissPopReturn()
            }
        } else {
            StatisticsUtils.setEventPaintOperation(MyApplication.getAppContext(), 2)
        }
        SplitScreenDataSyncManager.removeDataSyncListener(onDataSyncListener)
        getMViewModel().setEmergencyCallBackListener(null)
        // The split-screen entry is keyed by this fragment's hash code and must match the key used
        // when it was added.
        SplitScreenWatcher.removeNote(hashCode().toString()) // 清除该页面split信息
        mChangeManualSkinRunnable = null
        SkinManager.destroyManualSkinView(this)
        // Queued dialog messages are removed before the last dialog is dismissed, so no dialog is
        // shown after destroy.
        mDialogFactory.value.handlerRemoveCallbacksAndMessages()
        DialogUtils.safeDismissDialog(mDialogFactory.value.lastDialog)
        GuideTipManager.checkShouldReShowTips()
        webSearchOperationController?.quitSearchMode()
        mCoverDoodlePresenter?.setOnAddNodeListener(null)
        mCoverDoodlePresenter?.setSkinOffsetChangeListener(null)
        // The doodle lifecycle observer is removed before the reference is dropped, so the
        // lifecycle no longer calls it.
        lifeCycler?.let {
            lifecycle.removeObserver(it)
        }
        lifeCycler = null
        mToolBar?.hideOverflowMenu()
        // The editor listener is unbound before the web view container may be destroyed, so no
        // editor event arrives during teardown.
        webViewContainer?.bindEditorListener(null)
        // The pending flag must be set before destroyWebViewContainerIfNeed, which checks it to
        // decide whether to destroy.
        isPendingDestroyWebView = true
        destroyWebViewContainerIfNeed()
        tipRunnable = null
        mRichRecyclerView?.run {
            setOnDragListener(null)
            onFocusChangeListener = null
            activity?.unregisterForContextMenu(this)
        }
        DialogUtils.safeDismissDialog(shareDialog)
        insertPicSingleExecutors = null
        getMViewModel().setAigcSelectText(null)
        mToolBar?.setPopupWindowOnDismissListener(null)
        getSharedViewModel().setCurrentNoteAigcState(AIGCState.STATE_IDLE)
        getSharedViewModel().setNoteRecycledBlock(null)
        webViewContainer?.bindApiCallback(null)
        recycledCallBack = null
        (mRichEditor as? WVRichEditor)?.getWebViewContainer()?.hideToolbar()
        getMUiHelper().dismissTextMenu(false)
        hideTablePopWindow(false)
        // The audio seek cache is cleared only when the activity is not in single-app split
        // screen, because another window of this app may still use it.
        activity?.takeIf { getMSplitScreenHelper().isNotInSingleAPPSplit(it) }?.let {
            AudioPlayerManager.clearSeekCache()
        }
        // touchShareManager is lateinit, so it must be set before this fragment is destroyed.
        touchShareManager.stopMonitor()
        lifecycle.removeObserver(touchShareManager)
        GlideThumbManager.checkRelease("WVNoteViewEditFragment #onDestroy")
        sysDragManager?.unregisterSysDragReceiver()
        runner?.dismiss(true)
        mShareDialogRunner?.dismiss(true)

        // 清理 PaintView 的回调引用
        Logger2.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy: 开始清理 PaintView 回调引用")
        // Paint view callbacks are cleared because the paint view may outlive this fragment in the
        // view model.
        mPaintView?.setFingerTouchListener(null)
        mPaintView?.setOnPaperClickListener(null)

        dismissDialog()

        // Soft input showing is turned back on, through the OSDK proxy when that is supported and
        // through the local method otherwise.
        if (OplusBuildProxy.isOsdkVersionSupported()) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        } else {
            enableShowSoftInput()
        }

        // 清理超级链接延迟显示任务
        pendingShowSuperLinkJob?.cancel()
        pendingShowSuperLinkJob = null
        pendingSuperLinkAnchorRef = null
        getRecordDataTransformHelper().onDestroy()
    }

}
