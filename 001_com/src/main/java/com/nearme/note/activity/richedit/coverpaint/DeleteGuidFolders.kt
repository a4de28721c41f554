/*
 * Deletes both on-disk folders kept for a guid: first the thumbnail folder in SD storage, then the
 * app's data folder.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.MyApplication
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.util.FileUtil

internal suspend fun deleteGuidFolders(guid: String) {
    FileUtil.deleteDirectory(ThumbFileManager.getFolderPathInSD(guid))
    FileUtil.deleteDirectory(
        FileUtil.getFolderPathInData(MyApplication.appContext, guid),
    )
}
