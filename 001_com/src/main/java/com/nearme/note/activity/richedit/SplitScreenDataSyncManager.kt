package com.nearme.note.activity.richedit

import com.nearme.note.activity.richlist.RichNoteItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the open editors what the note list did to selected notes, so an editor beside the list
 * in split screen follows: 1 topped, 2 deleted or restored, 3 moved to another notebook,
 * 4 encrypted or decrypted. Each listener checks whether its own note is among the selected ones.
 */
object SplitScreenDataSyncManager {

    private val listeners = CopyOnWriteArrayList<OnDataSyncListener>()

    @JvmStatic
    fun addDataSyncListener(listener: OnDataSyncListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeDataSyncListener(listener: OnDataSyncListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun topped(selectedNotes: Map<String, RichNoteItem.NoteType>?) = dispatch(1, selectedNotes)

    @JvmStatic
    fun deleteOrRestore(selectedNotes: Map<String, RichNoteItem.NoteType>?) = dispatch(2, selectedNotes)

    @JvmStatic
    fun moveFolder(selectedNotes: Map<String, RichNoteItem.NoteType>?) = dispatch(3, selectedNotes)

    @JvmStatic
    fun encrypt(selectedNotes: Map<String, RichNoteItem.NoteType>?) = dispatch(4, selectedNotes)

    private fun dispatch(type: Int, selectedNotes: Map<String, RichNoteItem.NoteType>?) {
        listeners.forEach { it.onDataSync(type, selectedNotes) }
    }
}
