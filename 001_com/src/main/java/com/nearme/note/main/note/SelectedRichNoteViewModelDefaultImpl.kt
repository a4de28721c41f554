/*
 * Keeps the current and previous selected rich note, plus a LiveData for observers. An update
 * moves the current selection to previous and publishes only when asked, so callers that pass
 * notify=false must call notifySelectedRichNoteInfoChanged themselves. A reset clears both and
 * always publishes null.
 */
package com.nearme.note.main.note

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.nearme.note.activity.richlist.RichNoteItem
import com.oplus.note.data.ValueTrackingLiveData
import com.oplus.note.logger.NoteLoggers

class SelectedRichNoteViewModelDefaultImpl : SelectedRichNoteViewModel {
    private var selectedRichNoteInfo: SelectedRichNoteInfo? = null

    private var preSelectedRichNote: SelectedRichNoteInfo? = null

    private val selectedRichNoteInfoLiveData: ValueTrackingLiveData<SelectedRichNoteInfo?> = ValueTrackingLiveData()

    override val selectedRichNote: RichNoteItem?
        get() = selectedRichNoteInfo?.note

    override fun hasSelectedRichNote(): Boolean {
        // A selection whose noteId is empty counts as no selection.
        return selectedRichNoteInfo?.note?.noteId?.isNotEmpty() == true
    }

    /**
     * A null id, or a previous selection with an empty noteId, never matches.
     */
    override fun isPreSelectedRichNote(localId: String?): Boolean {
        return if (localId != null) {
            preSelectedRichNote?.note?.noteId?.isNotEmpty() == true && preSelectedRichNote?.note?.noteId == localId
        } else {
            false
        }
    }

    override fun isSelectedRichNote(localId: String?): Boolean {
        return if (localId != null) {
            selectedRichNoteInfo?.note?.noteId?.isNotEmpty() == true && selectedRichNoteInfo?.note?.noteId == localId
        } else {
            false
        }
    }

    /**
     * Unlike the note checks, this does not reject an empty guid, and a null folderId never
     * matches.
     */
    override fun isSelectedRichNoteOfNotebook(folderId: String?): Boolean {
        return if (folderId != null) {
            selectedRichNoteInfo?.notebook?.guid == folderId
        } else {
            false
        }
    }

    override fun notifySelectedRichNoteInfoChanged() {
        selectedRichNoteInfoLiveData.value = selectedRichNoteInfo
    }

    override fun observeSelectedRichNote(owner: LifecycleOwner, observer: Observer<SelectedRichNoteInfo?>) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "observeSelectedRichNote")
        selectedRichNoteInfoLiveData.observe(owner, observer)
    }

    override fun resetSelectedRichNote() {
        preSelectedRichNote = null
        selectedRichNoteInfo = null
        selectedRichNoteInfoLiveData.value = null
    }

    override fun updateSelectedRichNote(info: SelectedRichNoteInfo, notify: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment",
                "info:${info.note.noteId},notify:$notify")
        // The previous value shifts even when notify is false, so observers may never see the
        // selection that became "previous".
        preSelectedRichNote = selectedRichNoteInfo
        selectedRichNoteInfo = info
        if (notify) {
            notifySelectedRichNoteInfoChanged()
        }
    }
}
