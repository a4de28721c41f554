/*
 * Returns folderDao LiveData for the given folder's guid; only that guid is read from the folder.
 */
package com.nearme.note.activity.notebook

import androidx.lifecycle.LiveData
import com.oplus.note.repo.note.entity.Folder

fun loadCurrentDetailFolderLiveData(viewModel: NoteBookViewModel, folder: Folder): LiveData<Folder> =
    viewModel.folderDao.findFolderByGuid(folder.guid)
