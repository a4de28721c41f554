/*
 * Runs the editing screen of a multi-page hand-paint note: a RecyclerView lays out one background
 * item per page, and a single PaintView sits over whichever page is the edit page, so switching
 * pages means saveAndLoad asking HandPaintNoteSaver to save the edit item and load the next one
 * into the paint view at that page's on-screen rect. Page geometry comes from getItemRect, which
 * needs the adapter, a laid-out recycler and an initialized paint view, so several entry points
 * wait on a post or on checkActivePage before acting. Start-up runs in order: onCreate resolves
 * arguments, onCreateView binds views, and onViewCreated wires the helpers and posts the adapter
 * creation, whose initData query decides between read-only and editable mode and then opens the
 * first page. AI menu clicks send the selected region to extraction screens or the AI paint panel
 * and insert their results back as PaintAttachments. Saves run as a pending job in the view model,
 * which onBackPressed and onDestroy wait on.
 */
package com.nearme.note.paint

import com.nearme.note.activity.richedit.webview.InsertCallbackStreamSupplier
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.activity.richedit.webview.AiPaintMenuHelper
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.activity.richedit.webview.HandPaintHeightRunnable
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.paint.handAction.HandPaintActionHelper
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow
import com.nearme.note.paint.share.ShareHandPaintHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.utils.SingleRunner
import com.oplus.note.utils.ToastUtils2
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.richtext.editor.view.skin.PaperSkin
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import kotlin.math.abs
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.MyAppUtil
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.net.Uri
import androidx.core.content.FileProvider
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.util.FileUtil
import com.oplus.note.view.dialog.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.withContext
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.ai_extract.manager.AIMattingManager
import com.oplus.note.os.OsConfigurations
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.Paint
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import com.nearme.note.db.NotesProviderPresenter
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.utils.MediaFileUtils
import com.valberen.vfxsdk.doodleengine.FileCode
import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nearme.note.paint.handAction.HandPaintActionHandleResultUtil
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import kotlin.math.max
import kotlin.math.min
import androidx.lifecycle.ViewModelStoreOwner
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow.ButtonType
import com.nearme.note.util.NavigateUtils
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import java.util.ArrayList
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.garberex.appcompat.animation.COUIEaseInterpolator
import kotlinx.coroutines.CoroutineName
import android.content.res.Configuration
import android.view.LayoutInflater
import com.garberex.appcompat.uiutil.ShadowUtils
import com.nearme.note.main.MainActivity
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.richtext.editor.utils.plugin.PaintPluginUtils
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import kotlinx.coroutines.GlobalScope
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 手写笔记编辑页面
 * 手绘编辑页
 *
 * Hosts the hand-paint note: a RecyclerView of page backgrounds under a PaintView, with toolbar,
 * toolkit, skin window and stylus routing.
 */
class HandPaintNoteFragment : Fragment() {
    companion object {
        /**
         * Log tag for the messages that pass TAG; many methods pass the same class name as a
         * literal instead.
         */
        const val TAG = "HandPaintNoteFragment"

        /** An AI paint attachment to insert (InsertCallbackStreamSupplier kind 1): the paint page takes it unless it passes. */
        @JvmStatic
        fun onAttachmentInserted(fragment: HandPaintNoteFragment, event: AiPaintAttachmentInsertManager.InsertEvent): Boolean =
            fragment.handleInsertEvent(event)

        /** The diff-version tip's click: hides the tip for this note from now on. */
        @JvmStatic
        fun onDiffViewInflated(fragment: HandPaintNoteFragment, view: View) = fragment.onHideDiffTipClick(view)

        /** The tool kit's screenshot request (HandPaintCallback 0): taken once the active page is loaded. */
        @JvmStatic
        fun acceptCallback(fragment: HandPaintNoteFragment, callback: Function1<ScreenshotParams, Unit>): Any {
            // Goes through onScreenshotRequested, so when the page under the viewport is not the
            // edit page, that page is loaded first and the screenshot starts only after the load.
            fragment.onScreenshotRequested(callback)
            return Unit
        }

        /** The screenshot's start once the active page is loaded (NodeDebugStringFunction 0). */
        @JvmStatic
        fun invokeWithCallback(fragment: HandPaintNoteFragment, callback: Function1<ScreenshotParams, Unit>): Any {
            // Starts the screenshot at once, without checking the active page;
            // onScreenshotRequested runs this same step once checkActivePage lets it through.
            fragment.runScreenshotStart(callback)
            return Unit
        }

        /** The scroll helper's page change (PaintCallbackFunction 0): the page number shows the new page. */
        @JvmStatic
        fun handleIntValue(fragment: HandPaintNoteFragment, pageIndex: Int): Any {
            // isFromStart makes showPage post hidePageRun, so the number shown for the new page
            // hides itself after 2000 ms unless a later showPage cancels that first.
            fragment.showPage(pageIndex, isFromStart = true)
            return Unit
        }

        /** The secondary AI menu items (HandPaintCallback 1): added to the canvas menu on the UI thread. */
        @JvmStatic
        fun handleItemList(fragment: HandPaintNoteFragment, aiMenuItems: ArrayList<AiMenuItemData>): Any {
            // The list is posted to the UI thread before the paint view is touched; with no
            // activity the items are dropped, and an empty list adds nothing and logs nothing.
            fragment.activity?.runOnUiThread {
                if (aiMenuItems.isNotEmpty()) {
                    // Every item shares the callback built by createAiMenuCallback, so secondary
                    // clicks are dispatched there by menu id.
                    fragment.paintView?.addAiMenuItems(aiMenuItems, fragment.createAiMenuCallback())
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AI menu items added: ${aiMenuItems.size}")
                }
            }
            return Unit
        }

        /** The download tip's button (PaintClickListener 0): offers the download of the note. */
        @JvmStatic
        fun onTopTipsClick(fragment: HandPaintNoteFragment, tip: COUIDefaultTopTips, view: View) = fragment.onDownloadNoteTipClick(tip, view)

        /** The lazy body of the fragment's UI helper. */
        @JvmStatic
        fun getUiHelper(): HandPaintNoteFragmentUiHelper = HandPaintNoteFragmentUiHelper()

        /** [paintSaver]'s lazy, as RichEditMultiSupplier (kind 7) calls it. */
        @JvmStatic
        fun onDataInitialized(fragment: HandPaintNoteFragment): Any = fragment.paintSaver

        /** Whether the canvas keeps the smaller content margin: the fragment is in multi-window mode. */
        @JvmStatic
        fun getFlagValue(fragment: HandPaintNoteFragment): Boolean = fragment.isMultiWindowMode

        /** After the tool kit moved: the canvas is sized to its margins again, as after the first layout. */
        @JvmStatic
        fun getFlagSnapshot(fragment: HandPaintNoteFragment) {
            // Makes the same choice as the posted step in onViewCreated: the content margin in
            // multi-window mode, the outer margin otherwise.
            fragment.scrollAndScaleHelper.adjustPaintCanvasSize(
                if (getFlagValue(fragment)) R.dimen.hand_paint_content_margin else R.dimen.hand_paint_outer_margin
            )
        }

        /** A picture chosen from the album or taken as a photo goes onto the canvas. */
        @JvmStatic
        fun onAttachmentChanged(fragment: HandPaintNoteFragment, attachment: PaintAttachment) {
            // Goes through insertPaintImageAction, so the picture lands only after checkActivePage
            // has made the page under the viewport the edit page.
            fragment.insertPaintImageAction(attachment)
        }
        /** insertPaintImageAction's step once the active page is loaded (HandPaintNoteSupplier 0). */
        @JvmStatic
        fun `handleTextBlockRemoved$lambda70`(fragment: HandPaintNoteFragment, attachment: PaintAttachment, pastePoint: PointF?): Any {
            // Runs inside the checkActivePage callback; a null pastePoint lets insertPaintImage
            // use the centre of the visible part of the render rect.
            fragment.insertPaintImageOnActivePage(attachment, pastePoint)
            return Unit
        }

        /** saveAndLoad's load parameters, built as the load starts (HandPaintNoteSupplier 1). */
        @JvmStatic
        fun `paintItemClick$lambda39`(loadItem: HandPaintItem, newLoadRect: RectF, fragment: HandPaintNoteFragment): Any {
            // Invoking saveAndLoadCallback here, while the load parameters are built, is what
            // releases an insert that handleInsertEvent deferred because its target page was off
            // screen; that callback sets itself to null after a successful run, so later loads
            // pass straight through.
            fragment.saveAndLoadCallback?.invoke(true)
            // The load uses the helper's current runScale, so the loaded page matches the zoom the
            // recycler is drawn at.
            return HandPaintNoteSaver.LoadParam(loadItem, newLoadRect, fragment.scrollAndScaleHelper.runScale)
        }

        /** The load parameters of the page loaded after a delete (PaintSupplier 0). */
        @JvmStatic
        fun handlePaintItemRect(item: HandPaintItem, rendRect: RectF, fragment: HandPaintNoteFragment): Any =
            fragment.createLoadParam(item, rendRect, fragment)

        /** The reset before the page loaded after a delete (PermissionDeniedAction 0). */
        @JvmStatic
        fun handleSelectedRect(fragment: HandPaintNoteFragment, rendRect: RectF): Any {
            // Turns the ruler off, shows the paint view and resets the scale to rendRect before
            // the page chosen after a delete is loaded.
            fragment.resetPaintAfterDelete(fragment, rendRect)
            return Unit
        }

        /** The callback that a save and load runs when it is done. */
        @JvmStatic
        fun createSaveAndLoadCallback(fragment: HandPaintNoteFragment): () -> Unit = { onSaveAndLoadDone(fragment) }

        /** The exit animation of edit mode ended: the paint view is reset. */
        @JvmStatic
        fun onExitEditModeDone(fragment: HandPaintNoteFragment): Any {
            // The reset after leaving edit mode is resetPainView: scrolling stopped, selection
            // finished, data cleared and the view made invisible.
            fragment.resetPainViewAfterExit()
            return Unit
        }

        /** The notebook list shows or hides. */
        @JvmStatic
        fun onObservedFlag(fragment: HandPaintNoteFragment, shown: Boolean?) {
            // Logs the list state together with twoPane, since only the two-pane case acts on it.
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "isNotebookListShow: $shown ${fragment.twoPane} "
            )
            // Outside two-pane layout the notebook list leaves the toolkit alone.
            if (!fragment.twoPane) return
            // The toolkit window is masked while the notebook list shows and unmasked when it
            // hides.
            fragment.popToolKit?.setMaskOverlayWindow(shown!!)
        }

        /** A save and load is done: the step that waits for it (an insert off screen) goes on. */
        @JvmStatic
        fun onSaveAndLoadDone(fragment: HandPaintNoteFragment) {
            // Invoked with true, so a deferred insert set by handleInsertEvent runs now and then
            // clears the callback.
            fragment.saveAndLoadCallback?.invoke(true)
        }

        /** The scroll's posted item load (CaptureListRunnable 0): the item at [position] once laid out. */
        @JvmStatic
        fun runWithOffset(fragment: HandPaintNoteFragment, position: Int) = fragment.scrollToPositionDeferred(fragment, position)

        /** The paste menu's dismiss listener (PaintDismissListener 0): its dismiss time is kept. */
        @JvmStatic
        fun `handlePointerDown$lambda68`(fragment: HandPaintNoteFragment) = fragment.recordPasteMenuDismissTime(fragment)

        /** The finger touch listener's lazy (SwitchFunction 7), as the new paint screen's createPaintFingerTouchListener. */
        @JvmStatic
        fun invokeCallback(fragment: HandPaintNoteFragment): Any = fragment.paintFingerTouchListener
        /**
         * This key and KEY_INDEX_EDIT hold the same field names that resolveArguments reads from
         * the scroll-position JSON.
         */
        const val KEY_ID_NOTE = "noteId"
        const val KEY_INDEX_EDIT = "editIndex"
        /**
         * Same key that create writes and resolveArguments reads as a literal; its value is a JSON
         * object with noteId and editIndex fields.
         */
        const val EXTRA_SCROLL_POSITION = "extra_scroll_position"
        /**
         * Key of the two-pane flag: notebook-list masking, toolkit refresh on resume and the
         * back-press path all depend on the value stored under it.
         */
        const val EXTRA_TWOPANE = "extra_twopane"
        const val KEY_FROM_QUICK_INPUT = "key_from_quick_input"

        const val KEY_CURRENT_PEN = "key_current_pen"

        /**
         * Equals the 4096 by 4096 bound that loadBitmapFromPath passes to calculateInSampleSize.
         */
        const val REQ_WIDTH_MAX = 4096

        //动画时长
        private const val DURATION_ANIMATION = 250L

        /**
         * Equals the 20 ms delays used before measuring the visible height again and before
         * re-showing the diff tips after a configuration change.
         */
        private const val DELAY_20 = 20L

        //延迟弹出换肤背景弹窗400ms
        private const val DELAY_TIME_SHOW_SKIN_WINDOW = 400L
        /**
         * Equals the 30-bitmap limit in checkBitmapCountLimit; inserts at or above it show the
         * add-limit toast instead.
         */
        const val ADD_LIMIT = 30
        const val CANVAS_HW_RATIO = 1.4152777f

        //延迟隐藏页面弹窗
        const val DELAY_TIME_HIDE_PAGE = 2000L

        const val OFFSET_VALUE = 0.01f

        /**
         * Equals the 150 ms window in showPopupPasteMenu during which a new paste menu is built
         * but not shown after the last one was dismissed.
         */
        const val DELAY_TIME_MILLS_150 = 150L
        /**
         * Equals the 0.5 minimum scale threshold that initScrollAndScale hands to the scale
         * indicator.
         */
        const val LARGE_MIN_SCALE_VALUE = 0.5f
        /**
         * START_TYPE_1 to START_TYPE_4 equal the startType branches of startAIExtra: 1 text
         * extraction, 2 enhancement, 3 cutout and 4 the AI paint panel.
         */
        const val START_TYPE_1 = 1
        const val START_TYPE_2 = 2
        const val START_TYPE_3 = 3
        const val START_TYPE_4 = 4

        /**
         * Equals the 0.4 visible ratio in checkActivePage below which the page under the viewport
         * replaces the edit page.
         */
        const val RATIO_40 = 0.4f
        private const val EXTRA_IS_CREATE_NOTE = "extra_hand_paint_is_create_note"
        /**
         * Length of a UUID in its canonical string form: 32 hex digits plus four hyphens.
         */
        const val UUID_LENGTH = 36

        //恢复保存 状态
        private const val STATE_SAVED_NOTE_ID = "state_hand_paint_note_id"
        /**
         * Holds the same string as STATE_HAND_PAINT_IS_CREATE_NOTE, so both constants address one
         * saved-state entry.
         */
        private const val STATE_SAVED_IS_CREATE_NOTE = "state_hand_paint_is_create_note"
        private const val TOTAL_PAGE = 8
        /**
         * Page limit checked when the load-more button is tapped; at 2000 pages a toast is shown
         * and no page is added.
         */
        private const val MAX_COUNT_ITEM = 2000
        /**
         * Same value that insertImageFromGalleryUri and the AI insert paths use as the attachment
         * file name when they have no other.
         */
        private const val EMPTY_IMG_NAME = ".png"
        /**
         * Same 0.5 that excuteStylusEvents sets as the pen's pressure effect while a stylus stroke
         * is written.
         */
        private const val PEN_PRESSURE_TOUCH = 0.5f
        private const val PEN_PRESSURE_DEFAULT = 0.5f
        /**
         * This key and the next are the ones onSaveInstanceState writes and resolveArguments reads
         * back as literals.
         */
        private const val STATE_HAND_PAINT_NOTE_ID = "state_hand_paint_note_id"
        private const val STATE_HAND_PAINT_IS_CREATE_NOTE = "state_hand_paint_is_create_note"
        /**
         * 创建 HandPaintNoteFragment 实例，并把参数放入 arguments
         */
        fun create(
            noteId : String?,
            folderId : String?,
            isRecycle : Boolean?,
            twoPane: Boolean,
            scrollPosition: String? = null,
            searchList: ArrayList<String>? = null
        ): HandPaintNoteFragment = HandPaintNoteFragment().apply {
            // Every key written here is read back by resolveArguments or initToolkit; isRecycle is
            // written only when not null and the scroll position and search list only when given,
            // so readers otherwise fall back to their defaults.
            arguments = Bundle().apply {
                // A null noteId is replaced by a random id, and the flag written next records that
                // the note is new, so resolveArguments takes the create flag from it rather than
                // from whether an id exists.
                putString("extra_note_id", noteId ?: UUID.randomUUID().toString())
                // 如果 noteId 为 null，说明是新建便签
                putBoolean("extra_hand_paint_is_create_note", noteId == null)
                putString("extra_folder_id", folderId)
                isRecycle?.let { putBoolean("extra_is_recycle", it) }
                putBoolean("extra_twopane", twoPane)
                scrollPosition?.let { putString("extra_scroll_position", it) }
                searchList?.let { putStringArrayList("search_text", it) }
            }
        }

        /** The tool tips' new height (HandPaintHeightRunnable 1): the content moves below it. */
        @JvmStatic
        fun onToolTipsChanged(fragment: HandPaintNoteFragment, height: Int) = fragment.mUiHelper.updateViewTopMargin(fragment.content, height)
    }

    /**
     * Selection rect of the last AI or bitmap menu click, null when the click had none; the text
     * listener set in dealSuperText inserts extracted text just below its bottom edge.
     */
    private var mPaintRectF: RectF? = null

    /**
     * Dark-mode state the skin window reported when it last hid, written by the item click
     * listener that initSkinWindow installs.
     */
    private var savedDarkMode = false

    /**
     * Set by showOrHideTools when hiding the tools also hid a showing skin window, so the next
     * show reopens the skin panel once.
     */
    private var isSkinWindowShow = false

    /**
     * Starts as a random id; resolveArguments replaces it from the view model, the arguments or
     * saved state, and buildExtraInfo writes a new one if it is ever empty.
     */
    internal var noteId: String = java.util.UUID.randomUUID().toString()

    /**
     * Folder id used when the arguments carry none; resolveArguments sets it again on every call.
     */
    private var folderId = "00000000_0000_0000_0000_000000000000"

    /**
     * The R.id.main view: fallback anchor of the page-number popup, host of the recycle mask and
     * the view whose insets listener sets bottom padding.
     */
    private var root: View? = null

    /**
     * Frame layout that routes touches through the note touch listener, holds the paint edit state
     * and anchors the skin window and page-number popup; its screen position gives the AI screens
     * their offsets.
     */
    private var content: HandPaintNoteFrameLayout? = null

    /**
     * Set in initTitleBar; applyWindowInsets returns early while it is not yet initialized.
     */
    private lateinit var toolbarContainer: View

    var toolbarManager: HandPaintNoteToolbarManager? = null

    /**
     * Read from the arguments; in two-pane mode the notebook list masks the toolkit, the toolkit
     * reloads from preferences on resume and back does not just finish the activity.
     */
    internal var twoPane = false

    /**
     * The one drawing surface; it is placed over the edit page's rect and reloaded each time
     * another page becomes the edit page.
     */
    var paintView: PaintView? = null

    /**
     * Shows one background item per page plus a trailing load-more item when enabled; its layout
     * manager and animation matrix give the page rects that the paint view is mapped onto.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Created inside a post in initRecyclerViewCallback, so it is null until the recycler has been
     * laid out once; its editPosition and editItem name the page loaded into the paint view.
     */
    var adapter: HandPaintNoteBgAdapter? = null

    @delegate:SuppressLint("ClickableViewAccessibility")
    private val paintFingerTouchListener by lazy {
        PaintFingerTouchListener(this)
    }

    /**
     * Built once by initSkinWindow; onDestroyView hides, releases and clears it.
     */
    var skinWindow: HandPaintSkinPopupWindow? = null

    /**
     * Set from the initial query; when true, isPaintViewMode is false and the note shows read-only
     * with the diff tips.
     */
    private var isHigherVersion = false

    /**
     * The last paste popup built by showPopupPasteMenu; onDestroyView dismisses it.
     */
    private var paintPagePopupWindow: NewHandPaintLongPressPopupWindow? = null

    /**
     * Fragment-scoped view model; once it reports isInit, resolveArguments takes noteId from it
     * and keeps its create flag, and it holds the pending save job that back press and onDestroy
     * wait on.
     */
    internal val viewModel: HandPaintNoteViewModel by viewModels()

    /**
     * Search terms from the arguments; a non-empty list makes initData colour them in the title,
     * and clearSearch empties it.
     */
    var searchList = ArrayList<String>()

    /**
     * Guard of saveOnce: set by the first save and cleared in onStart, so between two onStart
     * calls saveOnce saves at most once.
     */
    private var hasSaved = false

    /**
     * Page index to open on the next getActivePosition, or -1 for none; createAIPaintPanel sets it
     * to the edit position, getActivePosition consumes it once and handleInsertEvent compares it
     * with the visible range.
     */
    private var locateAttachmentId = -1

    /**
     * Diff-version tips inflated from a stub by diffViewStubInflate; null until then, and its
     * height offsets the layout manager.
     */
    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null

    // 标识是否多窗口
    private var isMultiWindowMode = false

    /**
     * Toolkit helper created once the root is laid out, unless the note is in the recycle bin;
     * released when the note turns out read-only, on back in compact two-pane mode and in
     * onDestroy.
     */
    private var popToolKit: HandPaintToolKitHelper? = null

    /**
     * Built in onViewCreated; onStart registers its screenshot receiver and onStop and onDestroy
     * unregister it.
     */
    private var screenShotHelper: ScreenShotHelper? = null

    var mAiPaintTempFilePath: String? = null

    /**
     * Created on the first share and reused afterwards, with its pages and title replaced on later
     * shares.
     */
    private var shareHandPaintHelper: ShareHandPaintHelper? = null

    /**
     * Activity-scoped view model shared with the host; its notebook-list flag drives the toolkit
     * mask in two-pane mode.
     */
    private val sharedViewModel: ActivitySharedViewModel by viewModels({ requireActivity() })

    /**
     * Receives the toolbar manager and view model through lambdas, so it reads their values when
     * it needs them rather than at construction, when toolbarManager is still null.
     */
    private val notebookHelper: HandPaintNotebookHelper = HandPaintNotebookHelper(
        this,
        { toolbarManagerOf(this) },
        { viewModelOf(this) }
    )

    /**
     * The view model goes in as a lambda, so the viewModels delegate is resolved only when the
     * helper asks for it.
     */
    private val recycleAndRecoverHelper: HandPaintNoteRecycleAndRecoverHelper =
        HandPaintNoteRecycleAndRecoverHelper(this) { viewModel }

    /**
     * Takes the paint view and toolbar through lambdas to read their current values; onViewCreated
     * starts its system drag handling and onDestroyView releases it.
     */
    private val dragHelper by lazy {
        HandPaintDragHelper(this, { paintView }, { toolbarContainer })
    }

    internal val mUiHelper: HandPaintNoteFragmentUiHelper by lazy { getUiHelper() }

    /**
     * One Runnable instance, so showPage and the stylus callbacks can cancel a pending hide with
     * removeCallbacks before posting a new one.
     */
    val hidePageRun by lazy {
        Runnable { pageNumPopup?.dismiss() }
    }

    /**
     * requireNotNull throws when first touched before onCreateView has set paintView; every save,
     * load and skin picture goes through this one saver.
     */
    internal val paintSaver by lazy {
        HandPaintNoteSaver(requireNotNull(paintView))
    }

    /**
     * Built on first use and throws while paintView or recyclerView is still null, so its first
     * use, initScrollAndScale in onViewCreated, must stay after onCreateView.
     */
    internal val scrollAndScaleHelper by lazy {
        createScrollAndScaleHelper(this)
    }

    /**
     * Set in onCreateView from the inflated overlay; showPage and the stylus callbacks read it and
     * so must not run earlier.
     */
    private lateinit var pageNumTv: COUITextView

    private lateinit var pageNumPopupContentView: View

    /**
     * Popup that shows pageNumPopupContentView; attachPageNumTvToPopup replaces it whenever
     * showPage finds it not showing.
     */
    private var pageNumPopup: PopupWindow? = null

    /**
     * Kept so onDestroyView removes the layout listener from the same view it was added to.
     */
    private var pageNumAnchor: View? = null

    /**
     * Null when the paint view is absent at first use; initScrollAndScale and onDestroy reach it
     * through safe calls.
     */
    private val scaleIndicator by lazy {
        createScaleIndicator(this)
    }

    /**
     * Keeps the page-number popup at the anchor's bottom-left corner when the anchor is laid out
     * again: an anchor at window position (0, 100) with height 800 moves the popup to (0, 900) at
     * the content view's measured size. The parent check skips this while the content view is not
     * inside a popup.
     */
    private val pageNumPopupLayoutListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        (pageNumPopupContentView.parent as? ViewGroup)?.let {
            val location = IntArray(2)
            v.getLocationInWindow(location)
            val bottom = location[1] + v.height
            pageNumPopup?.update(location[0], bottom,
                pageNumPopupContentView.measuredWidth, pageNumPopupContentView.measuredHeight)
        }
    }

    /**
     * Last extra scroll range computed by applyRvBottomPadding and handed to the adapter as bottom
     * padding.
     */
    private val bottomPadding = AtomicInteger(0)

    /**
     * Built lazily with the view lifecycle owner, so it must first be touched while the fragment
     * has a view; onBackPressed shows it while the pending save runs.
     */
    private val savingDialog by lazy {
        createSavingDialog(this)
    }

    /**
     * Lets savePaintAndPaintNote run one save at a time.
     */
    private val savePaintAndPaintNoteRunner = SingleRunner()

    /**
     * Slides a view from one full height above its place down into it; diffViewStubInflate sets
     * its duration, interpolator and listener and starts it on the diff tips.
     */
    private var transLateAnimation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )

    /**
     * Set in onPause when the skin window was showing and was hidden, so restoreSkinWindowIfNeeded
     * reopens it on resume.
     */
    private var needRestoreSkinWindowOnResume = false

    /**
     * The one-element array shared with HandPaintNoteLayoutManager;
     * updateBaseVisibleHeightAndBottomPadding writes into it in place, so the existing layout
     * manager sees the new height.
     */
    private var cachedBaseVisibleHeightRef: IntArray? = null

    /**
     * True while onBackPressed waits on its save: a second back press is ignored and onStop skips
     * its own save.
     */
    private var isBackPressing = false

    /**
     * Auto-save job started once from initData and cancelled in onDestroyView.
     */
    private var autoSaveJob: Job? = null

    private var handPaintActionHelper: HandPaintActionHelper? = null

    /**
     * Time of the last paste-menu dismissal, read by the 150 ms check in showPopupPasteMenu.
     */
    private var pasteMenuLastDismissTime = 0L

    /**
     * Container the toolkit helper attaches to; hidden for notes in the recycle bin and for
     * read-only notes.
     */
    private var toolkitContainer: FrameLayout? = null

    private var toolkitView: ToolkitView? = null

    /**
     * Note id and edit index parsed from the scroll-position argument; getActivePosition opens
     * that index only when the id matches this note and the index is not 0.
     */
    private var scrollPosition: Pair<String, Int>? = null

    /**
     * One-shot step set by handleInsertEvent; it runs when a save and load builds its load
     * parameters and sets itself back to null after a successful run.
     */
    private var saveAndLoadCallback: ((Boolean) -> Unit)? = null

    internal var recyclerCallback: ((String, Boolean) -> Unit)? = null

    /**
     * Id returned by the insert manager; the registration is tied to this fragment's lifecycle.
     */
    private var insertCallbackId: Int? = null

    /**
     * Loads the page at position as the edit page through saveAndLoad and runs afterLoaded when
     * the load finishes. Nothing happens while the fragment is detached or its activity finishing,
     * and an empty item rect, as while the paint view is not initialized, also returns without
     * calling afterLoaded.
     */
    private fun activatePageByPosition(position: Int, afterLoaded: () -> Unit) {
        if (isAdded && !isDetached) {
            val activity = activity
            if (activity == null || !activity.isFinishing) {
                val itemRect = getItemRect(position)
                if (itemRect.isEmpty) {
                    return
                }
                // isClick is true and notSave false, so the current edit page is saved before the
                // new one loads.
                saveAndLoad(position, itemRect, true, false, afterLoaded)
            }
        }
    }

    /**
     * Adds the attachment to the edit page's images; does nothing before the adapter exists.
     */
    fun addImagesAttachment(attachment: PaintAttachment) {
        adapter?.editItem?.putImages(listOf(attachment))
    }

    /**
     * Appends a new last page when the point hits the load-more button of the item at position;
     * positions without a load-more holder do nothing.
     */
    private fun addItemIfClickOnButton(position: Int, pointF: PointF) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? HandPaintNoteBgAdapter.LoadMoreHolder
        val fab = holder?.fab ?: return
        val rect = Rect()
        fab.getDrawingRect(rect)
        // The button's drawing rect is moved into the recycler's coordinates and then through the
        // recycler's animation matrix, the transform it is drawn with, before being compared with
        // the touch point.
        recyclerView?.offsetDescendantRectToMyCoords(fab, rect)
        val rectF = RectF(rect)
        recyclerView?.animationMatrix?.mapRect(rectF)
        if (rectF.contains(pointF.x, pointF.y)) {
            val adapter = adapter
            // At 2000 pages a toast is shown and no page is added.
            if (adapter != null && adapter.getDataSize() >= MAX_COUNT_ITEM) {
                context?.let {
                    ToastUtils2.showToastWithRes(it, 0, R.string.hand_paint_note_reach_limit_page)
                }
                return
            }
            insertItemToLast()
        }
    }

    /**
     * Primary items are added at once with createBitmapMenuCallback; secondary items arrive later
     * through a callback and go through handleItemList, which adds them on the UI thread.
     */
    private fun addMenuListener() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "addMenuListener")
        val list = AiPaintMenuHelper.createPrimaryAiMenuItems(resources)
        paintView?.addCustomBitmapMenu(list, createBitmapMenuCallback())
        AiPaintMenuHelper.createSecondaryAiMenuItems(requireContext()) { aiMenuItems -> handleItemList(this, aiMenuItems) }
    }

    /**
     * A page with an empty data path has nothing to load, so its render rect is set at once;
     * otherwise the helper sets it after the page data has loaded. click is passed through
     * unchanged.
     */
    private fun applyRendRect(dataPath: String, position: Int, rectF: RectF, click: Boolean = true) {
        if (dataPath.isEmpty()) {
            scrollAndScaleHelper.setRendRectDirectly(position, rectF, click)
        } else {
            scrollAndScaleHelper.setRendRectAfterLoad(position, rectF, click)
        }
    }

    /**
     * Shows the page-number overlay in a new popup that is neither focusable nor touchable, so
     * touches reach the views beneath it, at the anchor's bottom-left corner in window
     * coordinates. The anchor is content, else root; with neither, nothing is shown.
     */
    private fun attachPageNumTvToPopup() {
        if (!isAdded) {
            return
        }
        val popupContentView = pageNumPopupContentView
        val anchor: View = content ?: root ?: return
        pageNumAnchor = anchor
        // Measured unspecified, then held to at least 80 dp wide and 36 dp tall: content measuring
        // 60 by 30 dp gives an 80 by 36 dp popup.
        popupContentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = popupContentView.measuredWidth
            .coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_80))
        val height = popupContentView.measuredHeight
            .coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_36))
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val x = location[0]
        val bottom = location[1] + anchor.height
        val window = PopupWindow(popupContentView, width, height)
        window.isFocusable = false
        window.isTouchable = false
        window.setBackgroundDrawable(null)
        window.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, bottom)
        pageNumPopup = window
        // The listener moves the popup on later layouts of the anchor; onDestroyView removes it.
        anchor.addOnLayoutChangeListener(pageNumPopupLayoutListener)
    }

    // Reads the item's rect on the recycler view's next frame; an empty rect when there is no recycler view.
    private suspend fun awaitItemRect(position: Int): RectF = suspendCancellableCoroutine { continuation ->
        val view = recyclerView
        if (view == null) {
            continuation.resume(RectF())
        } else {
            val runnable = object : Runnable {
                override fun run() {
                    // The isActive check skips a continuation cancelled after the post;
                    // cancellation also removes the posted runnable, so it does not run at all
                    // when removed in time.
                    if (continuation.isActive) {
                        continuation.resume(getItemRect(position))
                    }
                }
            }
            view.post(runnable)
            continuation.invokeOnCancellation { view.removeCallbacks(runnable) }
        }
    }

    /**
     * Build extraInfo JSON for AI paint calls.
     *
     * @param attachmentId  Written into the extraInfo JSON as locateAttachmentId; skipped when null/empty.
     * @param subScene      Optional sub_scene value. When provided, it is written into the extraInfo
     *                      JSON object.
     */
    private fun buildExtraInfo(attachmentId: String?, subScene: String? = null): String? {
        // Returns the extra info as a JSON string, or null if anything throws. For note id N,
        // attachment id "3" and sub scene "sub_scene_normal" the result is
        // {"noteId":"N","locateAttachmentId":"3","subScene":"sub_scene_normal"}; a null or empty
        // attachment id or a null sub scene leaves that key out.
        return try {
            if (noteId.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: noteId is empty")
                // An empty note id is replaced in the field itself, not only in the JSON.
                noteId = java.util.UUID.randomUUID().toString()
            }
            val extraInfoMap = mutableMapOf<String, String>()
            extraInfoMap["noteId"] = noteId
            if (!attachmentId.isNullOrEmpty()) {
                extraInfoMap["locateAttachmentId"] = attachmentId
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: using attachmentId = $attachmentId")
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: no attachmentId provided")
            }
            if (subScene != null) {
                extraInfoMap["subScene"] = subScene
            }
            val json = com.google.gson.Gson().toJson(extraInfoMap)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: json = $json")
            json
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: error", e)
            null
        }
    }

    /**
     * Handles secondary AI menu clicks. The selection rect is stored in mPaintRectF before any
     * check, even when it is null, and the item's image is decoded from imagePath. Each known id
     * needs both a selection rect and a decoded bitmap, turns matting off and publishes content's
     * screen bounds to AIExtractManager before dispatching.
     */
    private fun createAiMenuCallback(): AiMenuCallback {
        return object : AiMenuCallback {
            override fun onAiMenuItemClick(menuItem: AiMenuItemData, selectRectF: RectF?) {
                mPaintRectF = selectRectF
                val menuName = menuItem.menuName
                val menuId = menuItem.menuId
                val bitmap = loadBitmapFromPath(menuItem.imagePath)
                val bitmapPath = menuItem.imagePath

                NoteLoggers.untitledLogger.log(Log.DEBUG,
                    "HandPaintNoteFragmentAiPaint", """
                    AI Menu clicked -
                    Name: $menuName
                    ID: $menuId
                    Rect: $selectRectF
                    Bitmap loaded: ${bitmap != null}
                    bitmapPath：$bitmapPath
                """.trimIndent()
                )

                if (selectRectF == null) {
                    return
                }

                AiPaintMenuHelper.apply {
                    when (menuId) {
                        menuIdAiPaintChart -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Paint Chart")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            // Function 1 is the chart request and 2 the sketch request; both reach
                            // dealAIPaint with the decoded bitmap and its path.
                            handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 1)
                        }
                        menuIdAiPaintSketch -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Paint Sketch")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 2)
                        }
                        menuIdAiMattingSecond -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Matting Secondary")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            // Matting goes through handleMattingAction, which sets its result
                            // listener before starting the cutout screen.
                            handleMattingAction(selectRectF, bitmap, bitmapPath)
                            context
                        }
                        menuIdAiPaintSecond -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Clarity Secondary")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            // Enhancement sets a result callback that swaps in the enhanced
                            // bitmap, then starts the enhancement screen.
                            handleEnhanceAction(selectRectF, bitmap, bitmapPath)
                            context
                        }
                        else -> {
                            // Unknown ids are only logged.
                            NoteLoggers.untitledLogger.log(Log.WARN, "HandPaintNoteFragmentAiPaint", "Unknown AI menu item: $menuId")
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the primary bitmap menu. Unlike the secondary menu, a null menu id also stops the
     * click, and only text extraction needs a decoded bitmap: chart and sketch pass a bitmap that
     * may be null, and dealAIPaint then asks the paint view to render the selection itself.
     */
    private fun createBitmapMenuCallback(): StylusInterface.BitmapMenuCallback {
        return object : StylusInterface.BitmapMenuCallback {
            override fun onBitmapMenuClick(menuItem: MenuItemData) {
                val selectRectF: RectF? = menuItem.selectRectF
                mPaintRectF = selectRectF
                val menuName: String? = menuItem.menuName
                val menuId: Int? = menuItem.menuId
                val bitmap: Bitmap? = loadBitmapFromPath(menuItem.imagePath)
                val bitmapPath = menuItem.imagePath

                NoteLoggers.untitledLogger.log(Log.DEBUG,
                    "HandPaintNoteFragment", """
                    Menu clicked -
                    Name: $menuName
                    ID: $menuId
                    Rect: $mPaintRectF
                    Bitmap loaded: ${bitmap != null}
                """.trimIndent()
                )

                if (selectRectF == null || menuId == null) {
                    return
                }

                when (menuId) {
                    AiPaintMenuHelper.menuIdDistinguishText -> {
                        if (bitmap == null) {
                            return
                        }
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onBitmapMenuClick dealSuperText")
                        AIExtractManager.mattingEnabled = false
                        setRenderRectBoundsFromPaintView()
                        // Text extraction sets a text listener that inserts the result below
                        // mPaintRectF, then starts the extraction screen.
                        dealSuperText(selectRectF, bitmap)
                        this@HandPaintNoteFragment.context
                    }
                    AiPaintMenuHelper.menuIdAiPaintChart -> {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onBitmapMenuClick AI Paint Chart")
                        AIExtractManager.mattingEnabled = false
                        setRenderRectBoundsFromPaintView()
                        handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 1)
                    }
                    AiPaintMenuHelper.menuIdAiPaintSketch -> {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onBitmapMenuClick AI Paint Sketch")
                        AIExtractManager.mattingEnabled = false
                        setRenderRectBoundsFromPaintView()
                        handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 2)
                    }
                }
            }
        }
    }

    /**
     * AI Paint 图像前处理：加白边 + 叠加背景（不旋转，保持原图方向）
     *
     * 流程：
     * composeAiPaintBitmap：paddingPx 加白边 + 背景 skin 填充 + 绘制原图（重绘新 bitmap）
     *
     * @param resultBitmap  原始结果 Bitmap
     * @param paddingPx     加白边像素
     * @param bgType        背景类型
     * @param bgColor       背景颜色
     * @return 合成后的新 Bitmap
     */
    internal fun composeAiPaintBitmap(
        resultBitmap: Bitmap,
        paddingPx: Int,
        bgType: String?,
        bgColor: Int
    ): Bitmap {
        // 第一步：加白边
        val paddedW = resultBitmap.width + paddingPx * 2
        // A 300 by 200 result with 16 px padding gives a 332 by 232 canvas, with the result drawn
        // at (16, 16), so a 16 px border of background surrounds it.
        val paddedH = resultBitmap.height + paddingPx * 2
        // The result's config is reused, with ARGB_8888 when the source reports none.
        val paddedBitmap = Bitmap.createBitmap(
            paddedW, paddedH,
            resultBitmap.config ?: Bitmap.Config.ARGB_8888
        )
        val paddedRectF = RectF(0f, 0f, paddedW.toFloat(), paddedH.toFloat())
        val paddedCanvas = Canvas(paddedBitmap)

        // 通过 PaintViewSkinDrawHelperFactory 获取背景 Helper
        val skinDrawHelper: PaperSkin? = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
            MyApplication.appContext,
            bgType,
            bgColor,
            1.0f
        )
        // The skin helper draws the page pattern over the whole padded rect at scale 1 with no
        // offset; without a helper the canvas is only filled with bgColor.
        if (skinDrawHelper != null) {
            skinDrawHelper.setBackgroundColor(bgColor, bgType)
            skinDrawHelper.updatePattern(null, 0f, paddedW, paddedH, false, 0, false)
            skinDrawHelper.drawBounds(paddedRectF, 1f, 0f, 0f, paddedCanvas)
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, "HandPaintNoteFragment", "dealAIPaint: helper is null, use solid background")
            paddedCanvas.drawColor(bgColor)
        }

        // 叠加结果图
        paddedCanvas.drawBitmap(resultBitmap, paddingPx.toFloat(), paddingPx.toFloat(), null)

        // Returns the new bitmap; resultBitmap itself is left as it was.
        return paddedBitmap
    }

    /**
     * Returns the power of two for inSampleSize, doubling only while both half dimensions divided
     * by it stay at or above the request. For 16384 by 12000 and a 4096 bound the halves are 8192
     * and 6000, giving 2; then 6000 / 2 = 3000 ends the loop, so the decode is 8192 by 6000. For
     * 10000 by 6000 the half height 3000 is already below 4096 and the size stays 1.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Builds the argument Bundle for the AI paint panel and starts it. The image goes as a content
     * URI string, empty when no URI could be made, with this package as origin and caller and
     * insertOrReplace set to 1.
     */
    private fun createAIPaintPanel(destPath: String, extra: Bundle?) {
        val intent = Bundle()
        val uri = getImageUri(destPath)
        val uriString = uri?.toString() ?: ""
        intent.putString("uri", uriString)
        intent.putString("originPackage", activity?.packageName)
        intent.putString("callerPackage", activity?.packageName)
        intent.putInt("insertOrReplace", 1)

        // 检查是否有必要的参数
        if (extra != null && extra.containsKey("function")) {
            // 将原始参数复制到新的 Bundle 中
            intent.putAll(extra)

            // 构建 extraInfo
            // 使用 HandPaintNoteBgAdapter 的 editPosition 作为 locateAttachmentId
            adapter?.let {
                // The edit position is stored in locateAttachmentId, which getActivePosition and
                // handleInsertEvent later read to find the page a result belongs to.
                locateAttachmentId = it.editPosition
            }
            // With no adapter the field keeps its last value, such as -1, and "-1" is not empty,
            // so it is still written into the extra info.
            val extraInfo = buildExtraInfo(locateAttachmentId.toString(), "sub_scene_normal")
            if (!extraInfo.isNullOrEmpty()) {
                intent.putString("extraInfo", extraInfo)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAIPaint", "createAIPaintPanel: added extraInfo = $extraInfo")
            } else {
                NoteLoggers.untitledLogger.log(Log.WARN, "HandPaintNoteFragmentAIPaint", "createAIPaintPanel: extraInfo is null or empty")
            }

            // 授予Uri临时读取权限，并执行启动AI面板的操作。
            context?.let {
                // The URI gets its read grant before the panel starts; with no context neither the
                // grant nor the log happens.
                val uri = getImageUri(destPath)
                if (uri != null) {
                    AiPaintManager.grantUriPermission(it, uri)
                } else {
                    NoteLoggers.untitledLogger.error("HandPaintNoteFragmentAiPaint", "Uri is null")
                }
            }
            activity?.let {
                AiPaintManager.startPaintPanel(it, intent)
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "createAIPaintPanel: bundle = $intent")
        } else {
            // Without a "function" key nothing starts; startAIExtra supplies a default function
            // for start type 4 when its extra is null.
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAIPaint", "createAIPaintPanel, not enough params")
        }
    }

    /**
     * Posted so the recycler's height is measured when the padding is computed.
     */
    private fun calculateRvBottom() {
        val recyclerView = recyclerView ?: return
        recyclerView.post { applyRvBottomPadding(this, recyclerView) }
    }

    /**
     * Sets the adapter's bottom padding to the extra height the content gains at the maximum
     * scale: maxScale 3 and a visible height of 2000 px give (3 - 1) × 2000 = 4000 px. A detached
     * fragment or a recycler with no height yet leaves the padding as it was.
     */
    internal fun applyRvBottomPadding(fragment: HandPaintNoteFragment, view: RecyclerView) {
        if (!fragment.isAdded || fragment.isDetached) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "HandPaintNoteFragment",
                "calculateRvBottom: skip, fragment not active"
            )
            return
        }
        val rvVisibleHeight = view.height
        if (rvVisibleHeight <= 0) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "HandPaintNoteFragment",
                "calculateRvBottom: rvVisibleHeight is invalid: $rvVisibleHeight"
            )
            return
        }

        val maxScale = HandPaintScrollAndScaleHelper.getMaxScale()
        val extraScrollRange = ((maxScale - 1) * rvVisibleHeight).toInt()
        fragment.bottomPadding.set(extraScrollRange)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "HandPaintNoteFragment",
            "calculateRvBottom extraScrollRange: $extraScrollRange, " +
                    "maxScale: $maxScale, rvVisibleHeight: $rvVisibleHeight"
        )
        fragment.adapter?.changeBottomPadding(extraScrollRange)

    }

    /**
     * 计算 activeview 在 rv 中的实际可见高度
     * 原理：activeview 是 rv 的 child，使用 rv.getLocalVisibleRect 获取 rv 的可见矩形
     */
    private fun calculateVisibleHeight(activeView: View): Int {
        // Counts the pixels of activeView that lie inside the recycler's visible rect, clamped at
        // 0: with the visible rect spanning 0 to 1600 and the view spanning -500 to 900, the
        // result is 900 - 0 = 900; a view wholly outside gives 0.
        val rvVisibleRect = Rect()
        recyclerView?.getLocalVisibleRect(rvVisibleRect)

        val top = activeView.top.coerceAtLeast(rvVisibleRect.top)
        // activeview 超出 rv 可见区底部的部分，不计入可见高度
        val bottom = activeView.bottom.coerceAtMost(rvVisibleRect.bottom)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "calculateVisibleHeight: rvVisible=$rvVisibleRect, activeView top:${activeView.top},bottom${activeView.bottom}")
        return (bottom - top).coerceAtLeast(0)
    }

    /**
     * Tells the layout manager whether the note is read-only and how much room the diff tips take;
     * with changeHeight false the offset is 0 whatever the tips' height.
     */
    private fun changeRvLayoutManager(changeHeight: Boolean) {
        val diffTipsHeight = if (mDiffCOUIToolTips != null) mDiffCOUIToolTips!!.height else 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "diffTipsHeight:$diffTipsHeight")
        recyclerView?.let {
            (it.layoutManager as HandPaintNoteLayoutManager).setIsHigherVersion(
                changeHeight,
                if (changeHeight) diffTipsHeight else 0
            )
        }
    }

    /**
     * Makes the page the viewport mostly shows the edit page before an action, then runs
     * afterLoaded. Pages are compared by index, the current page number minus one. afterLoaded is
     * skipped when the fragment, recycler or adapter is absent, and when activatePageByPosition
     * finds no rect.
     */
    private fun checkActivePage(afterLoaded: () -> Unit) {
        if (!isAdded || recyclerView == null || adapter == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: skip, fragment or rv/adapter null")
            return
        }

        // 编辑页 position
        val editPosition = adapter?.editPosition ?: -1
        if (editPosition < 0) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "HandPaintNoteFragment",
                "checkActivePage: skip, editPosition=$editPosition invalid"
            )
            // With no edit page yet the action runs at once.
            afterLoaded()
            return
        }

        // 当前位置对应的页码
        val currentIndex = (getCurrentPageNumber() - 1).coerceAtLeast(0)
        val dataSize = adapter?.getDataSize() ?: 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: position=$editPosition, Index=$currentIndex")

        // 页码失效，不处理
        if (currentIndex >= dataSize) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: skip, dataSize=$dataSize")
            afterLoaded()
            return
        }

        // 已经在编辑页，不需要切换
        if (currentIndex == editPosition) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: skip, currentPage already edit page")
            afterLoaded()
            return
        }

        // 相差大于间隔页，直接切换
        if (abs(currentIndex - editPosition) > 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: index over 2")
            activatePageByPosition(currentIndex, afterLoaded)
            return
        }

        val lm = recyclerView?.layoutManager as? LinearLayoutManager
        val activeView = lm?.findViewByPosition(editPosition)
        if (activeView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: activeView null at position=$editPosition")
            // 容器未准备好，直接切换
            activatePageByPosition(currentIndex, afterLoaded)
            return
        }

        val visibleHeight = calculateVisibleHeight(activeView)
        val fullHeight = activeView.height
        val ratio = if (fullHeight > 0) visibleHeight.toFloat() / fullHeight else 0f
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: visible=$visibleHeight, full=$fullHeight, ratio=$ratio")

        // The edit page stays while at least 40 percent of it is visible. With edit page 3 and
        // current page 4, an edit view 1400 px tall showing 500 px gives about 0.36, so page 4
        // loads first; showing 700 px gives 0.5 and the action runs on page 3.
        if (ratio < 0.4f) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: activate position=$currentIndex")
            activatePageByPosition(currentIndex, afterLoaded)
        } else {
            afterLoaded()
        }
    }


    /**
     * Builds an empty page indexed after the current last one. Its skin is the given one, else the
     * last page's skin, else "whiteboard", and its skin picture is saved at once through
     * paintSaver.
     */
    private fun createNewEmptyHandPaintItem(skin: String? = null): HandPaintItem {
        val pageSize = adapter?.getDataSize() ?: 0
        val resolvedSkin = skin ?: adapter?.dataList?.lastOrNull()?.refreshSkin
            ?: "whiteboard"
        val item = HandPaintItem.createEmptyItem(pageSize, noteId)
        item.updateSkin(resolvedSkin)
        saveSkinPictureIfNeeded(item)
        return item
    }

    /**
     * Listener handed to the toolkit helper; every request goes through onScreenshotRequested and
     * so waits on checkActivePage.
     */
    private fun createScreenshotListener(): (Function1<ScreenshotParams, Unit>) -> Unit = { callback ->
        onScreenshotRequested(callback)
    }

    private fun onScreenshotRequested(callback: Function1<ScreenshotParams, Unit>) {
        checkActivePage {
            runScreenshotStart(callback)
        }
    }

    private fun runScreenshotStart(callback: Function1<ScreenshotParams, Unit>) {
        // The receiver is registered on the toolkit's helper with the paint view and the current
        // multi-window state; a null result from onScreenshotStart skips the callback.
        popToolKit?.screenShotHelper?.registerReceiver(paintView, isInMultiWindowMode())
        popToolKit?.onScreenshotStart()?.let(callback)
    }

    /**
     * Stores a rendered selection for the AI paint flow under the app cache, in a folder named by
     * the note id, with a time-stamped name. Skin and background colour come from the edit page,
     * or page 0 when none is edited, and padding is 16 dp. The save runs on the IO dispatcher in
     * lifecycleScope; dealAIPaint passes its function code in as layers. A null bitmap is only
     * logged.
     */
    private fun onAiPaintBitmap(rect: RectF, layers: Int, bitmap: Bitmap?) {
        if (bitmap != null) {
            val fileName = "temp_aipaint_${System.currentTimeMillis()}.png"
            val filePath = "${MyApplication.appContext.cacheDir.absolutePath}/$noteId/$fileName"
            val editPos = adapter?.editPosition?.let { if (it < 0) 0 else it } ?: 0
            val skin = adapter?.getItem(editPos)?.refreshSkin ?: "whiteboard"
            val bgColor = HandPaintSkinBgUtils.getBgColorBySkin(skin)
            val padding = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_16)
            lifecycleScope.launch(Dispatchers.IO) {
                saveAiPaintBitmap(filePath, bitmap, this@HandPaintNoteFragment, padding, skin, bgColor, rect, layers)
            }
        } else {
            NoteLoggers.untitledLogger.error("HandPaintNoteFragment", "dealAIPaint: saveSelectObjToBitmap returned null bitmap")
        }
    }

    /**
     * Removes one page of several and loads newEditPosition in its place. The edit page is saved
     * first only when the deleted page is not the edit page, and an exception from that save is
     * caught and dropped.
     */
    private suspend fun deleteMultiPage(
        currentPos: Int,
        loadItem: HandPaintItem,
        newEditPosition: Int,
        preRect: RectF?
    ) {
        // 仅当 currentPos 不是当前 editPosition 时才先保存当前编辑页
        val needDefensiveSave = adapter?.let { currentPos != it.editPosition } ?: true
        if (needDefensiveSave) {
            try {
                paintSaver.save(lifecycleScope, adapter?.editItem, false)
            } catch (e: Throwable) {
                // ignore
            }
        }

        // The paint view is reset and hidden before the item is removed and stays hidden until
        // resetPaintAfterDelete shows it again for the load.
        resetPainView()

        adapter?.removeItem(currentPos)

        // 优先复用调用方提供的 preRect
        var itemRectAfterRemove: RectF = if (preRect != null && !preRect.isEmpty) preRect
            else awaitItemRect(newEditPosition)
        // With no usable rect the page is not loaded and the note is not saved.
        if (itemRectAfterRemove.isEmpty) return

        // The new page is first scrolled so its top sits at the first visible item's top margin,
        // then its rect is read again, since the scroll moved it.
        scrollForDelete(itemRectAfterRemove)
        val freshRect = resolveItemRect(newEditPosition, itemRectAfterRemove)
        NoteLoggers.untitledLogger.log(
            4,
            "HandPaintNoteFragment",
            "deleteMultiPage itemRectAfterRemove:$itemRectAfterRemove freshRect:$freshRect"
        )

        // The page number shown is the position plus one: deleting index 2 of 5 pages loads the
        // following page, now at index 2, and shows "3 / 4".
        loadPageAfterDelete(loadItem, newEditPosition, freshRect, newEditPosition + 1)

        // The note is saved after loadPageAfterDelete returns; savePaintAndPaintNote runs one save
        // at a time.
        savePaintAndPaintNote()
    }

    /**
     * Deleting the only page leaves an empty page with the same skin in its place, loaded at index
     * 0 as page 1, and then the note is saved.
     */
    private suspend fun deleteSinglePage(currentPos: Int) {
        NoteLoggers.untitledLogger.log(Log.INFO, "HandPaintNoteFragment", "deleteSinglePage")

        resetPainView()
        val backgroundSkin = adapter?.getItem(currentPos)?.refreshSkin
        adapter?.removeItem(currentPos)

        val newItem = createNewEmptyHandPaintItem(backgroundSkin)
        adapter?.insertItemToLast(newItem)

        val itemRectF = awaitItemRect(0)
        loadPageAfterDelete(newItem, 0, itemRectF, 1)

        savePaintAndPaintNote()
    }

    /**
     * The tip's own context is used to check for and offer the download.
     */
    private fun onDownloadNoteTipClick(tip: COUIDefaultTopTips, view: View) {
        mUiHelper.checkJumpToDownloadNote(tip.context, this)
    }

    /**
     * Stores false under paint_note_<noteId> in the show_not_edit_paint_note_tips preferences,
     * which initData reads with a default of true, so this note's tip is not shown again; commit
     * writes synchronously. Without a context only a log line is written, and the tip is hidden in
     * both cases.
     */
    private fun onHideDiffTipClick(view: View) {
        val context = MyAppUtil.getContext()
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SharedPreferencesUtil", "putHideTipsNotEditPaintNote")
        } else {
            val editor = context.getSharedPreferences("show_not_edit_paint_note_tips", Context.MODE_PRIVATE).edit()
            editor.putBoolean("paint_note_$noteId", false)
            editor.commit()
        }
        removeDiffVersionTips()
    }

    private fun getPaintViewForDrag(): PaintView? = paintView

    private fun getContentForDrag(): View? = content

    /**
     * Leaves edit mode for the edit page. With a valid edit position the adapter animates through
     * the page's view holder and runs the reset in its callback; when that call returns null, or
     * there is no edit page or recycler, the adapter leaves edit mode directly and the reset runs
     * at once.
     */
    private fun exitEditMode() {
        val rv = recyclerView
        val editPosition = adapter?.editPosition ?: -1
        if (editPosition < 0 || rv == null) {
            adapter?.exitEditMode()
            resetPainViewAfterExit()
            return
        }

        val viewHolder = rv.findViewHolderForAdapterPosition(editPosition)
        adapter?.exitEditMode(viewHolder, editPosition) {
            resetPainViewAfterExit()
        } ?: run {
            adapter?.exitEditMode()
            resetPainViewAfterExit()
        }
    }

    private fun resetPainViewAfterExit() {
        resetPainView()
    }

    // 返回可见项中顶部不低于 dropY 的最后一项位置，没有则返回 -1
    private fun findHitPositionByDropY(layoutManager: LinearLayoutManager, dropY: Float): Int {
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        if (firstPosition == -1 || lastPosition == -1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "findHitPositionByDropY: no visible items")
            return -1
        }
        var hitPosition = -1
        // Visible items are scanned top to bottom and the scan stops at the first item whose top
        // lies below dropY; items with an empty rect are skipped. With tops at 0, 1500 and 3000
        // and dropY 2000, the result is the second visible position.
        for (i in firstPosition..lastPosition) {
            val itemRect = getItemRect(i)
            if (itemRect.isEmpty) continue
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "findHitPositionByDropY: i=$i top=${itemRect.top} bottom=${itemRect.bottom} dropY=$dropY"
            )
            if (!(dropY >= itemRect.top)) {
                return hitPosition
            }
            hitPosition = i
        }
        return hitPosition
    }

    /**
     * Toolbar height plus toolkit container height, with 0 for a null container; startAIExtra adds
     * the toolbar's screen y to this.
     */
    private fun getAIServiceOffsetY(): Int {
        return toolbarContainer.height + (toolkitContainer?.height ?: 0)
    }

    private fun getCurrentPageIndex(): Int {
        return scrollAndScaleHelper.currentPageIndex
    }

    /**
     * 获取当前页码
     */
    internal fun getCurrentPageNumber(): Int {
        return scrollAndScaleHelper.currentPageNumber
    }

    /**
     * Content URI for the file through this app's FileProvider, whose authority is the package
     * name plus ".fileprovider"; null without an activity or when an IOException is thrown.
     */
    private fun getImageUri(imagePath: String): Uri? {
        val activity = activity ?: return null
        return try {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(imagePath))
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.log(Log.ERROR, "HandPaintNoteFragmentAiPaint", "Can't get image Uri from path: $imagePath")
            null
        }
    }

    /**
     * Paint view events: initialization triggers updateActiveRect, since page rects need an
     * initialized paint view; node, undo and redo events refresh the toolbar's undo and redo
     * state.
     */
    private fun getPaintListener() = object : PaintViewListener {

        override fun initialized() {
            NoteLoggers.untitledLogger.log(
                3, "HandPaintNoteFragment", "initialized"
            )
            updateActiveRect()
        }

        override fun onAddedNode() {
            updateUndoReoStatus()
        }

        override fun onRedone() {
            updateUndoReoStatus()
        }

        override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
            // The image is copied on the IO dispatcher and pasted on the main thread; a failed
            // copy is only logged.
            lifecycleScope.launch(Dispatchers.IO) {
                val newUri = FileUtil.copyImageToSecurityFolder(imageUri)
                withContext(Dispatchers.Main) {
                    if (newUri != null) {
                        paintView?.pasteImage(newUri, pastePoint)
                    } else {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "HandPaintNoteFragment",
                            "onRequestPasteImage paste fail: newUri is null "
                        )
                    }
                }
            }
        }

        override fun onUndid() {
            updateUndoReoStatus()
        }

    }

    /**
     * View of the first visible position, or null when the layout manager is not a
     * LinearLayoutManager or that position has no view.
     */
    private fun getTopItemView(): View? {
        return recyclerView?.layoutManager?.let {
            if (it is LinearLayoutManager) {
                val focusPosition = it.findFirstVisibleItemPosition()
                it.findViewByPosition(focusPosition)
            } else {
                return null
            }
        }
    }

    /**
     * Chooses the page to open first, or -1 while the paint view is not initialized or there are
     * no pages. A pending locateAttachmentId wins and is cleared; otherwise a scroll position for
     * this note with a non-zero index is used. Out-of-range results become 0: a scroll index of 5
     * with 3 pages opens page 0.
     */
    private fun getActivePosition(): Int {
        val paintView = paintView
        if (paintView == null || !paintView.isInit()) {
            return -1
        }
        val adapter = adapter ?: return -1
        val dataSize = adapter.getDataSize()
        if (dataSize <= 0) {
            // 当前还没有任何条目，无法计算高亮位置
            return -1
        }

        var initActivePosition = 0
        scrollPosition?.run {
            if (first.isNotEmpty() && first == noteId && second != 0) {
                initActivePosition = second
            }
        }

        // 如果需要定位到指定条目，则优先使用 locateAttachmentId
        if (locateAttachmentId != -1) {
            initActivePosition = locateAttachmentId
            locateAttachmentId = -1
        }

        // 防止索引越界导致 Adapter 报错
        if (initActivePosition >= dataSize) {
            initActivePosition = 0
        }
        return initActivePosition
    }

    /**
     * Returns the rect the adapter reports for a page's view holder. It is empty without recycler,
     * adapter or pages, or while the paint view is not initialized; a page without a view holder
     * is estimated from the first visible item by getItemRectFromLayoutManager.
     */
    internal fun getItemRect(itemPosition: Int): RectF {
        val recyclerView = recyclerView ?: return RectF()

        val adapter = adapter ?: return RectF()
        val adapterSize = adapter.getDataSize()
        if (adapterSize == 0) {
            return RectF()
        }
        val hasReady = paintView?.let {
            it.isInit()
        } ?: false
        if (!hasReady) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "updateActiveRect: PaintView\u521d\u59cb\u5316\u4e2d..."
            )
            return RectF()
        }


        // 通过 ViewHolder 直接获取目标条目的 Rect
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition)
        if (viewHolder == null) {
            // 降级：如果 ViewHolder 为 null，使用 layoutManager 计算位置
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                ?: return RectF()

            return getItemRectFromLayoutManager(recyclerView, adapter, layoutManager, itemPosition)
        }

        val itemVisualBounce = adapter.getItemRect(viewHolder, recyclerView)
        return itemVisualBounce ?: RectF()
    }

    /**
     * 通过 LayoutManager 计算指定位置条目的 Rect
     * 以第一个可见条目为基准，计算目标条目的位置
     */
    private fun getItemRectFromLayoutManager(
        recyclerView: RecyclerView,
        adapter: HandPaintNoteBgAdapter,
        layoutManager: LinearLayoutManager,
        position: Int
    ): RectF {
        // 获取当前第一个可见条目
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val firstView = layoutManager.findViewByPosition(firstPosition)

        if (firstView == null) {
            NoteLoggers.untitledLogger.log(
                3, "HandPaintNoteFragment", "getItemRectFromLayoutManager firstItem null"
            )
            return RectF()
        }

        // 获取该条目的 ViewHolder
        val firstViewHolder = recyclerView.getChildViewHolder(firstView)!!

        // 获取第一个条目的 Rect
        val firstRect = adapter.getItemRect(firstViewHolder, recyclerView)

        // A first view 1000 px wide with 100 px of margin has a content width of 900; a rect 900
        // wide and a view 1400 tall give a scaled height of 900 × 1400 / 900 = 1400, so position 4
        // with position 2 first visible is offset by 2 × 1400 = 2800 px. Positions above the first
        // visible one get a negative offset.
        val contentWidth = firstView.width - adapter.getItemHorizontalMargin(firstViewHolder)
        val itemScaleHeight = firstRect.width() * firstView.height / contentWidth

        // 计算目标条目与第一个条目之间的距离
        val activeTo = position - firstPosition
        val offsetY = activeTo * itemScaleHeight

        // 直接返回偏移后的 RectF
        firstRect.offset(0f, offsetY)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "getItemRectFromLayoutManager itemScaleHeight: $itemScaleHeight, offsetY: $offsetY, firstRect: $firstRect")

        return firstRect
    }

    /**
     * Rect of the load-more button in the recycler's coordinates after its animation matrix, found
     * through the item's view holder or laid-out view and mapped as in addItemIfClickOnButton;
     * null when the item or button has no view.
     */
    private fun getLoadMoreFabRect(loadMoreFabPosition: Int): RectF? {
        val recyclerView = recyclerView ?: return null
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(loadMoreFabPosition)
        val targetView = viewHolder?.itemView ?: run {
            (recyclerView.layoutManager as? LinearLayoutManager)?.findViewByPosition(loadMoreFabPosition)
        }
        if (targetView != null) {
            val loadMoreFab =
                targetView.findViewById<View?>(com.ixlalor.note.R.id.item_hand_paint_fab)
                    ?: return null
            val globalFrame = Rect()
            loadMoreFab.getDrawingRect(globalFrame)
            recyclerView.offsetDescendantRectToMyCoords(loadMoreFab, globalFrame)
            val globalRectF = RectF(globalFrame)
            recyclerView.animationMatrix?.mapRect(globalRectF)
            return globalRectF
        }
        return null
    }

    /**
     * 处理 AI Paint (chart/sketch) 操作
     */
    private fun handleAiPaintChartOrSketchAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?, function: Int) {
        // Function 1 is logged as chart and any other value as sketch; a null rect stops here.
        val type = if (function == 1) "Chart" else "Sketch"
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "[handleAiPaint${type}Action] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath, function: $function")
        dealAIPaint(rectF ?: return, bitmap, bitmapPath, function)
    }

    /**
     * 处理 AI 增强操作
     */
    private fun handleEnhanceAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?) {
        // The result callback is set before dealEnhance starts the screen. Every path through it
        // ends by calling callback, also when saving or replacing the bitmap fails.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "[handleEnhanceAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath")

        // 注册结果回调（在 dealEnhance 之前）
        AIExtractManager.resultCallback = object : AIExtractManager.ResultCallback {
           fun onResult(bitmap: Bitmap) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onResult")
            }

            override fun onResultCallback(enhancedBitmap: Bitmap?, callback: Function0<Unit>) {
                // 新建一个附件 id 用于保存增强后的图片
                val attachmentId = UUID.randomUUID().toString()
                // The enhanced image is saved as a new .png attachment of this note, and
                // replaceSelectBitmap swaps it in for the current selection.
                val noteImgAttachment = PaintAttachment(
                    attachmentId,
                    noteId,
                    0,
                    ".png"
                )

                context?.let {
                    val newAttachmentPath = noteImgAttachment.absolutePath()
                    if (newAttachmentPath != null) {
                        val saveSuccess = com.nearme.note.util.FileUtil.saveBmpToFile(enhancedBitmap, newAttachmentPath)

                        if (saveSuccess) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Starting to replace enhanced bitmap newPath:$newAttachmentPath")
                            paintView?.replaceSelectBitmap(
                                attachmentId,
                                newAttachmentPath,
                                object : PaintViewWrapperCallback {
                                    override fun onResult(
                                        result: Boolean,
                                        message: String?,
                                        imagePath: String?,
                                        areaRect: RectF?
                                    ) {
                                        if (result) {
                                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Replace bitmap success: message=$message, imagePath=$imagePath, areaRect=$areaRect")
                                            val attachmentPath = newAttachmentPath
                                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Calling onSuccess with path:$attachmentPath")
                                            callback()
                                        } else {
                                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Replace bitmap failed: code=$message")
                                            callback()
                                        }
                                    }
                                }
                            )
                        } else {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Failed to save enhanced bitmap")
                            callback()
                        }
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Failed to get new attachment path")
                        callback()
                    }
                } ?: run {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "Failed to get new attachment path")
                    callback()
                    return
                }
            }
        }

        // 回调注册后再触发增强处理
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "[handleEnhanceAction] Calling dealEnhance...")
        // Nothing starts when the rect, bitmap or path is null; the callback set above stays
        // registered.
        dealEnhance(rectF ?: return, bitmap ?: return, bitmapPath ?: return)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "[handleEnhanceAction] dealEnhance called, returning")
    }

    /**
     * 处理插入事件
     * @return true 表示事件已被消费，false 表示应透传给下一个处理器
     */
    private fun handleInsertEvent(event: AiPaintAttachmentInsertManager.InsertEvent): Boolean {
        // Gallery and normal scenes carry a note id and are passed on when it belongs to another
        // note; every other scene is taken here.
        val subScene = event.subScene
        val broadcastNoteId = event.noteId
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "[HandleInsert] subScene=$subScene, broadcastNoteId=$broadcastNoteId, noteId=$noteId"
        )
        // gallery/normal 场景需要判断 noteId 是否一致
        if ((subScene == "sub_scene_gallery" || subScene == "sub_scene_normal")
            && broadcastNoteId != noteId
        ) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "[HandleInsert] noteId not match for subScene=$subScene, pass to next, eventNoteId=$broadcastNoteId, currentNoteId=$noteId"
            )
            return false
        }
        val localImageSelectionLayoutManager = recyclerView?.layoutManager
        if (localImageSelectionLayoutManager is LinearLayoutManager) {
            val firstVisiblePosition = localImageSelectionLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = localImageSelectionLayoutManager.findLastVisibleItemPosition()
            // When the page to insert into is known but off screen the insert waits:
            // updateActiveRect opens that page through getActivePosition, and building its load
            // parameters runs saveAndLoadCallback. With positions 0 to 2 visible,
            // locateAttachmentId 5 defers the insert and 1 runs it at once.
            if (locateAttachmentId != -1 && (firstVisiblePosition > locateAttachmentId || locateAttachmentId > lastVisiblePosition)) {
                // 定位位置不在可见范围内：先保存并加载，完成后再插入
                saveAndLoadCallback = { isSuccess ->
                    if (isSuccess) {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "HandPaintNoteFragment",
                            "[HandleInsert] saveAndLoadCallback insertImageFromGalleryUri"
                        )
                        insertImageFromGalleryUri(
                            event.dataUri,
                            event.requestId,
                            noteId
                        )
                        saveAndLoadCallback = null
                    }
                }
                updateActiveRect()
                return true

            }
        }
        insertImageFromGalleryUri(
            event.dataUri,
            event.requestId,
            noteId
        )
        return true
    }

    /**
     * Starts the cutout flow for a selection. The listener saves each returned bitmap as a new
     * .png attachment and inserts it at the selection centre or at a dragged rect, unless the
     * paint view already holds 30 bitmaps.
     */
    private fun handleMattingAction(rectF: RectF, bitmap: Bitmap?, bitmapPath: String?) {
        val logger = NoteLoggers.untitledLogger

        logger.log(
            3,
            "HandPaintNoteFragmentAiPaint",
            "[handleMattingAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath"
        )

        AIMattingManager.allowEnhancedMatting = true
        AIMattingManager.mattingResultListener = object : AIMattingManager.AIMattingListener {
            override fun insert(bitmap: Bitmap) {
                logger.log(Log.DEBUG, "HandPaintNoteFragment", "handleMattingAction insert")

                if (checkBitmapCountLimit()) {
                    toastAddLimit()
                    return
                }

                val attachmentId = UUID.randomUUID().toString()
                val attachment = PaintAttachment(attachmentId, noteId, 0, ".png")
                val absolutePath = if (context != null) attachment.absolutePath() else null
                if (absolutePath == null) {
                    logger.log(
                        3,
                        "HandPaintNoteFragment",
                        "handleMattingAction Failed to get new attachment path"
                    )
                    return
                }
                // 保存Bitmap到文件
                if (FileUtil.saveBmpToFile(bitmap, absolutePath)) {
                    // 计算插入点 - rectF的中心点
                    val insertPoint = PointF(rectF.centerX(), rectF.centerY())
                    logger.log(Log.DEBUG, "HandPaintNoteFragment", "Insert bitmap at rectF center point")

                    // 在主线程中执行插入操作
                    lifecycleScope.launch(Dispatchers.Main) {
                        insertIntoPaintView(attachment, insertPoint)
                    }
                } else {
                    logger.log(Log.DEBUG, "HandPaintNoteFragment", "Failed to save insert bitmap")
                }
            }

            override fun insertDrag(bitmap: Bitmap, rect: Rect) {
                logger.log(Log.DEBUG, "HandPaintNoteFragment", "insertDrag rect:" + rect.width())
                logger.log(Log.DEBUG, "HandPaintNoteFragment", "handleMattingAction insertDrag")

                if (checkBitmapCountLimit()) {
                    toastAddLimit()
                    return
                }

                val attachmentId = UUID.randomUUID().toString()
                val attachment = PaintAttachment(attachmentId, noteId, 0, ".png")
                val absolutePath = if (context != null) attachment.absolutePath() else null
                if (absolutePath == null) {
                    logger.log(
                        3,
                        "HandPaintNoteFragment",
                        "handleMattingAction insertDrag Failed to get new attachment path"
                    )
                    return
                }
                // 保存Bitmap到文件
                if (FileUtil.saveBmpToFile(bitmap, absolutePath)) {
                    val paintViewLocation = IntArray(2)

                    // Only y is moved into the paint view by subtracting its screen top; x stays
                    // as the rect gives it. A rect at (200, 900) with the paint view's screen top
                    // at 300 inserts at (200, 600).
                    paintView?.getLocationOnScreen(paintViewLocation)

                    // 纵坐标换算为相对于画布的位置
                    val insertPoint =
                        PointF(
                            rect.left.toFloat(),
                            rect.top.toFloat() - paintViewLocation[1])

                    logger.log(
                        3,
                        "HandPaintNoteFragment",
                        "Starting to  insertDrag bitmap insertPoint x " +
                                "${insertPoint.x} " +
                                "insertPoint y ${insertPoint.y} " +
                                "paintViewLocation[0] ${paintViewLocation[0]} " +
                                "paintViewLocation[1] ${paintViewLocation[1]}"
                    )

                    // 使用insertImage方法来插入Matting的bitmap
                    paintView?.insertImage(
                        attachmentId,
                        absolutePath,
                        insertPoint,
                        InsertIntoPaintViewCallback(null, this@HandPaintNoteFragment, attachment)
                    )
                } else {
                    logger.log(Log.DEBUG, "HandPaintNoteFragment", "Failed to save insertDrag bitmap")
                }
            }

            override fun setDragType() {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "handleMattingAction setDragType")
            }
        }

        logger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "[handleMattingAction] Calling dealMatting...")
        // Nothing starts when the bitmap or path is null; the listener set above stays registered.
        dealMatting(rectF, bitmap ?: return, bitmapPath ?: return)
        logger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "[handleMattingAction] dealMatting called, returning")
    }

    /**
     * Once the tips view has been laid out, computes the height it takes including its top and
     * bottom margins, or 0 when hiding, and posts that to content through HandPaintHeightRunnable
     * kind 1, which moves the content below it. A 120 px tip with 8 px margins gives 136.
     */
    private fun handleToolTipsChanged(toolTipsView: COUIDefaultTopTips?, isShow: Boolean) {
        toolTipsView?.post {
            if (!isAdded || context == null) {
                return@post
            }
            val toolbarHeight = toolbarContainer.height
            val tipsHeight = toolTipsView.height + ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            val newHeight = if (isShow) tipsHeight else 0

            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "handleToolTipsChanged, $isShow - height:$newHeight,toolbarHeight:$toolbarHeight"
            )
            content?.post(HandPaintHeightRunnable(this, newHeight, 1))
        }
    }

    /**
     * Only the IME inset matters here: a shown keyboard hides the skin window and a hidden one is
     * only logged.
     */
    internal fun handleWindowInsetsChange(insets: WindowInsetsCompat) {
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeHeight = imeInsets.bottom
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "initiateWindowInsets imeVisible =$imeVisible ,imeHeight = $imeHeight")
        if (imeVisible) {
            onKeyboardShow(imeHeight)
        } else {
            onKeyboardHide()
        }
    }

    /**
     * Sets the title with the search terms coloured. Terms are matched ignoring case in list
     * order, each searching from the end of the previous match, so a term found only before an
     * earlier match stays plain: "abc abc" with ["c", "a"] colours index 2 and then index 4. Spans
     * are built on IO and the title is set on the main thread while the fragment is still
     * attached.
     */
    private fun highlightTitleText(title: String) {
        val textColor =
            COUIContextUtil.getAttrColor(requireContext(), R.attr.couiColorPrimaryTextOnPopup)

        lifecycleScope.launch(Dispatchers.IO) {
            val spannableString = SpannableString(title)
            var startIndex = 0
            for (item in searchList) {
                val index = title.indexOf(item, startIndex, ignoreCase = true)
                if (index != -1) {
                    val startP = index
                    val endP = index + item.length
                    spannableString.setSpan(
                        ForegroundColorSpan(textColor),
                        startP,
                        endP,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    startIndex = endP
                }
            }
            withContext(Dispatchers.Main) {
                if (!isAdded || context == null) {
                    return@withContext
                }
                toolbarManager?.setTitle(spannableString)
            }
        }
    }

    /**
     * Queries the note's pages and sets up the screen from the result. A loading dialog shows
     * during the query and is dismissed first in the callback; a detached fragment stops there.
     */
    private fun initData() {
        val context = context
        val dialog = if (context != null) {
            DelayDialogRunnerFactory.create(
                context,
                showCancelButton = false,
                owner = viewLifecycleOwner,
                function = null
            )
        } else {
            null
        }
        dialog?.show(getString(R.string.skin_preview_loading))
        viewModel.initQueryItems(noteId, folderId) { focusTitle, dataList, isHigherVersion ->
            dialog?.dismiss()
            if (!isAdded || this.context == null) {
                return@initQueryItems
            }
            // Auto-save starts once data has loaded; startAutoSaveTask ignores later calls.
            startAutoSaveTask()
            this.isHigherVersion = isHigherVersion
            configToolbarAfterDataLoaded()

            configRecycleMaskAfterDataLoaded()

            if (focusTitle != null && !searchList.isEmpty()) {
                highlightTitleText(focusTitle)
            } else {
                toolbarManager?.setTitle(focusTitle)
            }

            // 2. recycleview加载数据
            if (!dataList.isNullOrEmpty()) {
                // Loaded pages start outside edit mode; updateActiveRect picks the edit page at
                // the end.
                dataList.forEach {
                    it.isEditing = false
                }
                adapter?.dataList = dataList
                if (viewModel.isCreateSkinwindow) {
                    // 使用专用方法处理新笔记皮肤选择框的显示
                    if (skinWindow?.isShowing != true) {
                        showSkinWindowForNewNote()
                    }
                }
            } else {
                // A note without pages gets one empty page, and the skin window opens in create
                // mode for it.
                adapter?.dataList = listOf(createNewEmptyHandPaintItem())
                viewModel.isCreateSkinwindow = true
                // 使用专用方法处理新笔记皮肤选择框的显示
                showSkinWindowForNewNote()
            }
            adapter?.notifyDataSetChanged()

            // With text enabled and not a higher version, undo and redo show, the toolkit is
            // created if needed and shown and pages can be added; with text enabled on a higher
            // version, or with text disabled, undo and redo hide, the toolkit is released,
            // load-more hides and the diff tips show, in the disabled case only while their
            // preference allows.
            if (OsConfigurations.isAigcTextEnabled()) {
                if (isHigherVersion) {
                    toolbarManager?.updateUndoRedoVisibility(false)
                    diffViewStubInflate(true) {
                        changeRvLayoutManager(true)
                    }
                    popToolKit?.release()
                    toolkitContainer?.visibility = View.GONE
                    adapter?.setShowLoadMore(false)
                } else {
                    toolbarManager?.updateUndoRedoVisibility(true)
                    if (popToolKit?.mToolkitWindow == null) {
                        popToolKit?.initToolkit()
                    }
                    popToolKit?.showToolkit()
                    changeRvLayoutManager(false)
                    adapter?.setShowLoadMore(true)
                }
            } else {
                toolbarManager?.updateUndoRedoVisibility(false)
                paintView?.visibility = View.GONE
                content?.setPaintEditState(true)
                // 是否显示不可编辑手绘笔记的提示
                val appContext = MyAppUtil.getContext()
                val showNotEditTips = if (appContext == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "SharedPreferencesUtil", "isShowTipsNotEditPaintNote")
                    false
                } else {
                    appContext.getSharedPreferences("show_not_edit_paint_note_tips", Context.MODE_PRIVATE)
                        .getBoolean("paint_note_$noteId", true)
                }
                if (showNotEditTips) {
                    diffViewStubInflate(false) {
                        changeRvLayoutManager(true)
                    }
                } else {
                    // With the tip turned off the layout manager is still set read-only, with no
                    // tips offset.
                    recyclerView?.let {
                        (it.layoutManager as HandPaintNoteLayoutManager).setIsHigherVersion(
                            true,
                            0
                        )
                    }
                }
                popToolKit?.release()
                toolkitContainer?.visibility = View.GONE
                adapter?.setShowLoadMore(false)
            }

            // A note in the recycle bin is read-only whatever the branches above decided.
            if (viewModel.isRecycle) {
                paintView?.visibility = View.GONE
                content?.setPaintEditState(true)
                recyclerView?.let {
                    (it.layoutManager as HandPaintNoteLayoutManager).setIsHigherVersion(
                        true,
                        0
                    )
                }
                adapter?.setShowLoadMore(false)
            }

            // Bottom padding is computed for the loaded pages, then the first page is opened.
            calculateRvBottom()

            updateActiveRect()
        }
    }

    /**
     * Album and photo picks go onto the canvas at the default point, drag data at its drop point,
     * and the notebook-list flag drives the toolkit mask.
     */
    private fun initObserver() {
        viewModel.albumData.observe(viewLifecycleOwner) { attachment ->
            onAttachmentChanged(this, attachment!!)
        }

        viewModel.photoData.observe(viewLifecycleOwner) { attachment ->
            onAttachmentChanged(this, attachment!!)
        }

        viewModel.dragData.observe(viewLifecycleOwner) { paintAttachmentPointFPair ->
            insertPaintImageAction(
                paintAttachmentPointFPair.first,
                paintAttachmentPointFPair.second
            )
        }

        sharedViewModel.isNotebookListShow.observe(viewLifecycleOwner) { onObservedFlag(this, it) }
    }

    /**
     * The screen height is read now and used as the recycler's fallback height; the adapter is
     * made in a post so the recycler's width is known.
     */
    private fun initRecyclerView() {
        val recyclerView = this.recyclerView ?: return

        val screenHeight = resources.displayMetrics.heightPixels

        recyclerView.post {
            initRecyclerViewCallback(recyclerView, screenHeight)
        }
    }

    /**
     * Creates the adapter at the recycler's width and the layout manager with a shared base
     * visible height, doubles the recycler's height, then starts the data query. The base is the
     * parent's height, or the screen height while the parent has none: a 2400 px screen with an
     * unmeasured parent gives 2400 and a recycler height of 4800. Without a context it stops after
     * setting the adapter, so no data loads.
     */
    private fun initRecyclerViewCallback(rv: RecyclerView, recyclerViewHeight: Int) {
        adapter = HandPaintNoteBgAdapter(rv.width, twoPane)
        rv.adapter = adapter

        val parentHeight = (rv.parent as? View)?.height ?: 0
        val baseVisibleHeightRef = intArrayOf(if (parentHeight > 0) parentHeight else recyclerViewHeight)
        cachedBaseVisibleHeightRef = baseVisibleHeightRef

        val context = context ?: return
        val layoutManager = HandPaintNoteLayoutManager(context, rv, baseVisibleHeightRef, scrollAndScaleHelper, paintView)
        rv.layoutManager = layoutManager
        rv.layoutParams.also {
            it.height = recyclerViewHeight * 2
            rv.layoutParams = it
        }
        // Item change animations are turned off.
        rv.itemAnimator = null
        initData()
    }

    /**
     * Received screenshots go onto the canvas through insertPaintImageAction, so they too wait on
     * checkActivePage.
     */
    private fun initScreenShotHelper() {
        val context = this.context ?: return
        screenShotHelper =  ScreenShotHelper(context, lifecycleScope, noteId, object: ScreenshotCallback{
            override fun onScreenshotReceived(attachment: PaintAttachment, rect: Rect?) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onScreenshotReceived: $attachment")
                insertPaintImageAction(attachment);
            }
        })
    }

    /**
     * This is the first use of scrollAndScaleHelper, which throws while the paint or recycler view
     * is null, so it must follow onCreateView.
     */
    private fun initScrollAndScale() {
        scrollAndScaleHelper.init()
        scrollAndScaleHelper.setPageChangeListener { pageIndex -> handleIntValue(this, pageIndex) }
        scaleIndicator?.updateMinScaleThreshold(0.5f)
        scrollAndScaleHelper.setScaleIndicator(scaleIndicator)
    }

    /**
     * Creates the skin window once; a failure is logged and leaves skinWindow null. Its handler
     * reads and clears the view model's create flag and applies a chosen skin.
     */
    private fun initSkinWindow() {
        skinWindow ?: run {
            context ?: return
            runCatching {
                val context = requireContext()
                HandPaintSkinPopupWindow(context).apply {
                    setSkinUpdateHandler(object : HandPaintSkinPopupWindow.SkinUpdateHandler {
                        override fun isCreateMode(): Boolean {
                            return viewModel.isCreateSkinwindow
                        }

                        override fun onComplete(isCreateMode: Boolean) {
                            if (isCreateMode) {
                                viewModel.isCreateSkinwindow = false
                            }
                        }

                        override fun shouldSetNavigationBarHeightToZero(): Boolean =
                            this@HandPaintNoteFragment.shouldSetNavigationBarHeightToZero()

                        override fun getAnchorView(): View? = content

                        override fun getCurrentWebBgType(): String? =
                            getWebBgTypeByPage(getCurrentPageIndex())

                        override fun getWebBgTypeByPage(pageIndex: Int): String? =
                            this@HandPaintNoteFragment.adapter?.getItem(pageIndex)?.refreshSkin

                        // In create mode the skin is painted on every visible page view only;
                        // otherwise only the current page changes, and only when its index lies
                        // within the data. Text background, pen colour and the page's skin picture
                        // follow in both cases.
                        override fun updateSkin(webBgTypeStr: String, isCreateMode: Boolean) {
                            if (isCreateMode) {
                                this@HandPaintNoteFragment.adapter?.updateAllVisibleSkinViewsOnly(recyclerView, webBgTypeStr)
                            } else {
                                val curPage = getCurrentPageIndex()
                                val dataCount = this@HandPaintNoteFragment.adapter?.getDataSize() ?: 0
                                if (curPage in 0..<dataCount) {
                                    this@HandPaintNoteFragment.adapter?.updateItemSkin(curPage, webBgTypeStr)
                                }
                            }
                            updateTextBackgroundModeForSkin(webBgTypeStr)
                            updatePenColorForSkin(webBgTypeStr)
                            saveSkinPictureIfNeeded(this@HandPaintNoteFragment.adapter?.getItem(getCurrentPageIndex()))
                        }
                    })

                    setOnSkinWindowItemClickListener(object : HandPaintSkinPopupWindow.OnSkinWindowItemClickListener {
                        override fun onWindowHide() {
                            // Keeps the dark-mode state the window had when it hid.
                            savedDarkMode = skinWindow?.darkModeState ?: false
                        }
                    })
                    skinWindow = this
                    updateAnchorContentView(content)
                }
            }.onFailure { e ->
                NoteLoggers.untitledLogger.error("HandPaintNoteFragment", "initSkinWindow error: " + e.message)
            }
        }
    }

    /**
     * Navigation clicks go through onBackPressed, so the note is saved before leaving.
     */
    private fun initTitleBar(view: View) {
        toolbarContainer = view.findViewById(R.id.toolbar_container)
        toolbarManager = HandPaintNoteToolbarManager(this, toolbarContainer, twoPane).also {
            it.setNavigationOnClickListener { onBackPressed() }
        }
    }

    /**
     * For a note in the recycle bin the toolkit container hides and no toolkit is made. Otherwise
     * the helper is created once the root view has been laid out, at once if it already is, else
     * on its next layout change, whose listener removes itself; either way an existing helper is
     * reused and the toolkit is shown.
     */
    private fun initToolkit(rootView: View) {
        val bundle = arguments
        if (bundle != null && bundle.getBoolean("extra_is_recycle")) {
            toolkitContainer?.visibility = View.GONE
        } else {
            toolkitContainer?.visibility = View.VISIBLE
            if (rootView.isLaidOut && !rootView.isLayoutRequested) {
                if (popToolKit == null) {
                    val handPaintToolKitHelper = HandPaintToolKitHelper(
                        requireActivity(),
                        this,
                        paintView,
                        rootView = toolkitContainer
                    )
                    // Toolkit screenshot requests go through checkActivePage first.
                    handPaintToolKitHelper.listener = createScreenshotListener()
                    handPaintToolKitHelper.initToolkit()
                    popToolKit = handPaintToolKitHelper
                }
                popToolKit?.showToolkit()
            } else {
                rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        rootView.removeOnLayoutChangeListener(this)
                        if (popToolKit == null) {
                            val handPaintToolKitHelper = HandPaintToolKitHelper(
                                requireActivity(),
                                this@HandPaintNoteFragment,
                                paintView,
                                rootView = toolkitContainer
                            )
                            handPaintToolKitHelper.listener = createScreenshotListener()
                            handPaintToolKitHelper.initToolkit()
                            popToolKit = handPaintToolKitHelper

                        }
                        popToolKit?.showToolkit()
                    }
                })
            }
        }
    }

    /**
     * Installs the routing between content's touch handling and the paint view, page recycler and
     * page-number overlay.
     */
    private fun initTouchEventListener() {
        content?.setNoteTouchListener(object : HandPaintNoteFrameLayout.HandPaintNoteTouchListener {

            // True once the last stylus batch ended with up or cancel; excuteStylusUp uses it to
            // skip a second restore of the effects.
            private var stylusEndWidthUp = true
            // The pen sensitivity in effect when a stroke began, put back when it ends.
            private var touchPaintPressure = 0.5f

            override fun executeEvent(ev: MotionEvent) {
                paintView?.onTouchEvent(ev)
            }

            // Returns true when the events were kept (not recycled) because the pen stroke is still in progress
            override fun excuteStylusEvents(stylus: List<MotionEvent>): Boolean {
                // While a stroke is written the speed effect is 0 and a pen's pressure effect 0.5;
                // the batch that ends the stroke restores speed to 0.5 and pressure to the saved
                // sensitivity. A pen batch ending with a move returns true and leaves its events
                // unrecycled; every other batch recycles each event after dispatching it.
                stylusEndWidthUp = true
                if (stylus.isEmpty()) return false
                val paintView = paintView
                val currentPaint = paintView?.currentPaint ?: return false
                val event = stylus.last()
                stylusEndWidthUp = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
                val isPenPaint = currentPaint.mType == Paint.Type.PEN
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "excuteStylusEvents endWidthUp: $stylusEndWidthUp, pen: $isPenPaint")
                val recycleLast = !stylusEndWidthUp && isPenPaint
                paintView ?: return recycleLast
                touchPaintPressure = currentPaint.mSenson
                paintView.setWriteEffect(Paint.Type.PEN, EffectType.SPEED, 0.0f)
                if (isPenPaint) {
                    paintView.setWriteEffect(Paint.Type.PEN, EffectType.PRESSURE, 0.5f)
                }
                stylus.forEach {
                    paintView.onTouchEvent(it)
                    if (!recycleLast) it.recycle()
                }
                if (stylusEndWidthUp) {
                    paintView.setWriteEffect(Paint.Type.PEN, EffectType.SPEED, 0.5f)
                    if (isPenPaint) {
                        paintView.setWriteEffect(Paint.Type.PEN, EffectType.PRESSURE, touchPaintPressure)
                    }
                }
                return recycleLast
            }

            // Schedules the page number to hide after 2000 ms; when the last batch already ended
            // the stroke its effects were restored there and nothing more happens.
            override fun excuteStylusUp() {
                pageNumTv.postDelayed(hidePageRun, 2000)
                if (stylusEndWidthUp) return
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "excuteStylusEvents excuteStylusUp")
                stylusEndWidthUp = true
                paintView?.setWriteEffect(Paint.Type.PEN, EffectType.SPEED, 0.5f)
                if (paintView?.currentPaint?.mType == Paint.Type.PEN) {
                    paintView?.setWriteEffect(Paint.Type.PEN, EffectType.PRESSURE, touchPaintPressure)
                }
            }

            // Refreshes the page number while the stylus moves without scheduling a hide;
            // excuteStylusUp schedules it.
            override fun excuteStylusMove() = showPage(getCurrentPageNumber(), forceRefresh = true, isFromStart = false)

            // A tap on another page opens it: visible positions are walked first to last, the edit
            // page is skipped, the load-more position only checks its button, and the first page
            // whose rect contains the point loads through saveAndLoad. Outside paint view mode
            // nothing happens.
            override fun clickItem(pointF: PointF) {
                if (!isPaintViewMode()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "phone or higherversion is not load paint")
                    return
                }
                val editPosition = adapter?.editPosition ?: 0
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
                var firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                if (firstItemPosition == -1 || lastItemPosition == -1 || firstItemPosition > lastItemPosition) {
                    return
                }
                while (true) {
                    val isEditPosition = firstItemPosition == editPosition
                    // The position equal to the data size is the load-more item after the last
                    // page.
                    val atAddTextPosition = !isEditPosition && adapter?.run { firstItemPosition == getDataSize() } == true
                    if (atAddTextPosition) {
                        addItemIfClickOnButton(firstItemPosition, pointF)
                        return
                    }
                    val itemRect = getItemRect(firstItemPosition)
                    if (!isEditPosition && !itemRect.isEmpty && itemRect.contains(pointF.x, pointF.y)){
                        saveAndLoad(firstItemPosition, itemRect, true)
                        return
                    }
                    if (firstItemPosition == lastItemPosition) {
                        return
                    }
                    firstItemPosition++
                }
            }

            // Whether y falls on a visible page other than the edit page; the first visible item
            // whose vertical span holds y decides, and the load-more item after the pages gives
            // false.
            override fun hasItemAtPoint(pointY: Float): Boolean {
                val editPosition = adapter?.editPosition ?: 0
                val dataCount = adapter?.getDataSize() ?: return false
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return false
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                if (firstItemPosition == -1 || lastItemPosition == -1 || firstItemPosition > lastItemPosition) {
                    return false
                }
                for (currentPosition in firstItemPosition..lastItemPosition) {
                    if (currentPosition == editPosition) {
                        // Skip the currently edited item
                        continue
                    }
                    val itemRect = getItemRect(currentPosition)
                    if (itemRect.isEmpty) {
                        continue
                    }
                    if (itemRect.top <= pointY && itemRect.bottom >= pointY) {
                        // Return true only for data items, not for the add button after them
                        return currentPosition < dataCount
                    }
                }
                return false
            }

            // True when the event is outside the paint view's render rect: on the load-more
            // button, above or below a non-empty render rect, or anywhere when that rect is null
            // or empty. Only the vertical position is compared with the rect.
            override fun touchOutRend(event: MotionEvent): Boolean {
                val dataCount = adapter?.getDataSize()
                if (dataCount != null && isPointInLoadMoreHitArea(dataCount, event.x, event.y)) {
                    return true
                }
                val paintView = paintView
                val rendRect = paintView?.rendRect
                if (rendRect != null && !rendRect.isEmpty && !(event.y < rendRect.top) && !(event.y > rendRect.bottom)) {
                    return false
                }
                return true
            }

            // Undoes the last stroke and replays the kept events, recycling each one.
            override fun reWritePen(stylus: List<MotionEvent>) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "excuteStylusEvents reWritePen")
                paintView?.undo()
                stylus.forEach {
                    paintView?.onTouchEvent(it)
                    it.recycle()
                }
            }

            // Takes the edit page, the current scale and the sizes and hands them to
            // SizeChangeOnNextLayoutListener for the recycler's next layout; with no edit page
            // nothing happens.
            override fun sizeChange(oldWidth: Int, h: Int) {
                val index = adapter?.run { editPosition } ?: return
                if (index < 0) {
                    return
                }
                val scale = scrollAndScaleHelper.paintScale
                recyclerView?.addOnLayoutChangeListener(SizeChangeOnNextLayoutListener(this@HandPaintNoteFragment, index, scale, oldWidth, h))
            }
        })
    }

    /**
     * The paint view gets one callback for inset changes and inset animations; the root's listener
     * applies padding through applyWindowInsets.
     */
    private fun initiateWindowInsets() {
        // paintView 同时监听 insets 变化和 insets 动画
        paintView?.let { paintView ->
            val paintWindowInsetsCallback = WindowInsetsCallback(paintView, this)
            ViewCompat.setOnApplyWindowInsetsListener(paintView, paintWindowInsetsCallback)
            ViewCompat.setWindowInsetsAnimationCallback(paintView, paintWindowInsetsCallback)
        }
        root?.let { ViewCompat.setOnApplyWindowInsetsListener(it, InsetsListener(::applyWindowInsets)) }
    }

    /**
     * Applies system-bar insets to the root's bottom padding and the toolbar's top padding.
     */
    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat) {
        if (!::toolbarContainer.isInitialized) {
            return
        }

        val insetsBars = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val gesturesInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures())
        val isInFreeForm = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)

        // Gesture insets on both sides, or a free-form window, give no bottom padding; otherwise
        // the bottom padding is the system bars' bottom inset.
        if ((gesturesInset.left > 0 && gesturesInset.right > 0) || isInFreeForm) {
            view.updatePadding(
                left = view.paddingLeft,
                top = view.paddingTop,
                right = view.paddingRight,
                bottom = 0
            )
        } else {
            view.updatePadding(
                left = view.paddingLeft,
                top = view.paddingTop,
                right = view.paddingRight,
                bottom = insetsBars.bottom
            )
        }

        // Only a changed top inset changes the toolbar and triggers measuring the recycler's
        // visible height again.
        if (toolbarContainer.paddingTop != insetsBars.top) {
            toolbarContainer.updatePadding(
                left = toolbarContainer.paddingLeft,
                top = insetsBars.top,
                right = toolbarContainer.paddingRight,
                bottom = toolbarContainer.paddingBottom
            )
            updateBaseVisibleHeightAndBottomPadding()
        }
    }

    /**
     * Copies a gallery image into a new attachment of targetNoteId and inserts it, reporting the
     * outcome for requestId to NotesProviderPresenter on every path except the bitmap limit, which
     * only shows a toast. The copy runs on IO, the insert and success report on the main thread,
     * and any exception is reported as a failure with its message.
     */
    private fun insertImageFromGalleryUri(
        imageUri: Uri,
        requestId: String,
        targetNoteId: String
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 上限判断
                if (checkBitmapCountLimit()) {
                    toastAddLimit()
                    return@launch
                }

                // 构造 PaintAttachment
                val attachmentId = UUID.randomUUID().toString()
                val fileInfo = MediaFileUtils.queryMediaFileInfo(context, imageUri)
                // The media file's name becomes the attachment file name, ".png" when it cannot be
                // queried.
                val fileName = fileInfo?.fileName ?: ".png"
                val attachment = PaintAttachment(
                    attachmentId,
                    targetNoteId,
                    0,
                    fileName
                )
                val destAbsolutePath = if (context != null) attachment.absolutePath() else null
                if (destAbsolutePath.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment[GalleryAiPaint]", "insertImageFromGalleryUri: absolutePath is null or empty")
                    NotesProviderPresenter.notifyInsertResult(requestId, false, "absolutePath is null or empty")
                    return@launch
                }

                // 拷贝文件
                val copyOk = FileUtil.saveImageUriToFile(context, imageUri, destAbsolutePath)
                if (!copyOk) {
                    val error = "saveImageUriToFile failed: uri=$imageUri, path=$destAbsolutePath"
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment[GalleryAiPaint]", "insertImageFromGalleryUri: $error")
                    NotesProviderPresenter.notifyInsertResult(requestId, false, error)
                    return@launch
                }

                // 读取原图尺寸
                context?.contentResolver?.openInputStream(imageUri)?.use { input ->
                    val options = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                    BitmapFactory.decodeStream(input, null, options)
                }

                // The insert goes through insertPaintImageAction, so it waits on checkActivePage;
                // success is reported without waiting for that insert.
                withContext(Dispatchers.Main) {
                    insertPaintImageAction(attachment)
                    NotesProviderPresenter.notifyInsertResult(requestId, true, null)
                }
            } catch (e: Throwable) {
                val msg = e.message ?: "Unknown error"
                NoteLoggers.untitledLogger.errorWithThrowable("HandPaintNoteFragment[GalleryAiPaint]", "insertImageFromGalleryUri: Failed, msg: $msg", e)
                NotesProviderPresenter.notifyInsertResult(requestId, false, msg)
            }
        }
    }

    /**
     * isRect and onAlphaChanged are passed to the paint view's insert and its callback; callers
     * that omit them pass false and null.
     */
    private fun insertIntoPaintView(attachment: PaintAttachment, insertPoint: PointF, isRect: Boolean = false, onAlphaChanged: (() -> Unit)? = null) {
        paintView?.insertImage(
            attachment.id,
            attachment.absolutePath(),
            insertPoint,
            InsertIntoPaintViewCallback(onAlphaChanged, this, attachment),
            isRect
        )
    }

    /**
     * Appends an empty page, computes the bottom padding for the new length and refreshes the page
     * count shown.
     */
    private fun insertItemToLast(isScroll: Boolean = false) {
        if(context==null) return
        adapter?.insertItemToLast(createNewEmptyHandPaintItem(), isScroll)
        calculateRvBottom()
        showPage(getCurrentPageNumber(), true, false)
    }

    /**
     * Inserts at the visible centre of the render rect, or at the given point with its x replaced
     * by the rect's centre x, so only the given y is used; nothing happens without a render rect.
     */
    private fun insertPaintImage(
        attachment: PaintAttachment,
        insertPointOnScreen: PointF? = null
    ) {
        // 计算渲染区域和插入点
        val (rendRect, insertPoint) = resolveInsertPosition() ?: return
        val finalInsertPoint = insertPointOnScreen ?: insertPoint

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "HandPaintNoteFragment",
            "rendRect: $rendRect, handleScreenshotData: $attachment, insertPoint=$finalInsertPoint, $insertPoint"
        )

        // 插入点的x坐标固定使用计算得到的插入点
        if (finalInsertPoint.x != insertPoint.x) {
            finalInsertPoint.x = insertPoint.x
        }

        insertIntoPaintView(attachment, finalInsertPoint)
    }

    /**
     * Skins counted as dark, for which text gets the dark background mode and the toolkit the dark
     * pen colours.
     */
    private fun isDarkSkin(skinType: String?): Boolean {
        return skinType in listOf("blackboard", "horizontal-lines-dark", "grid-dark", "dot-matrix-dark")
    }

    /**
     * With the button laid out the hit area is the button itself; otherwise it is the whole
     * estimated rect of the load-more item.
     */
    private fun isPointInLoadMoreHitArea(
        position: Int,
        x: Float,
        y: Float,
    ): Boolean {
        val fabRect = getLoadMoreFabRect(position)
        if (fabRect != null) {
            return fabRect.contains(x, y)
        }

        val rv = recyclerView ?: return false
        val bgAdapter = adapter ?: return false
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return false

        val itemRect = getItemRectFromLayoutManager(rv, bgAdapter, layoutManager, position)

        if (itemRect.isEmpty) return false

        return itemRect.contains(x, y)
    }

    /**
     * Shows the diff tips again for the current text setting while attached.
     */
    private fun refreshAigcInflateOnConfigChange() {
        if (!isAdded || context == null) return
        diffViewStubInflate(OsConfigurations.isAigcTextEnabled(), null)
    }

    private fun onKeyboardHide() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onKeyboardHide")
    }

    /**
     * A showing skin window is hidden when the keyboard appears.
     */
    private fun onKeyboardShow(keyboardHeight: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onKeyboardShow: keyboardHeight = $keyboardHeight")
        val skinWindow = skinWindow ?: return
        if (skinWindow.isShowing) {
            skinWindow.hideSkinWindow()
        }
    }

    /**
     * When the load failed or the page has no data, the page's mixture file, if any, is bound for
     * recognition; undo and redo refresh either way.
     */
    private fun onLoadFinished(loadResult: HandPaintNoteSaver.LoadResult, itemBean: HandPaintItem) {
        if (loadResult.code != FileCode.Success || loadResult.dataPath.isEmpty()) {
            itemBean.refreshMixturePath?.let { paintView?.bindRecognizeFile(it) }
        }
        updateUndoReoStatus()
    }

    private fun attachPageNumTvOnViewCreated() {
        attachPageNumTvToPopup()
    }

    /**
     * Shows the page number, then loads itemBean at rendRect: the reset step shows the paint view
     * at that rect and the result step sets its render rect.
     */
    private suspend fun loadPageAfterDelete(
        itemBean: HandPaintItem,
        position: Int,
        rendRect: RectF,
        toPage: Int
    ) {
        showPage(toPage, true)

        paintSaver.load(
            { createLoadParam(itemBean, rendRect, this) },
            { resetPaintAfterDelete(this, rendRect) },
        ) { loadResult -> handleLoadResultAfterDelete(this, itemBean, position, rendRect, loadResult) }
    }

    private fun createLoadParam(
        itemBean: HandPaintItem,
        rendRect: RectF,
        fragment: HandPaintNoteFragment
    ) = HandPaintNoteSaver.LoadParam(
        itemBean,
        rendRect,
        fragment.scrollAndScaleHelper.runScale
    )

    /**
     * Same reset as prepareSaveAndLoad, but no pen colour is set.
     */
    private fun resetPaintAfterDelete(fragment: HandPaintNoteFragment, rendRect: RectF) {
        fragment.popToolKit
            ?.mToolkitWindow
            ?.toolkit
            ?.manualRulerClick(false)
        fragment.paintView?.visibility = View.VISIBLE
        fragment.scrollAndScaleHelper.resetScale(rendRect)
    }

    /**
     * The edit state is set with one argument here, while finishSaveAndLoad also passes whether
     * the page has data.
     */
    private fun handleLoadResultAfterDelete(
        fragment: HandPaintNoteFragment,
        itemBean: HandPaintItem,
        position: Int,
        rendRect: RectF,
        loadResult: HandPaintNoteSaver.LoadResult
    ) {
        fragment.onLoadFinished(loadResult, itemBean)
        fragment.content?.setPaintEditState(true)
        fragment.applyRendRect(loadResult.dataPath, position, rendRect)
    }


    private fun toolbarManagerOf(fragment: HandPaintNoteFragment) = fragment.toolbarManager

    private fun viewModelOf(fragment: HandPaintNoteFragment) = fragment.viewModel

    /**
     * Applies a size change to the helper with the page rect and both widths, then restores a
     * scroll position saved before the change; skipped once the fragment is detached or its
     * activity finishing.
     */
    internal fun performSizeChangeAndRestore(
        itemRect: RectF, paintScaleValue: Float, oldWidth: Int, newWidth: Int
    ) {
        if (!isAdded || isDetached || activity?.isFinishing == true) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "performSizeChangeAndRestore skip isAdded=$isAdded isDet=$isDetached fin=${activity?.isFinishing}"
            )
            return
        }
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "sizeChange itemRect: $itemRect, paintScale: $paintScaleValue"
        )
        scrollAndScaleHelper.sizeChange(
            itemRect,
            oldWidth,
            newWidth
        )
        scrollAndScaleHelper.restoreScrollPositionIfPending()
    }

    /**
     * Re-applies the toolkit mask after a configuration change when the notebook list shows in
     * two-pane mode.
     */
    private val refreshToolkit: () -> Unit = {
        if (sharedViewModel.isNotebookListShow.value == true && twoPane) {
            popToolKit?.setMaskOverlayWindow(true)
        }
    }

    // 剪贴板中为图片时插入图片，否则回退到 PaintView 自身的粘贴
    private fun pasteImageFromClipboardOrFallback(eventX: Float, eventY: Float) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "PASTE.pasteFromClipboard")
        val firstUri = PaintClipboardHelper.getUriFromClipboard(context)
        if (firstUri != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                val mediaInfo = MediaFileUtils.queryMediaFileInfo(context, firstUri)
                // Only content whose MIME type starts with "image/" is pasted as a picture,
                // through HandPaintActionHandleResultUtil on the IO dispatcher; anything else
                // falls back to the paint view's own paste on the main thread.
                if (mediaInfo != null && mediaInfo.mimeType?.startsWith("image/") == true) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "PASTE.handleImagePasteInsert uri=$firstUri")
                    HandPaintActionHandleResultUtil.handlePasteImage(
                        this@HandPaintNoteFragment,
                        mediaInfo,
                        PointF(eventX, eventY)
                    )
                } else {
                    withContext(Dispatchers.Main) {
                        paintView?.pasteInLocation(eventX, eventY)
                    }
                }
            }
        } else {
            paintView?.pasteInLocation(eventX, eventY)
        }
    }

    /**
     * Stops scrolling, caches the scale, ends any selection and clears the loaded page before
     * hiding the view; INVISIBLE keeps its layout size, unlike GONE.
     */
    @SuppressLint("MissingInflatedId")
    private fun resetPainView() {
        paintView?.stopScroll()
        paintView?.cacheScaleInfo()
        paintView?.finishSelect()
        paintView?.resetData()
        paintView?.reset()
        paintView?.visibility = View.INVISIBLE

    }

    /**
     * When the view model is already initialized the note id comes from it and its create flag is
     * kept; otherwise from the arguments, then saved state, then a new random id. Without a create
     * flag in the arguments, a note counts as new when no note id was given.
     */
    private fun resolveArguments(savedInstanceState: Bundle?) {
        arguments?.let {
            // 第二次init，不往viewModel中放入数据
            if (viewModel.isInit) {
                noteId = viewModel.noteId
                folderId = it.getString(
                    "extra_folder_id",
                    "00000000_0000_0000_0000_000000000000"
                )
                twoPane = it.getBoolean("extra_twopane", false)
            } else {
                noteId = it.getString("extra_note_id", null) ?: savedInstanceState
                    ?.getString(
                        "state_hand_paint_note_id"
                    ) ?: UUID.randomUUID().toString()
                folderId = it.getString(
                    "extra_folder_id",
                    "00000000_0000_0000_0000_000000000000"
                )
                twoPane = it.getBoolean("extra_twopane", false)
                viewModel.isCreateNote = (
                    if (it.containsKey("extra_hand_paint_is_create_note")) {
                        it.getBoolean("extra_hand_paint_is_create_note", false)
                    } else {
                        !it.containsKey("extra_note_id")
                    }
                )
            }

            // A malformed scroll position is caught and leaves scrollPosition unchanged.
            runCatching {
                if (it.containsKey("extra_scroll_position")) {
                    val position = it.getString("extra_scroll_position")
                    if (!position.isNullOrEmpty()) {
                        val json = Gson().fromJson(position, JsonObject::class.java)
                        val noteId = json.get("noteId").asString
                        val editIndex = json.get("editIndex").asInt
                        scrollPosition = Pair(noteId, editIndex)
                    }
                }
            }
            searchList = it.getStringArrayList("search_text") ?: arrayListOf()
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "resolveArguments: noteId=$noteId,twoPane$twoPane,searchList=$searchList"
            )
        } ?: run {
            // 首次init
            if (!viewModel.isInit) {
                // With no arguments, a first init takes the id and create flag from saved state,
                // defaulting to a new random id and a new note.
                noteId = savedInstanceState?.getString(
                    "state_hand_paint_note_id"
                ) ?: UUID.randomUUID().toString()
                folderId = "00000000_0000_0000_0000_000000000000"
                twoPane = false
                viewModel.isCreateNote = (
                    savedInstanceState?.getBoolean(
                        "state_hand_paint_is_create_note",
                        true
                    ) ?: true
                )
                searchList = arrayListOf()
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "resolveArguments: no arguments, noteId=$noteId from state"
                )
            }
        }
    }

    /**
     * Render rect and default insert point: the rect's centre x and the centre of its part within
     * the paint view's height. A rect from -400 to 1800 with a height of 1600 gives the visible
     * span 0 to 1600 and y 800; with no visible span the rect's own centre is used.
     */
    private fun resolveInsertPosition(): Pair<RectF, PointF>? {
        val rendRect = paintView?.rendRect
        if (rendRect == null || rendRect.isEmpty) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "insertImage failed: rendRect is null")
            return null
        }
        val screenHeight = resources.displayMetrics.heightPixels
        val height = paintView?.height ?: screenHeight
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "resolveInsertPosition: height:$height screenHeight:$screenHeight")
        // 取渲染区域在可见范围内部分的中心作为插入点
        val visibleTop = max(0f, rendRect.top)
        val visibleBottom = min(rendRect.bottom, height.toFloat())
        val centerY = if (visibleBottom > visibleTop) (visibleTop + visibleBottom) / 2 else rendRect.centerY()
        return rendRect to PointF(rendRect.centerX(), centerY)
    }

    /**
     * The page's current rect when it has one; otherwise fallbackRef moved so its top equals the
     * first visible item's margin times the scale, e.g. margin 40 at scale 1.5 puts the top at 60.
     * Without a first visible view fallbackRef is returned unchanged.
     */
    private fun resolveItemRect(position: Int, fallbackRef: RectF): RectF {
        getItemRect(position).takeIf { !it.isEmpty }?.let { return it }
        val topItemView = getTopItemView() ?: return fallbackRef
        val paintScaleValue = scrollAndScaleHelper.paintScaleValue
        val itemTop = (adapter?.getItemMargin(topItemView) ?: 0) * paintScaleValue
        return RectF(fallbackRef).apply {
            offset(0f, itemTop - fallbackRef.top)
        }
    }

    /**
     * Runs once after onPause hid the window: on content's next post it reopens the create-mode
     * window or the skin panel, if still attached.
     */
    private fun restoreSkinWindowIfNeeded() {
        if (needRestoreSkinWindowOnResume && isAdded && context != null) {
            needRestoreSkinWindowOnResume = false
            content?.post {
                if (isAdded && context != null) {
                    if (viewModel.isCreateSkinwindow) {
                        showSkinWindowForNewNote()
                    } else {
                        showSkinPanel()
                    }
                }
            }
        }
    }

    /**
     * Sends the selection to the AI paint panel through start type 4 with function in the extra;
     * the rect goes as JSON x, y, width and height, and the x offset is 0 in a free-form window,
     * otherwise content's screen x.
     */
    internal fun proceedWithAIPaint(
        rectF: RectF,
        bitmap: Bitmap,
        bitmapPath: String,
        function: Int
    ) {
        val json = JsonObject().apply {
            addProperty("x", rectF.left)
            addProperty("y", rectF.top)
            addProperty("width", rectF.width())
            addProperty("height", rectF.height())
        }
        val extra = Bundle().apply {
            putInt("subScene", 2)
            putInt("function", function)
        }
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        startAIExtra(
            bitmap = bitmap,
            rect = json.toString(),
            offsetX = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else location[0],
            offsetY = getAIServiceOffsetY(),
            isNeedDesity = false,
            startType = 4,
            destPath = bitmapPath,
            isNeedStartResult = true,
            extra = extra
        )
    }

    // 保存手绘编辑
    private fun saveAndLoad(
        loadPosition: Int,
        newLoadRect: RectF,
        isClick: Boolean = false,
        notSave: Boolean = false,
        afterLoadAction: (() -> Unit)? = null
    ) {
        // Saves the edit page unless notSave and loads loadPosition at newLoadRect through
        // paintSaver. The steps handed over build the load parameters, turn the edit state off,
        // leave edit mode, reset the paint view to the new rect and finish through
        // finishSaveAndLoad, which runs afterLoadAction. A position without an item does nothing.
        if (!isAdded || isDetached) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveAndLoad: skip, fragment not active")
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveAndLoad, loadPosition: $loadPosition")
        adapter?.getItem(loadPosition)?.let { loadItem ->
            paintSaver.saveAndLoad(
                lifecycleScope,
                adapter?.editItem,
                {
                    `paintItemClick$lambda39`(loadItem, newLoadRect, this) as HandPaintNoteSaver.LoadParam
                },
                notSave,
                {
                    content?.setPaintEditState(false)
                },
                {
                    exitEditMode()
                },
                {
                    prepareSaveAndLoad(this, newLoadRect, loadItem)
                },
                { result ->
                    finishSaveAndLoad(this, loadItem, loadPosition, newLoadRect, isClick, afterLoadAction, result)
                }
            )
        }
    }

    /**
     * Registers at paint priority for this fragment's lifecycle; events come back through
     * InsertCallbackStreamSupplier kind 1 to handleInsertEvent, which may pass them on.
     */
    private fun registerAttachmentInsertCallback() {
        insertCallbackId = AiPaintAttachmentInsertManager.registerCallback(
            priority = AiPaintAttachmentInsertManager.Priority.PAINT,
            lifecycle = lifecycle,
            tag = "NewPaintFragment@${Integer.toHexString(this.hashCode())}",
            callback = InsertCallbackStreamSupplier(this, 1)
        )
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "[Register] AiPaintAttachmentInsertManager callback registered, id=$insertCallbackId"
        )
    }

    /**
     * Before a load: ruler off, paint view shown, scale reset to the new page rect and pen colour
     * set for the page's skin.
     */
    private fun prepareSaveAndLoad(fragment: HandPaintNoteFragment, f1: RectF, item: HandPaintItem) {
        fragment.popToolKit?.mToolkitWindow?.toolkit?.manualRulerClick(false)
        fragment.paintView?.visibility = View.VISIBLE
        fragment.scrollAndScaleHelper.resetScale(f1)
        item.refreshSkin?.let { fragment.updatePenColorForSkin(it) }
    }

    /**
     * After a load: outside paint view mode the paint view is removed from layout; otherwise it
     * shows and its render rect is applied. The edit state's second argument tells whether the
     * page had no data, and onFinished runs last.
     */
    private fun finishSaveAndLoad(
        fragment: HandPaintNoteFragment,
        item: HandPaintItem,
        position: Int,
        rectF: RectF,
        click: Boolean,
        onFinished: (() -> Unit)?,
        loadResult: HandPaintNoteSaver.LoadResult,
    ) {
        fragment.onLoadFinished(loadResult, item)
        if (!fragment.isPaintViewMode()) {
            fragment.paintView?.visibility = View.GONE
        } else {
            fragment.paintView?.visibility = View.VISIBLE
            fragment.applyRendRect(loadResult.dataPath, position, rectF, click)
        }
        fragment.content?.setPaintEditState(true, loadResult.dataPath.isEmpty())
        item.refreshSkin?.let { fragment.updateTextBackgroundModeForSkin(it) }
        onFinished?.invoke()
    }

    /**
     * Repeat calls between two onStart calls do nothing; the flag is set before the save, so a
     * second call during a running save also returns.
     */
    private suspend fun saveOnce(triggerSync: Boolean = false) {
        if (hasSaved) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "saveOnce: skip save because hasSaved=true"
            )
            return
        }
        hasSaved = true
        savePaintAndPaintNote(triggerSync)
    }

    /**
     * A null item is ignored.
     */
    private fun saveSkinPictureIfNeeded(item: HandPaintItem?) {
        if (item == null) {
            return
        }
        paintSaver.saveSkinPictureOnly(lifecycleScope, item)
    }

    /**
     * Needs a context and uses the view lifecycle owner, so it must be built while the view
     * exists; returns null without a context.
     */
    private fun createSavingDialog(fragment: HandPaintNoteFragment): DelayDialogRunner? {
        val ctx = fragment.context ?: return null
        return DelayDialogRunnerFactory.create(
            ctx,
            500L,
            500L,
            true,
            fragment.viewLifecycleOwner
        )
    }

    private fun createScaleIndicator(fragment: HandPaintNoteFragment): NewPaintScaleIndicator? {
        return fragment.paintView?.let {
            NewPaintScaleIndicator(it)
        }
    }

    /**
     * Throws an IllegalStateException with this message while either view is still null.
     */
    private fun createScrollAndScaleHelper(fragment: HandPaintNoteFragment): HandPaintScrollAndScaleHelper {
        val paintView = fragment.paintView ?: error("Invoke this after paint view and recycler view init.")
        val recyclerView = fragment.recyclerView ?: error("Invoke this after paint view and recycler view init.")
        return HandPaintScrollAndScaleHelper(paintView, recyclerView, ScrollAndScaleHelperListener(fragment))
    }

    /**
     * Scrolls so the rect's top reaches the first visible item's top margin at the current scale;
     * offsets under 1 px and empty rects are skipped. Margin 40 at scale 1.5 with a rect top of
     * 300 scrolls by 60 - 300 = -240.
     */
    private fun scrollForDelete(itemRectF: RectF) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "scrollForDelete start")
        if (itemRectF.isEmpty) {
            return
        }
        val topItemView = getTopItemView() ?: return
        val paintScaleValue = scrollAndScaleHelper.paintScaleValue
        val topMargin = (adapter?.getItemMargin(topItemView) ?: 0) * paintScaleValue
        val scrollY = topMargin - itemRectF.top
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "scrollForDelete scrollY:$scrollY")
        if (abs(scrollY) < 1.0f) {
            return
        }
        scrollAndScaleHelper.scrollContent(offsetY = scrollY, delete = true)
    }

    /**
     * Scrolls the page at position to the top and then loads it, assuming every page has the first
     * visible item's scaled height. From edit page 2 to 5 with margin 60, scaled height 2100 and
     * the render rect's top at 100, scrollY is 60 - 3 × 2100 - 100 = -6340. Out-of-range positions
     * and an empty render rect do nothing.
     */
    private fun scrollToPosition(position: Int) {
        val paintView = paintView ?: return
        val recyclerView = recyclerView ?: return
        val adapter = adapter ?: return
        if (position < 0 || position >= adapter.getDataSize()) {
            return
        }
        val currentPosition = adapter.editPosition
        val currentRect = paintView.getRendRect() ?: RectF()
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "scrollToPosition currentRendRect: $currentPosition -> $position"
        )
        if (currentRect.isEmpty) {
            return
        }
        val topItemView = getTopItemView() ?: return
        val paintScaleValue = scrollAndScaleHelper.paintScaleValue
        val topMargin = adapter.getItemMargin(topItemView) * paintScaleValue
        val itemHeight = topItemView.getHeight() * paintScaleValue
        var scrollY = 0f
        if (position != currentPosition) {
            val rectDiff = position - currentPosition
            scrollY = topMargin - rectDiff * itemHeight - currentRect.top
        } else {
            scrollY = topMargin - currentRect.top
        }
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "scrollToPosition scaleValue: $paintScaleValue, topMargin: $topMargin, scrollY: $scrollY"
        )
        scrollAndScaleHelper.scrollContent(scrollY)
        if (position != currentPosition) {
            // The load waits for a post, so the rect is read after the scroll has been laid out.
            recyclerView.post { scrollToPositionDeferred(this, position) }
        }
    }

    /**
     * Loads a page once its rect is known; an empty rect stops it.
     */
    private fun scrollToPositionDeferred(fragment: HandPaintNoteFragment, i2: Int) {
        val itemRect = fragment.getItemRect(i2)
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "scrollToPosition enter: ${i2}, $itemRect"
        )
        if (itemRect.isEmpty) {
            return
        }
        fragment.saveAndLoad(i2, itemRect, true)
    }

    /**
     * Publishes content's screen position and size to AIExtractManager as the render area; nothing
     * happens while content is null.
     */
    private fun setRenderRectBoundsFromPaintView() {
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val startX = location[0]
        val startY = location[1]
        val width = content?.getWidth()
        val height = content?.getHeight()
        if (width == null || height == null) {
            return
        }
        AIExtractManager.updateRenderRect(startX, startY, width, height)
    }

    /**
     * Copies the pages, none for null. The first call creates the share helper with them and no
     * title; later calls give it the new pages and the toolbar's title. Without an activity on the
     * first call no helper exists and no dialog shows.
     */
    internal fun shareHandPaintProcess(items: List<HandPaintItem>?) {
        val arrayList = ArrayList<HandPaintItem>()
        arrayList.addAll(items ?: ArrayList())
        NoteLoggers.untitledLogger.log(
            5,
            "HandPaintNoteFragment",
            "shareHandPaintProcess adapter:" + adapter + " dataList:" + arrayList.size + "."
        )
        val helper = shareHandPaintHelper
        if (helper == null) {
            val activity = activity
            val helper2 = if (activity != null) {
                val requireContext = requireContext()
                val lifecycleScope = lifecycleScope
                ShareHandPaintHelper(requireContext, activity, lifecycleScope, arrayList)
            } else {
                null
            }
            shareHandPaintHelper = helper2
        } else {
            val mTitle = toolbarManager?.getTitle() ?: ""
            helper.updateDataPaintData(arrayList, mTitle)
        }
        shareHandPaintHelper?.showChooseShareNoteDialog()
    }

    /**
     * Shows a saving dialog and hands it to ShareNoteAction, run in lifecycleScope.
     */
    private fun shareNote() {
        val ctx = context
        val saving = ctx?.let {
            DelayDialogRunnerFactory.create(
                it,
                showCancelButton = false,
                owner = viewLifecycleOwner
            )
        }
        saving?.show(getString(R.string.save_share_image))
        lifecycleScope.launch {
            ShareNoteAction(saving, this@HandPaintNoteFragment).run()
        }
    }

    private fun createSharedViewModelOwner(fragment: HandPaintNoteFragment): ViewModelStoreOwner {
        return fragment.requireActivity()
    }

    /**
     * True in multi-window, in a free-form window or with full-screen gesture navigation; the skin
     * windows then leave out the navigation-bar height.
     */
    private fun shouldSetNavigationBarHeightToZero(): Boolean {
        val isMultiWindow = isInMultiWindowMode()
        val isFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val isFullScreenGesture = NavigateUtils.isFullScreenNavigationGesture(activity)
        return isMultiWindow || isFreeform || isFullScreenGesture
    }

    /**
     * Shows the page number as "current / total", e.g. "3 / 12".
     */
    private fun showPage(currentPage: Int, forceRefresh: Boolean = false, isFromStart: Boolean = false) {
        // The hide dismisses the popup, so a later show attaches it again.
        if (pageNumPopup?.isShowing == false) {
            attachPageNumTvToPopup()
        }
        pageNumTv.visibility = View.VISIBLE
        // A pending hide is cancelled; with isFromStart a new one is posted for 2000 ms, otherwise
        // the number stays until a later call posts one.
        pageNumTv.removeCallbacks(hidePageRun)
        if (isFromStart) {
            pageNumTv.postDelayed(hidePageRun, 2000L)
        }
        // The text is kept when the page is unchanged and text is present, unless forceRefresh;
        // the skin window follows the page only when the text is rewritten.
        if (getCurrentPageNumber() == currentPage && !forceRefresh) {
            val text = pageNumTv.text
            if (text != null && text.length > 0) {
                return
            }
        }
        pageNumTv.text = "$currentPage / ${adapter?.getDataSize()}"
        skinWindow?.updateSelectedSkinForCurrentPage(currentPage)
    }

    /**
     * Builds a paste popup with one paste button for the point, unless the paint view says it
     * cannot show one.
     */
    internal fun showPopupPasteMenu(eventX: Float, eventY: Float) {
        val context = context ?: return
        val paintView = paintView
        if (paintView == null) return
        if (!paintView.canShowPastePopup()) {
            return
        }
        val buttonList = arrayListOf(ButtonType.PASTE)
        val newPopupWindow = NewHandPaintLongPressPopupWindow.Builder
            .init(context, paintView)
            .setButtonClickListener { buttonType: ButtonType ->
                if (buttonType == ButtonType.PASTE) {
                    pasteImageFromClipboardOrFallback(eventX, eventY)
                }
            }
            .build()
        paintPagePopupWindow = newPopupWindow
        newPopupWindow?.setOnDismissListener { recordPasteMenuDismissTime(this) }
        // Within 150 ms of the last dismissal the popup is built but not shown: a dismissal at t
        // and a call at t + 100 shows nothing, a call at t + 200 shows it.
        if (System.currentTimeMillis() - pasteMenuLastDismissTime > 150L) {
            paintPagePopupWindow?.show(eventX, eventY, buttonList)
        }
    }

    private fun recordPasteMenuDismissTime(fragment: HandPaintNoteFragment) {
        fragment.pasteMenuLastDismissTime = System.currentTimeMillis()
    }

    /**
     * Opens the skin window in create mode for the current page, first applying the page's skin,
     * "whiteboard" by default, and hiding the keyboard.
     */
    private fun showSkinWindowForNewNote() {
        if (!isAdded || context == null) return

        val pageForNew = getCurrentPageNumber()
        val currentIndex = getCurrentPageIndex().takeIf { it >= 0 } ?: 0
        val thumb = adapter?.getItem(currentIndex)
        val thumbSkin = thumb?.refreshSkin ?: "whiteboard"
        val isAdapt = shouldSetNavigationBarHeightToZero()

        adapter?.updateItemSkin(currentIndex, thumbSkin)
        hideKeyboard()
        content?.let {
            skinWindow?.showSkinWindow(it, thumbSkin, isAdapt, isNewNote = true, pageNumber = pageForNew)
        }
    }

    private fun showToolPopWindow() {
        if (!isAdded || context == null) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "showToolPopWindow skip isAdded=${isAdded}"
            )
            return
        }
        popToolKit?.showToolkit()
    }

    /**
     * 启动 AI服务
     */
    private fun startAIExtra(
        bitmap: Bitmap,
        rect: String,
        offsetX: Int,
        offsetY: Int,
        isNeedDesity: Boolean = true,
        startType: Int,
        destPath: String,
        isNeedStartResult: Boolean = false,
        extra: Bundle? = null,
    ) {
        // The y offset is the toolbar's screen y plus offsetY. Types 1 text extraction, 2
        // enhancement and 3 cutout each pass the bitmap as a binder and the rect as JSON under
        // their own keys; 4 opens the AI paint panel and returns; any other type starts nothing.
        val loc = IntArray(2)
        toolbarContainer.getLocationOnScreen(loc)
        val cutoutOffsetY = loc[1] + offsetY
        val bundle = Bundle()
        // Asks for windowing mode 1 for the started activity.
        bundle.putInt("android.activity.windowingMode", 1)
        val intent: Intent?
        when (startType) {
            1 -> {
                bundle.putInt("super_text_offset_y", cutoutOffsetY)
                bundle.putString("super_text_rect", rect)
                bundle.putInt("super_text_offset_x", offsetX)
                bundle.putBoolean("is_need_density", isNeedDesity)
                bundle.putBinder("ocr_bitmap_paint", BitmapBinder2(bitmap))
                intent = Intent(activity, SuperTextActivity::class.java)
            }

            2 -> {
                bundle.putInt("ultra_offset_y", cutoutOffsetY)
                bundle.putString("ultra_rect", rect)
                bundle.putInt("ultra_offset_x", offsetX)
                bundle.putBoolean("is_need_density", isNeedDesity)
                bundle.putString("bitmap_path", destPath)
                bundle.putBinder("ultra_bitmap_paint", BitmapBinder2(bitmap))
                intent = Intent(activity, EnhancePicActivity::class.java)
            }

            3 -> {
                bundle.putInt("cutout_offset_y", cutoutOffsetY)
                bundle.putString("cutout_rect", rect)
                bundle.putInt("cutout_offset_x", offsetX)
                bundle.putBoolean("is_need_density", isNeedDesity)
                bundle.putString("bitmap_path", destPath)
                bundle.putBinder("cutout_bitmap", BitmapBinder2(bitmap))
                intent = Intent(activity, CutoutActivity::class.java)
            }

            4 -> {
                // AI Extract Panel
                val panelExtra = extra ?: Bundle().apply {
                    putInt("subScene", 2)
                    putInt("function", 0)
                }
                createAIPaintPanel(destPath, panelExtra)
                return
            }

            else -> {
                intent = null
            }
        }
        intent?.let {
            it.putExtras(bundle)
            // With isNeedStartResult the start type doubles as the request code.
            if (isNeedStartResult) {
                startActivityForResult(it, startType)
            } else {
                startActivity(it)
            }
        }
    }

    /**
     * 自动保存
     */
    private fun startAutoSaveTask() {
        // Starts one auto-save job; repeatOnLifecycle runs autoSaveLoop each time the lifecycle
        // reaches RESUMED and cancels it when it falls below, and onDestroyView cancels the job.
        if (autoSaveJob != null) {
            return
        }
        autoSaveJob = lifecycleScope.launch(Dispatchers.IO) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                autoSaveLoop(this)
            }
        }
    }

    /**
     * 更新当前张笺画布区域预览
     */
    private fun updateActiveRect() {
        // Opens the first page: scrolls to it unless it is page 0, then after a post either loads
        // it with notSave set or, outside paint view mode, hides the paint view.
        val activePosition = getActivePosition()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "updateActiveRect activePosition: $activePosition")
        if (activePosition < 0) {
            return
        }
        if (paintView?.isInit != true) {
            return
        }
        if (activePosition > 0) {
            recyclerView?.scrollToPosition(activePosition)
        }
        recyclerView?.post {
            // 生命周期检查，Fragment 未附加、已分离或 Activity 正在 finishing 时跳过
            if (!isAdded || isDetached || activity?.isFinishing == true) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "updateActiveRect: skip, fragment not active")
                return@post
            }
            val rectF = getItemRect(activePosition)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "updateActiveRect: $rectF")
            if (rectF.isEmpty) {
                return@post
            }
            if (!isPaintViewMode()) {
                paintView?.visibility = View.GONE
                content?.setPaintEditState(true)
            } else {
                saveAndLoad(activePosition, rectF, true, true)
            }
        }
    }

    /**
     * 更新基准可见高度
     */
    private fun updateBaseVisibleHeightAndBottomPadding() {
        // Measures the visible height 20 ms after the next post and writes it into the array
        // shared with the layout manager, then computes the bottom padding again; each step stops
        // once the fragment is detached.
        recyclerView?.post {
            // 生命周期检查，未添加或已分离时跳过
            if (!isAdded || context == null) {
                return@post
            }
            // 延迟后再计算可见高度
            recyclerView?.postDelayed({
                if (!isAdded || context == null) {
                    return@postDelayed
                }
                val base = cachedBaseVisibleHeightRef
                if (base != null) {
                    val parentHeight = (recyclerView?.parent as? View)?.height ?: 0
                    val screenH = context?.resources?.displayMetrics?.heightPixels ?: 0
                    base[0] = if (parentHeight > 0) parentHeight else screenH
                }
                calculateRvBottom()
            }, 20)
        }
    }

    /**
     * Toolbar undo and redo follow the paint view's status.
     */
    private fun updateUndoReoStatus() {
        toolbarManager?.updateUndoRedoStatus(paintView?.undoStatus, paintView?.redoStatus)
    }

    /**
     * 根据拖放位置 dropY 激活命中的页面，完成后回调 afterLoaded
     */
    internal fun activatePageAtDropPoint(dropY: Float, afterLoaded: () -> Unit) {
        // Opens the page under dropY, then runs afterLoaded; a miss, the edit page or a non-linear
        // layout manager run it at once. Nothing runs when the fragment, recycler or adapter is
        // absent.
        if (!isAdded || recyclerView == null || adapter == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "activatePageAtDropPoint: skip, fragment or rv/adapter null")
            return
        }
        val rv = recyclerView ?: return
        val editPosition = adapter?.editPosition ?: -1
        val manager = rv.layoutManager as? LinearLayoutManager
        if (manager == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "activatePageAtDropPoint: layoutManager null")
            afterLoaded()
            return
        }
        val hitPosition = findHitPositionByDropY(manager, dropY)
        if (hitPosition >= 0) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "activatePageAtDropPoint: dropY=$dropY hit position=$hitPosition, editPosition=$editPosition"
            )
            if (hitPosition == editPosition) {
                afterLoaded()
            } else {
                activatePageByPosition(hitPosition, afterLoaded)
            }
        } else {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "activatePageAtDropPoint: dropY=$dropY not hit any page, fallback to current"
            )
            afterLoaded()
        }
    }

    /**
     * 清除搜索栏
     */
    fun clearSearch() {
        // An empty list means nothing was highlighted; otherwise the list is cleared and the
        // current title set again so the toolbar redraws it.
        if (searchList.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "clearSearch no need")
            return
        }
        searchList.clear()
        val title = toolbarManager?.getTitle()
        if (title != null && title.isNotEmpty()) {
            // 重新设置当前标题，刷新 Toolbar 显示
            toolbarManager?.setTitle(title)
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "clearSearch title is null")
        }
    }

    /**
     * 删除 回收事件
     */
    fun delete() {
        recycleAndRecoverHelper.showDeleteDialog()
    }

    /**
     * 彻底删除
     */
    fun deleteCompletely() {
        recycleAndRecoverHelper.showDeleteCompletelyDialog()
    }

    fun configRecycleMaskAfterDataLoaded() {
        recycleAndRecoverHelper.configRecycleMaskAfterDataLoaded(root)
    }

    fun configToolbarAfterDataLoaded() {
        toolbarManager?.configAfterDataLoaded(viewModel)
    }

    /**
     * 选择完回到编辑模式
     */
    fun dealAIPaint(
        rectF: RectF,
        bitmap: Bitmap?,
        bitmapPath: String?,
        function: Int,
    ) {
        // Without a path or bitmap the paint view renders the selection and onAiPaintBitmap stores
        // it; otherwise the panel starts with what the menu gave.
        if (bitmapPath.isNullOrEmpty() || bitmap == null) {
            paintView?.saveSelectObjToBitmap { bitmapResult ->
                onAiPaintBitmap(rectF, function, bitmapResult)
            }
        } else {
            proceedWithAIPaint(rectF, bitmap, bitmapPath, function)
        }
    }

    /**
     * True at 30 bitmaps or more on the paint view.
     */
    fun checkBitmapCountLimit(): Boolean {
        return getCurrentBitmapCount() >= 30
    }

    /**
     * AI 智能美化
     */
    fun dealEnhance(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        // Sends the selection to the enhancement screen, start type 2, with the file path and for
        // a result; x offset 0 in a free-form window, else content's screen x.
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val rect = jsonObject.toString()
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val isInFreeFormMode =
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        startAIExtra(
            bitmap,
            rect,
            if (isInFreeFormMode) {
                0
            } else {
                location[0]
            },
            getAIServiceOffsetY(),
            false,
            2,
            bitmapPath,
            true
        )
    }

    /**
     * AI 智能抠图
     */
    fun dealMatting(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        // Same as dealEnhance but for the cutout screen, start type 3.
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val rect = jsonObject.toString()
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val isInFreeFormMode =
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        startAIExtra(
            bitmap,
            rect,
            if (isInFreeFormMode) {
                0
            } else {
                location[0]
            },
            getAIServiceOffsetY(),
            false,
            3,
            bitmapPath,
            true
        )
    }

    /**
     * AI 文案提取
     */
    fun dealSuperText(rectF: RectF, bitmap: Bitmap) {
        // The listener inserts the text 24 dp below the bottom-left corner of mPaintRectF, and
        // nothing when it is null; the screen starts with start type 1 and an empty path.
        AIExtractManager.textListener = object : AIExtractManager.TextInsertCallback {
            override fun insertText(insertStr: String) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "insertText")
                val textHight =
                    context?.resources?.getDimension(R.dimen.dp_24) ?: 0f
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "INSERT_OCR_TEXT  mPaintRectF:$mPaintRectF mPaintView:$paintView")
                mPaintRectF?.let { rectF ->
                    paintView?.insertText(insertStr,
                        PointF(rectF.left, rectF.bottom + textHight)) { }
                }
            }
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val rect = jsonObject.toString()
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val isInFreeFormMode =
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        startAIExtra(
            bitmap,
            rect,
            if (isInFreeFormMode) {
                0
            } else {
                location[0]
            },
            getAIServiceOffsetY(),
            false,
            1,
            "",
            true
        )
    }

    /**
     * The toolkit gets the dark or light pen colours by isDarkSkin.
     */
    private fun updatePenColorForSkin(skinType: String) {
        popToolKit?.updatePenColorForSkin(isDarkSkin(skinType))
    }

    private fun updateTextBackgroundModeForSkin(skinType: String) {
        paintView?.setTextBackgroundMode(isDarkSkin(skinType))
    }

    /**
     * Deletes the page under the viewport. A single page is replaced by an empty one; otherwise
     * the next page is loaded in its place, or the previous page when the last one is deleted. An
     * index outside the data does nothing.
     */
    fun deleteCurrentPage() {
        val currentPos = getCurrentPageIndex()
        val totalCount = adapter?.getDataSize() ?: return

        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "deleteCurrentPage currentPos:$currentPos totalCount:$totalCount")

        if (currentPos < 0 || currentPos >= totalCount) return

        when {
            totalCount == 1 -> {
                lifecycleScope.launch { deleteSinglePage(currentPos) }
            }
            else -> {
                var newEditPosition = if (currentPos < totalCount - 1) {
                    currentPos + 1
                } else {
                    currentPos - 1
                }
                // Deleting index 2 of 5 loads the item at index 3, which moves to index 2 after
                // removal; deleting index 4 of 5 loads index 3, whose rect is read before the
                // removal.
                adapter?.getItem(newEditPosition)?.let { loadItem ->
                    // The following page moves up into the deleted page's position
                    newEditPosition.takeIf { it > currentPos }?.let {
                        newEditPosition = currentPos
                    }

                    val preRect = if (newEditPosition < currentPos) {
                        getItemRect(newEditPosition)
                    } else null

                    lifecycleScope.launch {
                        deleteMultiPage(currentPos, loadItem, newEditPosition, preRect)
                    }
                }
            }
        }
    }

    /**
     * Shows the diff-version tips sliding in. With isGalnoliaDevice true they carry the update
     * text, a positive button and an empty negative button; otherwise the not-editable text and a
     * close button that hides them. Already visible tips return at once.
     */
    fun diffViewStubInflate(isGalnoliaDevice : Boolean, callback: (() -> Unit)?) {
        NoteLoggers.untitledLogger.debug(TAG, "diffViewStubInflate")

        if (mDiffCOUIToolTips?.isVisible == true) {
            NoteLoggers.untitledLogger.debug(TAG, "diffViewStubInflate isVisible")
            return
        }
        val rootView = this.view ?: return

        if (mDiffCOUIToolTips == null) {
            // The stub is inflated only while the field is null, and a failed inflate is caught;
            // the tips are looked up by id either way.
            runCatching { rootView.findViewById<ViewStub>(R.id.view_stub_error_des).inflate() }
        }

        val description = rootView.findViewById<COUIDefaultTopTips>(R.id.tips_des)
        mDiffCOUIToolTips = description

        description?.apply {

            if (isGalnoliaDevice) {
                this.setTipsText(MyApplication.getAppContext().resources.getString(R.string.paint_not_support_edit_update_version))
            } else {
                this.setTipsText(MyApplication.getAppContext().resources.getString(R.string.hand_paint_note_not_support_edit))
            }


            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            val resources = this.resources
            layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.dp_24)
            layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.dp_24)
            this.layoutParams = layoutParams
            val icon = ContextCompat.getDrawable(this.context, R.drawable.ic_information)
            icon?.setTint(COUIContextUtil.getAttrColor(this.context, R.attr.couiColorSecondNeutral))
            this.setStartIcon(icon)


            if (isGalnoliaDevice) {
                setPositiveButton(getString(R.string.update_button_text));
                setPositiveButtonListener {
                    NoteLoggers.untitledLogger.debug(TAG, "update paint app")
                }
                setNegativeButton("")
            } else {
                setCloseDrawable(
                    ContextCompat.getDrawable(
                        this.context,
                        R.drawable.coui_ic_toptips_close
                    )
                )
                setCloseBtnListener {
                    updateDiffErrorTipsShow(false)
                }
            }


            transLateAnimation.duration = 250
            transLateAnimation.interpolator = COUIEaseInterpolator()
            transLateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The tips become visible and callback runs as the animation starts, so the
                    // layout offset moves with the slide-in.
                    updateDiffErrorTipsShow(true)
                    if (callback != null) callback()
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            this.startAnimation(transLateAnimation)
        }
    }

    fun doPickPhoto() {
        handPaintActionHelper?.doPickPhoto()
    }

    fun doTakePhoto() {
        handPaintActionHelper?.doTakePhoto()
    }

    fun encryptOrDecrypt() {
        notebookHelper.encryptOrDecrypt()
    }

    /**
     * 0 without a paint view.
     */
    fun getCurrentBitmapCount(): Int {
        return paintView?.getCurrentBitmapCount() ?: 0
    }

    /**
     * Hides the soft keyboard for the focused view's window, or for a new view when nothing has
     * focus.
     */
    fun hideKeyboard() {
        NoteLoggers.untitledLogger.debug(TAG, "hideKeyboard")
        activity?.apply {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            inputMethodManager?.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                0
            )
        }
    }

    /**
     * The picture goes onto the page the viewport mostly shows, which is loaded first when needed.
     */
    fun insertPaintImageAction(attachment: PaintAttachment, pastePoint: PointF? = null) {
        checkActivePage { `handleTextBlockRemoved$lambda70`(this, attachment, pastePoint) }
    }

    /** Inserts the picture at the paste point, or where the paint view chooses, on the active page. */
    private fun insertPaintImageOnActivePage(attachment: PaintAttachment, pastePoint: PointF?) {
        NoteLoggers.untitledLogger.debug(
            TAG,
            "insertPaintImageAction: checkActivePage lambda entered, currentPos=${getCurrentPageIndex()}, adapter.size=${adapter?.getDataSize()}"
        )
        // Both branches only start the insert, inside a coroutine named paint_paste.
        lifecycleScope.launch(CoroutineName("paint_paste")) {
            if (pastePoint != null) {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "insertPaintImageAction: pastePoint provided, calling insertPaintImageAtPoint"
                )
                insertPaintImageAtPoint(attachment, pastePoint, null)
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "insertPaintImageAction: insertPaintImageAtPoint returned, current bitmap count: ${paintView?.getCurrentBitmapCount() ?: 0}"
                )
            } else {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "insertPaintImageAction: pastePoint is null, calling insertPaintImage (default position)"
                )
                insertPaintImage(attachment)
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "insertPaintImageAction: insertPaintImage returned, current bitmap count: ${paintView?.getCurrentBitmapCount() ?: 0}"
                )
            }
        }
    }

    /**
     * Inserts at the given point unchanged, in rect mode, with afterInsert passed to the insert
     * callback.
     */
    internal fun insertPaintImageAtPoint(
        attachment: PaintAttachment,
        pastePoint: PointF,
        afterInsert: (() -> Unit)?
    ) {
        NoteLoggers.untitledLogger.debug(
            TAG,
            "insertPaintImageAtPoint: attachment=$attachment, pastePoint=$pastePoint"
        )
        val absX = pastePoint.x
        val absY = pastePoint.y
        val targetPoint = PointF(absX, absY)
        insertIntoPaintView(
            attachment = attachment,
            insertPoint = targetPoint,
            isRect = true,
            onAlphaChanged = afterInsert
        )
    }

    /**
     * Auto-save is allowed when the paint view allows it and no text span is being edited; false
     * without a paint view.
     */
    fun isCanAutoSave() =
        paintView?.canAutoSave() == true && paintView?.isSpanEditing() == false

    fun isCreateNote() = viewModel.isCreateNote

    fun isInMultiWindowMode(): Boolean {
        return OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)
    }

    /**
     * The paint view edits only with text enabled and for notes that are not a higher version.
     */
    internal fun isPaintViewMode() = OsConfigurations.isAigcTextEnabled() && !isHigherVersion

    /**
     * Decodes the bounds first, then decodes with a sample size bounded at 4096 in each direction;
     * an absent file or any exception gives null.
     */
    fun loadBitmapFromPath(imagePath: String): Bitmap? {
        return kotlin.runCatching {
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                NoteLoggers.untitledLogger.error(TAG, "File does not exist: $imagePath")
                return null
            }

            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(imagePath, options)

            options.inJustDecodeBounds = false
            options.inSampleSize = calculateInSampleSize(options, 4096, 4096)

            BitmapFactory.decodeFile(imagePath, options)
        }.getOrElse { error ->
            NoteLoggers.untitledLogger.error(TAG, "Error loading bitmap: ${error.message}")
            null
        }
    }

    fun notifyNoteDataChanged(noteId: String?) {
        NoteLoggers.untitledLogger.debug(TAG, "notifyNoteDataChanged:$noteId")
    }

    fun notifySortRuleChanged(sortRule: Int) {
        NoteLoggers.untitledLogger.debug(TAG, "notifySortRuleChanged:$sortRule")
    }

    /**
     * Saves, waits for the pending save and then leaves: in two-pane mode as compact task root it
     * releases the toolkit, hides the skin window and moves the divider; otherwise in two-pane
     * mode it opens the note again through startNewPaint; in single pane it finishes the activity.
     * isBackPressing is cleared in finally, also after an error.
     */
    fun onBackPressed() {
        if (isBackPressing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onBackPressed: skip because isBackPressing=true")
            return
        }
        isBackPressing = true
        savingDialog?.show(context?.getString(R.string.paint_saving))
        save(fromParent = false, triggerSync = true)
        lifecycleScope.launch {
            try {
                viewModel.awaitPendingSaveJob()
                savingDialog?.dismiss(true)
                val isTaskRoot = activity?.isTaskRoot ?: false
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onBackPressed twoPane：$twoPane,isTaskRoot:$isTaskRoot")
                if (twoPane) {
                    if (isTaskRoot && ResponsiveUiHelper2.isCompactWindow(activity, null)) {
                        popToolKit?.release()
                        skinWindow?.hideSkinWindow()
                        val mainActivity = activity as? MainActivity
                        mainActivity?.changeDividerGuideLine()
                    } else {
                        if (activity is MainActivity) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "change onlyShowDetail is false")
                            (activity as MainActivity).onlyShowDetail = false
                        }
                        if (viewModel.isInit) {
                            HandPaintNoteActivity.startNewPaint(context, viewModel.noteId, viewModel.folderId, viewModel.isRecycle)
                        } else {
                            NoteLoggers.untitledLogger.error(TAG, "onBackPressed: skip startNewPaint, viewModel not init")
                        }
                    }
                } else {
                    activity?.finish()
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "onBackPressed error: ${e.message}")
            } finally {
                isBackPressing = false
            }
        }
    }

    /**
     * The scroll state is saved before the helper handles the new configuration; visible diff tips
     * are hidden and shown again 20 ms later, and the visible height is measured again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val widthPixels = resources.displayMetrics.widthPixels
        val heightPixels = resources.displayMetrics.heightPixels
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onConfigurationChanged: widthPixels=$widthPixels, heightPixels=$heightPixels")

        scrollAndScaleHelper.saveScrollStateForConfigChange()
        toolbarManager?.onConfigurationChanged()
        refreshToolkit()

        scrollAndScaleHelper.onConfigurationChanged(newConfig)
        updateBaseVisibleHeightAndBottomPadding()

        mDiffCOUIToolTips?.let { toolTips ->
            if (toolTips.visibility == View.VISIBLE) {
                toolTips.visibility = View.GONE
                content?.postDelayed({
                    toolTips.show()
                }, 20)
            }
        }
    }

    /**
     * The toolkit's fixed mode and other-pen setting are set here and again in onResume; arguments
     * are resolved before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toolkit.setFixedMode(true)
        Toolkit.setOtherPenSpEnable(true)
        paintView?.onCreate()

        resolveArguments(savedInstanceState)
    }

    /**
     * Binds the views and inflates the page-number overlay without a parent, since a popup shows
     * it; its background drawable is mutated so changes to it stay with this copy.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_hand_paint, container, false)
        root = rootView.findViewById(R.id.main)
        content = rootView.findViewById(R.id.content_container)
        recyclerView = rootView.findViewById(R.id.paint_recycler_view)
        paintView = rootView.findViewById(R.id.paint_view)
        toolkitView = rootView.findViewById(R.id.toolkit_view)
        toolkitContainer = rootView.findViewById(R.id.toolkitStub)

        pageNumPopupContentView = inflater.inflate(R.layout.hand_paint_page_num_overlay, null)
        pageNumTv = pageNumPopupContentView.findViewById(R.id.tv_paint_page_num)
        ShadowUtils.setElevationToView(pageNumTv, 2)
        context?.let { ctx ->
            ContextCompat.getDrawable(ctx, R.drawable.bg_handpaint_pagenum)?.mutate()?.let { bgDrawable ->
                pageNumTv.background = bgDrawable
            }
        }
        return rootView
    }

    /**
     * Waits for the pending save in GlobalScope, outside the fragment's lifecycle, before
     * destroying the paint view on the main thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        screenShotHelper?.unregisterScreenshotReceiver()
        screenShotHelper = null
        popToolKit?.release()
        scaleIndicator?.clear()
        GlobalScope.launch {
            viewModel.awaitPendingSaveJob()
            withContext(Dispatchers.Main) {
                paintView?.onDestroy()
            }
        }
    }

    /**
     * Removes the overlay listener and popups, releases the skin window and drag helper, clears
     * the root's insets listener and cancels auto-save.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pageNumAnchor?.removeOnLayoutChangeListener(pageNumPopupLayoutListener)
        pageNumAnchor = null
        pageNumPopup?.dismiss()
        pageNumPopup = null
        paintPagePopupWindow?.dismiss()
        skinWindow?.hideSkinWindow()
        skinWindow?.release()
        skinWindow = null
        root?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }
        dragHelper.release()
        autoSaveJob?.cancel()
        autoSaveJob = null
    }

    /**
     * The flag decides the canvas margin in onViewCreated's post and after toolkit moves.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        isMultiWindowMode = isInMultiWindowMode
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NewPaintFragment onMultiWindowModeChanged $isInMultiWindowMode")
    }

    /**
     * A showing skin window is hidden and remembered for onResume.
     */
    override fun onPause() {
        needRestoreSkinWindowOnResume = skinWindow?.isShowing == true
        if (needRestoreSkinWindowOnResume) {
            skinWindow?.hideSkinWindow()
        }
        super.onPause()
        paintView?.onPause()
    }

    /**
     * In two-pane mode the toolkit reloads its state from preferences on resume.
     */
    override fun onResume() {
        super.onResume()
        Toolkit.setFixedMode(true)
        Toolkit.setOtherPenSpEnable(true)
        paintView?.onResume()
        if (twoPane) {
            popToolKit?.mToolkitWindow?.toolkit?.refreshToolkitFromSp()
        }
        restoreSkinWindowIfNeeded()
    }

    /**
     * Note id and create flag go into saved state, where resolveArguments finds them when the
     * arguments lack them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_HAND_PAINT_NOTE_ID, noteId)
        outState.putBoolean(STATE_HAND_PAINT_IS_CREATE_NOTE, viewModel.isCreateNote)
    }

    /**
     * Clearing hasSaved lets the next stop save again.
     */
    override fun onStart() {
        super.onStart()
        paintView?.onStart()
        screenShotHelper?.registerScreenshotReceiver()
        if (hasSaved) {
            hasSaved = false
        }
    }

    /**
     * Saves on stop unless onBackPressed is already saving.
     */
    override fun onStop() {
        super.onStop()
        paintView?.onStop()
        screenShotHelper?.unregisterScreenshotReceiver()

        if (!isBackPressing) {
            save(fromParent = false, triggerSync = true)
        }
    }

    /**
     * The skin window, touch routing, title bar and observers come first, the adapter follows in a
     * post, then the paint view is initialized with the plugin's type, "auto" without a context,
     * and scroll and scale start once paint and recycler views are set; the page-number popup and
     * canvas margin wait for the root's post.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        initSkinWindow()
        initTouchEventListener()
        initTitleBar(view)
        initObserver()
        initRecyclerView()
        initToolkit(view)
        handPaintActionHelper = HandPaintActionHelper(this)
        initScreenShotHelper()

        val type = context?.let { PaintPluginUtils.getInitializeType(it) } ?: "auto"
        paintView?.doInitialize(type)
        paintView?.onCreate(
            8,
            fragmentManager = parentFragmentManager,
        )

        paintView?.addListener(getPaintListener())
        paintView?.setFingerTouchListener(paintFingerTouchListener)
        paintView?.enableVibration()
        initScrollAndScale()

        initiateWindowInsets()
        context?.let { _ ->
            addMenuListener()
        }

        dragHelper.dealSystemDragEvent()

        registerAttachmentInsertCallback()

        root?.post {
            if (isAdded) {
                attachPageNumTvOnViewCreated()
                if (isMultiWindowMode) {
                    scrollAndScaleHelper.adjustPaintCanvasSize(R.dimen.hand_paint_content_margin)
                } else {
                    scrollAndScaleHelper.adjustPaintCanvasSize(R.dimen.hand_paint_outer_margin)
                }
            }
        }
    }

    /**
     * 显示删除页面对话框
     */
    fun showDeletePageDialog() {
        NoteLoggers.untitledLogger.log(Log.INFO, "HandPaintNoteFragment", "deletePage.")
        recycleAndRecoverHelper.showDeletePageDialog()
    }
    
    /**
     * 置顶或取消置顶便签，并刷新置顶菜单
     */
    fun pinOrUnpin() {
        lifecycleScope.launch {
            // topTime runs on IO and its result refreshes the pin menu.
            val timeRsp = withContext(Dispatchers.IO) {
                NotesRepository.getInstance(requireActivity().applicationContext).topTime(noteId)
            }
            toolbarManager?.refreshPinMenu(timeRsp)
        }
    }

    /**
     * 显示恢复对话框
     */
    fun recover(isClick: Boolean) {
        // Passes 12 for a click and 17 otherwise.
        recycleAndRecoverHelper.showRecoverDialog(if (isClick) 12 else 17)
    }

    /**
     * 显示文件夹选择对话框
     */
    fun showChooseFolderDialog() {
        notebookHelper.showChooseFolderDialog(false)
    }

    /**
     * 处理保存操作
     * @param fromParent 是否来自父Activity
     * @param triggerSync 是否触发同步
     */
    fun save(fromParent: Boolean ,triggerSync: Boolean = true){
        // Skipped until the view model is initialized.
        if(!viewModel.isInit){
            NoteLoggers.untitledLogger.debug("HandPaintNoteFragment","save: skip, viewModel not init")
            return
        }

        // 第1步：创建异步保存任务
        val deferred = GlobalScope.async(Dispatchers.IO) {
            saveOnce(triggerSync)

            // 通知保存完成
            if (fromParent) {
                val context = context
                if (context != null) {
                    val intent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }

        // 第2步：保存异步任务引用
        viewModel.setPendingSaveJob(deferred)
    }

    /**
     * 保存标注内容并保存便签信息，同一时间只执行一个保存任务
     *
     * @param triggerSync 是否触发同步
     */
    suspend fun savePaintAndPaintNote(triggerSync: Boolean = true) {
        // runExclusive keeps saves from overlapping, and coroutineScope waits for every child the
        // action launches.
        savePaintAndPaintNoteRunner.runExclusive {
            coroutineScope {
                SavePaintAndPaintNoteAction(this@HandPaintNoteFragment, triggerSync).run(this)
            }
        }
    }

    /**
     * 显示分享面板
     */
    fun showSharePanel() {
        shareNote()
    }

    /**
     * 显示皮肤面板
     */
    fun showSkinPanel() {
        // Opens the skin panel on the current page's skin, "whiteboard" by default, after hiding
        // the keyboard.
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "showSkinPanel")
            val currentItem = getCurrentPageIndex()
            val handPaintNoteItem = adapter?.getItem(currentItem)
            val desModelId = handPaintNoteItem?.refreshSkin ?: "whiteboard"
            //隐藏软键盘
            hideKeyboard()

            val shouldSetNavigationBarHeightToZero = shouldSetNavigationBarHeightToZero()

            content?.let {
            skinWindow?.showSkinPanel(
                    it,
                    desModelId,
                    shouldSetNavigationBarHeightToZero,
                    getCurrentPageNumber()
                )
            }
        }
    }

    /**
     * 显示或隐藏工具栏；隐藏时记住皮肤面板是否正在显示，再次显示时恢复
     */
    fun showOrHideTools(isShow: Boolean) {
        if (!isShow) {
            popToolKit?.dismiss()
            isSkinWindowShow = false
            skinWindow?.let {
                if (it.isShowing) {
                    isSkinWindowShow = true
                    it.hideSkinWindow()
                }
            }
        } else {
            popToolKit?.showToolkit()
            if (isSkinWindowShow) {
                isSkinWindowShow = false
                showSkinPanel()
            }
        }
    }

    /**
     * 处理差异版本提示的显示或隐藏
     * @param show 是否显示错误提示
     */
    fun updateDiffErrorTipsShow(show: Boolean) {
        // Shows or hides the tips and then computes the content offset from their height.
        if (show) {
            //显示
            mDiffCOUIToolTips?.setVisibility(View.VISIBLE)
        } else {
            //隐藏
            mDiffCOUIToolTips?.setVisibility(View.GONE)
        }
        handleToolTipsChanged(mDiffCOUIToolTips,show)
    }

    /**
     * 移除差异版本提示
     */
    fun removeDiffVersionTips() {
        // Launched on the main dispatcher, so it can be called from any thread.
        lifecycleScope.launch(Dispatchers.Main) {
            updateDiffErrorTipsShow(false)
        }
    }

    /**
     * Posted to the main dispatcher, so IO paths such as insertImageFromGalleryUri can call it.
     */
    fun toastAddLimit(){
        lifecycleScope.launch(Dispatchers.Main){
            ToastUtils2.showFragmentToastWithDuration(this@HandPaintNoteFragment,R.string.reached_add_limit,Toast.LENGTH_SHORT)
        }
    }

    /**
     * Undo
     */
    fun undo() {
        paintView?.undo()
    }

    /**
     * Redo
     */
    fun redo() {
        paintView?.redo()
    }

    /**
     * 刷新工具栏
     */
    fun refreshToolkit() {
        // With the toolkit window showing, the toolkit refreshes through HandPaintFlagSupplier
        // kind 1; otherwise, in paint view mode, it is created if needed and shown. Popups inside
        // the toolkit and the picture window close in both cases.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "refreshToolkit")
        // 工具栏弹窗正在显示时，刷新工具栏
        val toolkitWindow = popToolKit?.mToolkitWindow
        if (toolkitWindow != null && toolkitWindow.isShowing) {
            popToolKit?.refreshJob(this, toolkitContainer) { HandPaintFlagSupplier(this, 1).invoke() }
        } else if (isPaintViewMode()) {
            if (popToolKit?.mToolkitWindow == null) {
                popToolKit?.initToolkit()
            }
            popToolKit?.showToolkit()
        }

        //如果有弹窗，关闭弹窗
        popToolKit?.mToolkitWindow?.toolkit?.popupWindowDismiss()
        //关闭图片弹窗
        popToolKit?.dismissPictureWindow()
    }

    /**
     * Reads the page's rect now and passes it to the rect overload; skipped while detached or
     * finishing.
     */
    internal fun performSizeChangeAndRestore(editPosition: Int, scale: Float, oldWidth: Int, newWidth: Int) {
        if (isAdded && !isDetached) {
            val activity = activity
            if (activity == null || !activity.isFinishing) {
                performSizeChangeAndRestore(getItemRect(editPosition), scale, oldWidth, newWidth)
                return
            }
        }
        // 界面已分离或 Activity 正在结束时跳过
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "performSizeChangeAndRestore(editPos) skip isAdded=$isAdded isDet=$isDetached fin=${activity?.isFinishing}"
        )
    }
}

/**
 * Returns false for every event.
 */
private fun HandPaintNoteFragment.dispatchPaintFingerTouch(event: MotionEvent): Boolean? {
    return false
}
