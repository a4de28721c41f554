/*
 * Backs the notebook edit screen with folder operations on a repository fetched once from
 * NoteRepoFactory: delete, duplicate-name check, create or edit, drag reorder, and bulk encrypt or
 * decrypt. Writes that return nothing are launched in viewModelScope on the IO dispatcher. The
 * name check and create/edit suspend on IO and return a result. Each repository call is skipped
 * when the repository is null.
 */
package com.oplus.note.notebook.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.cloud.status.Device
import com.oplus.note.repo.note.FolderRepo
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.UUID

class NotebookEditViewModel(application: Application) : AndroidViewModel(application) {
    private val folderRepo: FolderRepo? = NoteRepoFactory.getFolderRepo()

    /**
     * 删除文件夹
     */
    fun deleteFolders(folders: List<Folder>) {
        viewModelScope.launch(Dispatchers.IO) {
            folderRepo?.deleteFolders(folders)
        }
    }

    /**
     * 判断当前名称的文件夹是否已存在（排除所选的文件夹），或是否为内置文件夹名称
     */
    suspend fun hasSameNameFolder(name: String, curFolder: Folder?): Boolean = withContext(Dispatchers.IO) {
        val folders = folderRepo?.findNotDeletedFolderByName(name)
        if (curFolder != null) {
            // && binds tighter than ||, so this is true when a same-named folder other than
            // curFolder exists, or the name is an embedded one. Example: if the only match is
            // curFolder itself, any() is true, so the first part is false and keeping its own name
            // passes.
            folders.isNullOrEmpty().not() && folders?.any { it.guid == curFolder.guid } == false || FolderFactory.isEmbedFolderName(getApplication(), name)
        } else {
            // With no current folder, any same-named folder counts as a clash.
            folders.isNullOrEmpty().not() || FolderFactory.isEmbedFolderName(getApplication(), name)
        }
    }

    /**
     * 插入或更新笔记本
     */
    suspend fun insertOrUpdateFromEdit(folder: Folder?, name: String, cover: String): Folder = withContext(Dispatchers.IO) {
        if (folder == null) {
            // 插入笔记本
            val imei = Device.getDeviceIMEI(getApplication())
            val f = FolderFactory.createEmptyFolder(imei)
            f.name = name
            f.guid = UUID.randomUUID().toString()
            f.extra?.pureCover = cover
            // f is returned even when folderRepo is null and nothing was saved.
            folderRepo?.insert(f)
            f
        } else {
            // 更新笔记本
            folder.state = 1
            folder.name = name
            folder.extra?.pureCover = cover
            folder.modifyTime = Date(System.currentTimeMillis())
            folderRepo?.insert(folder)
            folder
        }
    }

    // 更新拖拽的笔记本
    fun updateByDrag(folders: List<Folder>) {
        viewModelScope.launch(Dispatchers.IO) {
            folders.forEach {
                // Folders with state 0 keep it; any other state becomes 1 before the batch update.
                if (it.state != 0) {
                    it.state = 1
                }
            }
            folderRepo?.update(folders)
        }
    }

    /**
     * 批量更新笔记本加密或解密状态，同时更新笔记加密或解密状态
     */
    fun updateFoldersAndNotesForEncryptOrDecrypt(
        folders: List<Folder>,
        shouldEncrypt: Boolean,
        recentDeleteEncryptCallback: (Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            folderRepo?.updateFoldersAndNotesForEncryptOrDecrypt(
                folders,
                shouldEncrypt,
                recentDeleteEncryptCallback
            )
        }
    }
}
