/*
 * Handles a paste into the open rich note, but only for the type "image". The source is copied
 * into a new attachment file on the IO dispatcher. On success the attachment is added to the note
 * data. Either way, a JSON PasteAttachResult is returned. Null is returned when there is no
 * context, no note data or a non-image type. Null is also returned when the note is at its picture
 * limit, and in that case a toast is launched instead.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.nearme.note.util.FileUtil
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.data.clipboard.PasteAttach
import com.oplus.notes.webview.data.clipboard.PasteAttachResult
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

suspend fun NoteViewRichEditViewModel.pasteAttachInternal(context: Context?, pasteAttach: PasteAttach): String? {
    if (context == null) {
        return null
    }
    val richData = mRichData ?: return null
    if (richData.reachImageLimit()) {
        viewModelScope.launch {
            pasteAttachImageLimitNotice(context)
        }
        return null
    }
    val src = pasteAttach.src
    var pasteSuccess = false
    // A leading slash marks a plain file path, so "/x/a.png" becomes a file uri; anything else is
    // parsed as a uri string.
    val uri: Uri = if (src.startsWith('/')) {
        Uri.fromFile(File(src))
    } else {
        Uri.parse(src)
    }
    when (pasteAttach.type) {
        "image" -> {
            val attachment = Attachment(UUID.randomUUID().toString(), richData.noteGuid, 0)
            val imagePath = attachment.absolutePath(context)
            // The copy and size check run on the IO dispatcher; awaiting the job keeps this
            // function suspended until pasteSuccess has been set.
            val job = viewModelScope.async(Dispatchers.IO) {
                pasteSuccess = pasteAttachSaveJob(context, uri, imagePath, attachment)
            }
            job.await()
            if (pasteSuccess) {
                // Only a successful copy is added to the note data; a failed one still yields a
                // result, with pasteSuccess false.
                dataController.add(richData, Data(2, null, attachment), null)
            }
            // Width and height fall back to 0 when no picture size was recorded, as on any failed
            // copy.
            val pasteAttachResult = PasteAttachResult(
                pasteSuccess,
                pasteAttach.type,
                attachment.relativePath(),
                attachment.attachmentId,
                attachment.picture?.width ?: 0,
                attachment.picture?.height ?: 0
            )
            return Gson().toJson(pasteAttachResult)
        }
        else -> {
            return null
        }
    }
}

/**
 * Tells the user that the note already holds as many pictures as it may.
 */
internal fun pasteAttachImageLimitNotice(context: Context) {
    ToastUtils2.showToastWithRes(context, 0, R.string.picture_count_reach_limit)
}

/**
 * Copies the pasted image to the attachment's file and records its size; a copy that does not
 * decode as an image is deleted and counts as a failure.
 */
private fun pasteAttachSaveJob(context: Context, uri: Uri, imagePath: String, attachment: Attachment): Boolean {
    if (!FileUtil.saveImageUriToFile(context, uri, imagePath)) {
        return false
    }
    // Decoding bounds only reads the size without loading pixels; a size of 0 or less means the
    // copied file is not a readable image.
    val bitOption = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(imagePath, bitOption)
    if (bitOption.outWidth <= 0 || bitOption.outHeight <= 0) {
        File(imagePath).delete()
        return false
    }
    attachment.picture = Picture(width = bitOption.outWidth, height = bitOption.outHeight)
    return true
}
