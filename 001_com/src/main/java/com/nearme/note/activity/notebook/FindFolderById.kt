/*
 * Looks up a folder by guid synchronously through the view model's folderDao.
 */
package com.nearme.note.activity.notebook

import com.oplus.note.repo.note.entity.Folder

fun findFolderById(viewModel: NoteBookViewModel, folderId: String): Folder? {
    return viewModel.folderDao.findByGuid(folderId)
}
