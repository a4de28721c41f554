/*
 * Handles the result of an OCR scan activity. When the result code is 2, it reads the recognized
 * text and posts a 300 ms delayed task on the fragment's recycler view that puts the editor into
 * edit mode and inserts the text. The media callbacks of the result handler interface are empty or
 * return null, so this handler never creates attachments. The view model's insert-attachment flag
 * is cleared after every result with code 2.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.result.IExternalResultHandler
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope

/**
 * 文本识别（Scanner OCR）结果处理器
 *
 * 处理OCR文本识别操作的结果，仅支持文本插入，不处理媒体文件。
 */
class DistinguishTextResultHandler(val fragment: WVNoteViewEditFragment?) :
    IExternalResultHandler<ActivityResult> {

    companion object {

        /**
         * Steps run in a fixed order: edit mode, the edit-complete listener with true, restored
         * view status, then the insertion. The text goes to the end only when
         * fragment.needInsertEnd is set at call time.
         */
        fun insertRecognizedText(fragment: WVNoteViewEditFragment, text: String) {
            // 切换到编辑模式
            fragment.mViewModel.mCurrentUiMode.enterEditMode(richEditor = fragment.mRichEditor)
            fragment.mOnEditCompleteListener?.invoke(true)

            // 恢复 ViewStatus
            fragment.restoreViewStatus()

            // 插入识别的文本
            fragment.mAdapter?.insertText(
                InputContent(text, insertToEnd = fragment.needInsertEnd)
            )
        }
    }

    override val tag: String = "DistinguishTextResultHandler"


    override suspend fun handleResult(
        data: ActivityResult?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean
    ) {
        // Despite its name, this holds the activity's resultCode. A null result gives null, which
        // never matches 2, so nothing happens.
        val requestCode = data?.resultCode
        NoteLoggers.untitledLogger.debug(tag, "request result with result$requestCode")
        //  OCR识别 文本插入（结果码 2 表示返回了识别内容）
        if (requestCode == 2) {
            val text = OcrScannerManager.getOcrContent(data?.data, true)
            // Null or empty text skips the insertion, but the flag reset below still runs.
            if (!text.isNullOrEmpty()) {
                fragment?.let {
                    // If mRichRecyclerView is null, the text is dropped without notice.
                    it.mRichRecyclerView?.postDelayed({ insertRecognizedText(it, text) }, 300L)
                }
            }
            // Only results with code 2 reset the flag. Any other code leaves it as it was.
            resetInsertAttach()
        }
    }

    override fun resetInsertAttach() {
        // With no fragment or view model, there is nothing to clear.
        fragment?.mViewModel?.isInsertAttachFromEditMode = null
    }

    // 以下回调不适用（该Handler仅处理OCR文本识别，不处理媒体文件）

    override fun onResultCancel() {}

    override fun onError() {}

    override fun onPngSaved(picAttachment: Attachment) {}

    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
    }

    /**
     * Always null, so no bitmap is ever prepared here.
     */
    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? = null

    override suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        picAttachment: Attachment?,
        subAttachment: Attachment?,
        pluginCallbackBridge: NoteWebViewBridge?,
        fileInfo: MediaFileInfo?,
        isPrivateFile: Boolean,
        needInsertEnd: Boolean,
        completeCallback: (() -> Unit)?,
    ) {
    }
}
