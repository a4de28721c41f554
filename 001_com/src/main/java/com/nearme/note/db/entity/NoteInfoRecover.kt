/*
 * Restores a note by guid: recycledTime is reset to Date(0) and state set to 1 before saving.
 * Returns true only if a row was updated, and false when no note matches. One shared instance
 * comes from getInstance.
 */
package com.nearme.note.db.entity

import com.nearme.note.db.AppDatabase
import java.util.Date

class NoteInfoRecover {
    
    companion object {
        @JvmStatic
        fun getInstance(): NoteInfoRecover = SingletonHolder.INSTANCE
    }

    fun recoverNote(guid: String?): Boolean {
        val note = AppDatabase.getInstance().noteDao().findByGuid(guid) ?: return false
        
        note.recycledTime = Date(0)
        note.state = 1
        return AppDatabase.getInstance().noteDao().updateNote(note) > 0
    }

    object SingletonHolder {
        @JvmField
        val INSTANCE = NoteInfoRecover()
    }
}
