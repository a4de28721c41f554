/*
 * Copies shared content into a private file and publishes audio, documents, images, text and video
 * into the device's MediaStore collections. Each public suspend insert function switches to the IO
 * dispatcher, opens a stream over its source and hands it to insertMedia, which picks the
 * collection, builds the row's name, MIME type and "<public dir>/Notes" folder, inserts it as
 * pending, copies the bytes and then clears the pending flag. The Async variants launch on
 * GlobalScope, so nothing cancels them, and pass the resulting Uri, or null on failure, to an
 * optional callback on the main thread. Exceptions are logged and turned into null results rather
 * than thrown to callers.
 */
package com.oplus.note.os

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.annotation.WorkerThread

import com.nearme.note.MyApplication
import com.nearme.note.model.getFileStrFormat
import com.nearme.note.util.DateUtil
import com.nearme.note.util.FilenameUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.ixlalor.note.R

import com.oplus.note.logger.NoteLoggers

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MediaStoreHelper {

    private const val TAG = "MediaStoreHelper"

    /**
     * Built on first use and then shared by every insertMedia call that needs a default name; the
     * pattern gives a 14-digit year-to-second stamp.
     */
    private val fileNameDate = lazy { SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA) }

    /**
     * Copies the content behind uri into path, replacing any existing file, and reports either the
     * copied size or the error message through thirdLog; because runCatching swallows every
     * failure, a caller can only tell success by checking the file. It does blocking I/O, so it
     * must run off the main thread.
     */
    @WorkerThread
    @JvmStatic
    fun copyAttFromUri(context: Context, uri: Uri, path: String) {
        runCatching {
            val tmpFile = File(path)
            // An existing file is deleted and recreated empty; otherwise only the missing parent
            // folders are made, and FileOutputStream below creates the file itself.
            if (tmpFile.exists()) {
                if (tmpFile.delete()) {
                    NoteLoggers.untitledLogger.debug(TAG, "copyAttFromUri myCaptureFile delete")
                }
                if (!tmpFile.createNewFile()) {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "copyAttFromUri  createNewFile fail tmpPath = ")
                }
            } else {
                // The cast throws when path has no parent folder, which ends the copy inside
                // runCatching.
                val parentFile = tmpFile.parentFile as File
                if (!parentFile.exists()) {
                    if (parentFile.mkdirs()) {
                        NoteLoggers.untitledLogger.debug(TAG, "copyAttFromUri parentFile mkdirs")
                    }
                }
            }

            // openInputStream may return null; the !! on the first read then throws and lands in
            // onFailure.
            val inStream: InputStream? = context.contentResolver.openInputStream(uri)
            val outStream = FileOutputStream(tmpFile)
            // Copies in 1024-byte chunks until read reports end of stream with -1.
            val buffer = ByteArray(1024)
            var length: Int
            while (inStream!!.read(buffer).also { length = it } != -1) {
                outStream.write(buffer, 0, length)
            }
            inStream.close()
            outStream.close()
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "copyAttFromUri file size: "+tmpFile.length())
        }.onFailure {
            // Besides the message, the log records only whether the target path contains "mp3".
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010301","copyAttFromUri err:"+it.message+","+path.contains("mp3"))
        }
    }

    /**
     * Picks the collection, default name, MIME type and folder inside insertMedia; label is used
     * only to build log messages.
     */
    private enum class MediaType(val label: String) {
        AUDIO("Audio"), FILE("File"), IMAGE("Image"), TEXT("Text"), VIDEO("Video"),
    }

    /**
     * fileType from getFileStrFormat serves both as the name's extension and as the subtype in
     * "audio/<fileType>", so a name given here should come without an extension.
     */
    suspend fun insertAudio(context: Context, fileName: String?, path: String): Uri? {
        return withContext(Dispatchers.IO) {
            runCatching {
            val audio = File(path)
            // Logs only whether the path is empty, never the path itself.
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "insertAudio path null? " + audio.absolutePath.isNullOrEmpty())
            val appContext = context.applicationContext
            val fileType = audio.absolutePath.getFileStrFormat()
            audio.inputStream().use {
                insertMedia(appContext, MediaType.AUDIO, fileName, it, fileType)
            }
        }.onFailure { NoteLoggers.untitledLogger.debug(TAG, "insertAudio failed, catch exception: ${it.message}") }
            .getOrNull()
        }
    }

    /**
     * fileType is used only when fileName is empty; a given name is published unchanged, so it
     * should carry its own extension.
     */
    suspend fun insertFile(context: Context, fileName: String?, file: File): Uri? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val appContext = context.applicationContext
                val fileType = file.absolutePath.getFileStrFormat()
                file.inputStream().use {
                    insertMedia(appContext, MediaType.FILE, fileName, it, fileType)
                }
            }.onFailure {
                NoteLoggers.untitledLogger.debug(TAG, "insertFile failed, catch exception: ${it.message}")
            }.getOrNull()
        }
    }

    /**
     * Name and fileType are passed empty because image names are built from a localized label and
     * the current date and always end in ".png".
     */
    suspend fun insertImage(context: Context, image: File): Uri? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val appContext = context.applicationContext
                image.inputStream().use {
                    insertMedia(appContext, MediaType.IMAGE, "", it, "")
                }
            }.onFailure { NoteLoggers.untitledLogger.debug(TAG, "insertImage failed, catch exception: ${it.message}") }
                .getOrNull()
        }
    }

    /**
     * Existence is checked on the caller's thread, and a missing file calls block at once with
     * null on that thread; otherwise block runs on Main after insertImage has done its work on IO.
     */
    fun insertImageAsync(context: Context, image: String, block: ((Uri?) -> Unit)?) {
        val imageFile = File(image)
        if (!imageFile.exists()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "insertImage failed, image do not exist.")
            block?.invoke(null)
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            insertImage(context, imageFile).apply {
                block?.invoke(this)
            }
        }
    }


    /**
     * The text itself is what gets written; only the last segment of path is used, as the display
     * name, and nothing is read from that path.
     */
    fun insertTextAsync(context: Context, text: String, path: String, block: ((Uri?) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val file = File(path)
            val uri = withContext(Dispatchers.IO) {
                try {
                    // insertMedia strips ".txt" from this name, so "memo.txt" is shown as "memo".
                    insertMedia(context.applicationContext, MediaType.TEXT, file.name, text.byteInputStream(), "")
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.debug(TAG, "insertText failed, catch exception: ${e.message}")
                    null
                }
            }
            withContext(Dispatchers.Main) {
                block?.invoke(uri)
            }
        }
    }

    /**
     * mimeType is stored as given, with no check against the file's contents, and may be null.
     */
    suspend fun insertVideo(video: File, context: Context, fileName: String?, mimeType: String?): Uri? {
        return withContext(Dispatchers.IO) {
            runCatching {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "insertVideo path null? " + video.absolutePath.isNullOrEmpty())
                val appContext = context.applicationContext
                val fileType = video.absolutePath.getFileStrFormat()
                video.inputStream().use {
                    insertMedia(appContext, MediaType.VIDEO, fileName, it, fileType, mimeType)
                }
            }.onFailure {
                NoteLoggers.untitledLogger.debug(TAG, "insertVideo failed, catch exception: ${it.message}")
            }.getOrNull()
        }
    }


    /**
     * Unlike insertImageAsync there is no existence check; a missing file makes insertAudio throw
     * internally, and block then receives null.
     */
    fun insertAudioAsync(context: Context, fileName: String?, audio: File, block: ((Uri?) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            insertAudio(context, fileName, audio.absolutePath).apply {
                block?.invoke(this)
            }
        }
    }

    fun insertFileAsync(context: Context, fileName: String?, file: File, block: ((Uri?) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            insertFile(context, fileName, file).apply {
                block?.invoke(this)
            }
        }
    }

    fun insertVideoAsync(video: File, context: Context, fileName: String?, mimeType: String?, block: ((Uri?) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            insertVideo(video, context, fileName, mimeType).apply {
                block?.invoke(this)
            }
        }
    }

    /**
     * Blocking worker for all public inserts, so it is only called from IO contexts. It returns
     * null when the provider refuses the row; exceptions while writing propagate to the caller's
     * runCatching or try.
     */
    private fun insertMedia(
        context: Context,
        type: MediaType,
        name: String?,
        inputStream: InputStream,
        fileType: String?,
        mimeType: String? = null,
    ): Uri? {
        if (type == MediaType.AUDIO || type == MediaType.FILE || type == MediaType.VIDEO) {
            NoteLoggers.untitledLogger.debug(TAG, "insert${type.label}Internal, name：${name.isNullOrBlank()}, fileType=$fileType")
        }
        // Text goes to the Downloads collection; every other type uses the primary external
        // volume's collection.
        val uri = when (type) {
            MediaType.AUDIO -> MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            MediaType.FILE -> MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            MediaType.IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            MediaType.TEXT -> MediaStore.Downloads.EXTERNAL_CONTENT_URI
            MediaType.VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }
        val values = ContentValues().apply {
            val dataTaken = System.currentTimeMillis()
            // For audio with no name and fileType "m4a" this yields "NOTE-AUDIO-<stamp>.m4a",
            // while name "rec" yields "rec.m4a"; file and video names are used as given.
            val fileName = when (type) {
                MediaType.AUDIO -> when {
                    name.isNullOrEmpty() -> "NOTE-AUDIO-${fileNameDate.value.format(Date())}.$fileType"
                    else -> "$name.$fileType"
                }

                MediaType.FILE -> when {
                    name.isNullOrEmpty() -> "NOTE-FILE-${fileNameDate.value.format(Date())}.$fileType"
                    else -> name
                }

                // Localized "picture_time" label, a space, the capture time formatted by DateUtil,
                // then ".png".
                MediaType.IMAGE -> "${
                    MyApplication.application.resources.getString(R.string.picture_time)
                } ${DateUtil.dateFormatBySystemChange(MyApplication.appContext, dataTaken)}.png"

                // Text keeps an empty name here, so uniqueFileName returns "" and the text row
                // takes its display name from name instead.
                MediaType.TEXT -> ""

                MediaType.VIDEO -> when {
                    name.isNullOrEmpty() -> "NOTE-AUDIO-${fileNameDate.value.format(Date())}.$fileType"
                    else -> name
                }
            }

            val format = when (type) {
                MediaType.AUDIO -> "audio/$fileType"

                MediaType.FILE -> {
                    if (name != null && name.isNotEmpty()) {
                        val map = URLConnection.getFileNameMap()
                        map.getContentTypeFor(name).let {
                            if (it.isNullOrEmpty()) {
                                "*/*"
                            } else {
                                it
                            }
                        }
                    } else {
                        NoteLoggers.untitledLogger.debug("ShareHelper", "getFileMimeType failed fileName is null")
                        ""
                    }
                }

                MediaType.IMAGE -> "image/png"

                MediaType.TEXT -> "text/plain"

                MediaType.VIDEO -> mimeType
            }
            // Combined below with "/Notes", so audio lands in "Music/Notes" and documents in
            // "Documents/Notes".
            val parentPath = when (type) {
                MediaType.AUDIO -> Environment.DIRECTORY_MUSIC
                MediaType.FILE -> Environment.DIRECTORY_DOCUMENTS
                MediaType.IMAGE -> Environment.DIRECTORY_PICTURES
                MediaType.TEXT -> Environment.DIRECTORY_DOWNLOADS
                MediaType.VIDEO -> Environment.DIRECTORY_MOVIES
            }
            // Uniqueness is checked against files on disk in the public folder that RELATIVE_PATH
            // points to, not by querying MediaStore.
            val uok = uniqueFileName(fileName, Environment.getExternalStoragePublicDirectory(parentPath).toString() + "/Notes")
            when (type) {
                MediaType.IMAGE -> {
                    put(MediaStore.Images.Media.DISPLAY_NAME, uok)
                    put(MediaStore.Images.Media.RELATIVE_PATH, "$parentPath/Notes")
                    put(MediaStore.Images.Media.MIME_TYPE, format)
                    put(MediaStore.Images.Media.DATE_TAKEN, dataTaken)

                    put(MediaStore.Images.Media.DESCRIPTION, "note")
                    put(MediaStore.Images.Media.IS_PRIVATE, false)
                    put(MediaStore.Images.Media.TITLE, uok)

                    // DATE_TAKEN stays in milliseconds while DATE_ADDED and DATE_MODIFIED use
                    // seconds, so 12345 ms is stored as 12.
                    val dateInSec: Long = dataTaken / 1000
                    put(MediaStore.Images.Media.DATE_ADDED, dateInSec)
                    put(MediaStore.Images.Media.DATE_MODIFIED, dateInSec)

                }

                MediaType.AUDIO -> {
                    put(MediaStore.Audio.Media.DISPLAY_NAME, uok)
                    put(MediaStore.Audio.Media.RELATIVE_PATH, "$parentPath/Notes")
                    put(MediaStore.Audio.Media.MIME_TYPE, format)
                    put(MediaStore.Audio.Media.DATE_TAKEN, dataTaken)
                    put(MediaStore.Audio.Media.TITLE, uok)

                    val dateInSec: Long = dataTaken / 1000
                    put(MediaStore.Audio.Media.DATE_ADDED, dateInSec)
                    put(MediaStore.Audio.Media.DATE_MODIFIED, dateInSec)
                }

                MediaType.FILE -> {
                    put(MediaStore.Files.FileColumns.DISPLAY_NAME, uok)
                    put(MediaStore.Files.FileColumns.RELATIVE_PATH, "$parentPath/Notes")
                    put(MediaStore.Files.FileColumns.MIME_TYPE, format)
                    put(MediaStore.Files.FileColumns.DATE_TAKEN, dataTaken)
                    put(MediaStore.Files.FileColumns.TITLE, uok)

                    val dateInSec: Long = dataTaken / 1000
                    put(MediaStore.Files.FileColumns.DATE_ADDED, dateInSec)
                    put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateInSec)
                }

                MediaType.TEXT -> {
                    // name!! relies on insertTextAsync always passing a file name; replace removes
                    // every ".txt" occurrence, and no RELATIVE_PATH is set, so the text is not
                    // placed under a Notes folder.
                    val uokForTxt = name!!.replace(".txt", "")
                    put(MediaStore.Downloads.DISPLAY_NAME, uokForTxt)
                    put(MediaStore.Downloads.MIME_TYPE, format)
                }

                MediaType.VIDEO -> {
                    put(MediaStore.Video.Media.DISPLAY_NAME, uok)
                    put(MediaStore.Video.Media.RELATIVE_PATH, "$parentPath${File.separator}Notes")
                    put(MediaStore.Video.Media.TITLE, uok)
                    put(MediaStore.Video.Media.IS_PRIVATE, false)
                    put(MediaStore.Video.Media.DESCRIPTION, "note")
                    put(MediaStore.Video.Media.MIME_TYPE, format)
                    val dateInSec: Long = dataTaken / 1000
                    put(MediaStore.Video.Media.DATE_ADDED, dateInSec)
                    put(MediaStore.Video.Media.DATE_MODIFIED, dateInSec)
                    put(MediaStore.Video.Media.DATE_TAKEN, dataTaken)
                }
            }

            // A pending row stays hidden from other apps until the bytes are written and the flag
            // is reset below.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        // A null insert result ends the whole function with null; no stream is opened.
        val item = resolver.insert(uri, values) ?: run {
            NoteLoggers.untitledLogger.debug(TAG, "insert${type.label} failed, insert to media store failed.")
            return null
        }
        // If the provider returns no output stream the copy is skipped, yet the row is still
        // un-pended and its Uri returned.
        resolver.openOutputStream(item)?.use {
            inputStream.copyTo(it, 8 * 1024)
        }
        // Clearing first makes the update change only IS_PENDING and leave the name, path and
        // dates as inserted.
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(item, values, null, null)
        if (type == MediaType.AUDIO || type == MediaType.FILE || type == MediaType.VIDEO) {
            NoteLoggers.untitledLogger.debug(TAG, "insert${type.label} end")
        }
        return item
    }

    /**
     * Returns a name not yet taken in [parentPath], numbering it before the extension if needed.
     */
    private fun uniqueFileName(
        shareName: String,
        parentPath: String
    ): String {
        // An empty name returns "", and a name without an extension that is already taken also
        // returns ""; any Throwable falls back to the original name.
        return try {
            if (shareName.isEmpty()) {
                ""
            } else if (!File(parentPath, shareName).exists()) {
                shareName
            } else {
                val index = FilenameUtils.indexOfExtension(shareName)
                if (index == -1) {
                    ""
                } else {
                    val ext = FilenameUtils.getExtension(shareName)
                    val name = shareName.substring(0, index)
                    // The sequence is endless but lazy: for a taken "a.pdf" it tries "a(1).pdf",
                    // "a(2).pdf" and so on, stopping at the first that does not exist.
                    generateSequence(1) { x: Int -> x + 1 }.map {
                        String.format("%s(%d).%s", name, it, ext)
                    }.map { file ->
                        File(parentPath, file)
                    }.first {
                        !it.exists()
                    }.name
                }
            }
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "fetchFileName with error: ${th.message}")
            shareName
        }
    }

}
