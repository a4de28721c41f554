/*
 * Hosts a full-screen paint canvas: a CoverPaintView engine, NewPaintEditPresenter to load and
 * save it, a tool bar helper and a toolkit popup, with flags shared through NewPaintViewModel.
 * create() packs the launch options into arguments, onCreate unpacks them, and onViewCreated
 * starts the engine before the presenter, toolkit, observers and the AI insert callback are wired
 * to it. A save runs savePaintAttachment, then presenter.saveNewPaint, then handlePaintSaveResult,
 * which either writes a quick note on the IO dispatcher or returns the new attachments in a result
 * intent. saveTaskId, canceledSaveTaskId, isInSaving and pendingManualSaveShouldFinish keep only
 * one save running at a time and let a cancelled save be ignored. The companion's static helpers
 * take the fragment as a parameter and forward to its members.
 */
package com.nearme.note.paint

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.DragAndDropPermissions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.room.UiActionRunnable
import androidx.room.l
import androidx.core.location.k
import com.garberex.appcompat.searchhistory.ClickRouter
import com.nearme.note.MyApplication
import com.nearme.note.SwitchFunction1
import com.nearme.note.activity.edit.EditClickListener
import com.nearme.note.activity.notebook.SwitchArgSupplier
import com.nearme.note.activity.richedit.DispatchFunction0Ext
import com.nearme.note.activity.richedit.DispatchReceiverCall
import com.nearme.note.activity.richedit.LazyDispatchFunction0
import com.nearme.note.activity.richedit.ObjectDispatchFunction1
import com.nearme.note.activity.richedit.OwnerDispatchFunction0
import com.nearme.note.activity.richedit.ResultReceiverCall
import com.nearme.note.activity.richedit.RichEditUiFunction
import com.nearme.note.activity.richedit.SwitchedReceiverCall
import com.nearme.note.activity.richedit.aigc.AigcDeleteProviderSupplier
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.mark.DelegatingFunction
import com.nearme.note.activity.richedit.search.ToolbarClickListener
import com.nearme.note.activity.richedit.webview.AiPaintMenuHelper
import com.nearme.note.activity.richedit.webview.PaintToolKitHelper
import com.nearme.note.external.action.impl.ActionDispatchFunction
import com.nearme.note.external.action.impl.DispatchFunction0
import com.nearme.note.main.PanelObserverDispatcher
import com.nearme.note.main.todo.TodoFunctionDispatcher
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.toRichNoteWithAttachments
import com.nearme.note.newpaint.OnPaintLoadListener
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.InsertBatchImageUtils
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.utils.plugin.PaintPluginUtils
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * 新画笔页面
 *
 * The stand-alone paint screen of NewPaintActivity, NewQuickPaintActivity and QuickPaintActivity:
 * a CoverPaintView driven by NewPaintEditPresenter under a title bar, with the paint tool bar and
 * the toolkit popup. A save goes through the presenter; its attachments go back to the caller in
 * the result intent, or, for a quick paint, into a quick note.
 */
class NewPaintFragment : Fragment() {

    /**
     * What a quick-note save reads from the screen before it leaves the main thread.
     */
    class SaveContext(val context: Context, val appContext: Context, val title: String)

    /**
     * The argument keys double as extra keys of the result intent, since generateResultIntent
     * writes noteId and paintInfo under ARG_NOTE_ID and ARG_PAINT_INFO.
     */
    companion object {
        const val TAG = "NewPaintFragment"
        private const val ARG_NOTE_ID = "extra_note_id"
        private const val ARG_PAINT_INFO = "extra_new_paint_info"
        private const val ARG_SAVE_AS_NEW_RICH_NOTE = "extra_save_as_new_rich_note"
        private const val ARG_FOLDER_ID = "extra_folder_id"
        private const val ARG_HAS_NO_CUT_TOP = "key_has_no_cut_top"
        private const val ARG_HIDE_TITLE_BAR = "key_hide_title_bar"
        private const val ARG_TEXT_ID_FOR_REPLACE_SKIN_BG = "key_text_id_for_replace_skin_bg"
        private const val ARG_TO_START_ANIMATOR = "key_to_start_animator"
        /**
         * checkBitmapCountLimit blocks an insert once the canvas already holds this many pictures:
         * with 29 an insert is allowed and brings the count to 30, and with 30 the next one shows
         * the limit toast.
         */
        private const val MAX_BITMAP_COUNT = 30
        /**
         * Passed as the first argument of paintView.onCreate in onViewCreated.
         */
        private const val PAINT_PAGES = 8
        /**
         * Serves both as the fade-out duration and as the delay before the finishing runnable, so
         * the screen closes once the fade is done.
         */
        private const val FINISH_ANIMATION_DELAY = 300L
        private const val SHARE_CACHE_FOLDER = "paint_share"

        /**
         * The defaults match what onCreate reads back: hasNoCutTop defaults to true on both sides,
         * and the other flags default to false, which is also Bundle.getBoolean's default.
         */
        @JvmStatic
        fun create(
            id: String?,
            attachInfo: PaintInfo?,
            saveAsNewRichNote: Boolean = false,
            folderGuid: String? = null,
            hasNoCutTop: Boolean = true,
            hideTitleBar: Boolean = false,
            textIdForReplaceSkinBg: String? = null,
            toStartAnimator: Boolean = false,
        ): NewPaintFragment = NewPaintFragment().apply {
            // The string and parcelable values may be null; onCreate turns a missing note id into
            // an empty string.
            arguments = Bundle().apply {
                putString(ARG_NOTE_ID, id)
                putParcelable(ARG_PAINT_INFO, attachInfo)
                putBoolean(ARG_SAVE_AS_NEW_RICH_NOTE, saveAsNewRichNote)
                putString(ARG_FOLDER_ID, folderGuid)
                putBoolean(ARG_HAS_NO_CUT_TOP, hasNoCutTop)
                putBoolean(ARG_HIDE_TITLE_BAR, hideTitleBar)
                putString(ARG_TEXT_ID_FOR_REPLACE_SKIN_BG, textIdForReplaceSkinBg)
                putBoolean(ARG_TO_START_ANIMATOR, toStartAnimator)
            }
        }

        /** Logs text that waits for the canvas before it is inserted. */
        @JvmStatic
        fun handlePendingText(text: String) {
            // Only the length is logged, never the text itself.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pending text length=${text.length}")
        }

        /** Shows the toolkit once the content container has been laid out. */
        @JvmStatic
        fun runPosted(fragment: NewPaintFragment) {
            // showToolPopWindow returns without doing anything if the fragment is no longer added
            // or has no context.
            fragment.showToolPopWindow()
        }

        /** Hands the result to the caller and closes the screen. */
        @JvmStatic
        fun launchIntent(activity: FragmentActivity, intent: Intent) {
            // The result has to be set before finish so that the calling activity receives it.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        /**
         * A title bar tap starts a share, which first saves the canvas without closing the screen.
         */
        @JvmStatic
        fun onTitleBarClick(fragment: NewPaintFragment, view: View) {
            fragment.shareDrawings()
        }

        @JvmStatic
        fun onTitleBarLeftClick(fragment: NewPaintFragment, view: View) {
            fragment.onBackPressed()
        }

        @JvmStatic
        fun onTitleBarRightClick(fragment: NewPaintFragment, view: View) {
            // The complete button saves and then closes the screen.
            fragment.savePaintAttachment(isAutoSave = false, shouldFinish = true)
        }

        @JvmStatic
        fun onTitleBarCenterClick(fragment: NewPaintFragment, view: View) {
            // presenter is null before onViewCreated and after onDestroyView, so a late click does
            // nothing.
            fragment.presenter?.undo()
        }

        @JvmStatic
        fun onTitleBarExtraClick(fragment: NewPaintFragment, view: View) {
            fragment.presenter?.redo()
        }

        /** The view models of the screen live as long as its activity. */
        @JvmStatic
        fun getNoteViewModelStoreOwner(fragment: NewPaintFragment): ViewModelStoreOwner = fragment.requireActivity()

        /** A screenshot, album picture or photo picked for this note goes onto the canvas. */
        @JvmStatic
        fun onAttachmentObserved(fragment: NewPaintFragment, attachment: Attachment?) {
            // The observed data may emit null, and null is ignored.
            attachment ?: return
            onAttachmentChanged(fragment, attachment)
        }

        @JvmStatic
        fun onAttachmentChanged(fragment: NewPaintFragment, attachment: Attachment) {
            // Returns quietly once the fragment is detached or its view has been torn down.
            val context = fragment.context ?: return
            val paintView = fragment.paintView ?: return
            // The limit is checked before anything is inserted, so a full canvas only gets a
            // toast.
            if (fragment.checkBitmapCountLimit()) {
                fragment.toastAddLimit()
                return
            }
            // The picture lands at the view's center; for a 1080 by 2000 view that is (540, 1000).
            val center = PointF(paintView.width / 2f, paintView.height / 2f)
            fragment.insertPastedImage(attachment.absolutePath(context), attachment.attachmentId, center, attachment)
        }

        /** The save dialog's cancel button: the running save is dropped when it reports. */
        @JvmStatic
        fun onRunnerDismiss(fragment: NewPaintFragment): Any {
            // Clearing isInSaving lets a new save start at once, and clearing the pending flag
            // stops a queued manual save from running after the cancelled one.
            fragment.canceledSaveTaskId = fragment.saveTaskId
            fragment.mViewModel.isInSaving = false
            fragment.mViewModel.pendingManualSaveShouldFinish = null
            fragment.refreshButtonsMenuState()
            return Unit
        }

        /** Shows the saving dialog; it appears only when the save lasts longer than its delay. */
        @JvmStatic
        fun runDelayedDialogAction(fragment: NewPaintFragment): Any {
            // runner is built only once through its lazy property, so if it was null at first use
            // no saving dialog is ever shown.
            fragment.runner?.show(fragment.context?.getString(R.string.paint_saving))
            return Unit
        }

        @JvmStatic
        fun getRunner2(fragment: NewPaintFragment): DelayDialogRunner? {
            // Returns null when the fragment has no context; the runner property caches whatever
            // comes back here.
            val context = fragment.context ?: return null
            @Suppress("UNCHECKED_CAST")
            return DelayDialogRunnerFactory.create(
                context, 500L, 500L, true, fragment, DispatchFunction0Ext(fragment, 7) as () -> Unit
            )
        }

        /** The answer of the leave dialog: true leaves without saving. */
        @JvmStatic
        fun handleCancelClicked(fragment: NewPaintFragment, discard: Boolean) {
            // Cleared for either answer, so after "cancel" the next back press skips the dialog
            // and goes straight to save-and-finish.
            fragment.mViewModel.shouldShowCancelDialog = false
            if (discard) {
                // The activity pauses while it finishes, and without this flag onPause would
                // auto-save the canvas back into the cache that the next line deletes.
                fragment.mViewModel.skipPauseSave = true
                // Deletes the per-note cache folder along with any AI paint temp file.
                fragment.clearCache()
                fragment.activity?.finish()
            }
        }

        @JvmStatic
        fun getInsertBatchImageUtils2(): InsertBatchImageUtils = InsertBatchImageUtils()

        @JvmStatic
        fun createPaintFingerTouchListener(fragment: NewPaintFragment): FingerTouchListener =
            PaintFingerTouchListener(fragment)

        @JvmStatic
        fun paintToolBarHelperLambda(fragment: NewPaintFragment): PaintToolBarHelper? {
            // Returns null when the layout has no paint_tool_bar; the lazy toolBarHelper then
            // keeps that null, and every use of it is null-safe.
            val toolbar = fragment.view?.findViewById<View>(R.id.paint_tool_bar) ?: return null
            // The screen-off state is read only once, when the helper is built.
            return PaintToolBarHelper(fragment, toolbar, null, false, fragment.isScreenOffNote())
        }

        @JvmStatic
        fun onPaintModeChanged(fragment: NewPaintFragment, editing: Boolean) {
            // paintChanged only ever turns true here: once an edit has been seen, a later false
            // leaves it true.
            fragment.mViewModel.paintChanged = fragment.mViewModel.paintChanged || editing
            fragment.refreshButtonsMenuState()
        }

        /** The secondary AI menu: only the items this screen handles reach the canvas. */
        @JvmStatic
        fun onAddMenuItemsReady(fragment: NewPaintFragment, items: ArrayList<*>) {
            @Suppress("UNCHECKED_CAST")
            val filter = PaintFilterFunction(0) as (AiMenuItemData) -> Boolean
            // Items that are not AiMenuItemData are dropped before filtering, and nothing is added
            // to the canvas if no item remains.
            val list = items.filterIsInstance<AiMenuItemData>().filter(filter)
            if (list.isNotEmpty()) {
                fragment.paintView?.addAiMenuItems(list, fragment.aiMenuCallback)
            }
        }

        /**
         * Only the chart and sketch menu ids pass.
         */
        @JvmStatic
        fun filterAiMenuItem(item: AiMenuItemData): Boolean = item.menuId == AiPaintMenuHelper.menuIdAiPaintChart ||
            item.menuId == AiPaintMenuHelper.menuIdAiPaintSketch

        /** A picture that the AI panel returns for this note goes onto the canvas. */
        @JvmStatic
        fun onAttachmentInsert(fragment: NewPaintFragment, event: AiPaintAttachmentInsertManager.InsertEvent): Boolean {
            // Events for other notes are refused with false; true tells the manager that this
            // fragment took the event.
            if (event.noteId != fragment.noteId) {
                return false
            }
            val context = fragment.context ?: return false
            // Each picture gets a fresh UUID, so the file is filesDir/<noteId>/<uuid>.png and
            // never overwrites an earlier one.
            val attachmentId = UUID.randomUUID().toString()
            val path = File(context.filesDir, "${fragment.noteId}/$attachmentId.png").absolutePath
            // The copy from the content URI runs off the main thread.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                // copied is true only when the stream opened and the copy finished; a null stream
                // or any exception gives false.
                val copied = runCatching {
                    context.contentResolver.openInputStream(event.dataUri)?.use { input ->
                        File(path).apply { parentFile?.mkdirs() }.outputStream().use { input.copyTo(it) }
                    } != null
                }.getOrDefault(false)
                // Canvas insertion must run on the main thread.
                withContext(Dispatchers.Main) {
                    if (copied) {
                        fragment.insertGalleryImage(attachmentId, path, event.requestId)
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAttachmentInsert: copy failed ${event.requestId}")
                    }
                }
            }
            // Returns true right away, before the copy completes; if the copy fails, it is only
            // logged.
            return true
        }

        @JvmStatic
        fun runFinishWithAnimation(fragment: NewPaintFragment) {
            fragment.activity?.finish()
        }

        @JvmStatic
        fun handleViewCreated(fragment: NewPaintFragment) {
            // Loading waits until onViewCreated has built the presenter, which loadPaint relies
            // on.
            fragment.loadPaint()
        }

        @JvmStatic
        fun applyWindowInsets(fragment: NewPaintFragment, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Insets are read ignoring visibility, so the padding stays the same when the system
            // bars hide or show.
            val bars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(left = bars.left, top = bars.top, right = bars.right, bottom = bars.bottom)
            // The toolkit refreshes its padding after the root view's padding has changed.
            fragment.popToolKit?.updateToolkitPadding()
            return insets
        }

        @JvmStatic
        fun mapAttachment(attachment: Attachment): String = attachment.attachmentId

        /** Lets the toolkit's screenshot pen hand the screenshot settings to its callback. */
        @JvmStatic
        fun createScreenshotListener3(fragment: NewPaintFragment, callback: Function1<Any?, Unit>) {
            // Nothing is called when there is no toolkit or the toolkit returns no screenshot
            // settings.
            val params = fragment.popToolKit?.onScreenshotStart() ?: return
            callback(params)
        }

        /**
         * Thumbnail path of the pause auto-save, inside the per-note cache folder.
         */
        @JvmStatic
        fun getCacheImageFile(fragment: NewPaintFragment): File = File(fragment.cacheFolder(), "cache_thumb.png")

        /**
         * Paint data path of the pause auto-save, next to the thumbnail.
         */
        @JvmStatic
        fun getCacheDataFile2(fragment: NewPaintFragment): File = File(fragment.cacheFolder(), "cache.paint")

        /**
         * mkdirs makes sure the share folder exists before any file is written into it.
         */
        @JvmStatic
        fun resolveCacheShareImageFile(fragment: NewPaintFragment): File =
            File(fragment.requireContext().cacheDir, SHARE_CACHE_FOLDER).apply { mkdirs() }

        /** Shows a toast of the given string resource. */
        @JvmStatic
        fun runWithValue(value: Int, fragment: NewPaintFragment) {
            // value is a string resource id, shown as a short toast.
            ToastUtils2.showFragmentToastWithDuration(fragment, value, Toast.LENGTH_SHORT)
        }
    }

    /**
     * The view model holds the flags that the save, back and pause paths share: isInSaving,
     * pendingManualSaveShouldFinish, skipPauseSave, shouldShowCancelDialog, paintChanged and
     * mNoteSaved.
     */
    val mViewModel: NewPaintViewModel by viewModels(ownerProducer = SwitchedReceiverCall(this, 6) as () -> ViewModelStoreOwner)

    var noteId: String = ""
        private set
    var paintInfo: PaintInfo? = null
        private set
    private var saveAsNewRichNote = false
    private var folderGuid: String? = null
    private var hasNoCutTop = true
    private var hideTitleBar = false
    private var textIdForReplaceSkinBg: String? = null
    private var toStartAnimator = false

    /**
     * paintView, contentContainer and popToolKit are set in onViewCreated and nulled in
     * onDestroyView.
     */
    var paintView: CoverPaintView? = null
        private set
    var contentContainer: ViewGroup? = null
        private set
    var popToolKit: PaintToolKitHelper? = null
        private set
    /**
     * Each use goes through a null check, because the presenter only exists between onViewCreated
     * and onDestroyView.
     */
    private var presenter: NewPaintEditPresenter? = null
    private val toolBarHelper: PaintToolBarHelper? by lazy(RichEditUiFunction(this, 9) as () -> PaintToolBarHelper?)
    private val fingerTouchListener by lazy(SwitchArgSupplier(this, 9) as () -> FingerTouchListener)
    val insertBatchImageUtils: InsertBatchImageUtils by lazy(AigcDeleteProviderSupplier(5) as () -> InsertBatchImageUtils)
    /**
     * Created on first use; it stays null if the fragment had no context at that moment.
     */
    val runner: DelayDialogRunner? by lazy(OwnerDispatchFunction0(this, 4) as () -> DelayDialogRunner?)
    private val aiMenuCallback: AiMenuCallback by lazy { createAiMenuCallback() }

    /**
     * Holds the id of the save whose dialog was cancelled, so that its result can be told apart.
     */
    var canceledSaveTaskId: Int? = null
    /**
     * One counter for manual, share and pause saves; each save is handed the incremented value as
     * its id.
     */
    private var saveTaskId = 0
    /**
     * Set by shareDrawings; while true it blocks a second share and disables the title bar
     * buttons.
     */
    var isSharing = false
    var dropPermissions: DragAndDropPermissions? = null
    var mDialog: Dialog? = null
    /**
     * Set by shareDrawings; savePaintDrawingsForShare does nothing while it is null.
     */
    var cacheShareImageFilePrefix: String? = null
        private set
    /**
     * clearCache deletes this file and resets the path.
     */
    var mAiPaintTempFilePath: String? = null
    /**
     * Pictures added during this session: their ids go into the result intent and, for a quick
     * note, they become sub-attachments; they are cleared after a quick-note save.
     */
    val insertImageDatas = mutableListOf<Attachment>()
    val paintResultFunction: (Boolean) -> Unit = { PaintResultFunction(this, 0).invoke(it) }

    @JvmField
    var isCreateNewQuickPaint = false

    /**
     * Records whether the save started most recently was an auto-save.
     */
    @JvmField
    var isAutoSave = false
    private var canUndo = false
    private var canRedo = false
    /**
     * handleLastSaveAttachment passes the previous value to deleteLastSaveAttachmentFile before
     * replacing it, so only one earlier picture is tracked.
     */
    private var lastSavedPicture: Attachment? = null
    /**
     * Filled by a successful handlePaintSaveResult and read by the quick-note builders.
     */
    private var newPictureAttachment: Attachment? = null
    private var newTextAttachment: Attachment? = null
    private var newSkinBgAttachment: Attachment? = null
    /**
     * The id returned when the AI insert callback was registered.
     */
    private var insertCallbackId: Int? = null

    /**
     * Quick paint is told apart only by its hidden title bar: a fragment created with hideTitleBar
     * = true saves into a quick note.
     */
    private val isQuickPaint: Boolean
        get() = hideTitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments an empty bundle is used, so every option falls back to its default.
        val args = arguments ?: Bundle()
        noteId = args.getString(ARG_NOTE_ID).orEmpty()
        paintInfo = args.getParcelable(ARG_PAINT_INFO)
        saveAsNewRichNote = args.getBoolean(ARG_SAVE_AS_NEW_RICH_NOTE)
        folderGuid = args.getString(ARG_FOLDER_ID)
        // Defaults to true to match create().
        hasNoCutTop = args.getBoolean(ARG_HAS_NO_CUT_TOP, true)
        hideTitleBar = args.getBoolean(ARG_HIDE_TITLE_BAR)
        textIdForReplaceSkinBg = args.getString(ARG_TEXT_ID_FOR_REPLACE_SKIN_BG)
        toStartAnimator = args.getBoolean(ARG_TO_START_ANIMATOR)
        // The view model is given the note id before it observes the lifecycle.
        mViewModel.noteId = noteId
        mViewModel.registerLifecycleObserver(lifecycle)
        // No share is in progress when the fragment is created.
        cacheShareImageFilePrefix = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_new_paint, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentContainer = view.findViewById(R.id.new_paint_content)
        val paintView = view.findViewById<CoverPaintView>(R.id.paint_view)
        this.paintView = paintView
        view.findViewById<View>(R.id.new_paint_title_bar)?.apply {
            // The title bar is hidden for quick paint.
            visibility = if (hideTitleBar) View.GONE else View.VISIBLE
            setOnClickListener(ClickRouter(this@NewPaintFragment, 1))
        }
        view.findViewById<View>(R.id.new_paint_back)?.setOnClickListener(NewPaintClickListener(this, 0))
        view.findViewById<View>(R.id.new_paint_undo)?.setOnClickListener(EditClickListener(this, 4))
        view.findViewById<View>(R.id.new_paint_redo)?.setOnClickListener(ToolbarClickListener(this, 2))
        view.findViewById<View>(R.id.new_paint_complete)?.setOnClickListener(PaintToolClickListener(this, 0))
        // Pads the root view for the system bars and keeps the toolkit padding in step.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            @Suppress("UNCHECKED_CAST")
            (PaintToolbarAnimFunction(this, 0) as (View, WindowInsetsCompat) -> WindowInsetsCompat).invoke(v, insets)
        }
        // The engine starts before its listeners are set and before the tool kit, which reads the engine's settings.
        paintView.doInitialize(PaintPluginUtils.getInitializeType(view.context))
        // The screen-off state is computed here, while the engine is being created.
        paintView.onCreate(PAINT_PAGES, isScreenOffNote(), parentFragmentManager)
        paintView.setFingerTouchListener(fingerTouchListener)
        // onPaintInitialized runs once the presenter reports the engine ready; the undo/redo
        // listener pushes its two flags to the fragment.
        presenter = NewPaintEditPresenter(paintView, this, noteId, lifecycleScope) { onPaintInitialized() }.apply {
            init()
            setPaintCanUndoRedoListener { undo, redo -> applyUndoRedoState(undo, redo) }
        }
        // Built after the engine so it can read the engine's settings.
        popToolKit = PaintToolKitHelper(requireActivity(), this, paintView, rootView = view, screenOfNote = isScreenOffNote()).apply {
            @Suppress("UNCHECKED_CAST")
            listener = TodoFunctionDispatcher(this@NewPaintFragment, 2) as ((ScreenshotParams) -> Unit) -> Unit
            initToolkit()
        }
        // The tool bar helper is given the toolkit before initButtons runs.
        toolBarHelper?.apply {
            popToolKit = this@NewPaintFragment.popToolKit
            initButtons()
        }
        val screenshotObserver = DelegatingFunction(this, 4)
        val albumObserver = ResultReceiverCall(this, 5)
        val photoObserver = PanelObserverDispatcher(this, 2)
        // Album and photo data skip null, while screenshot data is passed through even when null.
        mViewModel.screenshotData.observe(viewLifecycleOwner) { screenshotObserver(it) }
        mViewModel.albumData.observe(viewLifecycleOwner) { it?.let(albumObserver) }
        mViewModel.photoData.observe(viewLifecycleOwner) { it?.let(photoObserver) }
        // Registered once the views exist, because an incoming picture is inserted into paintView.
        registerAttachmentInsertCallback()
        // A posted runnable runs after the view has been laid out.
        view.post(NewPaintFragmentRunnable(1, this))
        // canUndo and canRedo start false, so undo and redo start disabled.
        refreshButtonsMenuState()
    }

    private fun registerAttachmentInsertCallback() {
        // Tied to the fragment's lifecycle; the tag adds the identity hash in hex, for example
        // NewPaintFragment@1a2b3c, so two instances log apart.
        insertCallbackId = AiPaintAttachmentInsertManager.registerCallback(
            priority = AiPaintAttachmentInsertManager.Priority.PAINT,
            lifecycle = lifecycle,
            tag = "NewPaintFragment@${Integer.toHexString(hashCode())}",
            callback = PaintInsertCallbackAdapter(this)
        )
    }

    private fun onPaintInitialized() {
        // initialOk marks the engine as ready in the view model.
        mViewModel.initialOk = true
        view?.post(l(this, 9))
        // AI menus are added only after the engine is ready to take them.
        addAiMenus()
    }

    private fun addAiMenus() {
        // Without a context no menus are added.
        val context = context ?: return
        @Suppress("UNCHECKED_CAST")
        AiPaintMenuHelper.createSecondaryAiMenuItems(context, SwitchFunction1(this, 9) as (ArrayList<AiMenuItemData>) -> Unit)
    }

    private fun createAiMenuCallback() = object : AiMenuCallback {
        override fun onAiMenuItemClick(menuItem: AiMenuItemData, selectRectF: RectF?) {
            // A click without a selection rectangle is ignored, and so is a selection that yields
            // no bitmap.
            val rect = selectRectF ?: return
            paintView?.saveSelectObjToBitmap { bitmap ->
                bitmap ?: return@saveSelectObjToBitmap
                // Writing the bitmap happens on the IO dispatcher.
                lifecycleScope.launch(Dispatchers.IO) { saveAiPaintBitmap(bitmap, rect, menuItem.menuId) }
            }
        }
    }

    /** Loads the note's paint named by the paint info; a new paint starts empty. */
    private fun loadPaint() {
        // Without paint info nothing loads; a freshly inserted paint or a missing data path leaves
        // the canvas empty.
        val info = paintInfo ?: return
        if (info.isNewInserted == true || info.dataPath.isNullOrEmpty()) {
            return
        }
        // The mixture path is built only when mixtureId is set: noteId n1 and mixtureId m2 give
        // "/n1/m2", otherwise null is passed.
        presenter?.loadNewPaint(info.attachId, false, info.imagePath, info.dataPath, info.mixtureId?.let { "/$noteId/$it" },
            object : OnPaintLoadListener {
                override fun onPaintLoadSuccess(paintAttachId: String?) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadPaint success $paintAttachId")
                    // After a successful load, non-empty extra text is posted to the view; empty
                    // or null text is skipped.
                    info.extraText?.takeIf { it.isNotEmpty() }?.let { view?.post(UiActionRunnable(it, 5)) }
                }

                override fun onPaintLoadFail(paintAttachId: String?, code: FileCode?) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadPaint fail $paintAttachId $code")
                }
            })
    }

    fun showToolPopWindow() {
        // A call after the fragment is detached does nothing.
        if (!isAdded || context == null) {
            return
        }
        popToolKit?.showToolkit()
    }

    fun onBackPressed() {
        // Back is swallowed while a save runs, so the screen cannot close in the middle of it.
        if (mViewModel.isInSaving) {
            return
        }
        val context = context
        // When the view model asks for confirmation, the back press only opens the leave dialog;
        // its answer goes to handleCancelClicked.
        if (mViewModel.shouldShowCancelDialog && context != null) {
            val answer = ObjectDispatchFunction1(this, 3)
            mDialog = AlertDialog.Builder(context)
                .setTitle(R.string.editor_abandon_edit_title).setMessage(R.string.editor_abandon_edit_sub_title)
                .setPositiveButton(R.string.editor_abandon_edit) { _, _ -> answer(true) }
                .setNegativeButton(R.string.cancel) { _, _ -> answer(false) }
                .show()
            return
        }
        // Otherwise the toolkit is closed and the canvas is saved with a finish afterwards.
        popToolKit?.dismiss()
        savePaintAttachment(isAutoSave = false, shouldFinish = true)
    }

    /**
     * Saves the canvas through the presenter; a save asked for while another runs waits and runs
     * when the first one reports.
     */
    fun savePaintAttachment(isAutoSave: Boolean, shouldFinish: Boolean = false) {
        // Without a presenter there is nothing to save.
        val presenter = presenter ?: return
        // While a save is running an auto-save is dropped, but a manual one is remembered, and
        // only the latest shouldFinish is kept, to be run by checkAndExecutePendingManualSave.
        if (mViewModel.isInSaving) {
            if (!isAutoSave) {
                mViewModel.pendingManualSaveShouldFinish = shouldFinish
            }
            return
        }
        this.isAutoSave = isAutoSave
        mViewModel.isInSaving = true
        // Incremented before the call, so the listener carries this save's id; if it is cancelled,
        // onRunnerDismiss copies that same id into canceledSaveTaskId.
        saveTaskId++
        if (!isAutoSave) {
            LazyDispatchFunction0(this, 7).invoke()
        }
        // The configChanged and isStopSave flags come from the view model at the moment the save
        // starts.
        presenter.saveNewPaint(
            noteId, paintInfo, mViewModel.configChanged, saveTaskId, isAutoSave, mViewModel.isStopSave,
            PaintAttachmentSaveListener(saveTaskId, this, shouldFinish)
        )
    }

    fun checkAndExecutePendingManualSave() {
        // Does nothing when no manual save is pending; the flag is cleared first, so the queued
        // save runs only once.
        val shouldFinish = mViewModel.pendingManualSaveShouldFinish ?: return
        mViewModel.pendingManualSaveShouldFinish = null
        savePaintAttachment(isAutoSave = false, shouldFinish = shouldFinish)
    }

    fun handlePaintSaveResult(
        code: FileCode,
        picture: Attachment?,
        paintData: Attachment?,
        text: Attachment?,
        mixture: Attachment?,
        skinBg: Attachment?,
        shouldFinish: Boolean,
    ) {
        // On failure, or when the picture or paint data is missing, the dialog is dismissed and
        // the result logged; no field changes.
        if (code != FileCode.Success || picture == null || paintData == null) {
            runner?.dismiss(true)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handlePaintSaveResult: code=$code")
            return
        }
        // Kept for the quick-note builders that run after this method returns.
        newPictureAttachment = picture
        newTextAttachment = text
        newSkinBgAttachment = skinBg
        // Updating paintInfo in place means the result intent and the next save carry the new ids,
        // and isNewInserted = false lets loadPaint load it.
        paintInfo?.apply {
            attachId = picture.attachmentId
            paintId = paintData.attachmentId
            mixtureId = mixture?.attachmentId
            isNewInserted = false
        }
        mViewModel.mNoteSaved = true
        val activity = activity ?: return
        // Quick paint and save-as-new write the note themselves instead of returning attachments
        // to the caller.
        if (isQuickPaint || saveAsNewRichNote) {
            val title = paintInfo?.extraText.orEmpty()
            val saveContext = SaveContext(activity, activity.applicationContext, title)
            lifecycleScope.launch(Dispatchers.IO) {
                // When there is no mixture, paintData is passed in both slots;
                // buildRichDataForQuickNote compares them by identity and adds it only once.
                SaveQuickPaintAction(saveContext, this@NewPaintFragment, paintData, mixture ?: paintData) {
                    // The follow-up touches dialogs and the activity, so it goes back to the main
                    // thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (isQuickPaint) {
                            alertPaintSave(isScreenOffNote())
                        } else {
                            SaveAsNewRichNoteFinisher(this@NewPaintFragment, shouldFinish, activity).run()
                        }
                    }
                }.run()
            }
            return
        }
        // In every other case the caller receives the new attachments through the result intent.
        val resultIntent = generateResultIntent(false, shouldFinish)
        resultIntent.putExtra("key_picture_attachment_new", picture)
        resultIntent.putExtra("key_paint_attachment_new", paintData)
        resultIntent.putExtra("key_mixture_attachment_new", mixture)
        resultIntent.putExtra("key_text_paint_attachment_new", text)
        resultIntent.putExtra("key_skin_bg_attachment_new", skinBg)
        sendResultIntent(resultIntent, shouldFinish)
    }

    /**
     * key_insert_image_new is a comma-joined id list: ids a and b give "a,b", and no inserted
     * pictures give an empty string.
     */
    fun generateResultIntent(isEmpty: Boolean, shouldFinish: Boolean = true): Intent = Intent().apply {
        putExtra(ARG_NOTE_ID, noteId)
        putExtra(ARG_PAINT_INFO, paintInfo)
        putExtra("key_delete_paint", isEmpty)
        putExtra("key_insert_image_new", insertImageDatas.joinToString(",") { it.attachmentId })
        putExtra("key_should_finish", shouldFinish)
    }

    /**
     * The saving dialog is dismissed before the result is delivered.
     */
    fun sendResultIntent(intent: Intent, shouldFinish: Boolean = true) {
        val activity = activity ?: return
        runner?.dismiss(true)
        if (shouldFinish) {
            // post returns null only when there is no view, and in that case launchIntent sets the
            // result and finishes straight away.
            view?.post(k(activity, intent, 1)) ?: launchIntent(activity, intent)
        } else {
            // When not finishing, the result is only set, and the screen stays open for more
            // drawing.
            activity.setResult(Activity.RESULT_OK, intent)
        }
    }

    fun clearCache() {
        // Removes the whole per-note cache folder, including the pause auto-save files.
        FileUtil.deleteDirectory(cacheFolder().absolutePath)
        mAiPaintTempFilePath?.let { FileUtil.deleteFile(it) }
        mAiPaintTempFilePath = null
    }

    /**
     * Creates the folder on every call; requireContext throws if the fragment is detached.
     */
    private fun cacheFolder(): File = File(requireContext().cacheDir, "new_paint/$noteId").apply { mkdirs() }

    /**
     * Releases the toolkit, tool bar, presenter and engine in that order, then the remaining
     * paint-view cleanup, then any drag-and-drop permissions.
     */
    fun cleanupResources() {
        popToolKit?.release()
        toolBarHelper?.release()
        presenter?.destroy()
        paintView?.onDestroy()
        PausePaintViewCleanup(this).run()
        dropPermissions?.release()
        dropPermissions = null
    }

    fun finishWithAnimation(startQuickNote: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "finishWithAnimation startQuickNote=$startQuickNote")
        val view = view
        // The fade runs only when the fragment was started with toStartAnimator and still has a
        // view; otherwise the activity closes at once.
        if (toStartAnimator && view != null) {
            view.animate().alpha(0f).setDuration(FINISH_ANIMATION_DELAY).start()
            view.postDelayed(NewPaintFragmentRunnable(0, this), FINISH_ANIMATION_DELAY)
        } else {
            activity?.finish()
        }
    }

    /** Tells that the quick paint is in the quick notes, then runs the given follow-up. */
    fun alertQuickPaintSave(shouldAlert: Boolean, function: (Boolean) -> Unit) {
        val context = context
        // With no alert or no context, the follow-up gets false straight away.
        if (!shouldAlert || context == null) {
            function(false)
            return
        }
        // OK passes true to the follow-up, and cancelling the dialog passes false.
        mDialog = AlertDialog.Builder(context)
            .setMessage(R.string.quick_note_doc_save)
            .setPositiveButton(R.string.ok) { _, _ -> function(true) }
            .setOnCancelListener { function(false) }
            .show()
    }

    /**
     * Only stores the flags; refreshButtonsMenuState applies them to the buttons.
     */
    fun changeReUndoEnableState(canUndo: Boolean, canRedo: Boolean) {
        this.canUndo = canUndo
        this.canRedo = canRedo
    }

    fun refreshButtonsMenuState() {
        val view = view ?: return
        // Every button is off while sharing or saving; undo and redo also need their own flag.
        val enabled = !isSharing && !mViewModel.isInSaving
        view.findViewById<View>(R.id.new_paint_undo)?.isEnabled = enabled && canUndo
        view.findViewById<View>(R.id.new_paint_redo)?.isEnabled = enabled && canRedo
        view.findViewById<View>(R.id.new_paint_complete)?.isEnabled = enabled
        view.findViewById<View>(R.id.new_paint_title_bar)?.isEnabled = enabled
        toolBarHelper?.updateButtonStates()
    }

    fun getCurrentBitmapCount(): Int = paintView?.getCurrentBitmapCount() ?: 0

    fun checkBitmapCountLimit(): Boolean = getCurrentBitmapCount() >= MAX_BITMAP_COUNT

    fun toastAddLimit() {
        // Posted to the view, so no toast appears once the view is gone.
        view?.post(NewPaintRunnable(R.string.reached_add_limit, this))
    }

    fun showPopupPasteMenu(eventX: Float, eventY: Float) {
        val paintView = paintView ?: return
        // The paste goes ahead only when the engine allows the paste popup.
        if (paintView.canShowPastePopup()) {
            pasteImageInLocation(eventX, eventY)
        }
    }

    /** Copies the pasted picture into the note's folder, then inserts it at the paste point. */
    fun requestPasteImage(uri: Uri, pointF: PointF) {
        val context = context ?: return
        // The same picture limit as an observed attachment, but here the picture is placed at the
        // paste point.
        if (checkBitmapCountLimit()) {
            toastAddLimit()
            return
        }
        val attachment = Attachment(attachmentId = UUID.randomUUID().toString(), richNoteId = noteId, type = 0)
        lifecycleScope.launch(Dispatchers.IO) {
            // The path is resolved and the URI copied on the IO dispatcher.
            val path = attachment.absolutePath(context)
            val copied = runCatching {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    File(path).apply { parentFile?.mkdirs() }.outputStream().use { input.copyTo(it) }
                } != null
            }.getOrDefault(false)
            // A failed copy is dropped silently, with no toast and no log.
            if (copied) {
                withContext(Dispatchers.Main) { insertPastedImage(path, attachment.attachmentId, pointF, attachment) }
            }
        }
    }

    fun onPaintInsertSuccess(paintView: CoverPaintView) {
        // An insert counts as a change to the paint.
        mViewModel.paintChanged = true
        paintView.refresh("insert")
        refreshButtonsMenuState()
    }

    /** Opens the AI paint panel on the selection saved at bitmapPath. */
    fun proceedWithAIPaint(rectF: RectF, bitmap: Bitmap, bitmapPath: String, function: Int) {
        val activity = activity ?: return
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in one of its configured paths.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(bitmapPath))
        AiPaintManager.grantUriPermission(activity, uri)
        val params = Bundle().apply {
            putString("uri", uri.toString())
            putString("originPackage", activity.packageName)
            putString("callerPackage", activity.packageName)
            putInt("insertOrReplace", 1)
            putInt("subScene", 2)
            putInt("function", function)
            // The selection's top-left corner is sent as JSON: note n1 with left 10.5 and top 20
            // gives {"noteId":"n1","x":10.5,"y":20.0}.
            putString("extraInfo", "{\"noteId\":\"$noteId\",\"x\":${rectF.left},\"y\":${rectF.top}}")
        }
        AiPaintManager.startPaintPanel(activity, params)
        // The bitmap is recycled after the panel starts, since only its saved file is sent;
        // callers must not use it afterwards.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    fun savePaintDrawingsForShare() {
        // Without a share prefix, set by shareDrawings, nothing is written.
        val prefix = cacheShareImageFilePrefix ?: return
        presenter?.savePaintDrawings(prefix, SavePaintDrawingsForShareListener(this))
    }

    /** Share: the canvas is saved first, then its drawings are written as pictures to share. */
    private fun shareDrawings() {
        // Repeated taps during a share are ignored.
        if (isSharing) {
            return
        }
        isSharing = true
        val folder = ActionDispatchFunction(this, 5).invoke() as File
        // Each share gets a time-stamped prefix, share_<millis>, so files from separate shares do
        // not collide.
        cacheShareImageFilePrefix = File(folder, "share_${System.currentTimeMillis()}").absolutePath
        refreshButtonsMenuState()
        // The canvas is saved first and the screen stays open.
        savePaintAttachment(isAutoSave = false, shouldFinish = false)
    }

    fun isScreenOffNote(): Boolean {
        val keyguard = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // Screen-off only applies to QuickPaintActivity while the keyguard is locked; without the
        // keyguard service it is false.
        return activity is QuickPaintActivity && keyguard?.isKeyguardLocked == true
    }

    fun processPictureAttachmentForQuickNote(appContext: Context) {
        // Makes sure the note's files folder exists.
        File(appContext.filesDir, noteId).mkdirs()
    }

    fun buildRichDataForQuickNote(title: String, paintAttachment: Attachment, mixtureAttachment: Attachment): RichData {
        val picture = newPictureAttachment
        // Without a folder guid, the one of a default RichNote is used.
        val metadata = RichNote(localId = noteId, folderGuid = folderGuid ?: RichNote().folderGuid)
        val items = mutableListOf<Data>()
        // The picture is added as an item only when a save produced one.
        if (picture != null) {
            items.add(Data(Data.TYPE_ATTACHMENT, attachment = picture))
        }
        val subAttachments = mutableListOf(paintAttachment)
        // Compared by identity, so the paint data added twice (when there is no mixture) appears
        // only once.
        if (mixtureAttachment !== paintAttachment) {
            subAttachments.add(mixtureAttachment)
        }
        return RichData(
            metadata = metadata,
            title = Data(Data.TYPE_TEXT, SpannableStringBuilder(title)),
            items = items,
            subAttachments = subAttachments,
            coverPictureAttachment = null,
        )
    }

    /** A screen-off note is kept out of the list until the phone is unlocked. */
    fun handleScreenOffNoteLogic(richData: RichData): Boolean {
        // A screen-off note is moved to the default RichNote folder guid.
        val screenOff = isScreenOffNote()
        if (screenOff) {
            richData.metadata.folderGuid = RichNote().folderGuid
        }
        return screenOff
    }

    fun addScreenshotAttachments(richData: RichData) {
        insertImageDatas.forEach { richData.subAttachments.add(it) }
    }

    fun processTextAttachmentForQuickNote(context: Context, paintAttachmentId: String, richData: RichData): List<Attachment> {
        // Returns an empty list and adds nothing when the save produced no text attachment.
        val text = newTextAttachment ?: return emptyList()
        richData.subAttachments.add(text)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "text attachment for $paintAttachmentId in ${context.filesDir}")
        return listOf(text)
    }

    fun convertAndUpdateRichNote(richData: RichData): RichNoteWithAttachments {
        // A skin background, if any, is attached, and the update time is set to now.
        newSkinBgAttachment?.let { richData.subAttachments.add(it) }
        richData.metadata.updateTime = System.currentTimeMillis()
        return richData.toRichNoteWithAttachments()
    }

    fun handleLastSaveAttachment() {
        // The previous picture is handed to deleteLastSaveAttachmentFile, and the newest one
        // becomes the remembered picture.
        lastSavedPicture?.let { deleteLastSaveAttachmentFile(it) }
        lastSavedPicture = newPictureAttachment
    }

    suspend fun saveOrUpdateNoteForQuickNote(
        note: RichNoteWithAttachments,
        screenOffNote: Boolean,
        textAttachments: List<Attachment>,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveOrUpdateNoteForQuickNote screenOff=$screenOffNote text=${textAttachments.size}")
        // Inserts the note the first time and updates it on later saves, since every save uses the
        // same local id.
        if (RichNoteRepository.getByLocalId(note.richNote.localId) == null) {
            RichNoteRepository.insertBySuspend(note)
        } else {
            RichNoteRepository.update(note, true)
        }
    }

    fun updateSaveStateForQuickNote() {
        // paintChanged is reset and the inserted pictures cleared, so a later quick-note save does
        // not add them twice.
        mViewModel.mNoteSaved = true
        mViewModel.paintChanged = false
        insertImageDatas.clear()
    }

    override fun onPause() {
        super.onPause()
        val presenter = presenter ?: return
        // The pause auto-save runs only when the leave dialog did not discard, no save is running
        // and the presenter allows it; isPauseSave marks it in the view model.
        if (!mViewModel.skipPauseSave && !mViewModel.isInSaving && presenter.isCanAutoSave()) {
            mViewModel.isPauseSave = true
            val dataFile = DispatchFunction0(this, 4).invoke() as File
            val imageFile = DispatchReceiverCall(this, 6).invoke() as File
            // ++saveTaskId shares the counter with manual saves, so the pause save gets its own
            // id.
            presenter.autoSavePaintData(imageFile.absolutePath, dataFile.absolutePath, ++saveTaskId, AutoSavePaintListener())
        }
    }

    override fun onDestroyView() {
        // Everything is released before the references are nulled, and then any open dialog is
        // dismissed.
        cleanupResources()
        paintView = null
        contentContainer = null
        popToolKit = null
        presenter = null
        DialogUtils.safeDismissDialog(mDialog)
        super.onDestroyView()
    }
}
