/*
 * Imports notes from a zip archive shared through a content URI. loadData sets mAppPath, then
 * works on an IO coroutine while holding the FileAnalyze lock: it copies the URI content into a
 * file under mAppPath and extracts it there. For each extracted folder it renames the folder to a
 * fresh GUID, parses its html file with HtmlAnalyzeUtil and inserts the result through the
 * repository. HtmlAnalyzeUtil.analyze must run before insertData, because insertData reads the
 * parsed title, text and attachments back from HtmlAnalyzeUtil. The lock keeps concurrent imports
 * from interleaving on that state and on mAppPath.
 */
package com.nearme.note.transfer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.FileUtils
import android.util.Log
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FileUtil
import com.nearme.note.util.RandomGUID
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import resolver.FileNameResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logger.AppLogger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object FileAnalyze {

    /**
     * Root folder for imported files. It stays empty until loadData calls init, and readUri,
     * unZipFile and getHtmlFilePath resolve their paths against it.
     */
    var mAppPath = ""
    private const val TAG = "FileAnalyze"

    private const val SIZE = 1024

    /**
     * Holds the note most recently inserted by insertData.
     */
    private var note: RichNoteWithAttachments? = null

    private val repository: RichNoteRepository = RichNoteRepository

    private const val CHAR_NAME = "gbk"

    /**
     * Moves srcPath to mAppPath/targetPath and returns the first listed file whose name ends in
     * html, or an empty string if there is none; the renameTo result is not checked.
     */
    fun getHtmlFilePath(srcPath: String, targetPath: String): String {
        val srcFile = File(srcPath)
        val tarPathFile = mAppPath + File.separator + targetPath
        val targetFile = File(tarPathFile)
        srcFile.renameTo(targetFile)
        // An empty string is returned if the renamed folder cannot be listed.
        val dirFiles: Array<String> = targetFile.list() ?: return ""
        for (file: String in dirFiles) {
            if (file.endsWith("html")) {
                val filePath = tarPathFile + File.separator + file
                AppLogger.DEFAULT.log(Log.DEBUG, TAG, "htmlPath = $filePath")
                return filePath
            }
        }
        return ""
    }

    private fun init() {
        mAppPath = FileUtil.getNotePath()
    }

    fun insertData(localGuid: String) {
        val modify = System.currentTimeMillis()
        // The note is filled from the values HtmlAnalyzeUtil kept from its last analyze call, with
        // a fixed folder GUID and skin.
        val richData = RichNoteFactory.createRichNote(localGuid, modify).apply {
            rawText = HtmlAnalyzeUtil.getRawText()
            rawTitle = HtmlAnalyzeUtil.getRawTitle()
            title = HtmlAnalyzeUtil.getTitle()
            text = HtmlAnalyzeUtil.getText()
            updateTime = System.currentTimeMillis()
            state = 0
            folderGuid = "00000000_0000_0000_0000_000000000000"
            skinId = "color_skin_white"
        }
        note = RichNoteWithAttachments(richData, HtmlAnalyzeUtil.getAttachmentList())
        repository.insert(note!!)

    }

    /**
     * Compares canonical paths, which resolve .. segments and symlinks. The appended separator
     * stops a sibling such as /data/notes2 from passing for base /data/notes.
     */
    private fun isInsideDirectory(baseDir: String, path: String): Boolean {
        val base = File(baseDir).canonicalPath
        val target = File(path).canonicalPath
        return target == base || target.startsWith(base + File.separator)
    }

    private fun closeQuietly(stream: InputStream?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            AppLogger.DEFAULT.error(TAG, "IOException when closing stream $e")
        }
    }

    /**
     * Copies the URI content into mAppPath under the name FileNameResolver gives it and returns
     * that file. It returns null when the stream cannot be opened, the name escapes mAppPath or an
     * IOException occurs, and the finally block closes the input stream on each of these paths.
     */
    fun readUri(context: Context, uri: Uri): File? {
        var inputStream: InputStream? = null
        var targetFile: File? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val fillName = FileNameResolver().apply {
                    this.context = context
                    this.uri = uri
                }.resolve()
                val path = mAppPath + File.separator + fillName
                AppLogger.DEFAULT.log(Log.DEBUG, TAG, "readUri path = $path")
                if (!isInsideDirectory(mAppPath, path)) {
                    AppLogger.DEFAULT.error(TAG, "readUri path outside of app path")
                    return null
                }
                val file = File(path)
                val targetOutputStream = FileOutputStream(file)
                FileUtils.copy(inputStream, targetOutputStream)
                targetOutputStream.close()
                targetFile = file
            }
        } catch (e: IOException) {
            AppLogger.DEFAULT.error(TAG, "IOException when reading uri $e")
        } finally {
            closeQuietly(inputStream)
        }
        return targetFile
    }

    //解压缩功能
    fun unZipFile(zipFile: File, outputDirectory: String): ArrayList<String> {
        val dirPathList = ArrayList<String>()
        // Entry names are decoded as GBK.
        val zip = ZipFile(zipFile, Charset.forName(CHAR_NAME))

        val entries = zip.entries()

        while (entries.hasMoreElements()) {
            val entry: ZipEntry = entries.nextElement()
            val zipEntryName = entry.name
            // Directory entry names end with a separator, so the last character is cut off. Only
            // these folders go into the returned list, and loadData treats each one as one note.
            if (entry.isDirectory) {
                val outPath =
                    outputDirectory + File.separator + zipEntryName.substring(0, zipEntryName.length - 1)
                outPath.trim()
                if (!isInsideDirectory(outputDirectory, outPath)) {
                    AppLogger.DEFAULT.error(TAG, "skip entry outside of output directory")
                    continue
                }
                dirPathList.add(outPath)
                val file = File(outPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
            } else {
                // This branch creates no parent folders, so it relies on them already existing.
                val outPath = outputDirectory + File.separator + zipEntryName
                AppLogger.DEFAULT.log(Log.DEBUG, TAG, "outPath = $outPath")
                if (!isInsideDirectory(outputDirectory, outPath)) {
                    AppLogger.DEFAULT.error(TAG, "skip entry outside of output directory")
                    continue
                }
                val file = FileOutputStream(outPath)
                val inputStream = BufferedInputStream(zip.getInputStream(entry))
                val buffer = ByteArray(SIZE)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    file.write(buffer, 0, read)
                }
                inputStream.close()
                file.close()
            }
        }
        // The archive is deleted only after every entry is processed; an exception leaves it in
        // place.
        zipFile.delete()
        return dirPathList
    }

    @SuppressLint("NewApi")
    fun loadData(context: Context, uri: Uri) {
        init()
        // GlobalScope ties the work to no component lifecycle. Only IOException is caught, so the
        // import stops at the first folder that throws.
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(FileAnalyze) {
            try {


            val zipFile = readUri(context, uri)
            zipFile?.let {
                unZipFile(zipFile, mAppPath)
            }?.forEach {
                val localGuid = RandomGUID.createGuid()
                val path = getHtmlFilePath(it, localGuid)
                val content = HtmlAnalyzeUtil.analyze(path, localGuid)
                val title = HtmlAnalyzeUtil.getTitle()
                val text = HtmlAnalyzeUtil.getText()
                // A note is stored only when the parsed content is non-empty and it has a title or
                // body text.
                if (content.isNotEmpty() && (title.isNotEmpty() || text.isNotEmpty())) {
                    insertData(localGuid)
                }
            }
            } catch (e: IOException) {
                AppLogger.DEFAULT.error(TAG, "IOException when importing $e")
            }
            }
        }
    }
}
