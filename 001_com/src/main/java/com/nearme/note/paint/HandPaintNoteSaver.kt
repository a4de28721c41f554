/*
 * Saves and loads a HandPaintItem's drawing through a PaintView, turning the view's listener
 * callbacks into suspending results. Each internal call stores a one-shot continuation in a field
 * and starts the view operation; the matching listener then invokes that continuation and clears
 * it. The public load and save wrap the internal calls with timing logs and optional hooks, and
 * both run through the same saveAndLoadRunner. A save stores fresh attachments for the item in
 * saveParamExMap, hands them to the item only on Success, and then refreshes the skin picture
 * either inline or in a new coroutine. saveAndLoad chains an optional save and a load inside a
 * launched coroutine, and skips the work when controlledRunner already reports a pending task.
 */
package com.nearme.note.paint

import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.utils.ControlledRunner
import com.oplus.note.utils.SingleRunner
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.FileLogHelper

/**
 * The save listener is registered on the view before every save, while loadListener is passed with
 * each load call.
 */
class HandPaintNoteSaver(private val paintView: PaintView) {
    companion object {
        private const val TAG = "HandPaintNoteSaver"
    }

    /**
     * loadPaint and savePaint both wrap their work in runExclusive on this one runner.
     */
    private val saveAndLoadRunner = SingleRunner()

    /**
     * Set by onSavePaint and read by onPaintSaved to log elapsed milliseconds; for example, a
     * start at 1000 and a log at 1250 gives 250. startLoadTime works the same way for loads.
     */
    private var startSaveTime: Long = 0
    private var startLoadTime: Long = 0

    /**
     * Used only by saveAndLoad.
     */
    private val controlledRunner = ControlledRunner<Unit>()

    data class LoadParam(
        val item: HandPaintItem,
        val itemRect: RectF,
        val runScale: Float
    )

    data class LoadResult(
        val imgPath: String?,
        val dataPath: String,
        val code: FileCode
    )

    /**
     * The three new attachments created for one save, kept until the result is known so the item
     * can be pointed at them on Success.
     */
    data class SaveParamDataEx(
        val paint: PaintAttachment,
        val picture: PaintAttachment,
        val mixture: PaintAttachment
    )

    /**
     * Keyed by item. savePaintIternal adds an entry, and savePaint's finally block removes it on
     * every path.
     */
    private val saveParamExMap = mutableMapOf<HandPaintItem, SaveParamDataEx>()

    /**
     * One-shot: cleared after the first call, so a second onSaved callback resumes nothing.
     */
    private var saveContinuation: ((ActionResult) -> Unit)? = null
    private val saveListener = object : SaveListener {
        override fun onSaved(result: ActionResult) {
            super.onSaved(result)
            saveContinuation?.invoke(result)
            saveContinuation = null
        }
    }

    /**
     * One-shot load counterpart, set by loadPaintInternal and consumed by loadListener.loaded.
     */
    private var loadContinuation: ((LoadResult) -> Unit)? = null
    private val loadListener = object : LoadListener {
        override fun loaded(imgPath: String?, dataPath: String, code: FileCode) {
            loadContinuation?.invoke(LoadResult(imgPath, dataPath, code))
            loadContinuation = null
        }
    }

    /**
     * The continuation is set before the try block, so the early InvalidFile path also resumes the
     * caller through loadListener.
     */
    private suspend fun loadPaintInternal(param: LoadParam): LoadResult = suspendCancellableCoroutine { cont ->
        loadContinuation = { result ->
            cont.resume(result)
        }
        try {
            val fileDataPath = param.item.refreshPaintPath
            val materialsPath = param.item.refreshPicturePath
            val relationsPath = param.item.refreshMixturePath
            NoteLoggers.paintLogger.log(
                3,
                TAG,
                "loadPaint: id = ${param.item.refreshPaint?.id}, mixture = ${param.item.refreshMixture.id}"
            )
            // Both the paint data file and the mixture file must exist; the picture path may be
            // null and is passed through unchanged. If either file is missing, the caller resumes
            // at once with empty paths and InvalidFile, and load is never called.
            if (fileDataPath == null || !File(fileDataPath).exists() || relationsPath == null || !File(relationsPath).exists()) {
                // 使用此方法，传一个无效的路径进去，以便进空白态
                loadListener.loaded("", "", FileCode.InvalidFile)
                return@suspendCancellableCoroutine
            }
            // The scale is applied before loading, pivoting on the rect's horizontal centre at y
            // 0; a rect from 0 to 400 gives a pivot of (200, 0).
            paintView.preLoadSetScale(
                param.runScale, PointF(param.itemRect.centerX(), 0f), param.itemRect
            )
            paintView.load(materialsPath, fileDataPath, relationsPath, loadListener)
        } catch (e: Throwable) {
            // Clearing the continuation after resuming with the error keeps a late loaded callback
            // from resuming the coroutine a second time.
            cont.resumeWithException(e)
            loadContinuation = null
        }
    }

    private fun onLoadPaint() {
        NoteLoggers.paintLogger.log(Log.DEBUG, TAG, "onLoadPaint: ${Looper.getMainLooper().isCurrentThread}")
        startLoadTime = System.currentTimeMillis()
    }

    private fun onPaintLoaded() {
        NoteLoggers.paintLogger.log(
            3,
            TAG,
            "onPaintLoaded: ${Looper.getMainLooper().isCurrentThread}, ${System.currentTimeMillis() - startLoadTime}"
        )
    }

    private fun onPaintSaved() {
        NoteLoggers.paintLogger.log(
            3,
            TAG,
            "onPaintSaved: ${Looper.getMainLooper().isCurrentThread}, ${System.currentTimeMillis() - startSaveTime}"
        )
    }

    private fun onSavePaint() {
        NoteLoggers.paintLogger.log(Log.DEBUG, TAG, "onSavePaint: ${Looper.getMainLooper().isCurrentThread}")
        startSaveTime = System.currentTimeMillis()
    }

    /**
     * The unchanged-view check runs before the null check, so a null item with an unchanged view
     * yields NoChange rather than Unknown.
     */
    private suspend fun savePaintIternal(item: HandPaintItem?): ActionResult = suspendCancellableCoroutine { cont ->
        saveContinuation = { result ->
            cont.resume(result)
        }
        try {
            if (!paintView.isChanged()) {
                // 没有修改，直接结束
                return@suspendCancellableCoroutine saveListener.onSaved(
                    ActionResult(
                        imgPath = null,
                        dataPath = "",
                        recoPath = null,
                        recognizeData = "",
                        textBox = "",
                        code = FileCode.NoChange
                    )
                )
            }

            // With changes but no item, the result is Unknown and nothing is written.
            if (item == null) {
                return@suspendCancellableCoroutine saveListener.onSaved(
                    ActionResult(
                        imgPath = null,
                        dataPath = "",
                        recoPath = null,
                        recognizeData = "",
                        textBox = "",
                        code = FileCode.Unknown
                    )
                )
            } else {
                // The item is marked dirty before the save starts, whatever the outcome turns out
                // to be.
                item.isDirty = true
            }
            val id = item.noteId
            // The attachment paths built here become the image, data and mixture paths in
            // SaveParamData.
            val savePaint = PaintAttachment.Factory.createEmptyPaintAttachment(id)
            val savePicture = PaintAttachment.Factory.createEmptyPictureAttachment(id)
            val saveMixture = PaintAttachment.Factory.createEmptyMixtureAttachment(id)
            val saveParam = SaveParamDataEx(
                paint = savePaint,
                picture = savePicture,
                mixture = saveMixture,
            )
            NoteLoggers.paintLogger.log(
                3,
                TAG,
                "savePaint: id = ${savePaint.id}"
            )
            // Recorded before save so that savePaint can look up the attachments once the result
            // arrives.
            saveParamExMap[item] = saveParam
            val saveParamData = SaveParamData(
                imagePath = savePicture.absolutePath(),
                dataPath = savePaint.absolutePath(),
                mixturePath = saveMixture.absolutePath(),
                force = true
            )
            paintView.setSaveListener(saveListener)
            paintView.save(saveParamData)
        } catch (e: Throwable) {
            cont.resumeWithException(e)
            saveContinuation = null
        }
    }

    /**
     * Returns early for a null item or when no skin update is needed. An unsupported skin id is
     * replaced with "whiteboard" before the picture is created.
     */
    private suspend fun saveSkinPicture(handPaintItem: HandPaintItem?) {
        if (handPaintItem == null) return
        if (!handPaintItem.needUpdateSkinPic()) return
        if (!HandPaintSkinBgUtils.isSkinIdSupported(handPaintItem.refreshSkin)) {
            handPaintItem.updateSkin("whiteboard")
        }

        // An exception from createSkinPic becomes null, which is logged, and the item's skin
        // picture is left as it was.
        val skinAttachment = try {
            HandPaintSkinBgUtils.createSkinPic(handPaintItem)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "saveSkinPicture error: ${handPaintItem.index}", e)
            null
        }

        if (skinAttachment != null) {
            handPaintItem.updateSkinPic(skinAttachment)
        } else {
            FileLogHelper.logWithPrefix("saveSkinPicture failed: ", handPaintItem.index, NoteLoggers.untitledLogger, TAG)
        }
    }

    /**
     * Drops both pending continuations, so later listener callbacks do nothing. A coroutine still
     * suspended is not resumed by this call.
     */
    fun cleanup() {
        saveContinuation = null
        loadContinuation = null
    }

    /**
     * The call order is: start timing, beforeLoad, fetch the parameters, load, afterLoaded, log
     * the elapsed time. The parameters are fetched only after beforeLoad has run.
     */
    suspend fun load(
        loadParamFetcher: () -> LoadParam,
        beforeLoad: (() -> Unit)? = null,
        afterLoaded: ((LoadResult) -> Unit)? = null,
    ): LoadResult {
        onLoadPaint()
        beforeLoad?.invoke()
        val param = loadParamFetcher()
        val result = loadPaint(param)
        afterLoaded?.invoke(result)
        onPaintLoaded()
        return result
    }

    suspend fun loadPaint(param: LoadParam): LoadResult = saveAndLoadRunner.runExclusive {
        val result = loadPaintInternal(param)
        NoteLoggers.paintLogger.log(Log.DEBUG, TAG, "loadPaint: result = ${result.code}")
        result
    }

    /**
     * afterSaved runs once savePaint returns, which can happen while an asynchronous skin picture
     * job is still running.
     */
    suspend fun save(
        scope: CoroutineScope,
        saveItem: HandPaintItem?,
        asyncSaveSkinPicture: Boolean,
        beforeSaved: (() -> Unit)? = null,
        afterSaved: (() -> Unit)? = null
    ): ActionResult {
        onSavePaint()
        beforeSaved?.invoke()
        val result = savePaint(scope, saveItem, asyncSaveSkinPicture)
        afterSaved?.invoke()
        onPaintSaved()
        return result
    }

    /**
     * Only a Success result attaches the new files through updatePaint; NoChange or Unknown leave
     * the item's attachments untouched. The skin step runs for every returned result, NoChange
     * included.
     */
    private suspend fun savePaint(
        scope: CoroutineScope,
        item: HandPaintItem?,
        asyncSaveSkinPicture: Boolean = true,
    ): ActionResult = saveAndLoadRunner.runExclusive {
        try {
            val result = savePaintIternal(item)
            NoteLoggers.paintLogger.log(Log.DEBUG, TAG, "savePaint: result = ${result.code}")
            if (result.code == FileCode.Success) {
                item?.let {
                    saveParamExMap.remove(it)?.let { exRef ->
                        item.updatePaint(exRef.paint, exRef.picture, exRef.mixture)
                    }
                }
            }
            // When asynchronous, the skin job is launched in the caller's scope and savePaint
            // returns without waiting for it.
            if (asyncSaveSkinPicture) {
                scope.launch {
                    saveSkinPicture(item)
                }
            } else {
                saveSkinPicture(item)
            }
            result
        } catch (e: Exception) {
            NoteLoggers.paintLogger.error(
                TAG,
                "savePaint: exception during save: ${e.message}"
            )
            ActionResult(
                imgPath = null,
                dataPath = "",
                recoPath = null,
                recognizeData = "",
                textBox = "",
                code = FileCode.Unknown
            )
        } finally {
            // Runs on every path. For NoChange or a null item there is no entry, so remove simply
            // returns null.
            item?.let {
                saveParamExMap.remove(it)
            }
        }
    }

    /**
     * Returns immediately and does its work in a coroutine launched on scope. With skipSave true,
     * only the load runs. The save always uses the asynchronous skin picture step.
     */
    fun saveAndLoad(
        scope: CoroutineScope,
        saveItem: HandPaintItem?,
        loadParamFetcher: () -> LoadParam,
        skipSave: Boolean,
        beforeSaved: (() -> Unit)? = null,
        afterSaved: (() -> Unit)? = null,
        beforeLoad: (() -> Unit)? = null,
        afterLoaded: ((LoadResult) -> Unit)? = null,
    ) {
        scope.launch {
            // 如果前面的任务还未完成则此任务不执行
            if (controlledRunner.pendingTask.get() != null) {
                NoteLoggers.untitledLogger.log(Log.WARN, "ControlledRunner", "Task cancelled: another task is running")
                return@launch
            }
            // 执行任务
            controlledRunner.cancelPreviousThenRun {
                if (!skipSave) {
                    save(scope, saveItem, true, beforeSaved, afterSaved)
                }
                load(loadParamFetcher, beforeLoad, afterLoaded)
            }
        }
    }

    /**
     * Refreshes only the skin picture, without saving the drawing and without going through
     * saveAndLoadRunner.
     */
    fun saveSkinPictureOnly(scope: CoroutineScope, item: HandPaintItem?) {
        scope.launch {
            saveSkinPicture(item)
        }
    }
}
