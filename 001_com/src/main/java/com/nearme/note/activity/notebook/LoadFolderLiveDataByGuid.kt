/*
 * Returns folderDao LiveData for a guid, using the same query as loadCurrentFolderLiveData.
 */
package com.nearme.note.activity.notebook

import androidx.lifecycle.LiveData
import com.oplus.note.repo.note.entity.Folder

fun loadFolderLiveDataByGuid(viewModel: NoteBookViewModel, guid: String): LiveData<Folder> {
    return viewModel.folderDao.findFolderByGuid(guid)
}
