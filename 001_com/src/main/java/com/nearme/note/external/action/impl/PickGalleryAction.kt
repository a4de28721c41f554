/*
 * Lets the user pick images and videos and inserts them into the note being edited. onCreateInput
 * builds a multi-pick request, and GetMultipleMedia runs it. onHandleResult turns each returned
 * URI into a MediaFileInfo and passes the list to ResultHandlerManager with the source "gallery".
 * When the pick is for a paint, a selection holding any non-image is refused with a toast and
 * nothing is inserted. A cancel puts the fragment back in view mode.
 */
package com.nearme.note.external.action.impl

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
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import outline.shared.support.paint.PaintInsertCheck

class PickGalleryAction(
    val fragment: WVNoteViewEditFragment
) : AbstractActivityResultLauncherAction<MediaPickRequest>(fragment) {

    override fun onCreateOutput(): ActivityResultContract<MediaPickRequest, ActivityResult> =
        GetMultipleMedia()

    override val tag: String
        get() = TAG

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        // This is zero when data or clip data is null, so the loop is skipped and an empty list
        // reaches the handler.
        val itemCount = result.data?.clipData?.itemCount ?: 0
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "handleResult resultCode:${result.resultCode} data size:${itemCount}"
        )
        val insertModelList = ArrayList<MediaFileInfo>()
        for (i in 0 until itemCount) {
            val uri = result.data?.clipData?.getItemAt(i)?.uri
            if (uri != null) {
                // URIs whose media info cannot be queried are dropped, so the list can be shorter
                // than itemCount.
                MediaFileUtils.queryMediaFileInfo(fragment.context, uri)?.let {
                    insertModelList.add(it)
                }
            }
        }
        // When inserting into a paint, anything other than images is rejected
        if (PaintInsertCheck.isInsertToPaint(fragment)) {
            // This list collects the non-image items. For example, picking two photos and a video
            // gives one entry, and that one entry aborts the whole insert.
            val insertModelExistsInImage = ArrayList<MediaFileInfo>()
            for (model in insertModelList) {
                if (model.isImage().not()) {
                    insertModelExistsInImage.add(model)
                }
            }
            if (insertModelExistsInImage.isNotEmpty()) {
                // The toast is posted to the main dispatcher so it shows on the UI thread,
                // whatever thread this suspend call runs on; the return below does not wait for
                // it.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtils2.showToastWithRes(
                        MyApplication.appContext,
                        0,
                        R.string.paint_support_prompt
                    )
                }
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "insert to Paint have other attach type"
                )
                return
            }
        }
        // Reached only when the paint check is off or every picked item is an image.
        ResultHandlerManager.handleResult(fragment, insertModelList, false, "gallery")
    }

    override fun onHandleResultCancel(data: Intent?) {
        super.onHandleResultCancel(data)
        // A cancelled pick also leaves edit mode.
        fragment.enterViewMode()
    }

    /**
     * The request uses ACTION_GET_CONTENT aimed at GALLERY_OP and allows both images and video. It
     * is capped at the adapter's max clip count, or 50 when there is no adapter.
     */
    override fun onCreateInput(bundle: Bundle?): MediaPickRequest = pickMediaRequest(
        Intent.ACTION_GET_CONTENT,
        GALLERY_OP,
        fragment.mAdapter?.getMaxClipCount() ?: 50,
        ActivityResultContracts.PickVisualMedia.ImageAndVideo
    )

    companion object {
        const val TAG = "PickGalleryAction"
        private const val GALLERY_OP = "com.ixlalor.gallery"
        @Suppress("unused")
        private const val GALLERY_COLOROS = "com.coloros.gallery3d"
    }
}
