/*
 * Gives a caller that passes CallerVerifier access to the notes database for backup, restore and a
 * retail-mode insert. query returns raw rows from the rich_notes table. call dispatches on a
 * method name to count notes, build an XML backup and copy the app's files directory, estimate
 * restore size, copy a folder, read the note count from a backup file, restore, or insert retail
 * demo notes. Both query and call check the calling package first and return null when that check
 * fails. METHOD_BACKUP and METHOD_RESTORE_COUNT pass the caller's path to
 * BackupRestoreUtil.initPath before any later step reads paths from BackupRestoreUtil.
 */
package com.oplus.migrate.backuprestore

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.view.g
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.oplus.migrate.utils.FileCopyUtils
import com.oplus.note.logger.NoteLoggers.notesMigrationLogger
import com.oplus.note.logger.NoteLoggers.redNoteMigrationLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteExtra
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.StringWriter
import java.util.ArrayList
import kotlin.io.copyRecursively
import kotlin.io.walkTopDown

/**
 * ContentProvider whose only working entry points are query and call; the write methods and
 * getType do nothing.
 */
class NoteBackupRestoreProvider : ContentProvider() {

    companion object {
        const val TAG = "NoteBackupRestoreProvider"
    }

    /**
     * No setup is done here. The database is fetched through AppDatabase.getInstance() on each
     * query, so returning true only reports that the provider loaded.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The uri and sortOrder are ignored. Every query reads the rich_notes table with the caller's
     * selection, selection arguments and projection, and no ordering is applied.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val callerPackage = callingPackage
        // callingPackage is the package of the current binder caller. A caller that fails
        // verification gets null rather than an empty cursor.
        if (!CallerVerifier.isTrustedCaller(context, callerPackage)) {
            redNoteMigrationLogger.w(
                TAG,
                "forbidden to get access to provider, no query result"
            )
            return null
        }
        val db: SupportSQLiteDatabase = AppDatabase.getInstance().openHelper.readableDatabase
        // 构建查询
        val queryBuilder = SupportSQLiteQueryBuilder.builder("rich_notes")
        queryBuilder.selection(selection, selectionArgs)
        // A null projection leaves the column list empty, so the built query selects every column.
        queryBuilder.columns(projection)
        // 执行查询，返回结果
        val cursor = db.query(queryBuilder.create())
        if (cursor != null) {
            redNoteMigrationLogger.debug(TAG, "query cursor count = ${cursor.count}")
        } else {
            redNoteMigrationLogger.error(TAG, "query cursor null")
        }
        // The cursor is returned open, and the caller is responsible for closing it.
        return cursor
    }

    /**
     * getType and the three write methods below are fixed stubs: no MIME type, no inserted uri,
     * and 0 rows changed for delete and update.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * Call method.
     * <p> Handles backup, restore and retail mode calls. Return null bundle when verification fail
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val callerPackage = callingPackage
        // This is the same check as in query. For every method, a rejected caller gets null, even
        // where the method normally returns a bundle.
        if (!CallerVerifier.isTrustedCaller(context, callerPackage)) {
            redNoteMigrationLogger.w(TAG, "forbidden to get access to provider")
            return null
        }
        redNoteMigrationLogger.debug(TAG, "call method = $method")
        // Each branch returns directly. Method names not listed here fall through to super.call.
        when (method) {
            "METHOD_BACKUP_COUNT" -> {
                val bundle = Bundle()
                val noteWithAttachList = RichNoteRepository.findAllUserNote()
                // With no user notes, the bundle is returned without KEY_BACKUP_COUNT, so a reader
                // using Bundle.getInt gets its default of 0.
                if (noteWithAttachList.isNotEmpty()) {
                    bundle.putInt("KEY_BACKUP_COUNT", noteWithAttachList.size)
                }
                return bundle
            }
            "METHOD_BACKUP" -> {
                val request = "KEY_BACKUP_FILENAME"
                // extras must not be null here, or !! throws NullPointerException. A missing
                // KEY_BACKUP_FILENAME skips the whole backup and returns null.
                val filePath = extras!!.getString(request)
                if (filePath != null) {
                    redNoteMigrationLogger.debug("BackupRestoreUtil", "backupNoteRecord filePath = $filePath")
                    // initPath runs before getBackupXmlPath and RICHNOTE_ATTACHMENT_FOLDER are
                    // read below.
                    BackupRestoreUtil.initPath(filePath)
                    val noteWithAttachList = RichNoteRepository.findAllUserNote()
                    // With no user notes, neither the XML file nor the attachment copy is
                    // produced.
                    if (noteWithAttachList.isEmpty()) {
                        redNoteMigrationLogger.w("BackupRestoreUtil", "backup RichNoteWithAttachments list empty")
                    } else {
                        // The XML is built in memory in a StringWriter and written to disk only
                        // after the closing tag. Its layout is a note root holding noteAppInfo,
                        // then noteCount, then one richNoteRecord per note.
                        val noteXmlComposer = NoteXmlComposer()
                        noteXmlComposer.serializer = NoteXmlSerializer()
                        noteXmlComposer.writer = StringWriter()
                        // The casts hold because serializer was just assigned a NoteXmlSerializer.
                        // Each header block only logs its exceptions, so a failure here still lets
                        // the later steps run against the same serializer.
                        try {
                            (noteXmlComposer.serializer as NoteXmlSerializer).setOutput(noteXmlComposer.writer!!)
                            (noteXmlComposer.serializer as NoteXmlSerializer).startXmlDocument("UTF-8", true)
                            (noteXmlComposer.serializer as NoteXmlSerializer).startTag("", "note")
                        } catch (e: IOException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "startCompose -> ${e.message}")
                        } catch (e: IllegalArgumentException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "startCompose -> ${e.message}")
                        } catch (e: IllegalStateException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "startCompose -> ${e.message}")
                        }
                        try {
                            // versionName and versionCode from NoteXmlComposer are stored as
                            // string attributes of noteAppInfo; the code is converted with
                            // toString.
                            noteXmlComposer.serializer!!.startTag("", "noteAppInfo")
                            noteXmlComposer.serializer!!.attribute("", "versionName", NoteXmlComposer.getAppVersionName())
                            noteXmlComposer.serializer!!.attribute(
                                "",
                                "versionCode",
                                NoteXmlComposer.getAppVersionCode().toString()
                            )
                            noteXmlComposer.serializer!!.endTag("", "noteAppInfo")
                        } catch (e: IOException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "addNoteAppInfo -> ${e.message}")
                        } catch (e: IllegalArgumentException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "addNoteAppInfo -> ${e.message}")
                        } catch (e: IllegalStateException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "addNoteAppInfo -> ${e.message}")
                        }
                        // The count written equals the number of user notes, the same number
                        // METHOD_BACKUP_COUNT reports. METHOD_RESTORE_COUNT later reads it back as
                        // the first attribute of noteCount.
                        val noteCount = noteWithAttachList.size
                        try {
                            noteXmlComposer.serializer!!.startTag("", "noteCount")
                            noteXmlComposer.serializer!!.attribute("", "count", noteCount.toString())
                            noteXmlComposer.serializer!!.endTag("", "noteCount")
                        } catch (e: IOException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "addNoteCount -> ${e.message}")
                        } catch (e: IllegalArgumentException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "addNoteCount -> ${e.message}")
                        } catch (e: IllegalStateException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "addNoteCount -> ${e.message}")
                        }
                        val size = noteWithAttachList.size
                        for (index in 0 until size) {
                            var richNoteWithAttachments = noteWithAttachList[index]
                            if (richNoteWithAttachments.attachments != null) {
                                val image = ArrayList<Attachment>()
                                val video = ArrayList<Attachment>()
                                val audio = ArrayList<Attachment>()
                                // Attachments of type 1, 2 and 4 are moved into the note extra
                                var attachments: List<Attachment>? = richNoteWithAttachments.attachments
                                if (attachments != null) {
                                    // The for loop keeps walking the list it started with. minus
                                    // builds a new list without the first equal element, so
                                    // reassigning attachments does not disturb the iteration.
                                    // Example: types [1, 3, 2] give image with the first, video
                                    // with the third, and a remaining attachments list holding
                                    // only the second.
                                    for (attachment in attachments) {
                                        if (attachment.type == 2) {
                                            video.add(attachment)
                                            attachments = attachments!!.minus(attachment)
                                        } else if (attachment.type == 1) {
                                            image.add(attachment)
                                            attachments = attachments!!.minus(attachment)
                                        } else if (attachment.type == 4) {
                                            audio.add(attachment)
                                            attachments = attachments!!.minus(attachment)
                                        }
                                    }
                                }
                                val originExtra = richNoteWithAttachments.richNote.extra
                                // The three per-type lists are merged into the note's extra by
                                // updateAttachmentBackup and stored on the in-memory note object,
                                // so writeNote below serializes the new extra.
                                val newExtra = RichNoteExtra.updateAttachmentBackup(
                                    originExtra,
                                    image,
                                    video,
                                    audio
                                )
                                richNoteWithAttachments.richNote.extra = newExtra
                                if (attachments != null && attachments.isNotEmpty()) {
                                    richNoteWithAttachments.attachments = attachments
                                }
                                redNoteMigrationLogger.w(
                                    "BackupRestoreUtil",
                                    "backupRichNote newExtra = $newExtra"
                                )
                            }
                            redNoteMigrationLogger.w(
                                "BackupRestoreUtil",
                                "richNoteWithAttachments = ${richNoteWithAttachments.attachments}"
                            )
                            // Each note has its own try block, so an IOException in one record is
                            // logged and the loop moves on to the next note. Other exception types
                            // are not caught here and leave call.
                            try {
                                noteXmlComposer.serializer!!.startTag("", "richNoteRecord")
                                noteXmlComposer.writeNote(richNoteWithAttachments)
                                // Attachment entries are written after the note fields, inside the
                                // same richNoteRecord element.
                                val recordAttachments = richNoteWithAttachments.attachments
                                if (recordAttachments != null && recordAttachments.isNotEmpty()) {
                                    val attachmentCount = recordAttachments.size
                                    for (attachmentIndex in 0 until attachmentCount) {
                                        noteXmlComposer.writeAttachment(recordAttachments[attachmentIndex])
                                    }
                                }
                                noteXmlComposer.serializer!!.endTag("", "richNoteRecord")
                            } catch (e: IOException) {
                                redNoteMigrationLogger.error("NoteXmlComposer", "addOneNoteRecord -> ${e.message}")
                            }
                        }
                        // The root note tag is closed only after every record, so each
                        // richNoteRecord sits inside it.
                        try {
                            noteXmlComposer.serializer!!.endTag("", "note")
                            noteXmlComposer.serializer!!.endDocument()
                        } catch (e: IllegalArgumentException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "endCompose -> ${e.message}")
                        } catch (e: IllegalStateException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "endCompose -> ${e.message}")
                        } catch (e: IOException) {
                            redNoteMigrationLogger.error("NoteXmlComposer", "endCompose -> ${e.message}")
                        }
                        val content = noteXmlComposer.writer
                        val strContent = content?.toString()
                        // The file is written only when both the XML string and the backup path
                        // are non-empty. A failed write is only logged, and the attachment copy
                        // below still runs.
                        if (strContent != null && !TextUtils.isEmpty(BackupRestoreUtil.getBackupXmlPath())) {
                            try {
                                BackupRestoreUtil.writeToFile(BackupRestoreUtil.getBackupXmlPath(), strContent.toByteArray())
                            } catch (e: IOException) {
                                redNoteMigrationLogger.error("BackupRestoreUtil", "backupRichNoteContent -> ${e.message}")
                            }
                        }
                        redNoteMigrationLogger.debug("BackupRestoreUtil", "backupRichNoteContent done")
                        // 备份附件
                        val src = MyApplication.appContext.filesDir
                        val dest = File(BackupRestoreUtil.RICHNOTE_ATTACHMENT_FOLDER)
                        if (!dest.exists()) {
                            dest.mkdir()
                        }
                        FileCopyUtils.copyDirectory(src, dest)
                        redNoteMigrationLogger.debug("BackupRestoreUtil", "backupRichNoteAttachments done")
                    }
                }
                // METHOD_BACKUP returns null on success and on failure alike; the outcome shows
                // only in the logs and the written files.
                return null
            }
            "METHOD_RESTORE_SIZE" -> {
                val appContext = MyApplication.application
                // This sums the lengths of every regular file under filesDir, recursively. Any
                // exception during the walk turns the size into 0.
                val size = runCatching {
                    appContext.filesDir.walkTopDown().filter { it.isFile }
                        .map { it.length() }.sum()
                }.getOrDefault(0L)
                val noteWithAttachList = RichNoteRepository.findAllUserNote()
                var noteCount = 0
                if (noteWithAttachList.isNotEmpty()) {
                    noteCount = noteWithAttachList.size
                }
                // The estimate adds 1024 per note. Example: 50,000 bytes of files and 3 notes give
                // 50,000 + 3 × 1024 = 53,072; with no files, 3 notes give 3,072. With no notes the
                // method returns null even when files exist.
                if (noteCount != 0) {
                    val bundle = Bundle()
                    if (size == 0L) {
                        bundle.putLong(
                            "KEY_RESTORE_TOTAL_SIZE", 1024L * noteCount
                        )
                    } else {
                        bundle.putLong(
                            "KEY_RESTORE_TOTAL_SIZE", size + noteCount * 1024
                        )
                    }
                    return bundle
                }
                return null
            }
            "METHOD_COPY_FOLDER" -> {
                // Both folder keys are read from extras, which must not be null because of the !!
                // above.
                val src = extras!!.getString("KEY_COPY_FOLDER_SRC")
                val dest = extras.getString("KEY_COPY_FOLDER_DES")
                redNoteMigrationLogger.debug("BackupRestoreUtil", "copyFolder src = $src")
                redNoteMigrationLogger.debug("BackupRestoreUtil", "copyFolder dest = $dest")
                var result = true
                try {
                    // listFiles returns null when src is not a readable directory, and then
                    // nothing is copied and result stays true. Only top-level regular files are
                    // copied; subdirectories are skipped.
                    File(src).listFiles()?.forEach {
                        if (it.isFile) {
                            // Each file is copied into dest under its own name. An existing
                            // target makes copyRecursively throw without overwrite. Only
                            // IOException sets the result to false.
                            it.copyRecursively(File(dest, it.name))
                            redNoteMigrationLogger.debug(
                                "BackupRestoreUtil",
                                "copyFile ${it.absolutePath} -> $dest"
                            )
                        }
                    }
                } catch (e: IOException) {
                    result = false
                    redNoteMigrationLogger.error("BackupRestoreUtil", "copyFolder error: $e")
                }
                val bundle = Bundle()
                // A bundle is always returned here. It holds true unless an IOException stopped
                // the copy part way, and files copied before the failure stay in dest.
                bundle.putBoolean("KEY_COPY_RESULT", result)
                return bundle
            }
            "METHOD_RESTORE_COUNT" -> {
                // extras is required here as well. A missing filename returns null; otherwise the
                // bundle always carries KEY_RESTORE_COUNT, which is 0 when the file is missing,
                // unparsable or has no noteCount tag.
                val filePath = extras!!.getString("KEY_RESTORE_FILENAME")
                if (filePath != null) {
                    redNoteMigrationLogger.debug("BackupRestoreUtil", "getRestoreCount filePath = $filePath")
                    BackupRestoreUtil.initPath(filePath)
                    val xmlFile = File(filePath)
                    var fileInputStream: FileInputStream? = null
                    var count = 0

                    try {
                        fileInputStream = FileInputStream(xmlFile)
                        val xmlParserFactory = XmlPullParserFactory.newInstance()
                        val parser = xmlParserFactory.newPullParser()
                        parser.setInput(fileInputStream, null)
                        var eventType = parser.eventType
                        // Stop at the first non-zero note count
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("noteCount" == parser.name) {
                                    // getAttributeValue(0) takes the first attribute of noteCount,
                                    // which the backup writes as count. Example: a noteCount tag
                                    // with count 12 sets count to 12 and ends the loop, while a
                                    // count of 0 lets scanning continue to the end of the
                                    // document.
                                    count = parser.getAttributeValue(0).toInt()
                                }
                            }
                            if (count != 0) {
                                break
                            }
                            eventType = parser.next()
                        }
                    } catch (e: FileNotFoundException) {
                        redNoteMigrationLogger.error(
                            "NoteXmlParser",
                            "parseRestoreCount -> ${e.message}"
                        )
                    } catch (e: XmlPullParserException) {
                        redNoteMigrationLogger.error(
                            "NoteXmlParser",
                            "parseRestoreCount -> ${e.message}"
                        )
                    } catch (e: IOException) {
                        redNoteMigrationLogger.error(
                            "NoteXmlParser",
                            "parseRestoreCount -> ${e.message}"
                        )
                    } finally {
                        // The stream is closed in finally whether parsing succeeded or not, and a
                        // failure to close is only logged.
                        fileInputStream?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                redNoteMigrationLogger.error(
                                    "NoteXmlParser",
                                    "parseRestoreCount -> ${e.message}"
                                )
                            }
                        }
                    }

                    val bundle = Bundle()
                    bundle.putInt("KEY_RESTORE_COUNT", count)
                    return bundle
                }
                return null
            }

            "METHOD_RESTORE" -> {
                val filePath = extras!!.getString("KEY_RESTORE_FILENAME")
                if (filePath != null) {
                    // The restore itself is delegated, and its bundle or null is passed back to
                    // the caller unchanged.
                    return BackupRestoreUtil.restoreNoteRecord(filePath)
                }
                return null
            }

            "KEY_RETAIL_MODEL_INSERT" -> {
                // This branch is matched by method name, even though the string reads like a key.
                return retailModeInsert()
            }

            else -> {
                // ContentProvider.call's default implementation returns null for unknown methods.
                return super.call(method, arg, extras)
            }
        }
    }

    /**
     * Returns null when there is no context or the insert is already recorded. Otherwise it
     * returns an empty bundle as soon as the thread starts, without waiting for the insert.
     */
    private fun retailModeInsert(): Bundle? {
        val context = context ?: run {
            notesMigrationLogger.debug("RetailMode", "retailModeInsert context is null, so return")
            return null
        }
        // The insert thread sets the pref key once the demo notes are in; until then every call
        // starts a new insert thread.
        val preferences = context.getSharedPreferences("migrate_pref", 0)
        if (preferences.getBoolean("is_retail_mode_has_insert", false)) {
            notesMigrationLogger.debug(
                "RetailMode",
                "retailModeInsert has already inserted, so return")
            return null
        }

        val thread = g(context, 9)
        // The runnable runs on a plain new Thread, so call returns before it finishes. The
        // returned empty bundle means only that the work was started.
        Thread(thread).start()
        return Bundle()
    }

}
