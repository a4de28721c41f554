/*
 * Connects a CoverPaintView drawing surface to the note's web view. It loads and saves paint
 * files, forwards undo and redo to the view through UndoManager2, and passes scroll, scale and
 * empty-state changes on to listeners. init() attaches paintViewListener and scrollListener, and
 * destroy() removes them. A save starts in saveNewPaint, which claims savingPaintAttachId, builds
 * three linked attachments and hands them to SaveNewPaintListener. doOnSaveFinished then releases
 * the claim and runs any waiter set through waitForSaveTaskFinished. Web view scroll seen while a
 * paint is inserted or loaded is added to webViewTotalScrollY, which getCorrectPaintScrollY reads
 * and, by default, resets.
 */
package com.nearme.note.newpaint

import com.nearme.note.newpaint.checkPaintEmptyStatus as runPaintEmptyStatusCheck
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.paint.popup.PopupWindowZoom
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.utils.ControlledRunner
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.notes.webview.data.TransformInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds the editing state for one paint view: save claim, undo/redo gates, scroll and scale flags,
 * and the zoom pop-up. Most work is either delegated to paintView or pushed to the web view
 * container.
 */
@Suppress("TooManyFunctions")
class NewPaintPresenter(
    internal val paintView: CoverPaintView,
    internal val webView: WVJBWebView?,
    val scope: CoroutineScope,
    internal val webViewContainer: NoteWebViewBridge?,
    private val paintInitialCallback: (() -> Unit)?,
) : UndoManager2 {

    /**
     * Lets outside code report through process whether a helper process is running. The presenter
     * only stores the value; it does not read it here.
     */
    interface ExternalHelperProcessCall {
        val process: Boolean
    }

    var isLoadCurrentPaint: Boolean = false
    var isInsertPainting: Boolean = false
    /**
     * A single waiter slot. A second call to waitForSaveTaskFinished during a save replaces the
     * first waiter, and doOnSaveFinished empties the slot after running it.
     */
    var doAfterSaved: ((String?) -> Unit)? = null
    var scrollScaling: Boolean = false
    var inScaleChange: Boolean = false
    internal var paintEmptyStatusChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Non-null while a save started by saveNewPaint is running, so it works as the busy flag for
     * both save entry points. It is written from save callbacks, which is why it is volatile.
     */
    @Volatile
    var savingPaintAttachId: String? = null
        private set
    var touchCanvas: Boolean = false
    private var paintChangedListener: OnPaintChangedListener? = null
    var isSpeechFromViewMode: Boolean = false
    var hasInsertedNewPaint: Boolean = false
    var paintEmptyRightNow: Boolean = false
    internal var externalHelperProcessCall: ExternalHelperProcessCall? = null
    var lastRectTopDistance: Float = 0f
    var isSplitScreen: Boolean = false
    var newPaintRect: Rect? = null
    var scaleUtils: NewPaintScaleUtils? = null
    internal var paintScrollListener: OnPaintScrollListener? = null
    internal var paintScrollDir: Int? = null
    /**
     * The visible paint rect last set by updatePaintVisibleRect. It is empty when that method got
     * null.
     */
    internal val initPaintRect: RectF = RectF()
    private var canUndo: Boolean = true
    private var canRedo: Boolean = true
    internal var nTempRend: RectF = RectF()
    var scaledTime = -1L
    private var isPopZoomShowing: Boolean = false
    private var canUndoRedoListener: ((canUndo: Boolean, canRedo: Boolean) -> Unit)? = null
    /**
     * Created on first access only, so dismissPopZoom checks isPopZoomShowing before touching it.
     */
    private val popZoom by lazy { createPopZoom(this) }
    private var popZoomDelayDismissTask: DelayedTaskRunner? = null

    @Volatile
    internal var transformingScrollY = 0f
    /**
     * Cleared by resetPaintScrollOffset, which updatePaintVisibleRect calls each time the visible
     * rect changes.
     */
    internal var rawScrollResidualY = 0f

    /**
     * Holds the sum of web view dy values recorded while a paint is being inserted or loaded. It
     * is read back by getCorrectPaintScrollY.
     */
    private var webViewTotalScrollY = 0

    val isPaintChange: Boolean
        get() = paintView.isChanged

    /**
     * Autosave is allowed only when the view permits it and no span is being edited.
     */
    val isCanAutoSave: Boolean
        get() = paintView.canAutoSave() && !paintView.isSpanEditing()

    val isCoverPaintEmpty: Boolean
        get() = paintView.isContentEmpty

    init {
        // Reports to the paint view how far the web view can still scroll, or 0 when there is no
        // web view.
        paintView.setVerticalRemainScrollProvider {
            webView?.scrollRemaining ?: 0
        }
    }

    /**
     * Built here but attached to paintView only when init() runs.
     */
    val scrollListener: ScrollListener = NewPaintScrollListener(this)

    /**
     * Serialises empty-state checks so that a new check cancels the one still running.
     */
    private val paintEmptyStatusRunner = ControlledRunner<Unit>()

    fun destroy() {
        // Reverses init(). It detaches the persistent listener and the scroll listener.
        paintView.removeListener(paintViewListener)
        paintView.setScrollListener(null)
    }

    fun dismissPopZoom() {
        // The flag guard keeps the lazy pop-up from being built just to be dismissed.
        if (isPopZoomShowing) {
            popZoom.dismiss()
            isPopZoomShowing = false
        }
    }

    fun canvasCanScroll(): Boolean {
        // Scrolling is blocked while a scroll-scale, a scale change or a touch on the canvas is in
        // progress.
        return !scrollScaling && !inScaleChange && !touchCanvas
    }

    fun getPicture(paintImageAttachment: Attachment): Picture? {
        val context = paintView.context
        val path = paintImageAttachment.absolutePath(context)
        // Only the thumbnail's size is kept. Returns null when no bitmap can be read from the
        // attachment path.
        return MediaUtils.getThumbBitmapFromPath(path)?.let { bitmap ->
            Picture(bitmap.width, bitmap.height)
        }
    }

    fun init() {
        paintView.addListener(paintViewListener)
        paintView.setScrollListener(scrollListener)
    }

    /**
     * The new listener is called at once with the current state. Note that canUndo() may call
     * prepareUndo on the view as a side effect.
     */
    fun setPaintCanUndoRedoListener(listener: ((Boolean, Boolean) -> Unit)?) {
        canUndoRedoListener = listener
        listener?.invoke(canUndo(), canRedo())
    }

    fun loadNewPaint(
        attachId: String?,
        imageRelativePath: String?,
        dataRelativePath: String?,
        mixtureRelativePath: String?,
        onPaintLoadListener: OnPaintLoadListener?,
    ) {
        val logger = NoteLoggers.untitledLogger
        logger.log(
            3,
            TAG,
            "loadNewPaint attachId=$attachId imageRelativePath=$imageRelativePath dataRelativePath=$dataRelativePath"
        )
        // Relative paths are appended to the canonical files dir without adding a separator, so
        // each one must carry its own leading separator.
        val mAppPath = paintView.context.filesDir.canonicalPath
        // An empty data path fails at once with InvalidDataPath, and no listener is registered.
        if (dataRelativePath.isNullOrEmpty()) {
            onPaintLoadListener?.onPaintLoadFail(attachId, FileCode.InvalidDataPath)
            return
        }
        // A one-shot listener: after the first onLoaded it reports success or the view's
        // loadedStatus code, then removes itself.
        val loadListener =
            object : PaintViewListener {

                override fun onLoaded() {
                    val loadedStatus = paintView.loadedStatus
                    if (loadedStatus == FileCode.Success) {
                        onPaintLoadListener?.onPaintLoadSuccess(attachId)
                    } else {
                        onPaintLoadListener?.onPaintLoadFail(attachId, loadedStatus)
                    }
                    paintView.removeListener(this)
                }

                override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
                }
            }

        val nowPaintImagePath = mAppPath + imageRelativePath
        val nowPaintDataPath = mAppPath + dataRelativePath

        // Without a mixture path, the data file path is passed as the mixture path too.
        val finalMixPath =
            if (mixtureRelativePath.isNullOrEmpty()) {
                mAppPath + dataRelativePath
            } else {
                mAppPath + mixtureRelativePath
            }

        logger.log(Log.DEBUG, TAG, "loadNewPaint mixturePath=$finalMixPath")
        // The listener is added before load starts so that a fast onLoaded cannot be missed.
        paintView.addListener(loadListener)
        paintView.load(nowPaintImagePath, nowPaintDataPath, finalMixPath)
    }

    fun setPaintViewChangedListener(listener: OnPaintChangedListener) {
        this.paintChangedListener = listener
    }

    fun setExternalHelperProcessCall(listener: ExternalHelperProcessCall) {
        this.externalHelperProcessCall = listener
    }

    fun setPaintEmptyStatusChangeListener(listener: (Boolean) -> Unit) {
        paintEmptyStatusChangeListener = listener
    }

    /**
     * Stored for use by the scroll handling; it may be null to stop updates.
     */
    fun setPaintScrollListener(listener: OnPaintScrollListener?) {
        paintScrollListener = listener
    }

    fun handlePaintTextAttachment(
        context: Context,
        paintId: String,
        paintTextAttachment: Attachment?,
        richData: RichData,
        deletedList: MutableList<String>?,
    ): List<String> {
        // Delegates to NewPaintTextUtils and returns its list unchanged.
        return NewPaintTextUtils.handlePaintTextAttachment(
            context,
            paintId,
            paintTextAttachment,
            richData,
            deletedList
        )
    }

    fun removeOldPaintFiles(deletedList: MutableList<String>?, oldPaintTextList: List<String>?) {
        NewPaintTextUtils.removeOldPaintFiles(deletedList, oldPaintTextList)
    }

    /**
     * 无论保存结果是什么情况都需调用
     * @param saveId 保存的附件id
     */
    internal fun doOnSaveFinished(saveId: String?) {
        // The claim is cleared before the waiter runs, so a waiter that starts a new save passes
        // the busy check. The waiter slot is emptied after the call.
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "doOnSaveFinished $saveId")
        savingPaintAttachId = null
        doAfterSaved?.invoke(saveId)
        doAfterSaved = null
    }

    fun waitForSaveTaskFinished(doAfterSaved: (String?) -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "waitForSaveTaskFinished $savingPaintAttachId")
        // When no save is running, the callback runs at once with a null id instead of being
        // stored.
        if (savingPaintAttachId == null) {
            doAfterSaved.invoke(null)
        } else {
            this.doAfterSaved = doAfterSaved
        }
    }

    fun saveNewPaint(
        noteId: String,
        paintInfo: PaintInfo?,
        removeEmptyPaint: Boolean,
        hasClickSkinWindow: Boolean = false,
        taskId: Int,
        isAutoSave: Boolean = false,
        listener: OnPaintSaveListener?,
    ) {
        // The values are captured only for the log below. The checks further down read paintView
        // again.
        val logger = NoteLoggers.untitledLogger
        val isNewInsertedStr = paintInfo?.isNewInserted
        val attachId = paintInfo?.attachId
        val dataPath = paintInfo?.dataPath
        val imgPath = paintInfo?.imagePath
        val isCoverEmpty = isCoverPaintEmpty
        val isChanged = paintView.isChanged

        logger.log(
            3,
            TAG,
            "saveNewPaint taskId=$taskId" +
                "isNewInserted=$isNewInsertedStr" +
                "\nattachId=$attachId" +
                "\ndataPath=$dataPath" +
                "\nimgPath=$imgPath" +
                "\nisCoverPaintEmpty=$isCoverEmpty" +
                "\nisChanged=$isChanged" +
                "\nremoveEmptyPaint=$removeEmptyPaint" +
                "\nhasClickSkinWindow=$hasClickSkinWindow"
        )

        // A second save while one is running is rejected with Busy. doOnSaveFinished is not called
        // here, because the claim belongs to the running save.
        if (savingPaintAttachId != null) {
            logger.log(
                5,
                TAG,
                "saveNewPaint $taskId, " +
                    "save  paintInfo:$savingPaintAttachId"
            )
            listener?.onPaintSavedWithoutAttachment(FileCode.Busy, false)
            return
        } else {
            // The claim is taken before validation. Every early return below releases it through
            // doOnSaveFinished.
            savingPaintAttachId = attachId
        }
        val paintId = paintInfo?.paintId
        // With no paint info the claim is still null, so doOnSaveFinished(null) only runs and
        // clears any waiter.
        if (paintInfo == null) {
            logger.log(Log.WARN, TAG, "saveNewPaint, $taskId currPaintInfo is null")
            paintView.finishSelect()
            listener?.onPaintSavedWithoutAttachment(FileCode.InvalidInstance, false)
            doOnSaveFinished(null)
            return
        }
        if (attachId.isNullOrEmpty()) {
            listener?.onPaintSavedWithoutAttachment(FileCode.InvalidImagePath, false)
            logger.log(Log.WARN, TAG, "saveNewPaint $taskId, paintImageId is empty")
            doOnSaveFinished(savingPaintAttachId)
            return
        }
        if (paintId.isNullOrEmpty()) {
            listener?.onPaintSavedWithoutAttachment(FileCode.InvalidDataPath, false)
            logger.log(Log.WARN, TAG, "saveNewPaint $taskId, paintDataId is empty")
            doOnSaveFinished(savingPaintAttachId)
            return
        }

        // An empty canvas that the caller wants removed reports onPaintEmpty, then Empty with
        // true, and writes nothing.
        if (isCoverPaintEmpty && removeEmptyPaint) {
            logger.log(Log.WARN, TAG, "saveNewPaint $taskId empty")
            listener?.onPaintEmpty(paintInfo.attachId, paintInfo.isNewInserted == true)
            listener?.onPaintSavedWithoutAttachment(FileCode.Empty, true)
            doOnSaveFinished(savingPaintAttachId)
            return
        }

        // The save is skipped as NoChange only when all three hold: no skin window click, no
        // change, and not newly inserted. So a new paint is always written, even if it is
        // untouched.
        if (!hasClickSkinWindow && !paintView.isChanged && paintInfo.isNewInserted != true) {
            listener?.onPaintSavedWithoutAttachment(FileCode.NoChange, false)
            paintView.finishSelect()
            doOnSaveFinished(savingPaintAttachId)
            return
        }

        ThumbFileManager.ensureRichNoteFolderExist(noteId)

        // Three fresh attachments form a chain: the data attachment points to the image
        // attachment's id, and the mixture attachment points to the data attachment's id. Only the
        // data attachment carries the background type.
        val paintImageAttachment = Attachment(UUID.randomUUID().toString(), noteId, 0)
        val paintDataAttachment =
            Attachment(
                UUID.randomUUID().toString(),
                noteId,
                1,
                subAttachment = SubAttachment(paintImageAttachment.attachmentId),
                extra = CommonExtra(paintInfo = PaintInfoEntity(backgroundType = paintInfo.backgroundType))
            )
        val paintDataImageAttachment =
            Attachment(
                UUID.randomUUID().toString(),
                noteId,
                18,
                subAttachment = SubAttachment(paintDataAttachment.attachmentId)
            )

        val context = paintView.context
        val paintDataPath = paintDataAttachment.absolutePath(context)
        val paintImagePath = paintImageAttachment.absolutePath(context)
        val paintMixturePath = paintDataImageAttachment.absolutePath(context)
        logger.log(
            3,
            TAG,
            "saveNewPaint $taskId new paintImagePath=$paintImagePath" +
                " paintDataPath=$paintDataPath" +
                " mixturePath=$paintMixturePath"
        )

        // Receives all the attachments and paths so the save result can be completed when the view
        // reports back.
        val paintSaveListener =
            SaveNewPaintListener(
                taskId,
                this,
                listener,
                paintImageAttachment,
                paintDataAttachment,
                noteId,
                paintImagePath,
                paintInfo,
                paintDataImageAttachment
            )
        // The save listener must be installed before save() is called, because the view reports
        // through whichever listener is current.
        paintView.setSaveListener(paintSaveListener)
        paintView.setSavingPaint(true)
        logger.log(Log.WARN, TAG, "saveNewPaintAndPicture start $paintDataPath")
        // The data file is limited to PAINT_DATA_MAX_FILE_SIZE, and taskId is passed as a string
        // tag.
        paintView.save(
            paintImagePath,
            paintDataPath,
            paintMixturePath,
            0,
            PAINT_DATA_MAX_FILE_SIZE,
            false,
            true,
            "$taskId",
            isAutoSave
        )
        logger.log(Log.WARN, TAG, "saveNewPaintAndPicture end")
    }

    fun savePaintAttachment(
        paintDataPath: String,
        imgPath: String?,
        paintMixturePath: String,
        taskId: Int,
        saveListener: SaveListener,
    ) {
        // Returns without calling saveListener when the canvas is empty or when saveNewPaint holds
        // the claim. This method never sets the claim itself.
        if (isCoverPaintEmpty) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaint, isCoverPaintEmpty")
            return
        }

        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "savePaintAttachment $taskId")
        if (savingPaintAttachId != null) {
            logger.log(
                5,
                TAG,
                "saveNewPaint $taskId, " +
                    "saving paintInfo:$savingPaintAttachId"
            )
            return
        }
        val strBuilder = StringBuilder()
        strBuilder.apply {
            append("crop_tag ")
            append(" presenter.savePaintAttachment start ")
            append("dataPath=").append(paintDataPath).append(", ")
            append("mixPath=").append(paintMixturePath).append(", ")
            append("taskId=").append(taskId)
        }
        logger.log(Log.DEBUG, TAG, strBuilder.toString())
        // Replaces any save listener installed earlier, including one from saveNewPaint.
        paintView.setSaveListener(saveListener)
        logger.log(Log.DEBUG, TAG, "savePaintAttachment start $paintDataPath $paintMixturePath")
        paintView.save(
            imgPath,
            paintDataPath,
            paintMixturePath,
            0,
            PAINT_DATA_MAX_FILE_SIZE,
            false,
            false,
            "$taskId",
            true
        )
        logger.log(Log.WARN, TAG, "savePaintAttachment end")
    }

    fun savePaintDrawings(savePath: String, listener: OnPaintDrawingsSaveListener?) {
        // Wraps the optional listener so that drawing-save results reach it.
        paintView.setSaveListener(SavePaintDrawingsListener(listener))
        paintView.saveDrawings(savePath)
    }

    fun savePaintImageAttachment(
        paintDataPath: String,
        paintImagePath: String,
        imageWidth: Float,
        imageHeight: Float,
    ) {
        // Width and height are truncated before being scaled by four. For example, 300.7 by 200.0
        // exports at 1200 by 800.
        paintView.exportBitmapFromPaint(
            paintDataPath,
            paintImagePath,
            imageWidth.toInt() * SCALE_4,
            imageHeight.toInt() * SCALE_4,
            null
        )
    }

    fun getCorrectPaintScrollY(getAndReset: Boolean = true): Int {
        return if (getAndReset) {
            // apply returns the value read before the reset. For example, a total of 120 returns
            // 120 and leaves the field at 0.
            webViewTotalScrollY.apply {
                webViewTotalScrollY = 0
            }
        } else {
            webViewTotalScrollY
        }
    }

    fun recordWebViewScrollYWhenInsertOrLoadPaint(dy: Int) {
        // Only scroll during an insert or load is counted. Other scroll is ignored.
        if (isInsertPainting || isLoadCurrentPaint) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recordWebViewScrollYWhenInsertOrLoadPaint dy=$dy")
            webViewTotalScrollY += dy
        }
    }

    private fun checkPaintEmptyStatus(tag: String) {
        // The check runs only when the bottom handle has no content info. The aliased import is
        // needed because this private method has the same name as the extension it calls.
        if (paintView.paintHandleBottom.contentInfo.isNullOrEmpty()) {
            scope.launch(Dispatchers.Default) {
                paintEmptyStatusRunner.cancelPreviousThenRun { this@NewPaintPresenter.runPaintEmptyStatusCheck(tag) }
            }
        }
    }

    /**
     * 保存裁剪顶部位置与画布宽度
     */
    internal fun saveCutTopAndCanvasWidth(cutTop: Float, paintDataAttachment: Attachment) {
        // The safe calls make this a no-op when the attachment has no extra or no paint info.
        paintDataAttachment.extra?.paintInfo?.cutTop = cutTop
        val canvasWidth =
            paintView.width.toFloat().takeIf { it > 0.0f }
                ?: paintView.context.resources.displayMetrics.widthPixels.toFloat()
        paintDataAttachment.extra?.paintInfo?.canvasWidth = canvasWidth
    }

    fun updatePaintVisibleRect(rect: Rect?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_tag  presenter.updatePaintVisibleRect rect=$rect")
        // Every new visible rect starts with zero residual scroll.
        resetPaintScrollOffset()
        rect?.let {
            initPaintRect.set(it)
        }
            ?: run { initPaintRect.setEmpty() }
    }

    fun resetPaintScrollOffset() {
        rawScrollResidualY = 0f
    }

    internal fun showScalePopZoom(scale: Float) {
        val lastShowScalePopZoomValue = scaleUtils?.lastShowScalePopZoomValue ?: 1f
        // Changes smaller than 0.02 from the last shown value are ignored. For example, with a
        // last value of 1.0, a scale of 1.01 is skipped, while 1.05 shows the full-screen text.
        if (abs(scale - lastShowScalePopZoomValue) < MIN_DIFF_SCALE) {
            return
        }
        val txt =
            paintView.context?.getString(
                if (scale <= 1.0f) {
                    R.string.paint_scale_standard
                } else {
                    R.string.paint_scale_full_screen
                }
            )
        txt?.let {
            popZoom.show(it, false)
            isPopZoomShowing = true
            if (popZoomDelayDismissTask == null) {
                popZoomDelayDismissTask = DelayedTaskRunner(scope)
            }
            // Each show restarts the two-second dismiss timer, so the pop-up hides two seconds
            // after the last change.
            popZoomDelayDismissTask?.runDelayedTask {
                dismissPopZoom()
            }
        }
    }

    fun getBlockContentWidth(bridge: NoteWebViewBridge?, callback: (Float) -> Unit) {
        // Runs on the Default dispatcher. The callback is invoked from whatever thread the helper
        // uses.
        scope.launch(Dispatchers.Default) {
            setBlockContentWidthCallback(bridge, this@NewPaintPresenter, callback)
        }
    }

    fun scrollPaintToVisible(block: () -> Unit): Job =
        scope.launch(Dispatchers.IO) {
            val paintRect =
                paintView.paintVisibleRect
                    ?: run {
                        block.invoke()
                        return@launch
                    }
            val viewHeight = paintView.height
            val scrollY =
                when {
                    paintRect.bottom > viewHeight -> paintRect.centerY() - (viewHeight / 2)
                    paintRect.top < 0 -> paintRect.top // 仅负值才要出力调整, 正值不要
                    else -> 0
                }
            // No scroll is needed, so block runs at once.
            if (scrollY == 0) {
                block.invoke()
                return@launch
            }
            // runCatching swallows failures and cancellation of the spring scroll, so block still
            // runs after it.
            runCatching {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Scrolling paint to visible $scrollY")
                // The spring animation must start on the main thread. The delay action then runs
                // on IO before block.
                withContext(Dispatchers.Main) {
                    webView?.let { awaitSpringScrollBy(it, scrollY) }
                }
                withContext(Dispatchers.IO) {
                    NewPaintScrollDelayAction()(this)
                }
            }
            block.invoke()
        }

    override fun setCanUndo(canUndo: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setCanUndo, canUndo:$canUndo")
        // Only the gate is stored. The listener is not notified here.
        this.canUndo = canUndo
    }

    override fun setCanRedo(canRedo: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setCanRedo, canRedo:$canRedo")
        this.canRedo = canRedo
    }

    override fun setWebViewContainer(container: NoteWebViewBridge?) {
    }

    override fun setInterceptUndoManager(undoManager: UndoManager2?) {
    }

    override fun undo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "undo")
        paintView.undo()
    }

    override fun redo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "redo")
        paintView.redo()
    }

    override fun canUndo(): Boolean {
        // While the view is hidden, only the gate decides. prepareUndo runs on every query that
        // returns true.
        val canDo = canUndo && (paintView.visibility != View.VISIBLE || paintView.undoStatus)
        if (canDo) {
            paintView.prepareUndo()
        }
        return canDo
    }

    override fun canRedo(): Boolean {
        return canRedo && (paintView.visibility != View.VISIBLE || paintView.redoStatus)
    }

    fun setPaintIsScaling(isScaling: Boolean) {
        // The view's scaling state is sent to the container's snap setting.
        webViewContainer?.setSnapEnabled(null, isScaling)
    }

    fun setPaintScaleValue(
        centerX: Float = paintView.width / 2f,
        centerY: Float = 0f,
        scale: Float? = null,
        cb: ((String?) -> Unit)? = null,
    ) {
        // Pixel coordinates are divided by the density. For example, a centerX of 540 at density 3
        // becomes 180. A null scale sends null scales, and the view is reset to 1.
        val transform =
            scale?.let {
                TransformInfo(
                    centerX / UiHelper.getDensity(),
                    centerY / UiHelper.getDensity(),
                    scale,
                    scale
                )
            }
                ?: TransformInfo(
                    centerX / UiHelper.getDensity(),
                    centerY / UiHelper.getDensity(),
                    null,
                    null
                )
        webViewContainer?.setTransform(transform, cb)
        paintView.setPaintScale(scale ?: 1f)
    }

    suspend fun awaitSpringScrollBy(
        view: WVJBWebView,
        dy: Int,
        stiffness: Float = 246.74f,
        dampingRatio: Float = 1f, // 临界阻尼
    ) {
        // A zero distance returns without starting an animation.
        if (dy == 0) return
        suspendCancellableCoroutine<Unit> { cont ->
            val startY = view.scrollY
            val animation = COUISpringAnimation(view, DynamicAnimation.SCROLL_Y)
            val spring =
                COUISpringForce(startY + dy.toFloat()).apply {
                    setStiffness(stiffness)
                    setDampingRatio(dampingRatio)
                    setResponse(SPRING_RESPONSE)
                    setBounce(0f)
                }
            animation.setSpring(spring)

            // 监听结束
            animation.addEndListener { _, canceled, _, _ ->
                if (cont.isActive) {
                    if (canceled) cont.resumeWithException(CancellationException("Spring scroll cancelled"))
                    else cont.resume(Unit)
                }
            }

            // 协程被取消时停止动画
            cont.invokeOnCancellation {
                // Cancelling the coroutine stops both the spring and any fling the web view still
                // has.
                animation.cancel()
                view.stopScroll()
            }

            animation.start()
        }
    }

    /**
     * Holds the pop-up factory and the fixed limits used above.
     */
    companion object {
        /** The lazy body of the zoom pop-up over the paint view. */
        @JvmStatic
        fun createPopZoom(presenter: NewPaintPresenter) = PopupWindowZoom.PopZoomBuilder.init(presenter.paintView).builder()


        private const val TAG = "NewPaintPresenter"

        /**
         * The minimum change in scale before the zoom pop-up is shown again.
         */
        private const val MIN_DIFF_SCALE = 0.02f
        private const val SCALE_4 = 4
        /**
         * 40 MiB, which is 41,943,040 bytes.
         */
        private const val PAINT_DATA_MAX_FILE_SIZE = 40L * 1024 * 1024

        // 弹簧刚度。数值越高，弹簧“硬度”越大，运动速度越快。
        private const val SPRING_STIFFNESS = 246.74f

        // 插值器响应周期。控制弹簧响应时间，值越大响应变慢。
        private const val SPRING_RESPONSE = 0.4f

        private const val WEB_VIEW_VERTICAL_REMAIN_SCROLL_OFFSET = 3
    }

    /**
     * Runs one pending task on the main thread. Each call cancels the previous job, so only the
     * latest task runs after its delay.
     */
    inner class DelayedTaskRunner(private val scope: CoroutineScope) {

        private var pendingJob: Job? = null

        fun runDelayedTask(delayMillis: Long = 2000L, task: () -> Unit) {
            pendingJob?.cancel()
            pendingJob =
                scope.launch(Dispatchers.Main) {
                    delay(delayMillis)
                    task()
                }
        }
    }

    /**
     * A persistent listener. Every change event starts an empty-state check and pushes the view's
     * undo and redo status to canUndoRedoListener.
     */
    private val paintViewListener: PaintViewListener =
        object : PaintViewListener {
            override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
            }

            override fun initialized() {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initialized")
                // The view is marked initialized before the callback, so the callback sees an
                // initialized view.
                paintView.setInitialized(true)
                paintInitialCallback?.invoke()
            }

            override fun onAddedNode() {
                checkPaintEmptyStatus("onAddedNode")
                // The current time in milliseconds is passed as a string value that changes with
                // each added node.
                paintChangedListener?.onPaintChanged(System.currentTimeMillis().toString())
                canUndoRedoListener?.invoke(paintView.undoStatus, paintView.redoStatus)
            }

            override fun onRedone() {
                checkPaintEmptyStatus("onRedone")
                canUndoRedoListener?.invoke(paintView.undoStatus, paintView.redoStatus)
            }

            override fun onUndid() {
                checkPaintEmptyStatus("onUndid")
                canUndoRedoListener?.invoke(paintView.undoStatus, paintView.redoStatus)
            }
        }
}
