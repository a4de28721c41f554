/*
 * Keeps a pending note-with-attachments and its local id as process-wide singleton state, and
 * reset clears both fields.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.repo.note.entity.RichNoteWithAttachments

object RichNoteSaveTransitionHelper {
    private const val TAG = "RichNoteSaveTransitionHelper"
    private var updatingData: RichNoteWithAttachments? = null
    private var updatingLocalId: String = ""

    fun isUpdatingData(guid: String): Boolean {
        return false
    }

    fun reset() {
        updatingData = null
        updatingLocalId = ""
    }
}
