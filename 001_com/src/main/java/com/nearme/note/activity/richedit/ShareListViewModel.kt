/*
 * Holds the data for a share note list: a folder list loaded lazily from the database, a snapshot
 * of all rich notes loaded on an IO coroutine, and a search over that snapshot. Call getRichNotes
 * first; until it finishes, search sees a null richNotes and returns no results.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.SortRule
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareListViewModel : ViewModel() {
    companion object {
        const val TAG = "ShareListViewModel"
    }

    val folders: LiveData<List<FolderItem>> by lazy {
        AppDatabase.getInstance().foldersDao().getDrawerRichNoteFolderInfo()
    }
    /**
     * Stays null until the coroutine in getRichNotes assigns it. Each call replaces the object, so
     * observers of an earlier instance see no update.
     */
    var richNotes: LiveData<List<RichNoteWithAttachments>>? = null

    var searchText = MutableLiveData<String>()

    private val richNoteRepository: RichNoteRepository by lazy { RichNoteRepository }

    private val repository = RichNoteRepository

    val noteId = MediatorLiveData<String>().apply {
        value = ""
    }

    // 搜索结果
    val noteItemSearchList = MutableLiveData<List<RichNoteItem>>()

    private suspend fun searchInternal(key: String) = withContext(Dispatchers.Default) {
        richNotes?.value?.filter {
            val richNote = it?.richNote
            // 标题和正文搜索是并列的
            richNote != null && (richNote.text.lowercase().contains(key.lowercase()) ||
                    (richNote.title ?: "").lowercase().contains(key.lowercase()))
        } ?: emptyList()
    }

    fun search(key: String) {
        // 查询结果回传
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            noteItemSearchList.value = searchInternal(key).map {
                RichNoteItem(1, it)
            }
        }
    }

    fun getRichNotes() {
        // This new scope is not tied to the view model, so clearing the view model does not cancel
        // the load.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            richNotes = MutableLiveData(richNoteRepository.findAll(SortRule.readSortRule()))
        }
    }
}
