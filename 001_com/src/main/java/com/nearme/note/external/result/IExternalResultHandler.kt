/*
 * Defines the contract for handlers that take an external result of type T, save it as picture and
 * file attachments, and insert them into the note's rich text through the web view bridge.
 * `handleResult` is the entry point, and the other members cover cancel, error, reset and the
 * per-format save callbacks.
 */
package com.nearme.note.external.result

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope

interface IExternalResultHandler<T> {

    /**
     * Implementations override this default log tag with their own name.
     */
    val tag
        get() = "IExternalResultHandler"

    fun resetInsertAttach()

    fun onResultCancel()

    fun onError()

    /**
     * 保存成功后调用
     */
    fun onPngSaved(picAttachment: Attachment)

    /**
     * The optional `onPicAttachmentComplete` callback lets the caller continue once the picture
     * attachment is handled.
     */
    suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)? = null
    )

    /**
     * 根据 uri 准备图片 Bitmap
     */
    suspend fun preparePicBitmap(uri: Uri?): Bitmap?

    /**
     * 将文件插入富文本编辑器
     */
    suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        picAttachment: Attachment?,
        subAttachment: Attachment?,
        webViewContainer: NoteWebViewBridge?,
        data: MediaFileInfo? = null,
        insertToEndInNonEditMode: Boolean,
        isQuick: Boolean,
        onPicAttachmentComplete: (() -> Unit)? = null
    )

    /**
     * `isCameraOrScreenshot` and `insertToEndInNonEditMode` describe where the result came from
     * and where it is placed; `isFinal` marks the last result.
     */
    suspend fun handleResult(
        data: T?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean
    )
}
