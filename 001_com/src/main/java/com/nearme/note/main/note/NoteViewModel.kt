/*
 * Holds shared note-list UI state as LiveData and plain fields. All selected-note tracking is
 * delegated to the SelectedRichNoteViewModel passed in, which is a fresh default implementation
 * unless a caller supplies another.
 */
package com.nearme.note.main.note

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.nearme.note.activity.richlist.RichNoteItem
import com.oplus.note.repo.note.entity.Folder

class NoteViewModel(
    private val impl: SelectedRichNoteViewModel = SelectedRichNoteViewModelDefaultImpl()
) : ViewModel(), SelectedRichNoteViewModel by impl {

    /**
     * Emits a note paired with its notebook, which may be null.
     */
    val noteDataChanged: MutableLiveData<Pair<RichNoteItem, Folder?>> = MutableLiveData()
    val sortRuleChanged: MutableLiveData<Int> = MutableLiveData()
    var noteCount: MutableLiveData<Int> = MutableLiveData()

    var notifyDetailSaveData: MutableLiveData<Int> = MutableLiveData()

    var searchPair: Pair<String, Boolean>? = null
    var mLastSearchList: MutableList<String> = mutableListOf()

    var forceUpdate = false

    var searchAttachmentId: String = ""
}
