/*
 * Backs the select screen. prepareNoteBooksData and prepareNoteData load folders and notes on the
 * IO dispatcher and post them to LiveData. The search methods filter those posted lists
 * synchronously, so a search made before its list has been posted filters an empty list and finds
 * nothing.
 */
package com.oplus.note.card.note

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.nearme.note.activity.richedit.RichEditServiceSupplier2
import com.nearme.note.activity.richedit.aigc.AigcSingletonProvider
import com.oplus.note.repo.note.NoteRepo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.FolderWithRichNote

class NoteSelectViewModel : ViewModel() {
    val searchKeyword: MutableLiveData<String> = MutableLiveData<String>()
    val folderLazy = lazy(RichEditServiceSupplier2(7))
    /**
     * Resolved on first use, then cast to NoteRepo by both loaders.
     */
    val noteLazy = lazy(AigcSingletonProvider(11))
    val folderListData: MutableLiveData<List<FolderItem>> = MutableLiveData()
    val selectedFolderData: MutableLiveData<FolderWithRichNote> = MutableLiveData()
    val noteListData: MutableLiveData<List<SelectCardItem>> = MutableLiveData()
    val filteredNoteListData: MutableLiveData<List<SelectCardItem>> = MutableLiveData()
    val filteredFolderListData: MutableLiveData<List<FolderItem>> = MutableLiveData()

    /** Loads the notebooks that a card can show. */
    fun prepareNoteBooksData(context: Context?) {
        // A null context returns without loading anything.
        val appContext = context?.applicationContext ?: return
        viewModelScope.launch(Dispatchers.IO) {
            folderListData.postValue((noteLazy.value as NoteRepo).getFolderItemList(appContext) ?: emptyList())
        }
    }

    /** Loads the rich and paint notes of folder folderGuid; an empty guid means all notes. */
    fun prepareNoteData(context: Context?, folderGuid: String) {
        val appContext = context?.applicationContext ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // An empty guid is passed as null, and Int.MAX_VALUE is passed as the third argument.
            val data = (noteLazy.value as NoteRepo).getFolderAndNoteList(appContext, folderGuid.ifEmpty { null }, Int.MAX_VALUE)
            selectedFolderData.postValue(data)
            // Rich notes come first, then paint notes, and a null list counts as empty.
            val items = data.noteList.orEmpty().map { SelectCardItem.RichNoteSelectCardItem(it) } +
                data.paintNoteList.orEmpty().map { SelectCardItem.PaintNoteSelectCardItem(it) }
            noteListData.postValue(items)
        }
    }

    /** The notebooks whose name holds query, ignoring case. */
    fun searchNoteBook(query: String) {
        // Uses setValue, so this must be called on the main thread. A folder with a null name
        // never matches.
        filteredFolderListData.value = folderListData.value.orEmpty().filter { it.name?.contains(query, true) == true }
    }

    /** The notes whose title or text holds query, ignoring case. */
    fun searchNote(query: String) {
        filteredNoteListData.value = noteListData.value.orEmpty().filter {
            // A note with a null title is still kept when its content holds the query.
            it.getTitle2()?.contains(query, true) == true || it.getContent().contains(query, true)
        }
    }
}
