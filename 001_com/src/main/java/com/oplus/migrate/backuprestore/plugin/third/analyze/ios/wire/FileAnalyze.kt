/*
 * Imports an exported notes archive and turns each note folder inside it into a stored rich note.
 * loadData copies the content behind a Uri into the app's note directory, unzips it there and
 * returns the parent directories of the extracted files. analyzeHtmlAndSave is then called for
 * each returned folder: it moves the folder under a fresh UUID, finds its HTML and JSON files,
 * parses them with HtmlAnalyzeUtil and inserts the note with its attachments. loadData must run
 * first because it sets mAppPath and the context used for picture-note titles, and folder lookup
 * or creation is serialized by a mutex held by the instance.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.FileUtils
import androidx.annotation.RequiresApi
import androidx.documentfile.provider.DocumentFile
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.cloud.status.Device
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.richtext.editor.utils.OplusTrackReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Paths
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class FileAnalyze {
    /**
     * Set only at the end of loadData; insertData reads it for the picture-note title, so that
     * title is null on an instance whose loadData was never called.
     */
    private var mContext: Context? = null
    /**
     * Root directory for the archive copy, the extracted entries and the per-note UUID
     * directories; it stays empty until init runs.
     */
    private var mAppPath: String = ""
    private val repository = RichNoteRepository
    /**
     * Serializes folder lookup-or-create across concurrent analyzeHtmlAndSave calls on this
     * instance, so two notes with the same folder name see each other's insert.
     */
    private val mutex = Mutex()

    companion object {
        private const val TAG = "FileAnalyze"
        // Buffer size in bytes used when copying each zip entry to disk.
        private const val SIZE = 1024
        // These codes are sent as strings in parse-failure tracking events.
        const val CODE_IO_EXCEPTION = 1001
        const val CODE_EMPTY_NOTE_CONTENT = 1002
        const val CODE_NON_HTML_NOTE_CONTENT = 1003
    }

    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun loadData(context: Context, uri: Uri?): List<String>? {
        // init must come before readUri and unZipFile, since both build their paths from mAppPath.
        init()
        // A null uri, a failed copy or a missing document name gives null here, so loadData
        // returns null instead of throwing.
        val checkFile = uri?.let { readUri(context, it) }
        // The returned list holds each distinct parent directory of an extracted file, not the
        // file paths themselves.
        val folderList = checkFile?.let { unZipFile(it, mAppPath) }
        untitledLogger.debug(TAG, "loadData# folderList= ${folderList?.size} ")
        mContext = context
        return folderList
    }

    private fun init() {
        mAppPath = FileUtil.getNotePath()
    }

    suspend fun analyzeHtmlAndSave(folder: String) {
        // One UUID names the moved folder, is passed to the HTML parser and becomes the note guid,
        // so the stored note and its parsed content share one id.
        val tempGuid = UUID.randomUUID().toString()

        val htmlAndJsonFilePath = getHtmlAndJsonFilePath(folder, tempGuid)
        // A failed move or a missing HTML or JSON file is only tracked and logged; the note is
        // skipped and nothing is thrown.
        if (htmlAndJsonFilePath == null) {
            OplusTrackReporter.trackMoverParseFail(
                MyApplication.getAppContext(),
                "apple",
                null,
                null,
                null,
                "wire",
                CODE_IO_EXCEPTION.toString(),
                "htmlAndJsonFilePath null "
            )
        }
        if (htmlAndJsonFilePath != null) {
            val analyzeUtil = HtmlAnalyzeUtil()
            val iosFileAttr = analyzeUtil.getIOSFileAttr(htmlAndJsonFilePath.second)
            untitledLogger.debug(
                TAG, "analyzeHtmlAndSave# ${iosFileAttr.id} "
            )
            analyzeUtil.analyze(htmlAndJsonFilePath.first, tempGuid)
            // A note with blank text and no attachments is reported as empty and dropped instead
            // of inserted.
            if (analyzeUtil.getText().isBlank() && analyzeUtil.getAttachmentList().isEmpty()) {
                OplusTrackReporter.trackMoverParseFail(
                    MyApplication.getAppContext(),
                    "apple",
                    null,
                    null,
                    null,
                    "wire",
                    CODE_EMPTY_NOTE_CONTENT.toString(),
                    "analyzeHtmlAndSave# skip empty  ${iosFileAttr.id} "
                )
                untitledLogger.debug(
                    TAG, "analyzeHtmlAndSave# skip empty  ${iosFileAttr.id} "
                )
            } else {
                insertData(tempGuid, analyzeUtil, iosFileAttr)
            }
        }

    }

    /**
     * 将文件夹移动到以 guid 命名的目录下，并查找其中的 HTML 文件和 JSON 文件
     *
     * @return pair: first是HTML文件路径， second是JSON文件路径
     */
    private fun getHtmlAndJsonFilePath(
        folder: String,
        guid: String
    ): Pair<String, String>? {
        val htmlOriginPath: java.nio.file.Path = Paths.get(folder)
        val htmlDestinationPath = "$mAppPath${File.separator}$guid"
        val dest: java.nio.file.Path = Paths.get(htmlDestinationPath)
        try {
            // Files.move without options fails if the destination already exists, which the random
            // UUID name avoids.
            Files.move(htmlOriginPath, dest)
        } catch (e: IOException) {
            untitledLogger.errorWithThrowable(
                TAG,
                "Failed to rename $folder to $htmlDestinationPath", e
            )
            return null
        }
        val destFile = File(htmlDestinationPath)
        // walk starts at the moved folder and the first match wins; the HTML check accepts any
        // file name ending in html, while the JSON check needs the ".json" suffix.
        val firstHtmlFile = destFile.walk().filter { it.isFile && it.name.endsWith("html") }.firstOrNull()
        val firstJsonFile = destFile.walk().filter { it.isFile && it.name.endsWith(".json") }.firstOrNull()
        val firstHtml = firstHtmlFile?.absolutePath
        val firstJson = firstJsonFile?.absolutePath
        if (firstHtml == null) {
            untitledLogger.debug(
                TAG, "No HTML file found in $guid"
            )
            return null
        }
        if (firstJson == null) {
            untitledLogger.debug(
                TAG, "No JSON file found in $guid"
            )
            return null
        }

        return Pair(firstHtml, firstJson)
    }

    private suspend fun insertData(guid: String, analyzeUtil: HtmlAnalyzeUtil, iosFileAttr: IOSFileAttr) {
        val richNote = RichNoteFactory.createRichNote(guid, iosFileAttr.createdTime)
        val folderName = iosFileAttr.folder
        val folderGuid = getOrCreateFolderGuidByIosAttrName(folderName)
        // Empty raw text is stored as a single line break, so the note's raw text is never empty.
        richNote.rawText = if (analyzeUtil.getRawText().isEmpty()) "<br>" else analyzeUtil.getRawText()
        richNote.rawTitle = analyzeUtil.rawTitle
        richNote.text = analyzeUtil.getText()
        richNote.updateTime = iosFileAttr.modifiedTime

        richNote.state = 0
        richNote.skinId = "color_skin_white"
        richNote.folderGuid = folderGuid
        // A note mapped to the recently-deleted folder gets a recycle time of now, so it is placed
        // among trashed notes.
        if (folderGuid == FolderInfo.FOLDER_GUID_RECENT_DELETE) {
            richNote.recycleTime = System.currentTimeMillis()
        }
        val entity = RichNoteWithAttachments(richNote, analyzeUtil.getAttachmentList())
        // A pictures-only note gets the localized picture label as title; any other note takes the
        // text field from the JSON attributes.
        richNote.title =
            if (entity.isPicturesNote()) {
                mContext?.getString(R.string.memo_picture)
            } else {
                iosFileAttr.text
            }
        repository.insert(entity)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    @Suppress("NestedBlockDepth")
    private fun readUri(context: Context, uri: Uri): File? {
        var inputStream: InputStream? = null
        var destFile: File? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val documentFile = DocumentFile.fromSingleUri(context, uri) ?: return null
                val outputFile = File(mAppPath + File.separator + documentFile.name)
                val output = FileOutputStream(outputFile)
                FileUtils.copy(inputStream, output)
                output.close()
                destFile = outputFile
            }
        } catch (e: IOException) {
            untitledLogger.error(TAG, "IOException when reading uri $e")
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                untitledLogger.errorWithThrowable(TAG, "IOException when closing stream ", e)
            }
        }
        return destFile
    }

    @Throws(IOException::class)
    private fun unZipFile(zipFile: File, descDir: String): List<String> {
        val nameList = mutableListOf<String>()
        // Entry names are decoded as UTF-8; use closes the archive even if an entry throws.
        ZipFile(zipFile, StandardCharsets.UTF_8).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val entryName = entry.name

                if (entry.isDirectory) {
                    // Directory entry names end with '/', which is trimmed before the path is
                    // resolved and checked.
                    val dir = resolveEntryFile(descDir, entryName.trimEnd('/'))
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw IOException("Failed to create directory: $entryName")
                    }
                } else {
                    handleUnzipFile(descDir, entryName, nameList, entry, zip)
                }
            }
        }

        // The archive copy is deleted only after every entry is extracted; if extraction throws,
        // the copy stays, and a failed delete is only logged.
        if (!zipFile.delete()) {
            untitledLogger.error(TAG, "Failed to delete zip file")
        }

        return nameList
    }

    @Throws(IOException::class)
    private fun handleUnzipFile(
        descDir: String,
        entryName: String,
        nameList: MutableList<String>,
        entry: ZipEntry,
        zip: ZipFile
    ) {
        val outputFile = resolveEntryFile(descDir, entryName)
        untitledLogger.debug(TAG, "unZipFile# $entryName")
        outputFile.parentFile?.let { parentDir ->
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                throw IOException("Failed to create parent directory s")
            } else {
                // Each parent directory is added once. For example, entries a/note.html and
                // a/img/x.png add both .../a and .../a/img to the list.
                if (!nameList.contains(parentDir.absolutePath)) {
                    nameList.add(parentDir.absolutePath)
                }
            }
        }

        zip.getInputStream(entry).buffered().use { inputStream ->
            FileOutputStream(outputFile).use { fileOutputStream ->
                val buffer = ByteArray(SIZE)
                var length: Int
                // read returns -1 at end of stream, so the loop stops at any non-positive count
                // and writes only the bytes actually read.
                while (inputStream.read(buffer).also { length = it } > 0) {
                    fileOutputStream.write(buffer, 0, length)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun resolveEntryFile(descDir: String, entryName: String): File {
        // Canonical paths resolve ".." and symbolic links before the check. For example, with
        // descDir /d, the entry "../x" resolves to /x, which is not under /d, so it is rejected
        // before anything is written. Path.startsWith compares whole name elements, so /d2 does
        // not count as inside /d.
        val file = File(descDir, entryName)
        val base = File(descDir, "").canonicalFile.toPath()
        if (!file.canonicalFile.toPath().startsWith(base)) {
            throw IOException("Entry is outside of the target dir: $entryName")
        }
        return file
    }


    /**
     * 根据 ios 文件属性中的文件夹名获取文件夹 guid，不存在时新建文件夹
     *
     * @param name ios文件属性中folder字段
     */
    private suspend fun getOrCreateFolderGuidByIosAttrName(name: String?): String = withContext(Dispatchers.IO) {
        mutex.withLock {
            // A missing name and these two names map to fixed guids and never touch the folder
            // repository; a note without a folder goes to the default one.
            when (name) {
                null, "Notes" -> return@withContext "00000000_0000_0000_0000_000000000000"
                "Recently Deleted" -> return@withContext FolderInfo.FOLDER_GUID_RECENT_DELETE
            }
            val folderRepo = NoteRepoFactory.getFolderRepo()
            val folderList = folderRepo?.findNotDeletedFolderByName(name)
            // If several folders that are not deleted share the name, the first one returned is
            // reused.
            if (!folderList.isNullOrEmpty()) {
                return@withContext folderList[0].guid
            } else {
                // A new folder gets a random guid, the attribute name and the yellow cover, and is
                // inserted while the mutex is still held, so a later call with the same name finds
                // it.
                val folder = FolderFactory.createEmptyFolder(Device.getDeviceIMEI(MyApplication.getAppContext()))
                folder.state = 0
                folder.guid = UUID.randomUUID().toString()
                folder.name = name
                folder.extra?.pureCover = "img_cover_yellow"

                folderRepo?.insert(folder)
                return@withContext folder.guid
            }
        }
    }
}
