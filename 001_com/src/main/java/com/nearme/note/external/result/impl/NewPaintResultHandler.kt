/*
 * Turns a paint editor's result Intent into changes to the open note, in both its rich-data model
 * and its web editor. handleResult hands the Intent to doUpdate, which either resets a deleted
 * paint's summary and saves the note, or goes to tryInsertOrReplacePaint. That step runs
 * doInsertOrReplacePaint once initJsContent is true, waiting through a one-shot observer if it is
 * not true yet. A new paint is appended to the model and then inserted into the web view after a
 * short delay. An existing paint is replaced through updatePaint. Either path ends in an auto-save
 * that reports to tempUpdateCallback once and then clears it.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.newpaint.NewPaintTextUtils
import com.nearme.note.paint.PaintAsyncUpdateManager
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Ties the paint result to the fragment handed to the base handler; every step reads the fragment
 * again and stops quietly when it is null.
 */
class NewPaintResultHandler(
    fragment: WVNoteViewEditFragment,
) : BaseMediaFileResultHandler<Intent>(fragment) {
    override val tag: String
        get() = "NewPaintResultHandler"

    /**
     * This observer is created when needed and cleared after the first true value from initJsContent, so
     * a deferred insert runs at most once per observer.
     */
    private var initJsContentObserver: Observer<Boolean>? = null

    // 用于保存待处理的配置变化数据
    private var pendingData: Intent? = null

    /**
     * Holds the insert-to-end flag that goes with pendingData; processPendingUpdate resets it to
     * false when it takes the pending Intent.
     */
    private var pendingInsertToEnd: Boolean = false

    /**
     * processPendingUpdate cancels and clears this job before it runs the pending update.
     */
    private var timeoutJob: Job? = null

    companion object {
        private const val DELAY_TIME: Long = 200L
    }

    /**
     * Set through setUpdateCallback and told of success at most once, either after the replace
     * path's auto-save or by the top-level doInsertPaint, and set to null each time.
     */
    internal var tempUpdateCallback: PaintAsyncUpdateManager.UpdateCallback<Intent>? = null

    fun setUpdateCallback(callback: PaintAsyncUpdateManager.UpdateCallback<Intent>?) {
        tempUpdateCallback = callback
    }

    /**
     * Left empty in this handler; the paint result arrives as ready-made attachments in the Intent
     * extras, which handlePaintResult reads.
     */
    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
    }

    override fun onPngSaved(picAttachment: Attachment) {
    }

    override suspend fun handleResult(
        data: Intent?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean,
    ) {
        // The base handling always runs with isFinal set to false, whatever the caller passed, and
        // the paint-specific handling follows it.
        super.handleResult(
            data, isCameraOrScreenshot, insertToEndInNonEditMode,
            isFinal = false
        )
        handlePaintResult(data, insertToEndInNonEditMode)
    }

    /**
     * Always returns null; this handler builds no bitmap from the uri.
     */
    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? {
        return null
    }

    override suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        paintAttachment: Attachment?, picAttachment: Attachment?,
        webViewContainer: NoteWebViewBridge?,
        mediaFileInfo: MediaFileInfo?,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean,
        onComplete: (() -> Unit)?
    ) {
    }

    /**
     * Returns without doing anything when there is no web view container.
     */
    private fun doDeletePaint(paintAttachId: String?) {
        val webViewBridge = fragment?.webViewContainer ?: return
        webViewBridge.setSummaryVisibleDefault(paintAttachId)
    }

    /**
     * An Intent without extras is ignored. A delete request never reaches the insert or replace
     * path, because of the early return below.
     */
    private fun doUpdate(data: Intent?, insertToEndInNonEditMode: Boolean) {
        val extra = data?.extras ?: return
        val deletePaint = extra.getBoolean("key_delete_paint", false)
        if (deletePaint) {
            // For a delete, a missing PaintInfo means nothing happens and the note is not saved.
            // When PaintInfo is present, the summary reset comes before saveNote.
            fragment?.lifecycleScope?.launch {
                val paintInfo = extra.getParcelable<PaintInfo>("extra_new_paint_info")
                paintInfo?.let { info ->
                    doDeletePaint(info.attachId)
                    fragment!!.saveNote()
                }
            }
            return
        }
        fragment?.lifecycleScope?.launch {
            // Gives an empty completion callback, so nothing waits on the end of this insert or
            // replace.
            tryInsertOrReplacePaint(extra, insertToEndInNonEditMode) { }
        }
    }

    private fun createObserverIfNeed(
        bundle: Bundle,
        insertToEndInNonEditMode: Boolean,
        onComplete: () -> Unit,
    ) {
        // An observer is made only when none exists. A second call while one is waiting keeps the
        // bundle and flag captured by the first call, and the newer bundle is not used.
        if (initJsContentObserver == null) {
            // Values of false are ignored. On the first true value, the observer starts the insert
            // on the IO dispatcher and removes itself from initJsContent, so the insert is not run
            // again when the value is set to true later.
            initJsContentObserver = Observer { ready ->
                if (ready) {
                    NoteLoggers.untitledLogger.debug(tag, "tryInsertOrReplacePaint after init content.")
                    fragment?.lifecycleScope?.launch(Dispatchers.IO) {
                        doInsertOrReplacePaint(bundle, insertToEndInNonEditMode, onComplete)
                    }
                    initJsContentObserver?.let { obs -> fragment?.initJsContent?.removeObserver(obs) }
                    initJsContentObserver = null
                }
            }
        }
    }

    private fun tryInsertOrReplacePaint(
        bundle: Bundle,
        insertToEndInNonEditMode: Boolean,
        onComplete: () -> Unit,
    ) {
        // When the web content is already initialised, the insert or replace starts at once on the
        // IO dispatcher and no observer is made.
        if (fragment?.initJsContent?.value == true) {
            fragment?.lifecycleScope?.launch(Dispatchers.IO) {
                doInsertOrReplacePaint(bundle, insertToEndInNonEditMode, onComplete)
            }
            return
        }
        try {
            createObserverIfNeed(bundle, insertToEndInNonEditMode, onComplete)
            initJsContentObserver?.let { obs ->
                NoteLoggers.untitledLogger.debug(tag, "tryInsertOrReplacePaint start observe init content.")
                // The observer is tied to the fragment's view lifecycle, so it stops receiving
                // values when that view is destroyed.
                fragment?.initJsContent?.observe(fragment!!.viewLifecycleOwner, obs)
            }
        } catch (e: Throwable) {
            // Any Throwable here, such as one from fragment!! or from reading viewLifecycleOwner
            // when the fragment has no view, is only logged, and the paint result is dropped.
            NoteLoggers.untitledLogger.debug(tag, "tryInsertOrReplacePaint error: ${e.message}")
        }
    }

    private fun doInsertOrReplacePaint(
        bundle: Bundle, insertToEndInNonEditMode: Boolean = true,
        completeCallback: (() -> Unit)? = null
    ) {
        val noteId: String? = bundle.getString("extra_note_id")
        val paintInfo = bundle.getParcelable<PaintInfo>("extra_new_paint_info")
        val pictureAttachment = bundle.getParcelable<Attachment>("key_picture_attachment_new")
        val paintAttachment = bundle.getParcelable<Attachment>("key_paint_attachment_new")
        val mixtureAttachment = bundle.getParcelable<Attachment>("key_mixture_attachment_new")
        val textPaintAttachment = bundle.getParcelable<Attachment>("key_text_paint_attachment_new")
        val skinBgAttachment = bundle.getParcelable<Attachment>("key_skin_bg_attachment_new")
        val insertImageIdStr = bundle.getString("key_insert_image_new")
        // Splits the id list on commas and drops blank pieces. For example, "a,,b," gives [a, b],
        // and a missing string gives an empty list.
        val insertImageIds =
            insertImageIdStr?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
        // Links the paint's inner images before the checks below. It passes the new paint
        // attachment's id as the owner and PaintInfo.paintId as the owner being replaced.
        insertPaintInnerImages(insertImageIds, paintAttachment?.attachmentId, paintInfo?.paintId, noteId)
        NoteLoggers.untitledLogger.debug(tag, "for insertImageIds=$insertImageIds")
        NoteLoggers.untitledLogger.debug(
            tag,
            "paint result:pictureAttachment:${pictureAttachment?.attachmentId} -> ${paintAttachment?.attachmentId}, inserted=${paintInfo?.isNewInserted}, oldAttachId=${paintInfo?.attachId}, skinBgAttachment=${skinBgAttachment?.attachmentId}"
        )

        val fragment = fragment ?: return
        // Nothing past this point happens unless both the picture and the paint attachment are
        // present. In that case completeCallback is not called either.
        if (pictureAttachment != null && paintAttachment != null) {
            // Uses the note id from the bundle first and falls back to the local id in the
            // rich-data metadata.
            val noteGuid: String? = noteId ?: fragment.mViewModel.mRichData?.metadata?.localId
            if (!noteGuid.isNullOrEmpty()) {
                NoteFeatureUtil.setPaintFrameUpdated(noteGuid, true)
                NoteLoggers.untitledLogger.debug(fragment.tag, "setPaintFrameUpdated for noteId=$noteGuid")
            }
            // A new paint is inserted in its own IO coroutine. completeCallback runs as soon as
            // doInsertPaint returns, which is before its delayed web insert on the main thread.
            if (paintInfo?.isNewInserted == true) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    NoteLoggers.untitledLogger.debug(fragment.tag, "doInsertOrReplacePaint twoPane=${fragment.twoPane}")
                    doInsertPaint(
                        paintAttachment,
                        pictureAttachment,
                        insertToEndInNonEditMode,
                        skinBgAttachment,
                        mixtureAttachment
                    )
                    completeCallback?.invoke()
                }
            } else if (paintInfo?.attachId != null && noteGuid != null && paintInfo.paintId != null) {
                doUpdatePaint(
                    paintInfo.attachId!!, noteGuid, paintInfo.paintId!!,
                    paintAttachment, pictureAttachment, mixtureAttachment,
                    textPaintAttachment, skinBgAttachment
                )
                // Runs once doUpdatePaint returns, not after the web view's update callback.
                completeCallback?.invoke()
            }
        }
    }

    private fun doInsertPaint(
        paintAttachment: Attachment,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        skinBgAttachment: Attachment?,
        mixtureAttachment: Attachment?
    ) {
        val fragment = fragment ?: return
        val richData = fragment.mViewModel.mRichData
        // The model gets the new attachments even if the web insert below is skipped.
        richData?.let { _richData ->
            onlyInsertPaintAttachment(
                _richData, picAttachment, paintAttachment, mixtureAttachment, skinBgAttachment
            )
            NoteLoggers.untitledLogger.debug(fragment.tag, "doInsertPaint after onlyInsertPaintAttachment: webItems.size=${_richData.webItems.size}, richData.isEmpty=${this.fragment?.mViewModel?.mRichData?.isEmpty()}")
        }
        // Without a context, only the model is changed and no web insert is started.
        if (fragment.context != null) {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // Waits DELAY_TIME (200 ms) on the main thread before the editor is touched.
                delay(DELAY_TIME)
                // Enters edit mode only while the fragment is at least STARTED. The web insert
                // below happens in either case.
                if (fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                    fragment.mViewModel.mCurrentUiMode.enterEditMode(
                        richEditor = fragment.mRichEditor, reason = "doInsertPaint"
                    )
                }
                WVAttachmentUtils.insertNewPaint(
                    paintAttachment,
                    picAttachment,
                    mixtureAttachment,
                    fragment.webViewContainer,
                    insertToEndInNonEditMode,
                    preview = skinBgAttachment,
                    callback = InsertPaintTask(fragment, this@NewPaintResultHandler)
                )
            }
        }
    }

    private fun doUpdatePaint(
        oldAttachId: String, noteId: String, paintId: String,
        newPaintAttachment: Attachment, newPicAttachment: Attachment,
        mixtureAttachment: Attachment?, textPaintAttachment: Attachment?,
        skinBgAttachment: Attachment?
    ) {
        val fragment = fragment ?: return
        var insertImageIdList: List<String>? = null
        // Appends the new attachments to the model, then lets NewPaintTextUtils handle the text
        // attachment. It keeps the returned image ids for the file clean-up that runs after the
        // web update.
        fragment.mViewModel.mRichData?.let { richData ->
            onlyInsertPaintAttachment(
                richData, newPicAttachment, newPaintAttachment, mixtureAttachment, skinBgAttachment
            )
            insertImageIdList = NewPaintTextUtils.handlePaintTextAttachment(
                context = MyApplication.getAppContext(),
                paintId = newPaintAttachment.attachmentId,
                paintTextAttachment = textPaintAttachment,
                richData = richData,
                deletedList = fragment.mViewModel.mDeletedAttachmentList,
            )
        }

        val picInfo = newPicAttachment.picture
        // With no web view container, the model already holds the new attachments but the editor
        // is not updated and the callbacks below never run.
        val webViewContainer = fragment.webViewContainer ?: return
        val picAttachId: String = newPicAttachment.attachmentId
        val paintAttachId = newPaintAttachment.attachmentId
        val mixtureAttachId = mixtureAttachment?.attachmentId
        // A missing skin background gives an empty id and an empty path, not null.
        val skinBgAttachId = skinBgAttachment?.attachmentId ?: ""
        val skinBgPath = skinBgAttachment?.relativePath()
            ?: ""
        val skinPath = newPaintAttachment.relativePath()
        val mixturePath = newPicAttachment.relativePath()
        // Width and height come from the picture attachment and are 0f when it has no picture
        // info.
        val paintInfo = PaintInfo(
            false,
            picAttachId,
            paintAttachId,
            "",
            "",
            mixtureAttachId,
            skinPath,
            mixturePath,
            picInfo?.width?.toFloat() ?: 0f,
            picInfo?.height?.toFloat() ?: 0f,
            null,
            null,
            null,
            null,
            true,
            "",
            null,
            null,
            null,
            null,
            null,
            false,
            skinBgAttachId,
            skinBgPath
        )

        // Everything in this block runs only when updatePaint calls back.
        webViewContainer.updatePaint(oldAttachId, paintInfo) {
            fragment.deleteAttachmentItem(
                -1,
                3,
                oldAttachId
            )
            // Old paint attachments are deleted only when the new paint attachment has a different
            // id from the paint being replaced.
            if (paintId != newPaintAttachment.attachmentId) {
                WVAttachmentUtils.deleteOldPaintAttachments(
                    MyApplication.getAppContext(), fragment.mViewModel, noteId, paintId
                )
            }
            val picAttachment = newPicAttachment
            fragment.notifyPicSaveComplete(picAttachment.richNoteId, picAttachment.attachmentId)
            NewPaintTextUtils.removeOldPaintFiles(fragment.mViewModel.mDeletedAttachmentList, insertImageIdList)
            // Reads the handler's fragment again here, so the sync is skipped if the handler has
            // lost its fragment by the time the callback runs.
            this@NewPaintResultHandler.fragment?.let {
                PaintAsyncUpdateManager.getInstance().syncPaintAttachId(it, oldAttachId, newPicAttachment.attachmentId, newPaintAttachment.attachmentId)
            }
            // The auto-save finishes before the callback is told of success. The callback is then
            // cleared, so it is not told a second time.
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                fragment.autoSaveTask(true)
                tempUpdateCallback?.onSuccess()
                tempUpdateCallback = null
            }
        }
    }

    private fun handlePaintResult(data: Intent?, insertToEndInNonEditMode: Boolean) {
        doUpdate(data, insertToEndInNonEditMode)
    }

    fun onConfigurationChanged() {
        // Returns without doing anything unless an Intent has been stored in pendingData.
        if (pendingData == null) return
        NoteLoggers.untitledLogger.debug(tag, "配置变更，立即更新数据")
        processPendingUpdate()
    }

    private fun insertPaintInnerImages(
        insertImageIds: List<String>,
        paintId: String?,
        oldPaintId: String?,
        noteId: String?
    ) {
        // Without both a paint id and a note id, no sub-attachment is changed.
        if (paintId.isNullOrEmpty() || noteId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.w(tag, "error: $paintId $noteId")
            return
        }
        val fragment = fragment ?: return
        fragment.mViewModel.mRichData?.let { richData ->
            if (oldPaintId != null) {
                // Moves every sub-attachment of type 0 that pointed at the replaced paint over to
                // the new paint id.
                richData.subAttachments.filter { it.subAttachment?.associateAttachmentId == oldPaintId && it.type == 0 }
                    .forEach { it.subAttachment = SubAttachment(paintId) }
            }

            // Each listed id is re-pointed when a sub-attachment with that id already exists, and
            // is added as a new type-0 sub-attachment otherwise. For example, with ids [a, b]
            // where only a exists, a is re-pointed and b is appended.
            insertImageIds.forEach { id ->
                val existingAttachment = richData.subAttachments.find { it.attachmentId == id }
                if (existingAttachment != null) {
                    NoteLoggers.untitledLogger.debug(fragment.tag, "existingAttachment =${existingAttachment.attachmentId}")
                    existingAttachment.subAttachment = SubAttachment(paintId)
                } else {
                    val newAttachment = Attachment(
                        id,
                        noteId,
                        0,
                        subAttachment = SubAttachment(paintId),
                    )
                    richData.subAttachments.add(newAttachment)
                }
            }
        }
    }

    private fun onlyInsertPaintAttachment(
        richData: RichData,
        newPicAttachment: Attachment,
        newPaintAttachment: Attachment,
        mixtureAttachment: Attachment?,
        skinBgAttachment: Attachment?
    ) {
        // Appends to the model without checking for existing entries, so calling it twice for the
        // same attachments adds them twice.
        val picData = Data(2, attachment = newPicAttachment)
        NoteLoggers.untitledLogger.w("WVNoteViewEditFragment", "onPaintSaved add picData=$picData")
        richData.webItems.add(picData)
        richData.subAttachments.add(newPaintAttachment)
        if (mixtureAttachment != null) {
            richData.subAttachments.add(mixtureAttachment)
        }
        if (skinBgAttachment != null) {
            richData.subAttachments.add(skinBgAttachment)
            NoteLoggers.untitledLogger
                .d("WVNoteViewEditFragment", "doUpdatePaint add skinBgAttachment: ${skinBgAttachment.attachmentId}")
        }
    }

    // 处理暂存的数据
    private fun processPendingUpdate() {
        // 取消超时任务
        timeoutJob?.cancel()
        // Clears the job reference after cancelling it, so a later call does not cancel an old job
        // again.
        timeoutJob = null

        pendingData?.let { data ->
            val insertToEnd = pendingInsertToEnd

            // 清除暂存数据
            pendingData = null
            // The pending state is cleared before doUpdate runs, so if doUpdate causes another
            // call, the same Intent is not processed twice.
            pendingInsertToEnd = false
            NoteLoggers.untitledLogger.debug(tag, "处理待更新数据")
            // 执行更新
            doUpdate(data, insertToEnd)
        }
    }
}

/** The web editor took the new paint (InsertPaintTask): the note is saved, then the waiting update hears of it. */
internal fun doInsertPaint(fragment: WVNoteViewEditFragment, handler: NewPaintResultHandler) {
    fragment.autoSaveTask(true)
    handler.tempUpdateCallback?.onSuccess()
    // Cleared after use, so the same callback is not told of success twice.
    handler.tempUpdateCallback = null
}
