/*
 * Makes sure a folder with the fixed GUID exists, then hands that GUID to the view model's
 * handleEmptyRichNote on the main thread. If the folder exists, its current name is written back
 * into the caller's folderName holder. If not, the folder is inserted under folderName. When other
 * folders already use that name, each of them is renamed with a running number suffix and the
 * insert is run again. Database calls run on the caller's dispatcher, and only the view model and
 * statistics calls switch to Dispatchers.Main.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.StatisticsUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val FOLDER_GUID = "00000000_0000_0000_0000_000000000001"

/** Resolves GUID folder and handles conflict by renaming existing folder. */
internal suspend fun resolveGuidFolder(
    activity: Activity,
    folderName: Ref.ObjectRef<String>,
    model: NoteViewRichEditViewModel,
    intent: Intent,
    localId: String
) {
    // Looking the folder up by GUID rather than by name means it is found even after it has been
    // renamed.
    val guidFolder = AppDatabase.getInstance().foldersDao().findByGuid(FOLDER_GUID)
    if (guidFolder != null) {
        folderName.element = guidFolder.name
        withContext(Dispatchers.Main) {
            model.handleEmptyRichNote(activity, intent, localId, guidFolder.guid)
        }
    } else {
        // The activity must be a QuickNoteViewRichEditActivity for this cast to succeed.
        val result = FolderUtil.insertFolderNameSync(
            (activity as QuickNoteViewRichEditActivity).applicationContext,
            folderName.element,
            FOLDER_GUID,
            0,
            "img_cover_yellow"
        )
        // 102: a folder with this name already exists, 100: inserted
        if (102 == result) {
            val folders = AppDatabase.getInstance().foldersDao()
                .findNotDeletedFolderByName(folderName.element)
            if (folders != null) {
                // Only folders with a different GUID advance the count; for example, two other
                // folders named Work become Work1 and Work2.
                var count = 0
                folders.forEach { entity ->
                    if (FOLDER_GUID != entity.guid) {
                        count++
                        val newName = entity.name + count
                        FolderUtil.updateFolderNameSync(activity, entity.guid, newName, entity.extra.getCover())
                    }
                }
            }
            // The name is now free of other folders, so the insert is run again with the same
            // arguments.
            FolderUtil.insertFolderNameSync(
                activity.applicationContext,
                folderName.element,
                FOLDER_GUID,
                0,
                "img_cover_yellow"
            )
            withContext(Dispatchers.Main) {
                model.handleEmptyRichNote(activity, intent, localId, FOLDER_GUID)
                // The statistics event is only recorded when this GUID counts as a default folder.
                if (FolderStatisticUtils.isDefaultFolder(FOLDER_GUID)) {
                    StatisticsUtils.setEventCreateSystemFolder(
                        FolderStatisticUtils.getFolderType(FOLDER_GUID)
                    )
                }
            }
        } else if (100 == result) {
            withContext(Dispatchers.Main) {
                model.handleEmptyRichNote(activity, intent, localId, FOLDER_GUID)
                if (FolderStatisticUtils.isDefaultFolder(FOLDER_GUID)) {
                    StatisticsUtils.setEventCreateSystemFolder(
                        FolderStatisticUtils.getFolderType(FOLDER_GUID)
                    )
                }
            }
        } else {
            // For any other result handleEmptyRichNote is not called.
            Log.i("NoteViewRichEditViewModel", "insert failed!")
        }
    }
}
