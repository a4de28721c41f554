/*
 * Runs three bulk status updates on the app database in a row: notes and folders through
 * changeStateUnChangeToModify, to-dos through changeStatusUnChangeToArchived. Then it logs the
 * count that each update returns.
 */
package com.oplus.cloudkit.util

import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.db.AppDatabase
import com.oplus.note.logger.NoteLoggers

/**
 * description: 更改云同步过程中相关数据的'status'状态
 */
object CloudkitDataStatusHelper {

    /**
     * Marked WorkerThread because all three DAO updates write to the database, so callers must
     * stay off the main thread.
     */
    @JvmStatic
    @WorkerThread
    fun changeDataStatus() {
        val database = AppDatabase.getInstance()
        val noteCount = database.richNoteDao().changeStateUnChangeToModify()
        val todoCount = database.toDoDao().changeStatusUnChangeToArchived()
        val folderCount = database.foldersDao().changeStateUnChangeToModify()
        NoteLoggers.cloudKitLogger.log(
            Log.DEBUG,
            "CloudkitDeleteSyncManager",
            "changeDataStatus noteCount $noteCount todoCount $todoCount folderCount $folderCount"
        )
    }

}
