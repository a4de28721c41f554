/*
 * Reads a folder by id again on Dispatchers.IO and passes the result, which may be null, to
 * FolderFactory.regenerateEmbedFolder; it updates the view model's current detail folder only when
 * that call returns a folder.
 */
package com.nearme.note.activity.notebook

import android.content.Context
import com.oplus.note.repo.note.entity.FolderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshCurrentDetailFolder(context: Context, viewModel: NoteBookViewModel, folderId: String) {
    val reFindFolder = withContext(Dispatchers.IO) {
        findFolderById(viewModel, folderId)
    }
    FolderFactory.regenerateEmbedFolder(context, reFindFolder)?.let { newFolder ->
        viewModel.updateCurrentDetailFolder(context, newFolder)
    }
}
