/*
 * Callback given an int event type and an optional map from string keys to note types.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.richlist.RichNoteItem

interface OnDataSyncListener {
    fun onDataSync(type: Int, selectedNotes: Map<String, RichNoteItem.NoteType>?)
}
