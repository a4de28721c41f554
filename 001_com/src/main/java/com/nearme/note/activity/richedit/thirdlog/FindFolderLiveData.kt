/*
 * Returns the folders DAO's LiveData lookup of a folder by guid from the AppDatabase singleton.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.lifecycle.LiveData
import com.nearme.note.db.AppDatabase
import com.oplus.note.repo.note.entity.Folder

internal fun findFolderLiveData(id: String): LiveData<Folder> {
            return AppDatabase.getInstance().foldersDao().findFolderByGuid(id)
        }
