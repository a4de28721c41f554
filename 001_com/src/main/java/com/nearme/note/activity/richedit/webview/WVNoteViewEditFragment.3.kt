package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.snackbar.COUISnackBar
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.OpenFullPageHelper
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.UrlContentGetter
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.util.DebounceHelper
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.osdk.proxy.SeamlessAnimationCallback
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.note.touchshare.share.TouchShareManager.ShareCallback
import com.oplus.note.utils.ControlledRunner
import com.oplus.note.utils.SysDragManager
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.RichTextToolPanelViewModel.TextColorPicker
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.richtext.editor.TableToolPanelViewModel
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.richtext.editor.view.StateChangeListener
import com.oplus.richtext.editor.view.TableColorListener
import com.oplus.richtext.editor.view.TextStyleListener
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.regex.Pattern
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Pair
import kotlinx.coroutines.Job

open class WVNoteViewEditFragment
    : BaseFragment(),
    WVDragCallback,
    NoteEditorCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var pluginCopyDialog: Dialog? = null

    private var startY = 0.0f

    private var superLinkPopWindow: COUIPopupListWindow? = null

    lateinit var popToolKit: WVToolKitPopupWindow

    private var panelAnchorView: View? = null

    private var showSkinWindowWhenEnterOverlayMode = false
    lateinit var skinWindow: NoteDetailSkinWindow
    private var skinWindowStub: ViewStub? = null
    private var twoPane = false
    private var isPadOrExport = false
    // Nullable on purpose: null means no tint has been chosen yet, which differs from both true
    // and false.
    private var shareBtnTintIsBlack: Boolean? = null
    private var skinRenderer: EditPageSkinRenderer? = null
    private var seamlessAnimationProgress = 0f
    private var seamlessAnimationImageView: ImageView? = null
    private var seamlessAnimationIsOpen = false
    private var seamlessAnimationViewStub: ViewStub? = null
    private var seamlessAnimationCallback: SeamlessAnimationCallback? = null
    private val seamlessAnimationEndListeners = mutableListOf<() -> Unit>()

    private var summaryController: SummaryControllerInterface? = null

    private var isFirstChanged = false
    private var isNeedDealShowHide = false
    private var saveingNoteAndDoodle = false

    private var speechPanelFragment: SpeechRecorderFragment? = null

    private var skinScale = 0f

    private var paintPagePopupWindow: NotePaintLongPressPopupWindow? = null

    private var shareDialog: Dialog? = null

    private var mRotation = -1

    private var runner: DelayDialogRunner? = null

    private var textLength = 0

    private var selectionInfo: SelectionInfo? = null

    private var mNoteDetailType = NoteDetailType.DEFAULT

    private var isImgInsertSaved = false

    // 焦点变化监听
    private var webViewFocusChangeListener: View.OnFocusChangeListener? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private var urlContentGetter: UrlContentGetter? = null

    private var openFullPageHelper: OpenFullPageHelper? = null
    // A list, not a set, so the same skin id can appear more than once.
    private val renderingSkins = ArrayList<String>()
    private var mRect: String? = null

    // -1 means no drop position has been recorded.
    private var focusPosOnDrop = -1

    private var currSkinId: String? = null

    var titleLineHeight = 0f

    // 格式化工具面板
    private var richTextToolItemClickListener: RichTextCommands? = null
    private var richColorPicker: TextColorPicker? = null
    private var richTextToolPanel: RichTextToolPanel? = null
    private var tableToolPanel: TableToolPanel? = null
    private var tableColorToolPanel: TableColorToolPanel? = null
    private var tablePanelViewStub: ViewStub? = null
    private var tableColorPanelViewStub: ViewStub? = null
    private var tableColorPopWindow: TableColorPopupWindow? = null
    private var tableToolItemClickListener: TextStyleListener? = null
    private var tableColorToolItemClickListener: TableColorListener? = null

    //是否点击了字体颜色
    private var richColorIsSelect = false

    private val richToolbarConfig = RichToolbarConfig(
        isSupportRtl = true,
        isSupportNightMode = true
    )

    private var contentHasTableObserved = false
    private var retryDialog: AlertDialog? = null

    //更多菜单
    private var optionClickListener: EditorActionListener? = null
    private var tableOptionMenu: TableOptionMenu? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null

    private var paintEditTime = 0L
    private var sysDragManager: SysDragManager? = null
    private var stylusHelper: StylusConnectHelper? = null

    // Starts false so observers see a defined value before any change is posted.
    private val initJsContent : MutableLiveData<Boolean> = MutableLiveData(false)
    private var isTouchedWindow: Boolean = false
    private var canReExecuteEnterEditMode : Boolean = false
    private var recycledCallBack : ((data : String?, fragment : Fragment?,isRecycled : Boolean)-> Unit)? = null
    // A set, so queuing the same path twice still yields one deletion entry.
    private val mOldPathsToDelete = mutableSetOf<String>()
    private val scaleUtils = NewPaintScaleUtils()

    // Created lazily on first use and bound to the main looper, so anything posted through it runs
    // on the UI thread, whatever thread posts it.
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    private val mLargeMenuImgClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
    private val mHigherVersionLargeMenuImgClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    // Compiled once per fragment instead of on every match, because Pattern compilation is
    // comparatively costly.
    private val nameAndEmailPATTERN = Pattern.compile(RichToolbarConfig.REGEX_MAIL)

    private var recognizeResult: StringBuilder? = null

    /**
     * 代表知道自己在第几个输入的数据，顺序
     */
    private var speechInputIndex = 0

    // Content URI of the secure setting that lists enabled accessibility services. A
    // ContentObserver registered on it is notified when that list changes.
    private val mTalkBackUri: Uri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)

    private var tipRunnable: Runnable? = null

    private val recordDataTransformHelper by lazy { RecordDataTransformHelper() }
    private var preUiMode = 0 //UI_MODE_NIGHT_UNDEFINED
    private var mNoteTimeLinearLayoutPaddingProportion: Float? = null

    private val speechResultCallback by lazy {
        Observer<MutableMap<String, String>> { }
    }

    private var searchList: List<String>? = null
    private var searchAttachmentId: String? = null //搜索跳转需要高亮的附件uuid
    private var paintChangePair: Pair<String, String>? = null

    private var paintShareTime = 0L

    // Defaults to ADJUST_RESIZE, so a restore that runs before any earlier mode was saved falls
    // back to resizing for the keyboard.
    private var flagSoftInputBefore = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    private var transLateAnimation: TranslateAnimation? = null

    // Scoped to the host activity, so this instance is shared with the activity's other fragments.
    // The viewModels() properties below are scoped to this fragment and die with it.
    private val sharedViewModel by activityViewModels<NoteDetailSharedViewModel>()

    private var mHasMotorVibrator = false
    private var shareManager : NoteH5ShareManager? = null

    private var shareBlocksJob : Job? = null

    private var pendingShowSuperLinkPopWindow = false
    // Held weakly so a pending super-link popup does not keep the anchor view alive after its
    // hierarchy is torn down. The referent may be null by the time the pending job runs.
    private var pendingSuperLinkAnchorRef: WeakReference<View?>? = null
    private var pendingSuperLinkOffsetX = 0
    private var pendingSuperLinkOffsetY = 0
    private var pendingShowSuperLinkJob: Job? = null
    private var voiceAIGCTipsSnackBar : COUISnackBar? = null

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    // Separate instances, so debouncing URL fetches never swallows a skin render request, and the
    // reverse.
    private var urlGetDebounceHelper = DebounceHelper()
    private var renderSkinDebounceHelper = DebounceHelper()

    private var pocketStudioWrapper: PocketStudioWrapper? =null
    private var showImageUri : Uri? = null
    private var webSearchOperationController : WVSearchOperationController? = null

    private var permissionManager: PermissionManager? = null
    private var timeOfCreateView = 0L
    private var uiCallBack = false
    private var webContentInited = false
    private var mMenuColor = 0

    private val mViewModel by viewModels<NoteViewEditViewModel>()
    // Atomic so the counter can be changed from background work without losing updates; plain Int
    // increments could race.
    private val insertAtomicInteger = AtomicInteger(0)
    private val mBubbleTipManager by lazy { BubbleTipManager() }
    private val mCallContentTipsManager by lazy { CallContentTipsManager() }
    private val insertBatchImageUtils by lazy { InsertBatchImageUtils() }
    private val mUiHelper by lazy { NoteViewEditUiHelper(this) }
    private val audioPlayViewModel by viewModels<AudioPlayViewModel>()
    private val audioPlayerHelper by lazy { AudioPlayerHelper(this) }
    private val aigcTextHelper by lazy { AIGCTextHelper(this) }
    private val scrollBarHelper by lazy { ScrollBarHelper() }
    private val docExportModelWrapper by lazy { DocExportModelWrapper(this) }
    private val noteBookViewModel by viewModels<NoteBookViewModel>()
    private val notebookAgent by lazy { NotebookAgent(this) }
    // Built eagerly with the fragment, unlike the lazy helpers, so it exists before the fragment
    // is attached.
    private val notebookEncryptAgent = EncryptedItemHelper(this)
    // Kept lazy because requireActivity() throws IllegalStateException while the fragment is not
    // attached; touch this only after onAttach, never from a field initializer.
    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(requireActivity(), this) }

    // Also built eagerly at construction time, together with notebookEncryptAgent.
    private val encryptedActivityResultProcessor = EncryptedActivityResultProcessor(this)
    private val mSplitScreenHelper by lazy { SplitScreenHelper(this) }
    private val wvCaptureScreenHelper by lazy { WVCaptureScreenHelper(this) }
    private val alarmHelper by lazy { AlarmHelper(this) }
    private val onDataSyncListener = WVSplitDataSyncListenerImpl(this)
    // An anonymous object that overrides nothing, so every UndoManager2 member keeps its interface
    // default.
    private val webUndoManager: UndoManager2 = object : UndoManager2 {}
    private val mNotePastManager by lazy { NotePastManager(this) }
    // Atomic for the same reason as insertAtomicInteger, since it may be updated off the main
    // thread.
    private var paintTask = AtomicInteger(0)

    private val mTimeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private val mPaintToolKitCloseListener: () -> Unit = { }

    // 记录网页滚动状态
    private val scrollStateChangeListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // This is the only writer of scrollState, so the field holds the last state the
            // attached RecyclerView reported, or IDLE before any report.
            scrollState = newState
        }
    }

    private val onBounceLayoutListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
        }
    }

    private val mToolbarAndCompleteBtnLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
        }
    }

    private val paintFingerTouchListener by lazy { PaintFingerTouchListener(this) }

    private val richTextToolPanelViewModel by viewModels<RichTextToolPanelViewModel>()
    private val tableToolPanelViewModel by viewModels<TableToolPanelViewModel>()
    private val tableColorToolPanelViewModel by viewModels<TableColorToolPanelViewModel>()
    private val externalHelper = ExternalActionHelper()
    private val keyboardManager by lazy { KeyboardManager() }
    private val paintResultHandler by lazy { PaintResultHandler(this) }
    private var toolkitScreenshotReceiver: LocalReceiver? = null
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ -> }
    private var isShowH5share = false
    private val touchShareManager = TouchShareManager()

    private val shareCallback = object : NoteH5ShareManager.ShareCallback {}

    private val stateChangeListener: StateChangeListener = object : StateChangeListener {}

    private val webViewDispatchTouchEventListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Returning false leaves the event unconsumed, so the view still gets its normal touch
            // handling after this listener sees it.
            return false
        }
    }

    private val callback: ShareCallback<RichNoteWithAttachments> = object : ShareCallback<RichNoteWithAttachments> {}
    // Null until assigned, so callers have to handle the case where no runner exists yet.
    private var notifyNoteDataChangedRunner: ControlledRunner<Unit>? = null
    private val changeSoftInputContentObserver = ChangeSoftInputContentObserver(this)
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = { }

    private val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
        }
    }

    private val dragCallback = object : WVDragCallback {}

    private val scaleSwitchAnimatorHelper by lazy { ScaleSwitchAnimatorHelper() }
    // Lazy, so a single runner instance is created on first save and reused for later ones.
    private val saveBlocksRunner by lazy { ControlledRunner<Unit>() }
    private var tempAttachmentId: String? = null
}
