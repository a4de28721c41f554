/*
 * Returns folderDao LiveData for a guid; updateCurrentFolderAndObserver calls it on
 * Dispatchers.IO.
 */
package com.nearme.note.activity.notebook

import androidx.lifecycle.LiveData
import com.oplus.note.repo.note.entity.Folder

fun loadCurrentFolderLiveData(viewModel: NoteBookViewModel, guid: String): LiveData<Folder> =
    viewModel.folderDao.findFolderByGuid(guid)
