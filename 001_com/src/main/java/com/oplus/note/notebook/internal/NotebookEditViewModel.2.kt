package com.oplus.note.notebook.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.note.repo.note.FolderRepo
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotebookEditViewModel(application: Application) : AndroidViewModel(application) {
    private val folderRepo: FolderRepo = NoteRepoFactory.getFolderRepo()

    /**
     * Runs on the ViewModel scope, so the deletion is cancelled if the ViewModel is cleared first.
     */
    fun deleteFolders(folders: ArrayList<Folder>) {
        viewModelScope.launch {
            deleteFoldersBlock(folders)
        }
    }

    fun updateFoldersAndNotesForEncryptOrDecrypt(
        folders: ArrayList<Folder>,
        encryptOrDecryptFolders: (List<Folder>) -> Unit,
        isEncrypted: Boolean,
    ) {
        // An empty list returns before any coroutine starts, so the callback is never invoked for
        // it.
        if (folders.isEmpty()) return
        // Runs on the IO dispatcher; the callback is therefore invoked off the main thread unless
        // the block switches back.
        viewModelScope.launch(Dispatchers.IO) {
            updateFoldersAndNotesForEncryptOrDecryptBlock(
                folders, isEncrypted, encryptOrDecryptFolders
            )
        }
    }
}
