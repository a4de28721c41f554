/*
 * Lets the paint fragment pick media from a gallery and inserts the picks only when every item is
 * an image. onCreateInput builds a GET_CONTENT request for images and videos, capped at 50 items
 * and aimed at the GALLERY_OP package, which GetMultipleMedia launches. onHandleResult turns each
 * returned clip item into a MediaFileInfo. If any item is not an image it shows a prompt toast and
 * inserts nothing; otherwise the whole list goes to PaintActionHandleResultUtil under PICK_PHOTO.
 */
package com.nearme.note.paint.action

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
import com.nearme.note.paint.NewPaintFragment
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaintPickGalleryAction(val fragment: NewPaintFragment) :
    AbstractActivityResultLauncherAction<MediaPickRequest>(fragment) {

    companion object {
        const val TAG = "PaintPickGalleryAction"

        private const val GALLERY_COLOROS = "com.coloros.gallery3d"
        private const val GALLERY_OP = "com.ixlalor.gallery"
    }

    override val tag: String = TAG

    /**
     * The input bundle is ignored; the helper passes null anyway.
     */
    override fun onCreateInput(input: Bundle?): MediaPickRequest {
        return pickMediaRequest(
            action = Intent.ACTION_GET_CONTENT,
            packageName = GALLERY_OP,
            limit = 50,
            mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo,
        )
    }

    override fun onCreateOutput(): ActivityResultContract<MediaPickRequest, ActivityResult> {
        return GetMultipleMedia()
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        val data = result.data
        // The count comes from clipData only: with no data or no clipData it is 0, the loop is
        // skipped and an empty list goes on to handleListResult.
        val size = data?.clipData?.itemCount ?: 0
        NoteLoggers.untitledLogger.debug(
            TAG, "handleResult resultCode:${result.resultCode} data size:$size"
        )
        val pathList = ArrayList<MediaFileInfo>()
        for (i in 0 until size) {
            val uriTemp = result.data?.clipData?.getItemAt(i)?.uri
            uriTemp?.let {
                // Items with no URI, or whose media info cannot be queried, are dropped silently,
                // so pathList can be shorter than size.
                val info = MediaFileUtils.queryMediaFileInfo(fragment.context, it)
                info?.let {
                    pathList.add(it)
                }
            }
        }

        // For example, 3 images and 1 video give a one-item list here, which blocks all four
        // picks.
        val noImageList = pathList.filter { item ->
            !item.isImage()
        }

        if (noImageList.isNotEmpty()) {
            // The toast runs on the main dispatcher in the fragment's lifecycle scope, so it is
            // skipped if that scope is already cancelled.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                ToastUtils2.showToastWithRes(
                    MyApplication.getAppContext(),
                    0,
                    R.string.paint_support_prompt
                )
            }

            NoteLoggers.untitledLogger.debug(TAG, "insert to Paint have other attach type")
            return
        }
        PaintActionHandleResultUtil.handleListResult(
            fragment,
            pathList,
            PaintActionHelper.ResultAction.PICK_PHOTO
        )
    }

    /**
     * Adds nothing to the inherited cancel handling.
     */
    override fun onHandleResultCancel(data: Intent?) {
        super.onHandleResultCancel(data)
    }

    override fun resetInsertAttach() {
    }
}
