/*
 * Provides shared default behaviour for clipboard paste parse handlers, which subclasses can
 * override per content type. Attachment files live under the app's internal files directory, and
 * each paste outcome is reported as a JSON object holding the attachment id and a status code. It
 * copies attachment content from a content Uri, reads image dimensions from bundled assets without
 * decoding pixels, and writes bitmaps as WEBP. Its file and asset work runs through the
 * application context, so that context must exist before any method is called.
 */
package com.nearme.note.past.parse

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.util.Size
import com.nearme.note.MyApplication
import com.nearme.note.past.ClipBoardPastNodeInfo
import com.nearme.note.past.data.CLipBoardPastBaseInfo
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

abstract class ClipBoardBaseParseHandler<T : CLipBoardPastBaseInfo> : IClipBoardParseHandler<T> {

    companion object {

        private const val TAG = "ClipBoardBaseParseHandler"

        const val ATTACH_ID = "attachId"

        const val PAST_STATUS = "status"

        const val STATUS_SUCCESS = 1

        const val STATUS_FAIL = 2

        const val WEBP_COMPRESS_QUALITY = 10

    }

    fun getAttachRootPath(): String {
        return MyApplication.getAppContext().filesDir.absolutePath;
    }

    /**
     * Any result other than STATUS_SUCCESS, such as 0 or 3, is reported as STATUS_FAIL, so the
     * status field is only ever 1 or 2.
     */
    fun getCommonJsonResult(result: Int, attachId: String): JSONObject {
        return if (STATUS_SUCCESS == result) {
            JSONObject().apply {
                put(ATTACH_ID, attachId)
                put(PAST_STATUS, STATUS_SUCCESS)
            }
        } else {
            JSONObject().apply {
                put(ATTACH_ID, attachId)
                put(PAST_STATUS, STATUS_FAIL)
            }
        }
    }

    /**
     * The default reports no known size; handlers that can measure an image override this.
     */
    override suspend fun getImageSize(uri: Uri): Size? {
        return null
    }

    /**
     * Gives false for an empty path or for any Throwable from the copy. Otherwise it gives true,
     * which rests only on the helper not throwing.
     */
    override suspend fun copyAttachFromUri(uri: Uri, absolutePath: String): Boolean {
        if (absolutePath.isEmpty()) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "copyAttachFromUri  the absolutePath is empty."
            )
            return false
        }
        try {
            MediaStoreHelper2
                .copyAttachmentFromUri(
                    MyApplication.getAppContext(),
                    uri,
                    absolutePath
                )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(
                TAG,
                "copyAttachFromUri  failed. " + e.message
            )
            return false
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "copyAttachFromUri  success.")
        return true
    }

    override suspend fun handleAttachOperate(pastNodeInfo: ClipBoardPastNodeInfo): Int {
        // The default does no attachment work and always reports STATUS_SUCCESS.
        return withContext(Dispatchers.IO) {
            STATUS_SUCCESS
        };
    }

    override suspend fun getAssertImageSize(assertFileName: String): Size? {
        return withContext(Dispatchers.IO) {
            try {
                // Decode only the bounds to read the image dimensions.
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                MyApplication.getAppContext().assets.open(assertFileName)
                    .use { BitmapFactory.decodeStream(it, null, options) }
                // If the stream cannot be decoded without throwing, BitmapFactory leaves both
                // dimensions at -1, so the result is Size(-1, -1) rather than null.
                Size(options.outWidth, options.outHeight)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "getAssertImageSize error: " + e.message
                )
                null
            }
        }
    }

    /**
     * Every bitmap is written as ARGB_8888 WEBP at quality WEBP_COMPRESS_QUALITY (10); the result
     * is whatever FileUtil reports.
     */
    override suspend fun saveCompressBmpToFile(bitmap: Bitmap, realPath: String): Boolean {
        return FileUtil.saveCompressBmpToFile(
            bitmap,
            realPath,
            Bitmap.Config.ARGB_8888,
            Bitmap.CompressFormat.WEBP,
            WEBP_COMPRESS_QUALITY
        )
    }

    fun checkDeleteFile(relativePath: String) {
        if (relativePath.isEmpty()) {
            return
        }
        // The relative path is appended to the root with no separator, so it must begin with its
        // own separator, as in "/img/a.webp".
        val file = File(
            getAttachRootPath() + relativePath
        )
        if (file.exists()) {
            file.delete()
        }
    }

}
