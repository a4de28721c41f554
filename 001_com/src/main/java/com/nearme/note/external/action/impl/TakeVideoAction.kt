/*
 * Starts the system camera to record a video for the note editor and inserts the recording into
 * the note once the camera returns. onCreateInput names a temporary video file from the note guid,
 * wraps it in a FileProvider uri with a fixed authority, saves that uri in the external action
 * view model and hands it to the camera with a size cap. onHandleResult reads the same uri back,
 * queries its media info and passes it to the result manager tagged camera_video. If no media info
 * is found, the insert-from-edit-mode marker is cleared instead.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import java.io.File

class TakeVideoAction(val fragment: WVNoteViewEditFragment) :
    AbstractActivityResultLauncherAction<Intent>(fragment) {
    override val tag: String
        get() = TAG

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    /**
     * The result code is ignored; a recording counts only if media info can be queried for the
     * stored uri.
     */
    override suspend fun onHandleResult(result: ActivityResult) {
        val uri = createOrGetExternalActionViewModel()?.takeVideoUri
        NoteLoggers.defaultLogger.log(Log.DEBUG, tag, "onHandleResult uri = $uri")

        val fileInfo: MediaFileInfo? =
            MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
        if (fileInfo != null) {
            ResultHandlerManager.handleResult(fragment, listOf(fileInfo), true, "camera_video")
        } else {
            resetInsertAttach()
        }
    }

    override fun resetInsertAttach(): Unit {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    override fun onCreateInput(arg: Bundle?): Intent? {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE, null)

        // The note guid names the temporary file and is null when no rich data is loaded.
        val strFilePath = fragment.mViewModel.mRichData?.noteGuid

        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        val videoFullFileName = ThumbFileManager.getTempVideoFullName(strFilePath)

        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "constructIntent: strFilePath: $strFilePath")
        val mediaFile = File(videoFullFileName)

        // The uri is built straight from FileProvider; without a context it stays null, and the
        // camera then gets a null output extra.
        val uri = fragment.context?.let { FileProvider.getUriForFile(it, "com.ixlalor.note.fileprovider", mediaFile) }
        // Saved so onHandleResult can find the file the camera writes.
        createOrGetExternalActionViewModel()?.takeVideoUri = uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        // The limit is in bytes: 200 × 1024 × 1024 = 209,715,200, which fits in an Int before the
        // conversion to Long.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (200 * 1024 * 1024).toLong())
        intent.putExtra("return-data", true)

        return intent
    }

    companion object {
        const val TAG: String = "TakeVideoAction"
    }
}
