/*
 * Takes a camera photo for the hand-paint note. onCreateInput builds a capture intent whose output
 * is a temporary file exposed through NoteFileProvider, and saves that URI in the view model from
 * createOrGetExternalActionViewModel. onHandleResult reads the URI back from that view model
 * rather than from the result, looks up its media info and passes it to
 * HandPaintActionHandleResultUtil tagged TAKE_PHOTO. If the lookup yields nothing, nothing is
 * inserted.
 */
package com.nearme.note.paint.handAction

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.MainThread
import com.nearme.note.external.action.impl.AbstractActivityResultLauncherAction
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.paint.HandPaintNoteFragment
import com.oplus.note.NoteFileProvider
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

class HandPaintTakePhotoAction(val fragment: HandPaintNoteFragment) :
    AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        const val TAG = "HandPaintTakePhotoAction"
    }

    override val tag: String = TAG

    override fun onCreateInput(input: Bundle?): Intent? {
        // Without an attached context no intent is built, and null is returned.
        val context = fragment.context ?: return null
        val intent = Intent(
            "android.media.action.IMAGE_CAPTURE", null
        )
        val strCarName = fragment.noteId
        intent.putExtra("android.intent.extra.videoQuality", 1)
        val strFilePath = ThumbFileManager.getHandlePaintTempPictureFullName(context)
        NoteLoggers.untitledLogger.debug(TAG, "constructIntent: strFilePath: $strCarName")
        val fileUri = NoteFileProvider.getFileUri(context, strFilePath)
        // If no view model is returned the URI is not kept, and onHandleResult later queries a
        // null URI.
        createOrGetExternalActionViewModel()?.takePhotoUri = fileUri
        intent.addFlags(1)
        // The cast makes this call resolve to the Parcelable overload of putExtra, and this extra
        // tells the camera where to write the picture.
        intent.putExtra("output", fileUri as? Parcelable)
        intent.putExtra("return-data", true)
        return intent
    }

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    @MainThread
    override suspend fun onHandleResult(result: ActivityResult) {
        val uri: Uri? = createOrGetExternalActionViewModel()?.takePhotoUri
        NoteLoggers.untitledLogger.debug(tag, "onHandleResult uri = $uri")
        val item: MediaFileInfo? = MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
        if (item != null) {
            HandPaintActionHandleResultUtil.handleResult(
                fragment,
                item,
                HandPaintActionHelper.ResultAction.TAKE_PHOTO
            )
            return
        }
        resetInsertAttach()
    }

    override fun resetInsertAttach() {
    }

}
