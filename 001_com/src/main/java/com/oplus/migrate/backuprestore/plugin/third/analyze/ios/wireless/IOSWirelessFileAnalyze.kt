/*
 * Turns one unzipped note folder from an iOS wireless transfer into rich notes held in memory.
 * loadData stores the context and calls handleUnzippedFiles, which picks the time file whose name
 * carries the timestamps, reads the note text file and parses it with IOSWirelessHtmlAnalyzeUtil.
 * Large content is split by splitHtmlContent or splitPlainText, and each piece goes through
 * insertData. insertData skips empty and already stored notes, decodes, rotates and saves image
 * attachments in parallel chunks that rewrite img tags in the shared raw HTML, then adds the note
 * to a synchronized list. getNoteList returns that list without duplicates, and the counter
 * current tracks finished folders and triggers cleanup once it reaches the expected note count.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.migrate.backuprestore.plugin.third.MetaDeviceInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.richtext.editor.utils.OplusTrackReporter
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

class IOSWirelessFileAnalyze(private val progressListener: IOSWirelessProgressListener) {
    /**
     * Filled by insertData and read by getNoteList, which copies it while holding the list's own
     * lock.
     */
    private val noteList: MutableList<RichNoteWithAttachments> =
        Collections.synchronizedList(mutableListOf())

    /**
     * Folders finished by this instance; compared with metaInfo.noteCount to trigger cleanup and
     * passed to onProgress.
     */
    private var current = 0

    /**
     * Set by loadData; while null, processImageAttachment saves nothing and the picture title
     * becomes an empty string.
     */
    private var mContext: Context? = null

    // Define time format array
    private fun getTimeFormats() = listOf(
        SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()),
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
        SimpleDateFormat("MMddyy ahmmss", Locale.getDefault())
    )

    /**
     * Returns true at the first format that parses; SimpleDateFormat.parse(String) need not
     * consume the whole string, so a value with a matching prefix also counts as valid.
     */
    private fun isValidTime(timeFormats: List<SimpleDateFormat>, timeStr: String): Boolean {
        for (format in timeFormats) {
            try {
                format.parse(timeStr)
                return true
            } catch (e: Exception) {
                // Continue to try next format
            }
        }
        return false
    }

    /**
     * Every early exit reports code 101 through onCode and returns before current is incremented,
     * so a rejected folder never advances progress or triggers cleanup.
     */
    private suspend fun handleUnzippedFiles(
        file: File,
        metaInfo: IOSWirelessNoteMetaInfo,
        metaDeviceInfo: MetaDeviceInfo,
        randId: String,
        isCancel: AtomicBoolean
    ) = withContext(Dispatchers.IO) {
        val rootPath = file.absolutePath
        // listFiles returns null for a non-directory or an I/O error; the empty list then fails at
        // the time-file lookup below.
        val folderList = file.listFiles()?.map { it.name } ?: emptyList()
        // Used only when the note is not split; each split piece gets its own guid.
        val guid = UUID.randomUUID().toString()
        // Only the first entry of the form time&_&<create>&_&<update>.txt is used; its two parts
        // become the create and update time strings.
        val noteInfo = findValidTimeFiles(folderList, randId).firstOrNull()
            ?: run {
                progressListener.onCode(
                    101,
                    "55020101",
                    "1001",
                    "No valid time files found"
                )
                return@withContext
            }
        NoteLoggers.untitledLogger.debug(TAG, "[$randId]folderList ${folderList.size}")

        val fileName = noteInfo.first
        val createTime = noteInfo.second
        val updateTime = noteInfo.third

        // A time string that no format can parse falls back to the current clock time.
        val timestamp = parseTimeString(createTime) ?: Calendar.getInstance().timeInMillis
        val updateTimestamp = parseTimeString(updateTime) ?: Calendar.getInstance().timeInMillis

        // The time file also ends in .txt, so it is excluded by name; listFiles has no guaranteed
        // order, so with several other text files the chosen one is not fixed.
        val txtFile = folderList.firstOrNull { it.endsWith(".txt") && it != fileName } ?: run {
            progressListener.onCode(
                101,
                "55020101",
                "1001",
                "No txt file found"
            )
            return@withContext
        }

        val txtFileObj = File(rootPath, txtFile)
        val content = try {
            // Integer division truncates: a file of 10.9 MB gives 10 and is read, while 11534336
            // bytes (11 MB) or more gives 11 and is skipped.
            val sizeInMB = txtFileObj.length() / MB
            if (sizeInMB > MAX_FILE_SIZE_MB) {
                progressListener.onCode(
                    101,
                    "55020101",
                    "1001",
                    "File too large (${sizeInMB}MB), skipping parsing"
                )
                return@withContext
            }
            txtFileObj.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            progressListener.onCode(
                101,
                "55020101",
                "1001",
                "Failed to read txt file: ${e.message}"
            )
            return@withContext
        }

        // The whole content is parsed once even if it is split later, because its unknown tags and
        // original attachment count decide reporting and splitting.
        val htmlAnalyzeUtil =
            IOSWirelessHtmlAnalyzeUtil(content, metaInfo, guid, folderList, rootPath, mContext, randId)
        // Unknown tags are stored on metaDeviceInfo and sent to usage tracking with the device
        // details, but parsing still continues.
        if (htmlAnalyzeUtil.getUnknownTags().length > 0) {
            metaDeviceInfo.unkownTag = htmlAnalyzeUtil.getUnknownTags()
            OplusTrackReporter.trackMoverUnsupportedFeature(
                mContext,
                metaDeviceInfo.brand,
                metaDeviceInfo.model,
                metaDeviceInfo.osVersion,
                metaDeviceInfo.protocolVersion,
                "wireless",
                htmlAnalyzeUtil.getUnknownTags(),
            )
            NoteLoggers.thirdLogLogger.debug(TAG, "[$randId]55020102, $metaDeviceInfo")
        }
        // Splits when there are over 50 original attachments or over 30000 characters; plain text
        // of 35000 characters, for example, becomes pieces of 30000 and 5000.
        if (htmlAnalyzeUtil.getOriginalAttachment().size > 50 || content.length > 30000) {
            val fileContent = if (htmlAnalyzeUtil.isHtmlContent()) {
                splitHtmlContent(content, 30000, 50, htmlAnalyzeUtil.getOriginalAttachment(), randId)
            } else {
                splitPlainText(content, 30000)
            }
            // Each piece is parsed again on its own; the first keeps the base title and later ones
            // get a suffix, so Trip.txt yields Trip, Trip(1), Trip(2).
            fileContent.forEachIndexed { index, content ->
                var fileName = removeFileExtension(txtFile)
                val guid = UUID.randomUUID().toString()
                val htmlAnalyzeUtilLocal =
                    IOSWirelessHtmlAnalyzeUtil(
                        content,
                        metaInfo,
                        guid,
                        folderList,
                        rootPath,
                        mContext,
                        randId
                    )
                if (index > 0) fileName += "($index)"
                val isInsert = insertData(
                    guid,
                    htmlAnalyzeUtilLocal,
                    timestamp,
                    updateTimestamp,
                    isCancel,
                    fileName,
                    true,
                    randId
                )
                // insertData returns false only on an exception, which stops the remaining pieces
                // and skips the counter, cleanup and progress report.
                if (!isInsert) return@withContext
            }
        } else {
            val fileName = removeFileExtension(txtFile)
            val isInsert = insertData(
                guid,
                htmlAnalyzeUtil,
                timestamp,
                updateTimestamp,
                isCancel,
                fileName,
                false,
                randId
            )
            if (!isInsert) return@withContext
        }
        // Once current equals the expected note count, this folder and the shared temp_notes cache
        // folder are deleted.
        current++
        if (current == metaInfo.noteCount) {
            try {
                // Delete decompressed files folder
                file.deleteRecursively()
                // Delete temporary files folder
                val tempDir =
                    File(MyApplication.appContext.cacheDir, "temp_notes")
                tempDir.deleteRecursively()
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Failed to delete files: ${e.message}", e)
            }
        }
        progressListener.onProgress(current)
    }

    /**
     * Returns true both when the note is added and when it is skipped as empty or duplicate, so
     * callers stop only on errors.
     */
    private suspend fun insertData(
        guid: String,
        htmlAnalyzeUtil: IOSWirelessHtmlAnalyzeUtil,
        createTime: Long,
        updateTime: Long,
        isCancel: AtomicBoolean,
        titleName: String,
        isPagination: Boolean,
        randId: String
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            if (htmlAnalyzeUtil.getText().isEmpty() && htmlAnalyzeUtil.getAttachments().isEmpty()) {
                progressListener.onCode(
                    -1,
                    "55020101",
                    "1002",
                    "note isEmpty"
                )
                return@withContext true
            }
            htmlAnalyzeUtil.setTitle(titleName, isPagination)

            // A note counts as present when the database holds an active note with the same text,
            // update time and create time.
            val existingNote =
                AppDatabase.getInstance().richNoteDao().countActiveNotesByTextAndTime(
                    htmlAnalyzeUtil.getText(), updateTime, createTime
                )

            if (existingNote > 0) {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "[$randId]Duplicate note found, skipping processing"
                )
                return@withContext true
            }

            if (htmlAnalyzeUtil.getAttachments().isNotEmpty()) {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "[$randId]Processing ${htmlAnalyzeUtil.getAttachments().size} attachments"
                )
            }

            coroutineScope {
                // Attachments are grouped ten at a time, each group on its own coroutine handled
                // in sequence; 23 attachments give groups of 10, 10 and 3.
                val chunks = htmlAnalyzeUtil.getAttachments().chunked(MAX_CONCURRENT_ATTACHMENTS)

                val allJobs = chunks.map { chunk ->
                    launch(Dispatchers.IO) {
                        NoteLoggers.untitledLogger.debug(
                            TAG,
                            "[$randId]Processing chunk with ${chunk.size} attachments"
                        )

                        for ((filePath, attachment) in chunk) {
                            // Cancellation ends a group early, but the note is still built and
                            // added below with the remaining attachments unprocessed.
                            if (isCancel.get()) {
                                break
                            }
                            // A failure on one attachment is logged and the rest of the group
                            // continues.
                            try {
                                // Only image attachments are processed
                                if (attachment.type == 0) {
                                    processImageAttachment(
                                        filePath,
                                        attachment,
                                        htmlAnalyzeUtil,
                                        randId
                                    )
                                }
                            } catch (e: Exception) {
                                NoteLoggers.untitledLogger.error(
                                    TAG,
                                    "Failed to process attachment: ${e.message}"
                                )
                            }
                        }
                    }
                }
                // The note must not be built until every image has been handled, because
                // updateHtmlWithImageDimensions rewrites htmlAnalyzeUtil.getRawText(), and rawText is
                // read next.
                allJobs.joinAll()
            }

            val note = RichNoteFactory.createRichNote(guid, createTime).apply {
                // An empty raw text is replaced by a single line break so the stored body is never
                // an empty string.
                rawText = (if (htmlAnalyzeUtil.getRawText().isEmpty()) "<br>" else htmlAnalyzeUtil.getRawText())
                rawTitle = htmlAnalyzeUtil.getRawTitle()
                text = htmlAnalyzeUtil.getText()
                this.updateTime = updateTime
                state = 0
                skinId = "color_skin_white"
                // Pictures notes with text get the localized picture title
                title =
                    if (RichNoteWithAttachments(this, listOf()).isPicturesNote() && htmlAnalyzeUtil.getText().isNotEmpty()) {
                        mContext?.getString(R.string.memo_picture) ?: ""
                    } else {
                        htmlAnalyzeUtil.getTitle()
                    }
            }

            // The stored attachments are the second halves of the path and attachment pairs from
            // the analyzer.
            noteList.add(
                RichNoteWithAttachments(note, htmlAnalyzeUtil.getAttachments().map { it.second }),
            )
            true
        } catch (e: Exception) {
            // Any exception above lands here with code 119, and the false result halts the
            // caller's loop.
            progressListener.onCode(
                119,
                "55020101",
                "1001",
                "Error in insertData: ${e.message}"
            )
            false
        }
    }

    /**
     * Formats are tried in the same order as isValidTime, and the first one that yields a date
     * supplies the epoch milliseconds.
     */
    private fun parseTimeString(timeStr: String): Long? {
        val timeFormats = getTimeFormats()
        for (format in timeFormats) {
            try {
                format.parse(timeStr)?.let { return it.time }
            } catch (e: Exception) {
                // Continue to try next format
            }
        }
        NoteLoggers.untitledLogger.error(TAG, "Failed to parse time string: $timeStr")
        return null
    }

    private fun processImageAttachment(
        filepath: String,
        attachment: Attachment,
        htmlAnalyzeUtil: IOSWirelessHtmlAnalyzeUtil,
        randId: String
    ) {
        // The file is opened twice, once here for pixels and once by ExifInterface for
        // orientation.
        FileInputStream(filepath).use { inputStream ->
            val originalBitmap =
                BitmapFactory.decodeStream(inputStream) ?: run {
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "Failed to decode bitmap from $filepath"
                    )
                    return
                }

            // Get image rotation angle
            val exif = ExifInterface(filepath)
            val rotationAngle =
                exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )

            // Rotate image according to rotation angle
            val rotatedBitmap =
                when (rotationAngle) {
                    // Only the three pure rotation orientations are handled; mirrored or
                    // transposed values fall to the else branch and keep the original bitmap.
                    ExifInterface.ORIENTATION_ROTATE_90 ->
                        htmlAnalyzeUtil.rotateBitmap(
                            originalBitmap,
                            90f
                        )

                    ExifInterface.ORIENTATION_ROTATE_180 ->
                        htmlAnalyzeUtil.rotateBitmap(
                            originalBitmap,
                            180f
                        )

                    ExifInterface.ORIENTATION_ROTATE_270 ->
                        htmlAnalyzeUtil.rotateBitmap(
                            originalBitmap,
                            270f
                        )

                    else -> originalBitmap
                }

            try {
                // Two files are written per image, a WEBP placeholder at quality 10 and the full
                // bitmap at the attachment path; the HTML and picture data change only when both
                // saves succeed.
                mContext?.let { ctx ->
                    val picName = attachment.absolutePath(ctx, "_placeholder.png")
                    val picPath = attachment.absolutePath(ctx)
                    val isCompress =
                        FileUtil.saveCompressBmpToFile(
                            rotatedBitmap,
                            picName,
                            Bitmap.Config.ARGB_8888,
                            Bitmap.CompressFormat.WEBP,
                            10,
                        )
                    val isOri =
                        FileUtil.saveBmpToFile(
                            rotatedBitmap,
                            picPath,
                        )
                    if (isCompress && isOri) {
                        updateHtmlWithImageDimensions(
                            htmlAnalyzeUtil,
                            attachment,
                            rotatedBitmap,
                            randId
                        )
                        // The picture uses the rotated dimensions but the source file path, not
                        // the saved copy.
                        attachment.picture =
                            RichDataClipboardManager.getPicture(
                                rotatedBitmap.width,
                                rotatedBitmap.height,
                                filepath,
                            )
                        NoteLoggers.untitledLogger.error(TAG, "mage: $picPath")
                    }
                }
            } finally {
                // Both bitmaps are recycled even when saving fails or the context is null, since
                // they are not used after this method.
                rotatedBitmap.recycle()
                originalBitmap.recycle()
            }
        }

        // current is not incremented per image, so this repeats the folder count rather than
        // counting images.
        progressListener.onProgress(current)
    }

    /**
     * Keeps the first note for each combination of raw text, create time and update time; each
     * later copy is dropped and the files folder named by its localId is deleted.
     */
    private fun removeDuplicates(notes: List<RichNoteWithAttachments>): List<RichNoteWithAttachments> {
        val seen = mutableSetOf<Triple<String, Long, Long>>()
        val filteredList = mutableListOf<RichNoteWithAttachments>()

        notes.forEach {
            // If entry already exists, delete the directory
            val triple =
                Triple<String, Long, Long>(
                    it.richNote.rawText,
                    it.richNote.createTime,
                    it.richNote.updateTime
                )
            if (seen.contains(triple)) {
                try {
                    val filePath =
                        "${mContext?.filesDir?.absolutePath}/${it.richNote.localId}"
                    File(filePath).deleteRecursively()
                    NoteLoggers.untitledLogger.error(TAG, "remove path $filePath")
                } catch (e: java.io.IOException) {
                    NoteLoggers.untitledLogger.error(TAG, "remove path error: ${e.message}")
                }
            } else {
                // Add non-duplicate entries to both the set and the filtered list
                seen.add(triple)
                filteredList.add(it)
            }
        }
        return filteredList
    }

    /**
     * index > 0 keeps names that only start with a dot whole, and only the last extension is
     * removed, so a.b.txt becomes a.b.
     */
    private fun removeFileExtension(fileName: String): String {
        val index = fileName.lastIndexOf('.')
        return if (index > 0) fileName.substring(0, index) else fileName
    }

    /**
     * Must run before getNoteList returns anything, since it sets the context used for image
     * saving and titles.
     */
    suspend fun loadData(
        context: Context,
        metaInfo: IOSWirelessNoteMetaInfo,
        file: File,
        metaDeviceInfo: MetaDeviceInfo,
        randId: String,
        isCancel: AtomicBoolean,
    ) = withContext(Dispatchers.IO) {
        this@IOSWirelessFileAnalyze.mContext = context
        handleUnzippedFiles(file, metaInfo, metaDeviceInfo, randId, isCancel)
    }

    /**
     * Copies under the list's lock so concurrent adds cannot change it during deduplication.
     */
    fun getNoteList(): List<RichNoteWithAttachments> =
        synchronized(noteList) {
            removeDuplicates(noteList.toList())
        }

    /**
     * Expects names like time&_&<create>&_&<update>.txt; every such name with exactly two parts is
     * returned, and failing the time check only adds a debug log line.
     */
    fun findValidTimeFiles(
        fileNameS: List<String>,
        randId: String
    ): List<Triple<String, String, String>> {
        val validFiles = mutableListOf<Triple<String, String, String>>()
        val timeFormats = getTimeFormats()
        fileNameS.forEach { fileName ->
            try {
                val isNen = fileName.startsWith("time&_&")
                val isTxt = fileName.endsWith(".txt")
                if (isNen && isTxt) {
                    val timeParts = fileName.removePrefix("time&_&")
                        .removeSuffix(".txt")
                        .split("&_&")

                    // A name that splits into any other number of parts, such as three, is
                    // ignored.
                    if (timeParts.size == 2) {
                        val (createTime, updateTime) = timeParts

                        if (isValidTime(timeFormats, createTime) && isValidTime(
                                timeFormats,
                                updateTime
                            )
                        ) {
                            validFiles.add(Triple(fileName, createTime, updateTime))
                        } else {
                            validFiles.add(Triple(fileName, createTime, updateTime))
                            NoteLoggers.untitledLogger.debug(
                                TAG,
                                "[$randId]File does not meet conditions: " +
                                        "$fileName, length=${fileName.length}, " +
                                        "create time valid=$createTime, " +
                                        "modify time valid=$updateTime"
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error(TAG, "Process file error: ${e.message}")
            }
        }
        return validFiles
    }

    /**
     * MB is 1048576 bytes; MAX_CONCURRENT_ATTACHMENTS sets the group size in insertData.
     */
    companion object {
        private const val TAG = "IOSWirelessFileAnalyze"
        private const val MB = 1024 * 1024
        private const val SIZE = 1024
        private const val MAX_FILE_SIZE_MB = 10
        private const val MAX_CONCURRENT_ATTACHMENTS = 10
        private const val SMALL_IMAGE_THRESHOLD = 200 // pixel size threshold for small images
    }

    /**
     * Locked on the analyzer because the attachment groups run at the same time and each reads,
     * edits and writes back the whole raw text; without the lock one update could overwrite
     * another.
     */
    private fun updateHtmlWithImageDimensions(
        htmlAnalyzeUtil: IOSWirelessHtmlAnalyzeUtil,
        attachment: Attachment,
        bitmap: Bitmap,
        randId: String
    ) {
        // Use Jsoup to parse HTML, more precisely find and update corresponding img tags
        synchronized(htmlAnalyzeUtil) {
            val doc = Jsoup.parse(htmlAnalyzeUtil.getRawText())
            // Pretty printing is off so writing the document back does not add whitespace or
            // reindent the note body.
            doc.outputSettings().prettyPrint(false).indentAmount(0).outline(false)

            // Find and update img tags with matching src
            val imgElements = doc.select("img[src=${attachment.attachmentId}]")
            imgElements.forEach { img ->
                // Set new width and height
                img.attr("width", bitmap.width.toString())
                img.attr("height", bitmap.height.toString())

                // If either side is at most 200 pixels, add size-half class
                if (bitmap.width <= SMALL_IMAGE_THRESHOLD || bitmap.height <= SMALL_IMAGE_THRESHOLD) {
                    NoteLoggers.untitledLogger.debug(
                        TAG,
                        "[$randId]Added size-half class for small image (${bitmap.width}x${bitmap.height})"
                    )
                    // A 150x800 image gets the class because its width is at most 200, while
                    // 300x300 does not.
                    img.addClass("size-half")
                }
            }

            // Get updated HTML content
            val updatedHtml = doc.outerHtml()
            htmlAnalyzeUtil.setRawText(updatedHtml)
        }
    }

    /**
     * Splits by character count, possibly mid-word or mid-tag; empty text gives an empty list, so
     * no note is inserted for it.
     */
    private fun splitPlainText(text: String, maxLength: Int): List<String> {
        return text.chunked(maxLength)
    }

    /**
     * Walks the body tree and keeps the chain of open elements, so each chunk can close them and
     * the next reopen them; length counts only text characters, and only img tags whose src is in
     * attachmentPaths count as attachments.
     */
    fun splitHtmlContent(
        html: String,
        maxLength: Int,
        maxAttachments: Int,
        attachmentPaths: List<String> = emptyList(),
        randId: String
    ): List<String> {
        val logger = NoteLoggers.untitledLogger
        logger.d(TAG, "[$randId]Starting HTML content splitting - maxLength: $maxLength, maxAttachments: $maxAttachments")
        
        val doc = Jsoup.parse(html)
        doc.outputSettings().prettyPrint(false)
        
        val head = doc.head().html()
        // Every chunk starts with a doctype and a copy of the original head, so each parses as a
        // full document.
        val baseHead = "<!DOCTYPE html><html><head>$head</head><body>"
        
        val result = mutableListOf<String>()
        var currentChunk = StringBuilder(baseHead)
        var currentLength = 0
        var currentAttachments = 0
        val openElements = mutableListOf<Element>()

        // attributes().html() puts a space before each attribute, so the result reads like <p
        // class="x">.
        fun openTag(element: Element): String = "<${element.tagName()}${element.attributes().html()}>"

        fun flushChunk() {
            // A chunk with no text and no counted images is not flushed. Its content stays in the
            // builder and is carried into the next chunk.
            if (currentLength > 0 || currentAttachments > 0) {
                // Open elements are closed innermost first and then reopened outermost first;
                // flushing inside div and p appends </p></div>, and the next chunk begins with the
                // div and p tags again.
                openElements.asReversed().forEach { currentChunk.append("</${it.tagName()}>") }
                currentChunk.append("</body></html>")
                result.add(currentChunk.toString())
                logger.d(TAG, "[$randId]Flushed chunk - size: $currentLength chars, attachments: $currentAttachments")
                currentChunk = StringBuilder(baseHead)
                openElements.forEach { currentChunk.append(openTag(it)) }
                currentLength = 0
                currentAttachments = 0
            }
        }

        fun processNode(node: Node) {
            when {
                node is TextNode -> {
                    val text = node.wholeText
                    // The check runs before appending, so a single text node longer than maxLength
                    // is never cut; with 29000 counted and a 2000-character node, the chunk is
                    // flushed and the new chunk holds 2000.
                    if (currentLength + text.length > maxLength) {
                        logger.d(TAG, "[$randId]Text length exceeded ($currentLength + ${text.length} > $maxLength), flushing chunk")
                        flushChunk()
                    }
                    // outerHtml escapes entities, so the stored markup can be longer than the
                    // counted text length.
                    currentChunk.append(node.outerHtml())
                    currentLength += text.length
                }
                node is Element && node.tagName() == "img" -> {
                    val src = node.attr("src")
                    // Only count attachments that are in the attachmentPaths list
                    val isValidAttachment = attachmentPaths.contains(src)
                    // With a limit of 50, the 51st counted image flushes a chunk holding 50 and
                    // starts the next one.
                    if (isValidAttachment && currentAttachments >= maxAttachments) {
                        logger.d(TAG, "[$randId]Attachment limit reached ($currentAttachments >= $maxAttachments), flushing chunk")
                        flushChunk()
                    }
                    currentChunk.append(node.outerHtml())
                    if (isValidAttachment) {
                        currentAttachments++
                        logger.v(TAG, "Added attachment: $src (total: $currentAttachments)")
                    }
                }
                node is Element -> {
                    val children = node.childNodes()
                    // Childless elements such as br are copied as written and not tracked as open.
                    if (children.isEmpty()) {
                        // Leaf node, output directly
                        currentChunk.append(node.outerHtml())
                    } else {
                        // Non-leaf node, output opening tag, process children, then closing
                        currentChunk.append(openTag(node))
                        openElements.add(node)
                        children.forEach(::processNode)
                        // Popped after the children so a flush at this level no longer closes or
                        // reopens this element.
                        openElements.removeAt(openElements.size - 1)
                        currentChunk.append("</${node.tagName()}>")
                    }
                }
            }
        }

        logger.d(TAG, "[$randId]Processing HTML document with ${doc.body().childNodes().size} root nodes")
        doc.body().childNodes().forEach(::processNode)
        // Emits the last chunk only when it holds text or counted images.
        flushChunk() // Add the last chunk

        // No chunk is produced when the body has neither text nor counted images; the original
        // HTML is then returned as the only piece.
        if (result.isEmpty()) {
            logger.d(TAG, "[$randId]No chunks generated, returning original HTML")
            return listOf(html)
        }

        logger.d(TAG, "[$randId]Split into ${result.size} chunks")
        return result
    }
}
