/*
 * Lets the user choose images from a gallery and inserts them into the hand-paint note. The base
 * class launches the request built in onCreateInput through the GetMultipleMedia contract and
 * passes the outcome to onHandleResult, which turns each returned clip item into a MediaFileInfo.
 * If any chosen item is not an image, the whole batch is rejected with a toast. Otherwise the list
 * goes to HandPaintActionHandleResultUtil tagged PICK_PHOTO.
 */
package com.nearme.note.paint.handAction

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.result.GetMultipleMedia
import com.nearme.note.activity.result.MediaPickRequest
import com.nearme.note.activity.result.pickMediaRequest
import com.nearme.note.external.action.impl.AbstractActivityResultLauncherAction
import com.nearme.note.paint.HandPaintNoteFragment
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HandPaintPickGalleryAction(val fragment: HandPaintNoteFragment) :
    AbstractActivityResultLauncherAction<MediaPickRequest>(fragment) {

    companion object {
        const val TAG = "HandPaintPickGalleryAction"
        private const val GALLERY_OP = "com.ixlalor.gallery"
        private const val GALLERY_COLOROS = "com.coloros.gallery3d"
    }

    override val tag: String = TAG

    override fun onCreateInput(input: Bundle?): MediaPickRequest {
        val currentBitmapCount: Int = fragment.getCurrentBitmapCount()
        // The selection limit is whatever is left of 30 bitmaps. With 12 already present it is 18,
        // and a negative count is treated as 0, which gives 30. With 35 present the result is -5,
        // which the call below clamps to 0.
        val maxSelect =
            30 - (if (currentBitmapCount > 0) currentBitmapCount else 0)
        val pickAndroidAction: String
        val pickPackage: String
        pickAndroidAction = Intent.ACTION_GET_CONTENT
        pickPackage = GALLERY_OP
        return pickMediaRequest(pickAndroidAction, pickPackage, if (maxSelect < 0) 0 else maxSelect,
            ActivityResultContracts.PickVisualMedia.ImageAndVideo)
    }

    override fun onCreateOutput(): ActivityResultContract<MediaPickRequest, ActivityResult> {
        return GetMultipleMedia()
    }

    override fun resetInsertAttach() {

    }

    override suspend fun onHandleResult(result: ActivityResult) {
        val list: MutableList<MediaFileInfo> = mutableListOf()
        // A result with no data or no clipData counts as zero items, so the loop is skipped and an
        // empty list still reaches handleListResult.
        val dataCount = result.data?.clipData?.itemCount ?: 0
        NoteLoggers.untitledLogger.debug(TAG, "handleResult resultCode:${result.resultCode} data size:$dataCount")
        for (i in 0 until dataCount) {
            val uri = result?.data?.clipData?.getItemAt(i)?.uri
            uri?.let {
                // Items whose lookup returns null are left out quietly, and the rest of the batch
                // carries on.
                val item = MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
                item?.let {
                    list.add(item)
                }
            }

        }
        // A single video or other non-image item is enough to insert nothing. The toast is
        // launched on the main dispatcher in the fragment's lifecycle scope, so it is cancelled if
        // that scope ends first.
        val floatFileList = list.filter { !it.isImage() }
        if (floatFileList.isNotEmpty()) {
            fragment.lifecycleScope.launch(
                Dispatchers.Main
            ) {
                ToastUtils2.showToastWithRes(
                    MyApplication.appContext, 0, R.string.paint_support_prompt
                )
            }
            NoteLoggers.untitledLogger.debug(TAG, "insert to Paint have other attach type")
            return
        }
        HandPaintActionHandleResultUtil.handleListResult(
            fragment,
            list,
            HandPaintActionHelper.ResultAction.PICK_PHOTO
        )
    }

    override fun onHandleResultCancel(data: Intent?) {
        super.onHandleResultCancel(data)
    }
}
