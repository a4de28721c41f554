package com.oplus.note.notebook.internal.util

import android.content.Context
import com.oplus.cloud.utils.SharedPreferencesUtil
import com.oplus.note.repo.note.FolderRepo
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Remembers the folder the notebook list showed last, so the next start opens it again.
 */
internal class FolderCacheStore(private val folderRepo: FolderRepo?) {

    /** The remembered folder, or all notes when none is stored or it no longer exists. */
    suspend fun find(context: Context): Folder = withContext(Dispatchers.IO) {
        val guid = SharedPreferencesUtil.getInstance().getString(
            context, SharedPreferencesUtil.SHARED_PREFERENCES_NAME, SharedPreferencesUtil.LAST_FOLDER_GUID_KEY
        )
        (if (guid.isNullOrEmpty()) null else folderRepo?.findByGuid(guid))
            ?: FolderFactory.regenerateAllNotesFolder(context, folderRepo?.findByGuid(FolderFactory.getAllNotesFolderGuid()))
    }

    suspend fun update(context: Context, name: String?, guid: String?) = withContext(Dispatchers.IO) {
        val prefs = SharedPreferencesUtil.getInstance()
        prefs.putString(context, SharedPreferencesUtil.SHARED_PREFERENCES_NAME, SharedPreferencesUtil.LAST_FOLDER_NAME_KEY, name)
        prefs.putString(context, SharedPreferencesUtil.SHARED_PREFERENCES_NAME, SharedPreferencesUtil.LAST_FOLDER_GUID_KEY, guid)
    }
}
