package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.BroadcastReceiver
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.result.MediaPickRequest
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLogger
import com.oplus.note.permission.PermissionManager
import com.oplus.note.speech.SpeechDialog
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.RichEditorManager
import com.oplus.richtext.editor.styles.StyleManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.statistics.OplusTrack
import kotlin.math.ceil

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var mRichEditor: RichEditor? = null
    private var mRichEditorManager: RichEditorManager? = null
    private var mAdapter: RichAdapter? = null
    private var mToolBar: COUIToolbar? = null
    private var shareDialog: Dialog? = null
    private var mRichRecyclerView: RichRecyclerView? = null
    private val mDialogFactory: Lazy<DialogFactory>

    private var mPaintView: CoverPaintView? = null

    private var saveLrcListener: ThirdLogNoteManager.SaveStatusChangeListener? = null
    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null
    private var lifeCycler: CoverDoodleLifeCycler? = null

    private var albumResultLauncher: ActivityResultLauncher<MediaPickRequest>? = null
    var isSpeechClick = false
    private var localReceiver: LocalReceiver? = null
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    var mChangeManualSkinRunnable: Runnable? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mPhotoPopWindow: COUIPopupListWindow? = null
    var mSpeechDialog: SpeechDialog? = null
    private var mTalkbackObserver: TalkbackObserver? = null
    var paintEditTime: Long = 0L
    private var permissionManager: PermissionManager? = null
    private var searchOperationController: SearchOperationController? = null
    private var superLinkPopWindow: COUIPopupListWindow? = null
    private var tipRunnable: Runnable? = null
    var mSearchText: String = ""
    private val mTimeChangeReceiver: BroadcastReceiver
    private val streamingAutoScrollListener: View.OnLayoutChangeListener
    private val onDataSyncListener: DataSyncListener

    override fun onDestroy() {
        super.onDestroy()
        permissionManager = null
        ThirdLogNoteManager.getInstance().unRegisterStatuesChangeListener(thirdLogListener)
        ThirdLogNoteManager.getInstance().unRegisterSaveChangeListener(saveLrcListener)
        summaryStateUiHelper?.dismissAllSummaryStateUiWhenDestroty()
        mAdapter?.getSummaryFakeTextView()?.removeOnLayoutChangeListener(streamingAutoScrollListener)
        albumResultLauncher?.unregister()
        // Paint statistics are reported once when the page is destroyed
        if(isActivityAlive) {
            MyApplication.appContext.let {
                OplusTrack.onCommon(it, "2001033", "event_click_complete_paint_number", null)
                val paintHeight = mPaintView?.paintHeight ?: 0
                // A missing view or a width below 1 falls back to 1, so the division below can
                // never divide by zero.
                val canvasWith = if(mPaintView == null || mPaintView!!.width < 1) 1 else mPaintView!!.width
                // Both operands are Int, so the division truncates before scaling: a paintHeight
                // of 2500 on a 1080-wide canvas gives 2, times 0.45 is 0.9, and ceil reports 1.
                val value:Float = paintHeight / canvasWith * 0.45f
                OplusTrack.onCommon(it, "2001033", "event_paint_page_number", hashMapOf(
                    "key_paint_page_number" to ceil(value.toDouble()).toString()))
                mCoverDoodlePresenter?.let { presenter ->
                    OplusTrack.onCommon(it, "2001033", "event_detail_page_total_height", hashMapOf(
                        "key_detail_page_total_height" to presenter.getNoteHeight().toString()))
                }
                // paintEditTime starts at 0, so if it was never set, the reported duration is the
                // whole epoch time in milliseconds.
                OplusTrack.onCommon(it, "2001033", "event_paint_use_time", hashMapOf(
                    "key_paint_use_time" to (System.currentTimeMillis() - paintEditTime).toString()))
            }
            StatisticsUtils.setEventPaintOperation(context, 5)
        }
        if (mViewModel.isFirstCreateNote()) {
            StatisticsUtils.setEventNewNote(0)
        } else {
            StatisticsUtils.setEventOpenMemo(mViewModel.mNoteChanged)
        }

        NoteLogger.logger.log(3, "NoteViewEditFragment", "onDestroy keepPlayingAudio=" + audioPlayViewModel.keepPlayingAudio)
        // The flag is read before it is reset below, so a request to keep audio playing skips
        // voiceDestroy for this destroy only and cannot carry over to a later one.
        val keepAudioPlay = audioPlayViewModel.keepPlayingAudio
        if (!keepAudioPlay) {
            voiceDestroy()
        }
        audioPlayViewModel.keepPlayingAudio = false
        audioPlayViewModel.unRegisterTempCallBack()
        isSpeechClick = false
        NoteLogger.logger.log(3, "NoteViewEditFragment", "--onDestroy--")
        if (mSpeechDialog?.isShowing == true) {
            mSpeechDialog?.dismiss()
        }

        superLinkPopWindow?.superDismiss()

        mPhotoPopWindow?.run {
            superDismiss()
            setOnItemClickListener(null)
            setOnDismissListener(null)
        }

        mSpeechDialog?.release()
        mCaptureScreenHelper.resetIfNeed()
        // The delayed action with code 9 runs on the disk IO executor, so it may finish after this
        // method returns.
        AppExecutors.getInstance()
            .executeCommandInDiskIO(RichEditDelayedAction(this, 9))

        // The listener and callback links on the editor manager are cut so the text view and view
        // helper no longer reach back into this fragment after it is destroyed.
        mRichEditorManager?.let {
            // 清理 监听
            it.richEditText?.listener = null

            it.viewHelper?.release()
            it.viewHelper = null

            it.richEditText = null

            it.callback = null
        }

        mAdapter?.clearCache()
        mAdapter?.resetSpeechEditText()
        // The adapter's cache is cleared before the reference is dropped, and the recycler view is
        // then detached from the adapter as well.
        mAdapter = null
        mRichRecyclerView?.adapter = null

        StyleManager.getInstance().callback = null

        mSearchText = ""

        // Receivers that were never registered or are already unregistered throw here. The
        // exception is swallowed so the rest of the teardown still runs.
        try {
            localReceiver?.apply {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this)
            }
            // Both receivers share one try block, so if the local unregister throws, the
            // time-change receiver is not unregistered.
            MyApplication.appContext.unregisterReceiver(mTimeChangeReceiver)
        } catch (e: Exception) {
        }
        // This has its own try block, so a failure here cannot stop the listener cleanup that
        // follows.
        try {
            mTalkbackObserver?.apply {
                activity?.contentResolver?.let {
                    it.unregisterContentObserver(this)
                }
                // The observer is cleared even when there is no activity, so it is never
                // unregistered again later.
                mTalkbackObserver = null
            }
        } catch (e: Exception) {
        }
        mRichEditor?.absToolbar?.setOnTabListener(null)
        mRichEditor?.absToolbar?.setOnPopWindowListener(null)
        mRichEditor?.onOptionListener = null
        mRichEditor?.backGroundHeightChangeListener = null

        mRichEditor?.mToolbar?.let {
            it.mUiModeListener = null
        }
        mViewModel.mCurrentUiMode.setUiModeCallback(null)
        if (ConfigUtils.isSupportOverlayPaint()) {
            // The paint listener is swapped for EmptyCallback instead of null, so late paint
            // events land on a no-op.
            popToolKit.mBuild?.setPaintListener(EmptyCallback)
            if (popToolKit.isShowing) {
                popToolKit.dismiss()
            }
            mCoverDoodlePresenter?.dismissPopZoom()
            mCoverDoodlePresenter?.dismissPopReturn()
        } else {
            // Without overlay paint support, a different paint-operation event code is reported
            // than the one sent while the activity is alive.
            StatisticsUtils.setEventPaintOperation(context, 2)
        }

        SplitScreenDataSyncManager.removeDataSyncListener(onDataSyncListener)
        mViewModel.setEmergencyCallBackListener(null)
        SplitScreenWatcher.removeNote(hashCode().toString())
        removeTitleLayoutChangeListener()

        mChangeManualSkinRunnable = null
        SkinManager.destroyManualSkinView(this.context)

        // The dialog factory is lazy, so reading value here creates it if it was never used.
        DialogUtils.safeDismissDialog(mDialogFactory.value.getLastDialog())
        mDialogFactory.value.handlerRemoveCallbacksAndMessages()
        GuideTipManager.checkShouldReShowTips()

        searchOperationController?.quitSearchMode()

        sharedViewModel.setNoteRecycledBlock(null)
        mSpeechDialog = null
        mCoverDoodlePresenter?.setOnAddNodeListener(null)
        mCoverDoodlePresenter?.setSkinOffsetChangeListener(null)
        // The doodle lifecycle observer is handed to the lifecycle before its reference is
        // dropped.
        lifeCycler?.let {
            lifecycle.c(it)
        }
        lifeCycler = null
        mToolBar?.hideOverflowMenu()
        mRichRecyclerView?.setStylusListener(null)
        mBottomSheetDialogFragment = null
        mSplitScreenHelper.onDestroy()
        tipRunnable = null
        // Pending handler work tagged 101, 111 and 100 is removed so none of it runs against the
        // destroyed fragment.
        mHandler.removeCallbacksAndMessages(101)
        mHandler.removeCallbacksAndMessages(111)
        mHandler.removeCallbacksAndMessages(100)

        DialogUtils.safeDismissDialog(shareDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NoteLogger.logger.log(3, "NoteViewEditFragment", "--onDestroyView--")
        uploadSummaryNoteEditIfNeed()
        audioPlayerHelper.onDestroy()
    }

    override fun onDialogClickButton(id: Int, value: Int) {
        dialogShowState
        when (id) {
            // Dialogs 7, 22 and 25 share one choice list: 0 is text, 1 is picture and 2 is
            // document share. Other values do nothing.
            7, 22, 25 -> {
                when (value) {
                    0 -> {
                        doTextShare()
                        StatisticsUtils.setEventShareNoteByText()
                    }
                    1 -> doPictureShare()
                    2 -> {
                        doDocShare()
                        StatisticsUtils.setEventNoteShareDoc(MyApplication.appContext)
                    }
                    else -> {}
                }
            }
            // For dialogs 23 and 24, choice 0 runs the paint view task after a 250 ms delay on the
            // editor. Values other than 0 and 1 are ignored.
            23, 24 -> {
                when (value) {
                    0 -> {
                        mRichEditor?.postDelayed(PaintViewPostTask(this, 0), 250L)
                    }

                    1 -> {
                        doDocShare()
                        StatisticsUtils.setEventNoteShareDoc(MyApplication.appContext)
                    }
                }
            }
        }
    }

    override fun onDialogClickNegative(id: Int) {
        when (id) {
            21 -> {
                // Declining dialog 21 posts the paint view task with mode 1 after 300 ms on the
                // recycler view. That post is skipped if the view is already null.
                mRichRecyclerView?.postDelayed(PaintViewPostTask(this, 1), 300L)
            }
        }
    }
}
