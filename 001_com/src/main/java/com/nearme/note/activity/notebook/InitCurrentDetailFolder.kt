package com.nearme.note.activity.notebook

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.RichNote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Initialize the current detail folder from the bundle extras or from the note's folder guid.
 * @param cb receives whether the resolved folder is encrypted
 */
suspend fun initCurrentDetailFolder(
    viewModel: NoteBookViewModel,
    bundle: Bundle?,
    context: Context,
    cb: ((Boolean) -> Unit)?,
    note: RichNote?
) {
    // Initialization runs once; a folder already set is kept and the callback is not invoked.
    if (viewModel.currentDetailFolder.value != null) {
        NoteLoggers.logger.log(Log.DEBUG, "NoteBookViewModel", "current detail folder already init.")
        return
    }
    // A folder passed in the extras wins over any guid lookup and needs no IO.
    val folderFromExtra = bundle?.getParcelable<Folder>("EXTRA_FOLDER")
    if (folderFromExtra != null) {
        viewModel.updateCurrentDetailFolder(context, folderFromExtra)
        cb?.invoke(folderFromExtra.isEncrypted)
        return
    }
    // Fall back to the note's folder when the extra guid is missing or empty
    val guid = bundle?.getString("note_folder_guid")?.takeIf { it.isNotEmpty() } ?: note?.folderGuid
    // Empty or missing guid from both sources leaves the folder unset and the callback uncalled.
    if (guid.isNullOrEmpty()) {
        NoteLoggers.logger.error("NoteBookViewModel", "current detail folder init error, folder id is null.")
        return
    }
    // The lookup is moved to the IO dispatcher; if it yields null, nothing is updated and the
    // callback is not invoked.
    val folder = withContext(Dispatchers.IO) {
        viewModel.folderDao.findByGuid(guid)?.let { if (FolderFactory.isEmbedFolder(it)) FolderFactory.regenerateEmbedFolder(context, it) else it }
    }
    if (folder != null) {
        viewModel.updateCurrentDetailFolder(context, folder)
        cb?.invoke(folder.isEncrypted)
    }
}
