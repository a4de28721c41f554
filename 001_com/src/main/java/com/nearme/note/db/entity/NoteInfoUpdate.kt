/*
 * Applies cloud sync results to notes stored in the Room database reached through AppDatabase. For
 * a guid conflict, an MD5 of the cloud note's whole content is compared with the stored copy.
 * Equal content merges the cloud values into the existing row. Different content re-keys the local
 * row through the common DAO and inserts the cloud note with state 3. Packet-based updates find
 * the note by the packet's itemId, set its state, global id, account and "pre" snapshot fields,
 * and write it back. Most write paths here end with notifyDataChanged so observers of the provider
 * URIs refresh.
 */
package com.nearme.note.db.entity

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.NotesProvider
import com.nearme.note.db.entities.Note
import com.nearme.note.db.extra.NoteExtra
import com.oplus.cloud.data.Packet
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.logger.NoteLoggers
import java.util.Date

class NoteInfoUpdate private constructor() {

    /**
     * Only wholeContent is hashed, so notes that differ just in other attributes count as
     * unchanged.
     */
    @VisibleForTesting fun calcMd5FromNoteAttributes(noteInfo: NoteInfo): String {
        return MD5Utils.calcMd5(noteInfo.wholeContent)
    }

    /**
     * 用于处理本地笔记Guid冲突情况
     * 插入新的笔记保持云端uuid
     */
    fun insertConflictNote(noteInfo: NoteInfo, userName: String?): Boolean {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "insertConflictNote ${noteInfo.guid}")
        val oldAttrs = arrayListOf<NoteAttribute>()
        // Any attribute found under the cloud guid means a local note already uses that guid.
        NoteInfoQuery.getInstance().queryNoteAttributes(oldAttrs, noteInfo.guid, false, false)
        val fileExist = oldAttrs.isNotEmpty()
        if (fileExist) {
            // The stored copy's content, read back as a note, is what the cloud note is compared with.
            val oldNoteInfo = NoteInfo().also { it.guid = noteInfo.guid }
            // Fills the fresh oldNoteInfo with the stored attributes so its wholeContent can be
            // hashed.
            NoteInfoQuery.getInstance().queryNoteAttributes(null, oldNoteInfo, false, false)
            val oldMd5 = calcMd5FromNoteAttributes(oldNoteInfo)
            val newMd5 = calcMd5FromNoteAttributes(noteInfo)
            // Equal hashes update the local row in place and return false, because no new note is
            // created.
            return if (newMd5 == oldMd5) {//html文件未改变
                updateNoteInfo(noteInfo, userName)
                false
            } else {//html文件发生改变
                updateConflictNote(noteInfo, userName)
                true
            }
        }

        // With no local note under this guid, the cloud note is inserted directly and the call
        // reports true.
        noteInfo.state = 3
        NoteInfoAdd.getInstance().insertNoteOfCloud(noteInfo, userName)
        notifyDataChanged()
        return true
    }

    @VisibleForTesting fun modifyLocalNoteGuid(noteDataCopy: NoteInfo?) {
        AppDatabase.getInstance().commonDao().updateLocalNoteGuid(noteDataCopy)
    }

    /**
     * Three URIs are notified with no observer excluded, so every listener on each of them is told
     * of the change.
     */
    @VisibleForTesting fun notifyDataChanged() {
        val cr = MyApplication.getAppContext().contentResolver
        cr.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
        cr.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI, null)
        cr.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI_NEW, null)
    }

    /**
     * ctx is unused. The result is true only for a non-null note whose re-keying does not throw;
     * exceptions are logged and turned into false.
     */
    fun reNewLocalNote(ctx: Context?, noteInfo: NoteInfo?): Boolean {
        return runCatching {
            if (noteInfo != null) {
                modifyLocalNoteGuid(noteInfo)
                true
            } else {
                false
            }
        }.onFailure {
            NoteLoggers.notesCloudLogger.error(TAG, "reNewLocalNote error = ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 用于处理本地笔记Guid冲突情况
     * 插入保持云端uuid的新笔记
     * 只适用于html内容有修改的情况。
     */
    fun updateConflictNote(noteInfo: NoteInfo, userName: String?): Boolean {
        // A failed re-key is only logged, so the cloud note is still inserted and true is
        // returned.
        runCatching {
            modifyLocalNoteGuid(noteInfo)
        }.onFailure {
            NoteLoggers.notesCloudLogger.error(TAG, "updateConflictNote error = ${it.message}")
        }

        noteInfo.state = 3
        NoteInfoAdd.getInstance().insertNoteOfCloud(noteInfo, userName)
        notifyDataChanged()
        return true
    }

    @VisibleForTesting
    fun updateNoteInfo(noteInfo: NoteInfo, userName: String?) {
        // The timestamp is set before the lookup, so the caller's object changes even when no row
        // is found and the method returns early.
        noteInfo.timestamp = System.currentTimeMillis()
        val oldNote = AppDatabase.getInstance().noteDao().findByGuid(noteInfo.guid)
            ?: return
        // This overwrites noteInfo.timestamp again with a newer time.
        NoteInfoAdd.copyUpdateNoteValues(oldNote, noteInfo)
        if (!userName.isNullOrEmpty()) {
            oldNote.account = userName
        }
        AppDatabase.getInstance().noteDao().updateNote(oldNote)
        notifyDataChanged()
    }

    /**
     * 批量更新
     */
    fun updateNoteList(ctx: Context?, packets: List<Packet<*>>, userName: String?): Boolean {
        // ctx is ignored and isModify is false, so every note found gets state 3.
        return updateNoteList(packets, userName, false)
    }

    fun updateNotes(noteInfoList: List<NoteInfo>?, userName: String?) {
        NoteInfoAdd.getInstance().insertOrUpdateNotes(noteInfoList, 2, true, userName)
    }

    fun updateNote(noteInfo: NoteInfo) {
        NoteInfoAdd.getInstance().insertOrUpdateNote(noteInfo, 2, false, null)
    }

    @VisibleForTesting
    fun updateNoteList(
        packets: List<Packet<*>>,
        userName: String?,
        isModify: Boolean
    ): Boolean {
        val updates = ArrayList<Note>()
        for (packet in packets) {
            val globalId = packet.getString("globalId")
            val localGuid = packet.getString("itemId")
            NoteLoggers.notesCloudLogger.log(
                3,
                TAG,
                "updateNote globalId = $globalId userName = $userName isModify = $isModify"
            )

            // Packets whose itemId matches no local note are skipped and do not make the result
            // false.
            val note = AppDatabase.getInstance().noteDao().findByGuid(localGuid) ?: continue

            // isModify gives state 1; otherwise the note is marked 3, the same value used for
            // cloud inserts above.
            note.state = if (isModify) 1 else 3

            if (globalId != null) {
                note.globalId = globalId
            }
            if (!userName.isNullOrEmpty()) {
                note.account = userName
            }
            // The pre fields are copied from the row's current values, so the snapshot equals what
            // is stored now.
            note.recycledTimePre = note.recycledTime
            note.alarmTimePre = note.alarmTime
            var noteSkinTemp = note.noteSkin
            // A non-empty extra skinId wins. For example, noteSkin "a" with skinId "b" gives
            // noteSkinPre "b", while an empty or missing skinId keeps "a".
            noteSkinTemp = note.extra?.skinId?.takeIf { it.isNotEmpty() } ?: noteSkinTemp
            note.noteSkinPre = noteSkinTemp

            updates.add(note)
        }

        // All notes are written in one updateNotes call. An empty list still notifies and returns
        // true unless the call throws; any exception is logged and yields false.
        return runCatching {
            AppDatabase.getInstance().noteDao().updateNotes(updates)
            notifyDataChanged()
            true
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "[Room] updateNoteList failed:${it.message}")
        }.getOrDefault(false)
    }

    fun updateNote(noteDataCopy: NoteInfo?, userName: String?) {
        // A null note does nothing.
        noteDataCopy?.let {
            NoteInfoAdd.getInstance().insertOrUpdateNote(it, 2, true, userName)
        }
    }

    /**
     * 单条更新
     */
    @JvmOverloads
    fun updateNote(ctx: Context?, packet: Packet<*>, userName: String?, isModify: Boolean = false): Boolean {

        val globalId = packet.getString("globalId")
        val localGuid = packet.getString("itemId")

        val recycledTime = packet.getString("recycled_time")
        val recycledTimePre = packet.getString("recycled_time_pre")

        val alarmTime = packet.getString("alarm_time")
        val alarmTimePre = packet.getString("alarm_time_pre")

        val noteSkin = packet.getString("note_skin")
        val noteSkinPre = packet.getString("note_skin_pre")

        val extras = packet.getString("extra")
        val noteExtra = NoteExtra.create(extras)

        // 皮肤以extra中的skinId为准
        val skinId = noteExtra.skinId
        // As in the batch path, a non-empty skinId from the packet's extra overrides note_skin.
        val noteSkinTemp = if (!skinId.isNullOrEmpty()) skinId else noteSkin

        NoteLoggers.notesCloudLogger.log(
            3,
            TAG,
            "updateNote globalId = $globalId userName = $userName isModify = $isModify"
        )

        // A missing local note returns false without notifying observers.
        val existingNote = AppDatabase.getInstance().noteDao().findByGuid(localGuid)
            ?: return false

        existingNote.state = if (isModify) 1 else 3

        if (globalId != null) {
            existingNote.globalId = globalId
        }
        if (!userName.isNullOrEmpty()) {
            existingNote.account = userName
        }

        // This is written only when the two packet strings differ. The current value must then
        // parse as a Long, read as epoch milliseconds by Date.
        if (recycledTime != recycledTimePre) {
            existingNote.recycledTimePre = Date(recycledTime!!.toLong())
        }

        if (alarmTime != alarmTimePre) {
            existingNote.alarmTimePre = Date(alarmTime!!.toLong())
        }

        // The comparison uses the skin chosen above, so a skinId change alone can update
        // noteSkinPre.
        if (noteSkinTemp != noteSkinPre) {
            existingNote.noteSkinPre = noteSkinTemp
        }

        // Observers are notified whatever the row count; true only when at least one row was
        // updated.
        return AppDatabase.getInstance().noteDao().updateNote(existingNote).let {
            notifyDataChanged()
            it > 0
        }
    }

    companion object {
        private const val TAG = "NoteInfoUpdate"

        @JvmStatic
        fun getInstance(): NoteInfoUpdate = SingletonHolder.instance

        @JvmStatic
        fun copyUpdateNoteValues(note: Note, noteInfo: NoteInfo) {
            note.updated = Date(noteInfo.updated)
            if (!noteInfo.content.isNullOrEmpty()) {
                note.thumbFilename = noteInfo.content
            }
            // A topped value of -1 or lower leaves the existing pin date untouched.
            if (noteInfo.topped > -1) {
                note.topped = Date(noteInfo.topped)
            }
            note.para = noteInfo.backgroundRes
            note.thumbType = noteInfo.thumbType
            note.version = noteInfo.version
            note.state = noteInfo.state
            // The delete flag is stored as an Int column value.
            note.deleted = noteInfo.delete.toInt()
            note.attrCount = noteInfo.pictureAttributeSize
            note.description = noteInfo.description
            note.noteFolderGuid = noteInfo.folderGuid
            note.noteFolder = noteInfo.folderName
            note.alarmTime = Date(noteInfo.alarmTime)
            note.noteSkin = noteInfo.noteSkin
            // The source noteInfo also receives the new timestamp, keeping both objects in step.
            noteInfo.timestamp = System.currentTimeMillis()
            note.timeStamp = Date(noteInfo.timestamp)
            // When the row has no extra, it stays null and noteInfo.extra is not applied.
            note.extra = note.extra?.updateExtraInfo(noteInfo.extra)
        }
    }

    /**
     * A Kotlin object is initialized on first access, so the single instance is created lazily
     * when getInstance first runs.
     */
    private object SingletonHolder {
        val instance = NoteInfoUpdate()
    }
}
