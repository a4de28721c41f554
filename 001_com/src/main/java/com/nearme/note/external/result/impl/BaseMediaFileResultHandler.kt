/*
 * Abstract base for handlers that insert one media result into the rich-text note editor, which is
 * hosted by a web-view fragment. The single-file path starts at handleMediaResult, which zeroes
 * the fragment's inserted-picture count. It then builds the picture attachment on the IO
 * dispatcher, prepares the linked media attachment from it, and switches to the main dispatcher to
 * add the item, grow the paint canvas and save. These steps run in that order inside one coroutine
 * because each one takes the attachment the previous step returned. All shared state lives in the
 * nullable fragment and its view model. doInsertScreenshot takes a separate path that launches its
 * own coroutine.
 */
package com.nearme.note.external.result.impl

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.UiMode
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.IExternalResultHandler
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用媒体文件插入结果处理器。
 */
abstract class BaseMediaFileResultHandler<T>(
    val fragment: WVNoteViewEditFragment?
) : IExternalResultHandler<T> {

    /**
     * Log tag for this class's own messages; doInsertMediaFilePre and doInsertMediaFileInternal
     * log under the fragment's tag instead.
     */
    override val tag: String = "BaseImageResultHandler"

    /**
     * invokeCallback returns the callback's result, or Unit when there is no callback, so a lambda
     * can wrap it without a null check.
     */
    companion object {
        private const val DELAY_500 = 500L

        const val WEBP_COMPRESS_QUALITY = 10

        /** The completion of an insert: the caller's callback, when there is one. */
        @JvmStatic
        fun invokeCallback(completeCallback: (() -> Unit)?): Any = completeCallback?.invoke() ?: Unit
    }

    /**
     * Only logs the current thread and, when data is null, clears the pending insert-attach flag;
     * non-null data is not acted on here.
     */
    override suspend fun handleResult(
        data: T?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "handleResult: thread = ${Thread.currentThread().name}")
        if (data == null) resetInsertAttach()
    }

    /**
     * Cancel and error need no cleanup at this level, so both do nothing.
     */
    override fun onResultCancel() = Unit
    override fun onError() = Unit

    override fun resetInsertAttach() {
        // Setting the view model flag to null marks that no insert is pending; repeat calls have
        // the same effect, and nothing happens when the fragment or view model is null.
        fragment?.mViewModel?.isInsertAttachFromEditMode = null
    }

    // ---------------------------------------------------------------------------
    // UI 模式
    // ---------------------------------------------------------------------------

    fun getUIMode(): UiMode? = fragment?.mViewModel?.mCurrentUiMode

    /**
     * A null UI mode counts as not overlay, so this is false until the view model reports a mode.
     */
    fun isAddToPaint(): Boolean = getUIMode()?.isOverlayMode == true

    // ---------------------------------------------------------------------------
    // Hook 点：子类按需覆写
    // ---------------------------------------------------------------------------

    /** 子类是否需要高画质媒体 */
    open fun needHighQualityPic(): Boolean = false

    // ---------------------------------------------------------------------------
    // 公共主流程
    // ---------------------------------------------------------------------------

    suspend fun handleMediaResult(
        mediaFileInfo: MediaFileInfo?,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        insertToEndInNonEditMode: Boolean,
        handlerScreenOffTimeout: Boolean = false
    ) {
        // The completion lambda only runs after the render step, so the reset and save follow the
        // item's insertion. handlerScreenOffTimeout becomes both the creator's batch-final flag
        // and the render step's isFinal. isFromAlbumOrCameraScreenShot becomes the preparer's
        // isPrivateFile.
        doInsertMediaFile(
            mediaFileInfo = mediaFileInfo,
            handlerScreenOffTimeout = handlerScreenOffTimeout,
            isFromAlbumOrCameraScreenShot = isFromAlbumOrCameraScreenShot,
            insertToEndInNonEditMode = insertToEndInNonEditMode,
            completeCallback = {
                // 插入完成后重置附件状态并触发一次保存
                resetInsertAttach()
                fragment?.saveNoteIfNeeded("doInsertBatchMediaFiles", true)
            }
        )
    }

    private suspend fun doInsertMediaFile(
        mediaFileInfo: MediaFileInfo?,
        handlerScreenOffTimeout: Boolean,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        insertToEndInNonEditMode: Boolean = true,
        completeCallback: (() -> Unit)? = null
    ) {
        fragment ?: return
        // The count restarts at zero for each single-file insert; the null-guid branch of
        // doInsertMediaFilePre is what bumps it.
        fragment.insertedPictureCount = 0
        // num is fixed at 1 because this path inserts exactly one file; it reaches the creator as
        // totalCount.
        doInsertMediaFileInternal(
            mediaFileInfo = mediaFileInfo,
            completeCallback = completeCallback,
            handlerScreenOffTimeout = handlerScreenOffTimeout,
            isFromAlbumOrCameraScreenShot = isFromAlbumOrCameraScreenShot,
            insertToEndInNonEditMode = insertToEndInNonEditMode,
            num = 1
        )
    }

    private suspend fun doInsertMediaFileInternal(
        mediaFileInfo: MediaFileInfo?,
        completeCallback: (() -> Unit)? = null,
        handlerScreenOffTimeout: Boolean = false,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        insertToEndInNonEditMode: Boolean = true,
        num: Int
    ) {
        val f = fragment ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, f.tag, "doInsertMediaFileInternal $mediaFileInfo")
        // completeCallback is passed as null here so the caller's callback cannot fire at
        // creation; it runs once, through completeBlock, after rendering.
        val mainAttachment = doInsertMediaFilePre(
            handlerScreenOffTimeout = handlerScreenOffTimeout,
            mediaFileInfo = mediaFileInfo,
            num = num,
            insertToEndInNonEditMode = insertToEndInNonEditMode,
            completeCallback = null
        )
        val noteGuid = f.mViewModel?.mRichData?.noteGuid
        // Runs even when mainAttachment is null: the preparer receives the null picture and the
        // unchecked guid as they are, and the render step then stops early.
        val subAttachment = prepareMediaAttachment(
            mediaAttachment = mainAttachment,
            mediaFile = mediaFileInfo,
            noteGuid = noteGuid,
            handlerScreenOffTimeout = isFromAlbumOrCameraScreenShot
        )
        // Wraps the nullable callback so the render step always gets a block; with no callback,
        // invoking it does nothing.
        val completeBlock: () -> Unit = { invokeCallback(completeCallback) }
        doInsertPictureAndSubAttachment(
            fileInfo = mediaFileInfo,
            pictureAttachment = mainAttachment,
            subAttachment = subAttachment,
            insertToEndInNonEditMode = insertToEndInNonEditMode,
            isFinal = handlerScreenOffTimeout,
            saveNoteBlock = completeBlock
        )
    }

    /**
     * Returns the new picture attachment, or null when the fragment is gone or the note has no
     * guid yet. With no guid, it calls jsCompleteSingleAttachment(false, true) in the web view on
     * the main dispatcher. It also counts the file in insertedPictureCount and runs
     * completeCallback itself.
     */
    internal suspend fun doInsertMediaFilePre(
        handlerScreenOffTimeout: Boolean = true,
        mediaFileInfo: MediaFileInfo?,
        num: Int = 1,
        insertToEndInNonEditMode: Boolean = true,
        completeCallback: (() -> Unit)? = null
    ): Attachment? {
        val f = fragment ?: return null
        val noteGuid = f.mViewModel?.mRichData?.noteGuid
        return if (noteGuid != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, f.tag, "createMediaFilePicAttachment $mediaFileInfo")
            createMediaFilePicAttachment(
                handlerScreenOffTimeout = handlerScreenOffTimeout,
                num = num,
                curPage = noteGuid,
                mediaFileInfo = mediaFileInfo,
                insertToEndInNonEditMode = insertToEndInNonEditMode,
                completeCallback = completeCallback
            )
        } else {
            withContext(Dispatchers.Main) {
                f.mRichRecyclerView?.evaluateJavascript("jsCompleteSingleAttachment(false, true)") {
                    NoteLoggers.untitledLogger.debug(f.tag, "jsCompleteSingleAttachment pre  callback")
                }
            }
            f.insertedPictureCount++
            completeCallback?.invoke()
            null
        }
    }

    // ---------------------------------------------------------------------------
    // Attachment 创建
    // ---------------------------------------------------------------------------

    private suspend fun createMediaFilePicAttachment(
        handlerScreenOffTimeout: Boolean = true,
        num: Int = 1,
        curPage: String,
        mediaFileInfo: MediaFileInfo?,
        insertToEndInNonEditMode: Boolean,
        completeCallback: (() -> Unit)? = null
    ): Attachment? = withContext(Dispatchers.IO) {
        // The creator receives this handler and the IO coroutine scope it runs in, and returns the
        // attachment as this function's result.
        PicAttachmentCreator(
            noteGuid = curPage,
            handler = this@BaseMediaFileResultHandler,
            fileInfo = mediaFileInfo,
            insertPicComplete = completeCallback,
            insertToEndInNonEditMode = insertToEndInNonEditMode,
            totalCount = num,
            isFromBatchImageFinal = handlerScreenOffTimeout
        ).run(this)
    }

    /**
     * Builds the media attachment tied to a given picture attachment on IO, returning null when
     * the fragment is gone; handlerScreenOffTimeout is forwarded as isPrivate.
     */
    internal suspend fun createMediaAttachment(
        mediaAttachment: Attachment?,
        noteGuid: String,
        mediaFile: MediaFileInfo,
        handlerScreenOffTimeout: Boolean = false
    ): Attachment? = withContext(Dispatchers.IO) {
        fragment ?: return@withContext null
        createMediaAttachmentBody(
            mediaInfo = mediaFile,
            picAttachment = mediaAttachment,
            guid = noteGuid,
            handler = this@BaseMediaFileResultHandler,
            isPrivate = handlerScreenOffTimeout
        )
    }

    private suspend fun prepareMediaAttachment(
        mediaAttachment: Attachment?,
        mediaFile: MediaFileInfo?,
        noteGuid: String?,
        handlerScreenOffTimeout: Boolean = false
    ): Attachment? = withContext(Dispatchers.IO) {
        // Runs on IO; noteId may be null here because the caller reads the guid without a check.
        MediaAttachmentPreparer(
            noteId = noteGuid,
            fileInfo = mediaFile,
            handler = this@BaseMediaFileResultHandler,
            picAttachment = mediaAttachment,
            isPrivateFile = handlerScreenOffTimeout
        ).run()
    }

    // ---------------------------------------------------------------------------
    // 插入渲染
    // ---------------------------------------------------------------------------

    suspend fun doInsertPictureAndSubAttachment(
        fileInfo: MediaFileInfo?,
        pictureAttachment: Attachment?,
        subAttachment: Attachment?,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean,
        saveNoteBlock: (() -> Unit)? = null
    ): Result<Unit> = runCatching {
        // The whole render step runs on the main dispatcher because it touches the fragment's
        // views. Any exception thrown inside is caught by runCatching and handled in onFailure
        // instead of reaching the caller.
        withContext(Dispatchers.Main) {
            val f = fragment ?: return@withContext
            // A null picture, for example when doInsertMediaFilePre found no note guid, abandons
            // the insert: the shot intercept and the fragment's insert state are cleared, and
            // saveNoteBlock is not run.
            if (pictureAttachment == null) {
                f.setShotIntercept(false)
                f.resetInsertAttach()
                return@withContext
            }
            val uiMode = getUIMode()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "doInsertPictureAndSubAttachment uiMode:${uiMode?.value}")
            // Outside overlay mode, or with no known mode, the canvas must be tall enough for the
            // note plus the new picture; missing heights count as 0.
            if (uiMode == null || !uiMode.isOverlayMode) {
                val requiredHeight = (f.mCoverDoodlePresenter?.getNoteHeight() ?: 0) + (pictureAttachment.picture?.height ?: 0)
                // Example: with note height 1000, picture height 400 and canvas height 1200, the
                // sum 1400 exceeds 1200, so the canvas grows by 400. At canvas height 1500,
                // nothing changes.
                if (requiredHeight > (f.mPaintView?.canvasHeight ?: 0)) {
                    f.mPaintView?.extendCanvas(pictureAttachment.picture?.height?.toFloat() ?: 0f)
                }
            }
            // The item goes to the editor first; the save or file-insert step below follows it.
            addAttachmentItem(
                data = Data(2, null, pictureAttachment),
                sub = subAttachment
            )
            if (subAttachment == null) {
                // The save is skipped only when the mode is overlay and the fragment is two-pane;
                // every other case, including an unknown mode, saves now.
                if (uiMode == null || !uiMode.isOverlayMode || !f.twoPane) {
                    saveNoteBlock?.invoke()
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, f.tag, "doInsertPictureAndSubAttachment: isOverlayMode & twopane, do not saveNote")
                }
            } else {
                // With a sub attachment, saving is handed to insertFileAttachment. It receives
                // saveNoteBlock wrapped as its picture-complete action, the fragment's lifecycle
                // scope, and isFinal as isQuick.
                insertFileAttachment(
                    context = f.context,
                    scope = f.lifecycleScope,
                    picAttachment = pictureAttachment,
                    subAttachment = subAttachment,
                    webViewContainer = f.webViewContainer,
                    data = fileInfo,
                    insertToEndInNonEditMode = insertToEndInNonEditMode,
                    isQuick = isFinal,
                    onPicAttachmentComplete = NullableInvokeAction(saveNoteBlock)
                )
            }
        }
    }.onFailure { e ->
        fragment?.setShotIntercept(false)
        // Unlike the null-picture branch, this clears the flag through this handler's
        // resetInsertAttach rather than the fragment's; the failure is logged and returned, not
        // rethrown.
        resetInsertAttach()
        NoteLoggers.untitledLogger.error(tag, "doInsertPictureAndSubAttachment error:${e.message}")
    }

    fun addAttachmentItem(data: Data, sub: Attachment?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "addAttachmentItem: data=$data, sub=$sub")
        // Delegates to the fragment's UI helper, passing the fragment itself; it does nothing when
        // the fragment is null.
        fragment?.let { it.mUiHelper.addAttachmentItem(it, data, sub) }
    }

    /**
     * Inserts a screenshot from a URI or bitmap without suspending the caller. The work runs on IO
     * in the fragment's lifecycle scope, so it is cancelled along with that lifecycle.
     */
    fun doInsertScreenshot(
        data: Uri?,
        bitmap: Bitmap? = null,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        insertToEndInNonEditMode: Boolean = true,
        completeCallback: (() -> Unit)? = null
    ) {
        // Both counters are incremented on the calling thread before the launch, so they already
        // include this insert when the function returns.
        fragment?.let { f ->
            f.insertBatchImageUtils.insertFinishAtomicInteger.incrementAndGet()
            f.insertAtomicInteger.incrementAndGet()
            f.lifecycleScope.launch(Dispatchers.IO) {
                ScreenshotInserter(
                    data = data,
                    bitmap = bitmap,
                    isFromAlbumOrCameraScreenShot = isFromAlbumOrCameraScreenShot,
                    handler = this@BaseMediaFileResultHandler,
                    insertToEndInNonEditMode = insertToEndInNonEditMode,
                    fragment = f,
                    completeCallback = completeCallback
                ).run()
            }
        } ?: run {
            // With no fragment, nothing is launched and neither counter changes.
            NoteLoggers.untitledLogger.error(tag, "fragment is null")
            resetInsertAttach()
        }
    }
}
