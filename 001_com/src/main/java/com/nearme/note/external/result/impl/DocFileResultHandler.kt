/*
 * Handles a picked document file for the web-view note editor. After the base handling, the file
 * goes to handleMediaResult. The picture stage decodes a fixed file-card asset, and the PNG/WebP
 * hooks only invoke the completion callback. The card itself is inserted by
 * WVAttachmentUtils.insertFileCard from a coroutine in the caller's scope, together with an
 * InsertFileAttachmentTask that carries the sub-attachment, file info, context, this handler, the
 * final flag and the file name.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Doc附件处理类
 */
class DocFileResultHandler(fragment: WVNoteViewEditFragment?) : BaseMediaFileResultHandler<MediaFileInfo>(fragment) {

    override val tag: String = "DocFileResultHandler"

    /**
     * Runs the base handling first and stops when fileInfo is null. Otherwise it calls
     * handleMediaResult with insertToEnd fixed to false, so the caller's insertToEnd value is
     * never passed on.
     */
    override suspend fun handleResult(
        fileInfo: MediaFileInfo?,
        insertToEnd: Boolean,
        isFinal: Boolean,
        shouldSave: Boolean
    ) {
        super.handleResult(fileInfo, insertToEnd, isFinal, shouldSave)
        fileInfo ?: return
        handleMediaResult(fileInfo, false, isFinal, shouldSave)
    }

    override fun onPngSaved(picAttachment: Attachment) {

    }

    /**
     * Saves no picture of its own; the only effect is invoking onPicAttachmentComplete when it is
     * non-null.
     */
    override suspend fun onWebpSaved(uri: Uri?, picAttachment: Attachment, insertToEndInNonEditMode: Boolean,
                                     onPicAttachmentComplete: (() -> Unit)?) {
        onPicAttachmentComplete?.invoke()
    }

    /**
     * The uri is ignored: the thumbnail is decoded from the preset file-card asset, and the result
     * is null when the fragment or its context is null.
     */
    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? {
        val bitmap: Bitmap? = fragment?.context?.assets
            ?.open(PresetNoteSpeechUtils.PRESET_NOTE_FILE_CARD_ATTACHMENT)
            ?.run {
                MediaUtils.getThumbBitmapFromInputStream(this)
            }
        return bitmap
    }

    override suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        attachment: Attachment?,
        subAttachment: Attachment?,
        webViewContainer: NoteWebViewBridge?,
        fileInfo: MediaFileInfo?,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean,
        onComplete: (() -> Unit)?
    ) {
        // The work runs in a launched coroutine, so this method returns before the card is
        // inserted. A null fileInfo yields an empty filename, and a null context or
        // webViewContainer ends the coroutine with no card inserted.
        scope.launch {
            val filename = fileInfo?.fileName ?: ""
            context ?: return@launch
            webViewContainer ?: return@launch
            WVAttachmentUtils.insertFileCard(
                fragment, subAttachment, webViewContainer,
                false, null, insertToEndInNonEditMode,
                InsertFileAttachmentTask(
                    subAttachment,
                    fileInfo,
                    scope,
                    context,
                    this@DocFileResultHandler,
                    isFinal,
                    filename,
                    webViewContainer
                )
            )
        }
    }
}
