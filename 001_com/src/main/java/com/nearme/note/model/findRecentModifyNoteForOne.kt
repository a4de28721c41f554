/*
 * Returns the most recently modified note on the IO dispatcher, or null for an empty result or any
 * thrown error.
 */
package com.nearme.note.model

import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findRecentModifyNoteForOne(type: Int): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
    try {
        // Type 0 uses the plain recent query; any other type asks for at most one non-top note.
        val noteListFiltered = if (type == 0) {
            RichNoteRepository.findRecentModifyNote()
        } else {
            RichNoteRepository.findRecentModifyNotTopNote(1)
        }
        if (noteListFiltered.isNotEmpty()) {
            noteListFiltered[0]
        } else {
            null
        }
    }catch (e:Throwable){
        e.printStackTrace()
        null
    }
}
