/*
 * Keeps the last chosen folder in the private "note_mode" preferences and resolves it back to a
 * Folder. update writes the name and guid; find reads the name, defaulting to the all-notes
 * string, and asks the DAO for a non-deleted folder with it. Both run on the injected dispatcher,
 * IO by default.
 */
package com.nearme.note.main.note

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.util.Log
import com.nearme.note.db.daos.FolderDao
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FolderCacheManager(
    private val dao: FolderDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun find(context: Context) = withContext(dispatcher) {
        val appContext = context.applicationContext
        val defaultName = appContext.resources.getString(R.string.memo_all_notes)
        val name =
            appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                .getString("last_folder_name_key", defaultName)
        // The stored guid is read but the lookup is done by name only.
        val guid =
            appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                .getString("last_folder_guid_key", "00000000_0000_0000_0000_000000000000")
        // Of the folders with this name, the first whose isEncrypted equals false is used. If
        // there are no matches, or only encrypted ones, cacheFolder stays null.
        var cacheFolder = dao.findNotDeletedFolderByName(name)?.firstOrNull {
            it.isEncrypted == false
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, "FolderCacheManager", "hit folder cache: $cacheFolder")
        // Without a match, a new all-notes Folder is built, so find never returns null.
        return@withContext cacheFolder ?: Folder().apply {
            this.name = appContext.resources.getString(R.string.memo_all_notes)
            this.guid = "00000000_0000_0000_0000_000000000000"
        }
    }

    /**
     * The keys are committed in two separate synchronous edits. Commit results go unchecked, so
     * true is returned in every case.
     */
    suspend fun update(context: Context, name: String, guid: String) = withContext(dispatcher) {
        val appContext = context.applicationContext
        appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit().run {
            putString("last_folder_name_key", name)
            commit()
        }
        appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit().run {
            putString("last_folder_guid_key", guid)
            commit()
        }
        return@withContext true
    }

    companion object {
        private const val TAG = "FolderCacheManager"
    }
}
