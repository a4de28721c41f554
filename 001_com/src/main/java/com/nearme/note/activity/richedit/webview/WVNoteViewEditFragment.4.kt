package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.DragCallback
import com.nearme.note.activity.richedit.NoteViewEditAudioPlayViewModel
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.Injector
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.AppLoggers
import com.oplus.note.notebook.NotebookAgentFactory
import com.oplus.note.notebook.NotebookEncryptAgent
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.note.utils.ControlledRunner
import com.oplus.notes.webview.container.api.WebUndoManager
import com.oplus.notes.webview.container.api.WebViewContainer
import com.oplus.notes.webview.container.api.WebViewContainerCallback
import com.oplus.notes.webview.container.api.touchevent.DispatchTouchEventListener
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.richtext.editor.TableToolPanelViewModel
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.StateChangeListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlinx.coroutines.launch

@SuppressLint("NotifyDataSetChanged")
open class WVNoteViewEditFragment : BaseFragment(), WebViewContainerCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {
    companion object {
        const val TAG = "WVNoteViewEditFragment"

        const val GO_BACK_TO_SEE = 0

        const val RECOVER_STATUS_RESET = -2

        const val RECOVER_STATUS_IDLE = -1

        const val WHICH_UNDO = 1

        const val WHICH_REDO = 2

        /**
         * A single space used as placeholder content for focus.
         */
        val FAKE_FOCUS = " "

        //最后一次保存的文件数量
        const val LAST_POST_ATTACHMENT_NUM = "last_post_attachment_num"

        //WVImagePostProcessor 上报的更新文件目录总大小
        const val LAST_POST_ATTACHMENT_TOTAL_SIZE = "last_post_attachment_total_size"

        /**
         * Number of bytes in one mebibyte, 1024 × 1024 = 1048576.
         */
        const val BYTE_PER_M: Long = 1024 * 1024

        const val FLAG_SOFT_INPUT_BEFORE_DEFAULT = -1

        /**
         * One hour in milliseconds: 1000 × 60 × 60 = 3600000.
         */
        const val TIME_FORMAT_BEFORE_S = 1000 * 60 * 60
        /**
         * One minute in milliseconds, 60000.
         */
        const val TIME_FORMAT_BEFORE_M = 1000 * 60
        const val TIME_FORMAT_BEFORE_SS = 1000

        const val DEFAULT_BOUNCE_POSITION = "50"

        const val MSG_SHOW_TABLE_MENU = 1

        const val PADDING_BOTTOM = "paddingBottom"

        const val PADDING_TOP = "paddingTop"

        var isDM = false

        const val REQUEST_TAKE_PHOTO = 1

        const val REQUEST_TAKE_VIDEO = 2
        const val EXPAND_VELOCITY = 500
        const val SHRINK_VELOCITY = -500

        const val JQ_MESSAGE_STRING = "jqString"
        const val JQ_CONTENT = "content"
        const val NO_EDIT_TIME = "no_edit_time"

        const val NEW_LOCAL_NOTE_ID = "newLocalNoteId"

        const val HANDLE_UPDATE_FONT_STYLE = "updateFontStyle"

        /**
         * The quick-note variant waits 400 ms before showing the keyboard, instead of the normal
         * 250 ms.
         */
        const val KEYBOARD_SHOW_DELAY_MS = 250L
        const val KEYBOARD_SHOW_DELAY_MS_FOR_QNS = 400L
        /**
         * This delay is a little longer than the seamless animation, so its end callbacks run
         * after it finishes.
         */
        const val SEAMLESS_ANIMATION_END_DELAY_MS = 310L
    }
    var isDevicePad = false
    /**
     * Slides the view in from one full height above its own position (fromY -1) down to its
     * resting place.
     */
    private var transLateAnimation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF,
        0f,
        Animation.RELATIVE_TO_SELF,
        0f,
        Animation.RELATIVE_TO_SELF,
        -1f,
        Animation.RELATIVE_TO_SELF,
        0f
    )
    var itemScreenshot: View? = null
    private var isHigherFeatureListVersion = false
    private var webViewContainer: WebViewContainer? = null
    private val initJsContent = MutableLiveData(false)
    private var canReExecuteEnterEditMode = true
    open var mRichEditor: WVRichEditor? = null
    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null
    /**
     * LinkedHashSet keeps paths in insertion order and drops duplicates, so each old path is
     * queued for deletion at most once.
     */
    private val mOldPathsToDelete: MutableSet<String> = LinkedHashSet()
    private var mRecoverDialog: Dialog? = null
    private var mResetFontDialog: AlertDialog? = null
    private var mExportNoteDialog: Dialog? = null
    private var mRemindSettingDialog: AlertDialog? = null
    private var mRect = ""

    private var disallowInterceptTouchEventByPaint = false
    private var isImgInsertSaved = true
    private var webSearchOperationController: WVSearchOperationController? = null
    private val scaleUtils: NewPaintScaleUtils = NewPaintScaleUtils() //简易涂写插入时的缩放比例
    private var mPaintView: CoverPaintView? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    private var selectedRect: RectF? = null
    private var lastEditTimeMills: Long = 0
    private var lastCompletedPaintTimeMills: Long = 0
    private var lastNewPaintEditingTime: Long = 0 //需要拉高webView高度的时间点
    private var shareBtnTintIsBlack: Boolean? = false
    private var paintChangePair: Pair<String, String> = Pair("", "")
    var isPadOrExport: Boolean = UiHelper.isDevicePad() || !ConfigUtils.isSupportSkinSettings()
    private var seamlessAnimationIsOpen = false  //表示是否开启无缝动画
    /**
     * Holds -1 until the animation reports progress.
     */
    var seamlessAnimationProgress = -1f // 0:表示全收起，1:表示全展开
    val seamlessAnimationEndListeners: MutableList<() -> Unit> = ArrayList() //无缝动画结束时的回调

    /**
     * Scoped to the activity, so the hosting activity and its other fragments share the same note
     * data.
     */
    val mViewModel: NoteViewRichEditViewModel by viewModels(ownerProducer = { requireActivity() })
    private var isFirstChanged = true
    private val insertAtomicInteger = AtomicInteger()
    private var isNeedDealShowHide = true
    private val mBubbleTipManager by lazy {
        BubbleTipManager(this)
    }
    val mCallContentTipsManager: CallContentTipsManager by lazy {
        CallContentTipsManager(this)
    }
    private val insertBatchImageUtils by lazy {
        InsertBatchImageUtils()
    }

    val mUiHelper: UiHelper by lazy {
        UiHelper()
    }
    val audioPlayViewModel: NoteViewEditAudioPlayViewModel by viewModels(ownerProducer = { requireActivity() })
    val audioPlayerHelper: AudioPlayerHelper by lazy {
        AudioPlayerHelper(this)
    }
    val aigcTextHelper: com.nearme.note.activity.richedit.aigc.AigcTextHelper by lazy {
        com.nearme.note.activity.richedit.aigc.AigcTextHelper(this)
    }
    val scrollBarHelper: WVScrollBarHelper by lazy {
        WVScrollBarHelper(this)
    }
    private val sharedViewModel: ActivitySharedViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Uses NewInstanceFactory, so this view model must have a no-argument constructor.
     */
    private val docExportModelWrapper: ExportModelWrapper by viewModels(factoryProducer = { ViewModelProvider.NewInstanceFactory() })
    /**
     * Scoped to this fragment, unlike the activity-shared view models above.
     */
    private val noteBookViewModel: NoteBookViewModel by viewModels()
    private val notebookAgent by NotebookAgentFactory.create(this)
    protected val notebookEncryptAgent: NotebookEncryptAgent<WVNoteViewEditFragment> = NotebookEncryptAgent(this)

    private val mDialogFactory: Lazy<DialogFactory> = lazy {
        DialogFactory(activity, this)
    }
    var skinScale = 1.0f
    private var mMenuColor = Color.BLACK
    private var mRotation = -1
    private val mTalkBackUri = Settings.Secure.getUriFor("enabled_accessibility_services")
    var searchList: MutableList<String> = ArrayList()
    var searchAttachmentId: String = ""
    /**
     * Posts work to the main thread; it is created on first use.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var mNoteDetailType: Int = 3
    private var preUiMode = -1
    private var mNoteTimeLinearLayoutPaddingProportion: Float? = -1.0f
    private var flagSoftInputBefore = FLAG_SOFT_INPUT_BEFORE_DEFAULT
    protected val encryptedActivityResultProcessor = EncryptedActivityResultProcessor(this)
    val mSplitScreenHelper by lazy {
        SplitScreenHelper(this)
    }
    val wvCaptureScreenHelper by lazy {
        WVCaptureScreenHelper()
    }
    val speechResultCallback by lazy {
        SpeechResultCallback(this)
    }
    val alarmHelper by lazy {
        AlarmHelper()
    }
    val onDataSyncListener = WVSplitDataSyncListenerImpl(this)
    private var mHasMotorVibrator = true
    val webUndoManager: WebUndoManager? = Injector.injectFactory<WebUndoManager>()
    var focusPosOnDrop = -1
    /**
     * Matches a display name followed by an address in angle brackets. The name is either a quoted
     * string or text without angle brackets or quotes; the address is group 2.
     */
    private val nameAndEmailPATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*")
    var currSkinId = ""
    var recognizeResult = StringBuilder()
    val richToolbarConfig: RichToolbarConfig = RichToolbarConfig()
    private var speechInputIndex = -1
    private var contentHasTableObserved = true
    val mNotePastManager by lazy {
        NotePastManager(this)
    }
    /**
     * Atomic so that updates from several threads are counted without races.
     */
    private var paintTask = AtomicInteger(0)
    val mTimeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // For an expiry broadcast, react only when it names the note being shown; other
            // actions skip this check and go straight to the dialog test.
            if (TextUtils.equals(intent.action, "action_rich_note_expired")) {
                val stringExtra = intent.getStringExtra("rich_note_id")
                val mRichData = mViewModel.mRichData
                if (!TextUtils.equals(stringExtra, mRichData?.noteGuid)) {
                    return
                }
            }
            // 这里判断dialog是否显示，才进行变更
            mRemindSettingDialog?.takeIf {
                it.isShowing
            }?.let {
                // The non-null assertion throws if the note data or its alarm time is null while
                // the reminder dialog is showing.
                setReminderTimeInfo(mViewModel.mRichData?.metadata?.alarmTime!!)
            }
        }
    }

    private val mPaintToolKitCloseListener: () -> Unit = {
        onPaintToolKitClosed()
    }
    val recordDataTransformHelper by lazy {
        RecordDataTransformHelper(this)
    }
    private val scrollStateChangeListener: BounceLayout.ScrollStateListener = object : BounceLayout.ScrollStateListener {
        override fun onScrollStateChanged(oldState: Int, newState: Int) {
            // Only the switch from a moving state to idle counts as the end of a gesture, so the
            // paint view syncs its scroll once per fling or drag.
            if (oldState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                getMPaintView()?.scrollFromGestureEnd()
            }
            getWebViewContainer()?.onScrollStateChanged(oldState, newState, null)
            mTextActionModeCallback?.updateToolbarVisibilityByScrollState(oldState, newState)
        }
    }
    private val onBounceLayoutListener = object : BounceLayout.BounceLayoutClickListener {
        override fun onBounceLayoutClick() {
            AppLoggers.COMMON.log(3, TAG, "onBounceLayoutClick isHigherFeatureListVersion:$isHigherFeatureListVersion")
            if (isHigherFeatureListVersion) {
                // On newer feature-list versions, a tap on the bounce layout stops the window from
                // taking input-method focus.
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
        }
    }

    private val mToolbarAndCompleteBtnLayoutListener = WVNoteViewEditFragmentToolbarLayoutListener(this)

    private val mLargeMenuImgClickListener = WVNoteViewEditFragmentLargeMenuClickListener(this)

    private val paintFingerTouchListener by lazy {
        PaintFingerTouchListener(this)
    }

    private val mHigherVersionLargeMenuImgClickListener = WVNoteViewEditFragmentHigherMenuClickListener()
    var mBlockCollectorHelper: BlockCollectorHelper? = null
    /**
     * True from the start for the quick-note subclass.
     */
    var isTouchedWindow = this is WVQuickNoteViewEditFragment
    var renderingSkins = ArrayList<String>()
    val richTextToolPanelViewModel: RichTextToolPanelViewModel by viewModels()
    val tableToolPanelViewModel: TableToolPanelViewModel by viewModels()
    val tableColorToolPanelViewModel: TableColorToolPanelViewModel by viewModels()
    private val externalHelper: ExternalActionHelper = ExternalActionHelper(this)
    val keyboardManager by lazy {
        KeyboardManager()
    }
    var mRichDataInit: RichNoteWithAttachments? = null
    val paintResultHandler: PaintResultHandler by lazy {
        PaintResultHandler(this)
    }

    private var toolkitScreenshotReceiver: LocalReceiver = LocalReceiver()

    private val focusListener: ViewTreeObserver.OnGlobalFocusChangeListener = GlobalFocusListener()

    var isShowH5share = true
    val touchShareManager = TouchShareManager()
    val shareCallback = WVNoteViewEditFragmentShareCallback(this)

    val stateChangeListener = object : StateChangeListener {
        override fun onStateChange(oldState: Int, newState: Int) {
            // States 1 and 6 turn the back animation back on; every other state disables it.
            if (newState == 1 || newState == 6) {
                mViewModel.disableBackAnim.value = false
            } else {
                mViewModel.disableBackAnim.value = true
            }
        }
    }

    private val webViewDispatchTouchEventListener = object : DispatchTouchEventListener {
        override fun onDispatchTouchEvent(ev: MotionEvent): Boolean {
            ev.actionMasked.let { action ->
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        AppLoggers.COMMON.log(5, TAG, "ACTION_DOWN ${isEnteredWithSeamlessAnimation()} $seamlessAnimationIsOpen")
                        // While the seamless return animation is running, the first touch ends it
                        // and the event is passed on rather than consumed.
                        if (isEnteredWithSeamlessAnimation()) {
                            AppLoggers.COMMON.log(3, TAG, "WebView 接收到 ACTION_DOWN 事件，结束返回无缝动画")
                            finishSeamlessAnimation()
                            return false
                        }
                        val currentTime = System.currentTimeMillis()
                        // Intercept within 500 ms of the last paint edit, or while the paint is still loading
                        if (lastNewPaintEditingTime == 0L || currentTime - lastNewPaintEditingTime >= 500) {
                            if (getNewPaintPresenter()?.isLoadCurrentPaint() != true) {
                                return false
                            }
                        }
                        AppLoggers.COMMON.log(5, TAG, "intercept touch event for click paint before. isLoading:${getNewPaintPresenter()?.isLoadCurrentPaint()}")
                        // Remember that this fragment asked the bounce view not to intercept, so
                        // that only this listener releases the request on ACTION_UP or
                        // ACTION_CANCEL.
                        disallowInterceptTouchEventByPaint = true
                        mRichEditor?.bounceView?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Release the disallow-intercept request only if it was set on
                        // ACTION_DOWN, so a request made by another component is left untouched.
                        if (disallowInterceptTouchEventByPaint) {
                            AppLoggers.COMMON.log(5, TAG, "release intercept touch event for click paint before.")
                            mRichEditor?.bounceView?.requestDisallowInterceptTouchEvent(false)
                            disallowInterceptTouchEventByPaint = false
                        }
                    }
                }
            }
            return false
        }
    }

    override fun onCompleted(state: DownloadState) {
        AppLoggers.COMMON.log(5, "WVNoteViewEditFragment", "onDownloadState:$state")
        // Only a successful font download updates the paint font. The install-click flag is read
        // before it is cleared, so the broadcast carries its old value.
        if (state is DownloadSuccess) {
            if (state.resource is FontResource) {
                val notify = StatisticsUtils.isNotifyInstallClick()
                StatisticsUtils.setNotifyInstallClick(false)
                StatisticsUtils.clearDownloadMap()
                notifyPaintFontState("fontFamilyMode", state.resource.fontFamilyMode)
                mPaintView?.useFontFamily(state.resource.fontFamilyMode, true)
                MyApplication.getAppContext().sendBroadcast(Intent("font_download_finish").putExtra("notify_status", notify))
            }
        }
    }

    private val callback = object : TouchShareManager.ShareDataProvider<RichNoteWithAttachments> {

        override fun requestContext(): Context {
            return MyApplication.getAppContext()
        }

        override fun requestShareData(callback: TouchShareManager.ShareDataCallback<RichNoteWithAttachments>) {
            val shareIsCurrentDetailFolderEncrypted = noteBookViewModel.isShareCurrentDetailFolderEncrypted()
            AppLoggers.COMMON.log(3, TAG, "touchShare shareIsCurrentDetailFolderEncrypted = $shareIsCurrentDetailFolderEncrypted")
            // Notes in an encrypted notebook are refused outright, and no share data is built for
            // them.
            if (shareIsCurrentDetailFolderEncrypted) {
                callback.onDenied()
            } else {
                lifecycleScope.launch(
                    block = WVNoteViewEditFragmentRequestShareData(this@WVNoteViewEditFragment, callback, null)
                )
            }
        }
    }

    /**
     * Controls how note-data change notifications are run, so overlapping requests go through the
     * same runner.
     */
    val notifyNoteDataChangedRunner = ControlledRunner<Unit>()
    val changeSoftInputContentObserver = ChangeSoftInputContentObserver(this)

    val chooseNotebookListener: (String) -> Unit = { folderGuid ->
        onNotebookChosen(folderGuid)
    }

    val scrollChangedListener = WVNoteViewEditFragmentScrollChangedListener(this)

    val dragCallback = object : DragCallback {
        override fun canDrag(): Boolean {
            // Dragging is blocked in split screen when it is disabled there, and also while search
            // mode is active. If there is no search controller, only the split-screen rule
            // applies.
            return !mSplitScreenHelper.mDisableWhenSplitScreen && getWebSearchOperationController()?.isSearchMode()?.not() ?: true
        }

        // Only the type, uri and multi-selection flag are passed on; the drag event, title target
        // and batch flags are ignored here.
        override suspend fun doDragInsertPic(type: Int, uri: Uri?, isMulti: Boolean, event: DragEvent?, isTargetTitle: Boolean, isFromBitchImageFinal: Boolean) {
            doInsertBatchDragPic(type, uri, isMulti)
        }

        override fun doDragIntercept() {
            setMRecoverDialog(getMDialogFactory().value.showDialog(12, null))
        }
    }

    private val scaleSwitchAnimatorHelper by lazy {
        ScaleSwitchAnimatorHelper()
    }
    private val saveBlocksRunner by lazy {
        ControlledRunner<Unit>()
    }
    var tempAttachmentId = ""

    override fun setImgScaleValue(pxScale: Float) {
        AppLoggers.COMMON.log(3, "STEPU", "==================================\nsetImgScaleValue: $pxScale")
    }
}
