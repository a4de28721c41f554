/*
 * Starts the system camera to take a still photo for the note editor and inserts the saved image
 * into the note when the camera returns. onCreateInput names a temporary picture file for the
 * current note, turns it into a content uri, stores that uri in the external action view model and
 * passes it to the camera as the output target. onHandleResult reads the uri back from the same
 * view model, so the two calls share state across the launch. If no media info can be found for
 * the file, the insert-from-edit-mode marker is cleared instead.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

class TakePhotoAction(val fragment: WVNoteViewEditFragment) :
    AbstractActivityResultLauncherAction<Intent>(fragment) {
    override val tag: String
        get() = TAG

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    /**
     * The result code is ignored; success is judged only by whether media info can be queried for
     * the stored uri.
     */
    override suspend fun onHandleResult(result: ActivityResult) {
        val uri = createOrGetExternalActionViewModel()?.takePhotoUri
        NoteLoggers.defaultLogger.log(Log.DEBUG, tag, "onHandleResult uri = $uri")

        val fileInfo = MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
        if (fileInfo != null) {
            // The photo goes to the shared result manager as a one-item list tagged camera_image.
            ResultHandlerManager.handleResult(fragment, listOf(fileInfo), true, "camera_image")
        } else {
            resetInsertAttach()
        }
    }

    override fun resetInsertAttach(): Unit {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    override fun onCreateInput(arg: Bundle?): Intent? {
        // A fragment without a context yields no intent, so nothing is launched.
        val context = fragment.context ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE, null)
        // The note guid names the temporary file and is null when no rich data is loaded.
        val strFilePath = fragment.mViewModel.mRichData?.noteGuid

        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        val photoFullFileName = ThumbFileManager.getTempPictureFullName(strFilePath)

        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "constructIntent: strFilePath: $strFilePath")
        val uri: Uri? = NoteFileProvider.getFileUri(context, photoFullFileName)
        // Saved here so onHandleResult can locate the file the camera writes.
        createOrGetExternalActionViewModel()?.takePhotoUri = uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        intent.putExtra("return-data", true)
        return intent
    }

    companion object {
        const val TAG: String = "TakePhotoAction"
    }
}
