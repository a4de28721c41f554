/*
 * Turns attachment events into statistics events. Each entry point looks up media file info for a
 * uri and forwards it to StatisticsUtils only when the info and its media type are both present.
 * Viewed-file events also turn the file size and the duration into range codes through
 * getFileSizeRange and getDurationRange. Menu actions run in the caller's coroutine on the Default
 * dispatcher, while viewed events are fired on GlobalScope so the caller does not wait.
 */
package com.nearme.note.external.action

import android.net.Uri

import com.nearme.note.MyApplication
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.utils.MediaFileUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExternalFileStatisticUtils {

    private const val VIEW_EXTERNAL = 1
    /**
     * Divisor applied twice in onFileViewed to turn a byte count into megabytes.
     */
    const val FILE_UNIT_SIZE = 1024F

    @JvmStatic
    suspend fun onFileMenuAction(uri: Uri, action: String){
        withContext(Dispatchers.Default){
            val fileInfo = MediaFileUtils.queryMediaFileInfo(MyApplication.appContext, uri)
            var mediaType = fileInfo?.getMediaType()
            if (fileInfo != null && mediaType!=null){
                StatisticsUtils.setEventFileMenuAction(action, fileInfo.getMediaType(), fileInfo.mimeType)
            }
        }
    }

    @JvmStatic
    fun onFileViewed(uri: Uri, goExternal: Boolean = false, duration: String = "0"){
        // Not tied to any lifecycle, so the query and the event still run after the caller has
        // gone away.
        GlobalScope.launch(Dispatchers.IO) {
            val fileInfo = MediaFileUtils.queryMediaFileInfo(MyApplication.appContext, uri)
            var mediaType = fileInfo?.getMediaType()
            if (fileInfo != null && mediaType!=null){
                val viewedExternal = if (goExternal) VIEW_EXTERNAL else 0
                // Bytes become megabytes: 12582912 / 1024 / 1024 = 12.0, which falls in bucket
                // "2".
                val fileSizeStr = getFileSizeRange(fileInfo.fileSize / FILE_UNIT_SIZE / FILE_UNIT_SIZE)
                val durationRangeStr = getDurationRange(duration.toInt())
                StatisticsUtils.setEventViewFile(
                    mediaType,
                    fileInfo.mimeType,
                    viewedExternal,
                    fileSizeStr,
                    durationRangeStr
                )
            }
        }
    }

    @JvmStatic
    fun saveNoteFileCount(count: Int){
        StatisticsUtils.setEventSaveNoteFileCount(count)
    }

    fun getDurationRange(duration: Int): String {
        // The input is in milliseconds, so dividing by 1000 gives seconds for the thresholds
        // below; 45000 gives 45.0 and bucket "2", and 1200 seconds or more gives "8".
        val mediaMillis = duration / 1000F
        return when {
            mediaMillis < 15 -> 0
            mediaMillis < 30 -> 1
            mediaMillis < 60 -> 2
            mediaMillis < 120 -> 3
            mediaMillis < 240 -> 4
            mediaMillis < 300 -> 5
            mediaMillis < 600 -> 6
            mediaMillis < 1200 -> 7
            else -> 8
        }.toString()
    }

    fun getFileSizeRange(fileSizeMb: Float): String {
        // Each bound is exclusive, so exactly 5 MB lands in "1" and 150 MB or more in "6".
        return when {
            fileSizeMb < 5 -> 0
            fileSizeMb < 10 -> 1
            fileSizeMb < 20 -> 2
            fileSizeMb < 50 -> 3
            fileSizeMb < 100 -> 4
            fileSizeMb < 150 -> 5
            else -> 6
        }.toString()
    }
}
