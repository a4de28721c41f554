/*
 * Processes the result returned from the paint editor for a note shown in a web view. handleResult
 * first runs the base media handling, with this class's picture callbacks left empty. It then
 * calls handlePaintResult, which reads the result extras on the IO dispatcher and takes one of
 * three paths: delete a paint, insert a new one, or replace an existing one. Each path updates
 * both the web view, through the fragment's webViewContainer, and the view model's rich data.
 * Removed file paths go to mDeletedAttachmentList, and new sub attachments are added to
 * subAttachments. Most paths end by saving the note or invoking a completion callback.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.garberex.responsiveui.config.UIConfig
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.ConfigUtils
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gets its fragment through the base class. Most methods here read fragment again and do nothing
 * when it is null.
 */
class IndividualDoodleResultHandler(fragment: WVNoteViewEditFragment) :
    BaseMediaFileResultHandler<Intent>(fragment) {

    /**
     * Tag used by this handler's own log calls.
     */
    override val tag: String
        get() = "IndividualDoodleResultHandler"

    /**
     * Returns no bitmap for any Uri. The picture for this result is handled by handlePaintResult
     * instead.
     */
    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? {
        // do nothing
        return null
    }

    /**
     * Left empty on purpose. The paint path inserts the picture together with its paint data, so
     * nothing is inserted here.
     */
    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
        // do nothing, and handle paint
    }

    override fun onPngSaved(picAttachment: Attachment) {
        // do nothing, and handle paint
    }

    /**
     * Left empty as well. File attachments from this result are added by doInsertOrReplacePaint or
     * doReplaceSubAttachment.
     */
    override suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        attachment: Attachment?,
        extraAttachment: Attachment?,
        webViewBridge: NoteWebViewBridge?,
        fileInfo: MediaFileInfo?,
        insertToEndInNonEditMode: Boolean,
        saveImmediately: Boolean,
        onComplete: (() -> Unit)?
    ) {
        // do nothing, and handle paint
    }

    override suspend fun handleResult(
        data: Intent?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean
    ) {
        // True only when the extra is present and true. A missing bundle or key gives false.
        val fromQuickInput = data?.extras?.getBoolean("key_from_quick_input", false) == true
        // Example: insertToEndInNonEditMode true and key_from_quick_input true give false, so
        // quick-input results are not forced to the end.
        val insertToEnd = insertToEndInNonEditMode && !fromQuickInput
        // isFinal is always passed as false, whatever the caller gave. The base handling runs
        // before the paint result is processed.
        super.handleResult(data, isCameraOrScreenshot,
            insertToEndInNonEditMode = insertToEnd, isFinal = false)
        // handlePaintResult returns as soon as it has launched its coroutine, so handleResult does
        // not wait for the paint work.
        handlePaintResult(data, insertToEnd)
    }

    private fun handlePaintResult(data: Intent?, insertToEndInNonEditMode: Boolean = true) {
        val fragment = fragment ?: return
        // Runs on the main dispatcher for the button and UI config reads, then switches to IO for
        // the bundle work. lifecycleScope cancels it once the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // The paint button is updated from the result only when overlay paint is not
            // supported.
            if (!ConfigUtils.isSupportOverlayPaint) {
                fragment.changePaintButtonLightOS(data)
            }
            val context = fragment.context ?: return@launch
            val uiConfig = ResponsiveUIConfig.getDefault(context)
            // Fold state is read once on the main thread. Later it only decides which save call
            // the delete path makes.
            var isFold = uiConfig?.uiStatus?.value == UIConfig.Status.FOLD
            withContext(Dispatchers.IO) {
                // An intent without extras ends the IO block and leaves the note unchanged.
                val resultBundle = data?.extras ?: return@withContext
                val saveImmediately =
                    resultBundle.getBoolean("key_save_immediately", false)
                // Delete path: the data is marked first, then the note is saved, and only then is
                // the web view told about the picture.
                if (resultBundle.getBoolean("key_delete_paint", false)) {

                    onlyDeletePaintData(resultBundle)
                    // In two-pane layout, when folded or saving immediately, the note is saved as
                    // is. Otherwise hasSaved is reset to false before saving, under a different
                    // reason string.
                    if (fragment.twoPane && (isFold || saveImmediately)) {
                        fragment.saveNoteIfNeeded("onlyDeletePaintData", saveImmediately)
                    } else {
                        fragment.mViewModel.hasSaved = false
                        fragment.saveNoteIfNeeded("doDeletePaint", saveImmediately)
                    }

                    val pictureAttachment =
                        resultBundle.getParcelable<Attachment>("key_picture_attachment")
                    // The web view receives the picture attachment's id, not the paint
                    // attachment's id.
                    pictureAttachment?.let {
                        doDeletePaint(pictureAttachment.attachmentId)
                    }
                } else {
                    // ResetAndSaveNoteAction is passed as the completion callback for the insert
                    // or replace work.
                    doInsertOrReplacePaint(
                        resultBundle,
                        insertToEndInNonEditMode,
                        saveImmediately,
                        ResetAndSaveNoteAction(fragment, saveImmediately)
                    )
                }
            }
        }
    }

    /**
     * 标记删除涂鸦图片 / 附件
     * pictureAttachment 不为空，将图片从 webItems 中移除，附加到deleteAttachList
     * paintAttachment 不为空，将 paintAttach 从 subAttachments 中移除，附加到deleteAttachList
     */
    private fun onlyDeletePaintData(bundle: Bundle) {
        val pictureAttachment = bundle.getParcelable<Attachment>("key_picture_attachment")
        val paintAttachment = bundle.getParcelable<Attachment>("key_paint_attachment")
        // Nothing is removed unless a picture attachment is present, even when a paint attachment
        // is. The picture's path is recorded only when a matching web item exists. The paint sub
        // attachment is removed with type 1, and its path recorded, whenever it is present.
        if (pictureAttachment == null) return
        fragment?.let { fragment ->
            fragment.context?.let { context ->
                val item = fragment.mViewModel.mRichData?.webItems?.firstOrNull {
                    it.attachment?.attachmentId == pictureAttachment.attachmentId
                }
                item?.let {
                    fragment.mViewModel.mDeletedAttachmentList.add(pictureAttachment.absolutePath(context))
                    fragment.mViewModel.mRichData?.webItems?.remove(item)
                }
                if (paintAttachment != null) {
                    fragment.mViewModel.mRichData?.deleteSubAttachment(
                        paintAttachment,
                        1
                    )
                    fragment.mViewModel.mDeletedAttachmentList.add(paintAttachment.absolutePath(context))
                }
            }
        }
        // Logs the size of the whole list, which may include entries added before this call.
        NoteLoggers.defaultLogger.log(
            3,
            tag,
            "onlyDeletePaintData delete size: ${fragment?.mViewModel?.mDeletedAttachmentList?.size}"
        )

    }

    private fun doInsertOrReplacePaint(
        bundle: Bundle,
        insertToEndInNonEditMode: Boolean = true,
        saveImmediately: Boolean,
        completeCallback: (() -> Unit)? = null,
    ) {
        val pictureAttachment = bundle.getParcelable<Attachment>("key_picture_attachment")
        val pictureAttachmentNew = bundle.getParcelable<Attachment>("key_picture_attachment_new")
        val paintAttachment = bundle.getParcelable<Attachment>("key_paint_attachment")
        val paintAttachmentNew = bundle.getParcelable<Attachment>("key_paint_attachment_new")
        NoteLoggers.defaultLogger.log(
            3,
            tag,
            "paint result:pictureAttachment:${pictureAttachment?.attachmentId} -> ${pictureAttachmentNew?.attachmentId} " +
                ",paintAttachmentId:${paintAttachment?.attachmentId} -> ${paintAttachmentNew?.attachmentId}"
        )
        // Without a fragment nothing runs and the callback is never invoked. No old paint
        // attachment means a new insert; an old one means a replace.
        fragment?.let { fragment ->
            if (paintAttachment == null) {
                // At the image limit a toast is shown, the pending insert is reset, and the method
                // returns without calling completeCallback.
                if (fragment.mAdapter?.mRichData?.reachImageLimit() == true) {
                    fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
                    fragment.resetInsertAttach()
                    return
                }
                if (pictureAttachmentNew != null && paintAttachmentNew != null) {
                    NoteLoggers.defaultLogger.log(
                        3,
                        fragment.tag,
                        "doInsertOrReplacePaint twoPane=${fragment.twoPane}, saveImmediately=$saveImmediately"
                    )
                    // In two-pane layout with saveImmediately, the web view insert runs right here
                    // on the IO thread. The picture and paint are then added to the rich data
                    // before the callback runs.
                    if (fragment.twoPane && saveImmediately) {
                        doInsertPaint(
                            paintAttachmentNew,
                            pictureAttachmentNew,
                            insertToEndInNonEditMode,
                        )
                        onlyInsertPaintAttachment(pictureAttachment = pictureAttachmentNew, paintAttachmentNew)
                        completeCallback?.invoke()
                    } else {
                        // Otherwise the same web view insert runs in a new coroutine after
                        // DELAY_150 ms, and the callback is handed on to
                        // doInsertPictureAndSubAttachment.
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            delay(DELAY_150)
                            doInsertPaint(
                                paintAttachmentNew,
                                pictureAttachmentNew,
                                insertToEndInNonEditMode,
                            )
                            doInsertPictureAndSubAttachment(
                                null,
                                pictureAttachmentNew,
                                paintAttachmentNew,
                                insertToEndInNonEditMode,
                                true,
                                completeCallback
                            )
                        }
                    }
                } else {
                    // A result missing either new attachment only resets the pending insert, and
                    // no callback is invoked.
                    fragment.resetInsertAttach()
                }
            } else {
                // Replace path: the web view entry keyed by the old picture id is updated first,
                // then the rich data is swapped.
                if (pictureAttachment != null && paintAttachmentNew != null && pictureAttachmentNew != null) {
                    doUpdatePaint(
                        pictureAttachment.attachmentId,
                        paintAttachmentNew,
                        pictureAttachmentNew
                    )
                    doReplaceSubAttachment(
                        pictureAttachment,
                        pictureAttachmentNew,
                        paintAttachment,
                        paintAttachmentNew
                    )
                }
                // Runs even when one of the three attachments was missing and nothing changed.
                completeCallback?.invoke()
            }
        }
    }

    private fun doInsertPaint(
        paintAttachment: Attachment,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
    ) {
        // Inserts only while the fragment has a context; otherwise the call is skipped.
        if (fragment?.context != null) {
            WVAttachmentUtils.insertPaint(
                paintAttachment, picAttachment,
                fragment.webViewContainer, insertToEndInNonEditMode
            )
        }
    }

    /**
     * Called with the picture attachment's id, despite the parameter name.
     */
    private fun doDeletePaint(paintAttachId: String) {
        fragment?.let { fragment ->
            fragment.webViewContainer?.setSummaryVisibleDefault(paintAttachId)
        }
    }

    private fun doUpdatePaint(
        oldAttachId: String,
        paintAttachment: Attachment,
        picAttachment: Attachment,
    ) {
        // PaintInfo uses relative paths and the new picture's size, with isNewInserted false.
        // Missing picture metadata gives a width and height of 0f.
        fragment?.let { fragment ->
            fragment.webViewContainer?.updatePaint(
                oldAttachId,
                PaintInfo(
                    paintId = paintAttachment.attachmentId,
                    attachId = picAttachment.attachmentId,
                    dataPath = paintAttachment.relativePath(),
                    imagePath = picAttachment.relativePath(),
                    imageWidth = picAttachment.picture?.width?.toFloat() ?: 0f,
                    imageHeight = picAttachment.picture?.height?.toFloat() ?: 0f,
                    isNewInserted = false,
                ),
                null
            )
        }
    }

    private fun onlyInsertPaintAttachment(
        pictureAttachment: Attachment?,
        paintAttachment: Attachment,
    ) {
        // Without a picture nothing is added. Otherwise the picture is wrapped as Data type 2 and
        // passed to addAttachmentItem along with the paint attachment.
        if (pictureAttachment == null) return
        addAttachmentItem(
            Data(2, null, pictureAttachment),
            paintAttachment
        )
    }


    private fun doReplaceSubAttachment(
        pictureAttachment: Attachment?,
        pictureAttachmentNew: Attachment?,
        subAttachment: Attachment,
        subAttachmentNew: Attachment?,
    ) {
        // Returns without any change if the old picture, the new picture or the new sub attachment
        // is missing.
        pictureAttachment ?: return
        pictureAttachmentNew ?: return
        subAttachmentNew ?: return
        fragment?.let { fragment ->
            fragment.mViewModel.mRichData?.webItems?.firstOrNull {
                it.attachment?.attachmentId == pictureAttachment.attachmentId
            }?.let {
                it.attachment = pictureAttachmentNew
                fragment.mViewModel.mDeletedAttachmentList.add(pictureAttachment.absolutePath(fragment.requireContext()))
            }
            // The old sub attachment is removed with type 1. It is then removed again with type 2
            // or type 5, chosen by SpeechAgentFactory.hasAgentTypeTwo().
            fragment.mViewModel.mRichData?.deleteSubAttachment(
                subAttachment,
                1
            )
            if(SpeechAgentFactory.hasAgentTypeTwo()){
                fragment.mViewModel.mRichData?.deleteSubAttachment(
                    subAttachment,
                    2
                )
            }else{
                fragment.mViewModel.mRichData?.deleteSubAttachment(
                    subAttachment,
                    5
                )
            }

            // requireContext throws IllegalStateException if the fragment is no longer attached at
            // this point.
            fragment.mViewModel.mDeletedAttachmentList.add(subAttachment.absolutePath(fragment.requireContext()))
            // The new sub attachment is appended to the end of subAttachments.
            fragment.mViewModel.mRichData?.subAttachments?.add(subAttachmentNew)
            NoteLoggers.defaultLogger.log(
                3,
                fragment.tag,
                " doReplaceSubAttachment delete size ${fragment.mViewModel.mDeletedAttachmentList.size}"
            )
        }
    }


    companion object {
        /**
         * Milliseconds the non-immediate insert path waits before touching the web view.
         */
        private const val DELAY_150 = 150L
    }
}
