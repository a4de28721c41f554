package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.view.DragAndDropPermissions
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.h5Share.bean.ShareUrlData
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.CurrentPen
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.LinearmotorVibratorProxy
import com.nearme.note.view.EditCompleteTextButton
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.wrapper.top.guide.SpeechGuide
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.WindowAttachCallback
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarPopupMenu
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.Unit
import kotlinx.coroutines.Job

/**
 * 新富文本NoteView编辑Fragment
 */
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
        DialogFactory.DialogOnClickListener, IDownloadListener {

    /**
     * Companion members are shared by every instance of this fragment in the process, so the plain
     * vars below keep their values across fragment recreation until they are reassigned.
     */
    companion object {
        private const val INDEX_6 = 6

        private const val INDEX_4 = 4

        /**
         * IS_CONTENT and IS_THIRD are distinct values from a single group and must stay different
         * from each other.
         */
        const val IS_CONTENT = 1

        const val IS_THIRD = 2

        /**
         * AI_SUPER_TEXT and AI_PAINT_FUNCTION_CHART are both 1, as are AI_ENHANCE and
         * AI_PAINT_FUNCTION_SKETCH at 2. These belong to separate groups and are never to be
         * compared across groups.
         */
        const val AI_SUPER_TEXT = 1

        const val AI_PAINT_FUNCTION_CHART = 1

        const val AI_PAINT_FUNCTION_SKETCH = 2

        const val AI_ENHANCE = 2

        const val AI_MATTING = 3

        const val DEFAULT_SCALE_VALUE = 1.0f

        const val ALPHA_UN_CLICK_ABLE = 0.3f

        /**
         * Kept as a Float so that an alpha channel divided by it gives a 0..1 fraction without
         * integer truncation, for example 128 / 255f ≈ 0.502.
         */
        const val ALPHA_255 = 255.0f

        const val CROP_RATIO_2_5 = 2.5f

        const val CROP_RATIO_1_4 = 1.4f

        /**
         * An image counts as large against these two thresholds, with height measured against 4000
         * and width against 3000, so the limits are not symmetric.
         */
        const val LARGE_IMAGE_HEIGHT_THRESHOLD = 4000f

        const val LARGE_IMAGE_WIDTH_THRESHOLD = 3000f

        //间隔时间
        const val DELAY_TIME_MILLS_15 = 15L

        const val DELAY_TIME_MILLS_20 = 20L

        const val DELAY_TIME_MILLS_50 = 50L

        /**
         * This holds the same value as DELAY_TIME_MILLS_1000 but is a separate constant, so
         * changing one does not change the other.
         */
        const val DELAY_SHOW_EXPORT_DIALOG = 1000L

        const val DELAY_TIME_MILLS_100 = 100L

        const val DELAY_TIME_MILLS_150 = 150L

        /**
         * DELAY_200 and DELAY_TIME_MILLS_200 both equal 200 ms and are independent constants.
         */
        const val DELAY_200 = 200L

        const val DELAY_TIME_MILLS_500 = 500L

        const val DELAY_TIME_MILLS_1000 = 1000L

        const val DELAY_TIME_MILLS_200 = 200L

        const val DELAY_TIME_MILLS_250 = 250L

        const val DELAY_TIME_MILLS_300 = 300L

        const val DELAY_TIME_MILLS_380 = 380L

        const val DELAY_TIME_MILLS_800 = 800L

        const val DELAY_TIME_MILLS_2000 = 2000L

        /**
         * At 10000 ms, this is ten times DELAY_TIME_MILLS_1000.
         */
        const val DELAY_TIME_SAVE_NOTE = 10000L

        /**
         * 菜单 Listener 检查各个选项是否可以点击的各个阶段 延时时间
         */
        const val MENU_LISTENER_CHECK_DELAY_FIRST = 300L

        const val MENU_LISTENER_CHECK_DELAY_SECOND = 600L

        const val MENU_LISTENER_CHECK_DELAY_THIRD = 900L


        //最小点击间隔
        const val MIN_CLICK_INTERVAL = 800L

        const val TAG = "WVNoteViewEditFragment"

        const val EXTRA_NOTE_EDTAIL_TYPE = "NoteDetailType"

        /**
         * Request codes in this companion (1, 2, 3, 5, 6, 7, 8, 9, 10, 1001, 1002, 1006, 1010,
         * 1022, 1030) are currently all distinct. A new one must not reuse any of them, or results
         * would be routed to the wrong handler.
         */
        const val REQUEST_CODE_PHOTOGRAPH = 2

        const val REQUEST_CODE_ORC_TEXT = 3

        /**
         * RESULT_* values are compared against result codes, not request codes. That is why
         * RESULT_OCR_DOCUMENT can equal REQUEST_CODE_PHOTOGRAPH (both 2) without clashing.
         */
        const val RESULT_OCR_SCREEN = 11

        const val RESULT_GLOBAL_MENU = 12

        /** first_content_padding_top */
        const val FIRST_CONTENT_PADDING_TOP = "first_content_padding_top"


        /**
         * This shares the value 2 with REQUEST_CODE_PHOTOGRAPH and CODE_IMAGE_SAHRE_SUCCESS. Keep
         * comparisons within the matching code space.
         */
        const val RESULT_OCR_DOCUMENT = 2


        /**
         * The three share outcomes are 1, 2 and 3 and must remain unique among themselves.
         */
        const val CODE_IMAGE_SAHRE_FAIL = 1
        const val CODE_IMAGE_SAHRE_SUCCESS = 2
        const val CODE_IMAGE_SAHRE_FALL_BACK = 3

        const val KEY_FROM_SPLIT = "key_from_split"

        const val KEY_ADD_PICTURE = "key_add_picture"

        // 需要保存
        private const val NEED_SAVE = "need_save"

        // 分屏宽度
        const val SPLIT_BASE_WIDTH = 2
        // 分屏高度

        const val SPLIT_SCREEN_HEIGHT = 8

        //参数设置
        const val ARGUMENTS_EXTRA_NOTE_GUID = "guid"
        const val ARGUMENTS_EXTRA_NOTE = "note"
        const val ARGUMENTS_EXTRA_TWOPANE = "twopane"
        const val ARGUMENTS_EXTRA_HAS_OFFSET = "hasOffset"
        const val ARGUMENTS_IS_PENCIL_TOUCH = "isPencilTouch"
        const val SHOW_BITCH_DIALOG_LIMIT = 10

        const val REQUEST_CODE_ALBUM = 1
        const val REQUEST_CODE_SHARE_PICTURE = 6

        const val REQUEST_CODE_VOICE_PHOTOGRAPH = 7
        const val REQUEST_CODE_CLOSE_QUICK = 8
        const val REQUEST_CODE_INSERT_SCREEN = 9
        // Baidu输入法 分享图片
        const val REQUEST_CODE_BAIDU_INPUT_IMAGE_SHARE = 10
        //高清文档扫描
        const val REQUEST_CODE_OCR_SCANNER = 1006
        //实体卡片点击进入
        const val REQUEST_CODE_ENTITY_JUMP = 1030
        const val REQUEST_CODE_PLAYBACK_RECORDER = 1010

        // 请求一次高清文档扫描返回
        const val REQUEST_HQ_DOC = 1002
        // 再次请求高清文档扫描返回
        const val REDO_REQUEST_HQ_DOC = 1022

        /**
         * This is shared across all instances, so a flag set by one fragment is visible to the
         * next until it is reset.
         */
        internal var isFromQuickInput = false

        /**
         * Paired with JS_EXCEPTION_RESERVED_LINES, this bounds how much of a script exception text
         * is kept: 500 characters and 2 lines.
         */
        const val JS_EXCEPTION_CHAR_LIMIT = 500

        const val JS_EXCEPTION_RESERVED_LINES = 2


        const val AUDIO_MODE_IN_CALL = 2

        const val LINE_HEIGHT = "line_height"
        const val TITLE_HEIGHT = "title_height"
        const val OFFSET_Y = "offsetY"
        /**
         * 36 is the length of a canonical UUID string, made of 32 hex digits and 4 hyphens.
         */
        const val UUID_LENGTH = 36

        const val MULTIWINDOW = 2
        const val PADDING_DIFF = 1
        const val FLIP_FONT = "flip_font"
        /**
         * This is evaluated once when the companion is first initialised, so the pixel value is
         * fixed for the process even if the display density changes later.
         */
        val CONTENT_WIDTH_520_PX: Int = AIAskUtils.dipToPxInt(520)
        /**
         * This starts as true for the whole process and is not tied to one fragment instance.
         */
        private var isFirstOpen = true

        const val KEY_MAX_COUNT_LIMIT = "max-count-limit"

        const val REQUEST_CODE_PAINT: Int = 5

        /** 涂鸦图片裁剪的请求码 */
        const val REQUEST_CODE_CROP_PAINT: Int = 1001

        const val EDITING_PAINT_ATTACH_ID = "editing_paint_attach_id"

        const val EXPORT_TAG = "EXPORT"


        //创建和打开笔记
        const val EXTRA_OPEN_NOTE = "open_note"
        const val EXTRA_NOTE_CREATE_AGAIN = "note_create_again"
        const val EXTRA_CREATE_NEW_NOTE = "create_new_note"

        const val EXTRA_OPERATION_TYPE = "operation_type"

        const val MIN_CLICK_DELAY_TIME = 1000
        private const val WEBP_COMPRESS_QUALITY = 10

        /**
         * This is compared as a plain integer version number, so larger values mean newer.
         */
        private const val NEW_TBL_VERSION = 700022

        private const val WAIT_SHARE_PAGE_APPEARED = 300L

        private const val MODE_BLOCK_AI_IMAGE = "ai_image"
        private const val MODE_BLOCK_AI_IMAGE_PAINT = "ai_image_paint"
        private const val MODE_BLOCK_AI_RECOGNIZE_WORD = "ai_recognize_word"

        private const val MARK_UNDERLINE = "underline"
        private const val MARK_ITALIC = "italic"
        private const val MARK_BOLD = "bold"
        private const val MARK_STRIKE = "strike"
        private const val MARK_TEXT_STYLE = "textStyle"

        private const val MARK_WAVE_LINE = "wavy"
        private const val MARK_WAVYLINE = "wavyline"
        private const val MARK_UNDER_LINE_TYPE = "style"

        private const val MARK_TEXT_STYLE_TEXT_COLOR = "color"
        private const val MARK_TEXT_STYLE_BACKGROUND_COLOR = "backgroundColor"
        private const val MARK_TEXT_STYLE_FONT_SIZE = "fontSize"

        private const val NODE_TEXT_ALIGN = "textAlign"
        private const val NODE_TASK_LIST = "taskList"
        private const val NODE_BULLET_LIST = "bulletList"
        private const val NODE_ORDERED_LIST = "orderedList"
        private const val NODE_BULLET_LIST_HX = "bulletListHX"
        private const val NODE_TEXT_BLOCK_STYLE = "textBlockStyle"
        private const val NODE_TITLE_STYLE = "titleStyle"
        private const val NODE_TEXT_INDENT = "textIndent"
        private const val NODE_HORIZONTAL_RULE = "horizontalRule"

        internal var isCoverPaint = false

        private const val SAVE_PAGE_RESULT_DELAY_TIME = 100L

        private const val DELAY_500 = 500L

        private var supportScanner = false
        private var supportDocScan = false
        private var isLastInMultiWindow = false

        private var isPencilTouch = false

        private var bubbleTipIsolation = false

        private var isLastInTableOrCell = false

        private var currentFragmentHash: Int = 0

        /**
         * Although the name is uppercase, this is a mutable var shared across instances, not a
         * constant.
         */
        private var DEFAULT_ROLLBACK_UNDO_TIME = 2

        /**
         * The instance property lastClickTime declared in the class body has the same name.
         * Unqualified uses inside instance members resolve to that instance property, and this one
         * has to be reached through the companion.
         */
        private var lastClickTime = 0L

        private var lastAddPaintTime = 0L

        /**
         * Paint state kept here survives fragment recreation within the process, because the
         * companion outlives each instance.
         */
        private var mCurrentPaint: Paint? = null

        private var mOriginalPaintAttachId: String? = null
        private var mOriginalPaintRect: Rect? = null

        private var mJustCloseOcr = false

        /** 待裁剪的图片 attachId */
        internal var mPendingCropImageAttachId: String? = null
        /** 待裁剪的涂鸦 paintId */
        internal var mPendingCropPaintId: String? = null
        /** 待裁剪的裁剪框位置 */
        internal var mPendingCropRect: Rect? = null
        /** 待裁剪涂鸦的上边比例 */
        internal var mPendingCropTopRatio: Float? = null
        /** 待裁剪涂鸦的下边比例 */
        internal var mPendingCropBottomRatio: Float? = null
        /** 待裁剪信息的设置时间（ms） */
        internal var mPendingCropSetAtMs: Long = 0L

        const val DURATION_HIDE_TIME_BAR = 300
        const val SLIDE_DURATION: Long = 300L

        private const val DEBOUNCE_TIME = 800L
        private const val DURATION_ANIMATION = 250L
        const val DEFAULT_RGB_COLOR = 240

        /**
         * This starts as true and is shared by every instance.
         */
        private var mTodoChecked: Boolean = true
        private var isDealCoverPaint: Boolean = false

        /**
         * 3.0f is only the starting value used before an actual density is assigned.
         */
        private var mScaleDensity: Float = 3.0f

        /**
         * These two scroll-state values, 0 and 1, must stay distinct.
         */
        private const val SCROLL_STATE_IDLE: Int = 0
        private const val SCROLL_STATE_DRAGGING: Int = 1

        /**
         * The indices 0 through 3 are positions in the photo menu, so reordering that menu
         * requires updating them.
         */
        private const val MENU_TAKE_PHOTO_INDEX = 0
        private const val MENU_ALBUM_INDEX = 1
        private const val MENU_SCAN_TEXT_INDEX = 2
        private const val MENU_SCAN_DOCUMENT_INDEX = 3

        private var nextUpdateTime: Long = 0

        /**
         * The initial pen has all numeric values at 0f with type "BALLPEN", as a placeholder until
         * a real pen is chosen.
         */
        private var currentPen: CurrentPen = CurrentPen(0f, 0f, 0f, "BALLPEN")

        private var checkPaintType = ""

        private const val WAIT_FOR_SOFT_METHOD_HIDE: Long = 20

        /**
         * Movement below 5 is not treated as a scroll. Once scrolling is detected, there is a 100
         * ms wait.
         */
        const val SCROLL_THRESHOLD: Int = 5
        const val SCROLL_WAIT_TIME: Long = 100

        const val SKIN_RATIO_TRANSLATION = 0.8f

    }

    private var cssProperty: CSSPropertyManager? = null

    internal var hasCalledRefresh: Boolean = false

    private var diableExecuteEnterEditModeJob: Job? = null

    private var forwardEventHelper: ForwardEventHelper? = null

    private var jobForInBlockHorizontalSliding: Job? = null

    private var isClickEditor: Boolean = false

    private var isHandlingSpeechForWindowSwitch = false

    /** 插入图片时的 callbackId，null 表示当前没有插入图片的操作 */
    private var insertCallbackId: Int? = null

    private var insertedPictureCount: Int = 0

    private var needInsertEnd: Boolean = false

    // 是否通过点击空白区域插入
    internal var insertByClickSpace = false

    internal var markNeedUpdateContent = false

    private var isOnDragging = false

    internal var h5ShareUrlData: ShareUrlData? = null

    private var lifeCycler: CoverDoodleLifeCycler? = null
    private var lifecycleOwner: LifecycleOwner? = null

    @Volatile
    private var isEnteredWithSeamlessAnimation: Boolean = false

    internal var isEditToPaint: Boolean = false
    internal var imeVisible = false

    internal var minScaleData: Float = 0f

    internal var maxScaleData: Float = 0f

    private var linkClickTime = 0L

    private var keyboardChanged = false

    private var mPendingCropAfterSave: String? = null

    private var disallowInterceptTouchEvent: Boolean = false

    private var disallowInterceptTouchEventByPaint: Boolean = false

    private var mAdapter: WVAdapter? = null

    internal var lastToolBarPaddingEnd = 0

    internal var firstContentPaddingTop: Float = 0f

    private var lastEditingAttachId: String? = null

    private var mLastLongClickAttachId: String? = null

    private var mLastLongClickType: String? = null

    private var mNewRecordDataAttachment: Attachment? = null


    private var mRecoverDialog: Dialog? = null

    private var isExitAndSavingPaint: Boolean = false

    private var isModifyNoteStatistic = false

    /**
     * This is volatile because it may be read off the thread that sets it. A check followed by a
     * set is still two separate steps.
     */
    @Volatile
    internal var isProcessingPaintEditing: Boolean = false

    /**
     * This flag has the same visibility guarantee as isProcessingPaintEditing and is not atomic
     * for compare-and-set.
     */
    @Volatile
    private var isSeamlessAnimationInProgress: Boolean = false

    private var lastAigcFromToolbar: Boolean = false


    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private var isFromPencilTouch: Boolean = true

    private var aigcTextReWriteListener: EditActionListener? = null

    internal var isSpeechClick: Boolean = false

    internal var editingPaintInfo: PaintInfo? = null
    internal var editingPaintHasLoad: Boolean = false

    private var interceptBackPressWhenAigcReplaceAnimation: Boolean = false

    private var isAigcHideSoftInput: Boolean = false

    private var dropPermissions: DragAndDropPermissions? = null


    /**
     * This is tri-state: null means focus has not been recorded yet, which is different from
     * false.
     */
    private var isTitleFocus: Boolean? = null

    /**
     * This is tri-state like isTitleFocus, so null and false must not be merged.
     */
    private var isContentFocus: Boolean? = null

    private var longPressType: String? = null

    private var baiduInputShareLocalReceiver: LocalReceiver? = null


    /**
     * This instance field shadows the companion lastClickTime inside instance members, so each
     * fragment keeps its own value here.
     */
    private var lastClickTime = 0L


    /**
     * null means no paint-edit request has been timestamped yet.
     */
    internal var lastPaintEditingRequestTime: Long? = null


    private var localReceiver: LocalReceiver? = null

    private var fromVoiceInput: Boolean = false
    private var clickPaintInfo: PaintInfo? = null
    private var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null
    private var aigcShareAnchor: View? = null
    private var confirmStopAigcByUser = false
    private var aikitAbandonDialog: Dialog? = null
    /**
     * This is held for a later call, so it can capture state from the moment it was set. Clear it
     * once it has run.
     */
    private var aiAbandonAction: (() -> Unit)? = null

    private var interCepterAigcClick = false

    internal var mOriginalPaintInfoForCrop: PaintInfo? = null

    // 是否从快捷卡片进入
    private var isFromQuickCard: Boolean = false

    private var isFromQuickNote = false

    private var isFromSearchNoteList = false

    private var keyboard = 0
    private var lastClickOutSideTime: Long = 0
    private var lastPaintMenuClickTime: Long = 0
    private var mPaintRectF: RectF? = null

    private var mUnFoldState: Boolean = false
    private var mIsTextDark: Boolean = false

    private var isNeedParseNote = false

    private var isHigherFeatureListVersion = false

    /**
     * This holds the bottom navigation inset in pixels and stays 0 until insets are received.
     */
    private var mNavigationBarInsetsBottom: Int = 0
    private var mStartTime = 0L

    private var isSpecialState = false

    private var isClickAudioToDetail: Boolean = false

    private var lastScreenshotSaveTime: Long = 0
    private var firstCreate: Boolean = false
    private var lastNewPaintEditingTime: Long = 0

    internal var isPendingDestroyWebView = false

    /**
     * This stays at 0L until the first configuration change is recorded.
     */
    private var lastConfigurationChangeTime: Long = 0L

    /** 上次 OCR 扫描成功的时间（ms） */
    private var ocrSucceseTime: Long = 0
    // 键盘高度
    private var mImeHeight: Int = 0
    /**
     * Screen size and smallest width are 0 until measured, so they must not be used as divisors
     * before that.
     */
    private var mScreenW: Int = 0
    private var mScreenH: Int = 0
    private var mSmallestScreenWidthDp: Int = 0

    private var isInBlockHorizontalSliding: Boolean = false
    private var mRectScrollY: Float = 0f
    private var lastScrollDy: Int = 0

    internal var aikitSelectionInfo: SelectionInfo? = null
    private var ancher: View? = null
    internal var contentLineHeight: Float = 0f
    private var coordinate: CoordinatorLayout? = null
    private var createNewQuick: Boolean = false
    /**
     * This guards against posting the web view destroy callback more than once.
     */
    private var destroyWebViewCallbackPosted: Boolean = false
    private var extraPanelDismissPopupCallback: (() -> Unit)? = null
    private var guideCycleStylusClick: View? = null
    private var guideCycleStylusStub: ViewStub? = null
    private var hasContent: Boolean = false
    private var hasOffset: Boolean = false
    private var insertPicSingleExecutors: ExecutorService? = null
    private var isCheckingPermissions: Boolean = false
    private var isDeviceFold: Boolean = false
    internal var isDevicePad: Boolean = false
    private var isShowCoverLoading: Boolean = false
    private var isShowSpeechDialog: Boolean = false
    private var jumpToTwoPane: Boolean = false
    private var mASRAttachment: Attachment? = null
    private var mAddQuickNote: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null
    private var mAiMenuImgPad: ImageView? = null
    internal var mAiPaintTempFilePath: String? = null
    internal var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null
    private var mBackCloth: View? = null
    private var mBackGround: LinearLayout? = null
    private var mBoldMenuLayout: FrameLayout? = null
    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var mBubbleTipAttachmentId: String? = null
    internal var mChangeManualSkinRunnable: Runnable? = null
    private var mContent: ContentFrameLayout? = null
    private var mContentSearchMenu: MenuItem? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mCoverPaintAttachmentNew: Attachment? = null
    private var mCoverPaintView: CoverPaintView? = null
    private var mCoverPictureAttachmentNew: Attachment? = null
    private var mDeleteCompletelyBtn: MenuItem? = null
    private var mDeleteNoteBtn: MenuItem? = null
    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private var mDividerLineView: View? = null
    private var mDocxFile: File? = null
    private var mEditCompleteBtn: EditCompleteTextButton? = null
    private var mEditFrame: FrameLayout? = null
    private var mEnableAdaptiveVibrator: Boolean = false
    private var mEncryptBtn: MenuItem? = null
    private var mErrorCOUIToolTips: COUIDefaultTopTips? = null
    private var mExtraMenuImgPad: ImageView? = null
    private var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null
    private var mIsAbnormalEnd: Boolean = false
    private var mIsShowVioceToast: Boolean = false
    private var mItalicMenuLayout: FrameLayout? = null
    private var mLargeToolbarLayoutRoot: View? = null
    private var mLargeTopNormalToolbarLayout: LinearLayout? = null
    private var mLargeTopTableToolbarLayout: LinearLayout? = null
    private var mLastLongClickRect: String? = null
    internal var mLinearMotorVibrator: LinearmotorVibratorProxy? = null
    private var mMaskOcr: View? = null
    private var mMaskScreen: NoteDetailMaskHelper? = null
    private var mMoveFolder: MenuItem? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    private var mOverFlowButton: View? = null
    private var mPaintBucketMenuLayout: FrameLayout? = null
    private var mPaintMenuImgPad: ImageView? = null
    private var mPaintView: CoverPaintView? = null
    private var mPhotoPopWindow: COUIPopupListWindow? = null
    private var mQuickInputMenuImgPad: ImageView? = null
    private var mRecordLanguageBtn: MenuItem? = null
    private var mRecoverBtn: MenuItem? = null
    private var mRedoBtn: ImageView? = null
    private var mRedoMenu: MenuItem? = null
    private var mRemindBtn: MenuItem? = null
    internal var mRemindDialogWrapper: RemindDialogWrapper? = null
    private var mRemindSettingDialog: AlertDialog? = null
    private var mRichEditor: WVRichEditor? = null
    private var mRichLinearLayout: View? = null
    private var mRichMenuImgPad: ImageView? = null
    private var mRichRecyclerView: WebView? = null
    private var mSavedState: Boolean = false
    private var mScrollEndCallback: (() -> Unit)? = null
    private var mSettingMenu: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var mShareDialogRunner: DelayDialogRunner? = null
    internal var mSkinBoardDialog: SkinBoardDialog? = null
    private var mSkinBtn: MenuItem? = null
    private var mSkinContentBgColor: Int = 0
    private var mSkinContentColor: Int = 0
    private var mSkinLayout: View? = null
    private var mSkinTimeColor: Int = 0
    private var mSpeechGuide: SpeechGuide? = null
    private var mStatusBarHeight: Int = 0
    private var mStrikethroughMenuLayout: FrameLayout? = null
    private var mTalkbackObserver: WVTalkbackObserver? = null
    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null
    private var mTextLineHeight: Int = 0
    private var mTipsBack: View? = null
    private var mTipsContainer: View? = null
    private var mTodoMenuImgPad: ImageView? = null
    private var mToolBar: COUIToolbar? = null
    private var mToolBarFrameLayout: FrameLayout? = null
    private var mToolBarLayout: RelativeLayout? = null
    private var mToolBarLayoutContainer: View? = null
    private var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null
    internal var mToolbarExtraPopupOnPad: ToolbarPopupMenu? = null
    private var mToolkitView: ToolkitView? = null
    private var mTopCloth: View? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mTxtLoadingDialog: WindowAttachCallback? = null
    private var mUnderlineMenuLayout: FrameLayout? = null
    private var mUndoBtn: ImageView? = null
    private var mUndoMenu: MenuItem? = null
    private var mVoiceAttachment: Attachment? = null
    internal var mVoiceAttachmentPath: String? = null
    private var mVoiceMenuImgPad: ImageView? = null
    private var mVoicePictureAttachment: Attachment? = null
    private var menuBuildNewNoteIcon: ImageView? = null
    internal var menuHelper: ToolbarMenuItemHelper? = null
    private var needShowContentTip: Boolean = false
    private var newCoverPaintPresenter: NewPaintPresenter? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    private var onPausing: Boolean = false

}
