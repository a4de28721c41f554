package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Display
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.g
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.base.util.fragment.FragmentExt
import app.shared.helper.time.DateTimeHelper
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.theme.COUIThemeUtils
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.tooltips.COUIToolTips
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.itgsa.opensdk.wm.SplitScreenParams
import com.ixlalor.note.R
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.list.ChooseFolderPanelFragment
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.result.GetMultipleMedia
import com.nearme.note.activity.result.MediaPickRequest
import com.nearme.note.activity.result.pickMediaRequest
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.entity.findVoiceItemIndex
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.common.hasShowWithSp
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.db.NoteExternalCallPresenter
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.encrypt.EncryptedHelper
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.external.IPESettingManager
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.SuperLinkManager
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.guide.GuideTipUtils
import com.nearme.note.logic.AccountManager
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.DeDuplicateInsetsCallback
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.paint.CurrentPen
import com.nearme.note.paint.PaintActivity
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.SpotlightView
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.bean.Skin
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.ThirdLogParser
import com.nearme.note.thirdlog.animation.NoteCustomItemAnimator
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.nearme.note.undo.RichAttachmentCommand
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.AlertDialogHelper
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.CaptureScreenHelper
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DeleteSoundUtils
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.InsertBatchImageUtils
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.SafeServiceUtils
import com.nearme.note.util.ScreenShotUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.SortRule
import com.nearme.note.util.SplitScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.util.SummaryAnimationHelper
import com.nearme.note.util.SuperLinkPopWindowFactory
import com.nearme.note.util.TextColorUtils
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.util.notNullAndExists
import com.nearme.note.util.startRotatingAnimation
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.nearme.note.view.NoteCouiToolBar
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.oplus.anim.DefaultNoteType
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.nearx.track.internal.autoevent.c
import com.oplus.note.NoteFileProvider
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.compat.os.UserRequireResponsibilityChecker
import com.oplus.note.data.Entities
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.logger.AppLogger
import com.oplus.note.logger.Logger
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.FoldScreenUtils
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.speech.SpeechDialogProvider
import com.oplus.note.speech.SpeechListener
import com.oplus.note.speech.SpeechManager
import com.oplus.note.speech.VoiceInputHelper
import com.oplus.note.speech.utils.SpeechAssets
import com.oplus.note.speech.utils.loadSpeechRecord
import com.oplus.note.speech.wrapper.guide.helper.VoiceInputGuideHelper
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.note.speech.wrapper.top.guide.GuidePermissionListener
import com.oplus.note.speech.wrapper.top.guide.TopGuideProvider
import com.oplus.note.utils.TextShareUtils
import com.oplus.note.utils.ToastUtil
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.utils.showToast
import com.oplus.note.utils.toastShowInfo
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.note.view.dialog.DialogRunner
import com.oplus.note.view.dialog.DialogRunnerFactory
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.floatingmenu.FloatingMenuManager
import com.oplus.richtext.core.utils.NoteState
import com.oplus.richtext.core.utils.RichEditorState
import com.oplus.richtext.core.utils.RichTextColors
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.RichEditorManager
import com.oplus.richtext.editor.factory.RichEditorFactory
import com.oplus.richtext.editor.styles.StyleManager
import com.oplus.richtext.editor.undo.UndoManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.OnOpenScanDocumentListener
import com.oplus.richtext.editor.view.OnSuperLinkClickListener
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.richtext.editor.view.skin.SkinHeightCache
import com.oplus.richtext.editor.view.skin.SkinMetrics
import com.oplus.richtext.editor.view.toolbar.itemview.AnimImageView
import com.oplus.richtext.editor.view.toolbar.itemview.OcrItemView
import com.oplus.richtext.editor.view.toolbar.itemview.PaintItem
import com.oplus.richtext.editor.view.toolbar.itemview.PhotoItem
import com.oplus.richtext.editor.view.toolbar.itemview.RedDotItemView
import com.oplus.richtext.editor.view.toolbar.itemview.RichTextItem
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import com.oplus.richtext.editor.view.toolbar.itemview.ToDoItem
import com.oplus.richtext.editor.view.toolbar.itemview.VoiceInput
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import helper.common.util.time.TimeFormatter
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.UUID
import java.util.UUID.randomUUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.l0
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import note.common.ui.ext.FragmentExtensions
import shared.util.fragment.state.FragmentStateChecker
import unnamed.FragmentHelper
import unnamed.FragmentUtils
import unnamed.ModeChecker
import unnamed.StylusChecker

/**
 * 便签查看Fragment，包括查看和编辑
 */
open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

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
         * Also shared across instances. Each onViewCreated overwrites it with the current scaled
         * density, so the last created fragment wins.
         */
        private var mScaleDensity: Float = 3.0f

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

        public var onPausing: Boolean = false

        /**
         * This is nullable with a default of 1, so readers must handle null separately from any
         * status value.
         */
        var mSummaryStatuts: Int? = 1

        /**
         * Shared across instances in the companion object. onStop stores the pen in use while the
         * overlay paint toolkit popup is showing.
         */
        private var mCurrentPaint: Paint? = null

        public var bubbleTipIsolation: Boolean = false

        // Whether the current input is from a pen.
        public var isPencilTouch = false

        public var mJustCloseOcr: Boolean = false

        var supportDocScan = false

        var supportScanner = false

        // 是否是首次打开
        var isFirstOpen = true

        private const val mTag: String = "NoteViewEditFragment"

        const val KEY_PAINT_ATTACHMENT = "key_paint_attachment"

        const val KEY_PICTURE_ATTACHMENT = "key_picture_attachment"

        const val KEY_PICTURE_ATTACHMENT_NEW = "key_picture_attachment_new"

        const val KEY_PAINT_ATTACHMENT_NEW = "key_paint_attachment_new"

        private const val REQUEST_CODE_SCAN_DOC_ACTIVITY: Int = 1002

        private const val DEFAULT_MAX_PICK = 50

        private const val GALLERY_IDENTITY = "com.ixlalor.gallery"

        private const val MIMETYPE_TEXT_URILIST = "text/uri-list"

        const val MENU_ITEM_POSITION: Int = 1

        /**
         * Keys written here are the ones the fragment reads back from its arguments. A null note,
         * folder or search text is stored as null.
         */
        public fun newInstance(
            twoPane: Boolean = false,
            richNoteWithAttachments: RichNoteWithAttachments? = null,
            folderId: String? = null,
            folderName: String? = null,
            searchText: String? = null,
            hasOffset: Boolean = false,
            noteDetailType: Int = 3,
            playingUUID: String = ""
        ): NoteViewEditFragment {
            val args = Bundle()
            args.putParcelable("note", richNoteWithAttachments)
            args.putString("note_folder_guid", folderId)
            args.putString("note_folder", folderName)
            args.putBoolean("twopane", twoPane)
            args.putString("search_text", searchText)
            args.putBoolean("hasOffset", hasOffset)
            args.putInt("NoteDetailType", noteDetailType)
            args.putString("playing_uuid", playingUUID)
            // Arguments must be attached before the fragment is added.
            return NoteViewEditFragment().also {
                it.arguments = args
            }
        }
    }

    val mBubbleTipManager by lazy {
        BubbleTipManager.getManager(activity)
    }

    internal val mCallContentTipsManager by lazy {
        CallContentTipsManager.getManager(activity)
    }

    val insertBatchImageUtils: InsertBatchImageUtils by lazy { InsertBatchImageUtils(this) }

    val mUiHelper: NoteViewEditFragmentUiHelper by lazy { NoteViewEditFragmentUiHelper(this) }

    internal val audioPlayViewModel: NoteViewEditAudioPlayViewModel by viewModels()

    val audioPlayerHelper: NoteViewEditAudioPlayHelper by lazy {
        NoteViewEditAudioPlayHelper(this)
    }

    val summaryStateUiHelper: SummaryStateUiHelper by lazy { SummaryStateUiHelper(this) }

    internal val cardStateUiHelper: CombinedCardStateUiHelper by lazy {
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

    internal val sharedViewModel: ActivitySharedViewModel by viewModels({ requireActivity() })

    /**
     * Created without synchronization; it must only be reached from the main thread.
     */
    val docExportModelWrapper: ExportModelWrapper by lazy (mode = LazyThreadSafetyMode.NONE){
        ExportModelWrapper(this)
    }

    val noteBookViewModel: NoteBookViewModel by activityViewModels()

    internal val mDialogFactory: Lazy<DialogFactory> = lazy {
        DialogFactory(this)
    }

    private var mMenuColor = 0

    private var mRotation = 0

    private val mTalkBackUri: Uri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)

    var mSearchText: String? = null

    var mIsShowVioceToast: Boolean = false

    val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var mNoteDetailType = -1

    private var preUiMode: Int = 0

    var isImgInsertSaved = false

    var insertPicPosition: Int = 0

    /**
     * Open so subclasses can supply their own value; it starts at zero.
     */
    open var flagSoftInputBefore = 0

    var isPadOrExport = false

    var shareBtnTintIsBlack: Boolean? = null

    val mSplitScreenHelper: SplitScreenHelper by lazy { SplitScreenHelper(
        WeakSplitScreenListener(this)
    ) }

    val mCaptureScreenHelper: CaptureScreenHelper by lazy { CaptureScreenHelper() }

    private val speechResultCallback by lazy { SpeechResultCallback(this) }

    val encryptedActivityResultProcessor: EncryptedActivityResultProcessor<NoteViewEditFragment> =
        EncryptedActivityResultProcessor(this)

    private var encryptType: Int = 0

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

    private val mPaintListener: () -> Unit = {
        NoteLoggers.logger.log(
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
            if (helper.ui.fragment.state.FragmentStateChecker.isStateValid(this@NoteViewEditFragment)) {
                mViewModel.mCurrentUiMode.enterViewMode()
                val activity = activity
                // Saving is skipped when the activity is gone or finishing.
                if (activity != null && !activity.isFinishing) {
                    saveNoteAndDoodle(goBack = false, needRefreshList = true)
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

    // Keeps the growing summary in view while it streams in, unless the user scrolled by hand.
    private val streamingAutoScrollListener = View.OnLayoutChangeListener {
            v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        mRichRecyclerView?.post {

            val oldHeight = oldBottom - oldTop
            val newHeight = bottom - top
            val heightDiff = newHeight - oldHeight
            // Scroll only when the view grew and had a real height before. On the first layout the
            // old height is 0, and treating the whole height as growth would cause a large jump.
            val canScroll = heightDiff > 0 && oldHeight > 0
            NoteLoggers.logger.log(
                3,
                "NoteViewEditFragment",
                " old $oldHeight new $newHeight bottom $bottom top $top canScroll $canScroll")

            val toolbarLocation = IntArray(2)
            mRichEditor?.mToolbar?.toolbarView()?.getLocationOnScreen(toolbarLocation)
            // This is the toolbar's top edge on screen. If the toolbar view is missing, the array
            // stays {0, 0}, and any summary bottom above 0 counts as below the toolbar.
            val toolbarBottomY = toolbarLocation[1]

            val summaryFakePositionLocation = IntArray(2)
            mAdapter?.summaryFakeTextView?.getLocationOnScreen(summaryFakePositionLocation)
            // This is null when the adapter or the fake summary view is absent. In that case
            // isBottomThanToolbar is false, so no scroll happens.
            val summaryFakeTextViewBottomY = (mAdapter?.summaryFakeTextView?.let { summaryFakePositionLocation[1] + it.height })

            val isBottomThanToolbar = summaryFakeTextViewBottomY != null && summaryFakeTextViewBottomY > toolbarBottomY

            NoteLoggers.logger.log(
                3,
                "NoteViewEditFragment",
                " mRichRecyclerView?.isUserScrollWhenStreaming"
                    + "${mRichRecyclerView?.isUserScrollWhenStreaming}"
                    + " isBottomThanToolbar $isBottomThanToolbar summaryFakeTextViewBottomY ${summaryFakeTextViewBottomY} toolbarBottomY $toolbarBottomY")
            // Reaching a spot where the summary bottom is at or above the toolbar top clears the
            // manual-scroll flag, so auto-scroll picks up again once the text has caught up with
            // the user.
            if (!isBottomThanToolbar) {
                mRichRecyclerView?.isUserScrollWhenStreaming = false
            }
            if (isBottomThanToolbar &&
                canScroll && mRichRecyclerView?.isUserScrollWhenStreaming == false) {
                // The scroll distance equals the height gained. For example, growing from 800 to
                // 860 px scrolls by 60 px over 200 ms, which keeps the newest line in the same
                // place.
                mRichEditor?.mRichRecyclerView?.smoothScrollBy(0, heightDiff,
                    moveInterpolator, 200)
            }
        }
    }

    private val mDoOpenScanDocumentListener = object : OnOpenScanDocumentListener {
        override fun openScanDocument() {
            doOpenScanDocument()
        }
    }

    private val mTitleLayoutChangeListener: View.OnLayoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> }

    internal val mOnDeleteActionListener = OnDeleteActionListener(this)

    internal val mOnDeleteVoiceAttachmentListener: RichAdapter.OnDeleteVoiceAttachmentListener = object :
        RichAdapter.OnDeleteVoiceAttachmentListener {
        override fun onItemDeleteSpeechAudioAttachment() {
            audioPlayerHelper.releasePlay()
            mCoverDoodlePresenter?.updateListHeightRecycler()
            NoteLoggers.logger.log(3, TAG, "onItemDeleteSpeechAudioAttachment")
            context?.let { c.f(it) }
            mViewModel.setVoiceAttachment(false)
            // The index is -1 when there is no rich data or no speech audio item, and then nothing
            // is deleted.
            val index = mViewModel.mRichData?.let { it.findSpeechAudioItemIndex() } ?: -1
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
                NoteLoggers.logger.log(6, TAG, "image item multi click error !")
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
                        ToastUtils2.showFragmentToast(this@NoteViewEditFragment, R.string.tips_img_split_screen_not_allow)
                    }
                    // Returns before the tracking call, so the event is only recorded for the
                    // preview and missing-file paths.
                    return
                } else {
                    val previewPath = richData.attachment?.let { it.absolutePath(requireContext()) }
                    previewPath?.let { showOriginalImage(it) } ?: ToastUtils2.showFragmentToast(this@NoteViewEditFragment, R.string.file_missed)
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

    private var mCurrentFocusPosition: Int = 0

    private val mOnTextClickListener: RichAdapter.OnTextClickListener = object : RichAdapter.OnTextClickListener {
        override fun onTextClick(isEditing: Boolean, isTitle: Boolean, focusIndex: Int): Boolean {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "onTextClick isTitle:$isTitle")
            mCurrentFocusPosition = focusIndex
            mRichEditor?.mToolbar?.updateTextState(Pair(3, isTitle))
            // While the fragment is inactive and the toolbar is not in state 4, the click is
            // consumed; in two-pane layout the toolbar is moved to state 3 first.
            if (!FragmentHelper.isActive(this@NoteViewEditFragment) && mRichEditor?.mToolbar?.toolbarState != 4) {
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
            val characterCount = mViewModel.mRichData.getContentCount()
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
            NoteLoggers.logger.log(3, "FocusInfo", "focusInfo hideSoftInput,ctx=${context == null},view=${view == null},token=${view?.windowToken == null}")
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
                if (ConfigUtils.isSupportOverlayPaint) {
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

    var mEditFrame: FrameLayout? = null

    var mRichEditor: RichEditor? = null

    private var mRichEditorManager: RichEditorManager? = null

    var mRichRecyclerView: RichRecyclerView? = null

    var mAdapter: RichAdapter? = null

    var mImeHeight: Int = 0

    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    var mOverFlowButton: View? = null

    var mTodoMenu: MenuItem? = null

    var mPaintMenu: MenuItem? = null

    private var mRecordLanguageBtn: MenuItem? = null

    var mMoveFolder: MenuItem? = null

    var mCameraMenu: MenuItem? = null

    var mDeleteNoteBtn: MenuItem? = null

    var mDeleteCompletelyBtn: MenuItem? = null

    var mRecoverBtn: MenuItem? = null

    var mContentSearchMenu: MenuItem? = null

    var mRedoMenu: MenuItem? = null

    var mUndoMenu: MenuItem? = null

    var mRichTextMenu: MenuItem? = null

    var mAddQuickNote: MenuItem? = null

    var mAddWidgetBtn: MenuItem? = null

    var mRemindBtn: MenuItem? = null

    var mVoiceMenu: MenuItem? = null

    var mTopNoteBtn: MenuItem? = null

    var mShareBtn: MenuItem? = null

    var mEncryptBtn: MenuItem? = null

    var mSkinBtn: MenuItem? = null

    // 拍照弹出班itemList
    private var mPhotoPopWindow: COUIPopupListWindow? = null

    private var superLinkPopWindow: COUIPopupListWindow? = null

    var mMaskScreen: NoteDetailMaskHelper? = null

    var mMaskOcr: View? = null

    var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    var mCOUIToolTips: COUIToolTips? = null

    var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    private var albumResultLauncher: ActivityResultLauncher<MediaPickRequest>? = null

    var mBottomCloth: View? = null

    var mBackCloth: View? = null

    var mBackGround: LinearLayout? = null

    var mSkinLayout: View? = null

    var mSkinView: SpotlightView? = null

    var mSkinContentColor: Int = 0

    var mSkinTimeColor = 0

    var mSkinBoardDialog: SkinBoardDialog? = null

    /**
     * Paint area view
     */
    var mPaintView: CoverPaintView? = null

    var translateY = 0
        private set

    var mTopExtraView: ImageView? = null

    var firstCreate: Boolean = false

    private var lifeCycler: CoverDoodleLifeCycler? = null

    private var needInsertEnd = false

    var mChangeManualSkinRunnable: Runnable? = null

    var mBubbleTipAttachmentId: String? = null

    /**
     * Skin related elements
     */
    private var skinRenderer: EditPageSkinRenderer? = null

    /**
     * This is null whenever no reminder settings dialog is held.
     */
    private var mRemindSettingDialog: androidx.appcompat.app.g? = null

    var mRemindDialogWrapper: RemindDialogWrapper? = null

    private val alarmHelper by lazy { CheckPermissionHelperFactory.checkPermissionHelper() }

    private var mRecoverDialog: Dialog? = null

    private var shareDialog: Dialog? = null

    var mStartTime: Long = 0

    var preEditable: Editable? = null

    var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null

    var recycledCallBack: ((String, Fragment) -> Unit)? = null

    var pocketStudioWrapper: PocketStudioWrapper? = null

    private var preEditableForSave: Editable? = null

    var printText: Editable? = null

    private var createNewQuick = false

    var dropPermissions: DragAndDropPermissions? = null

    var entities: Entities? = null

    /**
     * 是否由语音输入进入
     */
    var fromVoiceInput: Boolean = false

    var guideCycleStylusClick : View? = null

    var guideCycleStylusStub: ViewStub? = null

    var hasCalledRefresh = false

    private var hasContent = false

    private var hasInitAdapter: Boolean = false

    var hasOffset = false

    var historyInfo: ThirdLog? = null

    var imeVisible = false

    var insertPicStartY: Float = 0f

    var isClickAudioToDetail: Boolean = false

    var isDevicePad: Boolean = false

    private var isInMultiWindow = false

    var isShowSpeechDialog = false

    var isSpeechClick = false

    private var keyboard = 0

    private var keyboardChanged = false

    var localReceiver: LocalReceiver? = null

    private var mBlankView: View? = null

    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null

    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    var mContent: ContentFrameLayout? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    /**
     * These cover attachments are null until a new cover paint or picture is created.
     */
    private var mCoverPaintAttachmentNew: Attachment? = null

    private var mCoverPictureAttachmentNew: Attachment? = null

    var mDocxFile: File? = null

    var mEditCompleteImage: ImageView? = null

    private var mHasAddListener = false

    var mIsAbnormalEnd: Boolean = false

    var mIsTextDark: Boolean = false

    var mNavigationBarInsetsBottom: Int = 0

    var mNoteType: RichEditNoteType? = null

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    var mRectScrollY: Float = 0f

    var mRedoBtn: ImageView? = null

    var mUndoBtn: ImageView? = null

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException instead of
     * yielding null like the nullable fields around it.
     */
    lateinit var mUndoManager: UndoManager

    var mRichLinearLayout: View? = null

    private var mRichSearchText: RichSearchText? = null

    var mSavedState: Boolean = false

    var mScreenH: Int = 0

    var mScreenW: Int = 0

    var mShareDialogRunner: DialogRunner? = null

    var runner: DialogRunner? = null

    private var mSmallestScreenWidthDp = 0

    var mSpeechDialog: SpeechDialog? = null

    private var mSpeechGuide: TopGuideProvider? = null

    var mStatusBarHeight: Int = 0

    private var mTalkbackObserver: TalkbackObserver? = null

    private var mTextLineHeight = 0

    var mTipsBack: View? = null// 返回按钮

    var mTipsContainer: View? = null// 提示layout

    var mToolBar: COUIToolbar? = null

    var mVoiceAttachment: Attachment? = null

    var mVoiceAttachmentPath: String? = null

    var mVoicePictureAttachment: Attachment? = null

    var moveInterpolator: COUIMoveEaseInterpolator? = null

    private var notRenderSkin = false

    /**
     * This is 0 until an OCR success time is stored, so 0 means no success recorded yet.
     */
    private var ocrSucceseTime = 0L

    var openFullPageHelper: OpenFullPageHelper? = null

    var paintEditTime: Long = 0L

    var paintShareTime: Long = 0

    var permissionManager: PermissionManager? = null

    private var richToolBarBottomOffset: Int = 0

    var richToolBarHasBottomOffset = false

    private var saveLogListener: ThirdLogNoteManager.SaveStatusChangeListener? = null

    private var saveLrcListener: ThirdLogNoteManager.SaveStatusChangeListener? = null

    var saveingNoteAndDoodle: Boolean = false

    var searchOperationController: SearchOperationController? = null

    private var showImageUri: Uri? = null

    private var systemBarsBottom = 0

    var textSummaryWatcher: TextWatcher? = null

    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null

    private var tipRunnable: Runnable? = null

    //is two_pane not the small folder
    var twoPane: Boolean = false

    private var uiCallBack = false

    var isFirstChanged = true

    val insertAtomicInteger: AtomicInteger = AtomicInteger()

    /**
     * Holds the fragment weakly so a listener that outlives the fragment does not keep it alive;
     * the click is dropped once the fragment is collected.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        @JvmField
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    internal fun addAttachmentItem(
        pos: Int,
        type: Int,
        data: Data,
        attachment: Attachment,
        attachmentIndex: Int,
        needScaleAnim: Boolean = false,
        inserted: Boolean = false
    ) {
        mUiHelper.addAttachmentItem(this, pos, type, data, attachment, attachmentIndex, needScaleAnim, inserted)
    }

    private fun blankViewShowDefault() {
        val defaultWidth = DensityHelper.getDefaultConfigDimension(R.dimen.toolbar_normal_blank_width)
        val layoutParams = mBlankView?.layoutParams
        // Layout params are reassigned only when the width differs, which avoids a needless
        // relayout. With null params nothing changes.
        if (!(layoutParams!=null && defaultWidth == layoutParams.width)) {
            layoutParams?.width = defaultWidth
            mBlankView?.layoutParams = layoutParams
        }
    }

    private fun clearEditTextFocus() {
        // Clears focus only when the focused row is still bound to a holder. Once scrolled off
        // screen, the holder is null and nothing happens.
        val viewHolder = mRichRecyclerView?.findViewHolderForAdapterPosition(mCurrentFocusPosition)
        when (viewHolder) {
            is RichAdapter.TextRichViewHolder -> viewHolder.editText.clearFocus()
            is RichAdapter.TitleRichViewHolder -> viewHolder.title.clearFocus()
        }
    }

    private fun addTitleLayoutChangeListener() {
        // Only children that are attached now are visited, so rows recycled in later need the
        // listener added again.
        mRichRecyclerView?.children?.forEach { child ->
            when (child) {
                is FrameLayout -> child.findViewById<RichEditText>(R.id.text)?.let { richEditText ->
                    if (richEditText.resources.getResourceTypeName(richEditText.id) == "id" && richEditText.resources.getResourceEntryName(richEditText.id) == "title") {
                        richEditText.addOnLayoutChangeListener(mTitleLayoutChangeListener)
                    }
                }
                is RichEditText -> if (child.resources.getResourceTypeName(child.id) == "id" && child.resources.getResourceEntryName(child.id) == "title") {
                    child.addOnLayoutChangeListener(mTitleLayoutChangeListener)
                }
            }
        }
    }

    private fun checkShowDialog(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mViewModel.isCreateDialog = savedInstanceState.getBoolean("dialog_rebuild_tag", false)
            NoteLoggers.logger.d(
                mTag,
                "checkShowDialog: isCreateDialog :${mViewModel.isCreateDialog}   closeRebuildDialog: ${mViewModel.closeRebuildDialog}"
            )
            // The dialog is rebuilt only when the saved state says one was showing and it wasn't
            // closed on purpose. The listener is reattached because the old fragment instance is
            // gone.
            if (mViewModel.isCreateDialog && !mViewModel.closeRebuildDialog) {
                mDialogFactory.value.rebuildAlertDialog(true, mViewModel.dialogType, mViewModel.dialogExtra, true)
                mDialogFactory.value.updateListener(this)
            }
            // Reset the rebuild flags.
            mViewModel.isCreateDialog = false
            mViewModel.closeRebuildDialog = false
        }
    }

    private fun changeSkin(view: View, skinId: String, skipTitle: Boolean, skipBackground: Boolean = false) {
        // Returns early when detached, since requireActivity below would throw.
        if (!isAdded) {
            return
        }
        NoteLoggers.logger.d(mTag, "skinId:$skinId")
        mViewModel.mRichData?.metadata?.skinId = skinId
        var targetSkinId = skinId
        // In pad or export mode, fall back to the white skin unless manual skins are on and the skin is embedded
        if (isPadOrExport && (!SkinData.isAddManualSkin || !SkinManager.isEmbedSkin(skinId))) {
            targetSkinId = "color_skin_white"
        }
        SkinManager.getEditPageConfiguration(requireActivity(), targetSkinId) {
            renderSkin(view, it, targetSkinId, skipTitle, skipBackground)
        }
    }

    private fun checkSearchEncryptedNote() {
        val intent = activity?.intent ?: return
        val searchText = IntentParamsUtil.getStringExtra(intent, "user_query")
        val hasSearchText = !searchText.isNullOrEmpty()
        val encrypted = mViewModel.mRichData?.metadata?.encrypted == 1 ||
                (mViewModel.mRichData?.metadata?.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED)
        if (encrypted && hasSearchText) {
            // Guarding on the current type keeps repeated calls from starting the encrypt flow
            // twice for the same search entry.
            if (encryptType != 2) {
                encryptType = 2
                encryptedActivityResultProcessor.startEncrypt()
            }
        }
    }

    private fun checkNotificationEncryptedNote() {
        val intent = activity?.intent ?: return
        val fromNotification = IntentParamsUtil.getBooleanExtra(intent, "data_from_notification", false)
        val folderGuid = IntentParamsUtil.getStringExtra(intent, "note_folder_guid")
        // Type 0 marks the notification and call summary paths, so once set, neither check starts
        // the encrypt flow again.
        if (fromNotification && noteBookViewModel.isEncryptedNote(folderGuid) && encryptType != 0) {
            encryptType = 0
            encryptedActivityResultProcessor.startEncrypt()
        }
    }

    private fun checkCallSummaryEncryptedNote() {
        val intent = activity?.intent ?: return
        val isCallSummary = IntentParamsUtil.getBooleanExtra(intent, "is_call_summary", false)
        val folderGuid = mViewModel.mRichData?.metadata?.folderGuid
        if (folderGuid != null) {
            NoteLoggers.logger.d(mTag, "checkCallSummaryEncryptedNote folderGuid=${kotlin.text.n.c0(folderGuid)}")
            val encrypted = noteBookViewModel.isEncryptedNote(folderGuid)
            if (isCallSummary && encrypted && encryptType != 0) {
                encryptType = 0
                encryptedActivityResultProcessor.startEncrypt()
            }
        }
    }

    private fun calculateRichToolBarBottomOffset() {
        richToolBarBottomOffset = resources.getDimensionPixelSize(R.dimen.coui_tool_navigation_item_height)
    }

    private fun changePaintButton(useCurrentPaint: Boolean = false) {
        /* 更新画笔UI */
        if (!useCurrentPaint || mCurrentPaint == null) {
            if (mPaintView?.currentPaint != null) {
                mCurrentPaint = mPaintView?.currentPaint
            }
        }
        val paint = mCurrentPaint
        if (paint != null) {
            mRichEditor?.mToolbar?.getPaintButton()?.updatePaintIcon(
                mUiHelper.transformPaintType(paint.mType),
                paint.mRed,
                paint.mGreen,
                paint.mBlue
            )
        }
    }

    private fun changePaintButtonLightOS(intent: Intent?) {
        intent?.extras?.let {
            // An intent with extras but no "key_current_pen" entry sets the shared pen to null,
            // and the icon update below is then skipped.
            currentPen = it.getParcelable("key_current_pen")
            NoteLoggers.logger.d(mTag, "changePaintButtonLightOS currentPen=$currentPen")
        }
        currentPen?.let {pen ->
            mRichEditor?.mToolbar?.getPaintButton()?.updatePaintIcon(
                mUiHelper.transformPaintTypeLightOS(pen.penType),
                pen.red,
                pen.green,
                pen.blue)
        }
    }

    private suspend fun createNewIntent(isAudioPlay: Boolean): Intent {
        NoteLoggers.logger.d(mTag, "createNewIntent in...$isAudioPlay")
        // These arguments must be present, since each `!!` throws if one is missing from the
        // arguments bundle.
        val intent = requireArguments().getParcelable<Parcelable>("note")!! as RichNoteWithAttachments
        val folderGuid = requireArguments().getString("note_folder_guid")!!
        val folderName = requireArguments().getString("note_folder")!!
        var searchText = requireArguments().getString("search_text")!!
        // A search text is dropped when the shared view model is no longer in search mode, so the
        // new page doesn't highlight stale matches.
        if (!TextUtils.isEmpty(searchText) && sharedViewModel.isSearch.value == false) {
            searchText = ""
        }
        NoteLoggers.logger.d(mTag, "finishInternal searchText.length: ${searchText.length} searchText: $searchText")
        // Unsaved edits take priority over the note passed in the arguments, and the folder from
        // live data takes priority over the argument folder.
        val richNote = mViewModel.covertRichData() ?: intent
        return NoteViewRichEditActivity.createIntentByPlayUUID(
            requireContext(),
            richNote,
            mViewModel.mRichNoteFolderLiveData.value?.first ?: folderGuid,
            mViewModel.mRichNoteFolderLiveData.value?.second ?: folderName,
            if (isAudioPlay) {
                // The play UUID is passed only for audio playback, otherwise it's an empty string.
                audioPlayViewModel.uuid
            } else {
                ""
            },
            searchText
        )
    }

    private fun displayAzureLanguageBtn(enabled: Boolean) {
        val fragmentActivity = activity
        // The language button is shown only when Azure speech is supported; then it is hidden for
        // recycled notes and otherwise follows the enabled flag. Without a host activity it is
        // hidden.
        if (fragmentActivity != null && SpeechManager.getInstance().isSupportAzure(fragmentActivity)) {
            val recycledNote = isRecycledNote()
            mRecordLanguageBtn?.isVisible = !recycledNote
            mRecordLanguageBtn?.isEnabled = enabled
            return
        }
        mRecordLanguageBtn?.isVisible = false
    }

    private fun  doDeletePaint(paramBundle: Bundle) {
        // Returns without any action when the bundle has no picture attachment.
        val attachment = paramBundle.getParcelable<Attachment>(KEY_PICTURE_ATTACHMENT) ?: return
        doDeleteSubAttachment(attachment)
    }

    private fun doDeleteSubAttachment(attachment: Attachment) {
        NoteLoggers.DEFAULT.log(3, TAG, "doDeleteSubAttachment")
        val richAdapter = mAdapter ?: return
        // Scans adapter positions 1..lastIndex for the first item whose attachment id matches; if
        // none match, index stays -1 and nothing is deleted.
        val index = (1..richAdapter.lastIndex()).map {
            it to richAdapter.getItem(it)?.attachment?.attachmentId
        }.firstOrNull {
            it.second == attachment.attachmentId
        }?.first ?: -1
        if (index == -1) return
        // The recycler position passed is one past the matched adapter index, so a match at
        // adapter index 3 deletes recycler item 4.
        mRichRecyclerView?.deleteItem(index + 1, DeleteSubAttachmentCallback(richAdapter, this))
    }

    internal fun doDocScan(isDoubleClick: Boolean = false) {
        val isInMultiWindowMode = isInMultiWindowMode()
        // In split-screen or on double-click, scanning is refused: the view switches to view mode
        // and a toast explains why. The split-screen message takes priority.
        if (isInMultiWindowMode || isDoubleClick) {
            enterViewMode()
            val stringRes = if (isInMultiWindowMode) {
                R.string.function_no_use_in_splitscreen
            } else {
                R.string.function_no_use_in_zoomwindow
            }
            showToast(stringRes)
            return
        }
        RedDotManager.hitRedDotWithSp(MyApplication.getAppContext(), "hq_doc_scan_key")
        // Any exception while starting the scanner is logged and swallowed, so a failed launch
        // does not crash the editor.
        try {
            refreshCamRedDot()
            context?.let {
                val createDocScanIntent = OcrScannerManager.createDocScanIntent(it)
                startActivityForResult(createDocScanIntent, REQUEST_CODE_SCAN_DOC_ACTIVITY)
                StatisticsUtils.setEventDoDocScan(
                    MyApplication.getAppContext(),
                    mViewModel.mRichData?.noteGuid
                )
            }
        } catch (e: Exception) {
            NoteLoggers.DEFAULT.log(3, TAG, "doDocScan failed, ${e.message}")
        }
    }

    internal suspend fun doInsertBatchPic(
        position: Int,
        uri: Uri?,
        isBatch: Boolean,
        callback: (() -> Unit)? = null,
        keepOpen: Boolean = false,
    ) {
        // Only batch inserts are counted; a single insert leaves the counter untouched.
        if (isBatch) {
            insertAtomicInteger.incrementAndGet()
        }
        val attachment = doInsertPicturePre(position, uri, keepOpen = keepOpen)
        // Passes position as itemNum and sets saveAfter, so the note is saved after this picture
        // is inserted.
        doInsertPictureAndSubAttachment(attachment, null, isBatch, callback, position, keepOpen, true)
    }

    private fun doInsertBatchPics(
        position: Int,
        clipData: ClipData,
        isBatch: Boolean,
        callback: (() -> Unit)? = null,
    ) {

        // A non-batch insert resets the batch counter to zero before starting; a batch insert
        // keeps counting across calls.
        if (!isBatch) {
            insertAtomicInteger.set(0)
        }

        // Clears any earlier cancel flag before a new batch starts, otherwise the batch could be
        // treated as cancelled at once.
        insertBatchImageUtils.isBitchImageProcessCancel.set(false)
        // The finish counter is raised here, before the IO coroutine is launched.
        insertBatchImageUtils.insertFinishAtomicInteger.incrementAndGet()


        lifecycleScope.launch(Dispatchers.IO) {

            InsertBatchPicsCoroutine(clipData, this@NoteViewEditFragment, position, isBatch, callback)

        }

    }

    private fun doInsertOrReplacePaint(
        paramBundle: Bundle, saveImmediately: Boolean,
        callback: (() -> Unit)? = null,
    ) {

        val pictureAttachment =
            paramBundle.getParcelable<Attachment>(KEY_PICTURE_ATTACHMENT)
        val pictureAttachmentNew =
            paramBundle.getParcelable<Attachment>(KEY_PICTURE_ATTACHMENT_NEW)
        val paintAttachment = paramBundle.getParcelable<Attachment>(KEY_PAINT_ATTACHMENT)
        val paintAttachmentNew = paramBundle.getParcelable<Attachment>(KEY_PAINT_ATTACHMENT_NEW)
        NoteLoggers.DEFAULT.log(
            3, TAG,
            "paint result:" +
                    "pictureAttachment:${pictureAttachment?.attachmentId} -> ${pictureAttachmentNew?.attachmentId}" +
                    " ,paintAttachmentId:${paintAttachment?.attachmentId} -> ${paintAttachmentNew?.attachmentId}"
        )

        // A null old paint attachment means a new paint is being inserted; otherwise the existing
        // picture and paint are replaced.
        if (paintAttachment == null) {
            // The image limit is checked before the new attachments, so the limit toast is shown
            // even when the bundle lacks them.
            if (mAdapter?.mRichData?.reachImageLimit() == true) {
                mAdapter?.showToastNoteReachMaximumImageNumber()
                return
            }
            if (pictureAttachmentNew == null || paintAttachmentNew == null) {
                return
            }
            NoteLoggers.DEFAULT.log(3, TAG, "doInsertOrReplacePaint twoPane=$twoPane, saveImmediately=$saveImmediately")
            // In two-pane mode with immediate save, only the paint attachment is inserted and the
            // callback runs at once on this thread.
            if (twoPane && saveImmediately) {
                onlyInsertPaintAttachment(pictureAttachmentNew, paintAttachmentNew)
                callback?.invoke()
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    // Waits 150 ms on the IO dispatcher before inserting the picture and paint, so
                    // the callback runs later.
                    delay(150)
                    doInsertPictureAndSubAttachment(
                        pictureAttachmentNew,
                        paintAttachmentNew,
                        false,
                        callback,
                    )
                }
            }
        } else {
            doReplaceSubAttachment(
                pictureAttachment,
                pictureAttachmentNew,
                paintAttachment,
                paintAttachmentNew
            )
            callback?.invoke()
        }

    }

    internal fun doInsertPic(
        position: Int,
        uri: Uri?,
        isBatch: Boolean,
        bitmap: Bitmap? = null,
        isImportantFlag: Boolean = false,
        callback: (() -> Unit)? = null,
        keepOpen: Boolean = false,
    ) {

        if (!isBatch) {
            insertAtomicInteger.set(0)
        }

        insertBatchImageUtils.insertFinishAtomicInteger.incrementAndGet()

        lifecycleScope.launch(Dispatchers.IO) {
            InsertPicCoroutine(
                position,
                isBatch,
                this@NoteViewEditFragment,
                uri,
                bitmap,
                callback,
                isImportantFlag,
                keepOpen
            )
        }

    }

    internal suspend fun doInsertPictureAndSubAttachment(
        pictureAttachment: Attachment?,
        paintAttachment: Attachment?,
        isBatch: Boolean,
        callback: (() -> Unit)? = null,
        itemNum: Int = 1,
        keepOpen: Boolean = false,
        saveAfter: Boolean = false,
        isFromDrag: Boolean = false
    ) {
        // The insert coroutine runs on the main thread, since it changes adapter and view state.
        withContext(Dispatchers.Main) {
            InsertPictureAndSubAttachmentCoroutine(
                isBatch,
                this@NoteViewEditFragment,
                pictureAttachment,
                isFromDrag,
                paintAttachment,
                itemNum,
                keepOpen,
                saveAfter,
                callback
            )
        }

    }

    class DeleteSubAttachmentCallback(
        richAdapter: RichAdapter, fragment: NoteViewEditFragment
    ) : RichAdapter.DeleteCallback {

        /**
         * Both the adapter and the fragment are held weakly, so a pending delete callback does not
         * keep them alive; if either is gone, that part of the work is skipped.
         */
        private val mRichAdapterWR = WeakReference<RichAdapter>(richAdapter)
        private val mFragmentWR = WeakReference<NoteViewEditFragment>(fragment)
        override fun onDeleteCount(i: Int, z: Boolean) {

            val mTaskModel = mFragmentWR.get()?.mViewModel
            mRichAdapterWR.get()?.run {
                notifyItemRemoved(i)
                // Removed sub-attachment ids are reported to the view model once and then cleared,
                // so a later delete does not report them again.
                if (!collectRemoveSubIds.isNullOrEmpty()) {
                    mTaskModel?.updateDeletedOrMovedAttachments(
                            deletedAttachments = collectRemoveSubIds.toList()
                    )
                    collectRemoveSubIds.clear()
                }
                // When the removed position is the one just before the last adapter index, that
                // position is also re-bound, since a neighbouring item has shifted into it.
                if (i == lastIndex() - 1) {
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Returns null after showing a toast when the note has no guid, the image limit is reached,
     * decoding yields no bitmap, or the bitmap is over the size cap; otherwise it returns the
     * saved attachment.
     */
    internal suspend fun doInsertPicturePre(
        type: Int,
        uri: Uri?,
        bitmap: Bitmap? = null,
        notifyBroadcast: Boolean = true
    ): Attachment? = withContext(Dispatchers.IO){
        val noteGuid = mViewModel.mRichData?.noteGuid
        if (noteGuid == null) {
            withContext(Dispatchers.Main){ InsertImgFailContextToast(this@NoteViewEditFragment) }
            return@withContext null
        } else {
            val picAttachment = Attachment(
                type = 0,
                richNoteId = noteGuid
            )
            val photoBitmap: Bitmap? = when (type) {
                2 -> {
                    val picPath = ThumbFileManager.getTempPictureFullName(noteGuid)
                    val bitmap = MediaUtils.getThumbBitmapFromPath(picPath)
                    // Launched as a child of the IO withContext block, so doInsertPicturePre does
                    // not return until InsertCameraImgCoroutine has finished with the temp camera
                    // file.
                    launch {
                        InsertCameraImgCoroutine(this@NoteViewEditFragment, picPath)
                    }
                    bitmap
                }
                1 -> {
                    // A uri takes priority over the passed bitmap; the bitmap is only used when
                    // uri is null.
                    if (uri != null) MediaUtils.getThumbBitmapFromUri(uri) else bitmap
                }
                7 -> {
                    // Yields null when the fragment has no context, which then takes the
                    // insert-failed path below.
                    context?.assets?.open(SpeechAssets.IMAGE_ASSET_NAME)?.let {
                        MediaUtils.getThumbBitmapFromInputStream(it)
                    }
                }
                1002 -> {
                    if (uri != null) MediaUtils.getThumbBitmapFromUri(uri) else bitmap
                }
                else -> {
                    bitmap
                }
            }
            // The image-limit check runs after the bitmap has been decoded, so at the limit the
            // decode work is discarded and no attachment is created.
            val reachImageLimit = mAdapter?.mRichData?.reachImageLimit() == true
            if (reachImageLimit){
                withContext(Dispatchers.Main){ ShowAttrLimitToast(this@NoteViewEditFragment) }
                return@withContext null
            }

            if (photoBitmap == null) {
                withContext(Dispatchers.Main){ InsertImgFailToast(this@NoteViewEditFragment) }
                return@withContext null
            }

            // 100 MB
            if (photoBitmap.byteCount > 104857600) {
                withContext(Dispatchers.Main){ ShowBitmapTooLargeToast(this@NoteViewEditFragment) }

                return@withContext null
            }

            NoteLoggers.general.log(
                3,
                TAG,
                "doInsertPic $noteGuid picPath = ${picAttachment.attachmentId}"
            )

            // The thumbnail is cached under the new attachment id before the file exists, so the
            // adapter can draw it while the save is still running.
            mAdapter?.apply { cache(picAttachment.attachmentId, photoBitmap) }
            picAttachment.picture = Picture(photoBitmap.width, photoBitmap.height)

            // Reset before the file write so that, while saving is in progress, the flag never
            // reports a save from an earlier insert.
            isImgInsertSaved = false
            val nativeFullPath: String = picAttachment.absolutePath(MyApplication.appContext)
            val size = FileUtil.saveBmpToFile(photoBitmap, nativeFullPath)

            val localIntent = Intent()
            localIntent.action = "oplus.intent.action.SAVE_PICTURE_COMPLETE"
            localIntent.putExtra("noteGuid", picAttachment.richNoteId)
            // With notifyBroadcast false no broadcast is sent and isImgInsertSaved stays false
            // here, even though the bitmap has already been written.
            if (notifyBroadcast) {
                isImgInsertSaved = true
                LocalBroadcastManager.getInstance(MyApplication.appContext).c(localIntent)
            }
            withContext(Dispatchers.Main){ MarkImgInsertSavedCoroutine(size, this@NoteViewEditFragment) }
            return@withContext picAttachment
        }
    }

    fun doOpenAlbum() {
        try {
            Log.i(TAG, "insertPic start")
            mCoverDoodlePresenter?.setInserting(true)
            // Falls back to DEFAULT_MAX_PICK (50) when there is no adapter to supply a clip count.
            albumResultLauncher?.launch(pickMediaRequest(Intent.ACTION_GET_CONTENT, GALLERY_IDENTITY, mAdapter?.getMaxClipCount() ?: DEFAULT_MAX_PICK), null)
            // In children mode the insert-processing state is not set when the album opens.
            if (!UiHelper.isChildrenMode()) {
                mViewModel.setInsertProcessing(true)
            }
        } catch (e: Throwable) {
            NoteLoggers.general.log(6, TAG, e.message)
            Toast.makeText(context, R.string.activity_no_found, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 打开涂鸦
     */
    internal fun doOpenPaint(picAttachment: Attachment? = null,
                            paintAttachment: Attachment? = null) {
        NoteLoggers.general.log(3, TAG, "--doOpenPaint--")

        StatisticsUtils.setEventPaintOpen(paintAttachment != null)

        val intent = Intent(context, PaintActivity::class.java)
        val noteId = mViewModel.mRichData?.noteGuid
        // The fragment hash is stored on the view model and sent with the intent, so a result from
        // PaintActivity can be matched to this fragment instance.
        mViewModel.hashCode = this.hashCode()
        val bundle = Bundle()
        bundle.putString("key_note_id", noteId)
        picAttachment?.let {
            bundle.putParcelable("key_picture_attachment", it)
        }
        paintAttachment?.let {
            bundle.putParcelable("key_paint_attachment", it)
        }
        intent.putExtras(bundle)
        intent.putExtra("hash_code", mViewModel.hashCode)
        intent.putExtra("twopane", twoPane)
        startActivityForResult(intent, 5)
        // Insert-processing is left on only when the note is still empty after the paint screen is
        // opened.
        mViewModel.setInsertProcessing(mViewModel.mRichData.isEmpty())
    }

    private fun doOpenScanDocument() {
        // Evaluated before edit mode is entered, because entering edit mode can change the state
        // that EditStateChecker inspects.
        needInsertEnd = EditStateChecker.shouldInsertAtEnd(this)
        val ocrScannerManager = OcrScannerManager
        if (ocrScannerManager.isSuperTextAppExist(context)) {
            NoteLoggers.general.log(3, TAG, "doOpenScanDocument type super text")
            try {
                // Edit mode is entered and the cursor shown before the super text service starts,
                // so recognised text has a focused field to go into.
                if (!mViewModel.mCurrentUiMode.isEditMode) {
                    mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                    mAdapter?.updateFocused(true)
                    mRichEditor?.absToolbar?.refreshEditState()
                    mAdapter?.getFocusEditText { view, _ ->
                        val editText = view as? RichEditText
                        editText?.isCursorVisible = true
                        if (needInsertEnd && editText != null) {
                            // Moves the cursor to the end so the scanned text is appended after
                            // the existing content.
                            editText.setSelection(editText.length())
                        }
                    }
                }
                context?.startForegroundService(ocrScannerManager.createSuperTextIntent())
            } catch (e: Exception) {
                NoteLoggers.secondary.log(6, TAG, "open super text error ${e.message}")
            }
        } else if (ocrScannerManager.isOcrAppExist(context)) {
            val ct = context
            NoteLoggers.general.log(3, TAG, "doOpenScanDocument type ocr app")
            try {
                startActivityForResult(
                    ocrScannerManager.createStartIntent(ct),
                    3
                )
                if (!UiHelper.isChildrenMode()) {
                    mViewModel.setInsertProcessing(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            StatisticsUtils.setEventImgToTxt(MyApplication.appContext)
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_scanner_word", null)
        }
        // This runs on every call, so when the OCR app branch is taken the event is recorded
        // twice.
        StatisticsUtils.setEventImgToTxt(MyApplication.appContext)
    }

    private fun doRealShowDialog() {
        // The storage check comes first, so when space is low the in-call check never runs and no
        // dialog appears.
        if (mUiHelper.showStorageNotEnoughTips(requireContext())) {
            NoteLoggers.general.log(3, TAG, "storage space not enough")
            return
        } else if (showAudioInCallTips()) {
            NoteLoggers.general.log(3, TAG, "Audio mode is in call")
            return
        }
        mSpeechDialog = SpeechManager.getInstance().speechDialog
        // Stops here if the shared speech dialog is already showing, so a second one is never
        // opened.
        if (mSpeechDialog?.isShowing == true) {
            return
        }

        // Only the first subattachment of type 2 is passed on; null means none was found.
        val voiceAttachmentData = mViewModel.mRichData?.subAttachments?.find {
            it.type == 2
        }
        NoteLoggers.general.log(3, TAG, "realShowDialog voiceAttachmentData=${voiceAttachmentData == null}")
        lifecycleScope.launch(Dispatchers.Main) {
            RealShowDialogCoroutine(voiceAttachmentData, this@NoteViewEditFragment)
        }
    }

    fun doReplaceSubAttachment(
        attachment: Attachment?,
        newAttachment: Attachment?,
        subAttachment: Attachment,
        newSubAttachment: Attachment?
    ) {
        // The replacement is all-or-nothing: if any of the three nullable inputs is null, no undo
        // command is added and the rich data is left untouched.
        if (attachment == null || newAttachment == null || newSubAttachment == null) {
            return
        }
        val command = attachmentCommand
        command.pictureAttachment = attachment
        command.pictureAttachmentNew = newAttachment
        command.subAttachment = subAttachment
        command.subAttachmentNew = newSubAttachment
        mUndoManager.addCommand(command)
        // Keep the replacement itself from being recorded as separate undo steps
        mUndoManager.setIgnoreRecord(true)
        // Stays -1 when no item in the rich data carries the old attachment's id; the range notify
        // below then receives -1 as its start position.
        var position = -1
        mViewModel.mRichData?.items?.firstOrNull {
            attachment.attachmentId == it.attachment?.attachmentId
        }?.let { data ->
            position = mViewModel.mRichData?.items?.indexOf(data) ?: -1
            data.attachment = newAttachment
            mViewModel.mDeletedAttachmentList.add(attachment.absolutePath(requireContext()))
        }
        // The old sub-attachment is removed under key 1 and then under a second key chosen by note
        // type: 2 for note type 2, 5 for every other type, including a null type.
        mViewModel.mRichData?.deleteSubAttachment(subAttachment, 1)
        if (mNoteType?.type == 2) {
            mViewModel.mRichData?.deleteSubAttachment(subAttachment, 2)
        } else {
            mViewModel.mRichData?.deleteSubAttachment(subAttachment, 5)
        }
        // Both the replaced picture's path and the replaced sub-attachment's path are queued for
        // deletion, so the deleted list grows by two when the picture is found and by one when it
        // is not.
        mViewModel.mDeletedAttachmentList.add(subAttachment.absolutePath(requireContext()))
        mViewModel.mRichData?.subAttachments?.add(newSubAttachment)
        mAdapter?.noteNotifyItemRangeChanged(position, 1)
        mUndoManager.setIgnoreRecord(false)
        NoteLoggers.logger.log(
            Log.ERROR, "NoteViewEditFragment",
            " doReplaceSubAttachment delete size ${mViewModel.mDeletedAttachmentList.size}"
        )
    }

    fun doScan(f: Boolean) {
        val inMultiWindowMode = isInMultiWindowMode()
        // Scanning proceeds only when both the window check and the flag are false; either one
        // being true switches to view mode and shows a toast chosen by which condition held.
        val isClickItem = !inMultiWindowMode && !f
        if (!isClickItem) {
            enterViewMode()
            ToastUtil.show(
                this,
                if (inMultiWindowMode) {
                    R.string.literati_no_use_in_mutiwindow
                } else {
                    R.string.literati_no_use_in_zoomwindow
                },
                0,
                2
            )

            return
        }

        GuideTipManager.setTipsShowed("key_scan_text_red_dot")
        refreshCamRedDot()
        doOpenScanDocument()
    }

    private fun doShare(isLongPicShare: Boolean = false) {
        docExportModelWrapper.loadExport()
        shareDialog = NoteViewEditFragmentShareHelper.doShare(this, mViewModel, isLongPicShare,
            docExportModelWrapper.isExportSupport.value == true)
    }

    fun doTakePhoto(localId: String?) {
        try {
            mPhotoPopWindow?.superDismiss()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE, null)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            // The capture target is a temp file derived from localId and exposed through the
            // FileProvider authority, so the camera app writes into the app's own storage.
            val fileName: String = ThumbFileManager.getTempPictureFullName(localId)
            NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "doTakePhoto: strFilePath: $localId")
            val file = File(fileName)
            val fileUri =
                FileProvider.getUriForFile(requireContext(), "com.nearme.note.image", file)
            // The read grant travels with the intent, so the capture app gets access to the output
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            intent.putExtra("return-data", true)
            // Request code 2 must match the code the result handler checks for a captured photo.
            startActivityForResult(intent, 2)
            // The processing flag is raised only after the capture activity has launched, so a
            // failed launch never leaves it set; in children mode it is not set at all.
            if (UiHelper.isChildrenMode().not()) {
                mViewModel.insertProcessing = true
            }
        } catch (e: ActivityNotFoundException) {
            (mCoverDoodlePresenter)?.inserting = false
            Toast.makeText(context, R.string.activity_no_found, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            (mCoverDoodlePresenter)?.inserting = false
            NoteLoggers.logger.log(Log.ERROR, "NoteViewEditFragment", e.message)
        }
    }

    fun editorHasContent(): Boolean {
        val hasText = !mViewModel.mRichData.isEmptyWithoutCover()
        val hasDoodle = !isStrokeEmpty()
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "hasText:$hasText, hasDoodle:$hasDoodle")
        return hasText || hasDoodle
    }

    private fun encrypt() {
        // If a settings password already exists the note is encrypted directly; otherwise the
        // password flow starts first, and encryptType 1 marks that this result is pending.
        if (SafeServiceUtils.hasSettingsPassword(context)) {
            encryptRichNote()
        } else {
            encryptType = 1
            encryptedActivityResultProcessor.startEncrypt()
        }
    }

    private fun encryptRichNote() {
        val richVersionDesc = mViewModel.mRichData?.metadata
        DataStatisticsHelper.noteUserOps("NoteViewEditFragment", "01010203",
            richVersionDesc)
        // The folder's encrypted state decides both the tip text, which is negated, and the
        // encrypt direction passed to the view model.
        val isEncryptedToFast = noteBookViewModel.isCurrentDetailFolderEncrypted()

        UiHelper.showEncryptOrDecryptTips(requireActivity(), !isEncryptedToFast)
        mViewModel.encrypt(lifecycleScope, isEncryptedToFast) {
            mViewModel.mRichData?.let {
                mAdapter?.mRichData = it
                mAdapter?.notifyDataSetChanged()
            }
        }
        updateUIAboutEncrypt()
        updateAddWidgetMenuVisible()
        // The save is requested right after the encrypt call is launched and is not chained onto
        // the callback, so it can run before the adapter refresh above.
        saveNoteAndDoodle(true)
    }

    /**
     * 退出画笔编辑状态。
     */
    private fun exitPaintWindow() {
        if (app.util.fragment.state.FragmentStateChecker.isPaintWindowShowing(this)) {
            enterViewMode()
        }
    }

    private fun finishInternal() {
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishInternal in...twoPane=$twoPane")
        mViewModel.clearCache()
        SplitScreenWatcher.removeNote(this.hashCode().toString())
        if (twoPane) {
            lifecycleScope.launch {
                // The coroutine can resume after the fragment has been detached; without arguments
                // or a context there is nothing left to finish.
                if (arguments == null || context == null) {
                    return@launch
                }
                if (mCoverDoodlePresenter?.isNeedSaveDoodle == true) {
                    saveDoodle(true)
                } else {
                    // While an inserted image is still unsaved, finishing is refused with a
                    // "saving" toast and the user must retry.
                    if (!isImgInsertSaved) {
                        NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishInternal saving img")
                        ToastUtil.show(this@NoteViewEditFragment, R.string.paint_saving, 0, 2)
                        return@launch
                    }

                    NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishInternal isImgInsertSaved")
                    // Audio is kept playing so the new activity can continue playback; the
                    // single-pane branch below only stops the voice when this flag is clear.
                    audioPlayViewModel.keepPlayingAudio = true
                    requireContext().startActivity(createNewIntent(true))
                }
            }
        } else {
            if (!audioPlayViewModel.keepPlayingAudio) {
                voiceDestroy()
            }
            activity?.finish()
        }
    }

    fun finishSkinRender(needAnim: Boolean) {
        mRichRecyclerView?.onSkinRenderFinished()
        val mSkin = mSkinView
        if (mSkin != null) {
            mSkin.setDrawSrc(true)
            mSkin.invalidate()
        }
        if (mViewModel.mIsCreateNote && mViewModel.isFirstCreateNote && !needAnim) {
            finishSkinRenderWithCreateNote()
        } else {
            finishSkinRenderWithoutCreateNote()
        }
    }

    private fun finishSkinRenderWithCreateNote() {
        // Waits 400 ms when animators are enabled and 200 ms when they are disabled, so mode
        // changes start after the skin transition.
        val delayTime = if (ValueAnimator.areAnimatorsEnabled()) 400L else 200L
        // Cleared at once so a second render completion takes the non-create path.
        mViewModel.isFirstCreateNote = false
        mAdapter?.adjustFocusToContent()
        mRichRecyclerView?.postDelayed({
            val viewModel = mViewModel
            if (viewModel.mIsFromGlobalMenu) {
                viewModel.mCurrentUiMode.enterViewMode()
            } else {
                if (mViewModel.mIsFromPencil) {
                    paintEditTime = System.currentTimeMillis()
                    viewModel.mCurrentUiMode.enterOverlayMode()
                } else {
                    viewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                }
            }
            viewModel.apply {
                mIsFromGlobalMenu = false
            }
            restoreViewStatus()
            mRichEditor?.mToolbar?.setToolbarEnabled(true)

            // Previous UI mode 2 suppresses the first-create flag.
            if (preUiMode != 2) {
                firstCreate = true
            }

            mAdapter?.notifyDataSetChangedBeforeHideTitleAndShowSoftInput(false, ShowEditorAction(this))
        }, delayTime)
    }

    private fun finishSkinRenderWithoutCreateNote() {
        // UI mode value 3 is treated as the soft keyboard being visible.
        val imeVisible = mViewModel.mCurrentUiMode.value == 3

        NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishSkinRender else imeVisible: $imeVisible")
        mRichSearchText = RichSearchText(mSearchText, mViewModel.mRichData)
        val emptyData = TextUtils.isEmpty(mSearchText)
        // A type-2 note with the speech dialog showing skips the full refresh.
        if (mNoteType == null || mNoteType?.type != 2 || !isShowSpeechDialog) {
            mAdapter?.notifyDataSetChanged()
        }
        // Search highlighting is scheduled only when there is a query and the keyboard is hidden;
        // the editor is made visible directly otherwise.
        if (!emptyData && !imeVisible && mRichEditor?.mRichRecyclerView != null) {
            mRichEditor?.let {
                it.post(PaintViewPostAction(this, 0))
                it.postDelayed(RichEditDelayedAction(this, 2), 100L)
            }
        } else {
            mRichEditor?.visibility = View.VISIBLE
        }
        if (audioPlayerHelper.isPlayingAndShowing()) {
            // Voice type 2 keeps the player UI while audio is playing and shown; type 0 resets it
            // only when no speech dialog is up.
            mViewModel.mVoiceType.value = 2
        } else if (!isShowSpeechDialog) {
            mViewModel.mVoiceType.value = 0
        }

    }

    private fun showRichEditor(view: NoteViewEditFragment) {
        view.mRichEditor?.visibility = View.VISIBLE
    }

    private fun scrollToSearchPosition(view: NoteViewEditFragment) {
        view.mRichSearchText?.scrollToPosition(0, view.mSearchText, view.mRichEditor?.mRichRecyclerView)
    }

    /**
     * Bottom offset: the navigation window inset, plus the main menu height
     * when richToolBarHasBottomOffset is set.
     * @return bottom offset
     */
    fun getBottomOffset(mainActivity: MainActivity): Int {
        val height = if (richToolBarHasBottomOffset) {
            val bottomBar = mainActivity.findViewById<COUINavigationView>(R.id.bottom_menu)
            (sharedViewModel.mainMenuHeight.value ?: bottomBar.height) + sharedViewModel.navigationWindowInsetBottom
        } else {
            sharedViewModel.navigationWindowInsetBottom
        }
        return height
    }

    // A new command on each access; its callbacks use the command itself (the apply receiver).
    private val attachmentCommand: RichAttachmentCommand
        get() = RichAttachmentCommand(
            mUndoManager.commandOwner
        ).apply {
            setUndoCallback { command ->
                mUndoManager.setUndoRedoInProgress(true)
                // Undo restores the previous picture: find the list item whose attachment id
                // equals the new picture's id.
                val recyclerView = mViewModel.mRichData?.items?.find { item ->
                    pictureAttachmentNew.attachmentId == item.attachment?.attachmentId
                }

                // indexOf(null) yields -1 when no item matched, so pos becomes
                // RecyclerView.NO_POSITION and the notify below targets no real row.
                val pos = mViewModel.mRichData?.items?.indexOf(recyclerView) ?: RecyclerView.NO_POSITION
                recyclerView?.apply {
                    attachment = pictureAttachment
                    // The replaced file is queued for deletion and the restored file is taken off
                    // that queue, so only the picture now in use survives.
                    mViewModel.mDeletedAttachmentList.add(
                        pictureAttachmentNew.absolutePath(requireContext())
                    )

                    mViewModel.mDeletedAttachmentList.remove(
                        pictureAttachment.absolutePath(requireContext())
                    )
                }

                // The new sub-attachment is removed under type 1, and under type 2 for note type 2
                // or type 5 for any other note type; redo uses the same split.
                mViewModel.mRichData?.deleteSubAttachment(subAttachmentNew, 1)
                if (mNoteType?.type == 2) {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachmentNew, 2)
                } else {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachmentNew, 5)
                }
                mViewModel.mDeletedAttachmentList.add(subAttachmentNew.absolutePath(requireContext()))
                // The old sub-attachment is put back and kept off the deletion list, the mirror of
                // what redo does.
                mViewModel.mRichData?.subAttachments?.add(subAttachment)

                mViewModel.mDeletedAttachmentList.remove(
                    subAttachment.absolutePath(requireContext())
                )
                mAdapter?.noteNotifyItemRangeChanged(pos, 1)
                // Cleared only after every list change, so edits made while restoring are seen as
                // part of the undo itself.
                mUndoManager.setUndoRedoInProgress(false)
            }

            setRedoCallback { command ->
                mUndoManager.setUndoRedoInProgress(true)
                // Redo is the inverse of undo: the item still holds the old picture, so it is
                // matched by the old picture's id.
                val recyclerView = mViewModel.mRichData?.items?.find { item ->
                    pictureAttachment.attachmentId == item.attachment?.attachmentId
                }

                val pos = mViewModel.mRichData?.items?.indexOf(recyclerView) ?: RecyclerView.NO_POSITION
                recyclerView?.apply {
                    attachment = pictureAttachmentNew
                    mViewModel.mDeletedAttachmentList.add(pictureAttachment.absolutePath(requireContext()))

                    mViewModel.mDeletedAttachmentList.remove(pictureAttachmentNew.absolutePath(requireContext()))
                }
                // The new sub-attachment is added and kept before the old one is queued for
                // deletion and removed.
                mViewModel.mRichData?.subAttachments?.add(this.subAttachmentNew)
                mViewModel.mDeletedAttachmentList.remove(this.subAttachmentNew.absolutePath(requireContext()))
                mViewModel.mDeletedAttachmentList.add(this.subAttachment.absolutePath(requireContext()))

                mViewModel.mRichData?.deleteSubAttachment(subAttachment, 1)
                if (mNoteType?.type == 2) {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachment, 2)
                } else {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachment, 5)
                }
                mAdapter?.noteNotifyItemRangeChanged(pos, 1)
                mUndoManager.setUndoRedoInProgress(false)
            }
        }

    /**
     * 返回弹框展示状态
     */
    private fun getDialogShowState(): Boolean {
        // Null when the fragment is detached or the note has no lrc attachment; both count as no
        // dialog.
        val lrcPath = activity?.let {
            mViewModel.mRichData?.lrcAttachment?.let { attachment ->
                attachment.absolutePath(it)
            }
        }
        if (!lrcPath.isNullOrEmpty()) {
            val thirdLogFile = File(lrcPath)
            if (thirdLogFile.exists()) {
                // Result is kept in historyInfo as a side effect; true only when the file exists
                // and parses to a non-null log.
                historyInfo = ThirdLogParser.parseThirdLogFromFile(thirdLogFile)
                if (historyInfo != null) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the toolbar menu item at the given index, or null.
     */
    private fun getMenuItem(menuItemId: Int): MenuItem? {
        // The index is a position in the menu, not a menu item id; an out-of-range index throws
        // and is logged, giving null.
        return try {
            mToolBar?.getMenu()?.getItem(menuItemId)
        } catch (th: Throwable) {
            val exceptionMessage = th.message
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "getMenuItem = ".concat(exceptionMessage.toString()))
            null
        }
    }

    fun getSkinMenuItemVisible(): Boolean {
        // On pad or export the skin item also needs a manually added skin; in all cases it is
        // hidden while TalkBack is on.
        return if (isPadOrExport) {
            if (!AccessibilityUtils.isTalkBackAccessibility(context) && SkinData.isAddManualSkin) {
                true
            } else false
        } else
            !AccessibilityUtils.isTalkBackAccessibility(context)
    }

    /**
     * 处理相册请求结果
     *
     * @param result result code and data
     */
    private fun handleAlbumResult(result: Pair<Int, Intent?>) {
        // Cleared before the result is checked, so a cancelled or failed pick also ends the
        // pending insert.
        mViewModel.insertProcessing = false
        val uriList = result.second
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "handleAlbumResult: result.firstl ${result.first}")
        // Result codes other than OK and CANCELED are only logged.
        when (result.first) {
            Activity.RESULT_OK -> {
                handleMediaResult(1, uriList)
            }

            Activity.RESULT_CANCELED -> {
                mCoverDoodlePresenter?.setInserting(false)
            }
        }
    }

    private fun handleEncrypt() {
        context?.let { context ->
            val isNotEncrypted = !noteBookViewModel.isCurrentDetailFolderEncrypted()
            // A note outside an encrypted folder goes to the folder picker first when that panel
            // should be shown, and stops here.
            if (isNotEncrypted && noteBookViewModel.shouldShowChooseEncryptedFolderPanel()) {
                noteBookViewModel.setOperateType(1)
                showChooseFolderDialog()
                return@let
            }
            val isLogin = AccountManager.isLogin(context)
            val encryptNote = fun () { encrypt() }
            var isShowEncryptDialog = false
            // The reminder appears only for a note not yet encrypted, on a supported device, with
            // a signed-in account and the reminder not turned off.
            if (isNotEncrypted && UserRequireResponsibilityChecker.getInstance().isSupported(context)) {
                val sharedPreferences = context.getSharedPreferences("sync_encrypt_note", Context.MODE_PRIVATE)
                if (!sharedPreferences.getBoolean("ignore_reminder", false) && isLogin) {
                    isShowEncryptDialog = true
                }
            }
            if (!isShowEncryptDialog) {
                encryptNote()
            } else {
                val builder = COUISecurityAlertDialogBuilder(context)
                builder.setTitle(R.string.encrypted_note)
                builder.setMessage(R.string.hide_remind_message)
                builder.setNegativeString(android.R.string.cancel)
                val onSelected = { whichButton: Int, isCheck: Boolean ->
                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                        // The "don't remind" choice is saved only when the user confirms;
                        // cancelling saves nothing and does not encrypt.
                        if (isCheck) {
                            context.getSharedPreferences("sync_encrypt_note", Context.MODE_PRIVATE).edit()
                                .putBoolean("ignore_reminder", true).apply()
                        }
                        encryptNote()
                    }
                }
                builder.setPositiveString(android.R.string.ok)
                builder.setOnSelectedListener { whichButton, isCheck -> onSelected(whichButton, isCheck) }
                builder.show().setCanceledOnTouchOutside(true)
            }
        }
    }

    /**
     * 高质量扫描件结果返回
     *
     * @param requestCode Int
     * @param result Intent?
     */
    private fun handleHQResult(requestCode: Int, result: Intent?) {
        result?.apply {
            // Scanned image URIs arrive as an extra and are merged into clipData, so
            // handleMediaResult reads one source whichever way the images came.
            getParcelableArrayListExtra<Uri?>("docImageUris")?.let { uris ->
                for (uri in uris) {
                    if (clipData == null) {
                        // The first URI creates the clip with a uri-list description; later URIs
                        // are appended. For three URIs, itemCount becomes 3.
                        clipData = ClipData(
                            ClipDescription("uri", arrayOf(MIMETYPE_TEXT_URILIST)),
                            ClipData.Item(uri)
                        )
                    } else {
                        clipData?.addItem(ClipData.Item(uri))
                    }
                }
            }
        }
        // A null result or an empty list gives 0, which skips insertion but is still reported to
        // statistics.
        val size = result?.clipData?.itemCount ?: 0
        if (size > 0) {
            handleMediaResult(requestCode, result)
        }
        val context = MyApplication.getAppContext()
        StatisticsUtils.setEventDocScanResult(context, mViewModel.mRichData?.noteGuid, size.toString())
    }

    private fun handleMediaResult(requestCode: Int, resultData: Intent?) {
        // Checked before touching the result so that no picture from a pick or capture is inserted
        // once the note is at its image limit.
        if (mAdapter?.mRichData?.let { it.reachImageLimit() } == true) {
            NoteLoggers.defaultLogger.log(
                3,
                "NoteViewEditFragment",
                "handleMediaResult:reachImageLimit "
            )
            mAdapter?.showToastNoteReachMaximumImageNumber()
        } else {
            // Clip data means a multi-select pick; otherwise the single uri in data is treated as
            // a camera capture, which may be null when there is no result intent.
            if (resultData?.clipData != null) {
                NoteLoggers.defaultLogger.log(
                    3,
                    "NoteViewEditFragment",
                    "handleMediaResult:clipData "
                )
                // Inserting a picture while in overlay mode first switches to view mode and marks
                // the presenter, so the picture lands in the rich text and not on the doodle
                // layer.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    mViewModel.mCurrentUiMode.enterViewMode()
                    mCoverDoodlePresenter?.setAddPicFromViewMode(true)
                }
                doInsertBatchPics(requestCode, resultData.clipData, true) { saveNoteIfNeeded("doInsertPic") }
            } else {
                NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "handleMediaResult: from camera")
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    mViewModel.mCurrentUiMode.enterViewMode()
                    mCoverDoodlePresenter?.setAddPicFromViewMode(true)
                }
                doInsertPic(requestCode, resultData?.data, false, null, true, { saveNoteIfNeeded("doInsertPic") })
            }
            StatisticsUtils.setEventNewNote(3)
        }
    }

    private fun handlePaintResult(resultData: Intent?) {
        if (!ConfigUtils.isSupportOverlayPaint) {
            changePaintButtonLightOS(resultData)
        }
        // Results without extras carry no paint data; only the light-OS button update above still
        // runs for them.
        val data = resultData?.extras ?: return
        val saveImmediately = data.getBoolean("key_save_immediately", false)
        if (data.getBoolean("key_delete_paint", false)) {
            // If the fragment has no activity the whole delete is skipped, since the fold state
            // cannot be read.
            val isFolded =
                activity?.let { ResponsiveUIConfig.getDefault(it)?.uiStatus?.value == UIConfig.Status.FOLD }
                    ?: return
            // In two-pane layout, when folded or asked to save immediately, only the paint data is
            // dropped and the note is checked for recycling before saving, instead of the full
            // delete path below.
            if (twoPane && (isFolded || saveImmediately)) {
                onlyDeletePaintData(data)
                mViewModel.verifyDataForRecycle()
                saveNoteIfNeeded("onlyDeletePaintData", saveImmediately)
            } else {
                doDeletePaint(data)
                mViewModel.setHasSaved(false)
                saveNoteIfNeeded("doDeletePaint")
            }
        } else {
            doInsertOrReplacePaint(data, saveImmediately) { saveNoteIfNeeded("doInsertOrReplacePaint", saveImmediately) }
        }
    }

    fun initCoverUndoManager() {
        // The buttons start from the undo manager's current state before the presenter starts
        // reporting changes.
        mUndoBtn?.isEnabled = mUndoManager.canUndo()
        mRedoBtn?.isEnabled = mUndoManager.canRedo()
        mCoverDoodlePresenter?.setUndoManager(mUndoManager) { canUndo: Boolean, canRedo: Boolean ->
            // While OCR hides the input or the speech dialog is shown, the buttons keep their state
            if (mViewModel.needHideInputWhenOcr.value == false && !isShowSpeechDialog) {
                mUndoBtn?.isEnabled = canUndo
                mRedoBtn?.isEnabled = canRedo
                mUndoMenu?.isEnabled = canUndo
                mRedoMenu?.isEnabled = canRedo
            }
        }
        mRedoBtn?.setOnClickListener { mUndoManager.redo() }
        mUndoBtn?.setOnClickListener { mUndoManager.undo() }
    }

    private fun initDialog() {
        // Runner is created only while attached to an activity; its callback reads runner lazily,
        // so it sees the assigned instance when it fires.
        runner = activity?.let { media ->
            DialogRunnerFactory.create(media, 1000L, 1000L, true, viewLifecycleOwner) {
                runner?.show(true, object : ShowDialogCallback {
                    override fun showDialog(
                        id: Int,
                        any: Any?
                    ) {
                        context?.let { showExportFileFragment(it) }
                    }

                })
            }
        }
    }

    private fun initExport() {
        docExportModelWrapper.exportResultWrapper.observe(viewLifecycleOwner) {
            it?.let { (code, result) ->
                if (code == 1) {
                    Toast.makeText(
                        activity,
                        requireActivity().getString(R.string.failed_export_with_data_transform_failed),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    NoteLoggers.defaultLogger.log(3,
                        "NoteViewEditFragment",
                        "export result $code"
                    )
                    // Code 0 carries the exported file path, which is exposed through the content
                    // provider; any other non-failure code passes an empty uri. With no context
                    // the uri is also empty.
                    val uri = context?.let { c ->
                        if (code == 0) {
                            mDocxFile = File(result)
                            FileProvider.getUriForFile(c, NoteFileProvider.getAuthority(c), File(result)).toString()
                        } else {
                            ""
                        }
                    } ?: ""
                    dismissShareDialog(code, uri)
                }
            }
        }
        // When export support turns from true to false, the share dialog is dismissed.
        docExportModelWrapper.isExportSupportTrue2False.observe(viewLifecycleOwner) {
            if (it) {
                DialogUtils.safeDismissDialog(shareDialog)
            }
        }
    }

    private fun initNoteChangedObserver() {
        // Note change and recycle observers are registered only in two-pane layout, where the note
        // can change without this fragment being recreated.
        if (twoPane) {
            mViewModel.mTwoPanelChangedRichNote.observe(viewLifecycleOwner) { pair ->
                val note = pair.first
                val success = pair.second
                updateMenus()
                updateAlarmTime()
                // A failed or empty change still refreshes menus and alarm time, but the adapter
                // data and skin are rebound only for a successful load.
                if (success && note != null) {
                    updateCoverDoodle()
                    mViewModel.mRichData?.let { richData ->
                        mAdapter?.mRichData = richData
                        changeSkin(null, richData.metadata.skinId, false)
                    }
                }
            }
            sharedViewModel.setNoteRecycledBlock {
                NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "initNoteChangedObserver noteRecycledBlock")
                // Stamps the recycle time on the in-memory metadata when the note is recycled from
                // the other pane.
                mViewModel.mRichData?.metadata?.recycleTime = System.currentTimeMillis()
            }
        }
    }

    private fun initPreEditableForSave() {
        // 延迟记录摘要文本的初始内容
        mHandler.postDelayed({
            // Snapshot of the summary text taken after a 300 ms delay, so it reflects content
            // bound by the adapter rather than an empty view; 111 is the message token for this
            // runnable.
            preEditableForSave = Editable.Factory.getInstance().newEditable(mAdapter?.summaryTextView?.text ?: "")
        }, 111, 300L)
    }

    private fun initSelectedAnimator() {
        // Built once; the post defers the measurement until after layout so the bottom menu has a
        // real height.
        if (mBottomMenuAnimatorHelper == null) {
            Log.i("NoteViewEditFragment", "initSelectedAnimator mBottomMenuAnimatorHelper")
            mRichEditor?.post {
                val activity = activity
                if (activity is MainActivity) {
                    val layout = activity.findViewById<COUINavigationView>(R.id.bottom_menu)
                    val helper = NavigationAnimatorHelper(requireContext())
                    // Offset is the menu height minus its bottom padding, e.g. 200 px high with 40
                    // px padding gives 160.
                    translateY = layout.height - layout.paddingBottom
                    helper.initToolbarSelectorAnimator(mRichEditor?.mToolbar?.toolbarLayout, translateY)
                    mBottomMenuAnimatorHelper = helper
                }
            }
        }
    }

    private fun initSkinBoard() {
        // Bail out when detached, since requireContext() below would throw.
        if (!isAdded) {
            return
        }
        // level 3 is the debug level
        NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "initSkinBoard")
        mSkinBoardDialog = SkinBoardDialog(
            requireContext(),
            R.style.SkinDialogStyle,
            this
        ).also {
            it.setInitSkin(mViewModel.mRichData?.metadata?.skinId)
            it.setOnSkinApplyListener { view, skin ->
                val isChange = SkinData.isManualSkin(skin.id)
                var scrollY = 0F
                // Only manual skins shift the scroll offset; for others scrollY stays 0 and
                // mRectScrollY keeps its previous value.
                if (isChange) {
                    mCoverDoodlePresenter?.let { presenter ->
                        presenter.updateListHeightRecycler()
                        scrollY = presenter.getSkinViewOffset().toFloat()
                        // Stored negated, e.g. an offset of 120 gives mRectScrollY = -120.
                        mRectScrollY = -scrollY
                    }
                }
                changeSkin(view, skin.id, true)
            }
        }

        // Observed with viewLifecycleOwner, so it runs again on each skin list change while the
        // view exists; the first delivery can come before any dialog interaction.
        SkinManager.getSkinList()
            .observe(viewLifecycleOwner) { skinSummaries ->
                mSkinBoardDialog?.refresh(skinSummaries)
                //update suggest
                mViewModel.mRichData?.metadata?.skinId?.let {
                    updateQuickBackground(it)
                }

                //update background
                if (mViewModel.mOriginalRichNote?.skinId == mViewModel.mRichData?.metadata?.skinId) {
                    if (!SkinManager.isEmbedSkin(mViewModel.mOriginalRichNote?.skinId)) {
                        for (i in skinSummaries.indices) {
                            val summary = skinSummaries[i]
                            // A skin counts only once its summary is downloaded, so an
                            // undownloaded original skin leaves the selection and background
                            // unchanged until a later list update.
                            if (mViewModel.mOriginalRichNote != null &&
                                summary.id == mViewModel.mOriginalRichNote!!.skinId && summary.isDownloaded
                            ) {
                                mSkinBoardDialog?.updateSelected(i)
                                changeSkin(null, mViewModel.mOriginalRichNote!!.skinId, false)
                                break
                            }
                        }
                    }
                }
            }
    }

    private fun initToolbarObserve() {
        sharedViewModel.mainMenuHeight.observe(viewLifecycleOwner) {
            mRichEditor?.mRichRecyclerView?.post(RichEditDelayedAction(this, 11))
        }
    }

    private fun initiateFolderViews() {
        mViewModel.mRichNoteFolderLiveData.observe(viewLifecycleOwner) { h ->
            val guid = h.first as String

            // A deleted encrypted note shows no folder name and keeps its old folderGuid, but the
            // folder observer is still refreshed.
            if (isDeletedEncryptedNote()) {
                mNoteTimeLinearLayout?.updateFolderName(null)
            } else {
                mNoteTimeLinearLayout?.updateFolderName(h)
                mViewModel.mRichData?.metadata?.let {
                    it.folderGuid = guid
                }
            }

            noteBookViewModel.updateCurrentDetailFolderAndObserver(
                viewLifecycleOwner, guid, CursorAnimationCallback(this)
            )
        }
    }

    private fun initiateRecyclerView() {
        mViewModel.mVoiceType.observe(viewLifecycleOwner) { type ->
            mAdapter?.setVoiceToolBarVisible(type)
        }
        mViewModel.mRichNoteLive.observe(viewLifecycleOwner) { _ ->
            mRichEditor?.let {
                mRichRecyclerView = it.mRichRecyclerView
                if (arguments != null) {
                    mSearchText = requireArguments().getString("search_text", "")
                }
                // Search highlighting applies only while the shared search state is exactly
                // false-free; a false value clears any text passed in the arguments, while a null
                // value keeps it.
                if (sharedViewModel.isSearch.value == false) {
                    mSearchText = ""
                }
                NoteLoggers.instance.log(
                    3, TAG,
                    "initiateRecyclerView mSearchText.length: " + mSearchText.length +
                            " mSearchText: " + mSearchText
                )
                // The adapter is created only on the first note emission; later emissions reuse it
                // and just call notifyDataSetChanged.
                if (mAdapter == null) {
                    val adapter = RichAdapter(
                        it.mRichRecyclerView, it.mToolbar, this,
                        mViewModel.focusInfo,
                        mViewModel.mCurrentUiMode,
                        mSearchText, mPaintView, mCoverDoodlePresenter
                    )
                    adapter.setMRichEditorManager(
                        RichEditorManager().apply {
                            // Bind the editor, its toolbar and the undo manager to the new manager
                            this.mRichEditor = it
                            Log.i("RichEditorManager", "registerRichEditor")
                            abstractToolbar = this.mRichEditor?.absToolbar
                            abstractToolbar?.setRichEditorManager(this)
                            undoManager = this@NoteViewEditFragment.mUndoManager
                        }
                    )
                    adapter.setScaleDensity(mScaleDensity)
                    adapter.setCreateVoice(mViewModel.createVoice)
                    adapter.setOnDoOpenScanDocumentListener(mDoOpenScanDocumentListener)
                    adapter.setOnDeleteActionListener(mOnDeleteActionListener)
                    adapter.setOnImageItemClickListener(mOnExpandImageItemClickListener)
                    adapter.setOnMoreItemClickListener(mOnExpandImageItemClickListener)
                    adapter.setOnTextClickListener(mOnTextClickListener)
                    adapter.setOnSuperLinkClickListener(mOnSuperLinkClickListener)
                    adapter.setOnTextChangeListener(mOnTextChangeListener)
                    adapter.setOnClickWebCardItemListener(mOnClickWebCardItemListener)
                    mEditFrame?.let { frame -> adapter.setEditFrame(frame) }
                    adapter.setUndoManager(mUndoManager)
                    adapter.setWindowInsetsController(mRichEditor?.mToolbar?.windowInsetsController)
                    adapter.setDragCallback(dragCallback)
                    adapter.mIsInMultiWindowMode = isInMultiWindowMode()
                    adapter.setMTwoPane(twoPane)
                    adapter.setOnClipExitListener(
                        ClipExitListener(this@NoteViewEditFragment)
                    )
                    mAdapter = adapter
                    // The pending undo flag is handed to the new adapter once and then cleared, so
                    // a later adapter creation does not record the same undo step again.
                    if (mViewModel.needAddToUndo) {
                        mAdapter?.setNeedAddUndo(mViewModel.needAddToUndo)
                        mViewModel.needAddToUndo = false
                    }
                } else {
                    NoteLoggers.instance.log(
                        3,
                        "CombinedCardStateUiHelper",
                        "fragment data set changed"
                    )
                    mAdapter?.notifyDataSetChanged()
                }
                // One-time setup guarded by hasInitAdapter, so later emissions of mRichNoteLive
                // only refresh data and never rebind the adapter, animator or listeners.
                if (!hasInitAdapter) {
                    hasInitAdapter = true
                    mNoteType?.speechType?.toInt()?.let { type ->
                        mAdapter?.setSpeechType(type)
                    }
                    mAdapter?.setOnDeleteVoiceAttachmentListener(
                        mOnDeleteVoiceAttachmentListener
                    )
                    mAdapter?.setOnClickPlayVoiceAttachmentListener(
                        audioPlayerHelper.onClickPlayVoiceAttachmentListener
                    )
                    // Both are non-null here: mAdapter was assigned above when it was null, and
                    // every adapter built in this method is given a RichEditorManager before
                    // assignment.
                    mRichEditorManager = mAdapter!!.mRichEditorManager!!
                    mRichRecyclerView?.adapter = mAdapter
                    val animation: RecyclerView.ItemAnimator = NoteCustomItemAnimator()
                    mRichRecyclerView?.itemAnimator = animation

                    // Compared with true so that a null LiveData value counts as not recreated.
                    if (mViewModel.mRecreate.value ==
                        true
                    ) {
                        // A hint index of -1 means no hint text is pending; after removing it,
                        // index, start and size are all reset to -1 so the removal never runs
                        // twice.
                        if (mViewModel.mHintIndex != -1) {
                            mAdapter?.removeText(
                                mViewModel.mHintIndex,
                                mViewModel.mHintStart,
                                mViewModel.mHintSize
                            )
                            mViewModel.mHintIndex = -1
                            mViewModel.mHintStart = -1
                            mViewModel.mHintSize = -1
                        }
                        mViewModel.needHideInputWhenOcr.value =
                            false
                        // Clearing the recreate flag here makes the hint removal and OCR reset run
                        // only for the first emission after recreation.
                        mViewModel.mRecreate.value = false
                    }

                    if (ConfigUtils.isSupportOverlayPaint) {
                        setWindowInsetsListener()
                    }
                    if (isRecycledNote()) {
                        mRichRecyclerView?.setInterceptListener(mInterceptListener)
                        mRichEditor?.mToolbar?.updateToolbarState(6)
                    }

                    // Touch state shared with the dispatch-touch listener
                    mRichRecyclerView?.setOnDispatchTouchEventListener(DispatchTouchListener(Ref.ObjectRef<Any>(), this))
                    mRichRecyclerView?.setStylusListener(mStylusListener)
                    mRichRecyclerView?.setScrollToPositionListener(ScrollToPositionCallback(this@NoteViewEditFragment))
                    if (ConfigUtils.isSupportOverlayPaint) {
                        // Falls back to -1 when the activity or its display is unavailable.
                        val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
                        mCoverDoodlePresenter?.setScaleInit(
                            this@NoteViewEditFragment.twoPane,
                            this@NoteViewEditFragment.isInMultiWindowMode(),
                            resources.configuration, true,
                            rotation, activity
                        )
                    }

                    setRichRecyclerViewMargin()
                    // A null UI mode is treated the same as view mode for the bottom margin.
                    if (mViewModel.mCurrentUiMode.isViewMode ||
                        mViewModel.mCurrentUiMode.value == null
                    ) {
                        setPaintViewAndRecyclerViewMarginBottom()
                    }
                    // Existing scroll listeners are cleared first so only one ScrollListener from
                    // this fragment is attached.
                    mRichRecyclerView?.clearOnScrollListeners()
                    mRichRecyclerView?.addOnScrollListener(ScrollListener(this))
                    mRichRecyclerView?.setOnOverScrollListener(OverScrollListener(this))
                }

                val richData = mViewModel.mRichData
                if (richData != null) {
                    updateNoteTime(richData.metadata.createTime, richData.metadata.updateTime)
                    mAdapter?.setMRichData(richData)
                    changeSkin(
                        null,
                        richData.metadata.skinId, false, true
                    )
                }
            }
            // These refreshes run on every note emission, even when mRichEditor is null and the
            // block above was skipped.
            initSkinBoard()
            updateMenus()
            updateAlarmTime()
            updateCoverDoodle()
            mOnTextChangeListener.onTextChange()
            // Registers this fragment instance, keyed by its hash code and the current time, with
            // the split-screen watcher each time note data arrives.
            SplitScreenWatcher.openNewNote(
                this.twoPane, requireActivity(), NoteWatcherItem(
                    mViewModel.mRichData?.metadata?.localId,
                    hashCode().toString(), System.currentTimeMillis()
                )
            )

            // The flag is reset before saving so the repair save is triggered at most once per
            // detected HTML error.
            if (mViewModel.fixedHtmlTextError) {
                mViewModel.fixedHtmlTextError = false
                saveNoteAndDoodle(
                    goBack = false,
                    needRefreshList = true
                )
            }
        }
        mViewModel.needHideInputWhenOcr.observe(viewLifecycleOwner) { hide ->
            if (this is QuickNoteViewEditFragment) {
                mAdapter?.setNeedHideInputMethod(hide)
                setBtnOcrState(hide)
                setOcrModel(hide)
                mRichEditor?.mToolbar?.updateItemState(Pair(1, hide))
                // Leaving OCR mode hides the mask, removes hint text and tells the screenshot
                // manager the window changed.
                if (!hide) {
                    mMaskOcr?.visibility = View.GONE
                    removeHintText()
                    AddonWrapper.OplusScreenShotManager.notifyWindowChange(
                        requireActivity().packageName, false
                    )
                } else {
                    mMaskOcr?.visibility = View.VISIBLE
                }
            }
        }
        // Any folder change rechecks encryption, because a note reached from search, a
        // notification or a call summary may now sit in an encrypted folder.
        noteBookViewModel.folders.observe(viewLifecycleOwner) { _ ->
            updateUIAboutEncrypt()
            checkSearchEncryptedNote()
            checkNotificationEncryptedNote()
            checkCallSummaryEncryptedNote()
        }
        mViewModel.entiesLiveData.observe(viewLifecycleOwner) { _ ->
            val items = mViewModel.mRichData?.items
            if (items != null) {
                for (data in items) {
                    if (data.isSummary) {
                        // indexOf returns the first equal item, so duplicate summary items would
                        // refresh the same position; 0 is used only if the data was cleared
                        // meanwhile.
                        val index = mViewModel.mRichData?.items?.indexOf(data) ?: 0
                        mAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun onToolbarNavigationClick(t: NoteViewEditFragment, v: View) {
        // While the speech dialog shows, navigation opens dialog 26 instead of leaving the page.
        if (t.isShowSpeechDialog) {
            t.mDialogFactory.value.showDialog(26, null)
        } else {
            t.navigationAction()
            StatisticsUtils.setEventNoteExpansion()
        }
    }

    /**
     * The pending menu id is always reset to -1 afterwards, so one click is handled at most once.
     */
    private fun handleClickedMenuItem(t: NoteViewEditFragment) {
        if (t.clickMenuItemId == R.id.menu_top_note) {
            t.mViewModel.topped()
            t.updateToolBarMenu(R.id.menu_top_note)
            t.updateAlarmTime()
            t.saveNoteAndDoodle()
            val topTime: Long = t.mViewModel.mRichData?.metadata?.topTime ?: 0L
            // A positive top time after toggling means the note is now pinned; 0 or missing means
            // it was unpinned.
            if (topTime > 0) {
                DataStatisticsHelper.noteUserOps(
                    "NoteViewEditFragment",
                    "01010204",
                    t.mViewModel.mRichData?.metadata
                )
                StatisticsUtils.setEventToppedDetails(
                    MyApplication.appContext, 0
                )
            } else {
                StatisticsUtils.setEventToppedDetails(
                    MyApplication.appContext, 1
                )
            }
        }

        t.clickMenuItemId = -1
    }

    private fun initiateWindowInsets() {
        if (mRichLinearLayout == null) return
        ViewCompat.setOnApplyWindowInsetsListener(
            mRichLinearLayout!!,
            object : DeDuplicateInsetsCallback() {

                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
                    NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onApplyInsets imeVisible:${insets.isVisible(WindowInsetsCompat.Type.ime())}")
                    val systembarsInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    val statusBarInset = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                    mStatusBarHeight = statusBarInset.top
                    mImeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    mNavigationBarInsetsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // In two-pane layout the left inset is dropped, so only the right system bar
                    // inset pads the editor.
                    val left = if (twoPane) 0 else systembarsInset.left
                    val right = systembarsInset.right
                    // Top padding uses the status bar height ignoring visibility, so content does
                    // not jump when the status bar hides; bottom padding is left as is.
                    v.setPadding(left, statusBarInset.top, right, v.paddingBottom)
                    searchOperationController?.updatePadding(left, right)
                    systemBarsBottom = systembarsInset.bottom
                    imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

                    mAdapter?.imeVisible = imeVisible
                    // A hidden IME only ends editing when the toolbar is not in state 4;
                    // keyboardChanged is cleared for any such inset pass, whatever the inner
                    // checks decide.
                    if (!imeVisible && mRichEditor?.mToolbar?.toolbarState != 4) {
                        if (mViewModel.mCurrentUiMode.value != 2 && mRichEditor?.mToolbar?.toolbarState != 5) {
                            // Only a hidden soft input that was not caused by a physical keyboard switch ends editing
                            if (mRichEditor?.mToolbar?.isShowingSoftInput == false && (keyboard != 2 || !keyboardChanged)) {
                                // View mode is skipped for global-menu launches, for a new note's
                                // first inset call, in search mode, and when toolbar state is 4;
                                // the first-call flag is cleared anyway so only that first call is
                                // exempt.
                                if (!mViewModel.mIsFromGlobalMenu && (!mViewModel.mIsCreateNote || !mViewModel.isFirstWindowInsetsCall) && mRichEditor?.mToolbar?.toolbarState != 4 && searchOperationController?.isSearchMode != true) {
                                    mViewModel.mCurrentUiMode.enterViewMode(true)
                                }
                                mViewModel.isFirstWindowInsetsCall = false
                                // Reports editing finished with false even when view mode was not
                                // entered.
                                mOnEditCompleteListener?.invoke(false)
                            }
                        }
                        keyboardChanged = false
                    }
                    if (twoPane) {
                        // Toolbar offset is recomputed on every inset change in two-pane mode;
                        // without a bottom offset the toolbar sits at 0.
                        calculateRichToolBarBottomOffset()
                        val offset = if (richToolBarHasBottomOffset) {
                            richToolBarBottomOffset
                        } else {
                            0
                        }
                        mRichEditor?.let {
                            it.toolbarBottomOffset = offset
                            it.updateToolbarBottomOffset()
                        }
                        val activity = activity
                        val selectionMode = sharedViewModel.noteSelectionMode.value
                        // The menu layout listener is only attached in MainActivity and outside
                        // note selection mode.
                        if (activity is MainActivity && selectionMode != true) {
                            activity.addMenuLayoutChangeListener()
                        }
                    }
                    // Search highlighting is only re-rendered once mRichSearchText has been
                    // assigned and a non-empty search text exists; reading the lateinit field
                    // earlier would throw.
                    val isRender = !mSearchText.isNullOrEmpty() && this@NoteViewEditFragment::mRichSearchText.isInitialized
                    NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "onApplyWindowInsets imeVisible: $imeVisible, isRender: $isRender,isShowingSoftInput=${mRichEditor?.mToolbar?.isShowingSoftInput}")
                    if (isRender) {
                        if (mViewModel.mCurrentUiMode.value != 2 && mRichEditor?.mToolbar?.isPanelExpanded() != false) {
                            // UI mode follows the keyboard here: 3 while the IME shows, 1 once it
                            // hides, unless the mode is already 2 or the panel is known to be
                            // collapsed.
                            mViewModel.mCurrentUiMode.value = if (imeVisible) 3 else 1

                        }
                    }
                    if (imeVisible) {
                        // The menu icon is drawn in editor colours only when the toolbar panel
                        // state is 4; a missing toolbar counts as not in editor mode.
                        val editorMode = mRichEditor?.mToolbar?.let {
                            it.panelStatus?.state == 4
                        } ?: false
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, editorMode)

                    }
                    searchOperationController?.onWindowInsetsChange(insets)
                }
            })
    }

    private fun isDeletedEncryptedNote(): Boolean {
        // A note with no folder guid is checked against an empty guid.
        val folderGuid: String = mViewModel.mRichData?.metadata?.folderGuid ?: ""
        return DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
    }

    private fun isEncryptNote(): Boolean {
        return FolderInfo.FOLDER_GUID_ENCRYPTED.equals(mViewModel.mRichData?.metadata?.folderGuid)
    }

    private fun isInMultiWindowModeForQuickEdit(): Boolean {
        val activity = activity
        var isInMultiWindowMode: Boolean = activity?.isInMultiWindowMode ?: false
        // Pocket studio lookups may throw on devices without support; any failure keeps the
        // activity's own multi-window flag.
        try {
            if (FlexibleWindowManager.getInstance().isSupportPocketStudio(context)) {
                val map = FlexibleWindowManager.getInstance()
                    .getPocketStudioTaskRegion(
                        0
                    )
                // Two or more task regions count as multi-window, e.g. a map of size 2 yields true
                // even if the activity reports otherwise.
                isInMultiWindowMode = map.size >= 2
                NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "isInMultiWindowMode,map size:${map.size}")
            } else {
                NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "isInMultiWindowMode,not support PocketStudio")
            }
        } catch (e: Throwable) {
            NoteLoggers.defaultLogger.log(6, "NoteViewEditFragment", "isInMultiWindowMode,get map error:${e.message}")
        }
        NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", "isInMultiWindowMode,${isInMultiWindowMode && !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(
            activity
        )}")
        // Zoom window state overrides multi-window, so a zoomed window never counts as
        // multi-window here.
        return isInMultiWindowMode && !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(
            activity
        )
    }

    private fun isLandAllScreenTable(): Boolean {
        // True only for an attached fragment on a landscape pad in full screen: not multi-window,
        // not zoom window, not two-pane.
        if (isAdded && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            UiHelper.isDevicePad() && !isInMultiWindowMode() && !ZoomWindowUtils.getCurrentZoomWindowState(activity) && !twoPane
        ) {
            NoteLoggers.defaultLogger.log(3, "NoteViewEditFragment", " isLandAllScreenTable")
            return true
        } else {
            return false
        }
    }

    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        return isEncryptNote() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud
    }

    private fun isSummaryNote(): Boolean {
        return "00000000_0000_0000_0000_000000000002" == mViewModel.mRichData?.metadata?.folderGuid
    }

    private fun isSummarySaving(): Boolean {
        var summaryStatus: Int? = null
        // Without a note guid the status stays null and the note is treated as not saving.
        if (mViewModel.mRichData?.noteGuid != null) {
            summaryStatus =
                ThirdLogNoteManager.getInstance().summarySavingStatusMap[mViewModel.mRichData?.noteGuid]
        }
        NoteLoggers.defaultLogger.log(
            3,
            "NoteViewEditFragment",
            "isSummarySaving summaryStatus: $summaryStatus"
        )
        // Only status 1 means a summary is being saved.
        return summaryStatus != null && summaryStatus == 1
    }

    private fun isSuperPowerSaveMode(): Boolean {
        // Reads the system setting and treats a missing value as 0, so only an explicit 1 means
        // super power save mode.
        return Settings.System.getInt(
            MyApplication.appContext.contentResolver,
            "super_powersave_mode_state",
            0
        ) == 1
    }

    private fun realShowDialog() {
        // Returns before the menu is disabled, so a second request while the dialog is showing
        // leaves the menu state untouched.
        if (mSpeechDialog?.isShowing == true) {
            NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditFragment", "Speech input dialog is showing")
            return
        }
        setMenuIsEnable(false)
        // Type 2 goes straight to the real dialog, while type 1 builds a new speech dialog first;
        // any other or null type only disables the menu.
        if (mNoteType?.noteType == 2) {
            doRealShowDialog()
            return
        }
        if (mNoteType?.noteType == 1) {
            val manager = SpeechDialogProvider.getInstance()
            mSpeechDialog = manager.createDialog()
            showSpeechInputDialog("")
        }
    }

    private fun recoverRichNote() {
        val activity = activity ?: return
        mViewModel.recoverNote(activity){ guid ->
            recycledCallBack?.invoke(guid,null)
            mAdapter?.notifyDataSetChanged()
        }
        // Clearing the intercept listener lets the recycler view take touches again after the note
        // has been recovered.
        mRichRecyclerView?.setInterceptListener(null)
        updateMenus()
    }

    private fun registerLocalReceiver() {
        localReceiver = LocalReceiver()
        val filter = IntentFilter("intent.action_save_paint")
        filter.addAction("enter_ocr")
        filter.addAction("ocr_failure")
        filter.addAction("ocr_success")
        filter.addAction("ocr_result")
        filter.addAction("ocr_select_str")
        filter.addAction("ocr_clear_str")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(localReceiver!!, filter)
    }

    private fun registerStatuesChangeListenerIfNeed() {
        val logger = NoteLoggers.logger
        with(logger) {
            val level = Log.DEBUG
            val tag = "NoteViewEditFragment"
            val message = "registerStatuesChangeListenerIfNeed $isSummaryStreaming"
            log(level, tag, message)

        }

        // A listener is registered only while a summary is streaming or a command card is
        // generating; otherwise any stored summary error is shown at once.
        if (!isSummaryStreaming && !isCommandCardGenerating) {
            summaryStateUiHelper.showSummaryErrorIfNeeded()
        } else {
            val listener = object : ThirdLogNoteManager.StatusChangeListener {
                override fun onStatusChanged(isGenerating: Boolean) {
                    val helper = summaryStateUiHelper
                    helper.onStatusChanged(isGenerating)
                    // The widget summary is refreshed only once generation has finished, not on
                    // every status change.
                    if (!isGenerating) {
                        mViewModel.updateWidgetSummary(context = requireContext())
                    }
                }

                override fun onCommandCardGenerating() {
                    val helper = summaryStateUiHelper
                    helper.onCommandCardGenerating()
                }
            }
            thirdLogListener = listener
            ThirdLogNoteManager.getInstance().registerStatuesChangeListener(listener)
        }
        // The rotating "saving" dialog and save listener apply only when streaming has stopped but
        // saving is still in progress; the dialog can be dismissed by touching outside it.
        if (!isSummaryStreaming && isSummarySaving()) {
            context?.let {
                val dialog = COUIAlertDialogBuilder(it, R.style.COUIAlertDialog_Rotating).show()
                dialog.startRotatingAnimation(it.getString(R.string.paint_saving))
                dialog.setCanceledOnTouchOutside(true)
            }

            val saveListener = object : ThirdLogNoteManager.SaveStatusChangeListener {
                override fun onSummarySaved(noteId: String) {
                    activity?.let { mViewModel.resolveGuidIfNeeded(it, noteId) }
                }
            }
            saveLogListener = saveListener
            ThirdLogNoteManager.getInstance().registerSaveChangeListener(saveListener)
        }
        val noteId = mViewModel.mRichData?.noteGuid
        // The listener is registered only when the status map holds an entry for the current
        // note's guid; a null guid or a missing entry skips registration entirely.
        val lrcStatus =  noteId?.let { id -> ThirdLogNoteManager.getInstance().lrcStatusMap[id] }
        logger.log(Log.DEBUG, "NoteViewEditFragment", "onLrcSaved status=$lrcStatus")
        lrcStatus?.let {
            val listener = object : ThirdLogNoteManager.SaveStatusChangeListener {
                override fun onLrcSaved(noteId: String) {
                    super.onLrcSaved(noteId)
                    val logger = NoteLoggers.logger
                    with(logger) {
                        log(Log.DEBUG, "NoteViewEditFragment", "onLrcSaved in")
                        val guid = mViewModel.mGUID
                        // The callback can fire for any note, so it returns unless the saved id
                        // matches the guid this fragment currently edits; a null guid also
                        // returns.
                        if (guid == null || guid != noteId) {
                            log(Log.DEBUG, "NoteViewEditFragment", "return onLrcSaved id invalidate ${guid == null}")
                            return
                        }
                    }
                    // A reload is requested only while the rich data has no lrc attachment yet, so
                    // a repeated save callback does not resolve the note again.
                    if (mAdapter?.mRichData?.getLrcAttachment() == null) {
                        logger.log(Log.DEBUG, "NoteViewEditFragment", "onLrcSaved do update")
                        activity?.let { mViewModel.resolveGuidIfNeeded(it, noteId) }
                    }
                }

                override fun onSummarySaved(noteId: String) {
                    super.onSummarySaved(noteId)
                }

            }
            saveLrcListener = listener
            ThirdLogNoteManager.getInstance().registerSaveChangeListener(listener)
        }
    }

    private fun registerTalkbackObserver() {
        mTalkbackObserver = TalkbackObserver(Handler(Looper.getMainLooper()), this)
        activity?.contentResolver?.registerContentObserver(mTalkBackUri, true, mTalkbackObserver!!)
    }

    private fun registerTimeChangeReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction("action_rich_note_expired")
        }
        // Registration failures are swallowed, so the fragment keeps working without time change
        // updates. The receiver is registered on the application context, so its lifetime is not
        // tied to this fragment's context.
        try {
            ContextCompat.registerReceiver(
                MyApplication.appContext,
                mTimeChangeReceiver,
                intentFilter,
                ContextCompat.RECEIVER_EXPORTED,
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Titles are found by resource entry name "title", whether the child is a bare RichEditText or
     * one wrapped in a FrameLayout under R.id.text.
     */
    private fun removeTitleLayoutChangeListener() {
        mRichRecyclerView?.children?.forEach { child ->
            if(child is FrameLayout) {
                child.findViewById<RichEditText>(R.id.text)
            }else if((child is RichEditText)){
                child
            }else{
                null
            }?.let { richEditText ->
                if (richEditText.resources.getResourceTypeName(richEditText.id) == "id" &&
                    richEditText.resources.getResourceEntryName(richEditText.id) == "title"
                ) {
                    richEditText.removeOnLayoutChangeListener(mTitleLayoutChangeListener)
                }
            }
        }
    }

    private fun onStartSetPreview(fragment: NoteViewEditFragment){
        fragment.mPaintView?.setPreview(fragment.mViewModel.previewStatus)
    }

    private fun onStopSavePreview(fragment: NoteViewEditFragment) {
        // A null paint view is saved as "not in preview".
        fragment.mViewModel.previewStatus = fragment.mPaintView?.previewStatus ?: false
        val currentIndex = fragment.sharedViewModel.currentTabIndex.value
        // Preview is switched off when leaving unless the current tab index is 1; a null index
        // also switches it off.
        if(currentIndex != 1){
            fragment.mPaintView?.setPreview(false)
        }
    }

    /**
     * Observers are bound to the view lifecycle, so they stop when the view is destroyed rather
     * than when the fragment is.
     */
    private inline fun <reified T> onViewCreatedObserve(liveData: LiveData<T>, function : (T)->Unit){
        liveData.observe(viewLifecycleOwner) { param ->
            function(param)
        }
    }

    private fun onViewCreatedUploadOpen(fragment: NoteViewEditFragment){
        fragment.uploadNoteOpenEvent()
    }

    private fun onlyDeletePaintData(bundle: Bundle) {
        val pictureAttachment = bundle.getParcelable<Attachment>("key_picture_attachment")
        val paintAttachment = bundle.getParcelable<Attachment>("key_paint_attachment")
        // Without a picture attachment nothing is deleted, not even a paint attachment that was
        // passed in.
        pictureAttachment ?: return
        mViewModel.mRichData?.items?.find {
            pictureAttachment.attachmentId == it.attachment?.attachmentId
        }?.let {
            // The file path is recorded for later deletion before the item is removed from the
            // list.
            mViewModel.mDeletedAttachmentList.add(pictureAttachment.absolutePath(requireContext()))
            mViewModel.mRichData?.items?.remove(it)
        }
        paintAttachment?.let {
            mViewModel.mRichData
                ?.deleteSubAttachment(paintAttachment, 1)
            mViewModel.mDeletedAttachmentList.add(paintAttachment.absolutePath(requireContext()))
        }
        NoteLoggers.logger.log(
            Log.DEBUG, "NoteViewEditFragment",
            "onlyDeletePaintData delete size: ${mViewModel.mDeletedAttachmentList.size}"
        )
    }

    private fun onlyInsertPaintAttachment(newAttachment: Attachment?,paintAttachment: Attachment?){
        newAttachment?: return
        val focusInfo = mViewModel.focusInfo
        // Index 2 of Data wraps the new attachment. The focus index is shifted down by one before
        // insertion; for example, focus index 3 inserts at position 2.
        val data = Data(2, null, newAttachment)
        mViewModel.dataController.add(
            mViewModel.mRichData,
            focusInfo.index - 1,
            focusInfo.offset,
            data,
            paintAttachment
        )
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun renderSkin(view: View, page: Skin.EditPage, skinId: String, darkMode: Boolean, diff: Boolean = false) {
        // Any exception from the colour, font or adapter steps is only logged, so a broken skin
        // field leaves the page partly styled instead of crashing.
        try {
            if (!isAdded) {
                return
            }
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "renderSkin skinId $skinId")

            // Only the skins in this list get the floating-toolbar colour on the error tips card.
            // Every other skin gets the bottom-bar colour.
            val toolBarColorId =
                if (skinId in listOf(
                        "color_skin_grid_line",
                        "color_skin_horizon_line",
                        "5f313721bc2e4e006672244e",
                        "color_skin_grid_dot"
                    )
                ) {
                    R.color.background_floating_toolbar
                } else {
                    R.color.coui_color_bottom_bar
                }
            // `context ?: return` leaves renderSkin as a whole, not just this lambda, so a
            // detached context also skips the margin and background steps below.
            mErrorCOUIToolTips?.let {
                it.setCardBackgroundColor(
                    ColorStateList.valueOf(ContextCompat.getColor(context ?: return, toolBarColorId))
                )
            }

            val timeColor = SkinManager.getColor(
                page.timeColor,
                TextColorUtils.getDescriptionColor(requireContext())
            )
            val titleColor = SkinManager.getColor(page.title.textColor)
            val contentColor = SkinManager.getColor(page.content.textColor)
            val titleTop = SkinManager.getColor(page.backcloth.backClothColor)
            val contentBg = SkinManager.getColor(page.background.contentBg.value)

            // Image and online skins draw their own background, so the tips areas are made
            // transparent to let it show through. Plain-colour skins paint them with the skin's
            // title-top and content colours.
            if (SkinData.isImgSkin(skinId) || SkinData.isOnlineSkinOrOther(skinId)) {
                // transparent
                if (mTipsBack != null) {
                    mTipsBack!!.setBackgroundColor(ContextCompat.getColor(context ?: return, R.color.transparent))
                }
                if (mTipsContainer != null) {
                    mTipsContainer!!.setBackgroundColor(ContextCompat.getColor(context ?: return, R.color.transparent))
                }
            } else {
                if (mTipsBack != null) {
                    mTipsBack!!.setBackgroundColor(titleTop)
                }
                if (mTipsContainer != null) {
                    mTipsContainer!!.setBackgroundColor(contentBg)
                }
            }

            // Device type 3 is the one handled here. Fold margins apply only when the fold is open
            // in a single full window. Otherwise padding is reset to zero so a margin from an
            // earlier layout does not stay after a pane, zoom or fold change.
            val deviceTypeFloder = 3
            val deviceType = CoverScaleRatio.deviceType
            if (deviceType == deviceTypeFloder) {
                if (FoldScreenUtils.isFoldOpen(context ?: return) && !twoPane && !isInMultiWindow &&
                    !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
                ) {
                    val margin = CoverScaleRatio.getDefaultDimensionPixelOffset(R.integer.note_view_recycler_view_margin_fold)
                    if (mTipsBack != null) {
                        mTipsBack!!.setPadding(margin, 0, margin, 0)
                    }
                } else if (twoPane ||
                    AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity) ||
                    isInMultiWindow ||
                    !FoldScreenUtils.isFoldOpen(context ?: return)
                ) {
                    // reset state
                    if (mTipsBack != null) {
                        mTipsBack!!.setPadding(0, 0, 0, 0)
                    }
                }
            }

            // Manual skins in dark mode take the divider colour for both content and time text
            // instead of the skin's own colours.
            if (SkinData.isAddManualSkin && DarkModeUtil.isDarkMode(MyApplication.appContext) && SkinData.isManualSkin(skinId)) {
                mSkinContentColor = resources.getColor(R.color.divider_color)
                mSkinTimeColor = resources.getColor(R.color.divider_color)
            } else {
                mSkinContentColor = contentColor
                mSkinTimeColor = timeColor
            }
            changeToolBarAndStatusColorInDarkMode(mSkinContentColor, darkMode)
            if (mNoteTimeLinearLayout != null) {
                mNoteTimeLinearLayout!!.updateColorFromSkin(mSkinTimeColor)
                mNoteTimeLinearLayout!!.setVisibility(View.VISIBLE)
            }

            // An image background is used only when the content background type is "1" and the
            // note's skin is not the one excluded here.
            val isNeedImageBgForEditUi = "1" == page.background.contentBg.type && !TextUtils.equals(
                "5f3126a60629f900669fc118",
                mViewModel.mRichData?.metadata?.skinId
            )

            if (isNeedImageBgForEditUi) {
                // The white skin shows the divider with the second flag false. Other
                // image-background skins pass true.
                if (TextUtils.equals("color_skin_white", mViewModel.mRichData?.metadata?.skinId)) {
                    mNoteTimeLinearLayout?.showDivider(
                        true,
                        false,
                        ContextCompat.getColor(MyApplication.appContext, R.color.timeline_background)
                    )
                } else {
                    mNoteTimeLinearLayout?.showDivider(
                        true,
                        true,
                        ContextCompat.getColor(MyApplication.appContext, R.color.timeline_background)
                    )
                }
            } else {
                // -0x1 is the int 0xFFFFFFFF, passed as the colour while the divider is hidden.
                mNoteTimeLinearLayout?.showDivider(false, false, -0x1)
            }

            // This narrows the image background to pad or fold devices in a full window or an
            // up/down split, and never in two-pane or zoom-window mode.
            val isNeedImageBgForEditUi2 = isNeedImageBgForEditUi &&
                (UiHelper.isDevicePad() || UiHelper.isDeviceFold()) &&
                ((!isInMultiWindowMode()) || CoverScaleRatio.isUpDownMultiScreen(activity)) &&
                !twoPane &&
                !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)

            setSkinColorBack(skinId, isNeedImageBgForEditUi2, contentBg, titleTop)

            if (mAdapter != null) {
                mAdapter!!.updateTextColors(titleColor, contentColor)

                // Without a renderer the offsets fall back to an empty Rect, so title and content
                // get zero offsets.
                val titleOffset = skinRenderer?.getEditPageTitleOffset(page) ?: Rect()
                val contentOffset = skinRenderer?.getEditPageContentOffset(page) ?: Rect()
                mAdapter!!.updateOffsets(titleOffset, contentOffset)

                val titleFont = SkinManager.getFont(skinId, page.title.font)
                val contentFont = SkinManager.getFont(skinId, page.content.font)
                mAdapter!!.updateFonts(titleFont, contentFont)

                val titleTextSize = SkinManager.getTextSize(page.title.textSize)
                val contentTextSize = SkinManager.getTextSize(page.content.textSize)
                NoteLoggers.logger.log(3, "NoteViewEditFragment", "titleTextSize:$titleTextSize,contentTextSize:$contentTextSize ")
                mAdapter!!.updateTextSizes(titleTextSize, contentTextSize)

                val titleLineGap = SkinManager.getLineGap(page.title.lineGap)
                val contentLineGap = SkinManager.getLineGap(page.content.lineGap)
                mAdapter!!.updateLineGaps(titleLineGap, contentLineGap)

                val titleAlign = SkinManager.getAlign(page.title.align)
                val contentAlign = SkinManager.getAlign(page.content.align)
                mAdapter!!.updateAligns(titleAlign, contentAlign)

                // Checkbox and title-background updates each have their own try, so a failure in
                // one does not stop the other or undo the styling already applied.
                try {
                    val checkbox = page.checkbox
                    // Checkbox resources need the skin board dialog and are skipped while it is
                    // null.
                    if (mSkinBoardDialog != null) {
                        mAdapter!!.updateCheckboxRes(skinId, checkbox, mSkinBoardDialog!!)
                    }
                } catch (e: Exception) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "render checkbox:$e")
                }

                try {
                    mAdapter!!.updateTitleBgData(skinId, page.background.titleBg)
                } catch (e: Exception) {
                    NoteLoggers.logger.log(6, "renderSkin", e.message)
                }
            }
        } catch (e: Exception) {
            NoteLoggers.logger.log(6, "NoteViewEditFragment", "render all:${e.message}")
        }

        // This runs outside the main try, so the margins, bottom offset and background are applied
        // even after a render failure is logged. An early return inside the try (fragment not
        // added, or null context) skips them.
        val tipsAreaPaddingTop = if ("3" == page.background.contentBg.type) {
            if (SkinManager.isEmbedSkin(skinId)) {
                DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_top_margin_pic_embed)
            } else {
                DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_top_margin_pic)
            }
        } else if (TextUtils.equals("5f3126a60629f900669fc118", mViewModel.mRichData?.metadata?.skinId)) {
            DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_online_4_top_margin_color)
        } else {
            DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_top_margin_color)
        }

        if (mRichRecyclerView != null) {
            // The modified params are assigned back so the view takes the new top margin on its
            // next layout.
            val layoutParams = mRichRecyclerView!!.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = tipsAreaPaddingTop
                mRichRecyclerView!!.layoutParams = layoutParams
            }
        }

        // The paint view gets the same top margin as the recycler view so drawings stay aligned
        // with the text.
        if (mPaintView != null) {
            val layoutParams = mPaintView!!.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = tipsAreaPaddingTop
                mPaintView!!.layoutParams = layoutParams
            }
        }

        // When opened from a widget, the bottom offset is posted to the editor's message queue
        // instead of being set immediately.
        if (mViewModel.isFromWidget) {
            mRichEditor?.post {
                mRichEditor?.setRecycleViewSkinBottom(
                    skinRenderer?.getEditPageContentOffset(page)?.bottom ?: 0
                )
            }
        } else {
            mRichEditor?.setRecycleViewSkinBottom(
                skinRenderer?.getEditPageContentOffset(page)?.bottom ?: 0
            )
        }

        // The content background is requested last. SkinRenderAction carries the skin id, dark
        // mode, page and diff flag to finish rendering once the background is resolved.
        skinRenderer?.getEditPageContentBackground(
            requireContext(),
            skinId, page,
            SkinRenderAction(skinId, darkMode, this, page, diff)
        )
    }

    private fun setAudioVisiable(isVisible: Boolean) {
        // When there is no adapter the loop runs once; findViewHolderForAdapterPosition only
        // returns holders that are laid out, so off-screen voice items are left untouched.
        val size = mAdapter?.itemCount ?: 1
        for (i in 0 until size) {
            val holder: RecyclerView.ViewHolder? =
                mRichRecyclerView?.findViewHolderForAdapterPosition(i)
            if (holder is RichAdapter.VoiceRichViewHolder) {
                if (isVisible) {
                    SummaryAnimationHelper.startShowSummaryTipsAnim(holder.view)
                } else {
                    holder.view?.visibility = View.GONE
                }
            }
        }
    }

    private fun setImageDrawableDynamic(imageView: ImageView?, id: Int, color: Int) {
        imageView?.apply {
            val drawable =
                VectorDrawableCompat.create(this@NoteViewEditFragment.resources, id, activity?.theme)!!
            drawable.setTintList(
                COUIThemeUtils.createDisabledStateList(color, ColorUtils.setAlphaComponent(color, 100))
            )
            imageView.setImageDrawable(drawable)
        }
    }

    private fun setMenuIsEnable(isEnable: Boolean) {
        setToolBarVisibleButtonEnable(isEnable)
        // Posting to the menu view defers the change until the menu is laid out, so the menu item
        // exists when it is enabled.
        mToolBar?.menuView?.post(
            Runnable { mToolBar?.setMenuItemEnabled(MENU_ITEM_POSITION, isEnable) })
    }

    private fun saveNote(withDoodle: Boolean, changedImmediately: Boolean, fromOCR: Boolean,
    ) {
        // No save happens while the streaming animation runs, so a half-rendered note is not
        // written.
        if (isInStreamingAnimation()) {
            return
        }
        // With nothing to undo or redo, an immediate save has no edit to persist and is skipped; a
        // save triggered by OCR still goes on, since its change does not reach the undo stack.
        if (!mUndoManager.canUndo() && !mUndoManager.canRedo() && changedImmediately && !fromOCR) {
            return
        }

        val isDoodleChanged = mCoverDoodlePresenter?.doodleChanged ?: false

        mViewModel.isNoteChanged(mViewModel.mRichData, isDoodleChanged
        ) { changed, richNoteEntity ->
            if (changed) {
                saveNoteAndDoodle(false, true, false, withDoodle, richNoteEntity)
                // The flag is cleared only after a save is started, so a doodle change found while
                // nothing else changed stays pending for the next check.
                mCoverDoodlePresenter?.doodleChanged = false
            } else {
                // When nothing changed, only a sync check runs, instead of a full save.
                mViewModel.checkNeedSyncNote(context)
            }
        }
    }

    /**
     * Handles a click on the complete button: leaves edit mode, saves the note and doodle,
     * reports statistics and runs the completion animation.
     */
    private fun saveNoteByCompleteImageOnClick() {
        val coverDoodlePresenter = mCoverDoodlePresenter
        // No save or completion happens while the doodle is still being scrolled or scaled.
        if (coverDoodlePresenter != null && !coverDoodlePresenter.scrollScaling) {
            if (mViewModel.mCurrentUiMode.isEditMode) {
                mViewModel.mCurrentUiMode.enterViewMode()

                if (getActivity() != null) {
                    saveNoteAndDoodle(false, false, false, true)
                    StatisticsUtils.setEventNoteComplete(MyApplication.getAppContext())
                }
            }
            // The true branch can save a second time even when the edit-mode branch above already
            // saved.
            val noContainLink = shared.helper.fragment.state.FragmentStateChecker.check(this@NoteViewEditFragment)

            if (noContainLink) {
                mViewModel.mCurrentUiMode.enterViewMode()

                saveNoteAndDoodle(false, false, false, true)

                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001033",
                    "event_click_complete_paint_number",
                    null
                )

                // estimated page count of the paint area
                val number = ceil(((mPaintView?.paintHeight ?: 0) / (mPaintView?.width ?: 1).toFloat() * 0.45f).toDouble())
                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001033",
                    "event_paint_page_number",
                    mapOf("key_paint_page_number" to number.toString())
                )

                mCoverDoodlePresenter?.let {
                    val noteHeight = it.noteHeight
                    OplusTrack.onCommon(
                        MyApplication.getAppContext(),
                        "2001033",
                        "event_detail_page_total_height",
                        mapOf("key_detail_page_total_height"
                                to noteHeight.toString())
                    )
                }

                StatisticsUtils.setEventNewNote(1)
            } else {
                StatisticsUtils.setEventNewNote(2)
            }

            startAnimation { mOnEditCompleteListener?.invoke(false) }
        }
        // This runs on every click after the flag events above, including when the presenter is
        // null or still scroll-scaling, so the last reported value is always 0.
        StatisticsUtils.setEventNewNote(0)
    }

    /**
     * Saves the note in two-pane layout when the device is folded or an immediate save is requested.
     */
    private fun saveNoteIfNeeded(why: String, immediately: Boolean = false) {
        activity?.apply {
            val responsiveUIConfig = ResponsiveUIConfig.getDefault(this)
            // Despite its name, this flag is true when the status is FOLD.
            val unfold = responsiveUIConfig?.uiStatus?.value == UIConfig.Status.FOLD
            NoteLoggers.defaultLogger.log(
                3, TAG,
                "$why complete twoPane=$twoPane, isFold=$unfold, saveImmediately=$immediately"
            )
            // A single-pane layout never saves here.
            if (twoPane && (unfold || immediately)) {
                saveNoteAndDoodle(false, false, false)
            }
        }
    }

    suspend fun saveVoiceAttachment(attachment: Attachment): String {
        var targetAtt: Data? = null
        mViewModel.mRichData?.let {
            it.items?.let { items ->
                targetAtt = items.find { item ->
                    item.attachment?.attachmentId ==
                            attachment.subAttachment?.associateAttachmentId
                }
            }
        }
        var oldFileAttachment = targetAtt?.attachment
        var oldPicture = targetAtt?.attachment?.picture
        val picture = Picture(oldPicture?.width ?: 0, oldPicture?.height ?: 0)
        // Types 0 and 2 are passed as they stand; the new sub-attachment is linked to the new
        // parent through copyFile's id.
        val copyFile = Attachment(
            UUID.randomUUID().toString(), attachment.richNoteId, 0, picture = picture
        )
        val subCopyFile = Attachment(
            UUID.randomUUID().toString(),
            attachment.richNoteId,
            2,
            subAttachment = copyFile.attachmentId?.let { SubAttachment(it) }
        )

        // File copying runs off the main thread, and the replacement in the view model runs back
        // on Main, because it touches the fragment.
        val copySuccess = withContext(Dispatchers.IO) {
            AttachmentUtils.copyAttachments(
                attachment, subCopyFile,
                oldFileAttachment?.path, copyFile.path
            )
        }
        withContext(Dispatchers.Main) {
            mViewModel.doReplaceSubAttachment(copySuccess, this@NoteViewEditFragment,
                Pair(oldFileAttachment, copyFile), Pair(attachment, subCopyFile)
            )
        }
        // The returned path is the new sub-attachment's, whether or not the copy succeeded.
        return subCopyFile.absolutePath(MyApplication.getAppContext())
    }

    /**
     * When editing is off, touches are intercepted and every action is disabled. Undo and redo
     * follow the undo manager only while editing is on.
     */
    private fun setMenuIsEnableLambda(it: Boolean) {
        mContent?.setInterceptTouch(!it)
        mShareBtn?.isEnabled = it

        mUndoMenu?.isEnabled = if (it) mUndoManager.canUndo() else false
        mRedoMenu?.isEnabled = if (it) mUndoManager.canRedo() else false
        mUndoBtn?.isEnabled = if (it) mUndoManager.canUndo() else false
        mRedoBtn?.isEnabled = if (it) mUndoManager.canRedo() else false
        mDeleteCompletelyBtn?.isEnabled = it
        mCameraMenu?.isEnabled = it
        mPaintMenu?.isEnabled = it
        mVoiceMenu?.isEnabled = it
        mRichTextMenu?.isEnabled = it
        mTodoMenu?.isEnabled = it
        mAddQuickNote?.isEnabled = it

        val toast = it
        // Disabled toolbar slots 2, 3, 5 and 6 are dimmed to 0.3; the quick-note icon uses the
        // same value on the 0 to 255 scale, so 0.3 becomes 76.
        val alphaValue = if (toast) 1.0f else 0.3f
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(5)?.alpha = alphaValue
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(2)?.alpha = alphaValue
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(6)?.alpha = alphaValue
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(3)?.alpha = alphaValue

        mAddQuickNote?.getIcon()?.alpha = (alphaValue * 255).toInt()
    }

    /**
     * Toolbar slot 8 only takes the scale flag when it holds an OcrItemView; any other view there
     * is left unchanged.
     */
    private fun setOcrModel(isScaleModel: Boolean) {
        val item = mRichEditor?.mToolbar?.getToolbarView()?.getItemView(8)
        if (item is OcrItemView) {
            item.setScaleModel(isScaleModel)
        }
    }

    private fun setPaintViewAndRecyclerViewMarginBottomLambda() {
        val params = mPaintView?.layoutParams

        if (!isRecycledNote()) {
            if (params is ViewGroup.MarginLayoutParams) {
                // The paint view overlay is moved to start at the list's top; this needs the list
                // to be laid out, or the !! throws.
                if (mPaintView?.top != mRichRecyclerView?.top!!) {
                    params.topMargin = mRichRecyclerView?.top!!
                }

                val activity = activity
                var mCurrBottomOffset = if (activity !is MainActivity) {
                    0
                } else {
                    getBottomOffset(activity)
                }

                // In single pane the paint view clears the toolbar plus the navigation bar inset,
                // so the offset from MainActivity is replaced; the toolbar view must exist here or
                // the !! throws.
                if (!twoPane) {
                    mCurrBottomOffset = mRichEditor?.mToolbar?.getToolbarView()?.height!! +
                        mNavigationBarInsetsBottom
                }
                // Landscape full-screen tables only clear the navigation bar, and this overrides
                // the single-pane value above.
                if (isLandAllScreenTable()) {
                    mCurrBottomOffset = mNavigationBarInsetsBottom
                }

                // On a large screen in two-pane mode the MainActivity offset wins over every
                // earlier case, so this check must stay last.
                if (twoPane && activity is MainActivity && ScreenUtil.isLargeScreen(getActivity())) {
                    // 大屏样式
                    mCurrBottomOffset = getBottomOffset(activity)
                }
                params.bottomMargin = mCurrBottomOffset
                // The editor is given the same bottom margin the paint view gets, so both use one
                // starting margin.
                mRichEditor?.setPaintViewInitMargin(mCurrBottomOffset)
                mPaintView?.setLayoutParams(params)
                val scale = mRichRecyclerView?.scaleY ?: 1f

                // In multi-window two-pane mode a list scaled below 1x is reset to normal scale
                // after the margin changes.
                if (isInMultiWindowMode() && twoPane && scale < 1f) {
                    mRichEditor?.resetScale(false)
                }
            }
        } else {
            // A recycled note has no toolbar, so only the navigation bar inset is reserved below
            // the paint view.
            if (params is ConstraintLayout.LayoutParams) {
                mRichEditor?.setPaintViewInitMargin(
                    mNavigationBarInsetsBottom
                )
                params.bottomMargin =
                    mNavigationBarInsetsBottom
                mPaintView?.setLayoutParams(params)
            }
        }

        // When the list is zoomed in above 1x and the fragment is no longer active, the list
        // margin is left as it is; with scale at or below 1x the margin is always reset.
        if ((mRichRecyclerView?.scaleY ?: 1f) > 1f && !helper.common.util.fragment.FragmentStateChecker.isFragmentActive(this)) return
        val params2 = mRichRecyclerView?.layoutParams
        if (params2 is ConstraintLayout.LayoutParams) {
            if (isRecycledNote()) {
                val marginBottom = mNavigationBarInsetsBottom
                params2.bottomMargin = marginBottom
                mRichRecyclerView?.setLayoutParams(params2)
            } else {
                val marginBottom =
                    mRichEditor?.mToolbar?.getToolbarView()?.height!! + mNavigationBarInsetsBottom
                params2.bottomMargin = marginBottom
                mRichRecyclerView?.setLayoutParams(params2)
            }
        }
    }

    private fun setReminderTimeInfo(it: Long) {
        // Does nothing unless the reminder dialog exists; the time text and the expired label are
        // both looked up inside that dialog.
        if (mRemindSettingDialog != null) {
            val dialog = mRemindSettingDialog
            val reminderTime = dialog?.findViewById<TextView>(R.id.dialog_reminder_time_text)
            val reminderTimeExpire =
                dialog?.findViewById<TextView>(R.id.dialog_reminder_time_expired)
            val current = Calendar.getInstance()

            reminderTime?.text = TimeFormatter.formatDateTime(getActivity(), it, true)
            current.timeInMillis = it
            // The expired label shows only when the reminder time is already earlier than now.
            val visible = Calendar.getInstance().after(current)

            reminderTimeExpire?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 设置富文本相关menu item的点击状态是否可点击
     */
    private fun setRichEditMenuItemClickAble(clickable: Boolean, menuItemAlpha: Float) {
        // Toolbar slots 2 to 8 get the same alpha and click state; empty slots are skipped.
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(2)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(3)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(4)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(5)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(6)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(7)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(8)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickable)
        }
    }

    private fun setRichRecyclerViewMargin() {
        mUiHelper.setViewMarginAndContentWidth(this)
    }

    /**
     * isOtherFolder defaults to true. The background colour is set on a post to the list, so it
     * happens after the current layout pass.
     */
    private fun setSelected(it: Boolean, isOtherFolder: Boolean = true) {
        if (isRecycledNote()) {
            return  // 回收站无用
        }
        mRichEditor?.setSelectedState(it)
        mRichRecyclerView?.post {
            mUiHelper.setFolderBackgroundColor(this, it, isOtherFolder)
        }
    }

    private fun setSelectedCallback(this_: NoteViewEditFragment, show: Boolean, fromToolbar: Boolean) {
        val toolbarHeight = this_.mRichEditor?.mToolbar?.toolbarLayout?.height ?: 0
        val lp = this_.mRichRecyclerView?.layoutParams
        val pLp = this_.mPaintView?.layoutParams
        // Ref holders let the toolbar-show callback below overwrite values captured by this
        // method.
        val marginBottom = Ref.IntRef()
        var bar: COUINavigationView? = null
        val offset = Ref.IntRef()
        val activity = this_.activity
        val isLager = ScreenUtil.isLargeScreen(this_.activity)
        var bottomSpace = 0
        if (activity is MainActivity) {
            bar = (activity as MainActivity).findViewById(R.id.bottom_menu)
            bottomSpace = this_.getBottomOffset(activity as MainActivity)
            // Throws if the activity has no bottom_menu view; offset is the menu height without
            // its bottom padding.
            offset.element = bar!!.height - bar.paddingBottom
        }

        if (show) {
            if (ConfigUtils.isSupportOverlayPaint && this_.popToolKit.isShowing) {
                if (this_.twoPane) {
                    val isSearch = this_.sharedViewModel.isSearch.value
                    if (isSearch == true) {
                        this_.enterViewMode()
                    } else {
                        this_.popToolKit.updateLocation(bottomSpace, show)
                    }
                }
            }
            if (fromToolbar) {
                if (null != this_.mRichEditor && null != this_.mRichEditor?.mToolbar) {
                    this_.mRichEditor?.mToolbar?.updateBottomOffset(bottomSpace)
                }
            } else {
                // While the toolbar dismiss animation runs, margins are left unchanged so they are
                // not recomputed mid-animation.
                if (this_.mBottomMenuAnimatorHelper?.isDismissBroswerToolbarAnimRunning == true) {
                    return
                }
                val isLagerScreen = ScreenUtil.isLargeScreen(this_.activity)
                if (!isLagerScreen) {
                    // Style 3 keeps the browser toolbar in place, so it is not dismissed.
                    val isThumbGuide = this_.mRichEditor?.mToolbar?.toolbarParams?.style == 3
                    if (!isThumbGuide) {
                        this_.mBottomMenuAnimatorHelper?.dismissBroswerToolbar()
                    }
                    // On screens that are not large, the bottom offset from the menu is replaced
                    // by the toolbar height plus the navigation bar inset.
                    bottomSpace = toolbarHeight + this_.mNavigationBarInsetsBottom
                }
                // The paint view keeps this unscaled value; only the recycler view margin gets the
                // scale compensation below.
                marginBottom.element = bottomSpace
                if (this_.activity?.isInMultiWindowMode != true) {
                    // Compensate the recycler view margin for its vertical scale
                    if (this_.mRichRecyclerView != null && this_.mRichRecyclerView!!.scaleY > 1.0f) {
                        if (null != lp && lp is ViewGroup.MarginLayoutParams) {
                            // Recycler view scaled vertically: the margin is grown by the height
                            // lost to scaling. E.g. height 1000, bottomMargin 100, marginBottom
                            // 200 gives maxHeight 900; at scaleY 1.2 that adds 900 - 750 = 150.
                            val maxHeight = this_.mRichRecyclerView!!.height - (marginBottom.element - lp.bottomMargin)
                            val cha = maxHeight - maxHeight / this_.mRichRecyclerView!!.scaleY
                            bottomSpace += cha.toInt()
                        }
                    }
                }

                if (lp is ConstraintLayout.LayoutParams) {
                    if (this_.isDevicePad && !isLagerScreen) {
                        lp.height += offset.element
                    }
                    NoteLoggers.logger.log(3, TAG, "marginRecyclerParams.bottomMargin:" + lp.bottomMargin + "--recyclerViewMargin:" + bottomSpace)
                    // Layout params are reapplied only on change, avoiding needless relayouts.
                    if (lp.bottomMargin != bottomSpace) {
                        lp.bottomMargin = bottomSpace
                        this_.mRichRecyclerView?.setLayoutParams(lp)
                    }
                }
                if (null != pLp && pLp is ViewGroup.MarginLayoutParams) {
                    NoteLoggers.logger.log(3, TAG, "marginParams.bottomMargin:" + pLp.bottomMargin + "--marginBottom:" + marginBottom.element)
                    val isDevicePads = this_.isDevicePad && !isLagerScreen
                    // The paint view's initial margin is not updated on pads without a large
                    // screen, though its layout margin still is.
                    if (pLp.bottomMargin != marginBottom.element && !isDevicePads
                    ) {
                        this_.mRichEditor?.setPaintViewInitMargin(marginBottom.element)
                    }
                    pLp.bottomMargin = marginBottom.element
                    this_.mPaintView?.setLayoutParams(pLp)
                }
            }
        } else {
            if (ConfigUtils.isSupportOverlayPaint && this_.popToolKit.isShowing && this_.twoPane) {
                this_.popToolKit.updateLocation(bottomSpace, show)
            }
            if (fromToolbar) {
                if (null != this_.mRichEditor && null != this_.mRichEditor!!.mToolbar) {
                    this_.mRichEditor!!.mToolbar!!.updateBottomOffset(bottomSpace)
                }
            } else {
                // On large screens the toolbar height is not added to the bottom space.
                if (!isLager) {
                    bottomSpace += toolbarHeight
                }
                val spaceToolbar = bottomSpace
                marginBottom.element = spaceToolbar
                var marginRecyclerView = Ref.IntRef()
                marginRecyclerView.element = spaceToolbar

                // With style 3 no show animation runs, so the margins computed above are never
                // applied here.
                val isThumbGuide = this_.mRichEditor?.mToolbar?.toolbarParams?.style == 3
                if (!isThumbGuide) {
                    this_.mBottomMenuAnimatorHelper?.showBroswerToolbar(object : ToolbarShowCallback {
                        override fun onToolbarMoveFinish(shape: View?, curT: Float?, top: Float?, bottom: Float?, newLeft: Float?, newTop: Float?) {
                            // The callback replaces the precomputed margins with the toolbar's
                            // final top and bottom; a null edge becomes 0.
                            marginBottom.element = top?.toInt()?: 0
                            marginRecyclerView.element = bottom?.toInt()?: 0
                            if (lp is ConstraintLayout.LayoutParams) {
                                if (this_.isDevicePad && !isLager) {
                                    lp.height += offset.element
                                }
                                if (lp.bottomMargin != marginRecyclerView.element) {
                                    lp.bottomMargin = marginRecyclerView.element
                                    this_.mRichRecyclerView?.setLayoutParams(lp)
                                }
                            }
                            if (pLp is ViewGroup.MarginLayoutParams) {
                                pLp.bottomMargin = marginBottom.element
                                this_.mPaintView?.setLayoutParams(pLp)
                            }
                        }
                    }, isLager)
                }
            }
        }
    }

    private fun setSkinColorBack(skinId: String, useManual: Boolean, manualWidth: Int, manualHeight: Int) {
        if (SkinData.isManualSkin(skinId)) {
            mSkinLayout?.setForceDarkAllowed(true)
            // Manual skins are deferred into a runnable; other skins are applied at once.
            mChangeManualSkinRunnable = Runnable { setSkinColorBackCallback(this, manualWidth, manualHeight, skinId) }
        } else {
            if (useManual) {
                mSkinLayout?.setForceDarkAllowed(false)
                SkinManager.updateSkinViewState(1, mBackCloth, mBottomCloth, mBackGround, manualWidth, manualHeight)
            } else {
                mSkinLayout?.setForceDarkAllowed(false)
                SkinManager.updateSkinViewState(2, mBackCloth, mBottomCloth, mBackGround)
            }
        }
    }

    private fun setSkinColorBackCallback(this_: NoteViewEditFragment, manualWidth: Int, manualHeight: Int, skinId: String) {
        SkinManager.updateSkinViewState(0, this_.mBackCloth, this_.mBottomCloth, this_.mBackGround, manualWidth, manualHeight)
        RichEditorFactory.updateSkin(this_.mRichRecyclerView)

        this_.addTitleLayoutChangeListener()

        // Scroll offset is passed negated so the manual skin background moves against the content.
        SkinManager.changeManualSkinType(this_.context, SkinData.getManualSkinType(skinId), this_.mBackGround, -this_.mRectScrollY)
    }

    internal fun setSkinTopExtraBackGround(drawable: Drawable?) {
        if (drawable != null) {
            mTopExtraView?.background = drawable
            mTopExtraView?.visibility = View.VISIBLE
        } else {
            mTopExtraView?.visibility = View.GONE
        }
    }

    internal fun setSkinViewBackground(drawable: Drawable?) {
        // Without an attached activity there are no resources for the bitmap, so nothing is set.
        val activity = activity ?: return
        val srcBitmap = ScreenUtil.drawableToBitmap(drawable)
        val desScaleBitmap = ScreenUtil.zoomImg(srcBitmap, mSkinLayout)
        mSkinView?.background = BitmapDrawable(activity.resources, desScaleBitmap)
    }

    private fun setStreamingUiCallback(fragment: NoteViewEditFragment, streaming: Boolean) {
        // Title and text stay clickable only when neither streaming nor command card generation is
        // under way.
        fragment.setTitleAndEditTextClickAble(!streaming && !fragment.isCommandCardGenerating)
        if (streaming || fragment.isCommandCardGenerating) {
            fragment.setAudioVisiable(false)
        }
    }

    private fun setTitleAndEditTextClickAble(clickAble: Boolean) {
        // With no adapter the loop still probes position 0 once.
        val count = mAdapter?.itemCount ?: 1
        var childViewHolder: RecyclerView.ViewHolder?
        for (i in 0..<count) {
            // Only holders currently bound are found; off-screen positions return null and are
            // skipped.
            childViewHolder = mRichRecyclerView?.findViewHolderForAdapterPosition(i)
            if (childViewHolder is RichAdapter.TitleRichViewHolder) {
                childViewHolder.title?.isClickable = clickAble
                childViewHolder.title?.isLongClickable = clickAble
                childViewHolder.title?.let {
                    DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickAble)
                }
            }
            if (childViewHolder is RichAdapter.TextRichViewHolder) {
                childViewHolder.editText?.isClickable = clickAble
                childViewHolder.editText?.isLongClickable = clickAble
                // The summary view is toggled each time a text holder is visited, not once per
                // call.
                mAdapter?.summaryFakeTextView?.isClickable = clickAble
                mAdapter?.summaryFakeTextView?.isLongClickable = clickAble
                mAdapter?.summaryFakeTextView?.let {
                    DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickAble)
                }
            }
        }
    }

    private fun setToolBarMenuDisable(enable: Boolean) {
        // Share stays disabled in split screen even when enable is true.
        mShareBtn?.isEnabled = enable && !mSplitScreenHelper.mDisableWhenSplitScreen
        // For a recycled note only the share button is updated; the other menu items keep their
        // state.
        if (isRecycledNote()) return
        mMoveFolder?.isVisible = enable && isMoveMenuVisible()
        mRemindBtn?.setVisible(enable)
        mEncryptBtn?.setVisible(enable)
        mTopNoteBtn?.setVisible(enable)
        updateAddWidgetBtnEnabled(enable)
        mDeleteNoteBtn?.setVisible(enable)
        mAddWidgetBtn?.setVisible(enable)
    }

    fun setToolBarVisibleButtonEnable(enable: Boolean) {
        overFlowButton?.isEnabled = enable
        mShareBtn?.setEnabled(enable)
        mDeleteCompletelyBtn?.setEnabled(enable)
        mRecoverBtn?.setEnabled(enable)
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "setToolBarOverFlowViewEnable $enable")
        // 255 is full opacity; 100 of 255 greys the icons out, which is about 39 percent.
        val alpha = if (enable) 255 else 100
        mShareBtn?.icon?.setAlpha(alpha)
        mToolBar?.overflowIcon?.setAlpha(alpha)
        mDeleteCompletelyBtn?.icon?.setAlpha(alpha)
        mRecoverBtn?.icon?.setAlpha(alpha)
    }

    private fun setVoiceIcon(item: MenuItem) {
        val activity = activity ?: return
        item.setIcon(ContextCompat.getDrawable(activity, R.drawable.color_menu_ic_voice_selector_export))
    }

    /**
     * Drives the doodle cover and keyboard state from the IME inset animation attached to the undo
     * button. Keyboard state is only tracked outside multi-window mode, but the skin view is
     * corrected in every mode.
     */
    private fun setWindowInsetsListener() {
        ViewCompat.setWindowInsetsAnimationCallback(
            mUndoBtn!!,
            object : WindowInsetsAnimationCompat.Callback(0) {
                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    super.onEnd(animation)
                    // Returns early when no doodle presenter exists, so the keyboard flag and
                    // content tips are not updated without it.
                    val mCoverDoodlePresenter = mCoverDoodlePresenter ?: return
                    if (!this@NoteViewEditFragment.isInMultiWindowMode()) {
                        mCoverDoodlePresenter.setImeEnd()
                        this@NoteViewEditFragment.mViewModel.setKeyBoardAct(false)
                        this@NoteViewEditFragment.checkShowCallCotentTips()
                    }
                    this@NoteViewEditFragment.correctingSkinView(mCoverDoodlePresenter)
                }

                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                    if (!this@NoteViewEditFragment.isInMultiWindowMode()) {
                        mCoverDoodlePresenter?.setImePrepare()
                        this@NoteViewEditFragment.mViewModel.setKeyBoardAct(true)
                    }
                }

                // Runs on each animation frame; the insets are passed on to search unchanged so
                // other listeners still receive them.
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    val mCoverDoodlePresenter = mCoverDoodlePresenter
                    if (mCoverDoodlePresenter != null) {
                        if (!this@NoteViewEditFragment.isInMultiWindowMode()) {
                            mCoverDoodlePresenter.setImeProgress()
                        }
                        this@NoteViewEditFragment.correctingSkinView(mCoverDoodlePresenter)
                    }
                    searchOperationController?.onWindowInsetsProgress(insets)
                    return insets
                }
            })
    }

    private fun shouldDismissToolbar(): Boolean {
        // Both landscape full-screen table and multi-window must hold, while a recycled note alone
        // is enough to dismiss the toolbar.
        if (isLandAllScreenTable() && isInMultiWindowMode() || isRecycledNote()) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", " shouldDismissToolbar true")
            return true
        }
        return false
    }

    suspend fun showBubbleTipIfNeed(needShow: Boolean = false) {
        // All four checks must pass; the height check keeps the tip off windows 450 high or less.
        if (needShow && BubbleTipManager.shouldShowTip(MyApplication.getAppContext(), "image_selection_menu_guide_key") && !bubbleTipIsolation && ScreenUtil.isWindowHeightMore450(activity)) {
            // postDelayed must be called on the main thread because this suspend function may
            // resume on a background dispatcher.
            withContext(Dispatchers.Main) {
                mRichRecyclerView?.postDelayed(
                    PaintViewPostTask(
                        this@NoteViewEditFragment,
                        16
                    ), 300L
                )
            }
        }
    }

    private fun showChooseFolderDialog() {
        // The folder list and the folder row are read on IO, and the panel is opened on Main only
        // when the note's folder guid is found in the database.
        lifecycleScope.launch(Dispatchers.IO) {
            val folderList = noteBookViewModel.folderList
            // A note without rich data or a folder guid opens no panel and gives no feedback.
            val richData = mViewModel.mRichData ?: return@launch
            val folderGuid = richData.folderGuid ?: return@launch
            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)?.let {
                val folder = FolderInfo(it)
                withContext(Dispatchers.Main) {
                    ShowChooseFolderPanel(this@NoteViewEditFragment, folder, folderList)
                }
            }
        }
    }

    private fun showOriginalImage(str: String) {
        if (FileUtil.isFileExist(str)) {
            showImageUri = UiHelper.showImageBySystem(activity, str, R.string.app_name)
        } else {
            showToast(R.string.file_missed)
        }
    }

    /**
     * Only one bottom sheet is kept: the previous one is dismissed before a new one replaces it.
     * Dismissing a sheet whose state is already saved can throw IllegalStateException, which is
     * logged and ignored.
     */
    fun showPanelFragment(fragment: COUIPanelFragment) {
        val activity = activity ?: return
        try {
            mBottomSheetDialogFragment?.dismiss()
        } catch (e: IllegalStateException) {
            NoteLoggers.logger.log(6, "NoteViewEditFragment", "showPanelFragment e:$e")
        }
        mBottomSheetDialogFragment =
            NoteCOUIBottomSheetDialogFragment().apply { setMainPanelFragment(fragment) }
                ?.apply { setIsShowInMaxHeight(false) }
        // Showing a dialog on a finishing activity or one without a window would fail, so the
        // sheet is created but not shown.
        if (activity.isFinishing || activity.window == null) {
            NoteLoggers.logger.log(3, TAG, "activity is finish")
        } else {
            mBottomSheetDialogFragment?.show(activity.supportFragmentManager, "bottom sheet")
        }
    }

    private fun showPromptWhenUserDenyPermission() {
        // The snackbar is anchored to the editor toolbar view; without that view no prompt
        // appears.
        mRichEditor?.mToolbar?.getToolbarView()?.run {
            NoteLoggers.logger.log(3, TAG, "showPromptWhenUserDenyPermission $this")
            val bar = COUISnackBar.make(
                this,
                getString(R.string.speech_recording_requires_microphone_permission),
                2000
            )
            bar.setOnAction(
                getString(R.string.permission_open)
            ) {
                val intent = Intent()
                // NEW_TASK lets the system settings page open as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val notProguard = activity
                // Builds a package URI such as "package:<app id>" so the settings page shows this
                // app's details.
                val uri = Uri.fromParts("package", notProguard?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            bar.show()
        }
    }

    private fun showRemindDialog() {
        NoteLoggers.logger.log(3, TAG, " showRemindDialog ")
        // A missing alarm time counts as 0, so only a positive time opens the settings dialog;
        // otherwise the add dialog is shown.
        if ((mViewModel.mRichData?.metadata?.alarmTime ?: 0L) > 0) {
            showRemindSettingDialog()
        } else {
            showReminderAddDialog(false)
        }
    }

    /**
     * 显示设置提醒对话框
     *   当用户已经设置了提醒时点击按钮出现此对话框
     */
    @SuppressLint("InflateParams")
    private fun showRemindSettingDialog() {
        // The dialog is built once and reused, so its listeners stay bound to the activity that
        // first created it.
        if (mRemindSettingDialog == null) {
            activity?.apply {
                val remindInfoView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_reminder_info, null)
                val negativeListener = DialogInterface.OnClickListener { _, _ ->
                    run {
                        // Clearing sets the alarm time to 0 and saves it before dismissing. The
                        // wrapper is dropped so the next add builds a new one.
                        mViewModel.mRichData?.metadata?.alarmTime = 0L
                        updateAlarmTime()
                        mRemindSettingDialog?.dismiss()
                        mRemindDialogWrapper = null
                        Toast.makeText(
                            this,
                            R.string.note_remind_clear, Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                val positiveListener =
                    DialogInterface.OnClickListener { _, _ -> showReminderAddDialog(true) }
                mRemindSettingDialog = COUIAlertDialogBuilder(
                    this,
                    R.style.COUIAlertDialog_BottomAssignment
                )
                    .setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(this))
                    .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(this))
                    .setView(remindInfoView)
                    .setTitle(R.string.set_reminder)
                    .setNegativeButton(R.string.todo_clear_reminder, negativeListener)
                    .setPositiveButton(R.string.note_remind_reset, positiveListener)
                    .create()
            }
        }
        mRemindSettingDialog?.show()
        // Refreshes the time text on every show because the cached dialog may hold an older time.
        // This throws if the rich data or its metadata is null.
        setReminderTimeInfo(mViewModel.mRichData?.metadata?.alarmTime!!)
    }

    private var supportDocScan = false

    private var supportScanner = false

    private fun showReminderAddDialog(isResetReminder: Boolean) {
        mRemindDialogWrapper = RemindDialogWrapper(this, mViewModel.mRichData?.metadata).apply {
            setOnReminderSaveCallback(object : RemindDialogWrapper.OnReminderSaveCallback {
                override fun onReminderSaveDone(time: Long) {
                    // The reminder info is refreshed only while the setting dialog exists and is
                    // showing. The note is saved either way.
                    if (mRemindSettingDialog != null && isShowing) {
                        setReminderTimeInfo(time)
                    }
                    saveNote()
                }

                override fun onReminderSaveClick(time: Long) {
                    // Times that are not in the future are rejected without a permission check,
                    // and the dialog is simply closed.
                    if (time > System.currentTimeMillis()) {
                        alarmHelper.checkAlarmPermissions(
                            permissionManager,
                            activity,
                            time,
                            false,
                            ReminderSaveClickAction(this@NoteViewEditFragment)
                        )
                    } else {
                        NoteLoggers.logger.log(3, "NoteViewEditFragment", "onReminderSaveClick, time<current return")
                        mRemindDialogWrapper?.dismiss()
                    }
                }
            })
        }
        // A new wrapper is created on every call, so this check normally passes. The reset flag
        // and toolbar title must be set before show so the dialog opens in the right mode.
        if (mRemindDialogWrapper?.isShowing == false) {
            mRemindDialogWrapper?.setIsResetReminder(isResetReminder)
            mRemindDialogWrapper?.changeToolBarTitle(isResetReminder)
            mRemindDialogWrapper?.show()
        }
    }

    fun showSelectInsertAppendixTypeWindow(anchorView: View? = null, type: Int) {
        context?.let {
            val list = ArrayList<PopupListItem>().apply {
                this.add(PopupListItem(AppCompatResources.getDrawable(it, R.drawable.color_menu_ic_photo_normal), it.getString(R.string.input_type_photo), true))
                this.add(PopupListItem(AppCompatResources.getDrawable(it, R.drawable.ic_gallery), it.getString(R.string.input_type_album), true))
                if (supportScanner) {
                    val distinguishTextItem = PopupListItem(AppCompatResources.getDrawable(it, R.drawable.ic_distinguish_text), it.getString(R.string.distinguish_text), true)
                    if (!GuideTipManager.getTipsIsShowed("key_scan_text_red_dot")) {
                        // A red-dot amount of 0 marks the item with a dot only, no count, until
                        // the tip key is recorded as shown.
                        distinguishTextItem.setRedDotAmount(0)
                    }
                    this.add(distinguishTextItem)
                }
                if (supportDocScan) {
                    val distinguishTextItem = PopupListItem(AppCompatResources.getDrawable(it, R.drawable.ic_doc_scan), it.getString(R.string.doc_scan), true)
                    if (RedDotManager.shouldShowRedDot(MyApplication.getAppContext(), "hq_doc_scan_key")) {
                        distinguishTextItem.setRedDotAmount(0)
                    }
                    this.add(distinguishTextItem)
                }
            }
            val popupListWindow = COUIPopupListWindow(it)
            // Mode 2 keeps the popup from taking input focus, so an open soft keyboard is left
            // alone while the menu is up.
            popupListWindow.inputMethodMode = 2
            popupListWindow.setDismissTouchOutside(true)
            popupListWindow.setItemList(list)
            val isInZoomWindowState = AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
            // A shared mutable flag lets the click listener tell the dismiss listener that doc
            // scan was picked; the dismiss listener runs after the popup closes, so the flag must
            // be set before dismiss.
            val isDocScan = Ref.BooleanRef()
            val fragment = this
            popupListWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "showSelectInsertAppendixTypeWindow position=$i")
                    AudioPlayerManager.setPlaying(fragment.audioPlayViewModel.uuid, false)
                    // Position-to-action mapping depends on list order: 0 camera, 1 album, then
                    // scanner and doc scan only when their flags are set. With scanning off but
                    // doc scan on, doc scan sits at position 2 and runs the text-scan branch
                    // instead of the else branch.
                    fragment.lifecycleScope.launch {
                        when (i) {
                            0 -> {
                                if (FileTypeUtils.shouldShowAddAttachHint(activity)) {
                                    fragment.initPermissionManager()
                                    // The trailing lambda runs when permission is granted later
                                    // through the request flow. The if body covers the case where
                                    // permission is already held, so both paths pick the temp file
                                    // and set extras before taking the picture.
                                    if (PermissionUtils.checkOrRequestCameraPermission(activity, permissionManager) {
                                            FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                            setCameraExternalExtra()
                                            FileTypeUtils.takePicture(fragment, FileTypeUtils.choosePhotoPath)
                                        }
                                    ) {
                                        FragmentActivityHelper.insertNeededAddAttachHintFile()
                                        FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                        setCameraExternalExtra()
                                        fragment.takePicture(FileTypeUtils.choosePhotoPath)
                                    }
                                } else {
                                    FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                    setCameraExternalExtra()
                                    fragment.takePicture(FileTypeUtils.choosePhotoPath)
                                }
                            }
                            1 -> {
                                // Only a result of 1 continues to the picker here; other results
                                // leave it to the request flow started with code 1000.
                                if (PermissionUtils.checkOrRequestStoragePermission(
                                        WeakReference(fragment),
                                        1000
                                    ) == 1
                                ) {
                                    FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                    setPickImageExternalExtra()
                                    fragment.pickImage()
                                }
                            }
                            2 -> {
                                MultiWindowHelper.setStandardMode(false)
                                StatisticsUtils.setEventClickInsertTextScanMenuItem(it)
                                setPickImageExternalExtra("from_ocr")
                                fragment.pickImageForOCR()
                                // The text-scan red dot is marked as seen only after the item is
                                // actually picked, not when the menu is shown.
                                GuideTipManager.setTipsShowed("key_scan_text_red_dot")
                            }
                            else -> {
                                isDocScan.element = true
                                StatisticsUtils.setEventClickInsertDocScanMenuItem(it)
                            }
                        }
                    }
                    // Dismiss is called right after the launch call, so the coroutine body may run
                    // after the popup has closed and the dismiss listener has already read the
                    // doc-scan flag.
                    popupListWindow.dismiss()
                }
            })
            popupListWindow.setOnDismissListener(
                AppendixDismissListener(
                    isDocScan,
                    fragment,
                    isInZoomWindowState
                )
            )
            popupListWindow.show(anchorView)

            // The photo button stays selected while the popup is open; mPhotoPopWindow keeps the
            // window so it can be reached later.
            getPhotoBtnView(false)?.isSelected = true
            mPhotoPopWindow = popupListWindow
        }
    }

    private fun showSkinDialog() {
        NoteLoggers.auxLogger.log(3, "NoteViewEditFragment", "showSkinDialog")
        if (mSkinBoardDialog == null) {
            initSkinBoard()
        }
        mSkinBoardDialog?.setSystemBarsBottom(mNavigationBarInsetsBottom)
        // The dialog can still be null if initSkinBoard did not create it. It is not shown on a
        // detached fragment, and the remote skin check starts only when the dialog is actually
        // shown.
        if (mSkinBoardDialog != null && mSkinBoardDialog?.isShowing == false && !isDetached) {
            SkinManager.asyncCheckRemoteSkin()
            NoteLoggers.auxLogger.log(3, "NoteViewEditFragment", "showSkinDialog show")
            mSkinBoardDialog?.show()
            mSkinBoardDialog?.setFollowWindowChange(false)
        }
    }

    private fun showSpeechDialog() {
        // Every early return clears isShowSpeechDialog so a later request is not blocked by a
        // stale flag.
        if (!isAdded) {
            isShowSpeechDialog = false
            return
        }
        // 超级省电不录音
        if (isSuperPowerSaveMode()) {
            toastShowInfo(this@NoteViewEditFragment, R.string.super_power_saving_mode_tips)
            isShowSpeechDialog = false
            return
        }
        if (SpeechManager.instance.serviceRef?.get()?.checkInstance(getActivity()) ?: false) {
            // The soft keyboard is hidden only outside multi-window mode; the log records which of
            // the context, view and token were null.
            if (!isInMultiWindowMode()) {
                val appContext = MyApplication.getAppContext()
                val editor: View? = mRichEditor
                NoteLoggers.logger.log(
                    3,
                    "FocusInfo",
                    "focusInfo hideSoftInput,ctx=${appContext == null},view=${editor == null},token=${editor?.windowToken == null}"
                )
                if (appContext != null) {
                    val inputMethodManager = appContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        editor?.windowToken,
                        0
                    )
                }
            }

            // The guide helper is created once and reused on later calls.
            mSpeechGuide =
                mSpeechGuide ?: VoiceInputGuideHelper(getActivity())

            val guidePermissionListener: GuidePermissionListener = object : GuidePermissionListener {
                override fun doAfterPermitted(isGuideShowing: Boolean) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", " showSpeechDialog doAfterPermitted")
                    // The dialog is opened only after the guide reports that permission was
                    // granted.
                    realShowDialog()
                }
            }

            mEditFrame?.apply {
                activity?.let {
                    mSpeechGuide?.showGuide(it, this, guidePermissionListener)
                }
            }
            StatisticsUtils.setEventSpeechNoteDictation(MyApplication.getAppContext())
        }
    }

    private fun showStylusClickBubbleTipIfNeed() {

        // 是否显示过了对应的tips，显示过了就不需要再显示了
        val shouldShowBubbleTip = BubbleTipManager.shouldShowTip(
            MyApplication.getAppContext(),
            "stylus_click_details_view_mode"
        )

        if (shouldShowBubbleTip) {
            // The tip is posted 500 ms later on the paint view, and nothing is scheduled when that
            // view is null.
            mPaintView?.postDelayed({
                NoteLoggers.logger.log(3, "NoteViewEditFragment", "isStylusConnected: shouldShowBubbleTip")
                IPESettingManager.needShowStylusBubbleTips(
                    context, GuideCycleStylusVisibility(this)
                )
            }, 500)
        }
    }

    private fun showSummaryErroToastIfNeed() {
        val guid = IntentParamsUtil.getStringExtra(activity?.intent, "guid", "")
        val empty = TextUtils.isEmpty(guid)
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "showSummaryErroToastIfNeed $guid $empty")
        // The model-error toast is considered only when the launching intent has no guid.
        if (empty) {
            val isModelError = mViewModel?.sPeechLogInfo?.isModelError() ?: false
            if (isModelError) {
                showErrorInCompleted()
            }
        }

    }

    fun showToolkitWindow() {
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "--showToolkitWindow--")
        // Toolkit mode 0 is used for landscape on non-fold devices; all other cases use mode 1.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !UiHelper.isDeviceFold()) {
            popToolKit.show(0, isInMultiWindowMode())
        } else {
            popToolKit.show(1, isInMultiWindowMode())
        }
    }

    private fun splitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
        // Self split is tried first and only in single-pane mode. In two-pane mode the detail page
        // is opened as a new task instead, at launch position 0, while single pane opens a new
        // main page at position 1.
        if (
            allowance != null &&
            allowance.allowSelfSplitToSplitScreen &&
            !twoPane
        ) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "splitScreen self split")
            val params = SplitScreenParams.Builder()
                .setSelfSplit()
                .setLaunchPosition(1)
                .build()
            trigger?.requestSwitchToSplitScreen(requireActivity(), params)
        } else if (arguments == null || context == null) {
            // do nothing
        } else if (!twoPane) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "splitScreen new main page")
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            )
            val params = SplitScreenParams.Builder()
                .setLaunchIntent(intent)
                .setLaunchPosition(1)
                .build()
            trigger?.requestSwitchToSplitScreen(requireActivity(), params)
        } else {
            // createNewIntent is called from a coroutine, so the launch in two-pane mode runs
            // asynchronously and after the statistics event.
            lifecycleScope.launch {
                NoteLoggers.logger.log(3, "NoteViewEditFragment", "splitScreen new detail page")
                if (UiHelper.isDevicePad()) {
                    sharedViewModel.setNeedResetCheckedInfo(true)
                }
                val intent = createNewIntent()
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                )
                val params = SplitScreenParams.Builder()
                    .setLaunchIntent(intent)
                    .setLaunchPosition(0)
                    .build()
                trigger?.requestSwitchToSplitScreen(requireActivity(), params)
            }
        }
        StatisticsUtils.setEventSplitScreenNote()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun startAnimation(lastFrameCallback: (Animator) -> Unit) {
        // No animation runs while split screen has disabled it, and in that case lastFrameCallback
        // is never called.
        if (mSplitScreenHelper.mDisableWhenSplitScreen) return
        val emptyPayloadCallback = AnimatorCallbackAdapter(lastFrameCallback)
        mUiHelper.viewStartAnimation(mEditCompleteImage, emptyPayloadCallback)
    }

    // Saves the note every 10 seconds while it is being edited.
    private fun startAutoSaveTask() {
        // The loop runs on Default and is bound to the fragment's lifecycle scope, so it is
        // cancelled when the fragment is destroyed. repeat(Int.MAX_VALUE) acts as an endless loop.
        lifecycleScope.launch(Dispatchers.Default) {
            repeat(Int.MAX_VALUE) {
                delay(10000L)
                // Each tick is skipped, not queued, when the fragment is paused, not in edit mode,
                // already saving, detached, or playing a streaming animation. This means two saves
                // never overlap from this loop.
                if (isResumed && mViewModel.mCurrentUiMode.isEditMode && !mViewModel.isInSaving  && activity != null && !isInStreamingAnimation()) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "start auto save")
                    mViewModel.save(requireActivity(), showToast = false)
                }
            }
        }
    }

    private fun startOcrAnimation() {
        val logger = NoteLoggers.logger
        logger.log(6, "NoteViewEditFragment", "startOcrAnimation")
        // Toolbar item 8 is used only if it is a ScanItem. Otherwise the safe cast gives null and
        // nothing happens.
        val lottieItem = mRichEditor?.mToolbar?.toolbarView()?.getItem(8) as? ScanItem

        lottieItem?.let {
            logger.log(3, "ScanItem", "Start ocr animation.")
            it.iconView.setAnimation(R.raw.super_text_icon_lottie)
            it.iconView.setBorderEnable(true)
            val iconView = it.iconView
            logger.log(3, "AnimImageView", "Start loading anim.")
            // Old listeners are removed first so that stop and loading listeners never both fire
            // for the same run.
            iconView.removeAllAnimatorListeners()
            // Play only the loading frame range of the animation.
            val (minFrame, maxFrame) = AnimImageView.LOADING_FRAMES
            iconView.setMinAndMaxFrame(minFrame, maxFrame)
            // A repeat count of 0 plays the loading frames once. What happens next is driven by
            // loadingListener.
            iconView.setRepeatCount(0)
            iconView.addAnimatorListener(iconView.loadingListener)
            iconView.playAnimation()
        }
    }

    fun stopCaptureHandle() {
        mCaptureScreenHelper.setStopCapture(mRichEditor?.mRichRecyclerView, false)
        mAdapter?.setToCaptureShare(true)
        mPaintView?.showCanvasBounds(true)
        mCoverDoodlePresenter?.scrollToTop()
        mCaptureScreenHelper.resetIfNeed()
        // The fake screenshot view is hidden and its bitmap dropped only when it exists. The real
        // layouts come back into view at the same moment.
        mFakeCurrentScreen?.let {
            mSkinLayout?.visibility = View.VISIBLE
            mRichLinearLayout?.visibility = View.VISIBLE
            it.visibility = View.GONE
            it.setImageBitmap(null)
        }
    }

    private fun stopOcrAnimation() {
        val lottieItem = mRichEditor?.mToolbar?.toolbarView()?.getItem(8) as? ScanItem

        lottieItem?.let {
            val logger = NoteLoggers.logger
            logger.log(3, "ScanItem", "Stop ocr animation.")
            val iconView = it.iconView
            logger.log(3, "AnimImageView", "Stop loading anim.")
            // Swapping in stopLoadingListener before cancelAnimation lets the cancel callback
            // reach the stop handler instead of the loading one.
            iconView.removeAllAnimatorListeners()
            iconView.addAnimatorListener(iconView.stopLoadingListener)
            iconView.cancelAnimation()
        }
    }

    private fun updateAddWidgetBtnEnabled(enabled: Boolean) {
        // Disabling is applied at once on the caller's thread. Enabling first checks the super
        // power save mode off the main thread, then sets the state back on Main.
        if (!enabled) {
            mAddWidgetBtn?.isEnabled = false
            return
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val isSuperPowerSaveMode = isSuperPowerSaveMode()
            withContext(Dispatchers.Main) {
                mAddWidgetBtn?.isEnabled = !isSuperPowerSaveMode
            }
        }
    }

    private fun updateLargeMenu(largeMenu: Boolean) {
        if (largeMenu) {
            // Recycled state is recorded in NoteState here, and only on large screens.
            NoteState.recycledNote = isRecycledNote()
            if (NoteState.recycledNote) {
                mVoiceMenu?.isVisible = false
                mPaintMenu?.isVisible = false
                mCameraMenu?.isVisible = false
                mRichTextMenu?.isVisible = false
                mTodoMenu?.isVisible = false
                // Recycled notes show no editing menus, and undo/redo are hidden as well.
                ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this)
            } else {
                val activity: FragmentActivity? = activity
                // The voice menu is hidden only when an activity exists and reports no voice
                // input. With no activity it stays visible.
                if (activity != null && !SpeechManager.getInstance().isVoiceInputAvailable(activity)) {
                    mVoiceMenu?.isVisible = false
                } else {
                    mVoiceMenu?.isVisible = true
                }
                mPaintMenu?.isVisible = true
                mCameraMenu?.isVisible = true
                mTodoMenu?.isVisible = true
                if (TransitionUtils.shouldHideRedoUndo(this)) {
                    ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this)
                } else {
                    ToolbarMenuItemUtils.updateRedoUndoVisible(true, false, this)
                }
                mRichTextMenu?.isVisible = mViewModel.mCurrentUiMode.isEditMode
            }
        } else {
            mVoiceMenu?.isVisible = false
            mPaintMenu?.isVisible = false
            mCameraMenu?.isVisible = false
            mRichTextMenu?.isVisible = false
            mTodoMenu?.isVisible = false
            if (TransitionUtils.shouldHideRedoUndo(this)) {
                ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this)
            } else {
                // On small screens the editing menus are hidden, and the second flag sets
                // undo/redo visibility, unless transitions require them hidden.
                ToolbarMenuItemUtils.updateRedoUndoVisible(false, true, this)
            }
        }
    }

    private fun updateMenus() {
        // Large-screen visibility is set first. The later updates then adjust menus on top of that
        // state.
        updateLargeMenu(ScreenUtil.isLargeScreen(activity))
        updateToolbarMenuVisible()
        updateAddWidgetMenuVisible()
        updateToolBarMenuEnable()
        updateToolBarMenu(R.id.menu_top_note)
        updateToolBarMenu(R.id.menu_encrypt)
        updateUIAboutEncrypt()
        updateQuickToolbar()
    }

    private fun updateNoteTime(modifiedTime: Long, createdTime: Long) {
       mNoteTimeLinearLayout?.apply {
           // Sort rule 1, or a note still being created, shows the modified time; any other rule
           // shows the created time.
           if (SortRule.readSortRule() == 1 || mViewModel.mIsCreateNote) {
               updateNoteTime(modifiedTime)
           } else {
               updateNoteTime(createdTime)
           }
       }
    }

    private fun updateTitleToolarBlankView() {
        //in multiWindow mode and isDeviceFold.
        if (!ZoomWindowUtils.getCurrentZoomWindowState(activity) && isInMultiWindowMode() && UiHelper.isDeviceFold()) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", " mScreenW $mScreenW")
            // On a fold device in multi-window and not in zoom window, a screen width under 340
            // collapses the blank toolbar spacer to zero width; 340 or more restores the default.
            if (mScreenW < 340) {
                val params = mBlankView?.layoutParams
                params?.width = 0
                mBlankView?.layoutParams = params
            } else {
                blankViewShowDefault()
            }
        }else {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", " no need to change blank view width")
        }
    }

    private fun updateToolBarMenu(itemItemId: Int) {
        when (itemItemId) {
            R.id.menu_top_note -> {
                // The elvis binds before the comparison, so a missing topTime counts as 0 and the
                // note reads as not pinned.
                if (mViewModel.mRichData?.metadata?.topTime ?: 0 > 0) {
                    mTopNoteBtn?.setTitle(R.string.option_note_cancel_toped)
                } else {
                    mTopNoteBtn?.setTitle(R.string.option_note_top)
                }
            }

            R.id.menu_encrypt -> {
                if (noteBookViewModel.isCurrentDetailFolderEncrypted()) {
                    mEncryptBtn?.setTitle(R.string.set_unencrypted_to_folder)
                } else {
                    mEncryptBtn?.setTitle(R.string.set_encrypted_to_folder)
                }
            }

            else -> {
            }
        }
    }

    fun updateUIAboutEncrypt() {
        //in normal page: just see its folder encrypted
        //in recycler page: also see self encrypted
        val selfEncrypted = if (isDeletedEncryptedNote()) true else false
        // Precedence: this parses as if (folderEncrypted) true else (false || selfEncrypted), so
        // the result is folderEncrypted OR selfEncrypted.
        val isEncrypted = if (noteBookViewModel.isCurrentDetailFolderEncrypted()) true else false || selfEncrypted
        mNoteTimeLinearLayout?.setEncryptImageState(isEncrypted)
        mMoveFolder?.isVisible = isMoveMenuVisible()
        // Screenshots in recent tasks are enabled only while the note is not encrypted.
        EncryptedHelper.setRecentScreenshotEnabled(activity, !isEncrypted)
        updateAddWidgetMenuVisible()
        mEncryptBtn?.setTitle(if (isEncrypted) R.string.set_unencrypted_to_folder else R.string.set_encrypted_to_folder)
    }

    // If the user is a monkey, just return.
    // The upload data is only for summary note.
    private fun uploadNoteOpenEvent() {
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "uploadNoteOpenEvent start")
        if (ActivityManager.isUserAMonkey()) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "uploadNoteOpenEvent, is user a monkey, cancel upload event")
            return
        }
        // Only summary notes are reported, and only while the fragment has a context, since
        // formatTime needs the activity.
        if (isSummaryNote() && context != null) {
            mViewModel.mRichData?.metadata?.let {
                // Start time is the note's creation time and end time is now, both formatted by
                // DateTimeHelper.
                val startTime = DateTimeHelper.formatTime(activity, it.createTime,true)

                val endTime = DateTimeHelper.formatTime(activity, System.currentTimeMillis(), true)
                StatisticsUtils.setCallSummaryNoteOpened(
                    MyApplication.getAppContext(),
                    it.localId, startTime, endTime)
            }
        }
    }

    private fun uploadSummaryNoteEditIfNeed() {
        val summaryContent = mAdapter?.getSummaryTextView()?.editableText?.toString() ?: ""
        val preEditableStr = preEditableForSave?.toString() ?: ""
        // Both sides default to "" when null, so a missing summary view and a missing saved copy
        // compare equal and report no change.
        val isChanged = summaryContent != preEditableStr
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "uploadSummaryNoteEditIfNeed, sumChanged = $isChanged")
        val noteId = mViewModel.mGUID ?: ""
        // Nothing is reported without a note GUID.
        if (noteId.isNotEmpty() && isChanged) {
            val time = DateTimeHelper.formatTime(activity, System.currentTimeMillis(),true)
            StatisticsUtils.setCallSummaryEdited(MyApplication.getAppContext(), noteId, time)
        }
    }

    override fun backToTop() {
        // Scrolls only when FragmentStateChecker.isReady returns false; the check is negated.
        if (!app.shared.helper.fragment.FragmentStateChecker.isReady(this)) {
            mRichRecyclerView?.scrollToPosition(0)
            mCoverDoodlePresenter?.scrollToTopDoodle()
        }
    }

    fun changeSinWhite() {
        changeSkin(null, "color_skin_white", true)
    }

    open fun changeToolBarAndStatusColorInDarkMode(color: Int, isShareMode: Boolean) {
        // Resources and requireActivity below need an attached fragment, so a detached one returns
        // early.
        if (!isAdded) {
            return
        }
        // Dark text and black icons on light backgrounds; white icons otherwise.
        mIsTextDark = StatusBarUtil.getIsDarkColor(color)
        mMenuColor = if (mIsTextDark) Color.BLACK else Color.WHITE
        activity?.let {
            StatusBarUtil.translucentStatusBar(it.window, true, mIsTextDark)
        }
        var backId = R.drawable.coui_menu_ic_cancel
        // isFirstChanged is read here but never cleared in this class, so for a created note the
        // cross depends on whatever else resets it.
        if (!mViewModel.mIsCreateNote || !isFirstChanged) {
            // Back icon stays the cancel cross for a new note on its first colour change.
            // Otherwise it becomes a back arrow only when the page is not task root or is
            // two-pane, and not a lone root task in multi-window; two-pane uses its own back
            // drawable.
            if ((activity?.isInMultiWindowMode != true || twoPane || !requireActivity().isTaskRoot)
                && (!requireActivity().isTaskRoot || twoPane)) {
                backId = if (twoPane) R.drawable.note_detail_twopane_back else R.drawable.coui_back_arrow_normal
            }
        }
        val backArrow2 = AppCompatResources.getDrawable(requireContext(), backId)
        backArrow2?.let {
            // Auto-mirroring plus the configured layout direction flips the arrow for
            // right-to-left locales.
            it.isAutoMirrored = true
            it.setTint(mMenuColor)
            it.layoutDirection = resources.configuration.layoutDirection
            mToolBar?.setNavigationIcon(it)
        }

        mShareBtn?.let {
            // Only replaces the share icon when one is already set, so a menu shown without an
            // icon keeps none.
            if (isVisible && it.icon != null) {
                val drawable = VectorDrawableCompat.create(
                    resources, R.drawable.menu_ic_share, activity?.theme
                )!!
                drawable.setTint(mMenuColor)
                it.icon = drawable
            }
        }
        mRecoverBtn?.let {
            if (isVisible) {
                val drawable = VectorDrawableCompat.create(
                    resources, R.drawable.note_color_menu_ic_recover, activity?.theme
                )!!
                drawable.setTint(mMenuColor)
                //disable alpha when disable
                drawable.alpha = if(mSplitScreenHelper.mDisableWhenSplitScreen)100 else 255
                it.icon = drawable
            }
        }
        mDeleteCompletelyBtn?.let {
            if (isVisible) {
                val drawable = VectorDrawableCompat.create(
                    resources, R.drawable.color_tool_menu_ic_delete, activity?.theme
                )!!
                drawable.setTint(mMenuColor)
                //disable alpha when disable
                drawable.alpha = if(mSplitScreenHelper.mDisableWhenSplitScreen)100 else 255
                it.icon = drawable
            }
        }

        setImageDrawableDynamic(mUndoBtn, R.drawable.ic_paint_undo, mMenuColor)
        setImageDrawableDynamic(mRedoBtn, R.drawable.ic_paint_redo, mMenuColor)

        val moreDrawable = VectorDrawableCompat.create(
            resources, R.drawable.coui_toolbar_menu_icon_more_normal, activity?.theme
        )!!
        moreDrawable.setTint(mMenuColor)
        //disable alpha when disable
        moreDrawable.alpha = if(!mSplitScreenHelper.mDisableWhenSplitScreen)255 else 100
        mToolBar?.overflowIcon = moreDrawable

        mEditCompleteImage?.let {
            val drawable = VectorDrawableCompat.create(
                resources, R.drawable.menu_ic_edit_complete, activity?.theme
            )!!
            drawable.setTint(mMenuColor)
            mEditCompleteImage?.setImageDrawable(drawable)
        }
        // Split screen icons get the same tint so the whole toolbar matches.
        mSplitScreenHelper.updateIconInDarkMode(mMenuColor)
        updateQuickToolbar()
    }

    // check to show guide tips
    fun checkShowCallCotentTips() {
        mAdapter?.let {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "checkShowCallCotentTips mDisableWhenSplitScreen: ${mSplitScreenHelper.mDisableWhenSplitScreen}")
            // disable guide tips view while in split screen
            if (!hasShowWithSp() || mSplitScreenHelper.mDisableWhenSplitScreen) {
                mCallContentTipsManager.dismiss()
                return
            }
            // The guide is shown only if call content is visible and the UI mode value is 1; any
            // other case dismisses it.
            if(it.checkCallContentVisible() && mViewModel.mCurrentUiMode.value == 1){
                it.showGuideTips()
                return
            }

            mCallContentTipsManager.dismiss()
        }
    }

    // same window
    fun checkShowSameNote() {
        SplitScreenWatcher.splitNoteStack.run {
            // Observes the split note stack for the view lifecycle, so the observer is removed
            // with the view.
            observe(viewLifecycleOwner) {
                // The note local id and this fragment's hash identify the window, so the same note
                // open in another window is masked here.
                if(SplitScreenWatcher.checkMaskScreenVisible(mViewModel.mRichData?.metadata?.localId, this@NoteViewEditFragment.hashCode().toString())) {
                    mContent?.alpha = 0.3f
                    mNoteTimeLinearLayout?.alpha = 0.3f
                    mMaskScreen?.apply{
                        // Marks the page disabled before showing the mask, so icon alpha and tips
                        // read the new state.
                        mSplitScreenHelper.mDisableWhenSplitScreen = true
                        this.visibility = View.VISIBLE
                        // Emergency save is turned off while the note is masked in this window.
                        mPaintView?.disableEmergencySave()
                        this.setOnClickListener {
                            toastTips(R.string.split_screen_whole)
                        }
                        // Refreshes the quick toolbar 100 ms later so it reads the updated
                        // disabled state after layout.
                        view?.postDelayed(
                            Runnable {
                                updateQuickToolbar()
                            },
                            100L
                        )
                    }
                } else {
                    mMaskScreen?.apply{
                        // Only undoes the mask if it is showing, so repeated unmasked updates do
                        // nothing.
                        if(this.visibility == View.VISIBLE){
                            mSplitScreenHelper.mDisableWhenSplitScreen = false
                            mContent?.alpha = 1f
                            mNoteTimeLinearLayout?.alpha = 1f
                            this.visibility = View.GONE
                            view?.postDelayed(
                                Runnable {
                                    updateQuickToolbar()
                                },
                                100L
                            )
                        }
                    }
                }
            }
        }
    }

    fun correctingSkinView(presenter: CoverDoodlePresenter) {
        // The skin view is refreshed only for manually chosen skins.
        if(SkinData.isManualSkin(mViewModel.mRichData?.metadata?.skinId)) {
            presenter.updateSkinView(context)
        }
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
                    mViewModel.mDeletedAttachmentList.add(attachment.absolutePath(requireContext()))
                    deletedAttachmentList.add(2 to attachment)
                }
                deletedAttachment?.let {
                    mViewModel.mDeletedAttachmentList.add(it.absolutePath(requireContext()))
                    deletedSubAttachmentList.add(2 to it)
                }
                deletedSubAttachment?.let { attachment ->
                    mViewModel.mDeletedAttachmentList.add(
                        attachment.absolutePath(requireContext())
                    )
                    deletedSubAttachmentList.add(2 to attachment)
                    // The third result holds audio, so its player resource is released and the
                    // durations are reset to zero; without this the player would keep a reference
                    // to a deleted file.
                    context?.let {
                        AudioPlayerManager.releaseAttachment(
                            audioPlayViewModel.uuid,
                            attachment.absolutePath(it)
                        )
                        audioPlayViewModel.currentDuration = 0
                        audioPlayViewModel.totalDuration = 0
                    }
                }
                command.fillAfter(mAdapter?.mRichData, mViewModel.focusInfo, deletedAttachmentList, deletedSubAttachmentList, 2)
                NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "deleteAttachmentItem success: $command")
                mUndoManager.addCommand(command)
                mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(
                    0,
                    bindAttachment = isPaintLayer,
                    callback = { _ ->
                        mUndoManager.setExecuting(false)
                        var correctValue = 0
                        if (mCoverDoodlePresenter?.isCoverPaintEmpty == false) {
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
                    if (richData.isEmpty()) {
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
        if (mSpeechDialog?.isShowing == true) {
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
        if (ConfigUtils.isSupportOverlayPaint && popToolKit.isShowing()) {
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

    // Looks up the toolbar's overflow view once and caches it
    val overFlowButton: View?
        get() {
            if (mOverFlowButton == null) {
                mToolBar?.let {
                    mOverFlowButton = GuideTipManager.getOverFlowView(
                        GuideTipManager.getColorActionMenuViewV6(
                            it
                        )
                    )
                }
            }
            return mOverFlowButton
        }

    fun getMuitAndZoomState() {
        NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "getMuitAndZoomState")
        val isInMultiWindowMode = isInMultiWindowMode()
        val isZoomWindow =
            AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
        mRichEditor?.setMultiWindow(isInMultiWindowMode)
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit())
        mRichEditor?.setZoomWindow(isZoomWindow)
        mRichEditor?.updateLargeScreen(ScreenUtil.isLargeScreen(activity))
    }

    open fun getPhotoBtnView(flag: Boolean): View? {
        val cameraBtn = activity?.findViewById<View>(R.id.menu_camera)
        if (cameraBtn != null && cameraBtn.visibility == View.VISIBLE) {
            return cameraBtn
        }
        return mRichEditor?.mToolbar?.findToolbarView()?.findItemView(2)
    }

    override fun handleChooseFolderPanel(chooseFolderPanelFragment: ChooseFolderPanelFragment) {
        chooseFolderPanelFragment.setChangeFolderListener(object : ChooseFolderPanelFragment.ChangeFolderListener {

            override fun onFolderChanged(originFolderInfo: FolderInfo?, newFolder: FolderInfo) {
                if (!isAdded) {
                    return
                }
                DataStatisticsHelper.noteUserOps("NoteViewEditFragment", "01010202", mViewModel.mRichData?.metadata)
                StatisticsUtils.setEventMoveNote(context, 1)
                mViewModel.updateNoteEncrypt(FragmentExtensions.hostOf(this@NoteViewEditFragment), originFolderInfo, newFolder)
                mViewModel.mRichNoteFolderLiveData.value = Pair(newFolder.guid, newFolder.name)
                mNoteTimeLinearLayout?.let {
                    it.updateFolderName(mViewModel.mRichNoteFolderLiveData.value as Pair<String, String>)
                }
                saveNoteAndDoodle(goBack = false)
                val toastStr = resources.getString(
                    (if (noteBookViewModel.operateType == 0) R.string.richnote_move_success_toast else R.string.already_set_to_private)
                ).format(FolderInfo.formatFolderName(context, newFolder.guid, newFolder.name))
                // 没有移动文件夹,则不弹出提示
                val fromFolderId = originFolderInfo?.guid
                if (fromFolderId == newFolder.guid && noteBookViewModel.operateType == 0) {
                    NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "move to same folder. ignore")
                } else {
                    Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show()
                }

                updateUIAboutEncrypt()
            }
        })

    }

    /**
     * Creates the lifecycle observer of the cover doodle and registers the presenter's callbacks
     * for initialization, scrolling, saving, loading, editing and emergency save.
     */
    open fun initCoverDoodle() {
        this.mPaintView?.enableVibration()
        // Requires the presenter and its saveListener, controller and scrollListener to be
        // non-null; the non-null assertions throw otherwise.
        val newCoverDoodleLifeCycler =
            CoverDoodleLifeCycler(
                this.mPaintView,
                this.mCoverDoodlePresenter,
                this.mCoverDoodlePresenter?.saveListener!!,
                this.mCoverDoodlePresenter?.controller!!,
                this.mCoverDoodlePresenter?.scrollListener!!,
                this.mUndoManager
            )
        // Kept in a field and also added as a lifecycle observer, so it follows the fragment's
        // lifecycle events from here on.
        this.lifeCycler = newCoverDoodleLifeCycler
        lifecycle.addObserver(newCoverDoodleLifeCycler)
        this.mCoverDoodlePresenter?.setOnInitializedListener {
            // The view changes only run while the fragment is alive, but the scale reset and paint
            // button update below run either way.
            if (FragmentUtils.isAlive(this)) {
                if (isLandAllScreenTable()) {
                    val cv: CoverPaintView? = this.mPaintView
                    cv?.post(PaintViewPostTask(this, 8))
                } else {
                    this.mPaintView?.setPreview(true)
                    val paintView: CoverPaintView? = this.mPaintView
                    paintView?.post(PaintViewPostAction(this, 10))
                }
                this.mRichEditor?.mToolbar?.hideAll()
                this.mOnEditCompleteListener?.invoke(false)
                if (this.popToolKit.isShowing()) {
                    this.popToolKit.dismiss()
                }
            }
            // The content scale is reset only when rich data is loaded, because updateCoverDoodle
            // works on that data.
            if (this.mViewModel.mRichData != null) {
                this.mCoverDoodlePresenter?.resetContentScale()
                updateCoverDoodle()
            }
            changePaintButton(true)
        }
        this.mCoverDoodlePresenter?.setOnScrollScaleListener { offset ->
            this.mCoverDoodlePresenter?.updateListHeight()
            val displayHeight: Int = this.mPaintView?.displayHeight!!
            // This is the doodle height left below the scroll offset. For example, a displayHeight
            // of 3000 and an offset of 1000 leave 2000. If canvasHeight is 2000 or less, the
            // canvas is extended by one view height, but only while the list can still scroll
            // down.
            val remainHeight = displayHeight - offset
            if (remainHeight >= (this.mPaintView?.canvasHeight ?: 0)) {
                Log.i("NoteViewEditFragment", "\u5982\u679c\u6d82\u9e26\u5185\u5bb9\u4e0a\u9650\u4e86")
                if (this.mRichRecyclerView?.canScrollVertically(1) == true) {
                    Log.i("NoteViewEditFragment", "\u4f46\u662f\u56fe\u6587\u6ca1\u6709\u5230\u5e95")
                    Log.i("NoteViewEditFragment", "\u6d82\u9e26\u6269\u5c55\u4e00\u5c4f")
                    this.mPaintView?.extendCanvas((this.mPaintView?.height ?: 0).toFloat())
                }
            }
            // When the list cannot scroll further but the canvas still reaches past the visible
            // part, the last item grows by one view height. This lets the list keep scrolling
            // alongside the doodle.
            if (this.mRichRecyclerView?.canScrollVertically(1) != true) {
                Log.i("NoteViewEditFragment", "\u5982\u679c\u56fe\u6587\u5230\u4e86\u5e95\u90e8")
                val currentDisplayHeight: Int = this.mPaintView?.displayHeight!!
                val currentRemainHeight = currentDisplayHeight - offset
                if (currentRemainHeight < (this.mPaintView?.canvasHeight ?: 0)) {
                    Log.i("NoteViewEditFragment", "\u4f46\u662f\u6d82\u9e26\u6ca1\u6709\u5230\u5e95\u90e8")
                    this.mCoverDoodlePresenter?.increaseLastItemHeight(this.mPaintView?.height ?: 0)
                }
            }
        }
        this.mCoverDoodlePresenter?.setOnScrollEndlListener {
            GlobalScope.launch(Dispatchers.Main, block = CoverDoodleScrollEndTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnScrollStartlListener {
            GlobalScope.launch(Dispatchers.Main, block = CoverDoodleScrollStartTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnLeapedListener(ProgressChangedLauncher)
        this.mCoverDoodlePresenter?.setOnPaintSavedListener { firstOption, secondOption, thirdOption, fourthOption ->
            this.mViewModel.setSavePaintCompleted(true)
            val rd: RichData? = this.mViewModel.mRichData
            if (rd != null) {
                Log.i("NoteViewEditFragment", "setOnPaintSavedListener")
                val attachment: Attachment? = this.mViewModel.mRichData?.findSunAttachmentCover()
                val coverPictureAttachment: Attachment? = rd.coverPictureAttachment
                val coverPaintPrePath: String? = coverPictureAttachment?.absolutePath(this.requireContext())
                val paintPrePath: String? = attachment?.absolutePath(this.requireContext())
                val newPICPath: String? = this.mCoverPictureAttachmentNew?.absolutePath(this.requireContext())
                val newPaintPath: String? = this.mCoverPaintAttachmentNew?.absolutePath(this.requireContext())
                // An old path is queued for deletion only when it differs from the new one. A null
                // new path counts as different, so the old file is dropped too.
                if (newPICPath != coverPaintPrePath && coverPaintPrePath != null) {
                    this.mViewModel.mDeletedAttachmentList.add(coverPaintPrePath)
                }
                if (newPaintPath != paintPrePath && paintPrePath != null) {
                    this.mViewModel.mDeletedAttachmentList.add(paintPrePath)
                }
                val newPaintExist: Boolean?
                val newPictureExist: Boolean?
                if (newPaintPath != null) {
                    newPaintExist = File(newPaintPath).exists()
                } else {
                    newPaintExist = null
                }
                if (newPICPath != null) {
                    newPictureExist = File(newPICPath).exists()
                } else {
                    newPictureExist = null
                }
                NoteLoggers.logger.log(
                    3,
                    "NoteViewEditFragment",
                    "setOnPaintSavedListener newPictureExist " + newPictureExist + " newPaintExist " + newPaintExist
                )
                // The old paint sub-attachment is removed whenever a new one is set. The new one
                // is added only if its file exists, so a missing file leaves no paint attachment
                // at all.
                if (this.mCoverPaintAttachmentNew != null) {
                    rd.removeSunAttachmentCover()
                    if (newPaintExist == true) {
                        rd.subAttachments.add(this.mCoverPaintAttachmentNew!!)
                    }
                }
                // The cover picture is cleared when the new picture is null or its file is
                // missing.
                rd.coverPictureAttachment =
                    if (newPictureExist == true) this.mCoverPictureAttachmentNew else null
            }
            // With fourthOption set, a coroutine task runs instead of saveNote. Otherwise saveNote
            // runs only when not in split screen.
            if (fourthOption) {
                lifecycleScope.launch(block = CoverDoodlePaintSavedTask(this, null))
            } else {
                if (this.mCoverDoodlePresenter?.isSplitScreen != true) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "setOnPaintSavedListener saveNote")
                    this.saveNote(firstOption, secondOption, thirdOption)
                }
            }
            // The split-screen flag is cleared before onClickSplitScreen is triggered and the
            // saving state is reset. The note itself was not saved above in this case.
            if (this.mCoverDoodlePresenter?.isSplitScreen == true) {
                this.mCoverDoodlePresenter?.isSplitScreen = false
                this.mSplitScreenHelper.onClickSplitScreen()
                this.setSaveingNoteAndDoodle(false)
            }
            // Which statistics event is recorded depends on whether overlay paint is supported.
            if (ConfigUtils.isSupportOverlayPaint) {
                StatisticsUtils.setEventPaintOperation(
                    this.context,
                    4
                )
            } else {
                StatisticsUtils.setEventPaintOperation(
                    this.context,
                    1
                )
                StatisticsUtils.setEventNewPaint(this.context, 1)
            }
        }
        this.mCoverDoodlePresenter?.setOnSaveShareListListener { arrayList ->
            if (this.mViewModel.isAddHistory()) {
                this.doPictureCapture(arrayList, this.historyInfo)
            } else {
                this.doPictureCapture(arrayList)
            }
            val context: Context? = this.context
            if (context != null) {
                if (ConfigUtils.isSupportOverlayPaint) {
                    StatisticsUtils.setEventPaintOperation(context, 3)
                } else {
                    StatisticsUtils.setEventPaintOperation(context, 0)
                }
            }
        }
        // Loaded, add-node, redo and undo work runs in lifecycleScope, so it is cancelled with the
        // fragment. The scroll tasks use GlobalScope instead.
        this.mCoverDoodlePresenter?.setOnLoadedListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleLoadedTask(this, null))
        }
        // The scale goes to both the editor and the adapter. Pads also apply it to the on-screen
        // view.
        this.mCoverDoodlePresenter?.setOnsetScaleListener { f ->
            this.mRichEditor?.setMScale(f)
            this.mAdapter?.setScaleValue(f)
            if (this.isDevicePad) {
                this.mAdapter?.setScaleOnScreenView(f)
            }
        }
        this.mCoverDoodlePresenter?.setOnAddNodeListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleAddNodeTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnRedoListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleRedoTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnUndoListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleUndoTask(this, null))
        }
        this.mViewModel.setEmergencyCallBackListener {
            Log.i(
                "NoteViewEditFragment",
                "setEnableEmergencySave inlistener" + this.mViewModel.cacheImageFile().absolutePath
            )
            // Skip while the mask is shown or the fragment is pausing
            if (this.mMaskScreen?.visibility != 0 && !onPausing) {
                // The image and data cache paths are handed over each time the emergency callback
                // fires.
                this.mCoverDoodlePresenter?.setEnableEmergencySave(
                    this.mViewModel.cacheImageFile().absolutePath,
                    this.mViewModel.cacheDataFile().absolutePath!!
                )
            }
        }
        // Emergency save is enabled right away only for notes that already have a noteGuid.
        // Otherwise it waits for the view model's emergency callback.
        val rd: RichData? = this.mViewModel.mRichData
        if (rd != null) {
            val selector: String? = rd.noteGuid
            if (selector != null) {
                Log.i(
                    "NoteViewEditFragment",
                    "setEnableEmergencySave" + this.mViewModel.cacheImageFile().absolutePath
                )
                this.mCoverDoodlePresenter?.setEnableEmergencySave(
                    this.mViewModel.cacheImageFile().absolutePath,
                    this.mViewModel.cacheDataFile().absolutePath!!
                )
            }
        }
    }

    fun initSupport() {
        val availableAndHQ =
            com.oplus.note.common.utils.FeatureUtils.hasFeature(
                MyApplication.getAppContext(),
                "com.oplus.feature.hq_doc_scan_enable",
                "com.oplus.feature.hq_doc_scan_enable"
            )
        // Document scanning needs both the HQ scan data and the device feature flag.
        supportDocScan = OcrScannerManager.hasHQScanData(MyApplication.getAppContext()) && availableAndHQ
        val support = OcrScannerManager.supportScanner()
        supportScanner = support
    }

    open fun initiateToolbar() {
        mToolBar?.let { toolbar ->
            setHasOptionsMenu(true)
            val appCompatActivity = activity as? AppCompatActivity
            if (appCompatActivity != null) {
                appCompatActivity.setSupportActionBar(toolbar)
                appCompatActivity.supportActionBar?.o(false)
            }
            toolbar.setNavigationOnClickListener { navigationAction() }
            // The two pane back icon mirrors itself for right to left layouts.
            if (twoPane) {
                val drawable = AppCompatResources.getDrawable(toolbar.context, R.drawable.note_detail_twopane_back)
                if (drawable != null) {
                    drawable.setAutoMirrored(true)
                    drawable.setLayoutDirection(resources.configuration.layoutDirection)
                    toolbar.setNavigationIcon(drawable)
                }
            }
            toolbar.menuView?.setItemSpecialColor(
                R.id.menu_delete_note,
                COUIContextUtil.getAttrColor(context, R.attr.couiColorError)
            )
            (toolbar as? NoteCouiToolBar)?.setOnDispatchTouchEventListener(
                object : NoteCouiToolBar.OnDispatchTouchEventListener {
                    override fun onDispatchTouchEvent(event: MotionEvent) {
                    }
                }
            )
            // Closing the overflow popup rebuilds the options menu so the item states are current
            // again.
            toolbar.menuView?.setPopupWindowOnDismissListener { activity?.invalidateOptionsMenu() }
        }
    }

    fun isClickAudioToDetail(): Boolean {
        return isClickAudioToDetail
    }

    fun isFirstCreate(): Boolean {
        return firstCreate
    }

    fun isInMultiWindowMode(): Boolean {
        val inMultiWindowMode = activity?.isInMultiWindowMode
        val zoomWindowState = AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
        val logger = com.oplus.note.logger.Loggers.DEFAULT
        logger.log(3, "NoteViewEditFragment", "inMultiWindowMode:$inMultiWindowMode")
        logger.log(3, "NoteViewEditFragment", "isZoomWindow:$zoomWindowState")
        // A zoom window reports multi window mode too, so it is excluded here; a detached fragment
        // gives null, which counts as false.
        return inMultiWindowMode == true && !zoomWindowState
    }

    fun isPadOrExport(): Boolean {
        return isPadOrExport
    }

    fun isStrokeEmpty(): Boolean {
        // Without overlay paint support strokes are always reported empty; with it, a missing
        // paint view counts as not empty.
        if (ConfigUtils.isSupportOverlayPaint) {
            val paintView: PaintView? = mPaintView
            if (paintView == null || !paintView.isStrokeEmpty()) {
                return false
            }
        }
        return true
    }

    fun isRecycledNote(): Boolean {
        return try {
            mViewModel.mRichData.isDeleted()
                    || sharedViewModel.isRecentDeleteFolder.value != null && sharedViewModel.isRecentDeleteFolder.value!!
        } catch (e: Throwable) {
            false
        }
    }

    open fun isMoveMenuVisible(): Boolean {
        // Moving is hidden for encrypted folders and recycled notes.
        return !noteBookViewModel.isCurrentDetailFolderEncrypted() && !isRecycledNote()
    }

    open fun navigationAction() {
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "NoteViewEditFragment",
            "navigationAction in...mIsCreateNote=" + mViewModel.mIsCreateNote
        )
        mCoverDoodlePresenter?.setSaveWithNode(false)
        mIsShowVioceToast = false
        // While inserts are still pending, leaving is refused with a loading toast, so the note is
        // never closed and saved with an insert half done.
        if (insertAtomicInteger.get() > 0) {
            com.oplus.note.logger.Loggers.DEFAULT.log(
                3,
                "NoteViewEditFragment",
                "navigation insertAtomicInteger = " + insertAtomicInteger.get()
            )
            showToast(com.ixlalor.note.R.string.skin_preview_loading)
            return
        }
        val playingUUID = arguments?.getString("playing_uuid", "") ?: ""
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "NoteViewEditFragment",
            "navigationAction in playingUUID = $playingUUID"
        )
        // Audio keeps playing after leaving only when the arguments name a playing uuid; a missing
        // or blank value stops it.
        audioPlayViewModel.setKeepPlayingAudio(!playingUUID.isBlank())
        // Hide the soft keyboard before leaving the editor
        val appContext = MyApplication.getAppContext()
        val richEditorView: View? = mRichEditor
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "FocusInfo",
            "focusInfo hideSoftInput,ctx=${appContext == null},view=${richEditorView == null}" +
                ",token=${richEditorView?.windowToken == null}"
        )
        if (appContext != null) {
            val inputMethodManager = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A null window token is passed through as is when the editor view is gone or
            // detached.
            inputMethodManager.hideSoftInputFromWindow(richEditorView?.windowToken, 0)
        }
        if (ConfigUtils.isSupportOverlayPaint) {
            if (mCoverDoodlePresenter?.isCoverPaintEmpty == true) {
                Log.i("NoteViewEditFragment", "initiateToolbar isCoverPaintEmpty")
                // Cover files are queued for deletion only when the note was not empty before and
                // is empty now, so clearing an already empty note queues nothing.
                if (mViewModel.mRichData.isEmpty() && !mViewModel.mOriginalRichData.isEmpty()) {
                    Log.i(
                        "NoteViewEditFragment",
                        "initiateToolbar isCoverPaintEmpty mDeletedAttachmentList"
                    )
                    // 删除封面涂抹
                    val aCover =
                        mViewModel.mRichData?.coverPictureAttachment?.let {
                            it.absolutePath(requireContext())
                        }
                    val aAttachment = mViewModel.mRichData?.findSunAttachmentCover()
                    val bCover =
                        aAttachment?.let {
                            it.absolutePath(requireContext())
                        }
                    aCover?.let { mViewModel.mDeletedAttachmentList.add(it) }
                    bCover?.let { mViewModel.mDeletedAttachmentList.add(it) }
                }
                // An empty cover paint always drops the cover picture and its sub attachment,
                // whether or not their files were queued for deletion above.
                mViewModel.mRichData?.coverPictureAttachment = null
                val aAttachment = mViewModel.mRichData?.findSunAttachmentCover()
                mViewModel.mRichData?.subAttachments?.remove(aAttachment)
            }
        }
        // Runs after the cover cleanup so the check sees the note without the dropped cover
        // attachments.
        mViewModel.verifyDataForRecycle()

        // A result is set only for a newly created note: it is cancelled when the note ended up
        // empty or in the recycle bin, otherwise it carries the guid of the saved note.
        if (mViewModel.mIsCreateNote) {
            if (mViewModel.mRichData.isEmpty() || isRecycledNote()) {
                activity?.setResult(Activity.RESULT_CANCELED)
            } else {
                val resultIntent = Intent()
                resultIntent.putExtra("extra_guid", mViewModel.mGUID)
                activity?.setResult(Activity.RESULT_OK, resultIntent)
            }
        }
        mViewModel.mCurrentUiMode.value?.let { StatisticsUtils.setEventNoteClose(it) }
        finishInternal()
    }

    fun notifyNoteDataChanged(intent: Intent) {
        // Only the two pane layout refreshes from list changes; a single pane editor ignores them.
        if (!twoPane) {
            return
        }
        mViewModel.notifyNoteDataChanged(intent)
    }

    fun notifySortRuleChanged(sortRule: Int) {
        if (!twoPane) {
            return
        }
        // Nothing is updated until the rich data is loaded.
        val richData = mViewModel.mRichData ?: return
        com.oplus.note.logger.Loggers.DEFAULT.log(
            3,
            "NoteViewEditFragment",
            "notifySortRuleChanged sortRule=$sortRule"
        )
        mNoteTimeLinearLayout?.let {
            // Sort rule 1 and new notes show the create time; every other rule shows the update
            // time.
            if (sortRule == 1 || mViewModel.mIsCreateNote) {
                it.updateNoteTime(richData.metadata.createTime)
            } else {
                it.updateNoteTime(richData.metadata.updateTime)
            }
        }
    }

    fun notifyRichToolbarBottomOffsetStateChanged(
        noteEditHasBottomOffset: Boolean,
        needAnimation: Boolean,
        bottomOffsetNeedChange: Boolean
    ) {
        richToolBarHasBottomOffset = noteEditHasBottomOffset
        // The stored offset applies only while the toolbar has a bottom offset; otherwise the
        // editor gets 0.
        var bottomOffset = if (richToolBarHasBottomOffset) richToolBarBottomOffset else 0
        // Line spacing is refreshed when the offset is gained or when the caller asks for an
        // offset change, but not when it is only removed.
        val isRefreshLineSpace = noteEditHasBottomOffset || bottomOffsetNeedChange

        // Selection and the search toolbar follow the offset state only when the offset itself
        // does not change.
        if (!bottomOffsetNeedChange) {
            setSelected(!noteEditHasBottomOffset, needAnimation)
            searchOperationController?.notifySearchToolBarOffsetChange(
                !noteEditHasBottomOffset,
                needAnimation,
                mBottomMenuAnimatorHelper
            )
        }

        mRichEditor?.let { richEditor ->
            richEditor.toolbarBottomOffset = bottomOffset
            if (isRefreshLineSpace) {
                richEditor.refreshLineSpace()
            }
        }

        (activity as? MainActivity)?.let {
            val bottomNavigationView: FrameLayout = it.findViewById<COUINavigationView>(R.id.bottom_menu)
            // Height of the bottom navigation without its bottom padding, for example 180 - 40 =
            // 140.
            val bottomNavigationHeight = bottomNavigationView.height - bottomNavigationView.paddingBottom

            // During search the toolbar follows the offset flag directly; otherwise it uses the
            // inverse. A null search state counts as not searching.
            if (sharedViewModel.isSearch.value ?: false) {
                mRichEditor?.mToolbar?.updateBottomOffset(noteEditHasBottomOffset, bottomNavigationHeight)
            } else {
                mRichEditor?.mToolbar?.updateBottomOffset(!noteEditHasBottomOffset, bottomNavigationHeight)
            }
        }
    }

    fun isFirstChanged(): Boolean {
        return isFirstChanged
    }

    fun isInStreamingAnimation(): Boolean {
        // This is true while either the summary is streaming or a combined card is still
        // generating.
        return isInSummaryStreaming() || this.isCommandCardGenerating
    }

    fun isInSummaryStreaming(): Boolean {
        // The visible placeholder text view also counts as streaming, even when the status map no
        // longer holds an entry.
        return this.isSummaryStreaming || mAdapter?.summaryFakeTextView?.isVisible == true
    }

    val isCommandCardGenerating: Boolean
        get() {
            val summaryStatus =
                mViewModel.mRichData?.noteGuid?.let {
                    ThirdLogNoteManager.getInstance()
                        .combinedCardStatus[mViewModel.mRichData?.noteGuid] as Int?
                }
            com.oplus.note.logger.Loggers.DEFAULT.log(
                3,
                "NoteViewEditFragment",
                "isCommandCardGenerating summaryStatus: $summaryStatus"
            )
            // The card counts as generating for any known status other than -1, 2 and 3; a note
            // without a guid or without an entry in the map is never generating.
            return summaryStatus != null && summaryStatus != -1 && summaryStatus != 3 && summaryStatus != 2
        }

    val isSummaryStreaming: Boolean
        get() {
            val summaryStatus =
                if (mViewModel.mRichData?.noteGuid != null) {
                    ThirdLogNoteManager.getInstance()
                        .summaryStatusMap[mViewModel.mRichData?.noteGuid] as Int?
                } else {
                    null
                }
            com.oplus.note.logger.Loggers.DEFAULT.log(
                3,
                "NoteViewEditFragment",
                "summaryStatus: $summaryStatus"
            )
            // Any recorded summary status except 2 counts as streaming; no guid or no entry in the
            // map means not streaming.
            return summaryStatus != null && summaryStatus != 2
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            hasOffset = getBoolean("hasOffset", false)
            twoPane = getBoolean("twopane", false)
            mNoteDetailType = getInt("NoteDetailType", 3)

            val playingUUID = getString("playing_uuid", "")
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "onAttach...playingUUID=$playingUUID")
            // A blank or missing playing UUID leaves the audio view model untouched; only a
            // non-blank value is passed on.
            if (playingUUID.isNotBlank()) {
                audioPlayViewModel.uuid = playingUUID
            }

            // The detail type is removed right after it is read, so a later attach with the same
            // arguments falls back to the default of 3.
            remove("NoteDetailType")

            richToolBarHasBottomOffset = hasOffset
            createNewQuick = getBoolean("create_new_note", false)
            mCoverDoodlePresenter?.setTwopane(twoPane)
            // In two-pane mode there is no launching intent for this note, so the arguments are
            // copied into a new Intent for the view model's intent parsing.
            if (twoPane) {
                val intent = Intent()
                intent.putExtras(this)
                mViewModel.parseIntent(intent, twoPane)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchOperationController = SearchOperationController(this)
        // Reacts only when the value becomes false and the activity is no longer in multi-window
        // mode. Two-pane UI pops this fragment's tag. Otherwise the activity is finished, except
        // for a text-type launch with extras whose fragment config is null or not empty.
        mViewModel.mInMultiWindowPrimaryHorizontal.observe(viewLifecycleOwner) { value ->
            if (!value) {
                val activity = activity
                if (activity?.isInMultiWindowMode == false) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "Close multi window")
                    if (shouldUseTwoPaneUI()) {
                        viewChildFragmentNavigation(FragmentNavigation.Op.PopTag(NOTE_VIEW_EDIT_FRAGMENT_TAG))
                    } else {
                        val intent = activity.intent
                        if (intent != null) {
                            val bundle = intent.extras
                            if (bundle != null) {
                                if (IntentParamsUtil.MAIN_TYPE_TEXT == intent.getStringExtra(IntentParamsUtil.MAIN_TYPE)) {
                                    // The `!= true` also treats a null config as not empty, so
                                    // that case returns too and keeps the activity open.
                                    if (mViewModel.mFragmentConfig?.isEmpty() != true) {
                                        return@observe
                                    }
                                }
                            }
                        }
                        activity.finish()
                    }
                }
            }
        }
        mViewModel.mCurrentUiMode.observe(viewLifecycleOwner) { integer ->
            val isRender = !TextUtils.isEmpty(mSearchText) && mRichSearchText != null
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "mCurrentUiMode  $integer, isRender: $isRender")
            when (integer) {
                1 -> {
                    mRichRecyclerView?.setViewType(1)
                    if (!isRecycledNote()) {
                        mRichEditor?.mToolbar?.setMode(1)
                    }

                    mAdapter?.clearFocused()
                    // The photo popup is dismissed only on a change into mode 1 from another mode,
                    // so a repeated mode 1 value leaves it open.
                    if (preUiMode != 1) {
                        mPhotoPopWindow?.dismiss()
                    }
                }
                3 -> {
                    mCallContentTipsManager.dismiss()
                    //如果不是语音输入，当前状态为查看界面
                    if (mViewModel.isVoiceInput == false) {
                        mRichRecyclerView?.setViewType(3)
                    }
                    mAdapter?.updateFocused(false)
                }
                2 -> {
                    mCallContentTipsManager.dismiss()
                    mRichRecyclerView?.setViewType(2)
                    // The window token may be null here. The log records which of context, decor
                    // view and token were missing when the keyboard could not be hidden.
                    if (isInMultiWindowMode()) {
                        // 多窗口下收起软键盘
                        val ctx: Context? = activity
                        val decorView = activity?.window?.decorView
                        NoteLoggers.logger.log(
                            3,
                            "FocusInfo",
                            "focusInfo hideSoftInput,ctx=${ctx == null},view=${decorView == null},token=${decorView?.windowToken == null}"
                        )
                        if (ctx != null) {
                            val inputMethodManager = ctx.getSystemService("input_method") as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(decorView?.windowToken, 0)
                        }
                    }
                    mAdapter?.clearFocused()
                }
            }
        }
        // The format and clipboard callbacks return false after recording the statistic.
        // Create-note and other-app return true without doing anything here.
        mRichEditor?.setOnOptionListener(object : RichEditor.OnClipOptListener {
            override fun onBold(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onItalic(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onUnderLine(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onStrikethrough(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onCreateNote(selected: String): Boolean {
                return true
            }

            override fun onShare(content: String): Boolean {
                mSearchText = content
                toShare(FragmentNavigation.Op.ReplacePop(
                    ShareFragment.newInstance(
                        ShareParams(
                            null,
                            FROM_VIEW,
                            mRectScrollY, null,
                            content,
                            type = Const.NoteSpType.SHARE_TYPE_TEXT
                        ), shouldUseTwoPaneUI()
                    )
                ))
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            // View mode is entered before the search starts, so the search runs against the view
            // layout and not the edit layout.
            override fun onSearch(content: String): Boolean {
                mSearchText = content
                mViewModel.mCurrentUiMode.enterViewMode(false, mRichEditor)
                startSearch(content, false)

                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onOtherApp(content: String): Boolean {
                return true
            }

        })
        if (mViewModel.isVoiceInput && !isInMultiWindowMode()) {
            fromVoiceInput = true
            showSpeechDialog()
        }

        mPaintView?.post(PaintViewPostTask(this, 3))

        // Edit mode is entered only when all of these hold: the callback reports true, the
        // fragment is active, no global search is showing, and the window has focus. A missing
        // value for any of them counts as false.
        mRichEditor?.absToolbar?.onSearchCallback = {
            val isGlobalSearch = sharedViewModel.isSearch.value ?: false
            val isWindowFocused = activity?.hasWindowFocus() ?: false
            if (it && ModeChecker.isFragmentActive(this) && !isGlobalSearch && isWindowFocused) {
                mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
            }
        }

        tipRunnable = PaintViewPostAction(this, 1)
    }

    /**
     * Results are acted on only while the fragment is still added, because the handlers below
     * touch views, the view model and requireContext(). The insert-processing flag is cleared for
     * every accepted result, whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NoteLoggers.logger.log(3, "NoteViewEditFragment", " [F] onActivityResult requestCode = $requestCode  resultCode $resultCode isAdded $isAdded")

        if (!isAdded) {
            return
        }
        mViewModel.setInsertProcessing(false)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    2 -> {
                        handleMediaResult(2, data)
                    }
                    1003 -> {
                        val richNoteFolderName = IntentParamsUtil.getStringExtra(
                            data, "key_folder_name"
                        )
                        val richNoteFolderGuid = IntentParamsUtil.getStringExtra(
                            data, "key_folder_guid"
                        )
                        mViewModel.mRichNoteFolderLiveData.value = Pair(
                            richNoteFolderGuid, richNoteFolderName
                        )
                        // In two-pane mode the note and doodle are saved right after the folder
                        // changes. The activity is used as the context, so nothing is saved once
                        // it is gone.
                        if (twoPane) {
                            activity?.run {
                                saveNoteAndDoodle()
                                mViewModel.save(this, needCheckIsUseTodoTemplate = false)
                            }
                        }
                    }
                    10003 -> {
                        encryptRichNote()
                        StatisticsUtils.setMoveToEncrypted(MyApplication.appContext, 2)
                    }
                    5 -> {
                        handlePaintResult(data)
                    }
                    6 -> {
                        // The multi-window flag is cleared while view mode is entered and then
                        // restored. This way enterViewMode acts as in single-window mode without
                        // losing the real state.
                        if (!TextUtils.isEmpty(mSearchText)) {
                            val isMultiWindow = mViewModel.mCurrentUiMode.isMultiWindow
                            if (isMultiWindow) {
                                mViewModel.mCurrentUiMode.isMultiWindow = false
                            }
                            mViewModel.mCurrentUiMode.enterViewMode()
                            mOnEditCompleteListener?.invoke(false)
                            mViewModel.mCurrentUiMode.isMultiWindow = isMultiWindow
                            mAdapter?.setSharePicture(false)
                            NoteLoggers.logger.log(
                                3,
                                "NoteViewEditFragment",
                                "onActivityResult REQUEST_CODE_SHARE_IMAGE mViewModel.mCurrentUiMode.isMultiWindow : " + mViewModel.mCurrentUiMode.isMultiWindow
                            )
                        }
                        mCoverDoodlePresenter?.scrollToTop()
                        mAdapter?.notifyDataSetChanged()
                        mCoverDoodlePresenter?.setBackFromShare(true)
                        // The scroll offset is reset to 0 before the skin path is updated, so the
                        // skin uses an offset of -0.
                        mRectScrollY = 0F
                        SkinManager.updateManualSkinPath(context, -mRectScrollY)
                    }
                    11 -> {
                        data?.let { intent ->
                            val ocrResult = intent.getStringExtra("ocr_string")
                            if (!ocrResult.isNullOrEmpty()) {
                                insertOcrText(ocrResult, 2, false)
                            }
                        }
                    }
                    12 -> {
                        data?.let { intent ->
                            val shareContent = Ref.ObjectRef<String>()
                            shareContent.element = mViewModel.getGlobalMenuContent(intent)
                            // One trailing newline is added to non-empty menu content. Insertion
                            // is delayed by 300 ms on the recycler view, and nothing is posted if
                            // the view is null.
                            if (shareContent.element.isNotEmpty()) {
                                shareContent.element = shareContent.element.plus("\n")
                                mRichRecyclerView?.postDelayed(
                                    androidx.fragment.app.strictmode.b(this, shareContent, 10),
                                    300
                                )
                            }
                        }
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    2 -> {
                        mCoverDoodlePresenter?.setInserting(false)
                    }
                    5 -> {
                        // The paint button is restored on cancel only when overlay paint is not
                        // supported.
                        if (!ConfigUtils.isSupportOverlayPaint) {
                            changePaintButtonLightOS(data)
                        }
                    }
                    1030 -> {
                        NoteLoggers.logger.log(3, "NoteViewEditFragment", "close entity popup")
                        // Closing the entity popup sets this flag so the skin is not rendered
                        // again.
                        notRenderSkin = true
                    }
                }
            }
            // Result code 2 is used only with request code 3 and non-null data. Non-empty OCR
            // content is posted after 300 ms, the same way as the menu content.
            2 -> {
                if (requestCode == 3 && data != null) {
                    val ocrContent = OcrScannerManager.getOcrContent(data, true)
                    if (!ocrContent.isNullOrEmpty()) {
                        mRichRecyclerView?.postDelayed(
                            androidx.constraintlayout.motion.widget.v(this, ocrContent, 11),
                            300
                        )
                    }
                }
            }
            1002 -> {
                handleHQResult(1002, data)
            }
        }
        // This check runs for request codes 1004, 1005 and 1006 whatever the result code was, so
        // the remind dialog can follow a cancelled permission screen as long as the alarm
        // permission check passes.
        when (requestCode) {
            1004, 1005, 1006 -> {
                val context = requireContext()
                if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(context)) {
                    showRemindDialog()
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun onBackPressed(): Boolean {
        // An open floating menu handles the press first, before any audio, cover or mode state is
        // touched.
        if (FloatingMenuManager.getFloatingMenu(activity)?.handleBackPressed() == true) {
            return true
        }
        if (mCoverDoodlePresenter != null) {
            mCoverDoodlePresenter?.setSaveWithNode(false)
        }
        val playingUUID: String = arguments?.getString("playing_uuid", "") ?: ""
        AppLogger.DEFAULT.log(3, "NoteViewEditFragment", "onBackPressed playingUUID = $playingUUID")
        // A missing or blank playing_uuid argument yields false, so playback is stopped.
        audioPlayViewModel.keepPlayingAudio = !playingUUID.isBlank()
        if(!audioPlayViewModel.keepPlayingAudio){
            voiceDestroy()
        }
        mIsShowVioceToast = false;
        // Attachments are still being inserted: keep the page open until they finish
        if (insertAtomicInteger.get() > 0) {
            AppLogger.DEFAULT.log(3, "NoteViewEditFragment", "onBackPressed insertAtomicInteger = ${insertAtomicInteger.get()}")
            showToast(R.string.skin_preview_loading)
            return true
        }
        // True means the press is consumed by switching from edit to view mode instead of closing
        // the page.
        var hasMultiPaneChanged = mViewModel.mCurrentUiMode.isEditMode
        if (hasMultiPaneChanged) {
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
        } else {
            mRichRecyclerView?.setInterceptListener(null)
            if (ConfigUtils.isSupportOverlayPaint) {
                if (mCoverDoodlePresenter?.isCoverPaintEmpty == true) {
                    // Cover files are queued for deletion only when the note became empty but the
                    // original was not; the cover references below are cleared whenever the cover
                    // paint is empty.
                    if (mViewModel.mRichData.isEmpty() && !mViewModel.mOriginalRichData.isEmpty()){
                        val coverPictureFilePath = mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext())
                        val sunCoverFilePath = mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(requireContext())
                        coverPictureFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                        sunCoverFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                    }
                    mViewModel.mRichData?.coverPictureAttachment = null
                    val sunCover: Attachment? = mViewModel.mRichData?.findSunAttachmentCover()
                    mViewModel.mRichData?.subAttachments?.remove(sunCover)
                }
            }
            mViewModel.verifyDataForRecycle()
        }
        // This block runs after either branch above, so in multi-window or zoom window the cover
        // cleanup also follows leaving edit mode, and the press is passed on even when edit mode
        // was just left.
        if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
            mRichRecyclerView?.setInterceptListener(null)
            if (ConfigUtils.isSupportOverlayPaint) {
                if (mCoverDoodlePresenter?.isCoverPaintEmpty == true) {
                    if (mViewModel.mRichData.isEmpty() && !mViewModel.mOriginalRichData.isEmpty()){
                        val coverPictureFilePath = mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext())
                        val sunCoverFilePath = mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(requireContext())
                        coverPictureFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                        sunCoverFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                    }
                    mViewModel.mRichData?.coverPictureAttachment = null
                    val sunCover: Attachment? = mViewModel.mRichData?.findSunAttachmentCover()
                    mViewModel.mRichData?.subAttachments?.remove(sunCover)
                }
            }
            mViewModel.verifyDataForRecycle()
            hasMultiPaneChanged = false
        }
        // Ending search mode overrides the result to true, so the press is consumed even in
        // multi-window or zoom window.
        if(searchOperationController?.isSearchMode == true){
            searchOperationController?.quitSearchMode()
            hasMultiPaneChanged = true
        }
        // Unregisters this fragment, keyed by its hash code, only when the press is passed on and
        // the page is leaving.
        if (!hasMultiPaneChanged) {
            SplitScreenWatcher.removeNote(hashCode().toString())
        }
        // True consumes the back press; false lets the caller continue with closing.
        return hasMultiPaneChanged
    }

    @SuppressLint("NewApi")
    override fun onConfigurationChanged(newConfig: Configuration) {
        GuideTipManager.reShowWhenConfigChange(preUiMode, mRichEditor, getPhotoBtnView(false))
        NoteLoggers.logger.log(
            3,
            "NoteViewEditFragment",
            "onConfigurationChanged, old keyboard=$keyboard, new keyboard=${newConfig.keyboard}"
        )
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit())
        pocketStudioWrapper?.onConfigurationChanged()
        resetFolderListDialog()
        // -1 stands for "no display"; when it differs from mRotation, the rotation branch below
        // runs and stores -1 as the current rotation.
        var i = -1
        val windowManager = activity?.windowManager
        val display: Display? = windowManager?.defaultDisplay
        if (display != null) {
            i = display.rotation
        }
        // Only the keyboard changed without a rotation: record it and skip the relayout
        if (keyboard != newConfig.keyboard && i == mRotation) {
            keyboard = newConfig.keyboard
            keyboardChanged = true
            super.onConfigurationChanged(newConfig)
            return
        }
        val largeScreen = ScreenUtil.isLargeScreen(activity)
        RichEditorState.isRecycledNote = isRecycledNote()
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "onConfigurationChanged largeScreen: $largeScreen")
        mRichEditor?.mToolbar?.notifyStateChanged(Pair(4, ScreenUtil.isLargeScreen(activity)))
        mRichEditor?.setLargeScreen(largeScreen)
        val currentZoomWindowState = ZoomWindowUtils.getCurrentZoomWindowState(activity)
        mRichEditor?.adjustForLargeScreen(largeScreen)
        mRichEditor?.mToolbar?.notifyStateChanged(Pair(3, mViewModel.focusInfo.focusIndex == 0))
        val fullScreen = !requireActivity().isInMultiWindowMode and
                !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
        mViewModel.mFullScreenMode.value = fullScreen
        mRichEditor?.mToolbar?.notifyStateChanged(Pair(2, fullScreen))
        val supportOverlayPaint = ConfigUtils.isSupportOverlayPaint
        blankViewShowDefault()
        mCoverDoodlePresenter?.scrollToTop()
        mCoverDoodlePresenter?.dismissPopReturn()
        mRichEditor?.mToolbar?.updateDeviceType(CoverScaleRatio.getDeviceType())
        if (!twoPane) {
            if (supportOverlayPaint) {
                isInMultiWindow = isInMultiWindowMode()
                mCoverDoodlePresenter?.setScaleInit(twoPane, isInMultiWindowMode(), newConfig, false, i, activity)
                // mScreenW and mScreenH still hold the previous configuration here because they
                // are only updated further down, so this compares old size against new.
                if (popToolKit.isShowing &&
                    (newConfig.screenWidthDp != mScreenW || newConfig.screenHeightDp != mScreenH)
                ) {
                    popToolKit.dismiss()
                    ToolbarMenuItemUtils.updateShareButtonStatus(this, mViewModel.mCurrentUiMode.isViewMode)
                }
            }
        } else {
            mViewModel.mCurrentUiMode.enterViewMode(true)
            if (supportOverlayPaint) {
                mCoverDoodlePresenter?.setScaleInit(twoPane, isInMultiWindowMode(), newConfig, false, i, activity)
            }
        }
        setRichRecyclerViewMargin()
        if (shouldDismissToolbar()) {
            mRichEditor?.mToolbar?.dismissToolbar(6)
        }
        setPaintViewAndRecyclerViewMarginBottom()
        if (currentZoomWindowState) {
            // dismiss() can throw IllegalStateException when the dialog's window is already gone;
            // it is logged at level 6 and the rest of the update continues.
            try {
                mSkinBoardDialog?.dismiss()
            } catch (e4: IllegalStateException) {
                NoteLoggers.logger.log(
                    6,
                    "NoteViewEditFragment",
                    "onConfigurationChanged mSkinBoardDialog error: $e4"
                )
            }
        }
        // Staggered delays of 100, 200 and 300 ms make these three tasks run in this fixed order
        // after the relayout above has been queued.
        mRichEditor?.postDelayed(PaintViewPostTask(this, 4), 100)
        mRichEditor?.postDelayed(PaintViewPostAction(this, 2), 200)
        mRichEditor?.postDelayed(RichEditDelayedAction(this, 4), 300)
        val richData = mViewModel.mRichData
        if (richData != null) {
            val data = richData.metadata
            if (data != null) {
                val skinId = data.skinId
                if (skinId != null) {
                    // The skin is reapplied after 150 ms when the rotation is unchanged and after
                    // 200 ms when it changed, because a rotation needs a longer wait for layout.
                    mHandler.postDelayed(
                        androidx.appcompat.app.t(this, skinId, 9),
                        if (i == mRotation) 150L else 200L
                    )
                }
            }
        }
        // Only a real rotation updates mRotation; in multi-window mode the cursor and soft
        // keyboard are hidden because the editor's window changes size.
        if (i != mRotation) {
            AudioPlayerManager.onScreenRotated()
            mRotation = i
            if (isInMultiWindowMode()) {
                mAdapter?.clearCursorVisible()
                val context = activity
                val view: View? = activity?.window?.decorView
                NoteLoggers.logger.log(
                    3,
                    "FocusInfo",
                    "focusInfo hideSoftInput,ctx=${context == null},view=${view == null}," +
                            "token=${view?.windowToken == null}"
                )
                // Without an activity there is no InputMethodManager to ask; a null window token
                // is still passed through.
                if (context != null) {
                    (context.getSystemService("input_method") as InputMethodManager)
                        .hideSoftInputFromWindow(view?.windowToken, 0)
                }
            }
            mHandler.postDelayed(PaintViewPostAction(this, 3), 150)
        } else if (isInMultiWindowMode()) {
            postRunnableCheckShowTips(500)
            Log.i("NoteViewEditFragment", "修改了屏幕的分屏比例")
        }
        // A change in smallest width drops the skin board dialog so that the next one is built for
        // the new width.
        if (newConfig.smallestScreenWidthDp != mSmallestScreenWidthDp) {
            mSmallestScreenWidthDp = newConfig.smallestScreenWidthDp
            if (mSkinBoardDialog?.isShowing == true) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e5: IllegalStateException) {
                    NoteLoggers.logger.log(
                        6,
                        "NoteViewEditFragment",
                        "onConfigurationChanged mSkinBoardDialog3 error: $e5"
                    )
                }
            }
            // Cleared even when the dialog was not showing, so no stale instance is reused.
            mSkinBoardDialog = null
        }
        if (mSpeechDialog?.isShowing == true) {
            mSpeechDialog?.dismiss()
        }
        if (supportOverlayPaint) {
            WindowInsetsUtil.setDefaultConfig(context)
        }
        // Stored after every size comparison in this method so that the next configuration change
        // compares against this one.
        mScreenW = newConfig.screenWidthDp
        mScreenH = newConfig.screenHeightDp
        ToolbarMenuItemUtils.updateShareButtonStatus(this, mViewModel.mCurrentUiMode.isViewMode)
        // The superclass is called only after the fields above are updated, and before the menu,
        // search and dialog steps that run after it.
        super.onConfigurationChanged(newConfig)
        getMuitAndZoomState()
        exitClipScreen()
        removeHintText()
        if (supportOverlayPaint) {
            changePaintButton()
        }
        updateLargeMenu(largeScreen)
        val controller: SearchOperationController? = searchOperationController
        // When search is not active the stored rect scroll offset resets to 0; when it is active
        // the current result is shown again instead.
        if (controller == null || !controller.isSearchMode) {
            mRectScrollY = 0.0f
        } else {
            controller.showCurrentSelectSearchResult(null)
        }
        // The dialog is rebuilt for the new configuration and given this fragment again as its
        // listener.
        mDialogFactory.value.rebuildAlertDialog(false, 0, null, true)
        mDialogFactory.value.updateListener(this)
        FloatingMenuManager.findFloatingMenu(activity)?.hide()
        // Any existing bubble tip is hidden with INVISIBLE, which keeps its layout space, before
        // the stylus tip is evaluated.
        if (StylusChecker.isAvailable(this)) {
            if (mBubbleTipManager.hasTip()) {
                mBubbleTipManager.tipView?.visibility = View.INVISIBLE
            }
            showStylusClickBubbleTipIfNeed()
        }
        // The image selection guide tip is repositioned after 200 ms, once the list has laid out
        // again.
        if (mBubbleTipManager.isShowing &&
            "image_selection_menu_guide_key" == mBubbleTipManager.tipKey
        ) {
            mRichRecyclerView?.postDelayed(
                RichEditDelayedAction(this, 5),
                200
            )
        }
        audioPlayerHelper.checkShowTopControllerView("onConfigurationChanged")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "--onCreate--")

        this.initPreEditableForSave()

        permissionManager = PermissionManager(this)

        if (ConfigUtils.isSupportOverlayPaint) {
            WindowInsetsUtil.setDefaultConfig(getContext())
        }

        val isDarkMode = DarkModeUtil.isDarkMode(MyApplication.appContext)
        // The default paint colour is reset only when the dark-mode state differs from the one
        // last recorded, so a plain recreation keeps the user's chosen colour.
        if (CoverDoodlePresenter.currentIsDarkMode != isDarkMode) {
            CoverDoodlePresenter.currentIsDarkMode = isDarkMode
            CoverDoodlePresenter.fisrtSetDefaultPaintColor = true
        }

        // The edit-complete button shows while editing or when asked to, but stays hidden whenever
        // split screen has disabled editing.
        this.setOnEditCompleteListener { shouldShow ->
            mEditCompleteImage?.setVisibility(if ((shouldShow || mViewModel.mCurrentUiMode.isEditMode) && !mSplitScreenHelper.mDisableWhenSplitScreen) View.VISIBLE else View.GONE)
        }

        mScreenW = resources.configuration.screenWidthDp
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "mScreenW: " + mScreenW)
        mScreenH = resources.configuration.screenHeightDp
        // After a process or configuration recreation the page always reopens in view mode, and
        // the edit-complete button is hidden until the user edits again.
        if (savedInstanceState != null) {
            mSavedState = true
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
        }
        mUndoManager = UndoManager()
        skinRenderer = EditPageSkinRenderer()
        mTextLineHeight = getResources().getInteger(R.integer.color_edit_text_line_height)
        // Falls back to -1 when there is no activity or display, so a later rotation comparison
        // treats the first real value as a change.
        mRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
        keyboard = getResources().getConfiguration().keyboard
        mSmallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp

        registerLocalReceiver()
        registerTimeChangeReceiver()

        mViewModel.mCurrentUiMode.setMultiWindow(isInMultiWindowMode())

        // 注册talkback状态监听器
        registerTalkbackObserver()

        // Falls back to the default note type so the menu type checks never see an unset value.
        if (mNoteType == null) {
            mNoteType = DefaultNoteType()
        }

        this.startAutoSaveTask()

        mSplitScreenHelper.onCreate(requireActivity())
        SplitScreenDataSyncManager.addDataSyncListener(onDataSyncListener)
        // Marks the previous session as ended abnormally, since a saved state means the fragment
        // was torn down without a normal exit.
        if (savedInstanceState != null) {
            mIsAbnormalEnd = true
        }

        mRectScrollY = 0f

        // Result launchers must be registered during onCreate; registering after the fragment is
        // started throws.
        albumResultLauncher = registerForActivityResult(GetMultipleMedia()) { result -> this.onAlbumResult(result) }

        aigcDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result -> this.onAigcResult(result)
        }

        this.openFullPageHelper = OpenFullPageHelper(this)
        // Type 1 encrypts the note on success; types 0 and 2 close the page when verification fails
        encryptedActivityResultProcessor.setEncryptCallback { success: Boolean ->
            when (encryptType) {
                1 -> {
                    if (success) {
                        encryptRichNote()
                    }
                }

                // A failed verification for these types closes the whole activity, so the note
                // content is never left on screen.
                0, 2 -> {
                    if (!success) {
                        activity?.finish()
                    }
                }

                else -> {}
            }
        }
        audioPlayViewModel.registerTempCallBack(audioPlayerHelper.audioPlayerCallback)

        // Screenshots stay allowed on tab 1 or when the current folder is not encrypted; otherwise
        // they are blocked to keep encrypted content out of the recents list.
        sharedViewModel.currentTabIndex.observe(this, Observer<Int?> { tabIndex: Int? ->
            activity?.let {
                EncryptedHelper.setRecentScreenshotEnabled(it,
                    tabIndex == 1 || !noteBookViewModel.isCurrentDetailFolderEncrypted()
                )
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items left from an earlier inflation so repeated calls do not duplicate the
        // menu.
        menu.clear()

        inflater.inflate(R.menu.menu_note_edit_bar, menu)

        mSkinBtn = menu.findItem(R.id.menu_skin)

        mShareBtn = menu.findItem(R.id.menu_send_note)
        mMoveFolder = menu.findItem(R.id.menu_move_folder)
        mEncryptBtn = menu.findItem(R.id.menu_encrypt)
        mRemindBtn = menu.findItem(R.id.menu_remind)
        mTopNoteBtn = menu.findItem(R.id.menu_top_note)
        mAddWidgetBtn = menu.findItem(R.id.menu_add_widget)
        // Type 2 keeps the recorder-language item; type 1 removes it; any other type or a null
        // note type leaves it in the menu without a cached reference.
        if (mNoteType?.type == 2) {
            mRecordLanguageBtn = menu.findItem(R.id.meun_recorder_language)
        } else if (mNoteType?.type == 1) {
            menu.removeItem(R.id.meun_recorder_language)
        }
        mDeleteNoteBtn = menu.findItem(R.id.menu_delete_note)
        mRecoverBtn = menu.findItem(R.id.menu_recover)
        mDeleteCompletelyBtn = menu.findItem(R.id.menu_delete_completely)
        mAddQuickNote = menu.findItem(R.id.menu_add_quick)
        mVoiceMenu = menu.findItem(R.id.menu_voice)
        mVoiceMenu?.let { setVoiceIcon(it) }
        mPaintMenu = menu.findItem(R.id.menu_paint)
        mCameraMenu = menu.findItem(R.id.menu_camera)
        mRichTextMenu = menu.findItem(R.id.menu_rich_text)
        mTodoMenu = menu.findItem(R.id.menu_todo)
        mRedoMenu = menu.findItem(R.id.menu_redo)
        mUndoMenu = menu.findItem(R.id.menu_undo)
        mContentSearchMenu = menu.findItem(R.id.menu_content_search)

        // Undo and redo start enabled only if the undo manager already holds history, which after
        // recreation is a fresh, empty manager.
        if (mUndoMenu != null) {
            mUndoMenu!!.setEnabled(mUndoManager.canUndo())
        }
        if (mRedoMenu != null) {
            mRedoMenu!!.setEnabled(mUndoManager.canRedo())
        }

        // Recover and delete-completely are hidden here, before updateMenus runs, which can then
        // show them for notes where they apply.
        if (mRecoverBtn != null) {
            mRecoverBtn!!.setVisible(false)
        }
        if (mDeleteCompletelyBtn != null) {
            mDeleteCompletelyBtn!!.setVisible(false)
        }

        updateMenus()
        updateRedDot()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view: View = inflater.inflate(
            when (CoverScaleRatio.getDeviceType()) {
                1 -> R.layout.fragment_note_view_edit_phone
                2 -> R.layout.fragment_note_view_edit_pad
                3 -> R.layout.fragment_note_view_edit_fold
                4 -> R.layout.fragment_note_view_edit_phone
                else -> R.layout.fragment_note_view_edit
            }, container, false)

        mEditFrame = view.findViewById(R.id.note_edit_content)

        view.findViewById<ViewStub>(R.id.fake_current_screen).let{
            mFakeCurrentScreen = NoteViewEditFakeCurrentScreenHelper(it)
        }
        mSkinLayout = view.findViewById(R.id.skin_layout)
        mBottomCloth = view.findViewById(R.id.bottom_cloth)
        mSkinView = view.findViewById(R.id.skin_view)
        mTopExtraView = view.findViewById(R.id.skin_top_extra_bg)
        mRichLinearLayout = view.findViewById(R.id.rich_linearlayout)
        mRichEditor = view.findViewById(R.id.richEditor)
        mEditCompleteImage = view.findViewById(R.id.edit_complete)
        mContent = view.findViewById(R.id.content_layout)
        mRedoBtn = view.findViewById(R.id.menu_redo)
        mUndoBtn = view.findViewById(R.id.menu_undo)
        // The mask and fake-screen helpers wrap their ViewStubs, so the stubs are inflated only
        // when the helpers need them.
        mMaskScreen = view.findViewById<ViewStub>(R.id.mask_screen).let { NoteDetailMaskHelper(it) }
        mBlankView = view.findViewById(R.id.blank_view)


        // Paint view, background and cloth come from the rich editor, so they stay null if the
        // editor view is absent from the chosen layout.
        mPaintView = mRichEditor?.mCoverPaintView
        mPaintView?.enableShapeRegular(false)
        mBackGround = mRichEditor?.mBackGround
        mBackCloth = mRichEditor?.mBackCloth
        isDevicePad = UiHelper.isDevicePad()
        if (isDevicePad) {
            // On pads the paint view gives up its back-gesture area.
            mPaintView?.disableBackGestureArea()
        }
        guideCycleStylusStub = view.findViewById(R.id.guide_cycle_stylus_click_stub)

        getMuitAndZoomState()

        mRichEditor?.setBackGroundHeightChangeListener {
            AppLogger.DEFAULT.log(3, "NoteViewEditFragment", "backGroundHeightChangeListener")
            // Posting delays the skin correction until the view has laid out with its new
            // background height.
            it.post {
                mCoverDoodlePresenter?.let { presenter -> correctingSkinView(presenter) }
            }
        }

        // The presenter must exist before the mask is given its scroll child. Skin offset changes
        // are forwarded to the fragment's scroll position.
        mCoverDoodlePresenter = CoverDoodlePresenter(mPaintView,  mRichEditor?.mRichRecyclerView, mBackGround).apply {
            setSkinOffsetChangeListener {
                this@NoteViewEditFragment.setMRectScrollY(it)
            }
        }
        mMaskScreen?.setScrollChild( mRichEditor?.mRichRecyclerView, mCoverDoodlePresenter)
        // Recycled notes get no selection animator.
        if (!isRecycledNote()) {
            initSelectedAnimator()
        }

        // Restores whether a picture was being added from view mode after recreation. The default
        // is false.
        if (savedInstanceState != null) {
            mCoverDoodlePresenter?.setAddPicFromViewMode(savedInstanceState.getBoolean("key_add_picture", false))
        }

        initCoverUndoManager()
        // Without overlay paint support, the paint view is hidden and the list and background are
        // stretched to full width to fill its space.
        if (ConfigUtils.isSupportOverlayPaint) {
            initCoverDoodle()
            mPaintView?.setOnGlobalListener{
                Log.i("NoteViewEditFragment", "onGlobalListener")
                mCoverDoodlePresenter?.let {
                    // In multi-window mode only the IME correction is skipped. The skin position
                    // is still corrected.
                    if (!app.common.util.fragment.FragmentStateChecker.isInMultiWindowMode(this@NoteViewEditFragment)) {
                        it.correctingDoodleIme()
                    }
                    // 修正当前编辑模式下，Doodle皮肤位置
                    correctingSkinView(it)
                }
            }
        } else {
            mPaintView?.setVisibility(View.GONE)
            mRichEditor?.mRichRecyclerView?.let {
                val layoutParams: ViewGroup.LayoutParams? = it.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                }
            }
            mBackGround?.let {
                val layoutParams: ViewGroup.LayoutParams? = it.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                }
            }
        }

        // 初始化工具栏
        var toolItems: MutableList<View> = ArrayList()
        // Items are only built while a context is attached; otherwise an empty list reaches the
        // toolbar. List order sets toolbar order.
        context?.let {
            ToDoItem(it, null, 2).let { todoItem ->
                todoItem.mIcon.setImageResource(R.drawable.color_menu_tab_ic_to_do_selector)
                toolItems.add(todoItem)
            }
            RichTextItem(it, null, 2).let { textItem ->
                textItem.mIcon.setImageResource(R.drawable.color_menu_ic_richtext)
                toolItems.add(textItem)
            }
            // The voice item appears only when speech input is enabled, so item positions shift by
            // one without it.
            if (VoiceInputHelper.getInstance().isSpeechInputEnabled(it)) {
                VoiceInput(it, null, 2).let { voiceInput->
                    voiceInput.mIcon.setImageResource(R.drawable.color_menu_ic_voice_selector_export)
                    toolItems.add(voiceInput)
                }
            }
            PhotoItem(it, null, 2).let { photoItem ->
                photoItem.mIcon.setImageResource(R.drawable.color_menu_ic_photo_selector)
                toolItems.add(photoItem)
            }
            PaintItem(it, null, 2).let { paintItem ->
                paintItem.mIcon.setImageResource(R.drawable.color_menu_ic_paint_selector)
                toolItems.add(paintItem)
            }
        }
        initSupport()

        // Guide tips are shown again after a configuration change.
        GuideTipManager.resetKeyWhenConfigChange{
            GuideTipUtils.reShowTipsWhenConfigChange(this)
        }
        mRichEditor?.setTwoPane(twoPane)
        // Items must be set before the toolbar is configured below.
        mRichEditor?.initToolbarItems(1, toolItems)
        mRichEditor?.mToolbar?.setDeviceType(CoverScaleRatio.getDeviceType())
        // requireActivity throws if the fragment is not attached, unlike the context check above.
        val window = requireActivity().window
        val windowInsetsController = WindowInsetsControllerCompat(window, view)
        // One insets controller is shared by both panels and the toolbar, so they act on the same
        // window.
        mRichEditor?.mToolbar?.let { toolbar ->
            toolbar.getPrimaryPanel().setWindowInsetsController(windowInsetsController)
            toolbar.getSecondaryPanel().setWindowInsetsController(windowInsetsController)
            toolbar.windowInsetsController = windowInsetsController
        }

        // The bottom offset is only applied in two-pane mode. The state change is forced so it is
        // sent even if the offset flag has not changed.
        if (twoPane) {
            (activity as? MainActivity)?.let {
                mRichEditor?.mToolbar?.setBottomOffset(this.getBottomOffset(it))
            }
            this.notifyRichToolbarBottomOffsetStateChanged(this@NoteViewEditFragment.hasOffset, force = true)
        }

        mRichEditor?.setDevicePad(isDevicePad)
        mRichEditor?.setDeviceFold(UiHelper.isDeviceFold())
        // The editor starts invisible and is revealed together with the time view after the delay
        // below.
        mRichEditor?.setVisibility(View.INVISIBLE)
        mEditCompleteImage?.setOnClickListener {
            enterViewMode()
        }
        mToolBar = view.findViewById(R.id.tool_bar)

        // In multi-window mode the logo leaves editing for view mode instead of starting another
        // split.
        mSplitScreenHelper.initToolBarLogo(this@NoteViewEditFragment , mToolBar) {
            if (app.common.util.fragment.FragmentStateChecker.isInMultiWindowMode(this@NoteViewEditFragment)) {
                mCoverDoodlePresenter?.setSplitScreen(true)
                enterViewMode()
            } else {
               mSplitScreenHelper.onClickSplitScreen()
            }
        }

        mNoteTimeLinearLayout = view.findViewById(R.id.note_time)
        // Hidden until the delayed reveal so it appears together with the editor.
        mNoteTimeLinearLayout?.visibility = View.INVISIBLE

        initToolbarObserve()

        checkShowSameNote()

        // This runs only if the time view exists. Without it the editor stays invisible.
        mNoteTimeLinearLayout?.postDelayed({
            mRichEditor?.visibility = View.VISIBLE
            mNoteTimeLinearLayout?.visibility = View.VISIBLE
        }, 300)
        return view
    }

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
        if (mViewModel.isFirstCreateNote) {
            StatisticsUtils.setEventNewNote(0)
        } else {
            StatisticsUtils.setEventOpenMemo(mViewModel.mNoteChanged)
        }

        NoteLoggers.logger.log(3, "NoteViewEditFragment", "onDestroy keepPlayingAudio=" + audioPlayViewModel.keepPlayingAudio)
        // The flag is read before it is reset below, so a request to keep audio playing skips
        // voiceDestroy for this destroy only and cannot carry over to a later one.
        val keepAudioPlay = audioPlayViewModel.keepPlayingAudio
        if (!keepAudioPlay) {
            voiceDestroy()
        }
        audioPlayViewModel.keepPlayingAudio = false
        audioPlayViewModel.unRegisterTempCallBack()
        isSpeechClick = false
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "--onDestroy--")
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
        if (ConfigUtils.isSupportOverlayPaint) {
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
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "--onDestroyView--")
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
                        StatisticsUtils.setEventShareNoteByText(context, 0)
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

    override fun onDialogClickPositive(dialogType: Int) {
        if (dialogType == 14) {
            DataStatisticsHelper.noteUserOps(TAG, "01010208", mViewModel.mRichData?.metadata)
            DeleteSoundUtils.playDeleteSound()
            val hostActivity = activity
            if (hostActivity != null) {
                // In two panes the list is updated in place and null is passed as the fragment; in
                // a single pane the hosting activity is finished instead.
                val deleteCallBack: (String) -> Unit = {
                    if (twoPane) {
                        //双窗，局部更新视图
                        recycledCallBack?.invoke(it, null)
                    } else {
                        //单窗，删除后退出activity
                        activity?.finish()
                    }
                }
                mViewModel.deleted(
                    hostActivity,
                    deleteCallBack
                )
            }

        } else if (dialogType == 16) {
            DataStatisticsHelper.noteUserOps(TAG, "01010206", mViewModel.mRichData?.metadata)
            DeleteSoundUtils.playDeleteSound()
            val hostActivity = activity
            if (hostActivity != null) {
                // Unlike the delete path, this passes the fragment itself, so the receiver can
                // tell a recycle apart from a permanent delete.
                val recycleCallBack: (String) -> Unit = {
                    if (twoPane) {
                        //双窗，局部更新视图
                        recycledCallBack?.invoke(it, this)
                    } else {
                        val intent = Intent().apply {
                            putExtra("out_list_data_changed", true)
                            putExtra(
                                "recycle_time",
                                mViewModel.mRichData?.recycleTime
                            )
                        }
                        // The result carries a list-changed flag and the recycle time so the
                        // caller can refresh without reloading.
                        hostActivity.setResult(Activity.RESULT_OK, intent)
                        if (hostActivity is NoteViewRichEditActivity) {
                            hostActivity.finish()
                        }
                    }
                }
                mViewModel.recycled(hostActivity, recycleCallBack)
                // The activity is finished right after recycled() is requested, so the callback's
                // setResult may run after finish; the callback's own finish only matters when this
                // line has not already run.
                if (hostActivity is NoteViewRichEditActivity) {
                    hostActivity.finish()
                }
            }
        } else if (dialogType == 12) {
            DataStatisticsHelper.noteUserOps(TAG, "01010207", mViewModel.mRichData?.metadata)
            recoverRichNote()

            //还原笔记后更新选单文字及图标颜色
            GuideTipManager.changeOverFlowViewColor(activity, mToolBar, mMenuColor)
            StatisticsUtils.setEventRecoverNote(activity, 2)
        } else if (dialogType == 17) {
            DataStatisticsHelper.noteUserOps(TAG, "01010207", mViewModel.mRichData?.metadata)
            recoverRichNote()

            //还原笔记后更新选单文字及图标颜色
            GuideTipManager.changeOverFlowViewColor(activity, mToolBar, mMenuColor)
            StatisticsUtils.setEventRecoverNote(activity, 1)
        } else if (dialogType == 101) {
            NoteLoggers.instance.log(Log.DEBUG, TAG, "onDialogClickPositive TYPE_DIALOG_DELETE_VOICE_ATTACHMENT")
            context?.let { com.oplus.nearx.track.internal.autoevent.c.f(it) }
            mViewModel.setVoiceAttachment(false)
            // A missing voice item maps to -1 and is skipped, so removing the attachment flag
            // never depends on the item still being present.
            val index = mViewModel.mRichData?.findVoiceItemIndex() ?: -1
            if (index != -1) {
                deleteAttachmentItem(index, 2)
            }
        } else if (dialogType == 102) {
            // Each settings screen uses its own request code (1004, 1005, 1006) so the returned
            // results can be told apart; the cast fails if the fragment is not attached.
            CheckNextAlarmUtils.toNotificationSetting(activity as Activity, 1004)
        } else if (dialogType == 103) {
            CommonPermissionUtils.toScheduleAlarmSetting(activity as Activity, 1005)
        } else if (dialogType == 104) {
            CommonPermissionUtils.toScreenOnSetting(activity as Activity, 1006)
        } else if (dialogType == 21) {
            showSpeechDialog()
        } else if (dialogType == 26) {
            navigationAction()
            StatisticsUtils.setEventNoteExpansion()
        }
    }

    override fun onDialogDismiss(dialogType: Int) {
        // Only reacts when the context is MainActivity and the screen is split into two panes, so
        // the list tips there can refresh after a special-permission dialog closes; in single-pane
        // hosts it does nothing.
        if (CheckNextAlarmUtils.isSpecialPermission(dialogType) && context is MainActivity && twoPane) {
            NoteLoggers.instance.log(
                Log.DEBUG, TAG,
                " NoteViewEditFragment  onDialogDismiss type $dialogType"
            )
            (context as MainActivity).refreshNoteListTips()
        }
    }

    fun onMenuItemClick(
        menuItem: FloatingMenuItem,
        data: RichData?,
        dataVersion: Int,
        isCheckList: Boolean,
        isCheckListDone: Boolean
    ) {
        mUiHelper.onMenuItemClick(this, menuItem, data, dataVersion, isCheckList, isCheckListDone)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        try {
            // Popups are dismissed only when the mode really changes, because their layout depends
            // on the window size.
            if (mRichEditor?.multiWindow != isInMultiWindowMode) {
                superLinkPopWindow?.dismiss()
                mSpeechDialog?.dismissDialog()
                DialogUtils.safeDismissDialog(mDialogFactory.value.lastDialog)
            }
            // Entering multi-window closes the skin board; dismiss can throw IllegalStateException
            // after state is saved, and the reference is cleared either way.
            if (isInMultiWindowMode && mSkinBoardDialog?.isShowing == true) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    NoteLoggers.instance.log(Log.ERROR, TAG, "onMultiWindowModeChanged mSkinBoardDialog error: $e")
                }
                mSkinBoardDialog = null
            }
        } catch (e: Exception) {
            NoteLoggers.instance.logException(TAG, "--onMultiWindowModeChanged catch message: ${e.message} --", e)
        }
        // The new mode is applied even if dismissing the dialogs above failed, since the outer try
        // only guards the dismissals.
        NoteLoggers.instance.log(Log.ERROR, TAG, "isInMultiWindowMode: $isInMultiWindowMode")
        mRichEditor?.multiWindow = isInMultiWindowMode
        mRichEditor?.multiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mRichEditor?.mToolbar?.updateItemState(
            Pair(
                3,
                mViewModel.focusInfo.focusType == 0
            )
        )
        mViewModel.mCurrentUiMode.multiWindow = isInMultiWindowMode
        // Every mode change forces view mode and reports the edit as not completed.
        mViewModel.mCurrentUiMode.enterViewMode()
        mOnEditCompleteListener?.invoke(false)
        mAdapter?.mIsInMultiWindowMode = isInMultiWindowMode
        mAdapter?.mTwoPane = twoPane
        if (isInMultiWindowMode) {
            // Only in multi-window is a paint action posted, so it runs after the editor's next
            // layout pass.
            mRichEditor?.post(PaintViewPostAction(this, 6))
        }
    }

    /**
     * Handles every toolbar and overflow menu item. Every branch that falls through returns true,
     * so the event is never passed on to the base class, including for ids not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "onOptionsItemSelected")
        // Any item other than the large item moves the UI back into view mode before the item
        // runs. Branches below that read the current mode therefore see view mode, not edit mode.
        if (!mUiHelper.isLargeItemClicked(item)) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
        StatisticsUtils.setEventNoteDetailsMore(MyApplication.getAppContext())
        // Remembers which menu item was clicked last, so later callbacks can tell which action led
        // to them.
        clickMenuItemId = item.itemId
        when (item.itemId) {
            R.id.menu_undo -> {
                mUiHelper.undo(this)
                // In overlay mode the undo event carries a different click type, so overlay and
                // normal undo can be counted apart.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    val context = MyApplication.getAppContext()
                    val eventMap = HashMap<String, String>()
                    eventMap["undo_click_type"] = 8.toString()
                    OplusTrack.onCommon(context, "2001016", "event_undo", eventMap)
                } else {
                    val context2 = MyApplication.getAppContext()
                    var eventMap2 = HashMap<String, String>()
                    eventMap2["undo_click_type"] = 3.toString()
                    OplusTrack.onCommon(context2, "2001016", "event_undo", eventMap2)
                }
            }

            R.id.menu_redo -> {
                mUiHelper.redo(this)
                val context5 = MyApplication.getAppContext()
                var eventMap7 = HashMap<String, String>()
                eventMap7["undo_click_type"] = 3.toString()
                OplusTrack.onCommon(context5, "2001016", "event_undo", eventMap7)
                // The redo click type also depends on overlay mode, in the same way as for undo.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    val context2 = MyApplication.getAppContext()
                    val eventMap3 = HashMap<String, String>()
                    eventMap3["undo_click_type"] = 9.toString()
                    OplusTrack.onCommon(context2, "2001016", "event_undo", eventMap3)
                } else {
                    val context2 = MyApplication.getAppContext()
                    val eventMap4 = HashMap<String, String>()
                    eventMap4["undo_click_type"] = 4.toString()
                    OplusTrack.onCommon(context2, "2001016", "event_undo", eventMap4)
                }
            }

            R.id.menu_skin -> {
                // Skins are not offered in multi-window quick edit or in a zoom window. The user
                // gets a toast and the soft keyboard is hidden instead.
                if (isInMultiWindowModeForQuickEdit()) {
                    Toast.makeText(
                        context, R.string.skin_no_use_in_mutiwindow, Toast.LENGTH_SHORT
                    ).show()
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLoggers.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    // Runs only while the fragment is attached to an activity. Without a window
                    // token the hide request has no window to act on.
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                } else {
                    if (AddonWrapper.OplusScreenShotManager.isCurrentAcitivityInZoomState(activity)) {
                        Toast.makeText(
                            context, R.string.skin_no_use_in_zoomwindow, Toast.LENGTH_SHORT
                        ).show()
                        var ctx = activity
                        var view = activity?.window?.decorView
                        NoteLoggers.DEFAULT.log(
                            3,
                            "FocusInfo",
                            "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                        )
                        ctx?.let {
                            (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                                view?.windowToken, 0
                            )
                        }
                    } else {
                        // Opening the skin dialog also consumes the skin red dot, both in stored
                        // preferences and on the toolbar icon.
                        showSkinDialog()
                        RedDotManager.hitRedDotWithSp(
                            MyApplication.getAppContext(), "grid_skin_add_key"
                        )
                        mToolBar?.setRedDot(R.id.menu_skin, -1)
                    }
                }
            }

            R.id.menu_camera -> {
                exitClipScreen()
                val context2 = MyApplication.getAppContext()
                OplusTrack.onCommon(
                    context2,
                    "2001032",
                    "event_quick_note_open_pic_btn",
                    null
                )
                // The presenter is told whether the picture was added from view mode, and this
                // must happen before the picker opens. Because of the earlier mode switch, that is
                // always view mode unless the large item was clicked.
                mCoverDoodlePresenter?.setAddPicFromViewMode(mViewModel.mCurrentUiMode.isViewMode)
                // The insert window is anchored to the camera menu view. If the toolbar is not
                // set, the anchor is null.
                showSelectInsertAppendixTypeWindow(mToolBar?.findViewById(R.id.menu_camera), 0)
            }

            R.id.menu_voice -> {
                exitClipScreen()
                exitPaintWindow()
                // Resets the rich text menu icon to its collapsed state, because voice input
                // replaces the rich text toolbar.
                MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, false)
                val speechWrapper =
                    SpeechManager.get()
                // The audio and network checks run only when speech is ready. Otherwise the code
                // goes straight to the speech entry points below.
                if (speechWrapper.isSpeechReady()) {
                    val hasSpeechFile =
                        mViewModel.mRichData?.findSpeechAudioItemIndex() != -1
                    // A note holds at most one speech recording, so a second recording is refused
                    // with a toast.
                    if (hasSpeechFile) {
                        ToastUtils2.showToast(MyApplication.getMyApplication(), R.string.toast_already_has_voice, 0, false)
                        NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "Azure  已存在音频文件")
                        return true
                    }
                    val context = requireContext()
                    // Speech input needs a network connection, so without one the click stops
                    // after a toast.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils2.showFragmentToast(this, R.string.network_unavailable)
                        return true
                    } else {
                        NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "Azure  网络正常")
                    }
                }
                // Records that speech was started from the menu before the speech handlers run.
                isSpeechClick = true
                com.oplus.nearx.track.internal.autoevent.c.g(context)
                onSpeechClicked(false)
                mRichEditor?.absToolbar?.onVoiceMenuClick()
            }

            R.id.menu_paint -> {
                exitClipScreen()
                MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, false)
                // When the fragment asks for a delayed action, opening paint is posted again after
                // 250 ms and the click returns early.
                if (FragmentExt.needDelayAction(this)) {
                    mToolBar?.postDelayed(
                        RichEditDelayedAction(this, 3), 250
                    )
                    return true
                } else {
                    // With overlay paint, the paint view opens 250 ms later, and only when the
                    // cover doodle roll has not started. Without overlay paint, the paint page
                    // opens right away.
                    if (ConfigUtils.isSupportOverlayPaint) {
                        // Stamps the time paint editing began, before the delayed task reads it.
                        paintEditTime = System.currentTimeMillis()
                        if (mCoverDoodlePresenter?.isRollStart == false) {
                            mToolBar?.postDelayed(PaintViewPostTask(this, 2), 250)
                        }
                        com.oplus.richtext.editor.utils.NotePaintTrack.trackPaintOpen(0, MyApplication.getAppContext())
                    } else {
                        doOpenPaint()
                        com.oplus.richtext.editor.utils.NotePaintTrack.trackPaintOpen(1, MyApplication.getAppContext())
                    }
                }
            }

            R.id.menu_send_note -> {
                // In multi-window or zoom window mode the keyboard is hidden first, so it does not
                // cover the share UI.
                if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLoggers.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                }
                // Repeated fast clicks share only once. The share statistic is still recorded on
                // every click.
                if (MultiClickFilter.isEffectiveClick(item)) {
                    doShare()
                }
                StatisticsUtils.setEventNoteDetailsShare(MyApplication.getAppContext())
            }

            R.id.menu_content_search -> {
                // Clears the old search state (adapter text, stored query, search object and
                // highlight spans) before the search controller opens, so old matches are not
                // shown. The adapter is refreshed last so the cleared state is drawn.
                mAdapter?.clearSearchText()
                mSearchText = ""
                mRichSearchText = null
                removeForegroundColorSpan()
                searchOperationController?.onSearchMenuClick(item)
                mAdapter?.notifyDataSetChanged()
                RedDotManager.hitRedDotWithSp(
                    MyApplication.getAppContext(), "content_search_key"
                )
                mToolBar?.setRedDot(R.id.menu_content_search, -1)
                StatisticsUtils.setEventClickContentSearchMenu(MyApplication.getAppContext())
            }

            R.id.menu_move_folder -> {
                // Resets the operation type before the folder chooser opens. Any playing audio is
                // stopped so it does not carry on while the note moves.
                noteBookViewModel.operateType = 0
                AudioPlayerManager.stopPlay(
                    audioPlayViewModel.uuid,
                    false
                )
                showChooseFolderDialog()
            }

            R.id.menu_recover -> {
                val args = Bundle()
                // Recovery works on exactly one note, the one open here, and not on all notes.
                args.putInt("count", 1)
                args.putBoolean("isAll", false)
                args.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(17, args)
            }

            R.id.menu_delete_note -> {
                if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLoggers.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                }
                val args = Bundle()
                // A count of -1 tells the dialog to delete the current note rather than a counted
                // selection. The dialog is also told whether this encrypted note may be synced to
                // the cloud.
                args.putInt("count", -1)
                args.putBoolean("isAll", false)
                args.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                mDialogFactory.value.showDialog(16, args)
                StatisticsUtils.setEventNoteDetailsMoreDelete(MyApplication.getAppContext())
            }

            R.id.menu_delete_completely -> {
                val args = Bundle()
                args.putInt("count", -1)
                args.putBoolean("isAll", false)
                args.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                args.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(14, args)
            }

            R.id.menu_remind -> {
                // Unlike share and delete, the keyboard is always hidden before the reminder
                // dialog, whatever the window mode.
                var ctx = activity
                var view = activity?.window?.decorView
                NoteLoggers.DEFAULT.log(
                    3,
                    "FocusInfo",
                    "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                )
                ctx?.let {
                    (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        view?.windowToken, 0
                    )
                }
                showRemindDialog()
                StatisticsUtils.setEventNoteRemind()
            }

            R.id.menu_rich_text -> {
                exitPaintWindow()
                NoteLoggers.DEFAULT.log(3, "NoteViewEditFragment", "menu richtext click")

                val isModeExpand =
                    mRichEditor?.mToolbar?.getToolbarView()?.onRichTextMenuClick()
                MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, isModeExpand)
            }

            R.id.menu_add_widget -> {
                // A repeated fast click returns here, before any widget work or keyboard change.
                if (!MultiClickFilter.isEffectiveClick(item)) {
                    NoteLoggers.DEFAULT.log(6, "NoteViewEditFragment", "menu_add_widget multi click error !")
                    return true
                }
                // The later widget calls need the note's guid. Returning early on null data lets
                // the force-unwrap below succeed.
                if (mViewModel.mRichData == null) return true

                if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLoggers.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                }

                // Each note may have only one widget, so an existing widget for this guid stops
                // the flow with a toast.
                if (WidgetUtils.hasExistNoteWidget(
                        MyApplication.getAppContext(),
                        mViewModel.mRichData!!.noteGuid
                    )
                ) {
                    ToastUtils2.showFragmentToast(this, R.string.rich_note_widget_exist_toast)
                    return true
                }
                // A new note is saved first with the add-widget flag. An existing note is added
                // together with its attachments.
                if (mViewModel.mIsCreateNote) {
                    if (activity != null) this.saveNoteAndDoodle(
                        isAddContent = true
                    )
                } else {
                    mViewModel.addWidgetRichNoteWithAttachments {
                        if (!WidgetUtils.addWidget(
                                context,
                                WidgetUtils.getNoteWidgetCompentName()
                            )
                        ) {
                            // If the system refuses the widget request, the pending note is
                            // cleared, so a later widget does not pick up this note.
                            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
                        }
                    }
                }
            }

            R.id.menu_todo -> {
                exitPaintWindow()
                mRichEditor?.absToolbar?.getToolbarView()?.onTodoMenuClick()
            }

            R.id.meun_recorder_language -> {
                // The language choice is offered only for note type 2. Other types, or a missing
                // type, consume the click and do nothing.
                if (mNoteType?.noteType != 2) return true
                // The speech dialog is created once and reused on later clicks.
                if (mSpeechDialog == null) {
                    mSpeechDialog = SpeechManager.get().createDialog()
                }
                mSpeechDialog?.show(
                    requireActivity() as AppCompatActivity
                )
                return true
            }

            R.id.menu_encrypt -> handleEncrypt()

            else -> {

            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        isSpeechClick = false
        mRichEditor?.setClickEntityTodo(true)
        mBubbleTipManager.dismiss()
        mCaptureScreenHelper.setIsRunning(mRichEditor?.mRichRecyclerView,false)
        val metadataChanged = mViewModel.isMetadataChanged()
        val isSaveCompleted = mViewModel.isSavePaintCompleted
        NoteLoggers.defaultLogger.log(
            3,
            TAG,
            "onPause twoPane=$twoPane,isSaveCompleted=$isSaveCompleted paintChange= ${mCoverDoodlePresenter?.isCoverPaintChanged},keepPlayingAudio=${audioPlayViewModel.keepPlayingAudio}"
        )
        mPaintView?.disableEmergencySave()
        onPausing = true
        activity?.let { act ->
            val isContainImage = mCoverDoodlePresenter?.isSaveWithNode ?:true
            if (twoPane) {
                val config = ResponsiveUIConfig.getDefault(act)
                val isUnFold: Boolean =
                    config?.uiStatus?.value == UIConfig.Status.UNFOLD
                NoteLoggers.defaultLogger.log(
                    3,
                    TAG,
                    "onPause isUnFold=$isUnFold, insertProcessing=${mViewModel.insertProcessing}"
                )
                // in two pane mode the note is only saved while unfolded
                if (isUnFold && !mViewModel.insertProcessing) {
                    val isPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty
                    mViewModel.verifyDataForRecycle(isPaintEmpty)
                    // When the jump flag is set, the save is skipped once and the flag is cleared,
                    // so the next pause saves normally.
                    if (mCoverDoodlePresenter?.jumpTwopaneWithDoodle != true) {
                        saveNote(isContainImage, isSaveCompleted, metadataChanged)
                    } else {
                        mCoverDoodlePresenter?.jumpTwopaneWithDoodle = false
                    }
                }
            } else {
                // While an insert is in progress, nothing is saved on pause in either pane mode.
                if (!mViewModel.insertProcessing) {
                    putDataForRecycle()
                    saveNote(isContainImage, isSaveCompleted, metadataChanged)
                }
            }
            mRichEditor?.mToolbar?.onHostPause()
            clearEditTextFocus()
        }
        // Drops a pending tip so it cannot run after the fragment is paused.
        tipRunnable?.let { mHandler.removeCallbacks(it) }
    }

    fun onPlayButtonCLicked() {
        audioPlayerHelper.onPlayButtonCLicked()
    }

    fun onPlayDetailCLicked(fromLongClick: Boolean) {

        mPaintView?.setPreview(true)
        mViewModel.previewStatus = true
        audioPlayerHelper.startDetailActivity(
            mViewModel.sPeechLogInfo?.needShowError() == true,
            mViewModel.mRichData?.metadata?.folderGuid, fromLongClick)
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so a theme or night-mode change made while paused shows up in
        // the text colour.
        RichTextColors.primaryTextColor = COUIContextUtil.getAttrColor(context, com.ixlalor.note.R.attr.couiColorPrimaryText)
        onPausing = false
        mRichEditor?.setClickEntityTodo(false)
        showStylusClickBubbleTipIfNeed()
        mRichEditor?.absToolbar?.getToolbarLayout()?.translationY = 0.0f
        mCaptureScreenHelper.setIsRunning(mRichEditor?.mRichRecyclerView,true)
        NoteLoggers.defaultLogger.log(3, TAG, "--onResume--")
        // Read permission granted on this uri is revoked once the user comes back, and the field
        // is cleared so it is only revoked once.
        showImageUri?.let {
            NoteExternalCallPresenter.revokeUriPermission(requireActivity(), it)
            showImageUri = null
        }
        FloatingMenuManager.getFloatingMenu(activity)?.onHostResume()

        // Skin is only re-rendered after the layout has been measured. The !! throws if the skin
        // layout was never set.
        if (mSkinLayout!!.width > 0 && !notRenderSkin) {
            mViewModel.mRichData?.metadata?.skinId?.let {
                changeSkin(null, it, false)
            }
            notRenderSkin = false
        }

        mAddQuickNote?.let {
            it.isEnabled = editorHasContent()
            updateQuickToolbar()
        }

        mRichRecyclerView?.post(PaintViewPostTask(this, 6))
        if (ConfigUtils.isSupportOverlayPaint) {
            WindowInsetsUtil.setDefaultConfig(context)
        }
        // In multi-window mode, tips are checked after a 500 ms delay.
        if (isInMultiWindowMode()) {
            postRunnableCheckShowTips(500L)
        }
        docExportModelWrapper.loadExport()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key_add_picture", mCoverDoodlePresenter?.isAddPicFromViewMode()==true)
        outState.putFloat("offsetY", mRectScrollY)
        // Both height caches are keyed by the context's hash code, with 0 used when the context is
        // gone. -1 is written when nothing is cached.
        outState.putFloat("title_height", SkinHeightCache.titleHeightMap[context?.hashCode() ?: 0] ?: -1f)
        outState.putFloat("line_height", SkinHeightCache.lineHeightMap[context?.hashCode() ?: 0] ?: -1f)
        // The keys are written before super so they are in the same bundle the framework saves.
        super.onSaveInstanceState(outState)
        mViewModel.twoPageSkinConfigChange = true
        NoteLoggers.defaultLogger.log(
            3,
            TAG,
            "onSaveInstanceState lastDialog isShowing: " + mDialogFactory.value.lastDialog?.isShowing + "  mDialogRebuilding: " + mDialogFactory.value.mDialogRebuilding
        )
        // A dialog that is showing or still being rebuilt is flagged so it can be recreated.
        // Otherwise the stored dialog state is reset, so a stale dialog does not come back.
        if (mDialogFactory.value.lastDialog?.isShowing == true || mDialogFactory.value.mDialogRebuilding) {
            outState.putBoolean("dialog_rebuild_tag", true)
            mViewModel.dialogType = mDialogFactory.value.dialogType
            mViewModel.dialogExtra = mDialogFactory.value.dialogExtra
        } else {
            mViewModel.createDialog = false
            mViewModel.dialogType = 0
            mViewModel.dialogExtra = null
        }
    }

    override fun onStart() {
        super.onStart()
        mPaintView?.post( RichEditDelayedAction(this, 6))
        mAdapter?.summaryFakeTextView?.animSummaryStop = false
        mSplitScreenHelper.onStart(requireActivity(), viewLifecycleOwner)
        SplitScreenWatcher.openNewNoteWhenOnStart(twoPane, requireActivity(), mViewModel.mRichData?.metadata?.localId,hashCode().toString())
    }

    override fun onStop() {
        super.onStop()
        NoteLoggers.defaultLogger.log(3, TAG, "--onStop--")
        NoteLoggers.defaultLogger.log(3, TAG, "mAdapter?.summaryFakeTextView?.animSummaryStop ${mAdapter?.summaryFakeTextView?.animSummaryStop}")
        // Audio opened from the detail screen keeps playing after this fragment stops.
        if (isClickAudioToDetail) {
            audioPlayViewModel.keepPlayingAudio = true
        }
        mPaintView?.post(RichEditDelayedAction(this, 0))
        mAdapter?.summaryFakeTextView?.animSummaryStop = true
        isSpeechClick = false
        if (mSpeechDialog?.isShowing == true) {
            mSpeechDialog?.onHostStop()
        }
        NoteLoggers.defaultLogger.log(
            3, TAG, "--onStop-- mIsShowVioceToast: " + mIsShowVioceToast
                    + ",keepPlayingAudio=" + audioPlayViewModel.keepPlayingAudio + ",isClickAudioToDetail=" + isClickAudioToDetail
        )
        // Playback is stopped only when neither flag asks to keep it running. The detail flag is
        // then reset so the next stop behaves normally.
        if (!audioPlayViewModel.keepPlayingAudio && !isClickAudioToDetail) {
            AudioPlayerManager.stop(audioPlayViewModel.uuid, false)
        }
        isClickAudioToDetail = false
        // The interruption toast is shown at most once, and only when the note has content.
        if (mIsShowVioceToast && !mViewModel.mRichData.isEmpty()) {
            mIsShowVioceToast = false
            showToast(
                com.ixlalor.note.R.string.speech_interrupted_save_data_toast
            )
        }
        SplitScreenWatcher.removeNoteCheckScreenOn(requireContext(),hashCode().toString())
        mSplitScreenHelper.onStop(requireActivity(), viewLifecycleOwner)

        if (ConfigUtils.isSupportOverlayPaint && popToolKit.isShowing) {
            mCurrentPaint = mPaintView?.currentPaint
        }
    }

    /**
     * Forwards split screen clicks to the fragment without keeping it alive.
     */
    class FragmentSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        /**
         * The listener only holds a weak reference, so it does not keep the fragment alive. Once
         * the fragment is collected, clicks are dropped.
         */
        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tag = TAG
        Logger.noteLogger.log(3, tag, "--onViewCreated--")
        // The dialog factory is lazy. Reading value here creates it if needed and points its
        // callbacks at this instance.
        mDialogFactory.value.updateListener(this)
        mRichEditor?.mToolbar?.updateStatus(Pair(4,
            ScreenUtil.isLargeScreen(activity)))
        mRichEditor?.isLargeScreen = ScreenUtil.isLargeScreen(activity)
        initiateWindowInsets()
        initDialog()
        val supportOverlayPaint = ConfigUtils.isSupportOverlayPaint
        mRichEditor?.isSupportOverlayPaint = supportOverlayPaint
        if (isFirstOpen && supportOverlayPaint) {
            popToolKit.setDefaultSelectedPenView(MyApplication.appContext, savedInstanceState)
            isFirstOpen = false
        }
        mRichEditor?.isMultiWindow = isInMultiWindowMode()
        mRichEditor?.isMultiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mRichEditor?.mToolbar?.updateStatus(Pair(3,
            mViewModel.focusInfo.focusedIndex == 0))
        // Only forces view mode when no mode callback has fired yet and the note is not being
        // created. The callback registered below sets uiCallBack, so this cannot override a mode
        // already reported.
        if (!uiCallBack && !mViewModel.mIsCreateNote) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
        mViewModel.mCurrentUiMode.setUiModeCallback(object : Function3<Number, Boolean?, Boolean, Unit> {
            override fun invoke(mode: Number, isCorrect: Boolean?, isToolbar: Boolean) {
                Logger.noteLogger.log(6, TAG, "mode:$mode,isCorrect:$isCorrect,isToolbar:$isToolbar")
                if (mode.toInt() == 1) {
                    if (isInMultiWindowMode()) {
                        val activityContext = activity
                        val view = activity?.window?.decorView
                        Logger.noteLogger.log(3, "FocusInfo",
                            "focusInfo hideSoftInput,ctx=${activityContext == null},view=${view == null},token=${view?.windowToken == null}")
                        if (activityContext != null) {
                            val imm = activityContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // If the decor view or its window token is null, a null token is
                            // passed and the keyboard may stay up.
                            imm.hideSoftInputFromWindow(view?.windowToken, 0)
                        }
                    }
                }
                uiCallBack = true
                // A recycled note always gets toolbar mode 6, even when isToolbar is false. Other
                // notes only update the toolbar when isToolbar is true.
                if (isRecycledNote()) {
                    mRichEditor?.mToolbar?.updateMode(6)
                } else {
                    if (isToolbar) {
                        mRichEditor?.mToolbar?.updateMode(mode.toInt())
                    }
                }
                // Captured before preUiMode is overwritten below, so it tells whether the previous
                // mode was 2.
                val isNeedResetInMulti = (preUiMode == 2)

                // The edit state is only touched on a real change between two reported modes.
                // Nothing happens on the first report (-1), when leaving mode 2, or when the same
                // mode repeats.
                if (preUiMode != 2 && preUiMode != -1 && mode.toInt() != preUiMode) {
                    if (mode.toInt() == 3 && !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)) {
                        mRichEditor?.updateEditState(false, true)
                    } else {
                        mRichEditor?.resetEditState(false)
                    }
                }
                // Must stay after the comparison above, or every report would look like "no
                // change".
                preUiMode = mode.toInt()
                if (mViewModel.needHideInputWhenOcr.value != true) {
                    setFlagSoftInputBefore(mode.toInt())
                }
                // A delayed destroy on top of the posted destroys in each branch. The paint view
                // is torn down again after 300 ms even if a branch posted earlier.
                mRichEditor?.postDelayed({
                    mPaintView?.onDestroy()
                }, 300)
                // The rich text menu only shows in mode 3 on large screens. Every other mode hides
                // it.
                mRichTextMenu?.isVisible = mode.toInt() == 3 && ScreenUtil.isLargeScreen(activity)
                when (mode.toInt()) {
                    1 -> {
                        mAdapter?.clearFocused()
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(5), context?.let {
                            ContextCompat.getDrawable(it, R.drawable.menu_ic_paint_selector)
                        }, false)
                        updateTitleToolarBlankView()
                        mToolBar?.postDelayed({
                            ToolbarMenuItemUtils.updateShareButtonStatus(this@NoteViewEditFragment,
                                mViewModel.mCurrentUiMode.isViewMode)
                        }, 250)
                        val focused = mRichRecyclerView?.localLayoutManager?.focusedChild
                        if (focused is FrameLayout) {
                            focused.findViewById<RichEditText>(R.id.text)?.stopTextContextActionMode()
                        } else if (focused is RichEditText) {
                            focused.stopTextContextActionMode()
                        }
                        val overlayPaintSupported = ConfigUtils.isSupportOverlayPaint
                        if (overlayPaintSupported) {
                            // The content scale is only reset when the presenter is initialized
                            // and the previous mode was 2.
                            if (mCoverDoodlePresenter?.initialized == true && isNeedResetInMulti) {
                                mCoverDoodlePresenter?.resetContentScale()
                            }
                            mCoverDoodlePresenter?.dismissPopZoom()
                            mCoverDoodlePresenter?.dismissPopReturn()
                        }
                        mPaintView?.post {
                            mPaintView?.onDestroy()
                        }
                        if (overlayPaintSupported) {
                            if (mCoverDoodlePresenter?.isCoverPaintChanged == true) {
                                // With no layout manager and no adapter, the defaults give 1 == 2
                                // - 1. The doodle line is then still added.
                                val lastVisiblePosition =
                                    mRichRecyclerView?.localLayoutManager?.findLastVisibleItemPosition() ?: 1
                                // the last item is visible, so a line is appended for the doodle
                                if (lastVisiblePosition == (mAdapter?.itemCount ?: 2) - 1) {
                                    mCoverDoodlePresenter?.addLineForDoodle()
                                }
                            }
                        }
                        mRichEditor?.mToolbar?.reset()
                        mOnEditCompleteListener?.invoke(false)
                        // Title focus is moved to content only when the title (index 0) holds
                        // focus and no speech dialog is showing.
                        if (mViewModel.focusInfo?.focusedIndex == 0 && !isShowSpeechDialog) {
                            mAdapter?.adjustTitleFocusToContent()
                        }
                        // Refreshed after the focus adjustment, so the toolbar sees the focus
                        // index that results from it.
                        mRichEditor?.mToolbar?.updateStatus(Pair(3,
                            mViewModel.focusInfo.focusedIndex == 0))
                        if (overlayPaintSupported && popToolKit.isShowing) {
                            popToolKit.dismissWithAnimator()
                        }
                        ToolbarMenuItemUtils.updateRedoUndoVisible(false, false, this@NoteViewEditFragment)
                        if (overlayPaintSupported) {
                            if (isCorrect == true) {
                                mRichRecyclerView?.post {
                                    mCoverDoodlePresenter?.resetContentScale()
                                }
                            }
                            mCoverDoodlePresenter?.initPaintValue()
                            // A null adapter reads as not false, so the note is not added to the
                            // canvas.
                            if (mAdapter?.mIsDrag == false) {
                                mCoverDoodlePresenter?.increaseNoteToCanvas()
                            }
                            if (isInMultiWindowMode()) {
                                Log.i(TAG, "ViewMode correctingDoodleIme")
                                // The correction is repeated at 100, 150, 250 and 350 ms so it
                                // also catches layout passes that settle late in multi window
                                // mode.
                                mCoverDoodlePresenter?.correctInMulti(100)
                                mCoverDoodlePresenter?.correctInMulti(150)
                                mCoverDoodlePresenter?.correctInMulti(250)
                                mCoverDoodlePresenter?.correctInMulti(350)
                            }
                        }
                        mRichEditor?.resetEditState(false)
                        showStylusClickBubbleTipIfNeed()
                        if (!mViewModel.isKeyBoardAct) {
                            checkShowCallCotentTips()
                        }
                    }
                    // Logged as EditMode. This branch reports true to the edit complete listener,
                    // and the mode 1 branch reports false.
                    3 -> {
                        mBubbleTipManager.dismissTips()
                        val tag = TAG
                        Log.i(tag, "EditMode correctingDoodleIme")
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(5), context?.let {
                            ContextCompat.getDrawable(it, R.drawable.menu_ic_paint_selector)
                        }, false)
                        updateTitleToolarBlankView()
                        ToolbarMenuItemUtils.updateShareButtonStatus(this@NoteViewEditFragment,
                            mViewModel.mCurrentUiMode.isViewMode)
                        ToolbarMenuItemUtils.updateRedoUndoVisible(ScreenUtil.isLargeScreen(activity),
                            !ScreenUtil.isLargeScreen(activity), this@NoteViewEditFragment)
                        mPaintView?.post{
                            mPaintView?.onDestroy()
                        }
                        mOnEditCompleteListener?.invoke(true)
                        restoreViewStatus()
                        if (ConfigUtils.isSupportOverlayPaint) {
                            popToolKit.dismissWithAnimator()
                            if (isInMultiWindowMode()) {
                                // Same staggered correction as in mode 1, without the 350 ms pass.
                                mCoverDoodlePresenter?.correctInMulti(100)
                                mCoverDoodlePresenter?.correctInMulti(150)
                                mCoverDoodlePresenter?.correctInMulti(250)
                            }
                        }
                        searchOperationController?.quitSearchMode()
                    }
                    2 -> {
                        mBubbleTipManager.dismissTips()
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(5), context?.let {
                            ContextCompat.getDrawable(it, R.drawable.menu_ic_paint_selector)
                        }, true)
                        updateTitleToolarBlankView()
                        ToolbarMenuItemUtils.updateShareButtonStatus(this@NoteViewEditFragment,
                            mViewModel.mCurrentUiMode.isViewMode)
                        val focused = mRichRecyclerView?.localLayoutManager?.focusedChild
                        if (focused is FrameLayout) {
                            focused.findViewById<RichEditText>(R.id.text)?.stopTextContextActionMode()
                        } else if (focused is RichEditText) {
                            focused.stopTextContextActionMode()
                        }
                        ToolbarMenuItemUtils.updateRedoUndoVisible(ScreenUtil.isLargeScreen(activity),
                            !ScreenUtil.isLargeScreen(activity), this@NoteViewEditFragment)
                        if (mCoverDoodlePresenter?.isOutOfCanvas() == true) {
                            mCoverDoodlePresenter?.showReturnButton()
                        }
                        mPaintView?.post {
                            mPaintView?.onCorrectMode()
                        }
                        mAdapter?.clearFocused()
                        // Empty items are deleted after 300 ms, after focus has been cleared
                        // above.
                        mRichEditor?.postDelayed({
                            mAdapter?.deleteEmpty()
                        }, 300)
                        // In two pane layouts on MainActivity the pop toolkit is shown directly.
                        // The last argument is 0 in landscape and 1 otherwise. In single pane
                        // layouts the buttons are updated on the editor's next frame instead.
                        if (twoPane) {
                            val hostActivity = activity
                            if (hostActivity is MainActivity) {
                                val bottomOffset = getBottomOffset(hostActivity)
                                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    popToolKit.show(
                                        bottomOffset,
                                        mRichEditor?.absToolbar?.isLongMode() ?: false,
                                        0
                                    )
                                } else {
                                    popToolKit.show(
                                        bottomOffset,
                                        mRichEditor?.absToolbar?.isLongMode() ?: false,
                                        1
                                    )
                                }
                            }
                        } else {
                            mRichEditor?.post { updateButtonWithCoverPaintView(isInMultiWindowMode()) }
                        }
                        mOnEditCompleteListener?.invoke(true)
                        restoreViewStatus()
                        // onCorrectMode is posted once on the next frame and once more after 100
                        // ms.
                        mRichEditor?.postDelayed({
                            mPaintView?.onCorrectMode()
                        }, 100)
                    }
                }

                if (!twoPane && ConfigUtils.isSupportOverlayPaint) {
                    // The flag ensures the multi window scale init and margin setup run only once
                    // per fragment. They run on the first callback seen in multi window mode and
                    // never again, even if the window later leaves multi window mode.
                    if (!isInMultiWindow && isInMultiWindowMode()) {
                        isInMultiWindow = true
                        val display = activity?.windowManager?.defaultDisplay
                        // If there is no activity, window manager or display, rotation is -1 and
                        // is passed on as is.
                        val rotation = if(activity != null && activity!!.windowManager != null && display != null){
                            display.rotation
                        }else{
                            -1
                        }
                        mCoverDoodlePresenter?.setScaleInit(false,true, resources.configuration,false, rotation, activity);
                        setRichRecyclerViewMargin()
                    }
                }
            }

        })

        initiateToolbar()

        context?.resources?.displayMetrics?.let {
            mScaleDensity = it.scaledDensity
        }

        // While the view pager is scrolling, any showing tip is dismissed and its view and data
        // are dropped, so it is not shown again at a stale position.
        sharedViewModel.viewPagerScrollStateIdle.observe(viewLifecycleOwner
        ) { idle: Boolean ->
            if (!idle && mBubbleTipManager.isTipsShowing()) {
                val bubbleTipManager = mBubbleTipManager
                bubbleTipManager.toolTips?.dismiss()
                bubbleTipManager.tipsView?.visibility = View.INVISIBLE
                bubbleTipManager.tipsView = null
                bubbleTipManager.tipsData = null
            }
        }
        initiateFolderViews()
        initiateRecyclerView()
        mViewModel.mCurrentUiMode.setSharedViewModel(sharedViewModel)
        initNoteChangedObserver()
        initExport()
        // Without overlay paint support, the paint button is switched to the light OS variant.
        if (!supportOverlayPaint) {
            changePaintButtonLightOS(null)
        }
        val largeScreen: Boolean = ScreenUtil.isLargeScreen(activity)
        val tag2 = TAG
        Logger.noteLogger.log(3, tag2, "largeScreen: " + largeScreen)
        mRichEditor?.adaptLargeScreen(largeScreen)
        if (mRichEditor?.mToolbar != null) {
            mRichEditor?.mToolbar?.onShowChangeListener = { isShow ->
                mTodoMenu?.isEnabled = !isShow
                mCameraMenu?.isEnabled = !isShow
            }
        }
        checkShowDialog(savedInstanceState)
        // Runs after 300 ms with token 101. If the keyboard flag is set, every pending callback
        // and message on mHandler is removed, not only this one, and the flag is reset. Otherwise
        // the call content tips are checked.
        mHandler.postDelayed(
            {
                if (mViewModel.isKeyBoardAct) {
                    mHandler.removeCallbacksAndMessages(null)
                    mViewModel.resetKeyBoardAct()
                } else {
                    checkShowCallCotentTips()
                }
            }, 101, 300
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            mRectScrollY = savedInstanceState.getFloat("offsetY")
            // The restored heights are keyed by the hash code of the current context, or by 0 when
            // the fragment has no context.
            SkinMetrics.titleHeights[context?.hashCode() ?: 0] = savedInstanceState.getFloat("title_height")
            SkinMetrics.lineHeights[context?.hashCode() ?: 0] = savedInstanceState.getFloat("line_height")
        }
    }

    /**
     * 提供外部使用该方法去执行任务
     */
    fun postRunnableCheckShowTips(delayMillis: Long) {
        NoteLoggers.logger.log(3, TAG, "postRunnableCheckShowTips: delayMillis = $delayMillis")
        // Does nothing until tipRunnable is set. Removing the callback first means repeated calls
        // reschedule a single pending run instead of stacking them.
        tipRunnable?.let {
            mHandler.removeCallbacks(it)
            mHandler.postDelayed(it, delayMillis)
        }
    }

    fun refreshAllData() {
        if (!isAdded) {
            return
        }
        // Requires mGUID to be non-null. It throws if mGUID is missing while the fragment is
        // added.
        mViewModel.resolveGuidIfNeeded(requireActivity(), mViewModel.mGUID!!)
        val richData = mViewModel.mRichData
        if (richData != null) {
            mAdapter?.mRichData = richData
            mAdapter?.notifyDataSetChanged()

            // 刷新皮肤
            changeSkin(null, richData.metadata.skinId, false)

            // 刷新文件创建时间和最后编辑时间
            updateNoteTime(
                richData.metadata.createTime,
                richData.metadata.updateTime
            )
            mNoteTimeLinearLayout?.updateCharacters(richData.getContentCount())
        }
        updateCoverDoodle()
        updateMenus()
        updateAlarmTime()
        updateUIAboutEncrypt()
    }

    fun refreshCamRedDot() {
        if (context == null) {
            NoteLoggers.logger.log(3, TAG, "refreshCamRedDot context == null")
            return
        }
        // Returns early when there is no camera button. Red-dot handling applies only when that
        // button is a RedDotItemView.
        var cameraBtn: View? = getPhotoBtnView(true) ?: return
        val dimension = resources.getDimensionPixelSize(R.dimen.dp_25)
        if (cameraBtn is RedDotItemView) {
            val red1 = supportScanner && !GuideTipManager.getTipsIsShowed("key_scan_text_red_dot")
            val red2 = supportDocScan && RedDotManager.shouldShowRedDot(MyApplication.appContext, "hq_doc_scan_key")
            NoteLoggers.logger.log(3, TAG, "refreshCamRedDot red1=$red1, red2=$red2")
            if (red1 || red2) {
                // Adds the dot only if none is shown yet, so that repeated refreshes do not stack
                // dots.
                if (cameraBtn.redDotView == null) {
                    cameraBtn.showReddot(1, "", dimension, 0)
                }
            } else {
                cameraBtn.removeRedDot()
            }
        }
    }

    fun registerSummaryTextIsChangedIfNeed() {
        NoteLoggers.logger.log(3, TAG, "mViewModel?.isSummaryEdited ${mViewModel?.isSummaryEdited} ${mAdapter?.getSummaryTextView()?.getTag(R.id.tag_has_summary_watcher)}, ${mAdapter?.getSummaryTextView()}")
        // Registers the summary watcher at most once per text view. The view tag records whether
        // it is attached, and no watcher is added once the summary has already been edited.
        if (mViewModel?.isSummaryEdited == false && mAdapter?.getSummaryTextView()?.getTag(R.id.tag_has_summary_watcher) != true) {
            mNoteTimeLinearLayout?.setAiImageState(true)
            mAdapter?.getSummaryTextView()?.text?.let {
                // Snapshots the current summary text so that later changes can be compared with
                // it. If the text is null, preEditable keeps its previous value.
                preEditable = Editable.Factory.getInstance().newEditable(it)
            }
            textSummaryWatcher = mAdapter?.getSummaryTextView()?.doAfterTextChanged { text ->
                val content = text?.toString()
                // When preEditable is null, toString() gives "null", so any non-null content
                // counts as a manual edit.
                val isManuallyEdited = !content.equals(preEditable.toString())
                summaryTextChangedInvokeIfNeed(isManuallyEdited)
            }
            mAdapter?.getSummaryTextView()?.setTag(R.id.tag_has_summary_watcher, true)
        }
    }

    fun removeForegroundColorSpan() {
        NoteLoggers.logger.log(3, TAG, "removeForegroundColorSpan")
        mAdapter?.removeForegroundColorSpan()
    }

    fun removeSummaryTextIsChangedIfNeed() {
        // Clears the tag as well as the listener, so that a later register call can attach a new
        // watcher.
        mAdapter?.getSummaryTextView()?.removeTextChangedListener(textSummaryWatcher)
        mAdapter?.getSummaryTextView()?.setTag(R.id.tag_has_summary_watcher, false)
        textSummaryWatcher = null
    }

    fun resetRebuildDialogStatus() {
        mViewModel.closeRebuildDialog = true
    }

    fun resetUndoManager() {
        mUndoManager.reset()
        // Resets the undo history and disables both the toolbar and menu undo/redo controls, since
        // nothing is left to undo. It also clears the saved scroll offset.
        mUndoManager.afterReset()
        mUndoBtn?.isEnabled = false
        mRedoBtn?.isEnabled = false
        mUndoMenu?.isEnabled = false
        mRedoMenu?.isEnabled = false

        mRectScrollY = 0f
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun restoreViewStatus() {
        // The restore animation is skipped while split screen disables it.
        if (mSplitScreenHelper.mDisableWhenSplitScreen) return
        mUiHelper.viewRestoreAnimation(mEditCompleteImage)
    }

    /**
     * 用临时生成的guid保存paint
     */
    fun saveDoodle(isDoodleBoardOpened: Boolean) {
        NoteLoggers.logger.log(3, TAG, "saveDoodle in...")
        // Same guid fallback as in saveNoteAndDoodle. Every call creates new attachment ids, so
        // calling it twice produces two distinct attachment pairs.
        var guid = mViewModel.mRichData?.noteGuid ?: randomUUID().toString()
        // cover picture attachment
        mCoverPictureAttachmentNew = Attachment(randomUUID().toString(), guid, 3)
        val mSunAttachmentCoverNewGuid = randomUUID().toString()
        // paint attachment attached to the cover picture
        mCoverPaintAttachmentNew = Attachment(
            mSunAttachmentCoverNewGuid,
            guid,
            4,
            superAttachment = SubAttachment(mCoverPictureAttachmentNew!!.attachmentId)
        )
        if (mCoverDoodlePresenter != null) {
            // Unlike saveNoteAndDoodle, this passes the literal flags (false, true, false) and the
            // presenter's own isSaveWithNode. It does nothing when no presenter exists.
            mCoverDoodlePresenter!!.saveCoverDoodleToFile(
                guid,
                mCoverPictureAttachmentNew, mCoverPaintAttachmentNew, false, true, false,
                mCoverDoodlePresenter!!.isSaveWithNode, isDoodleBoardOpened
            )
        }
    }

    fun saveNoteAndDoodle(
        goBack: Boolean = false,
        needRefreshList: Boolean = true,
        isAddContent: Boolean = false,
        isNeedCreateNormalFile: Boolean = false,
        richNoteWithAttachments: RichNoteWithAttachments? = null
    ) {
        // Re-entry guard: a second call while a save is in progress returns without doing
        // anything. Nothing in this method clears the flag, so it stays set after the first call.
        if (saveingNoteAndDoodle) {
            NoteLoggers.logger.log(3, TAG, "saveNoteAndDoodle saveingNoteAndDoodle is true,return")
            return
        }
        saveingNoteAndDoodle = true
        Log.i(
            TAG,
            "saveNoteAndDoodle isCoverPaintEmpty:" + mCoverDoodlePresenter?.isCoverPaintEmpty + "  isCoverPaintChanged: "
                    + mCoverDoodlePresenter?.isCoverPaintChanged +
                    "  unredo :" + mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo
        )
        // Takes the plain-save path when there is no presenter, or when the cover paint is empty
        // and unchanged. Both null-safe comparisons count a missing presenter as "empty and not
        // changed".
        if ((mCoverDoodlePresenter?.isCoverPaintEmpty != false &&
            mCoverDoodlePresenter?.isCoverPaintChanged != true)
        ) {
            // The cover picture and its sub-attachment are removed only for notes that are not
            // recycled, and only when overlay paint is supported. Otherwise the existing cover
            // attachments are kept as they are.
            if (!isRecycledNote() && ConfigUtils.isSupportOverlayPaint) {
                mViewModel.mRichData?.coverPictureAttachment = null
                val sunAttachmentCover = mViewModel.mRichData?.findSunAttachmentCover()
                mViewModel.mRichData?.subAttachments?.remove(sunAttachmentCover)
            }
            saveNote(goBack, needRefreshList, isAddContent, richNoteWithAttachments)
            return
        }
        Log.i(TAG, "saveNoteAndDoodle1")

        // A new cover is written only when the paint has changed in a way the undo/redo node
        // tracks. Any other change falls through to a plain note save.
        if (mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo == true) {
            Log.i(TAG, "saveNoteAndDoodle2")
            // Falls back to a fresh random guid when there is no rich data yet. The attachments
            // then belong to a guid that no stored note has.
            val guid = mViewModel.mRichData?.noteGuid ?: randomUUID().toString()
            mCoverPictureAttachmentNew = Attachment(randomUUID().toString(), guid, 3)
            val mSubPaintGuid = randomUUID().toString()
            // The paint attachment (type 4) points to the picture attachment (type 3) through its
            // superAttachment. The picture must therefore be created first so its id exists.
            mCoverPaintAttachmentNew = Attachment(
                mSubPaintGuid,
                guid,
                4,
                superAttachment = SubAttachment(mCoverPictureAttachmentNew!!.attachmentId)
            )
            // Marks the paint save as incomplete before the presenter starts writing the file, so
            // the view model can tell that a doodle save is in flight.
            mViewModel.setSavePaintCompleted(false)
            mCoverDoodlePresenter?.saveCoverDoodleToFile(
                guid,
                mCoverPictureAttachmentNew, mCoverPaintAttachmentNew,
                goBack, needRefreshList, isAddContent, isNeedCreateNormalFile
            )
        } else {
            Log.i(TAG, "saveNoteAndDoodle3")
            saveNote(goBack, needRefreshList, isAddContent, richNoteWithAttachments)
        }
    }

    /**
     * Posting to the recycler view defers the action until after the current layout pass, so
     * margins are measured against laid-out views. If the recycler view is not set yet, nothing is
     * posted and the call is dropped rather than queued.
     */
    fun setPaintViewAndRecyclerViewMarginBottom() {
        mRichRecyclerView?.post(RichEditDelayedAction(this, 8))
    }

    /**
     * Both lateinit properties must be assigned before this is called, or Kotlin throws
     * UninitializedPropertyAccessException. The total duration reaches the view model before the
     * helper receives the paths.
     */
    fun setPlayInfo(
        audioUriPath: String,
        audioLrcPath: String,
        totalDuration: Long
    ) {
        audioPlayViewModel.setTotalDuration(totalDuration)
        audioPlayerHelper.setPlayInfo(audioUriPath, audioLrcPath)
    }

    /**
     * Passing null clears any listener set earlier.
     */
    fun setOnEditCompleteListener(listener: ((Boolean) -> Unit)?) {
        mOnEditCompleteListener = listener
    }

    /**
     * Every step of the chain is a safe call, so this silently does nothing when the editor, its
     * toolbar, the toolbar view or that item is absent. The flag is not kept here, so a call made
     * before the editor exists is lost and must be repeated.
     */
    fun setShotIntercept(shouldIntercept: Boolean) {
        // The flag goes to the editor toolbar's item with id 7
        mRichEditor?.mToolbar?.toolbarView?.getItemView(7)
            ?.setShouldIntercept(shouldIntercept)
    }

    fun setStreamingUi(isStreaming: Boolean) {
        NoteLoggers.logger.log(3, TAG, "setStreamingUi $isStreaming")
        // Clicks stay disabled while either a summary is streaming or a command card is
        // generating, so ending one does not re-enable the page while the other runs.
        setWholePageAndMenuItemClickAble(!isStreaming && !isCommandCardGenerating)
        mRichRecyclerView?.post(StreamingUiAction(this, isStreaming))
        if (isStreaming) {
            return
        }
        // After streaming ends, the summary is re-read only while a command card is still
        // generating or when no refresh has been called yet; otherwise the current text is kept.
        if (!isCommandCardGenerating && hasCalledRefresh) {
            return
        }
        // 重新读取便签数据取出摘要文本，再回到主线程刷新
        lifecycleScope.launch(Dispatchers.IO) {
            var summaryText: Editable? = null
            val richData = mViewModel.resolveRichNoteOnlyForRichData(activity?.intent)
            // If several items are text summaries (type 0), the last one wins; with none, a null
            // summary is still passed on to the main-thread update.
            richData?.items?.forEach { data ->
                if (data.isSummary && data.type == 0) {
                    NoteLoggers.logger.log(3, TAG, "summaryText ${data.text?.length}")
                    summaryText = data.text
                }
            }
            withContext(Dispatchers.Main) {
                StreamingSummaryUpdate(this@NoteViewEditFragment, summaryText, richData)
            }
        }
    }

    fun setWholePageAndMenuItemClickAble(isClickAble: Boolean) {
        mNoteTimeLinearLayout?.setStreaming(isSummaryStreaming || isCommandCardGenerating)
        // Disabled controls stay visible but dimmed to 30% opacity; enabled ones return to full
        // opacity.
        val alpha = if (isClickAble) 1.0f else 0.3f
        setRichEditMenuItemClickAble(isClickAble, alpha)
        overFlowButton?.apply {
            setAlpha(alpha)
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
        }
        // The toolbar navigation button is reached through its private field by reflection; any
        // failure (renamed field, null toolbar) is swallowed by runCatching, so only that button
        // is skipped.
        if (mRichEditor?.isEditing == true) {
            runCatching {
                val mNavButtonField: Field =
                    COUIToolbar::class.java.getDeclaredField("mNavButtonView")
                mNavButtonField.isAccessible = true
                (mNavButtonField.get(mToolBar) as ImageButton).apply {
                    setAlpha(alpha)
                    DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
                }
            }
        }
        DisEnableToastItemUtils.setMenuItemClickAble(mPaintMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mCameraMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mTodoMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mShareBtn, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mAddQuickNote, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mVoiceMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mRecoverBtn, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mDeleteNoteBtn, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mDeleteCompletelyBtn, isClickAble, alpha, context)
        SplitScreenUtil.getSplitScreenIcon(mToolBar)?.apply {
            setAlpha(alpha)
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
        }
    }

    fun showAudioInCallTips(): Boolean {
        // The cast is unchecked, so a detached fragment (null context) throws here rather than
        // returning false.
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        NoteLoggers.logger.log(3, TAG, "mAudioManager.mode: ${audioManager.mode}")

        // Returns true only while a phone call is active, after showing the in-call toast; callers
        // use the result to abort speech input.
        return if (audioManager.mode == AudioManager.MODE_IN_CALL) {
            Toast.makeText(
                context,
                com.ixlalor.note.R.string.speech_error_phone_in_call,
                Toast.LENGTH_SHORT
            ).show()
            true
        } else {
            false
        }
    }

    fun showErrorInCompleted() {
        val richNoteId = mViewModel.sPeechLogInfo?.richNoteId ?: return
        NoteLoggers.logger.log(3, TAG, "hasShowToast ${hasShowToast[richNoteId]},$richNoteId")
        // The flag is set once per note id and never cleared here, so a note keeps its entry for
        // the life of the process; other notes are unaffected.
        if (hasShowToast[richNoteId] == null) {
            hasShowToast[richNoteId] = true
        }
        // The model-error flag is reset before the log is persisted off the main thread, so the
        // saved record carries the cleared state.
        mViewModel?.sPeechLogInfo?.isModelError() = false
        mViewModel?.sPeechLogInfo?.let {
            lifecycleScope.launch(Dispatchers.IO) { SpeechLogUpdate(it) }
        }
    }

    /**
     * 显示语音输入弹窗
     * @param speechAttachmentPath 语音附件路径
     */
    fun showSpeechInputDialog(speechAttachmentPath: String?) {
        // Prevents stacking a second speech dialog while one is already on screen.
        if (mSpeechDialog?.isShowing == true) {
            return
        }
        NoteLoggers.logger.log(3, TAG, "showSpeechInputDialog")
        try {
            val paddingBottom =
                if (activity is MainActivity) getBottomOffset(activity as MainActivity) else mNavigationBarInsetsBottom

            // 工具栏布局可见时，以其高度作为对话框底部间距
            val bottomEdit = mRichEditor?.absToolbar?.getToolbarLayout()
            val isExpandMode =
                (mRichEditor != null && bottomEdit != null && bottomEdit.visibility == View.VISIBLE)
            // When the editor's bottom toolbar is visible its height is used, so the dialog sits
            // above it; otherwise the activity bottom offset or navigation-bar inset is used.
            val real_padding_bottom = if (isExpandMode) {
                mRichEditor?.absToolbar?.getToolbarLayout()?.height ?: 0
            } else paddingBottom
            // -1 is passed when the layout is not available, leaving the width choice to the
            // dialog.
            val editViewWidth = mRichLinearLayout?.width ?: -1
            val isManualSkin = SkinData.isManualSkin(mViewModel.mRichData?.metadata?.skinId)
            val arguments = Bundle().apply {
                putString("speechAttachmentPath", speechAttachmentPath)
                putInt("key_padding_bottom", real_padding_bottom)
                putInt("key_dialog_window_width", editViewWidth)
                putBoolean("key_is_manual_skin", isManualSkin)
            }
            mSpeechDialog?.apply {
                showDialog(
                    requireActivity() as AppCompatActivity,
                    arguments,
                    speechResultCallback
                ) { isSpeechClick = false }
            }
        } catch (e: Exception) {
            NoteLoggers.logger.error(
                TAG,
                "showSpeechInputDialog catch message: ${e.message}",
                e
            )
        }

        // Runs even if showing the dialog threw, since the exception is only logged.
        mSpeechDialog?.afterShow()
    }

    fun summaryTextChangedInvokeIfNeed(textChanged: Boolean) {
        NoteLoggers.logger.log(
            3,
            TAG,
            "TextChangedListener Change  $textChanged ${!isSummaryStreaming} ${mAdapter?.summaryFakeTextView?.visibility != View.VISIBLE}"
        )
        // Edits made by the streaming animation itself are not treated as user edits.
        if (!textChanged || isInStreamingAnimation()) return
        val summaryHasContent = mAdapter?.summaryTextView?.hasContent == true
        // Only a summary that still has content counts as user-edited; clearing it leaves the
        // flags untouched.
        if (summaryHasContent) {
            mNoteTimeLinearLayout?.setAiImageState(false)
            mViewModel?.summaryEdited = true
            val folderGuid = mViewModel?.mRichData?.folderGuid
            // This extra summary-edit mark is written only for notes in this one specific folder.
            if (folderGuid == "00000000_0000_0000_0000_000000000003") {
                mViewModel?.mNote?.richNote?.extra?.setSummaryEdit()
            }
            mViewModel?.sPeechLogInfo?.summaryEdited = true
            mViewModel?.sPeechLogInfo?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    SummarySpeechLogSaver(it)
                }
            }
        }
    }

    fun undoEvent() {
        // Undo is attempted only when the history has an entry, so an empty history is a no-op.
        val canUndo = mUndoManager.canUndo()
        if (canUndo) {
            mUndoManager.undo()
        }
    }

    open fun updateAddWidgetMenuVisible() {
        // Menu state depends on fragment-scoped view models, so nothing is done before the
        // fragment is attached.
        if (!isAdded) {
            return
        }
        val folderEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
        val inRecycledFolder = isRecycledNote()
        val inEditMode = mRichEditor?.absToolbar?.getToolbarLayout()?.isInEditMode ?: false

        // The widget entry is hidden for encrypted folders, recycled notes, children mode and
        // while the editor toolbar is in edit mode, and also when widgets are unsupported.
        mAddWidgetBtn?.isVisible =
            WidgetUtils.isSupportWidget() && !folderEncrypted && !inRecycledFolder && !UiHelper.isChildrenMode() && !inEditMode
    }

    private fun updateAlarmTimePlaceholderGuard() = Unit

    fun updateAlarmTime() {
        // A missing note or missing metadata shows as 0 for both the alarm time and the top time.
        mNoteTimeLinearLayout?.updateAlarmTime(mViewModel.mRichData?.metadata?.alarmTime ?: 0)
        mNoteTimeLinearLayout?.updateTopTime(mViewModel.mRichData?.metadata?.topTime ?: 0)
    }

    /**
     * Runs its body at most once per fragment, and only for a newly created note that has content.
     * After the first run, isFirstChanged stays false, so later edits do not restyle the bar
     * again.
     */
    fun updateBackBtn() {
        if (mViewModel.mIsCreateNote
            && isFirstChanged
            && !mViewModel.mRichData.isEmpty()
        ) {
            // A dark skin colour gets black status bar content and a black back arrow, and a light
            // one gets white, so they stay readable on the skin.
            val isDark = StatusBarUtil.getIsDarkColor(mSkinContentColor)
            val menuColor = if (isDark) {
                Color.BLACK
            } else {
                Color.WHITE
            }
            mMenuColor = menuColor
            activity?.let { activityContext ->
                StatusBarUtil.translucentStatusBar(
                    activityContext.window,
                    true,
                    isDark
                )
            }

            // Only the most recently added activity is checked. When it is a quick-note or OCR
            // activity, the navigation icon is left as it is.
            var isQuickNote = false

            MyApplication.myApplication.activities.lastOrNull()?.let {
                NoteLoggers.common.i("ActivityUtil","activity:$it")
                if (it is QuickNoteViewRichEditActivity){
                    isQuickNote = true
                }
            }
            if (!isQuickNote) {
                MyApplication.myApplication.activities.lastOrNull()?.let {
                    NoteLoggers.common.i("ActivityUtil","activity:$it")
                    if (it is OcrConverterActivity){
                        isQuickNote = true
                    }
                }
            }

            if (!isQuickNote) {
                // The arrow is auto-mirrored and follows the current layout direction, so it
                // points the right way in right-to-left languages.
                AppCompatResources.getDrawable(requireContext(), R.drawable.coui_back_arrow_normal)?.apply {
                    isAutoMirrored = true
                    setLayoutDirection(resources.configuration.layoutDirection)
                    setTint(menuColor)

                }?.let {
                    mToolBar?.navigationIcon = it
                }
            }
            isFirstChanged = false
        }
      }

    open fun updateRedDot() {
        val context = this.activity ?: return
        val menuView : COUIActionMenuView? = mToolBar?.menuView
        if (menuView != null) {
            // Needs both an attached activity and an inflated menu view; otherwise no red-dot work
            // is started.
            lifecycleScope.launch(l0.b_3, block = redDotCoroutine(
                context,
                menuView
            ))
        }
    }

    /**
     * Does nothing unless the device supports overlay paint and the presenter has finished
     * initializing.
     */
    fun updateCoverDoodle() {
        NoteLoggers.common.d(TAG,"updateCoverDoodle")
        if(!ConfigUtils.isSupportOverlayPaint){
            return
        }
        if(mCoverDoodlePresenter?.initialized != true){
            return
        }
        NoteLoggers.common.d(TAG,"savedState$mSavedState")
        // After a state restore, the cached image and data files are used, but only when both
        // exist. Otherwise the doodle is rebuilt from the note's attachments.
        if(mSavedState
            && mViewModel.cacheImageFile().notNullAndExists()
            && mViewModel.cacheDataFile().notNullAndExists()){
            NoteLoggers.common.d(TAG,"updateCoverDoodle cache")
            mPaintView?.load(
                mViewModel.cacheImageFile().absolutePath,
                mViewModel.cacheDataFile().absolutePath)
        }else{
            NoteLoggers.common.d(TAG,"updateCoverDoodle new")
            val ctx: Context = context ?: return
            var (coverPicPath, coverPaintPath) = Pair(
                mViewModel.mRichData?.coverPictureAttachment?.absolutePath(ctx),
                mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(ctx))
            NoteLoggers.common.d(TAG,"load coverPicPath:$coverPicPath")
            NoteLoggers.common.d(TAG,"load coverPaintPath:$coverPaintPath")
            // Without both the cover picture and the cover paint attachment there is no doodle to
            // show, so the view is cleared.
            if (coverPicPath == null || coverPaintPath == null){
                mPaintView?.clear()
                NoteLoggers.common.d(TAG,"load coverPaintPath clear")
                return
            }
            mPaintView?.visibility = View.VISIBLE
            if(FileUtil.isFileExist(coverPicPath) && FileUtil.isFileExist(coverPaintPath)){
                mPaintView?.load(coverPicPath, coverPaintPath)
                NoteLoggers.common.d(TAG,"load coverPaintPath ok")
            }else{
                NoteLoggers.common.d(TAG,"load coverData is not exist")
                // The attachment files are missing on disk, so the doodle is looked up again. Any
                // attachments found are written back into the current rich data before loading.
                mViewModel.reFindDoodle { data ->
                    var (coverPicAttachment, coverPaintAttachment) = Pair(
                        data?.coverPictureAttachment,
                        data?.findSunAttachmentCover())
                    if (coverPicAttachment != null && coverPaintAttachment != null){
                        mViewModel.mRichData?.coverPictureAttachment = coverPicAttachment
                        mViewModel.mRichData?.subAttachments?.add(coverPaintAttachment)
                        coverPicPath = coverPicAttachment.absolutePath(ctx)
                        coverPaintPath = data?.findSunAttachmentCover()?.absolutePath(ctx)
                    }
                    if (coverPicPath == null || coverPaintPath == null){
                        NoteLoggers.common.d(TAG,"load coverPaintPath reFindDoodle coverDataPath is null")
                    }else{
                        // Clears first so the reloaded doodle does not draw over whatever the view
                        // showed before.
                        mPaintView?.clear()
                        mPaintView?.load(coverPicPath, coverPaintPath!!)
                        NoteLoggers.common.d(TAG,"load coverPaintPath reFindDoodle ok")
                    }
                }
            }
        }
    }

    open fun updateQuickToolbar() {
        if (!isAdded) {
            return
        }
        // A hidden quick-note item keeps its icon unchanged. Only a visible item is retinted.
        mAddQuickNote?.apply {
            if (!isVisible) {
                return
            }
        }?.let {
            val vectorDrawable =
                VectorDrawableCompat.create(resources, R.drawable.ic_oplus_add, activity?.theme)!!
            // Enabled items follow the text colour, black on dark text and white otherwise.
            // Disabled items use the shared disabled menu colour.
            if (it.isEnabled) {
                vectorDrawable.setTint(if (mIsTextDark) Color.BLACK else Color.WHITE)
            } else {
                context?.apply {
                    vectorDrawable.setTint(getColor(R.color.note_menu_normal_disable_color))
                }
            }
            it.icon = vectorDrawable
        }
    }

    /**
     * A null argument leaves the current data and the menu state untouched.
     */
    fun updateRichData(data: RichData?) {
        if (data != null) {
            // Copy the new items and attachments so the current data does not share them with the given one
            val items = ArrayList<Data>()
            for (item in data.items) {
                items.add(item.copy())
            }
            val subAttachments = ArrayList<Attachment>()
            for (attachment in data.subAttachments) {
                subAttachments.add(attachment.copy())
            }
            // When there is no current rich data, the result stays null and the given data is not
            // adopted.
            mViewModel.mRichData = mViewModel.mRichData?.let { current ->
                // The new metadata keeps the timestamp of the current note
                val timestamp = current.metadata.timestamp
                val note = data.metadata.copy()
                note.timestamp = timestamp
                val title = current.title
                // The title object is reused and only its text is replaced, so holders of the
                // current title see the new text.
                title.text = SpannableStringBuilder(data.title.text)
                val currentItems = current.items
                // The current lists are refilled in place rather than replaced, so references to
                // them held elsewhere stay valid.
                currentItems.clear()
                currentItems.addAll(items)
                val currentSubAttachments = current.subAttachments
                currentSubAttachments.clear()
                currentSubAttachments.addAll(subAttachments)
                current.copy(note, title, currentItems, currentSubAttachments)
            }
            updateToolBarMenuEnable()
        }
    }

    open fun updateToolBarMenuEnable() {
        var disable = false
        // During voice input, the language button is hidden and the menu is kept enabled.
        if (mViewModel.isVoiceInput) {
            displayAzureLanguageBtn(false)
            setToolBarMenuDisable(false)
        } else {
            displayAzureLanguageBtn(true)
            // Empty content, apart from the cover, with no strokes only disables the menu in the
            // cases listed below. Otherwise the menu is re-enabled.
            if (mViewModel.mRichData.isEmptyWithoutCover() && isStrokeEmpty()) {
                if (twoPane && mViewModel.mRichData == null || mViewModel.isVoiceAttachment
                    || !isStrokeEmpty()) {
                    disable = true
                }
                setToolBarMenuDisable(disable)
                NoteLoggers.common.d(TAG, "updateToolBarMenuEnable $disable")
            } else {
                // Sharing stays disabled while the split-screen helper asks for it.
                mShareBtn?.isEnabled = !mSplitScreenHelper.mDisableWhenSplitScreen
                // Notes in the recycle bin do not get the reminder, encrypt, move, top, widget or
                // delete items back.
                if (!isRecycledNote()) {
                    mRemindBtn?.isVisible = true
                    mEncryptBtn?.isVisible = true
                    mMoveFolder?.isVisible = isMoveMenuVisible()
                    mTopNoteBtn?.isVisible = true
                    updateAddWidgetBtnEnabled(true)
                    mDeleteNoteBtn?.isVisible = true
                    mAddWidgetBtn?.isVisible = true
                }
                updateAddWidgetMenuVisible()
            }
        }
    }

    open fun updateToolbarMenuVisible() {
        ToolbarMenuItemUtils.updateToolbarMenuVisible(this@NoteViewEditFragment, mViewModel.mCurrentUiMode.isViewMode)
    }

    fun voiceDestroy() {
        NoteLoggers.common.d(TAG, "voiceDestroy in")
        audioPlayerHelper.releasePlay()
    }

    fun saveNote(backToMain: Boolean, delNote: Boolean, saveInBackground: Boolean,savedAttachments: RichNoteWithAttachments?) {
        activity?.apply {
            // Only new notes are checked against recycled data before saving.
            if(mViewModel.mIsCreateNote){
                mViewModel.verifyDataForRecycle()
            }
            // The presenter is expected to exist here, since both results are dereferenced with !!
            // when passed to save.
            val cdChanged = mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo
            val cdIsEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty

            mViewModel.save(
                this,
                cdIsEmpty!!,
                cdChanged!!,
                saveInBackground,
                backToMain,
                delNote,
                savedAttachments
            )
            // The flag is cleared once the save request has been handed to the view model, whether
            // or not it ran in the background.
            saveingNoteAndDoodle = false
        }
    }

    inner class LocalReceiver : BroadcastReceiver() {

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                "intent.action_save_paint" -> {
                    val hashCode = IntentParamsUtil.getIntExtra(intent, "hash_code", -1)
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "${mViewModel.hashCode} onReceive, save paint,hashCode=$hashCode")
                    // The broadcast is not addressed to one editor, so only the fragment whose
                    // view model hash matches the sender's "hash_code" handles the paint result;
                    // the -1 default matches no editor.
                    if (mViewModel.hashCode == hashCode) {
                        mViewModel.insertProcessing = false
                        handlePaintResult(intent)
                    }
                }
                "ocr_success" -> {
                    insertHint(intent.getStringExtra("ocr_string"))
                    stopOcrAnimation()
                    val appContext = MyApplication.appContext
                    // Elapsed time since "enter_ocr" stored ocrSucceseTime; if that broadcast
                    // never arrived the start is 0 and the reported time is the whole epoch
                    // millisecond value.
                    val costTime = System.currentTimeMillis() - ocrSucceseTime
                    OplusTrack.onCommon(appContext, "2001032", "event_ocr_success_time", hashMapOf("key_ocr_success_time" to costTime.toString()))
                    // Reset so a later success without a fresh "enter_ocr" cannot reuse this start
                    // time.
                    ocrSucceseTime = 0L
                }
                "enter_ocr" -> {
                    ocrSucceseTime = System.currentTimeMillis()
                    startOcrAnimation()
                }
                "ocr_result" -> {
                    mViewModel.needHideInputWhenOcr.value = false
                    stopOcrAnimation()
                    mJustCloseOcr = true
                    // mJustCloseOcr stays true for 300 ms after an OCR result, then is cleared on
                    // the main thread, so anything checking it in that window sees the OCR screen
                    // as just closed.
                    Handler(Looper.getMainLooper()).postDelayed({ mJustCloseOcr = false }, 300L)
                    mAdapter?.updateFocused(false)
                }
                "ocr_select_str" -> changeHint(intent.getStringExtra("ocr_string"))
                "ocr_clear_str" -> clearHint()
                "ocr_failure" -> {
                    val appContext = MyApplication.appContext
                    OplusTrack.onCommon(appContext, "2001032", "event_ocr_fail_number", null)
                    ocrSucceseTime = 0L
                    stopOcrAnimation()
                }
            }
        }
    }

    /**
     * Holds the fragment weakly; once it is collected, sync callbacks return without work.
     */
    class DataSyncCallback(fragment: NoteViewEditFragment?) : OnDataSyncListener {
        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment?> = WeakReference(fragment)

        override fun onDataSync(type: Int, guids: Set<String>?) {
            val fragment = fragmentRef.get() ?: return
            val guid = fragment.mViewModel.mGUID.orEmpty()
            // Only syncs that name this note's guid are handled; a note without a guid ignores
            // every sync.
            if (guid.isNotEmpty() && guids != null && guids.contains(guid)) {
                when (type) {
                    0 -> {
                        fragment.refreshAllData()
                    }
                    1 -> {
                        // Type 1 re-resolves the guid and then refreshes the top time, with 0 when
                        // no metadata is loaded.
                        fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), guid)
                        fragment.mNoteTimeLinearLayout?.updateTopTime(fragment.mViewModel.mRichData?.metadata?.topTime ?: 0L)
                    }
                    2 -> {
                        // In two-pane layout the editor stays open; in single pane the screen is
                        // closed.
                        if (!fragment.twoPane) {
                            fragment.finishInternal()
                        }
                    }
                    3 -> {
                        fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), guid)
                    }
                    4 -> {
                        fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), guid)
                        fragment.updateUIAboutEncrypt()
                    }
                }
            }
        }
    }

    open fun changeHint(hintText: String?) {
    }

    open fun clearHint() {
    }

    open fun insertHint(hintText: String?) {
    }

    open fun insertOcrText(ocrResult: String, offset: Int, isHyperlink: Boolean) {
    }

    open fun putDataForRecycle() {
    }

    open fun removeHintText() {
    }

    open fun setBtnOcrState(btnOcrState: Boolean) {
    }

    open fun showRichToolbarTips(isShow: Boolean) {
    }

    open fun updateQuickBackground(skinId: String) {
    }

    /**
     * Holds the fragment weakly so the observer does not keep it alive after it is gone.
     */
    class TalkbackObserver(handler: Handler?, fragment: NoteViewEditFragment) : ContentObserver(handler) {

        private val weakFragment: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        internal val currentFragment: NoteViewEditFragment?
            get() = weakFragment.get()

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // runCatching keeps a failure while launching from escaping onChange.
            runCatching {
                currentFragment?.lifecycleScope?.launch(Dispatchers.IO) {
                    // Waits 500 ms off the main thread, then refreshes the body on Main; the
                    // fragment is looked up again there because it may be gone by then.
                    delay(500)
                    launch(Dispatchers.Main) {
                        currentFragment?.talkbackRefreshBody(this@TalkbackObserver)
                    }
                }
            }
        }
    }

    //语音录制结果Callback
    class SpeechResultCallback(fragment: NoteViewEditFragment) : SpeechListener {

        /**
         * Weak reference, so every callback first checks that the fragment still exists.
         */
        private val fragmentRef = WeakReference(fragment)
        val fragment: NoteViewEditFragment?
            get() = fragmentRef.get()

        override fun onSpeechDialogDismissed() {
            fragment?.run {
                mIsShowVioceToast = false
                isShowSpeechDialog = false
            } ?: return
        }

        /**
         * Errors are handled only for type 2. Only code "100051" closes the dialog, and it does so
         * twice: through the fragment, then through the helper that takes this callback.
         */
        override fun onErrorRecord(errorCode: String?) {
            val fragment = fragment ?: return
            if (fragment.mNoteType?.type != 2) {
                return
            }
            if (errorCode != null) {
                NoteLoggers.logger.log(3, "NoteViewEditFragment", "SpeechDialog onErrorRecord errorCode: $errorCode")

                if (errorCode == "100051") {
                    // The close runs on the main dispatcher inside lifecycleScope, so it is
                    // dropped if the fragment's lifecycle has already ended.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.dismissSpeechDialog()
                        dismissSpeechDialog(fragment, this@SpeechResultCallback)
                    }
                }
            }
        }


        override fun onSpeechDialogHidden() {
            fragment?.let {
                it.mIsShowVioceToast = false
                it.isShowSpeechDialog = false
            } ?: return
        }

        override fun onDialogHeightChanged(height: Int) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "SpeechDialog notifyDialogHeight $height")
            val fragment = fragment ?: return
            fragment.mRichEditor?.updateSpeechDialogHeight(height)
        }


        /**
         * Resets the dialog flags, voice input and menu state before anything type-specific. The
         * stop notification is queued last, after these updates.
         */
        override fun onStopped() {
            val logger = NoteLoggers.logger
            logger.log(3, "NoteViewEditFragment", "SpeechDialog onStopped  ")
            val fragment = fragment ?: return
            fragment.mIsShowVioceToast = false
            fragment.isShowSpeechDialog = false
            fragment.mViewModel.apply {
                setVoiceInput(false)
            }
            fragment.setMenuIsEnable(true)
            val type = fragment.mNoteType?.type
            logger.log(3, "NoteViewEditFragment", "SpeechDialog onStopped type=$type")
            // Only type 2 refreshes the toolbar and reloads audio attachment info here.
            if (type == 2) {
                fragment.updateToolBarMenuEnable()
                fragment.mAdapter?.reLoadAudioAttachmentInfo()
            }
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                notifyStopped(type, fragment, this@SpeechResultCallback)
            }
        }

        /**
         * Type 2 refreshes the toolbar. Every other type, including a null mNoteType, blocks
         * doodling for the length of the recording.
         */
        override fun onStarted() {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "SpeechDialog onStarted")
            val fragment = fragment ?: return
            fragment.mViewModel.apply {
                setVoiceInput(true)
            }
            val type = fragment.mNoteType?.type
            if (type == 2) {
                fragment.updateToolBarMenuEnable()
            } else {
                // 语音录制过程中涂鸦不可用
                fragment.mCoverDoodlePresenter?.setSpeech(true)
            }
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                notifyStarted(fragment, type)
            }
        }

        /**
         * The keep-attachment choice is only forwarded for type 2 notes.
         */
        override fun onKeepAttachmentChanged(isKeep: Boolean) {
            val fragment = fragment ?: return
            if (fragment.mNoteType?.type != 2) {
                return
            }
            fragment.mViewModel.apply {
                setKeepSpeechAttachment(isKeep)
            }
        }

        /**
         * Gives up early once the fragment is collected. A lone "\n" final result is dropped when
         * the current speech text already has a line break, or when the adapter or its speech text
         * is null.
         */
        override fun onRecognizeResult(result: String?, isFinalResult: Boolean) {
            val logger = NoteLoggers.logger
            logger.log(3, "NoteViewEditFragment", "SpeechDialog onRecognizeResult result = $result, isFinalResult=$isFinalResult")
            val fragment = fragment ?: return
            val isContainCarriageReturn =
                if (fragment.mAdapter?.speechText?.contains("\n") != false) {
                    true
                } else {
                    false
                }

            if (isFinalResult && result != null && result.length == 1
                && TextUtils.equals(result, "\n") && isContainCarriageReturn
            ) {
                // 最终结果只是一个换行符且已有换行时忽略
                return
            }

            // Empty and null results are skipped, so a null result never reaches
            // saveRecognizedText or the length check.
            if (!TextUtils.isEmpty(result)) {
                // Saving is queued on the main dispatcher, so the character count read just below
                // can still exclude the text being saved.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.saveRecognizedText(result, isFinalResult)
                }
                val totalCharCount = fragment.mViewModel.mRichData?.totalCharCount
                // Throws when mRichData or its count is null. Once the count is 30,000 or more, a
                // final result closes the dialog; partial results never do.
                if (totalCharCount!! >= 30_000 && isFinalResult) {
                    // 详情文本总数量达到最大30000字符时结束录制
                    fragment.dismissSpeechDialog()
                    logger.log(3, "NoteViewEditFragment", "Voice text length reached the max length")
                }
            }
        }

        /**
         * Returns without checking for non-type-2 notes. checkDuration runs on the IO dispatcher
         * and suspends the caller until it finishes.
         */
        suspend fun checkVoiceAttachmentDuration(filePath: String?) {
            val fragment = fragment ?: return
            if (fragment.mNoteType?.type != 2) {
                return
            }
            withContext(Dispatchers.IO) {
                checkDuration(filePath, fragment)
            }
        }
    }
}

private suspend fun realShowDialogCoroutine(
    attachment: Attachment?,
    noteViewEditFragment: NoteViewEditFragment
) {
    if (attachment == null) {
        withContext(Dispatchers.IO) {
            voiceAttachmentCoroutine(noteViewEditFragment)
        }
        withContext(Dispatchers.Main){
            voiceInsertCoroutine(noteViewEditFragment)
        }

    } else {

        val absolutePath1 = attachment.absolutePath(MyApplication.appContext)
        val speechRecord = withContext(Dispatchers.IO) {
            loadSpeechRecord(absolutePath1)
        }
        // Only a missing record on an attachment whose state is not 1 blocks the dialog; a state-1
        // attachment opens it even without a record.
        if (speechRecord == null && attachment.state != 1) {
            noteViewEditFragment.showToast(R.string.syncing_files_with_cloud)
            NoteLoggers.logger.log(
                5,
                "RichAdapter",
                "realShowDialog return Syncing files with cloud, please try again later "
            )
        } else {
            withContext(Dispatchers.IO){
                saveVoiceAttachmentCoroutine(noteViewEditFragment, attachment)
            }
            withContext(Dispatchers.Main){
                showSpeechInputDialogCoroutine(noteViewEditFragment)
            }

        }
    }
}

private suspend fun voiceAttachmentCoroutine(noteViewEditFragment: NoteViewEditFragment){
    noteViewEditFragment.mVoiceAttachmentPath = null

}

private suspend fun voiceInsertCoroutine(noteViewEditFragment: NoteViewEditFragment){
    noteViewEditFragment.showSpeechInputDialog(noteViewEditFragment.mVoiceAttachmentPath)

}

private suspend fun saveVoiceAttachmentCoroutine(noteViewEditFragment: NoteViewEditFragment, attachment: Attachment?){
    noteViewEditFragment.mVoiceAttachmentPath = noteViewEditFragment.saveVoiceAttachment(attachment)
    NoteLoggers.logger.log(
        3,
        "NoteViewEditFragment",
        "realShowDialog"
    )
    // Fall back to the attachment's absolute path when saving gives no path. The context check
    // keeps requireContext from throwing once detached.
    if (noteViewEditFragment.mVoiceAttachmentPath == null && noteViewEditFragment.context != null) {
        noteViewEditFragment.mVoiceAttachmentPath = attachment?.let {
            it.absolutePath(noteViewEditFragment.requireContext())
        }
    }
}

private suspend fun showSpeechInputDialogCoroutine(noteViewEditFragment: NoteViewEditFragment){
    noteViewEditFragment.showSpeechInputDialog(noteViewEditFragment.mVoiceAttachmentPath)
}

private suspend fun loadLrcAttachmentCoroutine(
    speechLogInfo: SpeechLogInfo,
    noteViewEditFragment: NoteViewEditFragment
) {

        // The lookup runs on the caller's dispatcher; only the assignment moves to Main.
        val richData = RichNoteRepository.findById(speechLogInfo.richNoteId)
        val lrcAttachment = richData?.lrcAttachment
        withContext(Dispatchers.Main) {
            setLrcAttachmentCoroutine(noteViewEditFragment, lrcAttachment)
        }
}

/**
 * Both the adapter and view model copies are updated so they agree; a null value clears both.
 */
private suspend fun setLrcAttachmentCoroutine(noteViewEditFragment: NoteViewEditFragment, lrcAttachment: Attachment?){
    noteViewEditFragment.mAdapter?.mRichData?.apply {
        this.lrcAttachment = lrcAttachment
    }
    noteViewEditFragment.mViewModel.mRichData?.apply {
        this.lrcAttachment = lrcAttachment
    }
}

class ViewModelFactoryHolder private constructor() : () -> Any {

    companion object {
        private val factory = ViewModelFactoryHolder()

        fun instanceFactory(): ViewModelFactoryHolder {
            return factory
        }
    }

    /**
     * The holder is a single shared instance, but every call builds a new factory.
     */
    override fun invoke(): Any {
        return ViewModelProvider.AndroidViewModelFactory(MyApplication.application)
    }
}

class RecyclerMarginAdjuster(
    private val fragment: NoteViewEditFragment,
    private val marginRecyclerParams: ViewGroup.LayoutParams?,
    private val excludePad: Boolean,
    private val paddingDelta: Ref.IntRef,
    private val recyclerBottomMargin: Ref.IntRef,
    private val paintViewParams: ViewGroup.LayoutParams?,
    private val paintBottomMargin: Ref.IntRef,
) : () -> Unit {

    override fun invoke() {
        // Only the scale compensation is skipped when isInvalid reports the fragment; the layout
        // updates below still run.
        if (!FragmentStateChecker.isInvalid(fragment)) {
            this.fragment.mRichRecyclerView?.let { recyclerView ->
                if (recyclerView.scaleY > 1.0) {
                    val layoutParams = this.marginRecyclerParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // Compensate the bottom margin for the recycler view's vertical scale
                        recyclerBottomMargin.element += ((((recyclerView.height).toFloat() - (this.paintBottomMargin.element - layoutParams.bottomMargin)) - (recyclerView.height.toFloat() - (this.paintBottomMargin.element - layoutParams.bottomMargin)) / recyclerView.scaleY).toInt())
                    }
                }
            }
        }
        val marginParams = this.marginRecyclerParams
        if (marginParams is ConstraintLayout.LayoutParams) {
            if (this.fragment.isDevicePad && !this.excludePad) {
                // The pad height cut is applied on each call, not once.
                marginParams.height -= this.paddingDelta.element
            }
            NoteLoggers.logger.log(
                3,
                "NoteViewEditFragment",
                "marginRecyclerParams.bottomMargin:${marginParams.bottomMargin}--recyclerViewMargin:${this.recyclerBottomMargin.element}"
            )
            // Only reassign when the margin differs, since setLayoutParams requests a new layout.
            if (marginParams.bottomMargin != this.recyclerBottomMargin.element) {
                marginParams.bottomMargin = this.recyclerBottomMargin.element
                this.fragment.mRichRecyclerView?.setLayoutParams(this.marginRecyclerParams)
            }
        }
        val paintParams = this.paintViewParams
        if (paintParams is ViewGroup.MarginLayoutParams && paintParams.bottomMargin != this.paintBottomMargin.element) {
            // The paint view's initial margin is only pushed when the pad height cut above did not
            // apply.
            if (!(this.fragment.isDevicePad && !this.excludePad)) {
                this.fragment.mRichEditor?.setPaintViewInitMargin(this.paintBottomMargin.element)
            }
            paintParams.bottomMargin = this.paintBottomMargin.element
            this.fragment.mPaintView?.setLayoutParams(this.paintViewParams)
        }
    }
}

class PostRecyclerUpdate(private val fragment: NoteViewEditFragment) : () -> Unit {

    override fun invoke() {
        this.fragment.mRichRecyclerView?.post(RichEditDelayedAction(this.fragment, 18))
    }
}

private const val TAG = "NoteViewEditFragment"
