package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.ScreenShotUtils
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.data.Entities
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.utils.TextShareUtils
import com.oplus.note.view.dialog.DialogRunnerFactory
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.undo.UndoManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.statistics.OplusTrack
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    val audioPlayViewModel: NoteViewEditAudioPlayViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )
            .get(
                NoteViewEditAudioPlayViewModel::class.java
            )
    }

    val audioPlayerHelper: NoteViewEditAudioPlayHelper by lazy {
        NoteViewEditAudioPlayHelper(this)
    }

    val cardStateUiHelper: CombinedCardStateUiHelper by lazy {
        CombinedCardStateUiHelper()
    }

    val encryptedActivityResultProcessor: EncryptedActivityResultProcessor<NoteViewEditFragment> =
        EncryptedActivityResultProcessor(this)

    /**
     * Holds the fragment weakly so a listener kept by other components does not keep a destroyed
     * fragment alive; after collection the click is ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) :
        SplitScreenListener {

        private val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            ams: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(ams, trigger)
        }

    }

    var entities: Entities? = null

    private val insertAtomicInteger = AtomicInteger()

    var isSpeechClick = false

    var mCoverDoodlePresenter:CoverDoodlePresenter? = null

    private var mRecoverDialog: Dialog? = null

    var mSpeechDialog: SpeechDialog? = null

    lateinit var mUndoManager: UndoManager

    private var mOnEditCompleteListener: ((Add: Boolean) -> Unit)? = null
    private var mRichEditor: RichEditor? = null
    private var mPaintView: CoverPaintView? = null

    private var mAdapter: RichAdapter? = null

    var imeVisible = false

    var historyInfo: ThirdLog? = null

    private var mTipsContainer:View? = null

    private var mTipsBack:View? = null

    private var mErrorCOUIToolTips:COUIDefaultTopTips? = null

    private var mEditFrame: FrameLayout? = null

    var paintEditTime: Long = 0L

    var hasOffset = false

    var dropPermissions: DragAndDropPermissions? = null

    var guideCycleStylusStub: ViewStub? = null
    var guideCycleStylusClick : View? = null

    open var flagSoftInputBefore: Int = 0

    var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Created without synchronization; it must only be reached from the main thread.
     */
    val docExportModelWrapper: ExportModelWrapper by lazy (mode = LazyThreadSafetyMode.NONE){
        ExportModelWrapper(this)
    }

    /**
     * Supplies empty creation extras instead of the default ones built from the fragment's
     * arguments.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    fun errorViewStubInflate() {
        // Does nothing before the view exists or after it is destroyed.
        val root = view ?: return
        if (mErrorCOUIToolTips == null) {
            // The stub can be inflated only once; if it has already been replaced, inflate throws,
            // and the views are then looked up directly below.
            try {
                root.findViewById<ViewStub>(R.id.view_stub_error_des).inflate()
            } catch (_: Throwable) {
            }
        }
        mErrorCOUIToolTips = root.findViewById(R.id.error_des)
        mTipsBack = root.findViewById(R.id.tipsBack)
        mTipsContainer = root.findViewById(R.id.tips_container)
        // The tips views are only styled once they exist, so the current skin is applied again
        // after they are inflated.
        mViewModel.mRichData?.metadata?.skinId?.let {
            changeSkin(null, it, false)
        }
    }

    open fun exitClipScreen() {
        // Only the quick-note subclass sends the close broadcast, and only while input is hidden
        // for OCR.
        if (mViewModel.needHideInputWhenOcr.value == true) {
            if (this is QuickNoteViewEditFragment) {
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent("ocr_need_close"))
            }
        }
    }

    fun deleteAttachmentItem(position: Int, type: Int) {
        if (mViewModel.dataController.canDelete(mViewModel.mRichData, position)) {
            // Type 2 marks a paint-layer attachment; only for it is the doodle presenter flagged
            // as deleting and the adapter asked to rebind attachments.
            val isPaintLayer = (type == 2)
            if (isPaintLayer) {
                // 当前删除一张图的时候，不展示空画板
                mCoverDoodlePresenter?.isDeleting = true
            }
            // Executing stays true until the adapter refresh callback finishes (or until the
            // null-result branch below), so the undo manager sees the delete, its refresh and the
            // doodle correction as one operation.
            mUndoManager.setExecuting(true)
            val command = (mUiHelper.getCommand(this)).apply {
                val focusInfo = mViewModel.focusInfo
                // The focus handed to fillBefore is the item two rows past the deleted position,
                // with a zero selection range, so undo can restore the cursor there.
                focusInfo.setFocus(position + 2, 0, 0)
                fillBefore(mAdapter?.mRichData, focusInfo)
            }
            //记录一下操作前的索引和选中的位置
            val length = mViewModel.mRichData?.items?.get(position - 1)?.text?.length ?: 0
            val deleteResult = mViewModel.dataController.delete(
                mViewModel.mRichData,
                position
            )
            deleteResult?.let { deleteResultTriple ->
                val deletedData = deleteResultTriple.first
                val deletedAttachment = deleteResultTriple.second
                val deletedSubAttachment = deleteResultTriple.third
                mAdapter?.recycleCache(deletedData.attachment?.attachmentId)
                mAdapter?.updateFocusInfo(position, length, length)
                val deletedAttachmentList = mutableListOf<Pair<Int, Attachment>>()
                val deletedSubAttachmentList = mutableListOf<Pair<Int, Attachment>>()
                // The main attachment and the two side attachments all have their file paths
                // queued in the view model's deleted list; the pairs collected here are given to
                // the undo command so undo can put the attachments back.
                deletedData.attachment?.let { attachment ->
                    mViewModel.mDeletedAttachmentList.add(absolutePath(attachment, requireContext()))
                    deletedAttachmentList.add(2 to attachment)
                }
                deletedAttachment?.let {
                    mViewModel.mDeletedAttachmentList.add(absolutePath(it, requireContext()))
                    deletedSubAttachmentList.add(2 to it)
                }
                deletedSubAttachment?.let { attachment ->
                    mViewModel.mDeletedAttachmentList.add(
                        absolutePath(
                            attachment,
                            requireContext()
                        )
                    )
                    deletedSubAttachmentList.add(2 to attachment)
                    // The third result holds audio, so its player resource is released and the
                    // durations are reset to zero; without this the player would keep a reference
                    // to a deleted file.
                    context?.let {
                        AudioPlayerManager.releaseAttachment(
                            audioPlayViewModel.uuid,
                            absolutePath(
                                attachment,
                                it
                            )
                        )
                        audioPlayViewModel.currentDuration = 0
                        audioPlayViewModel.totalDuration = 0
                    }
                }
                command.fillAfter(mAdapter?.mRichData, mViewModel.focusInfo, deletedAttachmentList, deletedSubAttachmentList, 2)
                NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "deleteAttachmentItem success: $command")
                mUndoManager.addCommand(command)
                mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(
                    0,
                    bindAttachment = isPaintLayer,
                    callback = { _ ->
                        mUndoManager.setExecuting(false)
                        var correctValue = 0
                        if (mCoverDoodlePresenter?.isCoverPaintEmpty() == false) {
                            if (RichData.isCardType(deletedData)) {
                                correctValue =
                                    context?.resources?.getInteger(R.integer.card_height) ?: 0
                            } else {
                                correctValue = deletedData.attachment?.picture?.height ?: 0
                            }
                            mCoverDoodlePresenter?.increaseLastItemHeight(correctValue) // 如果删除的图片或卡片高度大于画图高度，需立刻修改
                        }
                        mCoverDoodlePresenter?.correctingDoodle() //画图的背景需要重新绘制，把删除的附件的高度纳入一起绘制
                        mCoverDoodlePresenter?.let { correctingSkinView(it) }
                    }
                )
                mViewModel.mRichData?.let { richData ->
                    if (isEmpty(richData)) {
                        updateToolBarMenuEnable()
                    }
                }
            }
            // The undo manager was put into executing state before the delete; when delete returns
            // null no refresh callback runs, so it has to be cleared here or it would stay set.
            if (deleteResult == null) {
                mUndoManager.setExecuting(false)
            }
        }
    }

    fun dismissRecoverDialog() {
        DialogUtils.safeDismissDialog(mRecoverDialog)
    }

    fun dismissShareDialog(shareType: Int, path: String) {
        mEditFrame?.let {
            NoteViewEditFragmentShareHelper.dismissShareDialog(this, shareType, path, it)
        }
    }

    fun dismissSpeechDialog() {
        isSpeechClick = false
        if (mSpeechDialog?.isShowing() == true) {
            mSpeechDialog?.dismissDialog()
        }
    }

    fun doDocShare() {
        // Playing audio is stopped before sharing; otherwise only the playback position is reset,
        // so the captured sound card shows its start.
        if (AudioPlayerManager.isPlaying(audioPlayViewModel.uuid)) {
            AudioPlayerManager.stop(audioPlayViewModel.uuid)
        } else {
            audioPlayViewModel.currentDuration = 0
        }
        // Sharing is deferred until the sound card capture ends so the exported document contains
        // the captured card.
        ScreenShotUtils.shotSoundCard(mRichEditor?.mRichRecyclerView, object : ScreenShotUtils.CaptureSoundCallback {
            override fun onCaptureEnd() {
                NoteViewEditFragmentShareHelper.doDocShare(this@NoteViewEditFragment, mViewModel)
            }

            override fun onCaptureStart() {
                ScreenShotUtils.isShow = true
            }
        })
    }

    fun doPictureCapture(pageSizeList: ArrayList<String>?, historyInfo: ThirdLog?) {
        // Clears the running flags before starting a new capture, so a capture that was
        // interrupted earlier does not block this one.
        DialogRunnerFactory.isRunning = false
        mCaptureScreenHelper.resetRunningState()
        mCaptureScreenHelper.captureScreenOfListView(
            mRichEditor?.mRichRecyclerView, PictureCaptureCallback(
                this@NoteViewEditFragment, pageSizeList, historyInfo
            ), mPaintView
        )
    }

    fun doPictureShare() {
        if (AudioPlayerManager.isPlaying(audioPlayViewModel.uuid)) {
            AudioPlayerManager.stop(audioPlayViewModel.uuid)
        } else {
            audioPlayViewModel.currentDuration = 0
        }
        NoteViewEditFragmentShareHelper.doPictureShare(this@NoteViewEditFragment, mViewModel)
    }

    fun doTextShare() {
        activity?.let {
            TextShareUtils.shareText(
                it,
                RichDataHelper.getTextContentForShare(mViewModel.mRichData, mViewModel.isAddHistory)
            )
        }
    }

    fun enterOverLayMode() {
        mViewModel.mCurrentUiMode.enterOverlayMode()
    }

    fun enterViewMode() {
        // Paint-usage time is reported only if overlay paint is supported and the toolkit is
        // showing; the value is the milliseconds since paintEditTime, e.g. a start at 1000 and an
        // exit at 6000 report "5000".
        if (ConfigUtils.isSupportOverlayPaint() && popToolKit.isShowing()) {
            val appContext = MyApplication.appContext
            val currentTime = System.currentTimeMillis()
            val diffTime = currentTime - paintEditTime
            val map = HashMap<String, String>()
            map["key_paint_use_time"] = diffTime.toString()
            OplusTrack.onCommon(appContext, "2001033", "event_paint_use_time", map)
            popToolKit.dismiss()
        }
        mViewModel.mCurrentUiMode.enterViewMode()
        // False is passed because leaving edit mode here does not add a note.
        mOnEditCompleteListener?.invoke(false)
    }

    suspend fun doInsertBatchDragPic(
        position: Int,
        dragUri: Uri?,
        needCountProgress: Boolean,
        callback: (() -> Unit)?,
        needSave: Boolean,
        event: DragEvent?,
        isLast: Boolean,
    ) {
        // Counts only the inserts that take part in progress tracking; the others leave the
        // counter unchanged.
        if (needCountProgress) insertAtomicInteger.incrementAndGet()
        val insertResult = doInsertPicturePre(position, dragUri, null)

        doInsertPictureAndSubAttachment(
            insertResult, null, needCountProgress,
            callback, position, needSave, false,
            isLast
        )
    }

}
