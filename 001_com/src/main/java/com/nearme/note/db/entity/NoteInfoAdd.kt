/*
 * Turns NoteInfo objects into Room rows: a Note, its NotesAttribute rows and one Word row built
 * from the note's text. The NoteInfo objects are either built locally or received from cloud sync.
 * Callers use either the single-note insertOrUpdateNote(noteInfo, type, isSync, username) or the
 * batch insertOrUpdateNotes. In both, type 1 inserts a new Note and type 2 updates the stored one,
 * while isSync selects the cloud conversion, the guid-plus-global-id lookup and the attachment
 * sync fields. Both paths first do their reads and build every row in memory, then write them
 * inside one runInTransaction call, and only afterwards call notifyDataChanged. The single-note
 * path hands its rows to NoteInfoAddTask, while the batch path writes from an inline Runnable.
 */
package com.nearme.note.db.entity

import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteEntityUtils
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.NotesProvider
import com.nearme.note.db.entities.Note
import com.nearme.note.db.entities.NotesAttribute
import com.nearme.note.db.entities.Word
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.DateConverters
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so other code reaches the class through getInstance; the class has
 * no fields, so all state lives in the database and in the NoteInfo objects passed in.
 */
class NoteInfoAdd private constructor() {

    /**
     * Builds a new Note from a cloud NoteInfo and returns null only when both content and title
     * are empty. Unlike convertNoteInfoToNote, each "Pre" time is seeded from its current value.
     * It also writes a fresh timestamp back into cloudNoteInfo, so the caller's object changes
     * too.
     */
    private fun convertCloudNoteInfoToNote(cloudNoteInfo: NoteInfo, userName: String?): Note? {
        if (cloudNoteInfo.content.isEmpty() && cloudNoteInfo.title.isEmpty()) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "cloudNoteInfo.thumbAttrGuid is empty")
            return null
        }
        val note = Note()
        note.guid = cloudNoteInfo.guid
        note.updated = Date(cloudNoteInfo.updated)
        note.created = Date(cloudNoteInfo.created)
        note.version = cloudNoteInfo.version
        note.createdConsole = cloudNoteInfo.createConsole
        note.uid = cloudNoteInfo.owner
        note.para = cloudNoteInfo.backgroundRes
        note.recycledTime = Date(cloudNoteInfo.recycled)
        note.recycledTimePre = Date(cloudNoteInfo.recycled)
        note.alarmTime = Date(cloudNoteInfo.alarmTime)
        note.alarmTimePre = Date(cloudNoteInfo.alarmTime)
        // noteSkinPre prefers extra.skinId, and an empty noteSkin is stored as null. For example,
        // noteSkin "" and skinId "s1" give noteSkin null and noteSkinPre "s1", while both empty
        // give null for both.
        val skinId = cloudNoteInfo.extra.skinId
        var noteSkin: String? = cloudNoteInfo.noteSkin
        if (noteSkin.isNullOrEmpty()) {
            noteSkin = null
        }
        note.noteSkin = noteSkin
        if (skinId.isNullOrEmpty()) {
            note.noteSkinPre = noteSkin
        } else {
            note.noteSkinPre = skinId
        }
        // The time is stored on the NoteInfo first and then copied, so the caller's object and the
        // Note carry the same instant.
        cloudNoteInfo.timestamp = System.currentTimeMillis()
        note.timeStamp = Date(cloudNoteInfo.timestamp)
        cloudNoteInfo.setThumbInfoForAllNoteList()
        // A topped value of -1 or below leaves note.topped unset.
        if (cloudNoteInfo.topped > -1) {
            note.topped = Date(cloudNoteInfo.topped)
        }
        note.thumbFilename = cloudNoteInfo.content
        note.thumbType = cloudNoteInfo.thumbType
        note.state = cloudNoteInfo.state
        note.globalId = cloudNoteInfo.globalId
        note.attachmentId = cloudNoteInfo.attachmentId
        // A null or empty userName leaves the Note's account as created instead of overwriting it.
        if (!userName.isNullOrEmpty()) {
            note.account = userName
        }
        note.attrCount = cloudNoteInfo.pictureAttributeSize
        note.description = cloudNoteInfo.description
        note.noteFolderGuid = cloudNoteInfo.folderGuid
        note.noteFolder = cloudNoteInfo.folderName
        note.extra = cloudNoteInfo.extra
        note.sysVersion = cloudNoteInfo.sysVersion
        return note
    }

    /**
     * Local insert: type 1 with isSync false, so it goes through convertNoteInfoToNote and the
     * single-note validity check.
     */
    fun insertNote(noteInfo: NoteInfo) {
        insertOrUpdateNote(noteInfo, 1, false, null)
    }

    /**
     * Cloud batch insert; the rows of all valid entries are written in one transaction, followed
     * by one notification.
     */
    fun insertNoteListOfCloud(cloudNoteInfos: List<NoteInfo>, userName: String?) {
        insertOrUpdateNotes(cloudNoteInfos, 1, true, userName)
    }

    fun insertNoteOfCloud(cloudNoteInfo: NoteInfo, userName: String?) {
        insertOrUpdateNote(cloudNoteInfo, 1, true, userName)
    }

    /**
     * Updates the stored note with the same guid when one exists, otherwise inserts noteInfo as a
     * new local note. The update path copies fields with NoteInfoUpdate.copyUpdateNoteValues, not
     * the companion's method of the same name. It saves attributes through commonDao only when
     * updateNote reports at least one affected row.
     */
    fun insertOrUpdateNote(noteInfo: NoteInfo) {
        var appDatabase = AppDatabase.getInstance().noteDao().findByGuid(noteInfo.guid)
        if (appDatabase != null) {
            NoteInfoUpdate.copyUpdateNoteValues(appDatabase, noteInfo)
            if (AppDatabase.getInstance().noteDao().updateNote(appDatabase) > 0) {
                saveNoteAttributes(noteInfo, false)
            }
        } else {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "[DBUtil]updateNote fail and insert!!!!!!!")
            // Falling back to insertNote applies the insert-side validity check, so a note with no
            // attributes or empty content is only logged.
            insertNote(noteInfo)
        }
    }

    /**
     * Converts and collects every note of the list first, reading the database as it goes, then
     * writes all collected rows in one transaction and notifies once. Entries need attributesSize
     * above 0 and a non-empty content or title; other entries are logged and skipped. A type other
     * than 1 or 2 returns before the transaction, so nothing from the list is written and nothing
     * is notified. A null or empty list only logs a warning.
     */
    fun insertOrUpdateNotes(noteInfoList: List<NoteInfo>?, type: Int, isSync: Boolean, username: String?) {
        if (!noteInfoList.isNullOrEmpty()) {
            // These lists span the whole loop: each pass appends to them, and the transaction at
            // the end consumes them in a fixed order.
            val notesToInsert = ArrayList<Note?>()
            val notesToUpdate = ArrayList<Note>()
            val notesAttributesToAdd = ArrayList<NotesAttribute>()
            val notesAttributesToUpdate = ArrayList<NotesAttribute>()
            val filenamesToDelete = ArrayList<String>()
            val wordsToInsert = ArrayList<Word>()
            val noteGuids = ArrayList<String>()
            for (info in noteInfoList) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteInfo = $info")
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: type = $type, isSync = $isSync, username = $username")
                // A title without content is enough here, whereas the single-note path requires
                // content.
                if (info.attributesSize > 0 && (!TextUtils.isEmpty(info.content) || !TextUtils.isEmpty(info.title))) {
                    val note = when (type) {
                        1 -> {
                            val newNote = if (isSync) {
                                convertCloudNoteInfoToNote(info, username)
                            } else {
                                convertNoteInfoToNote(info)
                            }
                            notesToInsert.add(newNote)
                            newNote
                        }
                        2 -> {
                            val updatedNote = if (isSync) {
                                // A sync update must match both guid and global id. When no row
                                // matches, the incoming note goes to insertConflictNote and the
                                // loop moves on to the next note in the list.
                                val findbyGuidAndGlobalId = AppDatabase.getInstance().noteDao().findbyGuidAndGlobalId(info.guid, info.globalId)
                                if (findbyGuidAndGlobalId == null) {
                                    NoteInfoUpdate.getInstance().insertConflictNote(info, username)
                                    // Only this loop pass is skipped; the rest of the batch is
                                    // still written.
                                    continue
                                }
                                info.timestamp = System.currentTimeMillis()
                                copyUpdateNoteValues(findbyGuidAndGlobalId, info)
                                if (!TextUtils.isEmpty(username)) {
                                    findbyGuidAndGlobalId.account = username
                                }
                                findbyGuidAndGlobalId
                            } else {
                                // A local update requires an existing row with this guid; if
                                // findByGuid finds none, the !! throws and the whole batch stops
                                // before any write.
                                val findByGuid = AppDatabase.getInstance().noteDao().findByGuid(info.guid)
                                copyUpdateNoteValues(findByGuid!!, info)
                                findByGuid
                            }
                            notesToUpdate.add(updatedNote)
                            updatedNote
                        }
                        else -> return
                    }
                    // Per-note state: thumbFilename receives the text from a type 2 attribute,
                    // localAttachmentFiles the file names later stripped from that text, and
                    // thumbState the text attribute's state.
                    var thumbFilename = ""
                    // A null note adds an empty string.
                    noteGuids.add(note?.guid ?: "")
                    // For sync, the Word time starts at 0, the epoch, and takes the creation time
                    // of a type 2 attribute when one is seen; local notes use info.updated.
                    var updated = if (isSync) 0L else info.updated
                    val localAttachmentFiles = mutableListOf<String>()
                    var thumbState = 0
                    // Each attribute's operation decides its handling: 1 builds a new row, 2
                    // updates a stored row, 3 queues a delete by file name, and any other value
                    // only records the file name.
                    for (it in info.getAttributesIncWholeContent()) {
                        when (it.operation) {
                            1 -> {
                                val notesAttribute = NotesAttribute()
                                notesAttribute.noteGuid = info.guid
                                notesAttribute.type = it.type
                                notesAttribute.filename = it.content
                                notesAttribute.noteAttrOwner = it.owner
                                notesAttribute.state = it.state
                                notesAttribute.attrCreated = Date(it.created)
                                notesAttribute.width = it.width
                                notesAttribute.height = it.height
                                notesAttribute.para = it.param
                                if (isSync) {
                                    notesAttribute.attachmentSyncUrl = it.attachmentSyncUrl
                                    notesAttribute.attachmentMd5 = it.attachmentMd5
                                }
                                // Only a type 2 attribute supplies the text; the content of any
                                // other type is treated as an attachment file name.
                                if (it.type == 2) {
                                    thumbFilename = it.content
                                    thumbState = it.state
                                    if (isSync) updated = it.created
                                } else {
                                    localAttachmentFiles.add(it.content)
                                }
                                notesAttributesToAdd.add(notesAttribute)
                            }
                            2 -> {
                                if (it.type == 2) {
                                    // Every stored type 2 row of this note gets the new content
                                    // and state. With no stored rows, nothing is queued and
                                    // thumbFilename keeps its earlier value.
                                    val noteAttrs = AppDatabase.getInstance().noteAttributeDao().findByGuidAndType(info.guid, 2)
                                    if (!noteAttrs.isNullOrEmpty()) {
                                        for (na in noteAttrs) {
                                            if (na != null) {
                                                na.state = it.state
                                                na.type = it.type
                                                na.filename = it.content
                                                thumbFilename = it.content
                                                thumbState = it.state
                                                if (isSync) updated = it.created
                                                notesAttributesToUpdate.add(na)
                                            }
                                        }
                                    }
                                } else {
                                    // The row is found by file name alone, not by note guid; its
                                    // sync URL and MD5 are refreshed only during sync.
                                    val notesAttribute = AppDatabase.getInstance().noteAttributeDao().findByFilename(it.content)
                                    if (isSync) {
                                        notesAttribute.attachmentSyncUrl = it.attachmentSyncUrl
                                        notesAttribute.attachmentMd5 = it.attachmentMd5
                                    }
                                    localAttachmentFiles.add(it.content)
                                    notesAttributesToUpdate.add(notesAttribute!!)
                                }
                            }
                            3 -> {
                                // The name is used both for the delete and for the separator
                                // stripping below.
                                filenamesToDelete.add(it.content)
                                localAttachmentFiles.add(it.content)
                            }
                            else -> {
                                localAttachmentFiles.add(it.content)
                            }
                        }
                    }
                    // A non-empty extra title goes on the first line and the text on the second,
                    // so title "Trip" and text "x" give "Trip", a line break, "x". A title alone
                    // still makes thumbFilename non-empty, so a Word is queued.
                    val title = info.extra.title
                    if (!TextUtils.isEmpty(title)) {
                        thumbFilename = """
                $title
                $thumbFilename
                """.trimIndent()
                    }
                    if (thumbFilename.isNotEmpty()) {
                        // strip the part separators that surround each attachment file name
                        for (fileName in localAttachmentFiles) {
                            // For example, with img.png in localAttachmentFiles,
                            // "a__END_OF_PART__img.png__END_OF_PART__b" becomes "a", a line break,
                            // "b"; names not in the list keep their separators.
                            thumbFilename = thumbFilename.replace("__END_OF_PART__${fileName}__END_OF_PART__", "\n")
                        }
                        // For local notes, text that NoteEntityUtils.isNullOrEmpty treats as empty
                        // after stripping is replaced by the memo_picture string; sync notes keep
                        // the stripped text.
                        if (!isSync && NoteEntityUtils.isNullOrEmpty(thumbFilename)) {
                            thumbFilename = MyApplication.getApplication().resources.getString(R.string.memo_picture)
                        }
                        // At most one Word is queued per note; it carries the text, the text
                        // attribute's state and the time chosen above.
                        val word = Word()
                        word.content = thumbFilename
                        word.state = thumbState
                        word.updated = Date(updated)
                        word.noteGuid = info.guid
                        wordsToInsert.add(word)
                    }
                } else {
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote error, noteInfo is invalid : $info")
                }
            }
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: AppDatabase")
            // All writes happen here, after every read above. If a DAO call throws,
            // runInTransaction ends without committing, so none of the batch's writes remain.
            AppDatabase.getInstance().runInTransaction(Runnable {
                // During sync, every attribute row of the listed notes is removed before the new
                // ones are inserted. This step must come first, or it would delete the rows
                // inserted below.
                if (isSync && noteGuids.isNotEmpty()) {
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: deleteByNoteGuids")
                    AppDatabase.getInstance().noteAttributeDao().deleteByNoteGuids(noteGuids)
                }
                // Only the list matching type was filled in the loop, so only that one is written.
                when (type) {
                    1 -> {
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteDao insert")
                        AppDatabase.getInstance().noteDao().insert(notesToInsert)
                    }
                    2 -> {
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteDao updateNotes")
                        AppDatabase.getInstance().noteDao().updateNotes(notesToUpdate)
                    }
                }
                if (notesAttributesToAdd.isNotEmpty()) {
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteAttributeDao insert")
                    AppDatabase.getInstance().noteAttributeDao().insert(notesAttributesToAdd)
                }
                if (notesAttributesToUpdate.isNotEmpty()) {
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteAttributeDao updateAttributes")
                    AppDatabase.getInstance().noteAttributeDao().updateAttributes(notesAttributesToUpdate)
                }
                if (filenamesToDelete.isNotEmpty()) {
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteAttributeDao deleteByFilename")
                    AppDatabase.getInstance().noteAttributeDao().deleteByFilename(filenamesToDelete)
                }
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: wordsDao deleteByNoteGuids")
                // Words of every listed note are deleted even when no Word was queued for it, so a
                // note whose text ended up empty is left with no Word row. The single-note path
                // deletes only when it has new text.
                AppDatabase.getInstance().wordsDao().deleteByNoteGuids(noteGuids)
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: wordsDao insert")
                AppDatabase.getInstance().wordsDao().insert(wordsToInsert)
            })
            // Runs after runInTransaction returns, so observers read the written data.
            notifyDataChanged()
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "insertOrUpdateNote error, noteInfoList is empty.")
        }
    }

    /**
     * Single-note counterpart of insertOrUpdateNotes with the same conversion, attribute and Word
     * rules, except that a valid note needs non-empty content and the writes go through
     * NoteInfoAddTask. It returns without writing or notifying when a sync update finds no
     * matching row, which sends the note to insertConflictNote, or when type is neither 1 nor 2.
     */
    fun insertOrUpdateNote(noteInfo: NoteInfo, type: Int, isSync: Boolean, username: String?) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: noteInfo = $noteInfo")
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote: type = $type, isSync = $isSync, username = $username")
        if (noteInfo.attributesSize <= 0 || noteInfo.content.isNullOrEmpty()) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertOrUpdateNote error, noteInfo is invalid")
        } else {
            var note = when (type) {
                1 -> if (isSync) {
                    convertCloudNoteInfoToNote(noteInfo, username)
                } else {
                    convertNoteInfoToNote(noteInfo)
                }
                2 -> if (isSync) {
                    val findbyGuidAndGlobalId = AppDatabase.getInstance().noteDao().findbyGuidAndGlobalId(noteInfo.guid, noteInfo.globalId)
                    if (findbyGuidAndGlobalId == null) {
                        NoteInfoUpdate.getInstance().insertConflictNote(noteInfo, username)
                        return
                    }
                    noteInfo.timestamp = System.currentTimeMillis()
                    copyUpdateNoteValues(findbyGuidAndGlobalId, noteInfo)
                    // Only this sync path replaces the stored account; local updates keep the
                    // existing one.
                    if (!username.isNullOrEmpty()) {
                        findbyGuidAndGlobalId.account = username
                    }
                    findbyGuidAndGlobalId
                } else {
                    // A local update requires an existing row with this guid; otherwise the !!
                    // throws before any write.
                    val findByGuid = AppDatabase.getInstance().noteDao().findByGuid(noteInfo.guid)
                    copyUpdateNoteValues(findByGuid!!, noteInfo)
                    findByGuid
                }
                else -> return
            }
            var updated = if (isSync) 0L else noteInfo.updated
            val localAttachmentFiles = mutableListOf<String>()
            val notesAttributesToAdd = ArrayList<NotesAttribute>()
            val notesAttributesToUpdate = ArrayList<NotesAttribute>()
            val filenamesToDelete = ArrayList<String>()
            // A Word is always created, but it is filled only when thumbFilename ends up
            // non-empty; the transaction decides whether to write it by checking thumbFilename,
            // not the Word.
            val words = Word()
            var thumbFilename = ""
            var thumbState = 0
            // Each operation is handled as in the batch loop, but into lists that belong to this
            // one note.
            for (it in noteInfo.getAttributesIncWholeContent()) {
                when (it.operation) {
                    1 -> {
                        val notesAttribute = NotesAttribute()
                        notesAttribute.noteGuid = noteInfo.guid
                        notesAttribute.type = it.type
                        notesAttribute.filename = it.content
                        notesAttribute.noteAttrOwner = it.owner
                        notesAttribute.state = it.state
                        notesAttribute.attrCreated = Date(it.created)
                        notesAttribute.width = it.width
                        notesAttribute.height = it.height
                        notesAttribute.para = it.param
                        if (isSync) {
                            notesAttribute.attachmentSyncUrl = it.attachmentSyncUrl
                            notesAttribute.attachmentMd5 = it.attachmentMd5
                        }
                        if (it.type == 2) {
                            thumbFilename = it.content
                            thumbState = it.state
                            if (isSync) updated = it.created
                        } else {
                            localAttachmentFiles.add(it.content)
                        }
                        notesAttributesToAdd.add(notesAttribute)
                    }
                    2 -> {
                        if (it.type == 2) {
                            val noteAttrs = AppDatabase.getInstance().noteAttributeDao().findByGuidAndType(noteInfo.guid, 2)
                            if (!noteAttrs.isNullOrEmpty()) {
                                for (na in noteAttrs) {
                                    if (na != null) {
                                        na.state = it.state
                                        na.type = it.type
                                        na.filename = it.content
                                        thumbFilename = it.content
                                        thumbState = it.state
                                        if (isSync) updated = it.created
                                        notesAttributesToUpdate.add(na)
                                    }
                                }
                            }
                        } else {
                            val notesAttribute = AppDatabase.getInstance().noteAttributeDao().findByFilename(it.content)
                            if (isSync) {
                                notesAttribute.attachmentSyncUrl = it.attachmentSyncUrl
                                notesAttribute.attachmentMd5 = it.attachmentMd5
                            }
                            localAttachmentFiles.add(it.content)
                            notesAttributesToUpdate.add(notesAttribute!!)
                        }
                    }
                    3 -> {
                        filenamesToDelete.add(it.content)
                        localAttachmentFiles.add(it.content)
                    }
                    else -> {
                        localAttachmentFiles.add(it.content)
                    }
                }
            }
            val title = noteInfo.extra.title
            if (!title.isNullOrEmpty()) {
                thumbFilename = """
            $title
            $thumbFilename
            """.trimIndent()
            }
            if (thumbFilename.isNotEmpty()) {
                // strip the part separators that surround each attachment file name
                for (fileName in localAttachmentFiles) {
                    thumbFilename = thumbFilename.replace("__END_OF_PART__${fileName}__END_OF_PART__", "\n")
                }
                if (!isSync && NoteEntityUtils.isNullOrEmpty(thumbFilename)) {
                    thumbFilename = MyApplication.getApplication().resources.getString(R.string.memo_picture)
                }
                words.content = thumbFilename
                words.state = thumbState
                words.updated = Date(updated)
                words.noteGuid = noteInfo.guid
            }
            // Every row is built before this call, so the transaction performs only writes.
            // thumbFilename is passed on because it decides whether the Word is replaced.
            AppDatabase.getInstance().runInTransaction(
                NoteInfoAddTask(
                    isSync, note, type, notesAttributesToAdd, notesAttributesToUpdate, filenamesToDelete,
                    thumbFilename, words
                )
            )
            notifyDataChanged()
        }
    }

    /**
     * Delegates attribute saving to commonDao and notifies observers after that call returns.
     */
    @VisibleForTesting
    internal fun saveNoteAttributes(noteInfo: NoteInfo, isSync: Boolean) {
        AppDatabase.getInstance().commonDao().saveNoteAttributes(noteInfo, isSync)
        notifyDataChanged()
    }

    /**
     * Notifies each of three NotesProvider URIs with a null observer, so listeners registered on
     * any of them are told of the change. Callers invoke it after their writes have returned.
     */
    @VisibleForTesting
    fun notifyDataChanged() {
        MyApplication.getAppContext().contentResolver.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
        MyApplication.getAppContext().contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI, null)
        MyApplication.getAppContext().contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI_NEW, null)
    }

    /**
     * The JVM initializes this object on first access, so INSTANCE is created once, the first time
     * InstanceHolder is used.
     */
    object InstanceHolder {
        @JvmField
        val INSTANCE = NoteInfoAdd()
    }

    companion object {
        /** insertOrUpdateNote's transaction (NoteInfoAddTask): the note, its attributes and its word. */
        @JvmStatic
        fun runInsertOrUpdateNote(
            isSync: Boolean, note: Note?, type: Int, notesAttributesToAdd: List<NotesAttribute>,
            notesAttributesToUpdate: List<NotesAttribute>, filenamesToDelete: List<String>,
            thumbFilename: String, words: Word
        ) {
            // Sync replaces all attributes of the note: every stored row for its guid is removed
            // before the inserts below, so this step must stay first.
            if (isSync) {
                AppDatabase.getInstance().noteAttributeDao().deletebyNoteGuid(note?.guid)
            }
            // A type other than 1 or 2 writes no Note, but the attribute and Word changes below
            // still apply.
            when (type) {
                1 -> AppDatabase.getInstance().noteDao().insert(note)
                2 -> AppDatabase.getInstance().noteDao().updateNote(note)
            }
            if (notesAttributesToAdd.isNotEmpty()) {
                AppDatabase.getInstance().noteAttributeDao().insert(notesAttributesToAdd)
            }
            if (notesAttributesToUpdate.isNotEmpty()) {
                AppDatabase.getInstance().noteAttributeDao().updateAttributes(notesAttributesToUpdate)
            }
            if (filenamesToDelete.isNotEmpty()) {
                AppDatabase.getInstance().noteAttributeDao().deleteByFilename(filenamesToDelete)
            }
            // With an empty thumbFilename, the stored Word is kept unchanged.
            if (thumbFilename.isNotEmpty()) {
                AppDatabase.getInstance().wordsDao().deleteByNoteGuid(note?.guid)
                AppDatabase.getInstance().wordsDao().insert(words)
            }
        }

        private const val TAG = "NoteInfoAdd"

        /**
         * Builds a Note from a local NoteInfo without reading the database and never returns null.
         * Unlike the cloud conversion, it copies the "Pre" values and noteSkinPre from noteInfo
         * and keeps noteInfo.timestamp as given. It sets neither account nor attachmentId, and it
         * passes every topped value through DateConverters.timestampToDate.
         */
        @JvmStatic
        fun convertNoteInfoToNote(noteInfo: NoteInfo): Note {
            val note = Note()
            note.guid = noteInfo.guid
            note.updated = Date(noteInfo.updated)
            note.created = Date(noteInfo.created)
            note.version = noteInfo.version
            note.createdConsole = noteInfo.createConsole
            note.uid = noteInfo.owner
            note.para = noteInfo.backgroundRes
            note.thumbFilename = noteInfo.content
            note.thumbType = noteInfo.thumbType
            note.state = noteInfo.state
            note.attrCount = noteInfo.pictureAttributeSize
            note.description = noteInfo.description
            note.noteFolderGuid = noteInfo.folderGuid
            note.noteFolder = noteInfo.folderName
            note.alarmTime = Date(noteInfo.alarmTime)
            note.alarmTimePre = Date(noteInfo.alarmTimePre)
            note.timeStamp = Date(noteInfo.timestamp)
            note.noteSkin = noteInfo.noteSkin
            note.noteSkinPre = noteInfo.noteSkinPre
            note.recycledTime = Date(noteInfo.recycled)
            note.recycledTimePre = Date(noteInfo.recycledPre)
            note.extra = noteInfo.extra
            note.globalId = noteInfo.globalId
            note.topped = DateConverters.timestampToDate(noteInfo.topped)
            note.sysVersion = noteInfo.sysVersion
            return note
        }

        /**
         * Overwrites a stored Note in place with values from noteInfo. An empty content keeps the
         * stored thumbFilename, and guid, created, uid, account, alarmTimePre, noteSkinPre and
         * recycledTimePre are not touched. It also sets noteInfo.timestamp to the current time, so
         * the caller's NoteInfo changes as a side effect.
         */
        @JvmStatic
        fun copyUpdateNoteValues(note: Note, noteInfo: NoteInfo) {
            if (noteInfo.content.isNotEmpty()) {
                note.thumbFilename = noteInfo.content
            }
            note.updated = Date(noteInfo.updated)
            note.topped = DateConverters.timestampToDate(noteInfo.topped)
            note.para = noteInfo.backgroundRes
            note.thumbType = noteInfo.thumbType
            note.version = noteInfo.version
            note.state = noteInfo.state
            note.deleted = noteInfo.delete.toInt()
            note.attrCount = noteInfo.pictureAttributeSize
            note.description = noteInfo.description
            note.noteFolderGuid = noteInfo.folderGuid
            note.noteFolder = noteInfo.folderName
            note.alarmTime = Date(noteInfo.alarmTime)
            note.noteSkin = noteInfo.noteSkin
            
            noteInfo.timestamp = System.currentTimeMillis()
            note.timeStamp = Date(noteInfo.timestamp)
            
            // extra is merged through updateExtraInfo instead of being replaced, and a Note whose
            // extra is null keeps null.
            note.extra = note.extra?.updateExtraInfo(noteInfo.extra)
            note.attachmentId = noteInfo.attachmentId
            note.globalId = noteInfo.globalId
            note.recycledTime = Date(noteInfo.recycled)
            note.sysVersion = noteInfo.sysVersion
        }

        /**
         * Returns the single shared instance; with the constructor private, this is how other code
         * obtains one.
         */
        @JvmStatic
        fun getInstance(): NoteInfoAdd {
            return InstanceHolder.INSTANCE
        }

    }
}
