/*
 * Shows and dismisses a progress dialog while attachments are inserted in a batch, and holds a
 * cancel flag and a counter that callers share. The two show methods check the batch size, any
 * large supported file, or a paint target. If a dialog is needed they build it on the main
 * dispatcher. The dialog's cancel callback only sets isBitchImageProcessCancel, so insertion code
 * must poll that flag to stop. The dismiss methods and release each dismiss the single held dialog
 * and clear the reference; resetStatusValue also clears the flag and bumps the counter.
 */
package com.nearme.note.util

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertBatchAttachmentHelper {

    /**
     * 进度弹窗
     */
    private var batchLoadingDialog: DelayDialogRunner? = null

    /**
     * 插入附件任务的总数
     */
    val insertFinishAtomicInteger = AtomicInteger()

    companion object {
        const val TAG = "InsertBatchAttachmentHelper"

        /**
         * 当附件批量插入时，超过5个文件时弹出的等待Dialog
         */
        const val SHOW_BITCH_DIALOG_LIMIT = 5

        private const val PAINT_IMG_DELAY = 300L
    }

    /**
     * 是否批量插入stop开关
     */
    val isBitchImageProcessCancel = AtomicBoolean()

    /**
     * 创建批量插入附件的进度Dialog
     */
     fun createBitchImageLoadingDialog(context: Context?, owner: LifecycleOwner, delay: Long = 0L, atLeast: Long = 0L) {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createBitchImageLoadingDialog context is null")
            return
        }
        // The flag is cleared before the new dialog is built, so a cancel left over from an
        // earlier batch does not stop this one.
        isBitchImageProcessCancel.set(false)
        // The lambda runs when the dialog reports cancellation. It only sets the flag and does not
        // stop any insertion by itself.
        batchLoadingDialog = DelayDialogRunnerFactory.create(context, delay, atLeast, true, owner) {
            isBitchImageProcessCancel.set(true)
        }
        batchLoadingDialog?.show(context.getString(R.string.skin_preview_loading))
    }

    /**
     * 展示批量插入附件的遮罩
     * 任务的插入总数 > [SHOW_BITCH_DIALOG_LIMIT]时，或插入到画板时，才展示进度框
     */
    suspend fun showBitchImageDialogIfNeed(
        context: Context?,
        owner: LifecycleOwner,
        imageSize: Int,
        isInsertToPaint: Boolean = false,
    ) {
        // Example: 6 images shows the dialog at once; 5 images shows none unless isInsertToPaint,
        // which passes delay PAINT_IMG_DELAY and atLeast 500.
        if (imageSize > SHOW_BITCH_DIALOG_LIMIT || isInsertToPaint) {
            // Dialog creation and show run on the main dispatcher because this suspend function
            // may be called from a background coroutine.
            withContext(Dispatchers.Main) {
                createBitchImageLoadingDialog(context, owner, if (isInsertToPaint) PAINT_IMG_DELAY else 0L, if (isInsertToPaint) 500L else 0L)
            }
        }
    }

    /**
     * 仅在图片数量超过5个，或者存在超过100MB的大文件，或者插入到画板时展示进度框
     */
    suspend fun showBitchImageDialogIfNeed(
        context: Context?,
        owner: LifecycleOwner,
        datas: List<MediaFileInfo>,
        isInsertToPaint: Boolean = false,
    ) {
        // Any one condition is enough: more than SHOW_BITCH_DIALOG_LIMIT items, a file over
        // 104857600 bytes that isSupported() accepts, or a paint target. Large unsupported files
        // do not count.
        if (datas.size > SHOW_BITCH_DIALOG_LIMIT
            || datas.any { it.fileSize > 104857600L && it.isSupported() }
            || isInsertToPaint
        ) {
            withContext(Dispatchers.Main) {
                // Paint inserts here get atLeast 1000 instead of the 500 used by the size-based
                // overload.
                createBitchImageLoadingDialog(context, owner, if (isInsertToPaint) PAINT_IMG_DELAY else 0L, if (isInsertToPaint) 1000L else 0L)
            }
        }
    }

    suspend fun dismissBatchPaintImageLoadingIfNeed() {
        // This check runs before the dispatcher switch, so no switch happens when there is no
        // dialog. The inner ?. is still needed because the field can change before the main block
        // runs.
        if (batchLoadingDialog != null) {
            withContext(Dispatchers.Main){
                // Differs from dismissBitchImageDialogIfNeed only in passing false to dismiss.
                batchLoadingDialog?.dismiss(false)
                batchLoadingDialog = null
            }
        }
    }

    /**
     * 在所有图片都加载完后关闭进度框
     */
    suspend fun dismissBitchImageDialogIfNeed() {
        if (batchLoadingDialog != null) {
            withContext(Dispatchers.Main){
                batchLoadingDialog?.dismiss(true)
                batchLoadingDialog = null
            }
        }

    }

    /**
     * 释放dialog
     */
    fun release() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "release: 清空 batchLoadingDialog 引用")
        // Unlike the suspend dismiss methods, this does not switch dispatchers and runs on the
        // caller's thread.
        batchLoadingDialog?.dismiss(true)
        batchLoadingDialog = null
    }

    /**
     * 重置插入任务的数量，和异步任务结束的标识
     */
    fun resetStatusValue() {
        isBitchImageProcessCancel.set(false)
        // Each call adds one to insertFinishAtomicInteger; nothing in this class sets it back to
        // zero.
        insertFinishAtomicInteger.incrementAndGet()
        release()
    }
}
