/*
 * Imports a preset set of notes, to-dos, folders and a home-page setting from a device directory
 * under SOURCE_ROOT into the app's database and preferences. The directory is resolved on every
 * call by getSellModeFileDir from the default locale's country, falling back to DEFAULT_DIRECTORY.
 * Each parser reads one JSON file beneath it with Gson, and logs and returns when the content is
 * empty or cannot be parsed. initSellModeData runs the steps in a fixed order: config into
 * SharedPreferences, then folders, then to-dos, then notes. Folders must be written before notes,
 * because parseNoteData keeps a note's folderId only if that folder is already found in the
 * database.
 */
package com.nearme.note.util

import android.content.Context
import android.graphics.BitmapFactory
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.repo.todo.entity.StatusEnumConverters
import com.oplus.note.repo.todo.entity.ToDo
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.UUID

object NewSellModeHelper {
    private const val TAG = "NewSellModeHelper"
    private const val SOURCE_ROOT = "/data/oplus/common/screensavers/com.oplus.note/"
    private const val DEFAULT_DIRECTORY = "default"
    private const val CONFIG_DIRECTORY = "config"
    private const val FOLDER_DIRECTORY = "folder"
    private const val NOTES_DIRECTORY = "notes"
    private const val TODO_DIRECTORY = "todo"

    private const val CONFIG_FILE = "config.json"
    private const val FOLDER_FILE = "folder.json"
    private const val NOTE_FILE = "note.json"
    private const val TODO_FILE = "todo.json"
    private const val SPEECH_LOG_FILE = "speech_log.json"

    private fun copyNotesFilesFromSell(
        context: Context,
        attachments: List<Attachment>?,
        targetRootPath: String,
    ) {
        // 1. 复制所有数据(音频，涂鸦文件)
        val sourcePath = File(File(getSellModeFileDir(), NOTES_DIRECTORY), targetRootPath)
        if (!sourcePath.exists()) {
            NoteLoggers.untitledLogger.debug(TAG, "no directory, no file")
            return
        }
        attachments?.forEach { att: Attachment ->
            val fileSuffix: String = att.fileName?.suffix() ?: ""
            val fileName: String? = if (fileSuffix.isNotEmpty()) {
                "${att.attachmentId}.$fileSuffix"
            } else {
                getNoteAttachmentFileNames(att.type, att.attachmentId)
            }
            if (fileName.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.debug(TAG, "no file name")
                return@forEach
            }
            val srcFile = File(sourcePath, fileName)
            if (!srcFile.exists()) {
                NoteLoggers.untitledLogger.debug(TAG, "no file ${srcFile.path}")
                return@forEach
            }
            val dstDir = File(context.filesDir, targetRootPath).createDirectory() ?: return
            val dstFile = File(dstDir, fileName).createFile() ?: return
            FileUtil.copyFile(srcFile.path, dstFile.path)

            // 读取图片宽高信息并写入附件
            if (att.type != 0 && att.type != 3) {
                return@forEach
            }
            if (!dstFile.exists()) {
                NoteLoggers.untitledLogger.debug(TAG, "no targetFile ")
                return@forEach
            }
            BitmapFactory.Options().also {
                it.inJustDecodeBounds = true
                BitmapFactory.decodeFile(dstFile.path, it)
                att.picture = Picture(it.outWidth, it.outHeight)
            }
        }
    }

    /**
     * 根据不同的附件类型，获取对应的文件命名
     *
     * @param type 笔记的附件类型
     * @param attachmentId 笔记的附件ID
     * @return 对应的附件的文件名
     */
    private fun getNoteAttachmentFileNames(@Attachment.AttachmentDef type: Int, attachmentId: String): String? {
        return when (type) {
            0, 3 -> "${attachmentId}_thumb.png"
            1 -> "${attachmentId}.paint"
            4 -> "${attachmentId}.paint"
            5 -> "${attachmentId}.mp3"
            6 -> "${attachmentId}.json"
            16 -> "${attachmentId}.json"
            17 -> "${attachmentId}.ent"
            18 -> attachmentId
            19 -> "${attachmentId}_with_skin.png"
            else -> null
        }
    }

    /**
     * True when either the country directory or the default directory exists. getSellModeFileDir
     * returns the country directory only after checking that it exists, and otherwise returns the
     * default one.
     */
    @JvmStatic
    fun isExistNew(): Boolean {
        return getSellModeFileDir().exists()
    }

    @JvmStatic
    fun initSellModeData(context: Context) {
        parseConfigData(context)
        parseFolderData(context)
        parseToDoData()
        parseNotesData(context)
    }

    @JvmStatic
    @VisibleForTesting
    fun getSellModeFileDir(): File {
        // The country can be empty, for example for a language-only locale, and then
        // DEFAULT_DIRECTORY is used directly.
        val country: String? = Locale.getDefault().country
        val countryDir: String = if (country.isNullOrEmpty()) {
            DEFAULT_DIRECTORY
        } else {
            country
        }
        // Example: country "DE" with SOURCE_ROOT/DE present resolves to that directory. If it is
        // absent, the result is SOURCE_ROOT/default, whether or not that directory exists.
        val finalCountry: String = if (File(SOURCE_ROOT, countryDir).exists()) {
            countryDir
        } else {
            DEFAULT_DIRECTORY
        }
        NoteLoggers.untitledLogger.debug(TAG, "country:$country,name:$finalCountry")
        return File(SOURCE_ROOT, finalCountry)
    }

    @JvmStatic
    @VisibleForTesting
    fun parseConfigData(context: Context) {
        val filePath = File(File(getSellModeFileDir(), CONFIG_DIRECTORY), CONFIG_FILE)
        val content: String? = FileIOUtils.readFile2String(filePath, null)
        // A null or empty result skips the config step and leaves the preferences untouched.
        if (content.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "haven‘t config info")
            return
        }
        // runCatching swallows any Gson exception, so malformed JSON surfaces as a null entity.
        val entity: ConfigItem? = kotlin.runCatching {
            Gson().fromJson<ConfigItem>(content, ConfigItem::class.java)
        }.getOrNull()
        if (entity == null) {
            NoteLoggers.untitledLogger.error(TAG, "parse config error")
            return
        }
        // Only a value of exactly 1 is kept; any other value, such as 2 or -1, is stored as 0.
        val mode: Int = if (1 == entity.noteListShowMode) {
            1
        } else {
            0
        }
        val preferences = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        preferences.edit().let {
            it.putInt("home_page_mode", mode)
            // commit writes synchronously, so the mode is persisted before parseFolderData runs.
            it.commit()
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun parseFolderData(context: Context) {
        // 修改全部便签固定文件夹
        FolderUtil.updateFolderNameSyncForRicNote(context, "00000000_0000_0000_0000_000000000000", context.getString(R.string.memo_all_notes), "img_cover_11")

        val filePath = File(File(getSellModeFileDir(), FOLDER_DIRECTORY), FOLDER_FILE)
        val content = FileIOUtils.readFile2String(filePath, null)
        if (content.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "haven‘t folder info")
            return
        }
        // A malformed file and a JSON null both end up as an empty list, which the check below
        // handles.
        val folderItems: List<FolderItem> = kotlin.runCatching {
            Gson().fromJson<List<FolderItem>>(
                content,
                object : TypeToken<List<FolderItem>>() {}.type
            )
        }.getOrNull() ?: emptyList()
        if (folderItems.isEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "haven‘t folder info, list is empty")
            return
        }
        folderItems.forEach { item ->
            val encrypted: Int = if (item.encrypted == 1) {
                // encrypted is normalized so that any value other than 1 becomes 0.
                1
            } else {
                0
            }
            // Items whose guid equals either literal in the last check are inserted only if they
            // pass one of these two checks. Those checks depend on whether the device supports
            // call summaries or recorder summaries.
            if (FolderFactory.isCallSummaryFolder(item.guid) && (ThirdLogNoteBuildHelper.isSupportSummaryNote(context) || ThirdLogNoteBuildHelper.isSupportRecorderSummaryNote(context))) {
                FolderUtil.insertFolderNameSync(context, item.name, item.guid, encrypted, item.cover)
            }
            if (FolderFactory.isAudioSummaryFolder(item.guid) && ThirdLogNoteBuildHelper.isSupportRecorderSummaryNote(context)) {
                FolderUtil.insertFolderNameSync(context, item.name, item.guid, encrypted, item.cover)
            }
            // Every guid other than these two literals is inserted without any support check.
            if ("00000000_0000_0000_0000_000000000002" != item.guid && "00000000_0000_0000_0000_000000000004" != item.guid) {
                FolderUtil.insertFolderNameSync(context, item.name, item.guid, encrypted, item.cover)
            }
        }
    }

    /**
     * Converts one note.json string into a RichNote with its attachments, or returns null when
     * Gson fails or yields null. Timestamps are sanitized and the folder is remapped before the
     * entity is built. Apart from the folder lookup, nothing here reads or writes the database or
     * files.
     */
    private fun parseNoteData(jsonStr: String): RichNoteWithAttachments? {
        val entity: NoteItem? = kotlin.runCatching {
            Gson().fromJson<NoteItem>(jsonStr, NoteItem::class.java)
        }.getOrNull()
        if (entity == null) {
            return null
        }
        // Example: createTime 0 and updateTime 5000 give createTime = now. Since now exceeds 5000,
        // timestamp and updateTime both become now as well.
        val createTime = if (entity.createTime > 0) {
            entity.createTime
        } else {
            System.currentTimeMillis()
        }
        // modifiedDate is never earlier than createTime. The timestamp is also set to modifiedDate.
        val modifiedDate = if (entity.updateTime > createTime) {
            entity.updateTime
        } else {
            createTime
        }
        // A folderId with no matching row, for example a folder skipped in parseFolderData, falls
        // back to the fixed guid below.
        val folderGuid = if (AppDatabase.getInstance().foldersDao().findByGuid(entity.folderId) != null) {
            entity.folderId
        } else {
            "00000000_0000_0000_0000_000000000000"
        }
        val dbEntity = RichNote(
            localId = entity.localId,
            title = entity.title,
            rawTitle = entity.rawTitle,
            text = entity.text,
            rawText = entity.rawText,
            folderGuid = folderGuid,
            timestamp = modifiedDate,
            createTime = createTime,
            updateTime = modifiedDate,
            topTime = entity.topTime,
            state = entity.state,
            skinId = entity.skinId,
            extra = entity.extra
        )
        val attachments: List<Attachment>? = entity.attachments?.map { att ->
            val picture: Picture? = if (setOf(0, 3).contains(att.type)) {
                // Only attachment types 0 and 3 get a Picture, built from the JSON width and
                // height with 0 for a missing value; all other types get none.
                Picture(att.width ?: 0, att.height ?: 0)
            } else {
                null
            }
            // richNoteId is the note's localId, the same value parseNotesData uses as the
            // destination directory name for this note's files.
            Attachment(
                attachmentId = att.id,
                richNoteId = entity.localId,
                type = att.type,
                extra = att.extra,
                fileName = att.name,
                picture = picture
            ).also {
                // When an associateId is present, it is kept as the attachment's SubAttachment.
                att.associateId?.let { associateId ->
                    it.subAttachment = SubAttachment(associateId)
                }
            }
        }
        return RichNoteWithAttachments(dbEntity, attachments)
    }

    @JvmStatic
    private fun parseNotesData(context: Context) {
        // Accepted notes are collected here and inserted with a single insertList call after the
        // loop.
        val richNoteList = mutableListOf<RichNoteWithAttachments>()
        // listFiles returns null when the notes directory is missing or is not a directory, so the
        // loop is skipped and an empty list reaches insertList.
        File(getSellModeFileDir(), NOTES_DIRECTORY).listFiles()?.forEach noteLoop@{ noteDir ->
            if (!noteDir.isDirectory) {
                // Plain files lying directly under notes/ are ignored; only subdirectories are
                // read as notes.
                NoteLoggers.untitledLogger.debug(TAG, "no directory, no note")
                return@noteLoop
            }
            val content: String? = FileIOUtils.readFile2String(File(noteDir, NOTE_FILE), null)
            if (content.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.debug(TAG, "haven‘t note info")
                return@noteLoop
            }
            val richNote = parseNoteData(content)
            if (richNote == null) {
                NoteLoggers.untitledLogger.error(TAG, "parse note error")
                return@noteLoop
            }
            // 1. 复制所有数据(audio、涂鸦等)
            val targetRoot = richNote.richNote.localId
            // The note directory is copied to filesDir/<localId>. A copy failure is only logged,
            // and the note is still imported.
            kotlin.runCatching {
                FileUtil.copyFiles(noteDir, File(context.filesDir, targetRoot).createDirectory())
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, "copyFiles fail")
            }
            // 去掉类型为 17 的附件
            richNote.attachments = richNote.attachments?.filterTo(ArrayList()) { it.type != 17 }
            // 如果是精简包，则不处理带涂鸦封面的笔记
            if (ConfigUtils.isLightOS()) {
                // On a light OS build, a note with any type 4 attachment is dropped entirely and
                // never added to the list.
                var hasCoverPaint = false
                richNote.attachments?.forEach {
                    if (it.type == 4) {
                        NoteLoggers.untitledLogger.error(TAG, "isLightOs not support cover paint")
                        hasCoverPaint = true
                    }
                }
                if (hasCoverPaint) {
                    return@noteLoop
                }
            }
            // 2. 处理语音的识别数据
            val speechContent: String? = FileIOUtils.readFile2String(File(noteDir, SPEECH_LOG_FILE), null)
            if (speechContent.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.debug(TAG, "haven‘t speech log info")
            } else {
                // If speech_log.json is present but fails to parse, speechLogInfo stays null and
                // the note is treated as a plain note below.
                val speechLog = parseSpeechLogData(speechContent, targetRoot)
                richNote.speechLogInfo = speechLog
            }

            // Notes with speech data are kept only when the device supports the matching summary
            // kind. speechType 0 needs summary support, 1 to 9 need recorder-summary support, and
            // any other value, such as 10, drops the note. Because the two ranges do not overlap,
            // a note is added at most once. Notes without speech data are always kept.
            if (richNote.speechLogInfo != null) {
                val isCallSummary = richNote.speechLogInfo?.speechType == 0
                val isRecorderSummary = richNote.speechLogInfo?.speechType?.let {
                    it in 1..9 // 录音类型的范围定义在1到9之间
                } ?: false
                NoteLoggers.untitledLogger.debug(TAG, "isCallSummary:$isCallSummary,isRecorderSummary:$isRecorderSummary")
                if (isCallSummary && ThirdLogNoteBuildHelper.isSupportSummaryNote(context)) {
                    richNoteList.add(richNote)
                }
                if (isRecorderSummary && ThirdLogNoteBuildHelper.isSupportRecorderSummaryNote(context)) {
                    richNoteList.add(richNote)
                }
            } else {
                richNoteList.add(richNote)
            }
        }
        RichNoteRepository.insertList(richNoteList)
    }

    /**
     * Maps the parsed speech log item onto SpeechLogInfo field by field, renaming several fields
     * along the way. It links the result to the note through targetRoot, which is the note's
     * localId, and returns null when Gson fails.
     */
    private fun parseSpeechLogData(jsonStr: String, targetRoot: String): SpeechLogInfo? {
        val entity: SpeechLogItem? = kotlin.runCatching {
            Gson().fromJson<SpeechLogItem>(jsonStr, SpeechLogItem::class.java)
        }.getOrNull()
        if (entity == null) {
            return null
        }
        val dbEntity = SpeechLogInfo(
            summaryId = entity.summaryId,
            richNoteId = targetRoot,
            thirdLogId = entity.speechLogId,
            phoneName = entity.contactName,
            phoneNumber = entity.contactNumber,
            voiceAttId = entity.voiceId,
            voiceLrcId = entity.voiceLrcId,
            flag = entity.flag,
            entity = entity.entity,
            createTime = entity.speechCreateTime,
            speechType = entity.speechType,
            audioPicId = entity.picId,
            speechMark = entity.speechMark,
            combinedCard = entity.combinedCard,
            extraInfo = entity.extraInfo
        )
        return dbEntity
    }

    @JvmStatic
    @VisibleForTesting
    fun parseToDoData() {
        val filePath = File(File(getSellModeFileDir(), TODO_DIRECTORY), TODO_FILE)
        val content: String? = FileIOUtils.readFile2String(filePath, null)
        if (content.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "haven‘t todo info")
            return
        }
        val todoItems: List<ToDoItem> = kotlin.runCatching {
            Gson().fromJson<List<ToDoItem>>(
                content,
                object : TypeToken<List<ToDoItem>>() {}.type
            )
        }.getOrNull() ?: emptyList()
        todoItems.forEach {
            val todo = ToDo()
            todo.localId = UUID.randomUUID()
            todo.content = it.content
            // A missing or non-positive createTime becomes the current time.
            todo.createTime = if (it.createTime == null || it.createTime!! <= 0L) {
                Date()
            } else {
                Date(it.createTime!!)
            }
            // finishTime and alarmTime are offsets from createTime, not absolute times. For
            // example, createTime 1000 with finishTime 500 gives 1500, an offset of 0 gives
            // createTime itself, and a negative or missing value leaves the field null.
            todo.finishTime = if (it.finishTime == null || it.finishTime!! < 0) {
                null
            } else {
                Date(todo.createTime.time + it.finishTime!!)
            }
            todo.alarmTime = if (it.alarmTime == null || it.alarmTime!! < 0) {
                null
            } else {
                Date(todo.createTime.time + it.alarmTime!!)
            }
            it.repeatRule?.let { repeatRule ->
                todo.repeatRule = repeatRule
            }
            todo.status = StatusEnumConverters.intToEnum(it.status)
            kotlin.runCatching {
                AppDatabase.getInstance().toDoDao().insert(todo)
            }.onFailure { e ->
                NoteLoggers.untitledLogger.error(TAG, "insert toDo error:$e")
                // Only one retry is made, with a new localId. If that insert also throws, the
                // exception leaves parseToDoData, so the remaining items and the later notes step
                // in initSellModeData do not run.
                todo.localId = UUID.randomUUID() // 不同的重试都需要新的id
                AppDatabase.getInstance().toDoDao().insert(todo)
            }
        }
    }
}
