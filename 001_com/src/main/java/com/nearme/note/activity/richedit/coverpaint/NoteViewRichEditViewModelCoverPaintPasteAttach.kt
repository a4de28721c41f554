/*
 * Pastes a clipboard attachment into the current rich note and returns the outcome as JSON. Only
 * the "image" type is handled. For an image, the source is copied into a new attachment file on
 * the IO dispatcher and its size is read from a bounds-only decode. On success, an image data item
 * is added through dataController. The function returns null when there is no context, no rich
 * data, the image limit is reached, or the type is not an image.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.FileUtils
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.pasteAttachImageLimitNotice
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.notes.webviewcoverpaint.data.clipboard.PasteAttach
import com.oplus.notes.webviewcoverpaint.data.clipboard.PasteAttachResult
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

suspend fun NoteViewRichEditViewModelCoverPaint.pasteAttach(
    context: Context?,
    pasteAttach: PasteAttach
): String? {
    // A missing context or missing rich data ends the paste with null, and nothing is copied.
    if (context == null) {
        return null
    }
    val data = mRichData
    if (data == null) {
        return null
    }
    // The limit notice runs in a launched coroutine, so this call returns null at once without
    // waiting for it.
    if (data.reachImageLimit()) {
        viewModelScope.launch {
            pasteAttachImageLimitNotice(context)
        }
        return null
    }
    // Absolute paths are local files, anything else is parsed as a uri string
    val uri = if (pasteAttach.src.startsWith('/')) {
        Uri.fromFile(File(pasteAttach.src))
    } else {
        Uri.parse(pasteAttach.src)
    }
    var data2: Data? = null
    val result = when (pasteAttach.type) {
        "image" -> {
            // A random UUID names the attachment, and its destination path is derived from that id
            // and the note's guid.
            val attachmentId = UUID.randomUUID().toString()
            val newAttach = Attachment(
                attachmentId = attachmentId,
                richNoteId = data.noteGuid
            )
            val destPath = newAttach.absolutePath(context)
            // The copy and the checks run on IO but are awaited, so the caller resumes only after
            // the file is in place or has been rejected.
            val operateSuccess = viewModelScope.async(Dispatchers.IO) {
                var result = copyFileFromUri(context, uri, destPath)
                if (result) {
                    val bitOption = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(destPath, bitOption)
                    // A failed decode leaves a non-positive width or height, so the copied file is
                    // deleted and the paste is treated as failed.
                    if (bitOption.outWidth <= 0 || bitOption.outHeight <= 0) {
                        Log.w("PasteUtils", "pasteAttach, source is not a decodable image")
                        File(destPath).delete()
                        result = false
                    }
                }
                if (result) {
                    val bitOption = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(destPath, bitOption)
                    newAttach.picture = Picture(
                        width = bitOption.outWidth,
                        height = bitOption.outHeight
                    )
                    NoteLoggers.basic.log(
                        4,
                        "NoteViewRichEditViewModelCoverPaint",
                        "pasteAttach, width:${bitOption.outWidth}, height:${bitOption.outHeight}"
                    )
                }
                result
            }.await()
            // Only a successful copy adds a data item to the note's data.
            if (operateSuccess) {
                data2 = Data(
                    type = 2,
                    attachment = newAttach
                )
                dataController.add(data, data2, null)
            }
            // The result is built even on failure, with false and a width and height of 0, because
            // the picture is then unset.
            PasteAttachResult(
                operateSuccess,
                pasteAttach.type,
                newAttach.relativePath(),
                newAttach.attachmentId,
                newAttach.picture?.width ?: 0,
                newAttach.picture?.height ?: 0,
            )
        }

        else -> return null
    }
    return Gson().toJson(result)
}

/**
 * Creates the parent folders, then streams the uri into destPath. It returns true only when more
 * than zero bytes were copied. An empty path, a null stream or any thrown error gives false.
 */
private fun copyFileFromUri(context: Context, uri: Uri, destPath: String): Boolean = try {
    if (destPath.isEmpty()) {
        Log.w("PasteUtils", "copyFileFromUri, destPath is empty!")
        false
    } else {
        val destFile = File(destPath)
        destFile.parentFile?.mkdirs()
        val stream = context.contentResolver.openInputStream(uri) ?: return false
        stream.use { input ->
            FileOutputStream(destFile).use { out ->
                FileUtils.copy(input, out) > 0
            }
        }
    }
} catch (e: Throwable) {
    Log.w("PasteUtils", "copyFileFromUri, error:${e.message}")
    false
}
