package com.oplus.note.imagepreview.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.oplus.note.baseres.R
import com.oplus.note.utils.DateFormatUtils
import com.oplus.screenshot.debug.DebugLog

import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

object MediaStoreHelper {

    /**
     * Inserts a pending PNG entry into MediaStore, writes its content with [write]
     * and then clears the pending flag.
     */
    fun writeToMediaStore(
        context: Context,
        write: (OutputStream) -> Unit
    ): Uri? {
        val volumeName = MediaStore.VOLUME_EXTERNAL_PRIMARY
        val insertUri = MediaStore.Images.Media.getContentUri(volumeName)

        // One timestamp feeds the name, DATE_TAKEN in milliseconds and DATE_ADDED and
        // DATE_MODIFIED in seconds, so all of them agree.
        val timeStamp: Long = System.currentTimeMillis()
        // Path separators are replaced so the date cannot create subfolders or invalid characters
        // in the display name.
        val dateString = DateFormatUtils.formatDate(context, timeStamp, true)
            .replace("/", "-", true)
            .replace("\\", "-", true)
            .replace("|", "-", true)
        val timeString = SimpleDateFormat("HHmm", Locale.getDefault())
            .format(timeStamp)

        // The name is the localized prefix plus the date and HHmm, so two saves within the same
        // minute get the same base name.
        val fileName = context.resources.getString(R.string.picture_time) + ' ' + "$dateString $timeString"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Notes")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.DATE_TAKEN, timeStamp)
            put(MediaStore.Images.Media.DESCRIPTION, "note")
            put(MediaStore.Images.Media.IS_PRIVATE, false)
            put(MediaStore.Images.Media.TITLE, "$fileName.png")
            put(MediaStore.Images.Media.DATE_ADDED, timeStamp / 1000)
            put(MediaStore.Images.Media.DATE_MODIFIED, timeStamp / 1000)

            // mark the entry as pending while the image is written
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val resolver: ContentResolver = context.contentResolver
        return resolver.insert(insertUri, values)?.also { outputUri ->
            resolver.openOutputStream(outputUri)?.buffered()?.use {
                write(it)
            }

            // clear the pending flag once the image is written
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(outputUri, values, null, null)
        } ?: run {
            DebugLog.logDebug("MediaStoreHelper", "insertImage failed, insert to media store failed.")
            null
        }
    }

    /**
     * Insert a bitmap into MediaStore as PNG.
     *
     * @param context context to get storage.
     * @param bitmap the bitmap to save.
     * @param dispatcher the dispatcher to run the insert on.
     * @return the result of inserting
     */
    suspend fun insertBitmapAsync(context: Context, bitmap: Bitmap, dispatcher: CoroutineDispatcher): Uri? =
        withContext(dispatcher) {
            try {
                // The application context is used so that no activity is held while the insert
                // runs on the dispatcher.
                val contextTmp = context.applicationContext
                return@withContext writeToMediaStore(contextTmp, BitmapPngWriter(bitmap))
            } catch (e: Exception) {
                DebugLog.logDebug("MediaStoreHelper", "insertImage failed, catch exception: ${e.message}")
                null
            }
        }

    /**
     * Insert a bitmap uri into MediaStore.
     *
     * @param context context to get storage.
     * @param uri content uri.
     * @param dispatcher the dispatcher to run the insert on.
     * @return return the uri or null after insert.
     */
    suspend fun insertUriAsync(context: Context, uri: Uri, dispatcher: CoroutineDispatcher): Uri? =
        withContext(dispatcher) {
            try {
                val contextTmp = context.applicationContext
                // The copier uses the same application context to read the source URI.
                return@withContext writeToMediaStore(contextTmp, UriCopier(contextTmp, uri))
            } catch (e: Exception) {
                DebugLog.logDebug("MediaStoreHelper", "insertImage failed, catch exception: ${e.message}")
                null
            }
        }
}
