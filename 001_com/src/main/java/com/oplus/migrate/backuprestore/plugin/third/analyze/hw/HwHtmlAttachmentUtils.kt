/*
 * Turns an HTML image value into a note Attachment. The value is a Base64 payload, optionally
 * preceded by a PNG data URI header. processHtmlImg passes it through processFile, which handles
 * only the image type. processImg then decodes the bytes to a bitmap, saves it to the attachment's
 * path and records its width and height. Errors during decoding or saving yield null.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hw

import android.content.Context
import android.util.Log

import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture

import java.util.UUID

internal class HwHtmlAttachmentUtils {

    private fun processFile(
        context: Context,
        data: String,
        noteId: String,
        type: Int
    ): Attachment? {
        // Any type other than ATTACHMENT_IMG is logged and gives null.
        return if (type == ATTACHMENT_IMG) {
            processImg(context, data, noteId)
        } else {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "processFile else:$type")
            null
        }
    }

    fun processHtmlImg(context: Context, data: String, noteId: String): Attachment? {
        return processFile(context, data, noteId, ATTACHMENT_IMG)
    }

    private fun processImg(
        context: Context,
        data: String,
        noteId: String
    ): Attachment? {
        // A new random UUID serves as the attachment id on every call.
        var attachmentUri: Attachment = Attachment(UUID.randomUUID().toString(), noteId, 0)
        val result = runCatching {
            val binaryData = if (data.startsWith(IMG_HUAWEI)) {
                data.substring(IMG_HUAWEI.length)
            } else {
                data
            }
            // Malformed Base64 throws here, and runCatching turns that into a null result.
            val imgByte =
                android.util.Base64.decode(binaryData, android.util.Base64.DEFAULT)
            val bmp = android.graphics.BitmapFactory.decodeByteArray(
                imgByte,
                0,
                imgByte.size
            )
            bmp?.apply {
                // Bitmaps of 100 MiB (104,857,600 bytes) or more are not saved.
                if (byteCount < 100 * 1024 * 1024) {
                    FileUtil.saveBmpToFile(bmp, attachmentUri.absolutePath(context))
                    attachmentUri.picture = Picture(width, height)
                } else {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "processImg bitmap is to big:$byteCount")
                    // runCatching and apply are inline, so this returns null from processImg
                    // itself and skips the success check below.
                    return null
                }
            }
        }.onFailure {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "processImg e:$it")
        }
        return if (result.isSuccess) {
            attachmentUri
        } else {
            null
        }
    }

    companion object {
        private const val TAG: String = "HwHtmlAttachmentUtils"

        const val ATTACHMENT_IMG: Int = 1

        private const val IMG_HUAWEI = "data:image/png;base64,"
    }
}
