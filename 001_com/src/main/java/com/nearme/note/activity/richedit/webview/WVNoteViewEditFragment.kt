package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager.ShareDataCallback
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions")
class WVNoteViewEditFragment {

    /**
    * 在 IO 线程解析 touch share 的背景色，然后发起图片分享
    */
    private suspend fun requestShareData(callback: ShareDataCallback<RichNoteWithAttachments>) {
        // Colour resolution runs on the IO dispatcher so the caller's thread is not blocked; the
        // share request starts only once the colour is known.
        val bgColorInt = withContext(Dispatchers.IO) {
            resolveTouchShareBgColorForCapture()
        }
        doPictureShare(1, bgColorInt, object : PictureShareResultCallback {
            override fun onSuccess(result: TouchShareResult) {
                // The share data is built from the merged edit-state note at success time, so
                // edits made before the capture finishes are included.
                callback.onDataReady(TouchShareData.Builder(mViewModel.mergedRichNoteForEdit).build())
            }

            override fun onError(type: Int, message: String) {
                callback.onError(type, message)
            }
        })
    }

    private fun showCallContentGuideTips(anchorViewRect: Rect, content: String, closeCallback: () -> Unit) {
        mRichRecyclerView?.let {
            mCallContentTipsManager.showGuideTips(it, anchorViewRect, content, closeCallback)
        }
    }
    
    /**
     * 覆盖滚动到顶部方法
     * 处理文件删除、附件删除和UI更新
     * @param fileOperations 文件操作列表，每个项包含源文件路径和附件信息
     * @param attachments 附件列表
     * @param attachmentsToRemove 需要移除的附件列表
     */
    private suspend fun coverScrollTop(
        fileOperations: List<Triple<String, String, Attachment>>,
        attachments: MutableList<Attachment>?,
        attachmentsToRemove: List<Attachment>
    ) {
        // IO操作：处理文件删除和数据库操作
        for ((path, _, attachment) in fileOperations) {
            // 删除源文件
            try {
                val pathTemp = File(path)
                if (pathTemp.exists()) {
                    // The file is deleted only if it exists, so a file that is already gone is
                    // skipped without error.
                    pathTemp.delete()
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Failed to delete source file", e)
            }
            
            // 删除附件记录
            try {
                // A count of zero or less means no row matched this attachment id; it is logged
                // and the loop moves on to the next item.
                val count = RichNoteRepository.dao.deleteAttachment(attachment.attachmentId)
                if (count <= 0) {
                    NoteLoggers.untitledLogger.error(TAG, 
                        "Failed to delete attachment: ${attachment.attachmentId}")
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.untitledLogger.e(TAG, 
                    "Exception when deleting attachment: ${attachment.attachmentId}")
            }
        }
        
        // 主线程操作：更新UI
        withContext(Dispatchers.Main) {
            // 从集合中移除附件
            attachments?.removeAll(attachmentsToRemove)
            
            // 确保滚动顶部
            delay(300)
            val height = mNoteTimeLinearLayout?.height ?: 0
            // Selecting at the time bar's height positions the content just below that bar; with
            // no bar the height is 0 and it goes to the very top.
            webViewContainer?.setSelection(height, 0)
            showCoverLoading = false
            mViewModel.autoHiddenTimeBar = true
            
            // The loading runner is dismissed and the editor is shown only 100 ms after the
            // scroll, so the editor is not revealed before the scroll.
            delay(100)
            runner?.dismiss()
            mRichEditor?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 记录 AI 绘图临时文件路径并继续处理
     */
    private fun proceedAiPaintWithTempFile(rectF: RectF, composedBitmap: Bitmap, tempPath: String, function: Int) {
        // The path is recorded before processing starts, so it is already set while
        // proceedWithAIPaint runs.
        mAiPaintTempFilePath = tempPath
        NoteLoggers.untitledLogger.d(TAG, "dealAIPaint: saved temp file path: $tempPath")
        proceedWithAIPaint(rectF, composedBitmap, tempPath, function)
    }

    /**
     * 回调：更新 saveStatistic 标志
     */
    private class SaveStatisticCallback(
        private val fragment: WVNoteViewEditFragment
    ) : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            fragment.saveStatistic = result
        }
    }

    /**
     * Galnolia 绘图插件复制回调处理
     */
    private class GalnoliaPluginCopyCallback(private val fragment: WVNoteViewEditFragment) {
        fun onCopySuccess() {
            // postValue is used so these callbacks can update the downloading flag from any
            // thread.
            fragment.sharedViewModel.isPaintPluginDownloading().postValue(false)
        }

        fun onCopyError(error: String) {
            NoteLoggers.untitledLogger.d(TAG, "copy plugin error: $error")
            fragment.sharedViewModel.isPaintPluginDownloading().postValue(false)
        }

        fun onCopyStart() {
            fragment.sharedViewModel.isPaintPluginDownloading().postValue(true)
        }
    }



}
