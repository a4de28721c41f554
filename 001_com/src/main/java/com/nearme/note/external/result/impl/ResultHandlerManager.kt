/*
 * Inserts media picked for a note into the web-view editor, one item at a time, by sending each
 * item to the image, video, audio or document handler that matches its type. handleResult first
 * calls onStart, which can stop the whole batch. It then runs handleResultInternal over the items,
 * and last calls onEnd. A single InsertBatchAttachmentHelper is shared by every call: its
 * remaining-insert counter, cancel flag and progress UI are set for each batch and reset by onEnd.
 * The fragment's edit-mode insertion flag is cleared on empty, intercepted or rejected input.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.webview.ScreenShotInfo
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.util.InsertBatchAttachmentHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import app.base.util.edit.EditModeCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ResultHandlerManager {

    /**
     * Used only as the count in the limit-reached message; whether the limit is reached is decided
     * by reachImageLimit.
     */
    private const val MAX_FILE_COUNT = 50
    private const val TAG: String = "ResultHandlerManager"
    /**
     * Held by the object, so its counter and cancel flag carry over between calls until onEnd
     * resets them.
     */
    private val batchHelper = InsertBatchAttachmentHelper()

    suspend fun handleResult(
        wvNoteViewEditFragment: WVNoteViewEditFragment,
        selectedUris: List<MediaFileInfo>,
        fromCameraOrScreenshot: Boolean,
        action: String?,
        extra: Intent? = null,
    ) {
        // An empty selection skips onStart and onEnd; only the edit-mode flag is cleared.
        if (selectedUris.isEmpty()) {
            resetInsertAttach(wvNoteViewEditFragment)
            return
        }

        // True means the batch is rejected; onEnd still runs so the helper's state is reset before
        // returning.
        val cancel = onStart(wvNoteViewEditFragment, selectedUris)
        if (cancel) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "intercept by onStart.")
            onEnd()
            resetInsertAttach(wvNoteViewEditFragment)
            return
        }

        handleResultInternal(
            wvNoteViewEditFragment,
            selectedUris,
            fromCameraOrScreenshot,
            action,
            extra
        )
        onEnd()
    }

    private suspend fun handleResultInternal(
        wvNoteViewEditFragment: WVNoteViewEditFragment,
        selectedUris: List<MediaFileInfo>,
        fromCameraOrScreenshot: Boolean,
        action: String?,
        extra: Intent? = null
    ) {
        // "aikit" changes the image handler's mode and also turns off cover editing below.
        val isAiKit: Boolean = action == "aikit"
        val imageResultHandler = ImageResultHandler(wvNoteViewEditFragment, isAiKit)
        val videoResultHandler = VideoResultHandler(wvNoteViewEditFragment)
        val audioResultHandler = AudioResultHandler(wvNoteViewEditFragment)
        val docFileResultHandler = DocFileResultHandler(wvNoteViewEditFragment)
        // For example, action "drag" gives false, while a null action with the flag unset or false
        // gives true.
        val isCoverEdit = !(isAiKit || action == "drag" || wvNoteViewEditFragment.mViewModel.isInsertAttachFromEditMode == true)
        val editMode = EditModeCheck.isEditMode(wvNoteViewEditFragment)
        // Starts at the item count and is decremented once per item, whether the item is skipped
        // or handled, so it reaches zero after the loop.
        batchHelper.insertFinishAtomicInteger.set(selectedUris.size)
        batchHelper.showBitchImageDialogIfNeed(wvNoteViewEditFragment.context, wvNoteViewEditFragment.viewLifecycleOwner, selectedUris.size, editMode)
        for ((index, uriInfo) in selectedUris.withIndex()) {
            // A rejected item is skipped and later items are still tried, but once the batch is
            // cancelled every remaining item is rejected.
            if (!check(wvNoteViewEditFragment.context, uriInfo)) {
                batchHelper.insertFinishAtomicInteger.decrementAndGet()
                resetInsertAttach(wvNoteViewEditFragment)
                continue
            }
            val startTime: Long = System.currentTimeMillis()
            // Based only on position: for three items, only index 2 passes true.
            val isEnd = (index == selectedUris.size - 1)
            when {
                uriInfo.isImage() -> { // 图片
                    // The same extras are read again for each image and overwrite the handler's
                    // fields, so every image in the batch sees the same screenshot info and save
                    // Uri.
                    extra?.let {
                        imageResultHandler.screenShotInfo = it.getParcelableExtra<Parcelable>("screen_shot_info") as? ScreenShotInfo
                        imageResultHandler.imgUri = it.getParcelableExtra<Parcelable>("saveUri") as? Uri
                    }
                    imageResultHandler.handleResult(uriInfo, fromCameraOrScreenshot, isCoverEdit, isEnd)
                }
                uriInfo.isVideo() -> {
                    videoResultHandler.handleResult(uriInfo, fromCameraOrScreenshot, isCoverEdit, isEnd)
                }
                uriInfo.isAudio() -> {
                    audioResultHandler.handleResult(uriInfo, fromCameraOrScreenshot, isCoverEdit, isEnd)
                }
                uriInfo.isDocument() -> {
                    docFileResultHandler.handleResult(uriInfo, fromCameraOrScreenshot, isCoverEdit, isEnd)
                }
                else -> {}
            }
            // Also decremented for items whose type matches no handler, and these are still
            // reported to statistics.
            batchHelper.insertFinishAtomicInteger.decrementAndGet()
            val costTimeMs = System.currentTimeMillis() - startTime
            // The size is converted from bytes to megabytes before bucketing; for example,
            // 5,242,880 bytes gives 5.0.
            StatisticsUtils.setEventNoteInsertFile(
                action,
                uriInfo.mimeType,
                ExternalFileStatisticUtils.getFileSizeRange(uriInfo.fileSize / 1024f / 1024f),
                uriInfo.getMediaType(),
                costTimeMs
            )
        }
        // Edit mode hides a separate loading indicator instead of the batch dialog.
        if (editMode) {
            batchHelper.dismissBatchPaintImageLoadingIfNeed()
        } else {
            batchHelper.dismissBitchImageDialogIfNeed()  // 进度条隐藏
        }
    }

    private suspend fun check(context: Context?, uriInfo: MediaFileInfo): Boolean {
        // Set when the batch is cancelled, which fails this check for every item not yet
        // processed.
        if (batchHelper.isBitchImageProcessCancel.get()) {
            return false
        }
        // files larger than 200 MB are rejected
        return if (uriInfo.fileSize > (200 shl 20)) {
            // The limit is 200 shl 20 = 209,715,200 bytes, and a file of exactly that size passes.
            // The toast is shown on the main thread, and nothing is shown when context is null.
            withContext(Dispatchers.Main) {
                context?.getString(R.string.insert_attachment_restriction, 200)?.let {
                    ToastUtils2.showToastText(context, Toast.LENGTH_SHORT, it)
                }
            }
            false
        } else true
    }
    /**
     * 获取图片处理前的状态
     */
    private fun onStart(wvNoteFragment: WVNoteViewEditFragment, uriInfos: List<MediaFileInfo>): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStart")
        // With no adapter or rich data, the limit check is skipped.
        val richData: RichData? = wvNoteFragment.mAdapter?.mRichData
        if (richData != null && richData.reachImageLimit()) {
            // 达到限制数量
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStar:reachImageLimit ")
            val tip = wvNoteFragment.context?.resources?.getQuantityString(R.plurals.attachment_limit_reached, MAX_FILE_COUNT, MAX_FILE_COUNT)
            // The toast is launched without waiting, so the cancel result returns at once.
            wvNoteFragment.lifecycleScope.launch (Dispatchers.Main) {
                ToastUtils2.showBaseFragmentToast(wvNoteFragment, tip)
            }
            return true
        }
        val notSupportedCount = uriInfos.filter { !it.isSupported() }.size
        // For example, three unsupported items out of three cancel the batch. One out of three
        // only shows a warning and lets all items go on to the loop.
        if (notSupportedCount == uriInfos.size) {
            val tip = wvNoteFragment.context?.resources?.getQuantityString(R.plurals.tips_select_content_can_not_import, notSupportedCount, notSupportedCount)
            wvNoteFragment.lifecycleScope.launch (Dispatchers.Main) {
                ToastUtils2.showBaseFragmentToast(wvNoteFragment, tip)
            }
            return true
        } else if (notSupportedCount != 0) {
            val tip = wvNoteFragment.context?.resources?.getQuantityString(R.plurals.tips_some_content_can_not_import, notSupportedCount, notSupportedCount)
            wvNoteFragment.lifecycleScope.launch (Dispatchers.Main) {
                ToastUtils2.showBaseFragmentToast(wvNoteFragment, tip)
            }
        }
        return false
    }

    /**
     * 图片处理后的状态
     */
    private fun onEnd() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onEnd")
        // Clears the batch state shared through batchHelper so the next call starts fresh.
        batchHelper.resetStatusValue()
    }

    private fun resetInsertAttach(wvNoteViewEditFragment: WVNoteViewEditFragment) {
        // Clearing the flag means the next call's isCoverEdit depends only on the action.
        wvNoteViewEditFragment.mViewModel.isInsertAttachFromEditMode = null
    }
}
