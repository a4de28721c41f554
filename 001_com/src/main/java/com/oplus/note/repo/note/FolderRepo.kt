package com.oplus.note.repo.note

import androidx.lifecycle.LiveData
import com.oplus.note.repo.note.entity.Folder

/**
 * The note folders as the app's modules read and write them; the app registers its implementation
 * with NoteRepoFactory at start.
 */
interface FolderRepo {
    fun findByGuid(guid: String): Folder?

    fun findNotDeletedFolderByName(name: String): List<Folder>

    fun getViewableFoldersLiveData(): LiveData<List<Folder>>

    fun insert(folder: Folder)

    suspend fun update(folders: List<Folder>): Int

    /** Encrypts or decrypts folders with their notes; the callback hears about the recent-delete folder. */
    suspend fun updateFoldersAndNotesForEncryptOrDecrypt(
        folders: List<Folder>,
        shouldEncrypt: Boolean,
        recentDeleteEncryptCallback: ((Boolean) -> Unit)?
    )

    suspend fun deleteFolders(folders: List<Folder>)
}
