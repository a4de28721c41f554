/*
 * Copies a content URI's stream into a file at destPath and records the outcome in a shared
 * BooleanRef that the caller reads after the job runs. Only on success does it read the image
 * bounds and set the attachment's picture size.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.FileUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * 单个 IO 任务：把 URI 流拷贝到目标文件，并填充 picture attachment 的宽高。
 *
 * 失败时记录日志，不抛出。
 */
private class PasteSaveJobAction(
    private val copyResult: Ref.BooleanRef,
    private val context: Context,
    private val fileUri: Uri?,
    private val destPath: String,
    private val picAttachment: Attachment,
) {
    fun exec() {
        // A null fileUri throws here, before anything is written.
        val uri = fileUri!!
        var copyResultTemp = false
        if (destPath.isEmpty()) {
            Log.w("PasteUtils", "copyFileFromUri, destPath is empty!")
        } else {
            runCatching {
                val destFile = File(destPath)
                destFile.parentFile?.mkdirs()
                // True only if the stream opened and more than zero bytes were copied. A null
                // stream gives false.
                copyResultTemp = context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    FileOutputStream(destFile).use { outputStream ->
                        FileUtils.copy(inputStream, outputStream) > 0
                    }
                } == true
            }.onFailure {
                Log.w("PasteUtils", "copyFileFromUri, error:${it.message}")
            }
        }
        // Set on every path, including an empty path and caught failures, so the caller sees false
        // for those.
        copyResult.element = copyResultTemp
        if (copyResult.element) {
            val options = BitmapFactory.Options()
            // Reads only the dimensions, without building a bitmap. If decoding fails, outWidth
            // and outHeight stay -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(destPath, options)
            with(options) {
                picAttachment.picture = Picture(outWidth, outHeight)
                NoteLoggers.untitledLogger.i(TAG, "pasteAttach, width:$outWidth, height:$outHeight")
            }
        }
    }

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }
}
