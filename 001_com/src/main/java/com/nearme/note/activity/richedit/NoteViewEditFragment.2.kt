package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.DragAndDropPermissions
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.tooltips.COUIToolTips
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.result.MediaPickRequest
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.CurrentPen
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SpotlightView
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.oplus.note.data.Entities
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.note.speech.wrapper.top.guide.TopGuideProvider
import com.oplus.note.view.dialog.DialogRunner
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.RichEditorManager
import com.oplus.richtext.editor.undo.UndoManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.valberen.vfxsdk.doodleengine.Paint

import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

// Rich-text note editing screen.
class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    /**
     * Everything in this companion object is static, so its vars are shared by every
     * NoteViewEditFragment instance and outlive any single fragment for as long as the process
     * lives.
     */
    companion object {
        const val STATISTIC_TOKEN_OPEN = 101

        /**
         * These three private type codes must stay distinct from one another; they are plain Ints,
         * so nothing else keeps them apart.
         */
        private const val TYPE_NOTIFICATION_OR_SUMMARY = 0

        private const val TYPE_ENCRYPT = 1

        private const val TYPE_SEARCH = 2

        const val ALPHA_255 = 255f

        /**
         * This is a 0..1 view alpha: 0.3 is 30% opacity, about 77 on a 0..255 scale (0.3 × 255 =
         * 76.5).
         */
        const val ALPHA_UN_CLICK_ABLE = 0.3f

        const val KEY_ADD_PICTURE = "key_add_picture"

        const val EXTRA_OPEN_NOTE = "open_note"

        const val EXTRA_CREATE_NEW_NOTE = "create_new_note"

        const val EXTRA_NOTE_EDTAIL_TYPE = "NoteDetailType"

        const val EXTRA_NOTE_CREATE_AGAIN = "note_create_again"

        /**
         * 10000 ms is 10 seconds.
         */
        const val DELAY_TIME_SAVE_NOTE: Long = 10000L

        const val STATISTIC_TOKEN_EDIT = 111

        const val //ms
                DELAY_TIME_MILLS_500 = 500L

        const val //ms
                DELAY_TIME_MILLS_300 = 300L

        const val DELAY_TIME_MILLS_200 = 200L

        const val DELAY_TIME_MILLS_15 = 15L

        const val DELAY_TIME_MILLS_150 = 150L

        /**
         * This is an Int while most delays here are Long, so mixing it with Long timestamps needs
         * a widening conversion.
         */
        const val MIN_CLICK_DELAY_TIME = 1000

        const val REFRESH_REDDOT_TOKEN = 100

        const val DELAY_250 = 250L

        const val DELAY_300 = 300L

        const val DELAY_200 = 200L

        /**
         * This holds the same value as DELAY_200 for APIs that take an Int instead of a Long.
         */
        const val DELAY_200_INT = 200

        const val DELAY_SHOW_EXPORT_DIALOG = 1000L

        const val ARGUMENTS_EXTRA_NOTE = "note"

        const val ARGUMENTS_EXTRA_HAS_OFFSET = "hasOffset"

        const val ARGUMENTS_EXTRA_TWOPANE = "twopane"

        /**
         * Request codes must stay unique among themselves, or results for different requests could
         * not be told apart.
         */
        const val REQUEST_HQ_DOC = 1002

        const val REQUEST_CODE_MOVE_FOLDER = 1003

        const val TAG = "NoteViewEditFragment"

        const val EXPORT_TAG = "EXPORT"

        private const val TITLE_HEIGHT = "title_height"

        private const val LINE_HEIGHT = "line_height"

        private const val USER_QUERY = "user_query"

        private const val OFFSET_Y = "offsetY"

        const val DURATION_10 = 10L

        /**
         * 7500 ms is 7.5 seconds.
         */
        const val DURATION_SUMMARY_ODD_GONE = 7500L

        const val SHOW_BITCH_DIALOG_LIMIT = 10

        const val DELAY_TIME_MILLS_100 = 100L

        const val KEY_MAX_COUNT_LIMIT = "max-count-limit"

        const val REQUEST_CODE_ALBUM = 1

        const val REQUEST_CODE_PHOTOGRAPH = 2

        const val REQUEST_CODE_ORC_TEXT = 3

        const val REQUEST_CODE_PAINT = 5

        const val REQUEST_CODE_SHARE_PICTURE = 6

        const val REQUEST_CODE_VOICE_PHOTOGRAPH = 7

        const val REQUEST_CODE_CLOSE_QUICK = 8

        const val REQUEST_CODE_INSERT_SCREEN = 9

        const val REQUEST_CODE_ENTITY_JUMP = 1030

        /**
         * Result codes are compared against result codes, not request codes, so matching a request
         * code value (2 here, like REQUEST_CODE_PHOTOGRAPH) does not clash.
         */
        const val RESULT_OCR_DOCUMENT = 2

        const val RESULT_OCR_SCREEN = 11

        const val RESULT_GLOBAL_MENU = 12

        const val DELAY_TIME_MILLS_800 = 800L
        const val AUDIO_MODE_IN_CALL = 2

        /**
         * This starts at 3.0 and keeps its last assigned value across fragment instances, because
         * it lives in the companion object.
         */
        private var mScaleDensity = 3.0f

        /**
         * This map is a single instance shared by all fragments, so an entry set by one instance
         * is seen by every later one in the same process.
         */
        private var hasShowToast: HashMap<String, Boolean> = HashMap()

        /**
         * This starts with zero values and the "BALLPEN" name, and any change persists for later
         * fragment instances.
         */
        private var currentPen: CurrentPen = CurrentPen(0.0f, 0.0f, 0.0f, "BALLPEN")

        private var onPausing = false

        /**
         * This is nullable with a default of 1, so readers must handle null separately from any
         * status value.
         */
        var mSummaryStatuts: Int? = 1

        private var mCurrentPaint: Paint? = null

        private var bubbleTipIsolation = false

        private var isPencilTouch = false

        private var mJustCloseOcr = false

        var supportDocScan = false

        var supportScanner = false

        /**
         * Because this is static, it is true only until the first instance clears it, not once per
         * fragment.
         */
        private var isFirstOpen = true
    }

    /**
     * Lazy fields are not created until first accessed, so constructing the fragment does not
     * build these helpers.
     */
    private val mBubbleTipManager: Lazy<Any>

    private val mCallContentTipsManager: Lazy<Any>

    private val insertBatchImageUtils: Lazy<Any>

    private val mUiHelper: Lazy<Any>

    private val audioPlayViewModel: Lazy<Any>

    private val audioPlayerHelper: Lazy<Any>

    private val summaryStateUiHelper: Lazy<Any>

    private val cardStateUiHelper: Lazy<Any>

    private val mViewModel: Lazy<Any>

    private val sharedViewModel: Lazy<Any>

    private val docExportModelWrapper: Lazy<Any>

    private val noteBookViewModel: Lazy<Any>

    /**
     * This is created on first use and then reused for the fragment's lifetime.
     */
    private val mDialogFactory: Lazy<DialogFactory>

    private var mMenuColor = 0

    private var mRotation = 0

    private val mTalkBackUri: Uri

    var mSearchText: String? = null

    private var mIsShowVioceToast = false

    private val mHandler: Lazy<Any>

    private var mNoteDetailType = 0

    private var preUiMode = 0

    var isImgInsertSaved = false

    private var insertPicPosition = 0

    private var flagSoftInputBefore = 0

    private var isPadOrExport = false

    /**
     * This is a three-state flag: null means no tint has been decided yet, which is different from
     * false.
     */
    private var shareBtnTintIsBlack: Boolean? = null

    private val mSplitScreenHelper: Lazy<Any>

    private val mCaptureScreenHelper: Lazy<Any>

    private val speechResultCallback: Lazy<Any>

    /**
     * This processor is typed to this fragment so it can act on this fragment's own members.
     */
    private val encryptedActivityResultProcessor: EncryptedActivityResultProcessor<NoteViewEditFragment>

    private var encryptType = 0

    private var clickMenuItemId = 0

    private val mTimeChangeReceiver: BroadcastReceiver

    private val mPaintListener: () -> Unit

    private val popToolKit: Lazy<Any>

    private val streamingAutoScrollListener: View.OnLayoutChangeListener

    private val mDoOpenScanDocumentListener: Any

    private val mTitleLayoutChangeListener: View.OnLayoutChangeListener

    val mOnDeleteActionListener: Any

    private val mOnDeleteVoiceAttachmentListener: RichAdapter.OnDeleteVoiceAttachmentListener

    private val mOnExpandImageItemClickListener: RichAdapter.OnExpandImageItemClickListener

    private val mOnSuperLinkClickListener: Any

    private val mOnClickWebCardItemListener: Any

    private var mCurrentFocusPosition = 0

    private val mOnTextClickListener: RichAdapter.OnTextClickListener

    private val mOnTextChangeListener: Any

    private val mInterceptListener: Any

    private val mStylusListener: Any

    private val dragCallback: Any

    private val onDataSyncListener: DataSyncCallback

    /**
     * View references like this one stay null until the layout is inflated, so callers must
     * null-check them.
     */
    private var mEditFrame: FrameLayout? = null

    /** mRichEditor - 编辑区域 */
    private var mRichEditor: RichEditor? = null

    private var mRichEditorManager: RichEditorManager? = null

    /** mRichRecyclerView - list */
    private var mRichRecyclerView: RichRecyclerView? = null

    /** mAdapter - adapter */
    private var mAdapter: RichAdapter? = null

    /**
     * This is zero until an IME height is recorded.
     */
    private var mImeHeight = 0

    /** mNoteTimeLinearLayout - time view*/
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    /** mOverFlowButton - overflow */
    private var mOverFlowButton: View? = null

    /** menu */
    private var mTodoMenu: MenuItem? = null

    private var mPaintMenu: MenuItem? = null

    private var mRecordLanguageBtn: MenuItem? = null

    private var mMoveFolder: MenuItem? = null

    private var mCameraMenu: MenuItem? = null

    private var mDeleteNoteBtn: MenuItem? = null

    private var mDeleteCompletelyBtn: MenuItem? = null

    private var mRecoverBtn: MenuItem? = null

    private var mContentSearchMenu: MenuItem? = null

    private var mRedoMenu: MenuItem? = null

    private var mUndoMenu: MenuItem? = null

    private var mRichTextMenu: MenuItem? = null

    private var mAddQuickNote: MenuItem? = null

    private var mAddWidgetBtn: MenuItem? = null

    private var mRemindBtn: MenuItem? = null

    private var mVoiceMenu: MenuItem? = null

    private var mTopNoteBtn: MenuItem? = null

    private var mShareBtn: MenuItem? = null

    private var mEncryptBtn: MenuItem? = null

    private var mSkinBtn: MenuItem? = null

    private var mPhotoPopWindow: COUIPopupListWindow? = null

    private var superLinkPopWindow: COUIPopupListWindow? = null

    private var mMaskScreen: NoteDetailMaskHelper? = null

    private var mMaskOcr: View? = null

    private var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    /** guide */
    private var mCOUIToolTips: COUIToolTips? = null

    /**
     * This launcher is null until registered and must be registered before the fragment starts.
     */
    private var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    private var albumResultLauncher: ActivityResultLauncher<MediaPickRequest>? = null

    /** 主题皮肤相关 */
    private var mBottomCloth: View? = null

    private var mBackCloth: View? = null

    private var mBackGround: LinearLayout? = null

    private var mSkinLayout: View? = null

    private var mSkinView: SpotlightView? = null

    private var mSkinContentColor = 0

    var mSkinTimeColor = 0

    var mSkinBoardDialog: SkinBoardDialog? = null

    /** mPaintView - painting */
    private var mPaintView: CoverPaintView? = null

    /**
     * This is a public var, so code outside the fragment may change it.
     */
    var translateY = 0

    private var mTopExtraView: ImageView? = null

    var firstCreate = false

    private var lifeCycler: CoverDoodleLifeCycler? = null

    private var needInsertEnd = false

    var mChangeManualSkinRunnable: Runnable? = null

    private var mBubbleTipAttachmentId: String? = null

    private var skinRenderer: EditPageSkinRenderer? = null

    /**
     * This is null whenever no reminder settings dialog is held.
     */
    private var mRemindSettingDialog: androidx.appcompat.app.g? = null

    var mRemindDialogWrapper: RemindDialogWrapper? = null

    private val alarmHelper: Lazy<Any>

    private var mRecoverDialog: Dialog? = null

    private var shareDialog: Dialog? = null

    /**
     * This is 0 until a start time is recorded.
     */
    private var mStartTime = 0L

    private var preEditable: Editable? = null
    private var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null

    /**
     * This callback receives a file string and the fragment; it is null when nobody has registered
     * one.
     */
    private var recycledCallBack: ((file: String, obj: Fragment) -> Unit)? = null

    private var pocketStudioWrapper: PocketStudioWrapper? = null

    private var preEditableForSave: Editable? = null

    private var printText: Editable? = null

    private var createNewQuick = false

    private var dropPermissions: DragAndDropPermissions? = null

    private var entities: Entities? = null

    var fromVoiceInput = false

    private var guideCycleStylusClick: View? = null

    private var guideCycleStylusStub: ViewStub? = null

    var hasCalledRefresh = false

    private var hasContent = false

    private var hasInitAdapter = false

    private var hasOffset = false

    private var historyInfo: ThirdLog? = null

    private var imeVisible = false

    private var insertPicStartY = 0f

    private var isClickAudioToDetail = false

    var isDevicePad = false

    private var isInMultiWindow = false

    var isShowSpeechDialog = false

    var isSpeechClick = false

    private var keyboard = 0

    private var keyboardChanged = false

    private var localReceiver: LocalReceiver? = null

    private var mBlankView: View? = null

    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null

    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    private var mContent: ContentFrameLayout? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    /**
     * These cover attachments are null until a new cover paint or picture is created.
     */
    private var mCoverPaintAttachmentNew: Attachment? = null

    private var mCoverPictureAttachmentNew: Attachment? = null

    private var mDocxFile: File? = null

    private var mEditCompleteImage: ImageView? = null

    private var mHasAddListener = false

    var mIsAbnormalEnd = false

    private var mIsTextDark = false

    private var mNavigationBarInsetsBottom = 0

    private var mNoteType: RichEditNoteType? = null

    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    private var mRectScrollY = 0f

    private var mRedoBtn: ImageView? = null

    private var mUndoBtn: ImageView? = null

    var mUndoManager: UndoManager? = null

    private var mRichLinearLayout: View? = null

    private var mRichSearchText: RichSearchText? = null

    /**
     * This stays false until a saved state is recorded.
     */
    private var mSavedState = false

    private var mScreenH = 0

    private var mScreenW = 0

    private var mShareDialogRunner: DialogRunner? = null

    private var runner: DialogRunner? = null

    private var mSmallestScreenWidthDp = 0

    var mSpeechDialog: SpeechDialog? = null

    private var mSpeechGuide: TopGuideProvider? = null

    private var mStatusBarHeight = 0

    private var mTalkbackObserver: TalkbackObserver? = null

    private var mTextLineHeight = 0

    private var mTipsBack: View? = null

    private var mTipsContainer: View? = null

    private var mToolBar: COUIToolbar? = null

    var mVoiceAttachment: Attachment? = null

    var mVoiceAttachmentPath: String? = null

    var mVoicePictureAttachment: Attachment? = null

    private var moveInterpolator: COUIMoveEaseInterpolator? = null

    private var notRenderSkin = false

    /**
     * This is 0 until an OCR success time is stored, so 0 means no success recorded yet.
     */
    private var ocrSucceseTime = 0L

    var openFullPageHelper: OpenFullPageHelper? = null

    var paintEditTime = 0L

    private var paintShareTime = 0L

    private var permissionManager: PermissionManager? = null

    private var richToolBarBottomOffset = 0

    var richToolBarHasBottomOffset = false

    private var saveLogListener: ThirdLogNoteManager.SaveStatusChangeListener? = null

    private var saveLrcListener: ThirdLogNoteManager.SaveStatusChangeListener? = null

    private var saveingNoteAndDoodle = false

    private var searchOperationController: SearchOperationController? = null

    private var showImageUri: Uri? = null

    private var systemBarsBottom = 0

    private var textSummaryWatcher: TextWatcher? = null

    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null

    private var tipRunnable: Runnable? = null

    private var twoPane = false

    private var uiCallBack = false

    /**
     * This starts true and is expected to become false after the first change is handled.
     */
    private var isFirstChanged = true

    /**
     * This counter starts at 0; AtomicInteger keeps increments correct when they come from
     * different threads.
     */
    private val insertAtomicInteger = AtomicInteger()
}
