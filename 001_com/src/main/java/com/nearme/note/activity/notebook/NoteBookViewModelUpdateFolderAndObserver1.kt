package com.nearme.note.activity.notebook

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stops observing [currentFolder]. If [guid] differs from the current folder's guid, the folder
 * is reloaded on the IO dispatcher. The result is observed and then passed to [block].
 */
internal suspend fun NoteBookViewModel.updateFolderAndObserverInScope(
    currentFolder: LiveData<Folder>?,
    lifecycleOwner: LifecycleOwner,
    guid: String,
    block: (LiveData<Folder>?) -> Unit,
    observe: () -> Unit,
    loadFolder: suspend NoteBookViewModel.(String) -> LiveData<Folder>?
) {
    // Removing first means the old LiveData never calls observe() again, even when it is reused
    // below, so observers never pile up on it.
    currentFolder?.removeObservers(lifecycleOwner)
    // A null currentFolder or a null value never matches guid, so the folder is always reloaded in
    // that case.
    val folder = if (guid == currentFolder?.value?.guid) {
        currentFolder
    } else {
        // Only the load runs on IO; removeObservers and observe stay on the caller's dispatcher,
        // which LiveData needs to be the main thread.
        withContext(Dispatchers.IO) { loadFolder(this@updateFolderAndObserverInScope, guid) }
    }
    folder?.observe(lifecycleOwner) { observe() }
    // block gets null when loadFolder returns null, and then nothing is observed.
    block(folder)
}
