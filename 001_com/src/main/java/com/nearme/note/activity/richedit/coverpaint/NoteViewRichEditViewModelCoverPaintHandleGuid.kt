/*
 * Makes sure the folder with the fixed guid exists, then runs one of the folder handlers on the
 * main thread. If the guid is found, the stored name is written into the shared folderName ref and
 * handleGuidFolder runs. Otherwise the folder is inserted under folderName.element with cover
 * "img_cover_yellow". A result of 102 renames clashing same-named folders, inserts again and calls
 * handleGuidWithStatistics. A result of 100 calls handleGuidWithStatisticsAgain, and any other
 * result is only logged. The database calls run on the caller's dispatcher, and only the handler
 * calls switch to Main.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import kotlin.jvm.internal.Ref

internal suspend fun handleGuidCoroutine(
    activity: Activity,
    folderName: Ref.ObjectRef<String>,
    viewModel: NoteViewRichEditViewModelCoverPaint,
    intent: Intent,
    localId: String?
) {
    val folderOfCreatedNote = AppDatabase.getInstance().foldersDao().findByGuid("00000000_0000_0000_0000_000000000001")
    if (folderOfCreatedNote == null) {
        val createResourceFolder = FolderUtil.insertFolderNameSync(
            (activity as QuickNoteViewRichEditActivity).applicationContext,
            folderName.element,
            "00000000_0000_0000_0000_000000000001",
            0,
            "img_cover_yellow"
        )
        if (102 == createResourceFolder) {
            val list = AppDatabase.getInstance().foldersDao().findNotDeletedFolderByName(
                folderName.element
            )
            if (list != null) {
                // Only the folders that clash with the name get a running suffix
                var renameIndex = 0
                for (folder in list) {
                    if ("00000000_0000_0000_0000_000000000001" != folder.guid) {
                        // For example, if two other folders are named "Work", they become "Work1"
                        // and "Work2", and a folder that already has the fixed guid keeps its
                        // name.
                        renameIndex++
                        FolderUtil.updateFolderNameSync(activity, folder.guid, folder.name + renameIndex, folder.extra.getCover())
                    }
                }
            }
            // Inserts again with the same name and guid once the other folders no longer hold that
            // name.
            FolderUtil.insertFolderNameSync(
                activity.applicationContext,
                folderName.element,
                "00000000_0000_0000_0000_000000000001",
                0,
                "img_cover_yellow"
            )
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                handleGuidWithStatistics(viewModel, activity, intent, localId, "00000000_0000_0000_0000_000000000001")
            }
        } else if (100 == createResourceFolder) {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                handleGuidWithStatisticsAgain(viewModel, activity, intent, localId, "00000000_0000_0000_0000_000000000001")
            }
        } else {
            Log.i("NoteViewRichEditViewModelCoverPaint", "insert failed!")
        }
    } else {
        // folderName acts as an output here, so the caller sees the stored folder name rather than
        // the name it passed in.
        folderName.element = folderOfCreatedNote.name
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            handleGuidFolder(viewModel, activity, intent, localId, folderOfCreatedNote)
        }
    }
}
