/*
 * Reads notes, their attributes and aggregate counts from the app's Room database and turns note
 * rows into NoteInfo objects for sync and alarm callers. Most public queries go through the DAO
 * from AppDatabase, catch any Throwable, log it, and return an empty list, zero, -1, null or false
 * instead of throwing. Note lists pass through parseCursorForAllNoteInfo, which converts each row
 * with toNoteInfo, corrects its state and folder, and drops rows that must not be synced.
 * Single-note lookups and attribute queries fill a NoteInfo or list supplied by the caller. One
 * shared instance is reached through getInstance.
 */
package com.nearme.note.db.entity

import android.content.Context
import android.util.Log


import com.nearme.note.MyApplication
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.entities.Note
import com.nearme.note.db.entities.NotesAttribute
import com.nearme.note.db.entities.SkinCountEntity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.ixlalor.note.R

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class NoteInfoQuery {
    companion object {
        private const val TAG = "NoteInfoQuery"

        @JvmStatic
        fun getInstance(): NoteInfoQuery {
            // The holder object creates the single instance the first time it is accessed, so
            // every caller shares one NoteInfoQuery.
            return NoteInfoQueryHolder.INSTANCE
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun getQueryLocalDirtyNoteCursor(): List<Note> {
        // Any failure, including a database error, gives an empty list, so callers cannot tell a
        // failed query from having no dirty notes.
        try {
            return AppDatabase.getInstance().noteDao().findAllDirtyNotesOrderbyUpdate()
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getQueryLocalDirtyNoteCursor failed:" + th.message)
        }
        return emptyList()
    }

    /**
     * Returns the receiver unchanged, typed as R, unless it is null or has length zero; only then
     * is the lambda run, so a costly default such as a resource lookup is evaluated just when
     * needed.
     */
    private inline fun <C, R> C?.ifNullOrEmpty(defaultValue: () -> R): R where C : R, R : CharSequence? {
        return if (this == null || isEmpty()) {
            defaultValue()
        } else {
            this
        }
    }

    private fun parseCursorForAllNoteInfo(list: List<Note>?, arrayList: ArrayList<NoteInfo>) {
        // A null or empty list returns early, leaving the caller's list untouched; otherwise the
        // three-argument overload runs with server-deleted rejection turned on.
        if (list == null || list.isEmpty()) {
            return
        }
        parseCursorForAllNoteInfo(list, arrayList, true)
    }

    /**
     * Maps a missing Date to 0L, so every timestamp field in NoteInfo is a plain epoch-millisecond
     * Long and 0 stands for "not set".
     */
    private fun Date?.time(): Long = this?.time ?: 0L

    private fun Note.toNoteInfo(): NoteInfo {
        // Copies the row into a new NoteInfo with no defaults for folder guid or name and no state
        // correction; parseCursorForAllNoteInfo applies those afterwards.
        return NoteInfo().also { info ->

            info.guid = this.guid
            info.version = this.version
            info.updated = this.updated.time()
            info.topped = this.topped.time()
            info.created = this.created.time()
            info.state = this.state
            info.createConsole = this.createdConsole
            info.thumbType = this.thumbType
            info.content = this.thumbFilename
            info.backgroundRes = this.para
            info.noteSkin = this.noteSkin
            info.globalId = this.globalId
            // The deleted value is stored as text, and the parse step compares it against the
            // string "1".
            info.delete = this.deleted.toString()

            info.folderGuid = this.noteFolderGuid
            info.folderName = this.noteFolder
            info.recycled = this.recycledTime.time()
            info.alarmTime = this.alarmTime.time()

            info.noteSkin = this.noteSkin
            info.recycledPre = this.recycledTimePre.time()
            info.alarmTimePre = this.alarmTimePre.time()
            info.noteSkinPre = this.noteSkinPre
            info.timestamp = this.timeStamp.time()
            info.extra = this.extra
            info.sysVersion = this.sysVersion
        }
    }

    /**
     * Overwrites an existing NoteInfo in place. Unlike toNoteInfo it fills an empty folder guid or
     * folder name with defaults, but it does not set delete or sysVersion and does not correct the
     * state.
     */
    private fun updateNoteInfo(note: Note?, info: NoteInfo?) {
        if (note == null || info == null) {
            return
        }
        info.also {
            it.guid = note.guid
            it.globalId = note.globalId
            it.version = note.version
            it.topped = note.topped.time()
            it.updated = note.updated.time()
            it.created = note.created.time()
            it.state = note.state
            it.createConsole = note.createdConsole
            it.thumbType = note.thumbType
            it.content = note.thumbFilename
            it.backgroundRes = note.para
            // An empty or null folder guid becomes the fixed default folder guid, the same value
            // parseCursorForAllNoteInfo uses.
            it.folderGuid = note.noteFolderGuid.ifNullOrEmpty { "00000000_0000_0000_0000_000000000000" }
            it.folderName = note.noteFolder.ifNullOrEmpty { MyApplication.getAppContext().resources.getString(R.string.memo_all_notes) }
            it.recycled = note.recycledTime.time()
            it.alarmTime = note.alarmTime.time()
            it.noteSkin = note.noteSkin
            it.recycledPre = note.recycledTimePre.time()
            it.alarmTimePre = note.alarmTimePre.time()
            it.noteSkinPre = note.noteSkinPre
            it.timestamp = note.timeStamp.time()
            it.extra = note.extra
        }
    }

    // Keeps the sync state consistent with whether the note already has a global id.
    private fun updateState(globalId: String, state: Int): Int {
        return when {
            globalId.isNotEmpty() && state == 0 -> {
                1
            }
            globalId.isEmpty() && state == 1 -> {
                0
            }
            else -> state
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun getAllNote(): List<Note> {
        try {
            return AppDatabase.getInstance().noteDao().all
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getAllNote failed:" + throwable.message)
        }
        return emptyList()
    }

    @Suppress("TooGenericExceptionCaught")
    fun getNextAlarm(): Long {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]getNextAlarm: ")
        // The current time is read once, before the query, so the DAO looks for alarms relative to
        // this moment.
        val now = System.currentTimeMillis()
        try {
            val infos = ArrayList<NoteInfo>()
            parseCursorForAllNoteInfo(AppDatabase.getInstance().noteDao().findNextAlarmNote(now), infos)
            // Takes the first NoteInfo that survives parsing. Rows dropped for a null thumb file
            // name or an unsynced delete are skipped, so the next alarm may come from a later row;
            // if nothing remains, -1 is returned.
            val info = infos.firstOrNull()
            return info?.alarmTime ?: -1L
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getNextAlarm failed:" + th.message)
        }
        return -1L
    }

    fun queryAlarmNoteInfo(ctx: Context?, allNoteInfo: ArrayList<NoteInfo>, isFilterDeleted: Boolean) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryAllNoteInfo: ")
        // The boolean picks one of two DAO queries. There is no try block here, so a database
        // exception reaches the caller.
        val list: List<Note>? = if (isFilterDeleted) {
            AppDatabase.getInstance().noteDao().findAlarmNoteInfos()
        } else {
            AppDatabase.getInstance().noteDao().findAlarmNoteInfosWithoutDeleted()
        }
        list?.let { parseCursorForAllNoteInfo(it, allNoteInfo) }
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryAllKindsOfSkinCount(): HashMap<String, Int> {
        // If several entities share a skin key, the last one wins. On failure the map built so far
        // is returned, which may be partial or empty.
        val hashMap: HashMap<String, Int> = HashMap()
        try {
            val skinCountEntityList: List<SkinCountEntity> = AppDatabase.getInstance().noteDao().allSkinCount
            for (skinCountEntity in skinCountEntityList) {
                hashMap[skinCountEntity.skin] = skinCountEntity.count
            }
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllKindsOfSkinCount failed:" + th.message)
        }
        return hashMap
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryAllNoteInfo(ctx: Context?, allNoteInfo: ArrayList<NoteInfo>, isFilterDeleted: Boolean) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryAllNoteInfo: ")
        try {
            // The flag becomes the deleted value passed to the DAO: true queries with "0", false
            // with "1".
            val list: List<Note>? = if (isFilterDeleted) {
                AppDatabase.getInstance().noteDao().findNotesByDeletedOrderbyUpdated("0")
            } else {
                AppDatabase.getInstance().noteDao().findNotesByDeletedOrderbyUpdated("1")
            }
            list?.let { parseCursorForAllNoteInfo(it, allNoteInfo) }
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllNoteInfo failed:" + th.message)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryAllNoteInfoByGuidSet(ctx: Context?, allNoteInfo: ArrayList<NoteInfo>, guidSet: Set<String>) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryAllNoteInfoByGuidSet: ")
        try {
            // The result goes to the overload that returns early on an empty list, so a guid set
            // with no matches leaves allNoteInfo unchanged.
            val notDeleteNoteByGuids = AppDatabase.getInstance().noteDao().findNotDeleteNoteByGuids(guidSet)
            parseCursorForAllNoteInfo(notDeleteNoteByGuids, allNoteInfo)
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllNoteInfoByGuidSet failed:" + th.message)
        }
    }

    fun queryAllNoteInfoOfLocalDirtyNote(allNoteInfo: ArrayList<NoteInfo>?) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryAllNoteInfoOfLoacalDirtyNote")
        // A null target list skips the query entirely.
        allNoteInfo?.let {
            parseCursorForAllNoteInfo(getQueryLocalDirtyNoteCursor(), it)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryAllNotesCount(): Int {
        try {
            return AppDatabase.getInstance().noteDao().allCount
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllNotesCount failed:" + th.message)
        }
        return 0
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryAllRemindNotesCount(ctx: Context?): Int {
        try {
            return AppDatabase.getInstance().noteDao().allRemindNoteCount
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllRemindNotesCount failed:" + th.message)
        }
        return 0
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryAndUpdateNoteInfo(noteInfo: NoteInfo?): Boolean {
        if (noteInfo == null) {
            return false
        }
        try {
            val note = AppDatabase.getInstance().noteDao().findByGuid(noteInfo.guid)
            return if (note == null) {
                false
            } else {
                updateNoteInfo(note, noteInfo)
                true
            }
        } catch (th: Throwable) {
            // Failures are logged at debug level, not as errors, and give false, the same result
            // as a guid with no row.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "queryAndUpdateNoteInfo failed:" + th.message)
        }
        return false
    }

    /**
     * No exception handling: a database failure propagates to the caller.
     */
    fun queryEncryptedNotesCount(): Int = AppDatabase.getInstance().noteDao().findEncrptedNoteCount(FolderInfo.FOLDER_GUID_ENCRYPTED)

    @Suppress("TooGenericExceptionCaught")
    fun queryLocalDirtyNoteCount(): Int {
        try {
            // Counts every dirty row the DAO returns, before any of the filtering
            // parseCursorForAllNoteInfo applies, so this number can be larger than the list
            // queryAllNoteInfoOfLocalDirtyNote fills.
            return getQueryLocalDirtyNoteCursor().size
        } catch (th: Throwable) {
            NoteLoggers.notesLogger.error(TAG, "[DBUtil]queryLocalDirtyNoteCount : error = " + th.message)
        }

        return 0
    }

    fun queryNoteAttributes(ctx: Context?, info: NoteInfo, isSortByCreated: Boolean, isFilterDeleted: Boolean) {
        val guid = info.guid
        // A null guid only logs a warning, and the NoteInfo's existing attributes stay as they
        // are.
        if (guid != null) {
            queryNoteAttributes(ctx, guid, info, isSortByCreated, isFilterDeleted)
        } else {
            NoteLoggers.notesLogger.log(Log.WARN, TAG, "info guid is null!")
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryNoteInfoByGlobleId(globalId: String): NoteInfo? {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryNoteInfoByGlobleId: " + globalId)

        try {
            val findNoteByGlobleId = AppDatabase.getInstance().noteDao().findNoteByGlobalGuid(globalId)
            // Uses toNoteInfo, so unlike queryNoteInfoByGuid the result has no folder defaults and
            // no state correction.
            return findNoteByGlobleId?.toNoteInfo()
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "queryNoteInfoByGlobleId failed:" + th.message)
        }
        return null
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryNoteInfoByGuid(guid: String): NoteInfo? {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "queryNoteInfoByGuid: " + guid)

        // Stays null both when no row matches and when the query throws.
        var info: NoteInfo? = null
        try {
            val note = AppDatabase.getInstance().noteDao().findByGuid(guid)
            if (note != null) {
                info = NoteInfo()
                updateNoteInfo(note, info)
            }
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "queryNoteInfoByGuid failed:" + th.message)
        }
        return info
    }

    fun queryNotesAttributes(attrGuid: String?): NotesAttribute {
        // No exception handling or null fallback; the DAO result is returned as is.
        return AppDatabase.getInstance().noteAttributeDao().findByFilename(attrGuid)
    }

    /**
     * Each row is converted, corrected and then either appended or skipped, so the output keeps
     * the DAO's row order without gaps.
     */
    private fun parseCursorForAllNoteInfo(list: List<Note>, allNoteInfoList: ArrayList<NoteInfo>, isRejectDeletedFromServer: Boolean) {
       list.forEach{
           it.apply {
               val info = this.toNoteInfo()

               // Runs before the filters so the appended NoteInfo carries the corrected state.
               info.state = updateState(info.globalId, info.state)
               if (info.folderGuid.isNullOrEmpty()) {
                   info.folderGuid = "00000000_0000_0000_0000_000000000000"
               }
               if (info.folderName.isNullOrEmpty()) {
                   info.folderName = MyApplication.getAppContext().resources.getString(R.string.memo_all_notes)
               }
               // Only when rejection is on: a note marked deleted that has no global id is
               // dropped, since no server copy of it exists.
               if (isRejectDeletedFromServer && info.globalId.isNullOrEmpty() && "1" == info.delete) {
                   NoteLoggers.notesLogger.log(Log.WARN, TAG, "[DBUtil]parseCursorForAllNoteInfo delete state not allow to sync")
                   // Returning from apply skips only this row; forEach goes on to the next one.
                   return@apply
               }
               // Reads thumbFilename from the Note receiver of apply, not from info; rows without
               // it are never added.
               if (thumbFilename == null) {
                   NoteLoggers.notesLogger.log(Log.DEBUG, TAG,
                       "[DBUtil]parseCursorForAllNoteInfo null == info.thumbAttrGuid info.guid=" + info.guid)
                   return@apply
               }
               allNoteInfoList.add(info)
           }
       }
    }

    /**
     * Rebuilds the attributes of one NoteInfo from the attribute table. The flag chooses an
     * updated-time order or the DAO's default order.
     */
    private fun queryNoteAttributes(
        context: Context?,
        guid: String,
        info: NoteInfo?,
        isInSyncTimeOrder: Boolean,
        isFilterDeleted: Boolean,
    ) {
        if (info == null) {
            NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryNoteAttributes, info is null!!! ")
            return
        }
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryNoteAttributes: " + guid)
        val noteAttr =
            if (isInSyncTimeOrder) AppDatabase.getInstance().noteAttributeDao().findByNoteGuidOrderByUpdated(guid) else AppDatabase.getInstance()
                .noteAttributeDao().findByNoteGuid(guid)
        // Cleared before the loop, so a repeated call replaces the attributes instead of appending
        // duplicates.
        info.clearAttributes()
        noteAttr.forEach{
            val state = it.state
            val noteAttr = it
            noteAttr.apply {
                // State 2 is the value skipped when deleted rows are filtered; with the flag off,
                // those attributes are loaded as well.
                if (isFilterDeleted && state == 2) {
                    NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryNoteAttributes, state==deleted. file name: " + filename)
                    return@apply
                }
                val dbType = noteAttr.type
                val attachUrl = noteAttr.filename
                val noteAttribute: NoteAttribute
                // Database type 2 becomes a text attribute whose text is the stored filename, set
                // as the whole-content attribute; every other type is added with type 3 and the
                // filename.
                if (2 == dbType) {
                    val textAttribute = NoteAttribute.newTextAttribute()
                    noteAttribute = textAttribute
                    textAttribute.setText(attachUrl)
                    info.setWholeContentAttribute(textAttribute)
                }
                else {
                        noteAttribute = info.addAttribute(3, attachUrl)
                    }
                // Both branches then receive the same metadata, with operation 0 and the row's own
                // state.
                noteAttribute.apply {
                        setOperation(0.toByte())
                        owner = noteAttr.noteAttrOwner
                        created = noteAttr.attrCreated.time()
                        param = noteAttr.para
                        setState(state)
                        attachmentSyncUrl = noteAttr.attachmentSyncUrl
                        attachmentMd5 = noteAttr.attachmentMd5
                        width = noteAttr.width
                        height = noteAttr.height
                    }
               }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun queryNoteAttributes(datas: ArrayList<NoteAttribute>, guid: String, isFilterDeleted: Boolean, isSortByCreated: Boolean) {
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "[DBUtil]queryNoteAttributes: " + guid)
        try {
            val noteAttr =
                if (isSortByCreated) AppDatabase.getInstance().noteAttributeDao().findByNoteGuidOrderByUpdated(guid) else AppDatabase.getInstance()
                    .noteAttributeDao().findByNoteGuid(guid)
            // The list is cleared only after the DAO query succeeds, so a failing query leaves the
            // previous contents in place; a failure while building attributes leaves the list
            // partly filled.
            datas.clear()
            noteAttr.forEach {
                val state = it.state
                val noteAttr = it
                noteAttr.apply {
                    if (isFilterDeleted && state == 2) {
                        return@apply
                    }
                    NoteAttribute.newNoteAttribute(noteAttr.type, noteAttr.filename, 0.toByte()).also { attr ->
                        attr.setOwner(noteAttr.noteAttrOwner)
                        attr.created= noteAttr.attrCreated.time()
                        attr.param= noteAttr.para
                        attr.width= noteAttr.width
                        attr.height= noteAttr.height
                        attr.setState(state)
                        attr.setAttachmentSyncUrl(noteAttr.attachmentSyncUrl)
                        attr.setAttachmentMd5(noteAttr.attachmentMd5)
                        datas.add(attr)
                       }
                }
            }
        } catch (th: Throwable) {
            NoteLoggers.notesLogger.error(TAG, "[DBUtil]queryNoteAttributes : error " + th.message)
        }
    }

    /**
     * The instance is created when this object is first accessed, which happens through
     * getInstance.
     */
    object NoteInfoQueryHolder {
        val INSTANCE = NoteInfoQuery()
    }
}
