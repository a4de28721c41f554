package com.oplus.note.card.note

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nearme.note.activity.richedit.RichEditServiceSupplier2
import com.nearme.note.activity.richedit.aigc.AigcSingletonProvider
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.FolderWithRichNote

class NoteSelectViewModel : ViewModel() {
    val searchKeyword: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Both are Kotlin lazy delegates, so the supplier runs only on first access and the result is
     * cached for the ViewModel's lifetime.
     */
    val folderLazy = lazy(RichEditServiceSupplier2(7))
    val noteLazy = lazy(AigcSingletonProvider(11))
    val folderListData: MutableLiveData<List<FolderItem>> = MutableLiveData()
    val selectedFolderData: MutableLiveData<FolderWithRichNote> = MutableLiveData()
    /**
     * The unfiltered and filtered lists are held separately, so a search can be cleared by
     * reposting the originals without reloading.
     */
    val noteListData: MutableLiveData<List<SelectCardItem>> = MutableLiveData()
    val filteredNoteListData: MutableLiveData<List<SelectCardItem>> = MutableLiveData()
    val filteredFolderListData: MutableLiveData<List<FolderItem>> = MutableLiveData()
}
