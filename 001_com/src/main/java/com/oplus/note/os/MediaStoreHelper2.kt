/*
 * Copies local files and text into shared MediaStore collections, and copies content URIs into
 * local files. Each public insert switches to a background dispatcher. A Block helper then opens
 * the source file and closes it afterwards. An Internal helper picks a display name not yet taken
 * under the collection's Notes folder through fetchFileName, inserts a row marked pending, streams
 * the bytes into it and then clears the pending flag. An insert yields the new content Uri, or
 * null when the resolver rejects the row. One lazy date formatter serves the default names of all
 * unnamed audio, file and video inserts.
 */
package com.oplus.note.os

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.WorkerThread
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.ViewDispatchFunction1
import com.nearme.note.activity.richedit.h5Share.FileNameSuffixFunction
import com.nearme.note.util.DateUtil
import com.nearme.note.util.FilenameUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.ixlalor.note.R
import com.oplus.note.downloader.core.DirectoryCheckFunction
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MediaStoreHelper2 {
    /** The file at [path] when it exists and is a readable file, else null. */
    fun checkFileValidity(path: String?): File? = path?.let { File(it) }?.takeIf { it.isFile && it.canRead() }


    /**
     * Created on first use and then reused for every generated default name; the pattern gives
     * digits-only date and time joined by an underscore, in the device locale.
     */
    private val fileDateFormat = lazy {
        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    }

    /**
     * Writes an audio stream into the Music/Notes collection. A null or empty name falls back to a
     * timestamped NOTE-AUDIO name. Either way ".fileType" is appended, so name "memo" with
     * fileType "mp3" becomes "memo.mp3" with MIME type "audio/mp3". The stream is read from its
     * current position to its end and is not closed here, because the Block caller owns it.
     */
    private fun insertAudioInternal(
        context: Context,
        name: String?,
        inputStream: FileInputStream,
        fileType: String
    ): Uri? {
        val fileSuffix = ".$fileType"
        NoteLoggers.untitledLogger
            .debug(TAG, "insertAudioInternal, name：${name.isNullOrBlank()}, fileType=$fileType")

        val uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        var insertUri: Uri? = null
        context.contentResolver.let { resolver ->
            val imageInfo = ContentValues()
            val dateTaken = System.currentTimeMillis()

            var audioName: String = if (name.isNullOrEmpty()) {
                "NOTE-AUDIO-${fileDateFormat.value.format(Date())}$fileSuffix"
            } else {
                "$name$fileSuffix"
            }

            // The absolute folder is used only to probe the file system for name clashes; the row
            // itself is placed through RELATIVE_PATH, which names the same Music/Notes folder, so
            // the probe matches where the item lands.
            val externalDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                    .toString()

            audioName = fetchFileName("$audioName", "$externalDir${File.separator}Notes")

            imageInfo.put(MediaStore.Audio.Media.DISPLAY_NAME, audioName)
            imageInfo.put(
                MediaStore.Audio.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_MUSIC}${File.separator}Notes"
            )
            imageInfo.put(MediaStore.Audio.Media.MIME_TYPE, "audio/${fileType}")
            imageInfo.put(MediaStore.Audio.Media.DATE_TAKEN, dateTaken)
            imageInfo.put(MediaStore.Audio.Media.TITLE, audioName)
            // Integer division truncates, so a DATE_TAKEN of 12345999 ms is stored as 12345
            // seconds here and in DATE_MODIFIED.
            imageInfo.put(MediaStore.Audio.Media.DATE_ADDED, dateTaken / 1000)
            imageInfo.put(MediaStore.Audio.Media.DATE_MODIFIED, dateTaken / 1000)
            // A pending row is hidden from other apps until the flag is cleared after the copy, so
            // no one reads a half-written file.
            imageInfo.put(MediaStore.Audio.Media.IS_PENDING, 1)

            insertUri = resolver.insert(uri, imageInfo)

            if (insertUri == null) {
                NoteLoggers.untitledLogger
                    .debug(TAG, "insertAudio failed, insert to media store failed.")
            } else {
                // use closes the output stream after the copy, which flushes the bytes before the
                // pending flag is cleared below.
                resolver.openOutputStream(insertUri!!)?.use {
                    inputStream.copyTo(it)
                }

                // Clearing first makes the update touch only IS_PENDING, leaving the values
                // written by insert unchanged.
                imageInfo.clear()
                imageInfo.put(MediaStore.Audio.Media.IS_PENDING, 0)
                resolver.update(insertUri!!, imageInfo, null, null)
                NoteLoggers.untitledLogger.debug(TAG, "insertAudio end")
            }
        }

        return insertUri
    }

    /**
     * Follows the same flow as the audio insert, but targets the generic Files collection under
     * Documents/Notes with a NOTE-FILE default name. The Audio.Media column constants come from
     * MediaColumns, so they name the same columns in this table.
     */
    private fun insertFileInternal(
        context: Context,
        name: String?,
        inputStream: FileInputStream,
        fileType: String
    ): Uri? {
        val fileSuffix = ".$fileType"

        NoteLoggers.untitledLogger
            .debug(TAG, "insertFileInternal, name：${name.isNullOrBlank()}, fileType=$fileType")

        val uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        var insertUri: Uri? = null
        context.contentResolver.let { resolver ->
            val imageInfo = ContentValues()
            val dateTaken = System.currentTimeMillis()

            // As in the audio path, a given name always gets ".fileType" appended here.
            var audioName: String = if (name.isNullOrEmpty()) {
                "NOTE-FILE-${fileDateFormat.value.format(Date())}$fileSuffix"
            } else {
                "$name$fileSuffix"
            }

            val externalDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString()

            audioName = fetchFileName("$audioName", "$externalDir${File.separator}Notes")

            imageInfo.put(MediaStore.Audio.Media.DISPLAY_NAME, audioName)
            imageInfo.put(
                MediaStore.Audio.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_DOCUMENTS}${File.separator}Notes"
            )

            val fileMimeType =
                if (name != null && name.isNotEmpty()) {
                    val mimeType = URLConnection.getFileNameMap().getContentTypeFor("$name$fileSuffix")
                    if (mimeType.isNullOrEmpty()) "*/*" else mimeType
                } else {
                    NoteLoggers.untitledLogger.debug("ShareHelper", "getFileMimeType failed" +
                        " fileName is null")
                    ""
                }
            imageInfo.put(MediaStore.Audio.Media.MIME_TYPE, fileMimeType)
            imageInfo.put(MediaStore.Audio.Media.DATE_TAKEN, dateTaken)
            imageInfo.put(MediaStore.Audio.Media.TITLE, audioName)
            imageInfo.put(MediaStore.Audio.Media.DATE_ADDED, dateTaken / 1000)
            imageInfo.put(MediaStore.Audio.Media.DATE_MODIFIED, dateTaken / 1000)
            imageInfo.put(MediaStore.Audio.Media.IS_PENDING, 1)

            insertUri = resolver.insert(uri, imageInfo)

            if (insertUri == null) {
                NoteLoggers.untitledLogger
                    .debug(TAG, "insertFile failed, insert to media store failed.")
            } else {
                resolver.openOutputStream(insertUri!!)?.use {
                    inputStream.copyTo(it)
                }

                imageInfo.clear()
                imageInfo.put(MediaStore.Audio.Media.IS_PENDING, 0)
                resolver.update(insertUri!!, imageInfo, null, null)
                NoteLoggers.untitledLogger.debug(TAG, "insertFile end")
            }
        }

        return insertUri
    }

    /**
     * Writes a video stream into Movies/Notes. Unlike the other inserts, the MIME type is taken as
     * given from the caller rather than derived from fileType. The row also carries a "note"
     * description and a non-private flag.
     */
    private fun insertVideoInternal(
        context: Context,
        name: String?,
        inputStream: FileInputStream,
        fileType: String,
        mimeType: String
    ): Uri? {
        val fileSuffix = ".$fileType"
        NoteLoggers.untitledLogger
            .debug(TAG, "insertVideoInternal, name：${name.isNullOrBlank()}, fileType=$fileType")

        val uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        var insertUri: Uri? = null
        context.contentResolver.let { resolver ->
            val videoInfo = ContentValues()
            val dateTaken = System.currentTimeMillis()

            var videoName: String = if (name.isNullOrEmpty()) {
                "NOTE-AUDIO-${fileDateFormat.value.format(Date())}$fileSuffix"
            } else {
                "$name$fileSuffix"
            }

            val externalDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    .toString()

            videoName = fetchFileName(videoName, "$externalDir${File.separator}Notes")

            videoInfo.put(MediaStore.Video.Media.DISPLAY_NAME, videoName)
            videoInfo.put(
                MediaStore.Video.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_MOVIES}${File.separator}Notes"
            )
            videoInfo.put(MediaStore.Video.Media.TITLE, videoName)
            videoInfo.put(MediaStore.Video.Media.IS_PRIVATE, false)
            videoInfo.put(MediaStore.Video.Media.DESCRIPTION, "note")
            videoInfo.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            // Added and modified dates are stored in seconds, date taken in milliseconds
            val dateSeconds = dateTaken / 1000
            videoInfo.put(MediaStore.Video.Media.DATE_ADDED, dateSeconds)
            videoInfo.put(MediaStore.Video.Media.DATE_MODIFIED, dateSeconds)
            videoInfo.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken)
            videoInfo.put(MediaStore.Video.Media.IS_PENDING, 1)

            insertUri = resolver.insert(uri, videoInfo)

            if (insertUri == null) {
                NoteLoggers.untitledLogger
                    .debug(TAG, "insertVideo failed, insert to media store failed.")
            } else {
                resolver.openOutputStream(insertUri!!)?.use {
                    inputStream.copyTo(it)
                }

                videoInfo.clear()
                videoInfo.put(MediaStore.Video.Media.IS_PENDING, 0)
                resolver.update(insertUri!!, videoInfo, null, null)
                NoteLoggers.untitledLogger.debug(TAG, "insertVideo end")
            }
        }

        return insertUri
    }

    /**
     * Copies the content at uri into a local file at path. An existing file is replaced first;
     * otherwise any missing parent directories are created. Bytes move through a 1024-byte buffer
     * until read returns -1. Any failure, such as a null input stream or a path with no parent, is
     * caught and only logged through thirdLog with its message and whether the path ends in mp3.
     * Nothing is thrown to the caller.
     */
    fun copyAttachmentFromUri(context: Context, uri: Uri, path: String) {
        val file = File(path)
        try {
            if (file.exists()) {
                if (file.delete()) {
                    NoteLoggers.untitledLogger
                        .debug(TAG, "copyAttFromUri myCaptureFile delete")
                }
                if (!file.createNewFile()) {
                    NoteLoggers.untitledLogger
                        .w(TAG, "copyAttFromUri  createNewFile fail tmpPath = ")
                }
            }else {
                // The cast throws when the path has no parent, such as a bare file name, and the
                // catch below turns that into a log entry.
                val parentFile = file.parentFile as File
                if (!parentFile.exists()) {
                    if (parentFile.mkdirs()) {
                        NoteLoggers.untitledLogger
                            .debug(TAG, "copyAttFromUri parentFile mkdirs")
                    }
                }
            }

            val inputStream = context.contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream!!.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            inputStream.close()
            outputStream.close()
            // The size is read after both streams are closed, so it reflects the whole copy.
            ThirdDataStatisticsHelper.thirdLog(
                TAG,"50010301",
                "copyAttFromUri file size: " + file.length()
            )
        } catch (e : Throwable) {
            ThirdDataStatisticsHelper.thirdLog(
                TAG,"50010301",
                "copyAttFromUri err:" + e.message + "," + path.endsWith("mp3")
            )
        }
    }

    /**
     * Writes a PNG image into Pictures/Notes. The name is a localized prefix string, a space, the
     * current time formatted per the system settings, then ".png", and it is checked for clashes
     * like the other inserts. Unlike them it takes no name or type from the caller and logs
     * nothing on success.
     */
    private fun insertImageInternal(
        context: Context,
        inputStream: FileInputStream
    ): Uri? {
        val uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        var insertUri: Uri? = null
        context.contentResolver.let { resolver ->
            val imageInfo = ContentValues()
            val dateTaken = System.currentTimeMillis()

            val timeFormat = DateUtil.dateFormatBySystemChange(
                MyApplication.getAppContext(),
                dateTaken
            )
            var imageName =
                "${MyApplication.getApplication().resources.getString(R.string.picture_time)} " +
                    "$timeFormat.png"

            val externalDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString()

            imageName = fetchFileName(imageName, "$externalDir${File.separator}Notes")

            imageInfo.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            imageInfo.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_PICTURES}${File.separator}Notes")
            imageInfo.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            imageInfo.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken)
            imageInfo.put(MediaStore.Images.Media.DESCRIPTION, "note")
            imageInfo.put(MediaStore.Images.Media.IS_PRIVATE, false)
            imageInfo.put(MediaStore.Images.Media.TITLE, imageName)
            imageInfo.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000)
            imageInfo.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000)
            imageInfo.put(MediaStore.Images.Media.IS_PENDING, 1)

            insertUri = resolver.insert(uri, imageInfo)

            if (insertUri == null) {
                NoteLoggers.untitledLogger
                    .debug(TAG, "insertImage failed, insert to media store failed.")
            } else {
                resolver.openOutputStream(insertUri!!)?.use {
                    inputStream.copyTo(it)
                }

                imageInfo.clear()
                imageInfo.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(insertUri!!, imageInfo, null, null)
            }
        }

        return insertUri

    }

    /**
     * Passes the file name without its extension, because insertAudioInternal re-appends fileType:
     * /sdcard/x/rec.m4a with fileType m4a is inserted as rec.m4a. use closes the input stream even
     * when the insert throws. A missing file makes FileInputStream throw before any row is
     * created.
     */
    private suspend fun insertAudioBlock(
        file: File,
        context: Context,
        fileType: String
    ): Uri? {
        var resultUri: Uri?
        FileInputStream(file).use { fileInput ->
            resultUri = insertAudioInternal(context, file.nameWithoutExtension, fileInput, fileType)
        }
        return resultUri
    }

    /**
     * Same pattern as the audio helper, forwarding the caller's MIME type unchanged.
     */
    private suspend fun insertVideoBlock(
        file: File,
        context: Context,
        fileType: String,
        mimeType: String
    ): Uri? {
        var resultUri: Uri?
        FileInputStream(file).use { fileInput ->
            resultUri = insertVideoInternal(context, file.nameWithoutExtension, fileInput, fileType, mimeType)
        }
        return resultUri
    }

    /**
     * Same pattern as the audio helper, but into the Files collection; the context comes first in
     * this signature.
     */
    private suspend fun insertFileBlock(
        context: Context,
        file: File,
        fileType: String
    ): Uri? {
        var resultUri: Uri?
        FileInputStream(file).use { fileInput ->
            resultUri = insertFileInternal(context, file.nameWithoutExtension, fileInput, fileType)
        }
        return resultUri
    }

    /**
     * Same pattern for images; the source file's name is ignored because the image insert builds
     * its own.
     */
    private suspend fun insertImageBlock(
        context: Context,
        file: File
    ): Uri? {
        var resultUri: Uri?
        FileInputStream(file).use { fileInput ->
            resultUri = insertImageInternal(context, fileInput)
        }
        return resultUri
    }

    /**
     * Runs the image insert on Dispatchers.IO and waits for it, then calls invoke on this
     * coroutine's dispatcher, which is Main when reached through insertImageWithCallback. The
     * async job lives in GlobalScope, so cancelling the caller does not cancel the insert.
     */
    private suspend fun insertImageWithCallbackBlock(
        context: Context,
        file: File,
        invoke: (Uri?) -> Any?
    ) {
        val job = GlobalScope.async(Dispatchers.IO) { insertImageBlock(context, file) }
        invoke.invoke(job.await())
    }

    /**
     * Returns shareName when nothing of that name exists in parentPath. Otherwise it returns the
     * name of the first candidate File from the mapping chain that does not exist yet. An empty
     * shareName, or an existing name with no extension, yields an empty string. runCatching is
     * inline, so its returns leave the function directly. onFailure and getOrDefault therefore act
     * only when something throws, and then shareName is returned unchanged.
     */
    @WorkerThread
    fun fetchFileName(shareName: String, parentPath: String): String {
        return kotlin.runCatching {
            if (shareName.isEmpty()) return ""
            if (!File(parentPath, shareName).exists()) return shareName
            val fileFirstNameIndex = FilenameUtils.indexOfExtension(shareName)
            if (fileFirstNameIndex == -1) return ""
            val currentFileSuffixName = FilenameUtils.getExtension(shareName)
            val currentFilePrefixName = shareName.substring(0, fileFirstNameIndex)
            // Numbered candidates 1, 2, 3... until one does not exist in the parent directory
            return generateSequence(1,DirectoryCheckFunction(1))
                .map(FileNameSuffixFunction(currentFilePrefixName, currentFileSuffixName,3))
                .map(ViewDispatchFunction1(parentPath,7))
                .map { it as File }
                .first { f -> !f.exists() }.name
        }.onFailure { t ->
            NoteLoggers.untitledLogger.debug(
                "MediaStoreHelper",
                "fetchFileName with error: ${t.message}"
            )
        }.getOrDefault(shareName)
    }

    private const val TAG = "MediaStoreHelper"
    /**
     * Moves the whole copy onto Dispatchers.IO so a suspending caller may sit on the main thread.
     * Exceptions from opening or reading the file reach the caller.
     */
    @OptIn(DelicateCoroutinesApi::class)
    suspend fun insertAudio(context: Context, fileType: String, path: String): Uri? {
        return withContext(Dispatchers.IO) { insertAudioBlock(File(path), context, fileType) }
    }

    @OptIn(DelicateCoroutinesApi::class)
    suspend fun insertVideo(context: Context, fileType: String, path: String, mimeType: String): Uri? {
        return withContext(Dispatchers.IO) { insertVideoBlock(File(path), context, fileType, mimeType) }
    }

    @OptIn(DelicateCoroutinesApi::class)
    suspend fun insertFile(context: Context, fileType: String, path: String): Uri? {
        return withContext(Dispatchers.IO) {
            insertFileBlock(
                context,
                File(path),
                fileType
            )
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    suspend fun insertImage(context: Context, path: String): Uri? {
        return withContext(Dispatchers.IO) {
            insertImageBlock(
                context,
                File(path)
            )
        }
    }

    /**
     * Reports a missing image at once with null, on the calling thread, and returns; only
     * existence is checked, not readability. Otherwise it launches in GlobalScope on Main, so
     * invoke later runs on the main thread and the work outlives whatever started it.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun insertImageWithCallback(context: Context, image: String, invoke: (Uri?) -> Any?) {
        val file = File(image)
        if (!file.exists()) {
            NoteLoggers.untitledLogger.error("MediaStoreHelper",
                "insertImage failed, image do not exist.")
            invoke.invoke(null)
            return
        }
        GlobalScope.launch(Dispatchers.Main){
            insertImageWithCallbackBlock(context, file, invoke)
        }
    }

    /**
     * Prepares path for writing. An existing file is deleted and recreated empty; otherwise
     * missing parent directories are created, but the file itself is not. Unlike
     * copyAttachmentFromUri, any exception is rethrown to the caller.
     */
    fun createFile(path: String) {
        val file = File(path)
        try {
            if (file.exists()) {
                if (file.delete()) {
                    NoteLoggers.untitledLogger
                        .debug(TAG, "createFile file delete")
                }
                if (!file.createNewFile()) {
                    NoteLoggers.untitledLogger
                        .w(TAG, "createFile fail tmpPath = ")
                }
            } else {
                val parentFile = file.parentFile as File
                if (!parentFile.exists()) {
                    if (parentFile.mkdirs()) {
                        NoteLoggers.untitledLogger
                            .debug(TAG, "createFile parentFile mkdirs")
                    }
                }
            }
            return
        } catch ( throwable :Throwable) {
            throw throwable
        }
    }

    /**
     * Writes text on Dispatchers.IO in GlobalScope and hands the Uri, or null, to privacyDetector
     * on that IO thread rather than the main thread. The call returns before the write happens.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun insertText(context: Context, text: String, path: String, privacyDetector: (Uri?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val insertUri = insertTextBlock(context, text, File(path))
            privacyDetector.invoke(insertUri)
        }
    }

    /**
     * Stores text as a plain-text item in the Downloads collection, using raw column names. The
     * display name drops every ".txt" from the file name, so notes.txt becomes notes; only the
     * name of file is used, never its directory or contents. toByteArray encodes the text as
     * UTF-8.
     */
    private fun insertTextBlock(context: Context, text: String, file: File): Uri? {
        val name = file.name.replace(".txt", "")
        val contentValues = ContentValues().apply {
            put("_display_name", name)
            put("mime_type", "text/plain")
            put("is_pending", 1)
        }
        var insertUri: Uri? = null
        val resolver = context.contentResolver
        insertUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        if (insertUri == null) {
            NoteLoggers.untitledLogger.debug(TAG, "insertText failed, insert to media store failed.")
            return null
        }
        resolver.openOutputStream(insertUri)?.use {
            it.write(text.toByteArray())
        }
        contentValues.clear()
        contentValues.put("is_pending", 0)
        resolver.update(insertUri, contentValues, null, null)
        return insertUri
    }


}
