/*
 * Links a CoverPaintView doodle canvas to its NewPaintFragment. init() registers one
 * PaintViewListener and one ScrollListener, and destroy() removes them. Through these, node, undo
 * and redo events reach the change and undo/redo listeners, and scroll and scale events drive the
 * scale indicator and the background scaler. The class also acts as an UndoManager2 by ANDing its
 * own canUndo/canRedo flags with the view's stacks. It saves the canvas (an auto save to given
 * paths, or a full save into three new Attachments plus a skin background attachment) and loads
 * it. It handles drag and drop of images and text onto the canvas.
 */
package com.nearme.note.paint

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.newpaint.NewPaintSkinBgUtils
import com.nearme.note.newpaint.NewPaintTextUtils
import com.nearme.note.newpaint.OnPaintChangedListener
import com.nearme.note.newpaint.OnPaintDrawingsSaveListener
import com.nearme.note.newpaint.OnPaintLoadListener
import com.nearme.note.newpaint.OnPaintSaveListener
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.UUID

/**
 * 涂鸦编辑辅助类
 */
class NewPaintEditPresenter constructor(
    private val paintView: CoverPaintView,
    private val fragment: NewPaintFragment,
    private val noteId: String,
    private val scope: CoroutineScope,
    private val paintInitialCallback: (() -> Unit)?,
) : UndoManager2 {
    companion object {
        private const val TAG = "NewPaintEditPresenter"

        /** saveNewPaint's last step once the skin background attachment is built (NewPaintSaveFunction). */
        @JvmStatic
        fun notifyPaintSaved(
            listener: OnPaintSaveListener?,
            saveResult: ActionResult,
            paintInfo: PaintInfo,
            imageAttachment: Attachment,
            paintDataAttachment: Attachment,
            textAttachment: Attachment?,
            mixtureAttachment: Attachment,
            skinBgAttachment: Attachment?
        ): Any {
            // The arguments are forwarded in a fixed order. saveNewPaint always passes null for
            // textAttachment. The Unit return, typed as Any, carries no information.
            listener?.onPaintSaved(
                saveResult.code,
                paintInfo.isNewInserted,
                paintInfo.attachId,
                imageAttachment,
                paintDataAttachment,
                textAttachment,
                mixtureAttachment,
                skinBgAttachment
            )
            return Unit
        }
        /**
         * This is 40 * 1024 * 1024 = 41,943,040 bytes. Both autoSavePaintData and saveNewPaint
         * pass it as maxFileSize.
         */
        private const val PAINT_DATA_MAX_FILE_SIZE = 40 * 1024 * 1024L // 40M
    }

    /**
     * 统一缩放指示器
     */
    internal val scaleIndicator: NewPaintScaleIndicator? by lazy {
        // The value is null if the fragment has no context on first access. Because it is lazy, it
        // stays null after that, even if a context appears later, so every use goes through ?.
        fragment.context?.let {
            NewPaintScaleIndicator(paintView)
        }
    }

    /**
     * 背景缩放器
     */
    private val backgroundScaler by lazy {
        // The view with id background is looked up once, on first use. That first use can be
        // onScrollScale, onScrollLimitChange, saveCutTopAndCanvasWidth or updateBackgroundHeight.
        // If the fragment's view is null at that moment, the scaler keeps a null background view.
        NewPaintBackgroundScaler().apply {
            setBackgroundView(fragment.view?.findViewById<View>(com.ixlalor.note.R.id.background))
        }
    }

    /**
     * The caller supplies this through setExternalHelperProcessCall, and the presenter stores it
     * in externalHelperProcessCall.
     */
    interface ExternalHelperProcessCall {
        fun getProcess(): Boolean
    }

    /**
     * This listener gets one call per node added to the canvas, carrying the change time as epoch
     * milliseconds in decimal text.
     */
    private var paintChangedListener: OnPaintChangedListener? = null

    private var externalHelperProcessCall: ExternalHelperProcessCall? = null

    /**
     * This is invoked after every added node, undo and redo with the view's own undoStatus and
     * redoStatus, not the gated canUndo()/canRedo(). setPaintCanUndoRedoListener also invokes it
     * once with the gated values.
     */
    private var canUndoRedoListener: ((canUndo: Boolean, canRedo: Boolean) -> Unit)? = null

    private var onScrollLimitChangeListener: ((Int, Int) -> Unit)? = null

    /**
     * This is an external gate that setCanUndo sets. It starts as true and is ANDed into
     * canUndo(). canRedo works the same way for canRedo().
     */
    private var canUndo = true

    private var canRedo = true


    /**
     * This long-lived listener is added in init() and removed in destroy(). It is separate from
     * the one-shot listener that loadNewPaint adds for a single load.
     */
    private val paintViewListener = object : PaintViewListener {

        override fun onAddedNode() {
            val paintChangeTime = System.currentTimeMillis().toString()
            paintChangedListener?.onPaintChanged(paintChangeTime)
            // Adding a node reports the view's stacks directly, so a listener can see canUndo true
            // here even while setCanUndo(false) is in force.
            canUndoRedoListener?.invoke(paintView.undoStatus, paintView.redoStatus)
        }

        override fun onUndid() {
            canUndoRedoListener?.invoke(paintView.undoStatus, paintView.redoStatus)
        }

        override fun onRedone() {
            canUndoRedoListener?.invoke(paintView.undoStatus, paintView.redoStatus)
        }

        override fun initialized() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initialized: 画布初始化完成")
            // The view is marked initialized before paintInitialCallback runs, so the callback
            // already sees an initialized canvas.
            paintView.setInitialized(true)
            paintInitialCallback?.invoke()
        }

        override fun onScrollLimitChange(currentCanvasWidth: Int, extendCanvasHeight: Int) {
            // The outside listener gets both values even when the height is zero or negative. Only
            // a positive height reaches backgroundScaler, so a non-positive value leaves the
            // previously recorded height, which saveCutTopAndCanvasWidth later reads.
            onScrollLimitChangeListener?.invoke(currentCanvasWidth, extendCanvasHeight)
            
            // 当画布高度发生变化时，更新背景控件的高度，使其与画布保持同步
            if (extendCanvasHeight > 0) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollLimitChange: 画布高度变化, extendCanvasHeight=$extendCanvasHeight, 准备更新背景高度")
                backgroundScaler.updateCanvasHeight(extendCanvasHeight.toFloat())
            } else {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onScrollLimitChange: currentLimit无效=$extendCanvasHeight, 跳过更新")
            }
        }

        override fun onRequestPasteImage(uri: Uri, pointF: PointF) {
            // Pasting is not handled here. The URI and the paste point go to the fragment
            // unchanged.
            fragment.requestPasteImage(uri, pointF)
        }
    }

    // 检测缩放事件并更新缩放指示器和背景缩放
    private val scrollListener = object : ScrollListener {

        override fun onScrollScale(
            canvasRectF: RectF,
            viewPortRectF: RectF?,
            scaleData: ScaleData,
            block: (moveCenterX: Int, moveCenterY: Int) -> Unit
        ) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG, "onScrollScale: " +
                        "rendRectF=$canvasRectF " +
                        "(left=${canvasRectF.left}, top=${canvasRectF.top}, width=${canvasRectF.width()}, height=${canvasRectF.height()}), " +
                        "showRectF=$viewPortRectF, " +
                        "scale=${scaleData.scale}, " +
                        "offsetX=${scaleData.offsetX}, " +
                        "offsetY=${scaleData.offsetY}, " +
                        "dy=${scaleData.dy}, " +
                        "paintViewSize=${paintView.getWidth()}x${paintView.getHeight()}, " +
                        "maxCanvasHeight=${paintView.getMaxCanvasHeight()}"
            )
            // 更新缩放指示器
            scaleIndicator?.updateScale(scaleData)
            
            // 同步背景缩放
            backgroundScaler.scaleBackground(scaleData, canvasRectF)
        }

        override fun onScrollRestricted() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollRestricted")
        }

        override fun onScrollStart(rendRectF: RectF) {
            // rollStart is dispatched onto the main dispatcher through scope. It runs after this
            // callback returns, so the log line below comes first, and it never runs if scope is
            // already cancelled. onScrollEnd posts rollEnd the same way.
            scope.launch(Dispatchers.Main) {
                paintView.rollStart()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollStart,rendRectF:$rendRectF")
        }

        override fun onScrollEnd(rendRectF: RectF) {
            scope.launch(Dispatchers.Main) {
                paintView.rollEnd()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollEnd, rendRectF:$rendRectF")
        }

        override fun touchCanvas(isDown: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "touchCanvas:$isDown")
        }
    }

    /**
     * This returns the same instance that init() registers on the view.
     */
    fun getScrollListener(): ScrollListener = scrollListener

    override fun undo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "undo")
        paintView.undo()
    }

    override fun redo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "redo")
        paintView.redo()
    }

    override fun canUndo(): Boolean {
        // Example: with the gate true and the view not VISIBLE, the result is true whatever the
        // view's stack holds. With the view VISIBLE, it follows undoStatus. With the gate false,
        // it is always false.
        val result = canUndo && (paintView.getVisibility() != View.VISIBLE ||paintView.undoStatus)
        if (result) {
            // This side effect fires on every true result, including the call made from
            // setPaintCanUndoRedoListener.
            paintView.notifyUndoAvailable()
        }
        return result
    }

    override fun canRedo(): Boolean {
        // Same rule as canUndo(), but without the notify side effect.
        return canRedo && (paintView.getVisibility() != View.VISIBLE ||paintView.redoStatus)
    }

    override fun setCanUndo(canUndo: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setCanUndo, canUndo:$canUndo")
        // Only the flag changes. canUndoRedoListener is not told, so a UI that relies on it sees
        // the new gate only on its next canUndo() query.
        this.canUndo = canUndo
    }

    override fun setCanRedo(canRedo: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setCanRedo, canRedo:$canRedo")
        this.canRedo = canRedo
    }

    override fun setWebViewContainer(container: NoteWebViewBridge?) {

    }

    override fun setInterceptUndoManager(interceptUndoManager: UndoManager2?) {

    }

    fun init() {
        // Both listeners must be registered before the canvas starts reporting. Otherwise
        // initialized() and paintInitialCallback would never fire.
        paintView.addListener(paintViewListener)
        paintView.setScrollListener(scrollListener)
    }

    fun clear() {
        scaleIndicator?.clear()
    }

    fun destroy() {
        // This reverses init() and then clears the scale indicator. The lazy backgroundScaler is
        // left as it is.
        paintView.removeListener(paintViewListener)
        paintView.setScrollListener(null)
        clear()
    }

    fun isCoverPaintEmpty(): Boolean = paintView.isContentEmpty()

    /**
     * An auto save is allowed only when the view reports it can auto save and no span is being
     * edited.
     */
    fun isCanAutoSave(): Boolean = paintView.canAutoSave() && !paintView.isSpanEditing()

    /**
     * 自动保存画布，saveListener 为保存结果回调
     */
    fun autoSavePaintData(imagePath: String?, paintDataPath: String, taskId: Int, saveListener: SaveListener) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "savePaintData imagePath=$imagePath, dataPath=$paintDataPath, mixPath=, taskId=$taskId")
        // An auto save writes no mixture file and keeps the blank top of the canvas.
        val saveData = SaveParamData(
            imagePath = imagePath,
            dataPath = paintDataPath,
            mixturePath = "",
            maxFileSize = PAINT_DATA_MAX_FILE_SIZE,
            isKeepTopBlank = true,
            taskId = taskId.toString(),
        )
        // The listener is set before save() is called, as in saveNewPaint, so a result
        // delivered during save() reaches this caller.
        paintView.setSaveListener(saveListener)
        // autoSavePaintData, saveNewPaint and savePaintDrawings all share setSaveListener. Each
        // sets its own listener right before starting its operation, so the most recent
        // operation's listener receives the result.
        paintView.save(saveData)
    }

    /**
     * 保存涂鸦画布
     */
    fun saveNewPaint(
        noteId: String,
        paintInfo: PaintInfo?,
        configChanged: Boolean = false,
        taskId: Int,
        isAutoSave: Boolean = false,
        isStop: Boolean = false, // 为 true 时在 GlobalScope 中构建附件
        listener: OnPaintSaveListener?
    ) {
        // These values feed only the log line. The checks below read attachId and paintId again
        // from paintInfo.
        val attachId = paintInfo?.attachId
        val paintImageId = paintInfo?.dataPath
        val paintDataId = paintInfo?.imagePath
        val isCoverPaintEmpty = isCoverPaintEmpty()
        val isChanged = paintView.isChanged()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveNewPaint taskId=$taskId" +
                "attachId=$attachId" +
                "\ndataPath=$paintImageId" +
                "\nimgPath=$paintDataId" +
                "\nisCoverPaintEmpty=$isCoverPaintEmpty" +
                "\nisChanged=$isChanged" +
                "\nconfigChanged=$configChanged")
        val attachId1 = paintInfo?.attachId
        val paintImgId = paintInfo?.paintId

        // Outcomes in order: a null paintInfo gives InvalidInstance; an empty attachId gives
        // InvalidImagePath; an empty paintId gives InvalidDataPath; an empty canvas gives Empty;
        // unchanged content with no config change gives NoChange; anything else starts a full
        // save. Example: configChanged true with isChanged false still saves.
        if (paintInfo != null) {
            if (attachId1.isNullOrEmpty()) {
                listener?.onPaintSavedWithoutAttachment(
                    FileCode.InvalidImagePath,
                    false
                )
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaint ${taskId}, paintImageId is empty")
                return
            }
            if (paintImgId.isNullOrEmpty()) {
                listener?.onPaintSavedWithoutAttachment(
                    FileCode.InvalidDataPath,
                    false
                )
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaint ${taskId}, paintDataId is empty")
                return
            }
            if (this.isCoverPaintEmpty()) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaint $taskId empty")
                // onPaintEmpty runs before the Empty result. A null isNewInserted counts as false
                // here. Empty is the only early result reported with true.
                listener?.onPaintEmpty(paintInfo.attachId, paintInfo.isNewInserted == true)
                listener?.onPaintSavedWithoutAttachment(FileCode.Empty, true)
            } else if (!configChanged && !paintView.isChanged()) {
                listener?.onPaintSavedWithoutAttachment(FileCode.NoChange, false)
                // Even when nothing is written, the current selection on the canvas is ended.
                paintView.finishSelect()
            } else {
                // The note's folder has to exist before the attachment paths below are built and
                // written to.
                ThumbFileManager.ensureRichNoteFolderExist(noteId)
                // Each save creates three attachments with fresh UUIDs, so a save never overwrites
                // earlier files. The paint data attachment's subAttachment points to this image
                // attachment, and the mixture attachment's subAttachment points to the paint data
                // attachment.
                val currAttachment = Attachment(
                    attachmentId = UUID.randomUUID().toString(),
                    richNoteId = noteId,
                    type = 0
                )
                // extra.paintInfo is created here with the background type.
                // saveCutTopAndCanvasWidth later writes into it through ?., so those writes always
                // land for this attachment.
                val currAttachmentPaintData = Attachment(
                    attachmentId = UUID.randomUUID().toString(),
                    richNoteId = noteId,
                    type = 1,
                    subAttachment = SubAttachment(currAttachment.attachmentId),
                    extra = CommonExtra(
                        paintInfo = PaintInfoEntity(
                            backgroundType = paintInfo.backgroundType
                        )
                    )
                )
                val mixtureAttachment = Attachment(
                    attachmentId = UUID.randomUUID().toString(),
                    richNoteId = noteId,
                    type = 18,
                    subAttachment = SubAttachment(currAttachmentPaintData.attachmentId)
                )

                // Each path comes from its new attachment, so the file names match the attachment
                // ids passed back in notifyPaintSaved.
                val dataPath = currAttachmentPaintData.absolutePath(paintView.getContext())
                val paintImgPath = currAttachment.absolutePath(paintView.getContext())
                val newMixturePath = mixtureAttachment.absolutePath(paintView.getContext())
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "saveNewPaint $taskId new paintImagePath=$paintImgPath paintDataPath=$dataPath mixturePath=$newMixturePath"
                )

                paintView.setSaveListener(object : SaveListener {
                    override fun onSaved(saveResult: ActionResult) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "saveNewPaint $taskId savedResult=$saveResult"
                        )
                        val code = saveResult.code
                        // NoChange and Busy are reported without any attachments. Every other
                        // code, including failures, still goes on to createAttachment and
                        // notifyPaintSaved, and the listener tells them apart by saveResult.code.
                        if (code == FileCode.NoChange || code == FileCode.Busy) {
                            listener?.onPaintSavedWithoutAttachment(code, false)
                        } else {
                            if (code == FileCode.Success) {
                                // Picture size, cut top and canvas size are filled only for
                                // Success. For other codes the attachments are reported without
                                // them.
                                currAttachment.picture = Picture(
                                    saveResult.imgWidth,
                                    saveResult.imgHeight
                                )
                                saveCutTopAndCanvasWidth(saveResult.cutTop, currAttachmentPaintData )
                            }
                            // With isStop the skin background attachment is built in GlobalScope,
                            // which is not cancelled along with scope. Its callback finishes the
                            // save by calling notifyPaintSaved.
                            NewPaintSkinBgUtils.createAttachment(
                                scope = if (isStop) GlobalScope else scope,
                                noteId = noteId,
                                paintId = currAttachmentPaintData.attachmentId,
                                paintImagePath = paintImgPath,
                                backgroundType = paintInfo.backgroundType,
                                paintDataAttachment = currAttachmentPaintData,
                                callback = { skinBgAttachment ->
                                    notifyPaintSaved(listener, saveResult, paintInfo, currAttachment,
                                        currAttachmentPaintData, null, mixtureAttachment, skinBgAttachment)
                                }
                            )
                        }
                        // This runs as soon as createAttachment returns, for every code, including
                        // NoChange and Busy.
                        paintView.setSavingPaint(false)
                    }
                })
                // The saving state is raised before save() starts. The SaveListener above lowers
                // it again.
                paintView.setSavingPaint(true)
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaintAndPicture start $dataPath")
                // Unlike the auto save, this save cuts the blank top (keeping 20 px), writes a
                // mixture file and forces the write unless it is an auto save.
                val saveData = SaveParamData(
                    imagePath = paintImgPath,
                    dataPath = dataPath,
                    mixturePath = newMixturePath,
                    taskId = taskId.toString(),
                    force = !isAutoSave,
                    maxFileSize =  PAINT_DATA_MAX_FILE_SIZE,
                    cutKeepSpace = 20
                )
                // Compared with the auto save, this save writes to the three new paths. For an
                // auto save, force is false.
                paintView.save(saveData)
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaintAndPicture end")
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "saveNewPaint, $taskId currPaintInfo is null")
            // Without a PaintInfo, the selection is still ended before the failure is reported.
            paintView.finishSelect()
            listener?.onPaintSavedWithoutAttachment(FileCode.InvalidInstance, false)
        }
    }

    /**
     * 保存涂鸦画布内容
     */
    fun savePaintDrawings(savePath: String, listener: OnPaintDrawingsSaveListener?) {
        paintView.setSaveListener(object : SaveListener {
            override fun onDrawingsSaved(code: FileCode?, paths: ArrayList<String>?) {
                // On success a null path list becomes an empty list. Any other code is passed
                // through, and a null code becomes InvalidInstance.
                if (code == FileCode.Success) {
                    listener?.onDrawingsSaveSuccess(paths.orEmpty())
                } else {
                    listener?.onDrawingsSaveFail(code ?: FileCode.InvalidInstance)
                }
            }
        })
        // The result arrives only through onDrawingsSaved on the listener set just above.
        paintView.saveDrawings(savePath)
    }

    /**
     * 加载涂鸦画布
     */
    fun loadNewPaint(
        attachId: String?,
        loadCache: Boolean = false,
        imageRelativePath: String?,
        dataPath: String?,
        mixtureRelativePath: String?,
        onPaintLoadListener: OnPaintLoadListener?
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG, "loadNewPaint " +
                    "attachId=$attachId " +
                    "loadCache=$loadCache, " +
                    "imageRelativePath=$imageRelativePath " +
                    "dataPath=$dataPath"
        )
        // Relative paths are joined to this path by plain string concatenation. For example, "/f"
        // and "/p/a.png" give "/f/p/a.png", so relative paths need their own leading separator.
        val canonicalPath = paintView.getContext().filesDir.canonicalPath
        // Only the data path is checked. A null imageRelativePath or mixtureRelativePath is
        // concatenated as the text "null".
        if (dataPath.isNullOrEmpty()) {
            onPaintLoadListener?.onPaintLoadFail(attachId, FileCode.InvalidDataPath)
            return
        }
        // This listener reports a single load by reading loadedStatus and then removes itself. The
        // long-lived paintViewListener stays registered next to it.
        val paintViewListener = object : PaintViewListener {
            override fun onLoaded() {
                val loadStatus = paintView.loadedStatus
                if (loadStatus == FileCode.Success) {
                    onPaintLoadListener?.onPaintLoadSuccess(attachId)
                } else {
                    onPaintLoadListener?.onPaintLoadFail(attachId, loadStatus)
                }
                paintView.removeListener(this)
            }

            override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
            }
        }
        val dst = canonicalPath + imageRelativePath

        // With loadCache, dataPath is used as an absolute path and gets no filesDir prefix.
        val data = if(loadCache) dataPath else canonicalPath + dataPath
        val mixture = canonicalPath + mixtureRelativePath
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadNewPaint mixturePath=$mixture")
        // The listener is added before load() so that a completion reported during load() is not
        // missed.
        paintView.addListener(paintViewListener)
        paintView.load(
            dst,
            data,
            mixture
        )
    }

    fun setPaintCanUndoRedoListener(listener: ((Boolean, Boolean) -> Unit)?) {
        canUndoRedoListener = listener
        // The new listener is synced at once with the gated values. Because this calls canUndo(),
        // it can also trigger notifyUndoAvailable.
        listener?.invoke(canUndo(), canRedo())
    }

    fun setPaintViewChangedListener(listener: OnPaintChangedListener) {
        paintChangedListener = listener
    }

    fun setExternalHelperProcessCall(listener: ExternalHelperProcessCall) {
        externalHelperProcessCall = listener
    }

    fun setScrollLimitChangeListener(listener: ((Int, Int) -> Unit)?) {
        // The listener receives every onScrollLimitChange call, including calls with non-positive
        // heights.
        onScrollLimitChangeListener = listener

    }

    /**
     * 请求拖拽权限
     */
    private fun requestDragAndDropPermissions(dragEvent: DragEvent): Boolean {
        // The permission object is kept on the fragment. The result is true only when the activity
        // granted one, and false when the fragment has no activity.
        fragment.dropPermissions = fragment.activity?.requestDragAndDropPermissions(dragEvent)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dropPermissions=" + fragment.dropPermissions)
        return fragment.dropPermissions != null
    }

    fun insertImage(id: String, path: String, center: PointF, callback: InsertImageCallback, useExactPosition: Boolean = false) {
        // useExactPosition defaults to false. The drag path in handleParseOverlayPaint passes
        // true.
        paintView.insertImage(id, path, center, callback, useExactPosition)
    }

    fun handlePaintTextAttachment(
        context: Context,
        paintId: String,
        paintTextAttachment: Attachment?,
        richData: RichData,
        deletedList: List<String>?
    ): List<String> {
        // The deleted list is copied into a new mutable list, so the helper never changes the
        // caller's list. A null list stays null.
        return NewPaintTextUtils.handlePaintTextAttachment(
            context,
            paintId,
            paintTextAttachment,
            richData,
            deletedList?.toMutableList()
        )
    }

    fun sendSysDragBroadcast(view: View, action: Int) {
        // The broadcast status is 1 only for ACTION_DRAG_EXITED and 0 for every other action.
        val status = if (action == DragEvent.ACTION_DRAG_EXITED) 1 else 0
        val intent = Intent("com.oplus.view.DRAGBADGE")
        intent.putExtra("badge_status", status)
        intent.flags = 0x10000000
        view.context.sendBroadcast(intent)
    }

    fun getDragOverModeClipInfo(event: DragEvent, clipData: ClipData): Pair<List<ClipData.Item>, List<ClipData.Item>> {
        // Permissions are requested before any URI is queried, because the content URIs of a drag
        // come from another app.
        requestDragAndDropPermissions(event)
        val mediaClipItemList = mutableListOf<ClipData.Item>()
        val paintMediaClipItemList = mutableListOf<ClipData.Item>()
        // Items without a URI, such as text, and image URIs go into the first list. URIs whose
        // media info is not an image go into the second. A URI with no media info is dropped.
        // Example: text, image and a non-image file give ([text, image], [file]).
        for (index in 0 until clipData.itemCount) {
            val item = clipData.getItemAt(index) ?: continue
            //文字
            val uri =  item.uri
            if (uri == null) {
                mediaClipItemList.add(item)
                continue
            }
            val mediaFile = MediaFileUtils.queryMediaFileInfo(MyApplication.appContext, uri)
            mediaFile?.let {
                if(mediaFile.isImage()) {
                    mediaClipItemList.add(item)
                } else {
                    paintMediaClipItemList.add(item)
                }
            }
        }
        return Pair(mediaClipItemList, paintMediaClipItemList)
    }

    fun getParseOverlayImageSize(clipItemList: List<ClipData.Item>): Int {
        var imageSize = 0
        // Only URI items whose media info says image are counted. Example: text, two images and
        // one unresolved URI give 2.
        clipItemList.forEach { item ->
            val uri =  item.uri ?: return@forEach
            val mediaFile = MediaFileUtils.queryMediaFileInfo(MyApplication.appContext, uri)
            mediaFile?.let {
                if (mediaFile.isImage()) {
                    imageSize++
                }
            }
        }
        return imageSize
    }

    /**
     * 涂鸦叠加，拖拽调用的方法
     * @param clipItemList
     * @param event
     */
    fun handleParseOverlayPaint(clipItemList: List<ClipData.Item>, event: DragEvent) {
        // The drop point is read once on the calling thread. Every dropped item, image or text, is
        // placed at this same point.
        val point = PointF(event.x, event.y)
        // Media queries, bitmap decoding and file writes run on the IO dispatcher, not on the main
        // thread.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val overlayImageSize = getParseOverlayImageSize(clipItemList)
            // The batch dialog is sized by the image count. dismissBitchImageDialogIfNeed below
            // receives the same count.
            fragment.insertBatchImageUtils.showBitchImageDialogIfNeed(fragment.context, overlayImageSize)
            clipItemList.forEach { item ->
                val uri = item.uri
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleParseOverlayPaint: uri=$uri")
                if (uri != null) {
                    val mediaFile = MediaFileUtils.queryMediaFileInfo(MyApplication.appContext, uri)
                    if (mediaFile != null && mediaFile.isImage()) {
                        // This attachment relies on the default attachmentId, which both
                        // saveBmpToFile and insertImage below use.
                        val currAttachment = Attachment(
                            richNoteId = noteId,
                            type = 0
                        )
                        val bitmap: Bitmap? =
                            MediaUtils.getThumbBitmapFromUri(mediaFile.uri)
                        // A missing bitmap or a file larger than 100 MiB (104,857,600 bytes) skips
                        // only this item. The remaining items are still handled and the loading
                        // dialog below is dismissed.
                        if (bitmap == null) {
                            fragment.lifecycleScope.launch(Dispatchers.Main) {
                                ToastUtils2.showFragmentToastWithDuration(
                                    fragment,
                                    R.string.pic_not_found,
                                    Toast.LENGTH_SHORT
                                )
                            }
                            return@forEach
                        } else if (mediaFile.fileSize > 104857600L) {
                            fragment.lifecycleScope.launch(Dispatchers.Main) {
                                ToastUtils2.showFragmentToastWithDuration(
                                    fragment,
                                    R.string.toast_bitmap_too_large,
                                    Toast.LENGTH_SHORT
                                )
                            }
                            return@forEach
                        }

                        // The picture size is taken from the bitmap that getThumbBitmapFromUri
                        // returns.
                        currAttachment.picture = Picture(bitmap.width, bitmap.height)
                        //生成图片到本地
                        val imageRes =
                            FileUtil.saveBmpToFile(bitmap, currAttachment.absolutePath(MyApplication.appContext))
                        val thumbPath =
                            currAttachment.absolutePath(MyApplication.appContext, "_thumb.png")
                        // The image is inserted only if writing the bitmap succeeded. A failed
                        // write skips the item without a toast.
                        if (imageRes) insertImage(
                            currAttachment.attachmentId,
                            thumbPath,
                            point,
                            object : InsertImageCallback {
                                override fun onFailure(error: InsertImagesError) {
                                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "drag_insertImage failed: ${error.msg}")
                                }

                                override fun onSuccess() {
                                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "drag_insertImage success")
                                }
                            },
                            true
                        )
                    } else {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "handleParseOverlayPaint file type is not exit"
                        )
                    }
                } else {
                    // Text is inserted on the main thread. withContext suspends this loop, so the
                    // items stay in their drag order.
                    withContext(Dispatchers.Main) {
                        handleOverlayPaintText(item, point)
                    }
                }
            }
            // This runs after every item has been handled, including the ones skipped with a
            // toast.
            fragment.insertBatchImageUtils.dismissBitchImageDialogIfNeed(overlayImageSize)
        }
    }

    /**
     *
     * 涂鸦叠加的时候如果包含文字
     * @param item
     * @param point
     */
    private fun handleOverlayPaintText(item: ClipData.Item, point: PointF) {
        // Text is inserted only while the canvas is attached to a window and the clip text is not
        // empty. Otherwise the item is ignored.
        if (paintView.isAttachedToWindow) {
            if (!item.text.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleOverlayPaintText positionInfo is x=${point.x} y=${point.y}")
                paintView.insertText(item.text.toString(), point, object : TextOperationCallback {
                    override fun onFailure(error: TextOperationError) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insert text to paint failed  ${error.msg}")
                    }

                    override fun onSuccess() {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insert text to paint success")
                    }
                })
            }
        }
    }

    /**
     * 将裁剪顶部位置及画布宽高记录到涂鸦数据附件中
     * @param paintDataAttachment 包含涂鸦数据的信息的附件
     */
    private fun saveCutTopAndCanvasWidth(
        cutTop: Float,
        paintDataAttachment: Attachment
    ) {
        // 保存裁剪顶部位置
        paintDataAttachment.extra?.paintInfo?.cutTop = cutTop
        
        // Before layout the view width is 0, so the screen width is used instead.
        val canvasWidth = if (paintView.getWidth() > 0) {
             paintView.getWidth().toFloat()
        } else {
            paintView.getContext().resources.displayMetrics.widthPixels.toFloat()
        }
        
        // These writes go through ?., so nothing is recorded if extra or paintInfo is null. The
        // attachment that saveNewPaint builds always has both.
        paintDataAttachment.extra?.paintInfo?.canvasWidth = canvasWidth
        
        // 优先使用背景缩放器记录的画布高度，否则使用默认值
        val canvasHeight = if (backgroundScaler.getCanvasHeight() > 0) {
             backgroundScaler.getCanvasHeight()
        } else {
            (fragment.resources.displayMetrics.heightPixels * 2).toFloat()
        }
        // The fallback is twice the screen height. For example, heightPixels 2400 gives 4800f
        // whenever the background scaler has not recorded a positive height.
        paintDataAttachment.extra?.paintInfo?.canvasHeight = canvasHeight
    }

    /**
     * 更新最小缩放阈值
     */
    fun updateMinScaleThreshold(minScale: Float) {
        // Without a scale indicator, because there was no context on first access, this does
        // nothing.
        scaleIndicator?.updateMinScaleThreshold(minScale)
    }

    /**
     * 更新背景高度
     */
    fun updateBackgroundHeight(canvasHeight: Float) {
        // This feeds the same height that onScrollLimitChange updates, and
        // saveCutTopAndCanvasWidth reads it back when a full save succeeds.
        backgroundScaler.updateCanvasHeight(canvasHeight)
    }
}
