/*
 * Holds quick-note screen state in LiveData holders and plain fields, with no logic of its own, so
 * observers see only what other code posts here.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class QuickNoteViewModel : ViewModel() {
    /**
     * A plain field that is not observable, with the same triple shape that selectedNoteWithFolder
     * emits.
     */
    var preSelectedNote: Triple<RichNoteWithAttachments, FolderItem, String>? = null

    val selectedNoteWithFolder: MutableLiveData<Triple<RichNoteWithAttachments, FolderItem, String>> =
        MutableLiveData<Triple<RichNoteWithAttachments, FolderItem, String>>()

    val noteDataChanged: MutableLiveData<Pair<RichNoteWithAttachments, FolderItem>> =
        MutableLiveData<Pair<RichNoteWithAttachments, FolderItem>>()

    val sortRuleChanged: MutableLiveData<Int?> = MutableLiveData()

    var noteCount: MutableLiveData<Int?> = MutableLiveData()

    var notifyDetailSaveData: MutableLiveData<Int?> = MutableLiveData()
    var mLastSearchText: String? = ""
}
