/*
 * Looks up a Folder by its guid in the app database, returning null when the DAO finds none.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.db.AppDatabase
import com.oplus.note.repo.note.entity.Folder

internal suspend fun findFolder(guid: String): Folder? =
    AppDatabase.getInstance().foldersDao().findByGuid(guid)
