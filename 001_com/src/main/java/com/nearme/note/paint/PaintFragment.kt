/*
 * Hosts the paint canvas: onCreate reads the launch arguments, onCreateView binds the layout, and
 * onViewCreated wires the paint view, the buttons, the toolkit popup and the PaintService
 * listeners. A save creates two new attachments with fresh UUIDs, hands their paths to the
 * service, and reports old and new attachments to the hosting activity through a result Intent.
 * The flags isInSaving and isSharing are shared state: they stop repeat saves, shares and back
 * presses, and refreshShareAndCompleteMenuState turns them into the enabled state of btnBack and
 * progressbar. The companion's static helpers take the fragment as an argument and do nothing when
 * its binding or service is null.
 */
package com.nearme.note.paint

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.UiActionRunnable
import com.garberex.appcompat.statement.ToolbarClickListener
import com.heytap.cloudkit.libpay.upgrade.ui.ViewClickListener
import com.nearme.note.DialogCancelRouterPaint
import com.nearme.note.DialogClickRouterPaint
import com.nearme.note.activity.edit.EditClickListener
import com.nearme.note.activity.list.ClickDispatcher
import com.nearme.note.activity.richedit.LazyDispatchFunction0
import com.nearme.note.activity.richedit.ObserverDispatchFunction1Panel
import com.nearme.note.activity.richedit.ResultReceiverCall
import com.nearme.note.activity.richedit.RichEditCallFunction
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.RichEditUiFunction
import com.nearme.note.activity.richedit.aigc.IndexedActionDispatcher
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionFunction0
import com.nearme.note.activity.richedit.coverpaint.CoverPaintSingleArgAction
import com.nearme.note.activity.richedit.search.ToolbarClickListener as SearchToolbarClickListener
import com.nearme.note.activity.richlist.DispatchRunnable
import com.nearme.note.external.action.impl.ActionDispatchFunction
import com.nearme.note.paint.popup.PopupWindowZoom
import com.nearme.note.paint.view.Stroke
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.databinding.DoodlePageBinding
import com.oplus.note.databinding.NoteDoodleBindingImpl
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.ColorPickerDialogWrapper
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The paint screen of PaintActivity (a paint attachment of a note, or an internal quick paint): a
 * ScrollBarPaintView driven by PaintService, with undo, redo, share and complete buttons and the
 * toolkit popup. The saved picture and paint data go back to the caller as attachments.
 */
class PaintFragment : Fragment() {

    companion object {
        const val TAG = "PaintFragment"
        /**
         * ARG_NOTE_ID is also the extra key for the note id in generateResultIntent, so the caller
         * reads the id back under the same name it passed in.
         */
        private const val ARG_NOTE_ID = "key_note_id"
        private const val ARG_PICTURE_ATTACHMENT = "key_picture_attachment"
        private const val ARG_PAINT_ATTACHMENT = "key_paint_attachment"
        private const val ARG_QUICK_PAINT = "key_quick_paint"
        private const val ARG_QUICK_PAINT_FROM_INTERNAL = "quick_paint_from_internal"
        private const val ARG_FOLDER_GUID = "note_folder_guid"
        private const val ARG_FROM_QUICK_INPUT = "key_from_quick_input"
        /**
         * The canvas may grow to ten screen heights; for example, a display 2400 pixels high gives
         * a limit of 24000 pixels through getMaxCanvasHeightPixels.
         */
        private const val MAX_CANVAS_SCREENS = 10
        /**
         * 40 * 1024 * 1024 = 41,943,040 bytes, passed to service.save as the size limit for the
         * paint data.
         */
        private const val PAINT_DATA_MAX_FILE_SIZE = 40 * 1024 * 1024L

        /** The default pen colour is applied only on the first canvas of the process. */
        @JvmStatic
        var isFirstSetDefaultPaintColor = true

        /**
         * Only noteId must be given. Every parameter goes into the arguments bundle so it survives
         * recreation of the fragment, and onCreate reads it back; a null noteId becomes an empty
         * string there.
         */
        @JvmStatic
        fun create(
            noteId: String?,
            pictureAttachment: Attachment? = null,
            paintAttachment: Attachment? = null,
            isQuickPaint: Boolean = false,
            quickPaintFromInternal: Boolean = false,
            folderGuid: String? = null,
            isFromQuickInput: Boolean = false,
        ): PaintFragment = PaintFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_NOTE_ID, noteId)
                putParcelable(ARG_PICTURE_ATTACHMENT, pictureAttachment)
                putParcelable(ARG_PAINT_ATTACHMENT, paintAttachment)
                putBoolean(ARG_QUICK_PAINT, isQuickPaint)
                putBoolean(ARG_QUICK_PAINT_FROM_INTERNAL, quickPaintFromInternal)
                putString(ARG_FOLDER_GUID, folderGuid)
                putBoolean(ARG_FROM_QUICK_INPUT, isFromQuickInput)
            }
        }

        @JvmStatic
        fun runPendingUpdate(fragment: PaintFragment) {
            fragment.refreshShareAndCompleteMenuState()
        }

        /**
         * This does nothing once onDestroyView has cleared mBinding.
         */
        @JvmStatic
        fun showLoadingView(fragment: PaintFragment) {
            fragment.mBinding?.create?.visibility = View.VISIBLE
        }

        /**
         * This hides doodleLoading, the same view that showScreenOnSettingsGuide shows for a quick
         * paint on a locked screen.
         */
        @JvmStatic
        fun onPopupDismissClick(fragment: PaintFragment, view: View) {
            fragment.mBinding?.doodleLoading?.visibility = View.GONE
        }

        /** Opens the display settings so the screen may stay on over the lock screen. */
        @JvmStatic
        fun onScreenOnSettingClick(fragment: PaintFragment, view: View) {
            fragment.startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
        }

        /**
         * The dialog is dismissed before the follow-up runs with true. The cancel path below
         * passes false without dismissing, because a cancelled dialog is already closing.
         */
        @JvmStatic
        fun onQuickPaintAlertOk(function: Function1<Boolean, Any?>, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            function(true)
        }

        @JvmStatic
        fun onQuickPaintAlertCancel(function: Function1<Boolean, Any?>, dialog: DialogInterface) {
            function(false)
        }

        /**
         * popToolKit is lateinit, so calling this before onViewCreated throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun createColorPicker(fragment: PaintFragment): ColorPickerDialogWrapper? {
            val toolkit = fragment.popToolKit.toolkit
            return ColorPickerDialogWrapper(fragment.requireContext(), toolkit, toolkit.mToolKitModel)
        }

        /**
         * The picker is anchored to the redo view. Reading colorPicker builds the lazy wrapper on
         * first use. Both paths return Unit so the result fits a function type that returns Any.
         */
        @JvmStatic
        fun createColorPickerDialog(fragment: PaintFragment): Any {
            val anchor = fragment.mBinding?.redo ?: return Unit
            fragment.colorPicker?.showPopupWindow(anchor)
            return Unit
        }

        /**
         * The stroke is written into PaintToolBar.currentPen even when the service is null; only
         * handing the pen to the service is skipped.
         */
        @JvmStatic
        fun onStrokeChanged(fragment: PaintFragment, stroke: Stroke) {
            val pen = PaintToolBar.currentPen
            pen.stroke = stroke
            fragment.service?.apply(pen)
        }

        @JvmStatic
        fun onStrokeAlphaChanged(fragment: PaintFragment, alpha: Int?) {
            // A null alpha leaves the pen as it is.
            alpha ?: return
            val pen = PaintToolBar.currentPen
            pen.alpha = alpha
            fragment.service?.apply(pen)
        }

        @JvmStatic
        fun onScreenshotAdded(fragment: PaintFragment, attachment: Attachment) {
            // A detached fragment has no context to resolve the attachment path, so the insert is
            // skipped.
            val context = fragment.context ?: return
            fragment.service?.insertImage(attachment.attachmentId, attachment.absolutePath(context), InsertImageCallbackImpl())
        }

        @JvmStatic
        fun onPaintLoaded(fragment: PaintFragment, code: FileCode) {
            // The loading view is hidden and the menu is refreshed whatever the code is; the code
            // is only logged.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPaintLoaded $code")
            fragment.hideDoodleLoading()
            fragment.refreshShareAndCompleteMenuState()
        }

        @JvmStatic
        fun showScreenOnSettingsGuide(fragment: PaintFragment?) {
            val binding = fragment?.mBinding ?: return
            // The guide shows only for a quick paint while the keyguard is locked, and is hidden
            // otherwise.
            binding.doodleLoading.visibility = if (fragment.isScreenOffNote()) View.VISIBLE else View.GONE
        }

        /**
         * Both cache files live under cacheDir/paint/<noteId>; for note "abc" this gives
         * cache/paint/abc/cache.paint and cache/paint/abc/cache_thumb.png.
         */
        @JvmStatic
        fun buildCacheDataFile(fragment: PaintFragment): File = File(fragment.cacheFolder(), "cache.paint")

        @JvmStatic
        fun buildCacheImageFile(fragment: PaintFragment): File = File(fragment.cacheFolder(), "cache_thumb.png")

        /**
         * The folder is created on demand, and onDestroyView deletes it with everything in it.
         */
        @JvmStatic
        fun shareImageFileLambda(fragment: PaintFragment): File =
            File(fragment.requireContext().cacheDir, "paint_share").apply { mkdirs() }

        @JvmStatic
        fun onExitClick(fragment: PaintFragment, view: View) {
            // The exit button goes through onBackPressed, so it gets the same saving guard,
            // confirm dialog and save.
            fragment.onBackPressed()
        }

        @JvmStatic
        fun getMaxCanvasHeightPixels(fragment: PaintFragment): Int =
            fragment.resources.displayMetrics.heightPixels * MAX_CANVAS_SCREENS

        /**
         * The service is bound to viewLifecycleOwner, which exists only while the fragment has a
         * view; it is null when the binding is gone.
         */
        @JvmStatic
        fun createPaintDeferredValue(fragment: PaintFragment): PaintService? =
            fragment.mBinding?.guideOutsizeView?.let { PaintServiceImpl(fragment.viewLifecycleOwner, it) }

        @JvmStatic
        fun onUndoEnabledChanged(fragment: PaintFragment, enabled: Boolean) {
            // The undo state drives the enabled state of the share view.
            fragment.mBinding?.share?.isEnabled = enabled
        }

        /** The result of a paint that was emptied: the caller drops the attachment. */
        @JvmStatic
        fun `onCoverPaintPathAllDeleted$lambda$9`(fragment: PaintFragment, extras: Bundle) {
            // isEmpty true leaves the new-attachment extras out, and the given extras are merged
            // in. This only sets the activity result and does not finish.
            val intent = fragment.generateResultIntent(true).putExtras(extras)
            fragment.sendResultIntent(intent)
        }

        @JvmStatic
        fun onCompleteButtonClick(fragment: PaintFragment, view: View) {
            // A button press counts as a manual save, so handleCacheWhenSaveFinished will not
            // treat it as a cache save.
            fragment.savePaintAttachment(isAutoSave = false)
        }

        /** Quick paint: the current canvas is saved and a new one is started. */
        @JvmStatic
        fun onCreateQuickPaintClick(fragment: PaintFragment, view: View) {
            // The flag is set before saving, so it is already true when the save result comes
            // back.
            fragment.isCreateNewQuickPaint = true
            fragment.savePaintAttachment(isAutoSave = false)
        }

        @JvmStatic
        fun onCompleteEnabledChanged(fragment: PaintFragment, enabled: Boolean) {
            // These are the two views that refreshShareAndCompleteMenuState controls, so its next
            // run overrides what is set here.
            fragment.mBinding?.btnBack?.isEnabled = enabled
            fragment.mBinding?.progressbar?.isEnabled = enabled
        }

        @JvmStatic
        fun onPaintServiceReady(fragment: PaintFragment) {
            // An existing paint attachment is loaded into the service; without one there is
            // nothing to load, so the loading view is hidden at once.
            fragment.mViewModel.initialOk = true
            val paint = fragment.paintAttachment
            val context = fragment.context
            if (paint != null && context != null) {
                fragment.service?.load(paint.attachmentId, paint.absolutePath(context))
            } else {
                fragment.hideDoodleLoading()
            }
            // The runnable is queued on the view's message queue, so it runs after this callback
            // returns; nothing is queued when the view is gone.
            fragment.view?.post(UiActionRunnable(fragment, 6))
        }

        @JvmStatic
        fun onBooleanResult(fragment: PaintFragment, finish: Boolean): Any {
            // Only true finishes the activity. Unit is returned so this fits a function type that
            // returns Any.
            if (finish) {
                fragment.activity?.finish()
            }
            return Unit
        }

        /** The leave dialog: the positive button leaves without saving. */
        @JvmStatic
        fun onDialogClick(fragment: PaintFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Any other button only closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                fragment.activity?.finish()
            }
        }

        @JvmStatic
        fun onPopupDismissed(fragment: PaintFragment) {
            fragment.refreshShareAndCompleteMenuState()
        }

        @JvmStatic
        fun onPopupWindowDismissed(fragment: PaintFragment) {
            // If the zoom popup has not been built yet, reading the lazy property builds it first.
            fragment.zoomPopup?.dismiss()
        }

        @JvmStatic
        fun onPopupTouch(fragment: PaintFragment, view: View, event: MotionEvent): Boolean {
            // A touch outside closes the toolkit and is consumed; every other event returns false,
            // so the popup still handles it.
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                fragment.popToolKit.dismiss()
                return true
            }
            return false
        }

        /** A pen of the toolkit is chosen (index, checked). */
        @JvmStatic
        fun onValueChanged(fragment: PaintFragment, index: Int, checked: Boolean) {
            // The index is only logged; only the checked state reaches setStylus.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pen $index checked=$checked")
            fragment.service?.setStylus(checked)
        }

        @JvmStatic
        fun supplyPaintValue(fragment: PaintFragment): PopupWindowZoom? =
            fragment.mBinding?.guideOutsizeView?.let { PopupWindowZoom.PopZoomBuilder.init(it).builder() }

        /**
         * The plain providers use the fragment's own view-model store, extras and factory, while
         * the Alternate ones use the activity's, whose view models are shared across the activity.
         */
        @JvmStatic
        fun provideAction(fragment: PaintFragment): ViewModelStore = fragment.viewModelStore

        @JvmStatic
        fun provideAlternateAction(fragment: PaintFragment): ViewModelStore = fragment.requireActivity().viewModelStore

        @JvmStatic
        fun queryValue(fragment: PaintFragment): CreationExtras = fragment.defaultViewModelCreationExtras

        @JvmStatic
        fun queryAlternateValue(fragment: PaintFragment): CreationExtras = fragment.requireActivity().defaultViewModelCreationExtras

        @JvmStatic
        fun supplyValue(fragment: PaintFragment): ViewModelProvider.Factory = fragment.defaultViewModelProviderFactory

        @JvmStatic
        fun supplyAlternateValue(fragment: PaintFragment): ViewModelProvider.Factory =
            fragment.requireActivity().defaultViewModelProviderFactory
    }

    /**
     * The view model is created on first read, which happens in onCreate.
     */
    @Suppress("UNCHECKED_CAST")
    val mViewModel: PaintViewModel by createViewModelLazy(
        PaintViewModel::class,
        PaintFragmentAction(this, 0) as () -> ViewModelStore,
        PaintFragmentQuery(this, 0) as () -> CreationExtras,
        PaintFragmentSupplier(this, 0) as () -> ViewModelProvider.Factory,
    )

    /**
     * mBinding is null before onCreateView and after onDestroyView, which is why every helper
     * checks it.
     */
    var mBinding: DoodlePageBinding? = null
        private set
    /**
     * popToolKit is assigned in onViewCreated, and onDestroyView checks that it is initialised
     * before dismissing it.
     */
    lateinit var popToolKit: ToolkitPopupWindow
        private set

    @Suppress("UNCHECKED_CAST")
    val service: PaintService? by lazy(CoverPaintActionFunction0(this, 3) as () -> PaintService?)

    @Suppress("UNCHECKED_CAST")
    private val zoomPopup: PopupWindowZoom? by lazy(PaintZoomPopupSupplier(this, 0) as () -> PopupWindowZoom?)

    @Suppress("UNCHECKED_CAST")
    private val colorPicker: ColorPickerDialogWrapper? by lazy(LazyDispatchFunction0(this, 8) as () -> ColorPickerDialogWrapper?)

    @Suppress("UNCHECKED_CAST")
    private val maxCanvasHeight: Int by lazy(IndexedActionDispatcher(this, 6) as () -> Int)

    @Suppress("UNCHECKED_CAST")
    private val cacheDataFile: File by lazy(RichEditMultiSupplier(this, 8) as () -> File)

    @Suppress("UNCHECKED_CAST")
    private val cacheImageFile: File by lazy(PaintInitSupplier(this, 1) as () -> File)

    @Suppress("UNCHECKED_CAST")
    private val shareFolder: File by lazy(RichEditUiFunction(this, 10) as () -> File)

    /**
     * noteId stays empty until onCreate reads the arguments.
     */
    private var noteId: String = ""
    private var folderGuid: String? = null
    private var pictureAttachment: Attachment? = null
    private var paintAttachment: Attachment? = null
    private var isFromQuickInput = false

    var isQuickPaint = false
        private set

    @JvmField
    var isCreateNewQuickPaint = false

    /**
     * This records the kind of the latest save for handleCacheWhenSaveFinished.
     */
    @JvmField
    var isAutoSave = false
    /**
     * While isInSaving is true, a new save and a back press are ignored, and btnBack and
     * progressbar are disabled.
     */
    var isInSaving = false
    /**
     * isPaintChange is set by the service's change listener. It makes a quick paint ask before
     * leaving, and it is passed to service.save.
     */
    var isPaintChange = false
    var saveImmediately = false
    var shouldCache = true
    var mDialog: Dialog? = null
    var mPictureAttachmentNew: Attachment? = null
        private set
    private var mPaintAttachmentNew: Attachment? = null
    private var isSharing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        noteId = args.getString(ARG_NOTE_ID).orEmpty()
        pictureAttachment = args.getParcelable(ARG_PICTURE_ATTACHMENT)
        paintAttachment = args.getParcelable(ARG_PAINT_ATTACHMENT)
        // Either quick-paint flag makes this a quick paint.
        isQuickPaint = args.getBoolean(ARG_QUICK_PAINT) || args.getBoolean(ARG_QUICK_PAINT_FROM_INTERNAL)
        folderGuid = args.getString(ARG_FOLDER_GUID)
        isFromQuickInput = args.getBoolean(ARG_FROM_QUICK_INPUT)
        // The view model gets the note id before its lifecycle observer is registered.
        mViewModel.noteId = noteId
        mViewModel.registerLifecycleObserver(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.paint_fragment, container, false)
        mBinding = NoteDoodleBindingImpl(root, null)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = mBinding ?: return
        val paintView = binding.guideOutsizeView
        // The view model holds the paint view until onDestroyView clears it.
        mViewModel.mCurrentPaintView = paintView
        paintView.setScrollbarView(binding.toolbar)
        paintView.setFingerTouchListener(PaintFingerTouchListener(this))
        binding.backIcon.setOnClickListener(SearchToolbarClickListener(this, 3))
        binding.btnBack.setOnClickListener(EditClickListener(this, 5))
        binding.complete.setOnClickListener(ClickDispatcher(this, 2))
        // The complete view is shown only for a quick paint.
        binding.complete.visibility = if (isQuickPaint) View.VISIBLE else View.GONE
        // A click on share calls undo, a click on paintView calls redo, and a click on progressbar
        // shares; the undo and redo live data below set the enabled state of the same views.
        binding.share.setOnClickListener { service?.undo() }
        binding.paintView.setOnClickListener { service?.redo() }
        binding.progressbar.setOnClickListener { shareDrawings() }
        binding.doodleLoading.setOnClickListener(ViewClickListener(this, 3))
        // A long click goes to the same kind of listener and is consumed, so no plain click
        // follows it.
        binding.doodleLoading.setOnLongClickListener { ToolbarClickListener(this, 2).onClick(it); true }
        popToolKit = ToolkitPopupWindow(paintView, 0, context = requireContext()).apply {
            setOnDismissListener(PaintDismissListener2(this@PaintFragment, 0))
            setTouchInterceptor(PaintPopupTouchListener(this@PaintFragment, 0))
        }
        // One callback object receives both the inset changes and the inset animations of the
        // paint view.
        val insetsCallback = PaintWindowInsetsCallback(paintView, this)
        ViewCompat.setOnApplyWindowInsetsListener(paintView, insetsCallback)
        ViewCompat.setWindowInsetsAnimationCallback(paintView, insetsCallback)
        service?.apply {
            @Suppress("UNCHECKED_CAST")
            setOnInitializedListener(ActionDispatchFunction(this@PaintFragment, 6) as () -> Unit)
            @Suppress("UNCHECKED_CAST")
            setOnLoadFinishedListener(ResultReceiverCall(this@PaintFragment, 6) as (FileCode) -> Unit)
            // Each change marks the paint as edited and refreshes the buttons.
            setOnPaintChange { isPaintChange = true; refreshShareAndCompleteMenuState() }
            setOnZoomingListener { zoomPaintViewOnInitiate() }
            setCanvasExtendMax(maxCanvasHeight)
            @Suppress("UNCHECKED_CAST")
            undoLiveData().observe(viewLifecycleOwner, CoverPaintSingleArgAction(this@PaintFragment, 1) as (Boolean) -> Unit)
            redoLiveData().observe(viewLifecycleOwner) { binding.paintView.isEnabled = it }
        }
        paintView.setSaveListener(object : SaveListener {
            override fun onSaved(result: ActionResult) {
                // Save callbacks move to the main dispatcher inside lifecycleScope, so they touch
                // views on the UI thread and are dropped once the fragment is destroyed.
                lifecycleScope.launch(Dispatchers.Main) { onPaintSaved(result.code, result) }
            }

            override fun onDrawingsSaved(code: FileCode?, paths: ArrayList<String>?) {
                lifecycleScope.launch(Dispatchers.Main) {
                    isSharing = false
                    // isSharing is reset on every outcome. Only a success with paths passes a copy
                    // of the list on; any other outcome just closes the progress dialog.
                    if (code == FileCode.Success && paths != null) onDrawingsSaved(ArrayList(paths)) else DialogUtils.safeDismissDialog(mDialog)
                }
            }
        })
        @Suppress("UNCHECKED_CAST")
        val screenshotObserver = ObserverDispatchFunction1Panel(this, 5) as (Attachment) -> Unit
        mViewModel.screenshotData.observe(viewLifecycleOwner) { screenshotObserver(it) }
        view.post(DispatchRunnable(this, 3))
        RichEditCallFunction(this, 8).invoke()
        // The initial state: nothing is saving or sharing, so btnBack is enabled and progressbar
        // follows whether the canvas is empty.
        refreshShareAndCompleteMenuState()
    }

    /**
     * The folder is created on every call, so callers can write into it right away.
     */
    private fun cacheFolder(): File = File(requireContext().cacheDir, "paint/$noteId").apply { mkdirs() }

    fun showToolPopWindow() {
        // The popup needs an attached fragment with a context.
        if (!isAdded || context == null) {
            return
        }
        popToolKit.show()
    }

    fun onBackPressed() {
        if (isInSaving) {
            return
        }
        // A changed quick paint asks before leaving. A quick paint with no changes, or a normal
        // paint, is saved instead; for example, an unchanged quick paint goes straight to
        // savePaintAttachment(false).
        if (isQuickPaint && isPaintChange) {
            val context = context ?: return
            mDialog = AlertDialog.Builder(context)
                .setTitle(R.string.editor_abandon_edit_title)
                .setMessage(R.string.editor_abandon_edit_sub_title)
                .setPositiveButton(R.string.editor_abandon_edit, PaintDialogClickListener(this, 0))
                .setNegativeButton(R.string.cancel, null)
                .show()
            return
        }
        savePaintAttachment(isAutoSave = false)
    }

    /** Saves the canvas to new picture and paint data attachments of the note. */
    fun savePaintAttachment(isAutoSave: Boolean) {
        val service = service ?: return
        val context = context ?: return
        // Only one save may run at a time. The flag is set before the service is called, so a
        // second tap in between returns here.
        if (isInSaving) {
            return
        }
        this.isAutoSave = isAutoSave
        isInSaving = true
        // Type 0 is the picture and type 1 is the paint data. Fresh UUIDs keep the old attachments
        // untouched until the caller swaps them.
        val picture = Attachment(attachmentId = UUID.randomUUID().toString(), richNoteId = noteId, type = 0)
        val paint = Attachment(attachmentId = UUID.randomUUID().toString(), richNoteId = noteId, type = 1)
        mPictureAttachmentNew = picture
        mPaintAttachmentNew = paint
        // The note's folder under filesDir is created before the service writes.
        File(context.filesDir, noteId).mkdirs()
        // !isAutoSave is true for a manual save and false for an auto save; the size limit and the
        // change flag go along with it.
        service.save(picture.absolutePath(context), paint.absolutePath(context), "", !isAutoSave, PAINT_DATA_MAX_FILE_SIZE, isPaintChange)
    }

    /** A save that ran only to keep the canvas for later stops here. */
    fun handleCacheWhenSaveFinished(): Boolean {
        // A manual save, or shouldCache set to false, lets the normal result path run.
        if (!isAutoSave || !shouldCache) {
            return false
        }
        // The picture from this save goes to deleteLastSaveAttachment, and the field is cleared so
        // a later result Intent carries null for it.
        mPictureAttachmentNew?.let { deleteLastSaveAttachment(it) }
        mPictureAttachmentNew = null
        return true
    }

    fun refreshShareAndCompleteMenuState() {
        val binding = mBinding ?: return
        // Example: not saving and not sharing with a non-empty canvas enables both views. If the
        // service is null, isEmpty()==false is false, so progressbar stays disabled.
        val enabled = !isInSaving && !isSharing
        binding.btnBack.isEnabled = enabled
        binding.progressbar.isEnabled = enabled && service?.isEmpty() == false
    }

    fun isScreenOffNote(): Boolean {
        // A missing keyguard service counts as not locked.
        val keyguard = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return isQuickPaint && keyguard?.isKeyguardLocked == true
    }

    /** A quick paint goes back to the caller that opened it for its note. */
    fun saveQuickPaint(result: ActionResult) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveQuickPaint ${result.code} folder=$folderGuid quickInput=$isFromQuickInput")
        // The result code is only logged; the result always counts as not empty.
        sendResultIntent(generateResultIntent(false))
    }

    /**
     * The old attachments always go back. The new ones are added only when the paint is not empty,
     * so the caller can tell a replacement from a deletion.
     */
    fun generateResultIntent(isEmpty: Boolean): Intent = Intent().apply {
        putExtra(ARG_NOTE_ID, noteId)
        putExtra("key_delete_paint", isEmpty)
        putExtra("key_picture_attachment_old", pictureAttachment)
        putExtra("key_paint_attachment_old", paintAttachment)
        if (!isEmpty) {
            putExtra("key_picture_attachment_new", mPictureAttachmentNew)
            putExtra("key_paint_attachment_new", mPaintAttachmentNew)
        }
    }

    fun sendResultIntent(intent: Intent) {
        // This only sets the result; finishing the activity is left to the callers.
        activity?.setResult(Activity.RESULT_OK, intent)
    }

    /** Tells that the quick paint is kept, then runs the follow-up with whether to finish. */
    fun alertQuickPaintSave(isPaintEmpty: Boolean, function: Function1<Boolean, Any?>) {
        val context = context ?: return
        // The dialog is kept in mDialog so onDestroyView can dismiss it; isPaintEmpty is only
        // logged.
        mDialog = AlertDialog.Builder(context)
            .setMessage(R.string.quick_note_doc_save)
            .setPositiveButton(R.string.ok, DialogClickRouterPaint(function, 1))
            .setOnCancelListener(DialogCancelRouterPaint(function, 1))
            .show()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "alertQuickPaintSave empty=$isPaintEmpty")
    }

    fun finishWithAnimation(startQuickNote: Boolean) {
        // startQuickNote is only logged; the activity finishes either way.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "finishWithAnimation startQuickNote=$startQuickNote")
        activity?.finish()
    }

    private fun shareDrawings() {
        // isSharing blocks repeat shares until onDrawingsSaved resets it, and the refresh disables
        // the buttons before the save starts.
        if (isSharing) {
            return
        }
        isSharing = true
        refreshShareAndCompleteMenuState()
        // The millisecond timestamp in the name keeps each share file separate.
        service?.saveDrawing(File(shareFolder, "share_${System.currentTimeMillis()}").absolutePath)
    }

    override fun onPause() {
        super.onPause()
        // The emergency save is enabled only when no save is running and the service reports
        // changes; a null service returns here.
        if (isInSaving || service?.isChanged() != true) {
            return
        }
        val context = context ?: return
        service?.enableEmergencySave(cacheImageFile.absolutePath, cacheDataFile.absolutePath)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPause cache in ${context.cacheDir}")
    }

    override fun onDestroyView() {
        // Dialogs, the popup and the view references go before super.onDestroyView, while
        // requireContext still works for deleting the share folder.
        DialogUtils.safeDismissDialog(mDialog)
        if (::popToolKit.isInitialized) {
            popToolKit.dismiss()
        }
        mViewModel.mCurrentPaintView = null
        mBinding = null
        FileUtil.deleteDirectory(File(requireContext().cacheDir, "paint_share").absolutePath)
        super.onDestroyView()
    }
}
