/*
 * Reads media metadata off the main thread. The two getVideoDuration overloads open a
 * MediaMetadataRetriever on a Uri string or a file path and return the duration in milliseconds.
 * queryMediaFileInfo asks a ContentResolver for a Uri's MIME type, display name and size. Each
 * duration call runs on Dispatchers.IO, wraps the whole retrieval in runCatching, logs either the
 * error or the elapsed time, and returns 0 on any failure, so callers get a number instead of an
 * exception. queryMediaFileInfo likewise turns every failure into null.
 */
package com.oplus.note.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.WorkerThread
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaFileUtils {

    private const val TAG = "MediaFileUtils"

    @JvmStatic
    @WorkerThread
    suspend fun getVideoDuration(uri: Uri?): Long = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        // The Uri reaches the retriever as its string form with an empty header map.
        // METADATA_KEY_DURATION is in milliseconds; a missing value gives 0, and a non-numeric one
        // throws inside runCatching, so it also ends as 0.
        val result = runCatching {
            MediaMetadataRetriever()
                .apply {
                    setDataSource(uri.toString(), HashMap())
                }
                .let {
                    val duration = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    it.release()
                    duration?.toLong() ?: 0L
                }
        }
        result.exceptionOrNull()?.apply {
            NoteLoggers.untitledLogger.error(
                TAG,
                "getVideoDuration error:$message",
            )
        }
        if (result.isSuccess) {
            NoteLoggers.untitledLogger.debug(
                TAG,
                "getVideoDuration success:${System.currentTimeMillis() - startTime}",
            )
        }
        result.getOrDefault(0L)
    }

    @JvmStatic
    @WorkerThread
    suspend fun getVideoDuration(videoPath: String?): Long = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        val result = runCatching {
            MediaMetadataRetriever()
                .apply {
                    setDataSource(videoPath)
                }
                .let {
                    val duration = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    it.release()
                    // toLongOrNull here means a non-numeric duration yields 0 without an
                    // exception, unlike the Uri overload, which throws and then falls back to 0.
                    duration?.toLongOrNull() ?: 0L
                }
        }
        result.exceptionOrNull()?.apply {
            NoteLoggers.untitledLogger.error(
                TAG,
                "getVideoDuration error:$message",
            )
        }
        if (result.isSuccess) {
            NoteLoggers.untitledLogger.debug(
                TAG,
                "getVideoDuration success:${System.currentTimeMillis() - startTime}",
            )
        }
        result.getOrDefault(0L)
    }

    @JvmStatic
    @Suppress("NestedBlockDepth")
    fun queryMediaFileInfo(context: Context?, imageUri: Uri?): MediaFileInfo? {
        // Null is returned, in order, for a null Uri, a null context, a null or empty MIME type, a
        // null cursor, a missing name or size column, or an empty cursor.
        imageUri ?: return null
        return try {
            context?.contentResolver?.run {
                getType(imageUri)
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { type ->
                        query(
                            imageUri,
                            null,
                            null,
                            null,
                            null,
                        )?.use { cursor ->
                            val nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                            val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                            if (nameIndex >= 0 && sizeIndex >= 0 && cursor.moveToFirst()) {
                                MediaFileInfo(
                                    imageUri,
                                    type,
                                    cursor.getString(nameIndex)!!,
                                    cursor.getLong(sizeIndex),
                                )
                            } else {
                                null
                            }
                        }
                    }
            }
        } catch (e: Throwable) {
            // Any throwable, including the non-null assertion on a null display name, is logged
            // and turned into null.
            NoteLoggers.untitledLogger.errorWithThrowable("MediaFileUtils", "queryMediaFileInfo error", e)
            null
        }
    }
}
