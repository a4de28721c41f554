/*
 * Starts the camera for the paint fragment and hands the captured picture to
 * PaintActionHandleResultUtil. onCreateInput builds an image-capture intent that writes to a temp
 * file for the current note, exposed through NoteFileProvider. The file URI is kept in the shared
 * external action view model rather than in this object. onHandleResult reads that URI back,
 * queries its media info and passes it on under TAKE_PHOTO, or calls the empty resetInsertAttach
 * when no info is found.
 */
package com.nearme.note.paint.action

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.external.action.impl.AbstractActivityResultLauncherAction
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.paint.NewPaintFragment
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

class PaintTakePhotoAction(val fragment: NewPaintFragment) : AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        const val TAG = "PaintTakePhotoAction"
    }

    override val tag: String = TAG

    override fun onCreateInput(input: Bundle?): Intent? {
        // Returns null when the fragment has no context, so no intent is built.
        val context = fragment.context ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE, null)
        val noteId = fragment.mViewModel.noteId
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        val strFilePath = ThumbFileManager.getTempPictureFullName(noteId)
        NoteLoggers.untitledLogger.debug(TAG, "constructIntent: strFilePath: $noteId")
        val uri = NoteFileProvider.getFileUri(context, strFilePath)
        // The URI is kept in the view model so onHandleResult can read it after the camera
        // returns; if no view model is available the URI is not kept and the later lookup sees
        // null.
        createOrGetExternalActionViewModel()?.takePhotoUri = uri

        // uri需要增加FLAG_GRANT_READ_URI_PERMISSION 权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The camera app writes the picture to this provider URI instead of returning it in the
        // result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("return-data", true)

        return intent
    }

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        // The file location comes from the view model, not from the result data.
        val uri = createOrGetExternalActionViewModel()?.takePhotoUri
        NoteLoggers.untitledLogger.debug(TAG, "onHandleResult uri = $uri")
        val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
        // A null uri or a file the query cannot read gives null here, and nothing is inserted.
        if (mediaFileInfo != null) {
            PaintActionHandleResultUtil.handleResult(fragment, mediaFileInfo, PaintActionHelper.ResultAction.TAKE_PHOTO)
        } else {
            resetInsertAttach()
        }
    }

    override fun resetInsertAttach() {
    }
}
