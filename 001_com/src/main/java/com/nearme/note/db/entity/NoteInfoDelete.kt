/*
 * Deletes, soft-deletes and wipes note rows through AppDatabase's DAOs, then broadcasts change
 * notifications on the NotesProvider URIs. A real delete removes the row. A soft delete sets
 * deleted to 1 and saves the note. When a guid is available, both paths also remove the note's
 * attribute rows. notifyDataChanged can fire more than once per operation, because
 * deleteNoteAttributes calls it too. One shared instance is reached through getInstance.
 */
package com.nearme.note.db.entity

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.NotesProvider
import com.oplus.cloud.sync.note.SyncDataProvider
import com.oplus.note.logger.NoteLoggers

class NoteInfoDelete private constructor() {

    companion object {
        private const val TAG = "NoteInfoDelete"

        @JvmStatic
        fun getInstance(): NoteInfoDelete = SingletonHolder.INSTANCE
    }

    /**
     * The holder object is created on first access, so getInstance returns the same instance every
     * time.
     */
    object SingletonHolder {
        @JvmField
        val INSTANCE = NoteInfoDelete()
    }

    private fun Boolean.doPositive(block: () -> Unit): Boolean {
        if (this) {
            block()
        }
        return this
    }

    fun clearSyncStateInfo(ctx: Context?, userName: String?) {
        // Exceptions from the DAO or the notification are logged and not rethrown.
        kotlin.runCatching {
            AppDatabase.getInstance().commonDao().clearSyncStateInfo(userName)
            notifyDataChanged()
        }.onFailure { e ->
            NoteLoggers.untitledLogger.error(TAG, "clearSyncStateInfo failed: " + e.message)
        }
    }
    
    fun deleteInvalidNote() {
        // Each invalid note with a non-null guid is hard-deleted; notes without a guid are
        // skipped.
        AppDatabase.getInstance().noteDao().findInvalidNotes().forEach {
            it.guid?.let { guid ->
                deleteNote(guid, true)
            }
        }
    }

    fun cleanDatabase(ctx: Context?): Boolean {
        if (ctx == null) {
            return false
        }
        // True only when the wipe and notification succeed and the SyncDataProvider update does
        // not return -1; any exception gives false through getOrDefault.
        return kotlin.runCatching {
            AppDatabase.getInstance().commonDao().deleteAllWithoutFolder()
            notifyDataChanged()
            // 更新 SyncDataProvider
            ctx.contentResolver.update(SyncDataProvider.CONTENT_URI_CLEAN_SYNC_STATE, null, null, null) != -1
        }.onFailure {
            NoteLoggers.notesCloudLogger.error(TAG, "[DBUtil] cleanDatabase error = " + it.message)
        }.getOrDefault(false)
    }

    fun deleteNote(guid: String, isReal: Boolean): Boolean {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "[DBUtil] deleteNote:" + isReal)
        var result = false
        if (isReal) {
            // Success needs at least one deleted row; when nothing matched, attributes and
            // notifications are skipped.
            result = (AppDatabase.getInstance().noteDao().deleteNoteByGuid(guid) > 0)
            if (result) {
                deleteNoteAttributes(guid)
                notifyDataChanged()
            }
        } else {
            // An unknown guid returns false; notification then happens only through
            // deleteNoteAttributes after a successful update.
            val note = AppDatabase.getInstance().noteDao().findByGuid(guid) ?: return false
            note.deleted = "1".toInt()
            note.state = 1
            result = (AppDatabase.getInstance().noteDao().updateNote(note) > 0)
            if (result) {
                deleteNoteAttributes(guid)
            }
        }
        return result
    }

    fun deleteNote(ctx: Context?, guid: String): Boolean {
        // Recycles rather than removes: recycle time becomes now and state 1, and the notification
        // fires even when no row matched.
        val updatedCount = AppDatabase.getInstance().noteDao()
            .updateNoteRecycleTimeAndState(guid, System.currentTimeMillis(), 1)
        notifyDataChanged()
        return updatedCount > 0
    }

    @VisibleForTesting
    internal fun deleteNoteAttributes(guid: String) : Int {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "[DBUtil] deleteNoteAttributes guid:" + guid)
        notifyDataChanged()
        return AppDatabase.getInstance().noteAttributeDao().deletebyNoteGuid(guid)
    }

    @VisibleForTesting
    internal fun notifyDataChanged() {
        MyApplication.appContext.contentResolver.let {
            it.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
            it.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI, null)
            it.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI_NEW, null)
        }
    }

    /**
     * Returns an empty string for a missing context or globalId, but null when no note has that
     * globalId, so callers can tell bad input from an absent note. Otherwise it returns the note's
     * guid.
     */
    fun deleteNote(ctx: Context?, globalId: String?, isReal: Boolean, isRecovery: Boolean): String? {
        if (ctx == null) {
            NoteLoggers.notesCloudLogger.error(TAG, "context is null")
            return ""
        }
        if (globalId.isNullOrEmpty()) {
            NoteLoggers.notesCloudLogger.error(TAG, "global is null or empty")
            return ""
        }
        val noteDao = AppDatabase.getInstance().noteDao()
        val note = noteDao.findbyGlobalId(globalId)
        if (note == null) {
            return null
        }
        val guid = note.guid

        NoteLoggers.notesCloudLogger.log(
            3, TAG,
            StringBuilder("[DBUtil] deleteNote:").append(isReal)
                .append(", guid: ").append(guid).append(", globalId: ").toString() + globalId
        )

        if (isReal) {
            // With an empty guid the row is deleted by globalId, and attribute cleanup is skipped
            // because it needs a guid.
            if (guid!!.isEmpty()) {
                noteDao.deleteNoteByGlobalGuid(note.globalId)
            } else {
                noteDao.deleteNoteByGuid(guid)
                deleteNoteAttributes(guid)
            }
        }
        // A soft delete marks the note deleted and saves it; attributes are removed only when the
        // guid is non-empty.
        if (!isReal) {
            if (guid!!.isEmpty()) {
                note.deleted = "1".toInt()
                noteDao.updateNote(note)
            } else {
                deleteNoteAttributes(note.guid)
                note.deleted = "1".toInt()
                noteDao.updateNote(note)
            }
        }
        // Runs on both branches, after any notifications from deleteNoteAttributes.
        notifyDataChanged()
        return guid
    }
}
