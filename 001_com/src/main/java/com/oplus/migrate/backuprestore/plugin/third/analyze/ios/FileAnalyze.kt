/*
 * Imports an iOS notes export into the rich-note store. loadData copies the content behind a Uri
 * into the note directory, extracts it there and returns the parent directories of the extracted
 * files. analyzeHtmlAndSave is then called once per returned directory: it moves the directory
 * under a fresh note id, finds its HTML and JSON files, parses them and inserts a rich note with
 * attachments. loadData must run first, because it sets mAppPath and mContext, which the later
 * steps read. Folder lookup and creation share a mutex, so concurrent imports asking for the same
 * folder name get one folder.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.FileUtils
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.cloud.status.Device
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.BufferedInputStream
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
import kotlin.io.FileWalkDirection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import resolver.FileNameResolver

/**
 * A class use to analyze the data of iOS files.  It is used to analyze the html file and
 * the attachments.
 */
class FileAnalyze {

    companion object {
        private const val TAG: String = "FileAnalyze"
        private const val SIZE = 1024
    }

    /**
     * Empty until loadData calls init; every copy, extraction and move path is built under this
     * directory.
     */
    private var mAppPath: String = ""

    /**
     * Set only after extraction in loadData returns without throwing; insertData reads it for the
     * picture-note title and gets null if loadData never got that far.
     */
    private var mContext: Context? = null

    private val repository = RichNoteRepository

    /**
     * Serializes the find-or-create in getOrCreateFolderGuidByIosAttrName, so two coroutines
     * cannot both miss the lookup and each insert a folder with the same name.
     */
    private val mutex = Mutex()

    private fun init() {
        mAppPath = FileUtil.getNotePath()
    }

    // get the html and json file path
    private fun getHtmlAndJsonFilePath(
        parent: String,
        notePath: String,
    ): Pair<String, String>? {
        // The extracted directory is moved to mAppPath/noteId, so the HTML, JSON and attachments
        // live under a directory named after the note id that analyze receives. If the move throws
        // an IOException, null is returned and the note is skipped.
        val newParent = mAppPath + File.separator + notePath
        try {
            Files.move(Paths.get(parent), Paths.get(newParent))
        } catch (ex: IOException) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "Failed to rename $parent to $newParent", ex
            )
            return null
        }

        val noteDir = File(newParent)
        // Only the first match in top-down walk order is used; any further HTML or JSON files are
        // ignored.
        val htmlFile = noteDir.walk(FileWalkDirection.TOP_DOWN)
            .firstOrNull { it.isFile && it.name.endsWith("html") }
        val jsonFile = noteDir.walk(FileWalkDirection.TOP_DOWN)
            .firstOrNull { it.isFile && it.name.endsWith(".json") }

        val html = htmlFile?.absolutePath
        val json = jsonFile?.absolutePath

        // Both files are required; if either is missing the result is null and analyzeHtmlAndSave
        // does nothing for this directory.
        if (html == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "No HTML file found in $notePath")
            return null
        }

        if (json == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "No JSON file found in $notePath")
            return null
        }

        return Pair(html, json)

    }

    private fun readUri(context: Context, uri: Uri): File? {
        var file: File? = null
        var input: InputStream? = null
        try {
            // If openInputStream returns null, file stays null and loadData returns null without
            // extracting anything.
            input = context.contentResolver.openInputStream(uri)
            if (input != null) {
                val fileNameResolver = FileNameResolver()
                fileNameResolver.context = context
                fileNameResolver.uri = uri
                val fileName = fileNameResolver.resolve()
                // The resolved display name becomes the local file name. A name that canonicalizes
                // outside mAppPath, such as "../x.zip", makes resolveInsideDir throw; the catch
                // below logs it and readUri returns null.
                val zipFile = resolveInsideDir(mAppPath, fileName)
                val output = FileOutputStream(zipFile)
                FileUtils.copy(input, output)
                output.close()
                file = zipFile
            }
        } catch (ex: IOException) {
            NoteLoggers.untitledLogger.error(TAG, "IOException when reading uri $ex")
        } finally {
            try {
                input?.close()
            } catch (ex: IOException) {
                NoteLoggers.untitledLogger.error(TAG, "IOException when closing stream $ex")
            }
        }
        return file
    }

    @Throws(IOException::class)
    private fun unZipFile(zipFile: File, saveFilePath: String): List<String> {
        val folderList = mutableListOf<String>()
        // Entry names are decoded as UTF-8. Directory entries only create directories, and only
        // file entries add to folderList.
        ZipFile(zipFile, StandardCharsets.UTF_8).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                val zipEntryName = entry.name
                if (entry.isDirectory) {
                    // The trailing slash is stripped, so an entry "abc/" resolves to
                    // saveFilePath/abc.
                    val directoryPath = zipEntryName.trimEnd('/')
                    val directory = resolveInsideDir(saveFilePath, directoryPath)
                    if (!directory.exists() && !directory.mkdirs()) {
                        throw IOException("Failed to create directory: $zipEntryName")
                    }
                } else {
                    handleUnzipFile(saveFilePath, zipEntryName, folderList, entry, zip)
                }
            }
        }

        // The copied archive is removed only when extraction finishes without throwing; a failed
        // delete is just logged.
        if (!zipFile.delete()) {
            NoteLoggers.untitledLogger.error(TAG, "Failed to delete zip file")
        }
        return folderList
    }

    @Throws(IOException::class)
    private fun resolveInsideDir(baseDir: String, name: String): File {
        // Canonicalizing resolves ".." and symbolic links before the check. With base /data/notes,
        // the name "a/../../x" becomes /data/x and is rejected. The separator is appended so that
        // a sibling such as /data/notes2 does not pass the prefix test. The non-canonical target
        // is returned.
        val base = File(baseDir).canonicalFile
        val target = File(baseDir, name)
        val canonical = target.canonicalFile
        if (canonical != base && !canonical.path.startsWith(base.path + File.separator)) {
            throw IOException("Entry is outside of the target dir: $name")
        }
        return target
    }

    @Throws(IOException::class)
    private fun handleUnzipFile(
        saveFilePath: String,
        zipEntryName: String,
        folderList: MutableList<String>,
        entry: ZipEntry,
        zip: ZipFile
    ) {
        val targetFile = resolveInsideDir(saveFilePath, zipEntryName)

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unZipFile# $zipEntryName")

        // folderList keeps each distinct parent directory, in first-seen order. For
        // "abc/img/p.png" the entry is .../abc/img, not .../abc, so nested files add
        // subdirectories as separate entries.
        val parentDir = targetFile.parentFile
        parentDir?.let {
            if (!it.exists() && !it.mkdirs()) {
                throw IOException("Failed to create parent directory s")
            }
            if (!folderList.contains(it.absolutePath)) {
                folderList.add(it.absolutePath)
            }
        }

        BufferedInputStream(zip.getInputStream(entry)).use { input ->
            FileOutputStream(targetFile).use { output ->
                val buffer = ByteArray(SIZE)
                var length: Int
                // Copies in SIZE-byte chunks and stops when read returns -1 at end of stream.
                while (input.read(buffer).also { length = it } > 0) {
                    output.write(buffer, 0, length)
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun loadData(
        context: Context,
        uri: Uri?
    ): List<String>? {
        // init must come before readUri and unZipFile, because both build paths from mAppPath. A
        // null uri or a failed copy returns null, while an IOException from unZipFile propagates
        // to the caller.
        init()
        val zipFile = uri?.let { readUri(context, it) }
        val folderList = zipFile?.let { unZipFile(it, mAppPath) }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadData# folderList= ${folderList?.size} ")
        mContext = context
        return folderList

    }

    /**
     * Maps the two iOS system folder names to fixed guids. Otherwise it reuses the first
     * non-deleted folder with that name, or inserts a new folder with a random UUID guid. If
     * getFolderRepo returns null, a fresh guid is still returned but no folder is stored.
     */
    private suspend fun getOrCreateFolderGuidByIosAttrName(name: String): String =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // the iOS default folder maps to the default folder guid
                if (name == "Notes") {
                    "00000000_0000_0000_0000_000000000000"
                } else {
                    if (name == "Recently Deleted") {
                        FolderInfo.FOLDER_GUID_RECENT_DELETE
                    } else {
                        val folderRepo = NoteRepoFactory.getFolderRepo()
                        val folders = folderRepo
                            ?.findNotDeletedFolderByName(name)

                        if (!folders.isNullOrEmpty()) {
                            folders[0].guid
                        } else {
                            val newFolder = FolderFactory.createEmptyFolder(
                                Device.getDeviceIMEI(
                                    MyApplication.appContext
                                )
                            ).apply {
                                state = 0
                                guid = UUID.randomUUID().toString()
                                this.name = name
                                extra?.pureCover = "img_cover_yellow"
                            }
                            folderRepo?.insert(newFolder)
                            newFolder.guid
                        }
                    }
                }
            }
        }


    private suspend fun insertData(
        noteId: String,
        util: HtmlAnalyzeUtil,
        attr: IOSFileAttr,
    ) {
        val richNote = RichNoteFactory.createRichNote(noteId, attr.createdTime).apply {
            // An empty body is replaced with "<br>".
            rawText = util.getRawText().ifEmpty { "<br>" }
            rawTitle = util.getRawTitle()
            text = util.getText()
            updateTime = attr.modifiedTime
            state = 0
            skinId = "color_skin_white"
            val guid =
                getOrCreateFolderGuidByIosAttrName(attr.folder)
            folderGuid = guid
            // Notes placed in the recently-deleted folder get the current time as their recycle
            // time.
            if (guid == FolderInfo.FOLDER_GUID_RECENT_DELETE) {
                recycleTime = System.currentTimeMillis()
            }
        }

        val richNoteWithAttachments =
            RichNoteWithAttachments(
                richNote,
                util.getAttachmentList()
            )

        // The title is set after the wrapper is built, because isPicturesNote inspects the note
        // together with its attachments. Picture notes get the localized label; other notes get
        // the text from the JSON attributes.
        richNote.title =
            if (richNoteWithAttachments.isPicturesNote()) {
                mContext?.getString(R.string.memo_picture)
            } else {
                attr.text
            }

        repository.insert(richNoteWithAttachments)
    }

    /**
     * uuid is one of the directory paths returned by loadData. noteId is created first because it
     * serves both as the new directory name and as the note's id.
     */
    suspend fun analyzeHtmlAndSave(
        uuid: String,
    ) {
        val noteId = UUID.randomUUID().toString()
        val htmlFilePath =
            getHtmlAndJsonFilePath(
                uuid,
                noteId,
            )

        htmlFilePath?.let { (html, json) ->
            val util = HtmlAnalyzeUtil()
            val attr = util.getIOSFileAttr(json)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "analyzeHtmlAndSave# ${attr.id} ")
            util.analyze(html, noteId)

            // A note with blank text and no attachments is logged and skipped, and nothing is
            // inserted.
            if (util.getText().isBlank() && util.getAttachmentList().isEmpty()
            ) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "analyzeHtmlAndSave# skip empty  ${attr.id} ")
                return
            }
            insertData(noteId, util, attr)
        }

    }


}
