package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.DragEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.external.SuperLinkManager
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.SuperLinkPopWindowFactory
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.nearx.track.internal.autoevent.c
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.utils.ToastUtils
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.OnOpenScanDocumentListener
import com.oplus.richtext.editor.view.OnSuperLinkClickListener
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.statistics.OplusTrack
import helper.ui.fragment.state.FragmentStateChecker
import unnamed.FragmentHelper
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.ceil

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    companion object {
        private const val TAG = "NoteViewEditFragment"
    }

    var mRichRecyclerView: RichRecyclerView? = null
    var mRichEditor: RichEditor? = null
    var mOnEditCompleteListener: ((isSuccess: Boolean) -> Unit)? = null
    private var mMenuColor = Color.BLACK
    /**
     * -1 means no screen orientation has been recorded yet.
     */
    private var mRotation = -1 //记录屏幕方向
    private val mTalkBackUri: Uri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
    internal var mSearchText:String = ""
    var mAddQuickNote: MenuItem? = null
    var mAdapter: RichAdapter? = null
    var searchOperationController: SearchOperationController? = null
    private var superLinkPopWindow: COUIPopupListWindow? = null
    internal var isDevicePad = false
    internal var isSpeechClick = false

    private val mHandler: Handler by lazy { HandlerFactory.getHandler() }
    private var mNoteDetailType = 3
    private var preUiMode = -1
    internal var isImgInsertSaved = true // 标识添加图片是否保存
    private var insertPicPosition = 1 // 标识添加图片的位置
    private var flagSoftInputBefore = -1
    /**
     * Evaluated once when the fragment is constructed, so later config changes do not update it.
     */
    private var isPadOrExport: Boolean =
        UiHelper.isDevicePad() || !ConfigUtils.isSupportSkinSettings()
    private var shareBtnTintIsBlack: Boolean? = false

    val mSplitScreenHelper: SplitScreenHelper by lazy { SplitScreenHelper(
        WeakSplitScreenListener(this)
    ) }
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private val mCaptureScreenHelper: CaptureScreenHelper by lazy { CaptureScreenHelper() }
    private val speechResultCallback by lazy { SpeechResultCallback(this) }

    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)
        override fun onClickSplitScreen(
            activityMultiWindowAllowance: ActivityMultiWindowAllowance?,
            multiWindowTrigger: MultiWindowTrigger?
        ) {
            // The listener holds the fragment weakly so the split screen helper cannot keep it
            // alive; once the fragment is collected the click is dropped.
            fragmentRef.get()?.splitScreen(activityMultiWindowAllowance, multiWindowTrigger)
        }
    }

    private val alarmHelper by lazy { CheckPermissionHelperFactory.checkPermissionHelper() }
    private val encryptedActivityResultProcessor = EncryptedActivityResultProcessor(this)
    private var encryptType = 1
    private var clickMenuItemId = -1

    private val mTimeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "action_rich_note_expired")) {
                val noteId = intent.getStringExtra("rich_note_id")
                // An expiry broadcast for a different note is ignored; any other action falls
                // through and refreshes the reminder dialog.
                if (!TextUtils.equals(noteId, mViewModel.mRichData?.noteGuid)) {
                    return
                }
            }
            mRemindSettingDialog?.takeIf { it.isShowing }?.let {
                // Refreshes only while the reminder dialog is showing, and expects alarmTime to be
                // set at that point, since the non-null assertion throws otherwise.
                setReminderTimeInfo(mViewModel.mRichData?.metadata?.alarmTime!!)
            }
        }
    }

    /**
     * Paint area view
     */
    var mPaintView: CoverPaintView? = null
    private var hasContent = false
    private var mRecoverDialog: Dialog? = null
    private var mRemindSettingDialog: androidx.appcompat.app.g? = null
    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    internal var mSpeechDialog: SpeechDialog? = null

    val mBubbleTipManager by lazy {
        BubbleTipManager.getManager(activity)
    }

    private val mCallContentTipsManager by lazy {
        CallContentTipsManager.getManager(activity)
    }

    private val insertBatchImageUtils by lazy { InsertBatchImageUtilsFactory.get() }

    /**
     * UI helper of Note view
     */
    private val mUiHelper: UiHelper by lazy {
        UiHelperFactory.getUiHelper()
    }

    private val audioPlayViewModel: NoteViewEditAudioPlayViewModel by viewModels()
    val audioPlayerHelper: NoteViewEditAudioPlayHelper by lazy { NoteViewEditAudioPlayHelper(this) }
    private val summaryStateUiHelper: SummaryStateUiHelper by lazy { SummaryStateUiHelper(this) }
    private val cardStateUiHelper: CombinedCardStateUiHelper by lazy {
        CombinedCardStateUiHelper(this)
    }

    /**
     * When hosted inside a parent fragment the view model is scoped to this fragment; otherwise it
     * is scoped to the activity, so activity-level code shares the same instance.
     */
    val mViewModel:NoteViewRichEditViewModel by viewModels({
        if (parentFragment != null) {
            this
        } else {
            requireActivity()
        }
    })

    private val sharedViewModel: ActivitySharedViewModel by viewModels({ requireActivity() })
    private val docExportModelWrapper:ExportModelWrapper by viewModels(factoryProducer = { ExportModelWrapperFactory.getFactory() })
    private val noteBookViewModel:NoteBookViewModel by activityViewModels()

    val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(activity, this) }

    private val mPaintListener: () -> Unit = {
        NoteLogger.logger.log(
            3,
            TAG,
            "model:${mViewModel.mCurrentUiMode.value}"
        )
        if (mCoverDoodlePresenter?.scrollScaling == false) {
            // Runs only when the doodle is not scroll-scaling, so ending a zoom or pan is not
            // taken as finishing the paint.
            changePaintButton()
            // Mode switch, save and tracking run only while the fragment state is valid; the
            // delayed callback and doodle correction below run regardless.
            if (FragmentStateChecker.isStateValid(this@NoteViewEditFragment)) {
                mViewModel.mCurrentUiMode.enterViewMode()
                val activity = activity
                // Saving is skipped when the activity is gone or finishing.
                if (activity != null && !activity.isFinishing) {
                    saveNoteAndDoodle(reEnter = false, fromPaint = true)
                }
                StatisticsUtils.setEventNoteComplete(MyApplication.appContext)
                val context = MyApplication.appContext
                OplusTrack.onCommon(
                    context, "2001033",
                    "event_click_complete_paint_number", null
                )
                mPaintView?.let {
                    // Zero width means the view has not been laid out yet; the check avoids
                    // dividing by zero.
                    if (it.width != 0) {
                        // For example, a paintHeight of 2000 and a width of 1000 gives 2000 / 1000
                        // * 0.45 = 0.9, which ceil reports as 1.0.
                        val ratio =
                            ceil((it.paintHeight / it.width * 0.45f).toDouble())
                        OplusTrack.onCommon(
                            MyApplication.appContext, "2001033",
                            "event_paint_page_number", hashMapOf("key_paint_page_number" to "$ratio")
                        )
                    }
                }
                mCoverDoodlePresenter?.let {
                    OplusTrack.onCommon(
                        MyApplication.appContext, "2001033",
                        "event_detail_page_total_height",
                        hashMapOf("key_detail_page_total_height" to it.noteHeight.toString())
                    )
                }
            }

            // Posted on the recycler view so it runs on the UI thread about 100ms later; nothing
            // is posted when the view is null.
            mRichRecyclerView?.postDelayed(SpeechResultCallback(
                this@NoteViewEditFragment,
                13
            ), 100L)
            mCoverDoodlePresenter?.correctingDoodle()
        }
    }

    private val popToolKit: ToolKitPopupWindow by lazy {
        // Built on first access, so it needs the activity attached at that moment, because
        // requireActivity throws otherwise; it captures whatever mPaintView is then.
        ToolKitPopupWindow
            .PopToolkitBuilder.init(mPaintView, requireActivity(), guideCycleStylusStub)
            .setPaintListener(mPaintListener)
            .builder()
    }

    private val streamingAutoScrollListener: View.OnLayoutChangeListener = StreamingAutoScrollLayoutListener(this, 0)

    private val mDoOpenScanDocumentListener = object : OnOpenScanDocumentListener {
        override fun openScanDocument() {
            doOpenScanDocument()
        }
    }

    private val mTitleLayoutChangeListener: View.OnLayoutChangeListener = TitleLayoutChangeListener(this, 0)

    internal val mOnDeleteActionListener = OnDeleteActionListener(this)

    private val mOnDeleteVoiceAttachmentListener: RichAdapter.OnDeleteVoiceAttachmentListener = object :
        RichAdapter.OnDeleteVoiceAttachmentListener {
        override fun onItemDeleteSpeechAudioAttachment() {
            audioPlayerHelper.releasePlay()
            mCoverDoodlePresenter?.updateListHeightRecycler()
            NoteLogger.logger.log(3, TAG, "onItemDeleteSpeechAudioAttachment")
            context?.let { c.f(it) }
            mViewModel.setVoiceAttachment(false)
            // The index is -1 when there is no rich data or no speech audio item, and then nothing
            // is deleted.
            val index = mViewModel.mRichData?.let { findSpeechAudioItemIndex(it) } ?: -1
            if (index != -1) {
                deleteAttachmentItem(index, 2)
            }
        }

        override fun onItemDeleteVoiceAttachment() {
            audioPlayerHelper.releasePlay()
            mCoverDoodlePresenter?.updateListHeightRecycler()
            mDialogFactory.value.showDialog(101, null)
            mAdapter?.setVoiceHolderShowMenu(false)
        }
    }

    private val mOnExpandImageItemClickListener: RichAdapter.OnExpandImageItemClickListener = object : RichAdapter.OnExpandImageItemClickListener {
        override fun onItemClick(view: View) {
            // Image clicks are ignored while isSpeechClick is set.
            if (isSpeechClick) {
                return
            }
            // Clicks within 500ms of the previous one are dropped.
            if (MultiClickFilter.isMultiClick(500L)) {
                NoteLogger.logger.log(6, TAG, "image item multi click error !")
                return
            }
            // Recycled notes open the recover dialog instead of the image.
            if (isRecycledNote()) {
                mRecoverDialog = mDialogFactory.value.showDialog(12, null)
                return
            }
            val richData = view.getTag(R.id.tag_pic_attr)
            if (richData is Data) {
                var isOriginalFileExists: Boolean

                val originalAttachment = mViewModel.mRichData?.findSubAttachment(richData, 1)

                // A missing sub-attachment and a missing file both count as absent and lead to the
                // preview path.
                isOriginalFileExists = originalAttachment?.let {
                    File(it.absolutePath(requireContext())).exists()
                } ?: false

                if (isOriginalFileExists) {
                    // Paint editing is not opened in multi-window mode; a toast is shown instead.
                    if(!isInMultiWindowMode()) {
                        doOpenPaint(richData.attachment, originalAttachment)
                    }else{
                        ToastUtils.showToast(this@NoteViewEditFragment, R.string.tips_img_split_screen_not_allow, 0, 2)
                    }
                    // Returns before the tracking call, so the event is only recorded for the
                    // preview and missing-file paths.
                    return
                } else {
                    val previewPath = richData.attachment?.let { it.absolutePath(requireContext()) }
                    previewPath?.let { showOriginalImage(it) } ?: ToastUtils.showToast(this@NoteViewEditFragment, R.string.file_missed, 0, 2)
                }
            }
            OplusTrack.onCommon(
                MyApplication.appContext,
                "2001027",
                "event_note_rich_text_image",
                null
            )
        }
    }

    private val mOnSuperLinkClickListener =
        OnSuperLinkClickListener { type, superLinkText, view, x, y ->
            if(MultiClickFilter.isEffectiveClick() && !isRecycledNote() && type != null){
                // Touch coordinates are scaled by the doodle zoom, which defaults to 1.0. The
                // negated values anchor the popup at the touch point.
                val scale = mCoverDoodlePresenter?.mScale ?: 1.0f
                val clickX = x * scale
                val clickY = y * scale
                superLinkPopWindow = SuperLinkPopWindowFactory.createSuperPopWindow(activity, 0, type, superLinkText)
                superLinkPopWindow?.setOffset(-clickX.toInt(), -clickY.toInt(), (clickX - view.width).toInt(), (clickY - view.height).toInt())
                superLinkPopWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                superLinkPopWindow?.show(view)
                searchOperationController?.clickLink = true
            }
        }

    private val mOnClickWebCardItemListener = object : RichAdapter.OnClickWebCardItemListener {
        override fun onClickWebCardItem(url: String?) {
            SuperLinkManager.openWebAddress(context, url)
            OplusTrack.onCommon(
                MyApplication.appContext,
                "2001032",
                "event_quick_note_link_draw",
                null
            )
        }
    }

    private var mCurrentFocusPosition = 1
    private val mOnTextClickListener: RichAdapter.OnTextClickListener = object : RichAdapter.OnTextClickListener {
        override fun onTextClick(isEditing: Boolean, isTitle: Boolean, focusIndex: Int): Boolean {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "onTextClick isTitle:$isTitle")
            mCurrentFocusPosition = focusIndex
            mRichEditor?.mToolbar?.updateTextState(Pair(3, isTitle))
            // While the fragment is inactive and the toolbar is not in state 4, the click is
            // consumed; in two-pane layout the toolbar is moved to state 3 first.
            if (!FragmentHelper.isActive(this@NoteViewEditFragment) && mRichEditor?.mToolbar?.getToolbarState() != 4) {
                if (twoPane) {
                    mRichEditor?.mToolbar?.setToolbarState(3)
                }
                return true
            }
            if (isRecycledNote()) {
                mRecoverDialog = mDialogFactory.value.showDialog(12, null)
            } else {
                // The first click on text that is not being edited switches to edit mode and is
                // consumed. Returning false lets the editor handle the click itself.
                if (!isEditing) {
                    mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                    mOnEditCompleteListener?.invoke(true)
                    restoreViewStatus()
                    return true
                }
            }
            return false
        }
    }

    private val mOnTextChangeListener = object : RichAdapter.OnTextChangeListener {
        override fun onTextChange() {
            val characterCount = getContentCount(mViewModel.mRichData)
            mNoteTimeLinearLayout?.updateCharacters(characterCount)
            updateToolBarMenuEnable()
            updateBackBtn()
            // The quick note item and quick toolbar are refreshed only when content presence
            // flips, not on every keystroke.
            if (hasContent != editorHasContent()) {
                hasContent = editorHasContent()
                // Disabled while the speech dialog is showing, even if the note has content.
                mAddQuickNote?.let { it.isEnabled = hasContent && mSpeechDialog?.isShowing != true }
                updateQuickToolbar()
            }
        }
    }

    private val mInterceptListener = object : RichRecyclerView.OnInterceptListener {
        private var lastClickTime: Long = 0L
        override fun interceptGestureEvent(event: MotionEvent?): Boolean {
            val context = activity
            val view = view
            NoteLogger.logger.log(3, "FocusInfo", "focusInfo hideSoftInput,ctx=${context == null},view=${view == null},token=${view?.windowToken == null}")
            if (context != null) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
            // Every gesture is consumed here: the soft input is hidden and the recover dialog is
            // shown.
            mRecoverDialog = mDialogFactory.value.showDialog(12, null)
            return true
        }

        override fun interceptTouchEvent(event: MotionEvent?): Boolean {
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                val timeIntervalMills = 1000L
                val currentTimeMills = System.currentTimeMillis()
                // Swallow a touch down that comes within 1000ms of the previous one
                if (currentTimeMills - lastClickTime <= timeIntervalMills) {
                    return true
                }
                // The window is measured from the last accepted down, because swallowed downs do
                // not move lastClickTime. For downs at 0, 600 and 1100 ms, the one at 600 is
                // swallowed and the one at 1100 is accepted.
                lastClickTime = currentTimeMills
                return false
            }
            return false
        }
    }

    private val mStylusListener = object : RichRecyclerView.OnStylusListener {
        override fun stylusTouchEvent(event: MotionEvent?): Boolean {
            // Stylus touches enter overlay paint only when the fragment is active, the touch is
            // from a stylus and search mode is off. Otherwise false passes the event on.
            if (FragmentHelper.isActive(this@NoteViewEditFragment) && mRichRecyclerView?.isStylusTouch == true && searchOperationController?.isSearchMode != true) {
                if (ConfigUtils.isSupportOverlayPaint()) {
                    // The stylus tip is marked as shown on the first overlay entry where it could
                    // be shown.
                    if (mBubbleTipManager.canShowTip()) {
                        BubbleTipManager.markTipShown(
                            MyApplication.appContext,
                            "stylus_click_details_view_mode"
                        )
                    }
                    enterOverLayMode()
                    return true
                }
            }
            return false
        }
    }

    private val dragCallback = object : DragCallback {
        override fun canDrag(): Boolean {
            // Dragging is refused while the split screen disable flag is set or search mode is on.
            return !mSplitScreenHelper.mDisableWhenSplitScreen && searchOperationController?.isSearchMode != true
        }

        override suspend fun doDragInsertPic(position: Int, uri: Uri?, share: Boolean, event: DragEvent?, inputStream: Boolean, hasReadPermission: Boolean) {
            doInsertBatchDragPic(position, uri, share, hasReadPermission = hasReadPermission, event = event, inputStream = inputStream)
        }

        override fun doDragIntercept() {
            mRecoverDialog = mDialogFactory.value.showDialog(12, null)
        }

    }

    private val onDataSyncListener = DataSyncCallback(this)

}
