/*
 * Passes ThirdLogNoteManager status changes for a note id to a weakly held fragment. Once that
 * fragment is collected they are dropped.
 */
package com.nearme.note.main.note

import com.nearme.note.thirdlog.ThirdLogNoteManager
import java.lang.ref.WeakReference

class NoteListStatusChangedListener(private val weakReference: WeakReference<NoteListFragment>) :
    ThirdLogNoteManager.StatusChangeListener {
    override fun onStatusChanged(noteId: String) {
        weakReference.get()?.onStatusChanged(noteId)
    }
}
