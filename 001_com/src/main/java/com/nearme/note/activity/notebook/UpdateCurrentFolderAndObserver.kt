package com.nearme.note.activity.notebook

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Update the current folder live data: remove the old observers, reuse the live data when the guid is unchanged or
 * load it for the new guid, and call observe whenever the folder changes.
 */
suspend fun updateCurrentFolderAndObserver(
    currentFolder: LiveData<Folder>?,
    lifecycleOwner: LifecycleOwner,
    guid: String,
    viewModel: NoteBookViewModel,
    observe: () -> Unit,
    noteBookViewModel: NoteBookViewModel
) {
    // Old observers are removed first so observe is not registered twice on reused LiveData.
    currentFolder?.removeObservers(lifecycleOwner)
    // Reuse happens only when the LiveData already holds a value with the same guid; an empty
    // LiveData is always reloaded.
    val folderLiveData = if (guid == currentFolder?.value?.guid) {
        currentFolder
    } else {
        withContext(Dispatchers.IO) { loadCurrentFolderLiveData(viewModel, guid) }
    }
    folderLiveData?.observe(lifecycleOwner, Observer<Folder>(InlinedFolderObserverCallback(observe)))
    // Stored even when null, replacing the previous LiveData reference.
    noteBookViewModel.currentFolder = folderLiveData
}
