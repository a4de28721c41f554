/*
 * Looks up a folder by guid on the IO dispatcher, returning the DAO result, which may be null.
 */
package com.nearme.note.model

import com.nearme.note.db.AppDatabase
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findFolder(guid: String): Folder? = withContext(Dispatchers.IO) {
    AppDatabase.getInstance().foldersDao().findByGuid(guid)
}
