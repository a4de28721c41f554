package com.nearme.note.activity.richedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * The note that the editor shows, as the database holds it: follows the view model's loaded rich
 * data to the row of its note, so a save, a sync or a restore made elsewhere reaches the editor.
 */
class RichNoteObservable(viewModel: NoteViewRichEditViewModel) : MediatorLiveData<RichNoteWithAttachments?>() {

    private var localId: String? = null
    private var source: LiveData<RichNoteWithAttachments>? = null

    init {
        addSource(viewModel.mRichNoteLive) { richData ->
            val id = richData?.noteGuid
            if (id == localId) return@addSource
            source?.let { removeSource(it) }
            localId = id
            source = id?.let { RichNoteRepository.getByLocalIdAsLiveData(it) }
            // A note not stored yet (a new note before its first save) has no row: nothing to show.
            source?.let { live -> addSource(live) { note -> note?.let { value = it } } }
        }
    }
}
