/*
 * Backs the folder repository with a FolderDao and, after each write, pushes the change to cloud
 * sync and the search index. Encryption changes also update the notes' encrypt flag, the widgets
 * and the cards. Reads go straight to the DAO, and the viewable-folder LiveData passes through a
 * sort that fills in missing sort times from creation times. update and deleteFolders switch to
 * Dispatchers.IO, while insert and the encrypt path run on the caller's thread. Errors in the sort
 * and the encrypt path are logged and swallowed rather than thrown.
 */
package com.nearme.note.repoproxy

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.daos.FolderDao
import com.nearme.note.model.NoteAndPaintRepository
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.refreshCardAll
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.FolderRepo
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.utils.NoteStatusProviderUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderRepoProxy(private val dao: FolderDao) : FolderRepo {

    companion object {
        private const val TAG = "FolderRepoProxy"

        /** The sorted folders, as the folder list observer asks for them. */
        @Suppress("UNCHECKED_CAST")
        fun sortFoldersBySortTime(proxy: FolderRepoProxy, list: List<*>) = proxy.sortFoldersBySortTime(list as List<Folder>)
    }

    /**
     * Collects the local ids of the rich notes in the given folders into a set, so each note is
     * reported once, and broadcasts them to the app widgets as changed.
     */
    private fun updateWidgets(guids: List<String>) {
        WidgetUtils.sendNoteDataChangedBroadcast(
            MyApplication.appContext,
            AppDatabase.getInstance().richNoteDao().findByFolderGuids(guids).map { it.localId }
                .toSet()
        )
    }

    override fun findByGuid(guid: String): Folder? {
        return dao.findByGuid(guid)
    }

    override fun findNotDeletedFolderByName(name: String): List<Folder> {
        return dao.findNotDeletedFolderByName(name)
    }

    override fun getViewableFoldersLiveData(): LiveData<List<Folder>> {
        // Each emission is re-sorted on the main thread, where LiveData map runs, and the sort
        // writes sort times back into the emitted Folder objects.
        return dao.viewableFolders.map {
            sortFoldersBySortTime(it)
        }
    }

    private fun sortFoldersBySortTime(list: List<Folder>) :List<Folder> {
        try {
            // A folder whose sort time is missing or at most zero takes its creation time instead;
            // for example, sortTime 0 with createTime 1700 becomes 1700. A folder with a null
            // extra is left as is, because the ?. assignment is skipped.
            list.filter { it.extra?.sortTime?: 0 <= 0 }.forEach {
                it.extra?.sortTime = it.createTime?.time?: 0
            }
            // Newest sort time comes first. A null extra gives a null key, and nulls rank lowest,
            // so that folder ends up last.
            return list.sortedByDescending { it.extra?.sortTime }
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getAllFoldersLiveData error when map by sort.", th)
            // On any error the list comes back in DAO order, though some sort times may already
            // have been rewritten.
            return list
        }
    }

    /**
     * No dispatcher switch happens here, and the sync broadcast and search refresh follow only
     * after the DAO insert returns.
     */
    override fun insert(folder: Folder) {
        dao.insert(folder)
        NoteLoggers.untitledLogger.log(Log.DEBUG,TAG,"insert folder")
        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
        NoteSearchManagerWrapper.notifyDataChange(true)
    }

    override suspend fun update(folders: List<Folder>): Int {
        return withContext(Dispatchers.IO) {
            var result = dao.updateFolders(folders)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "update folder $result")
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
            NoteSearchManagerWrapper.notifyDataChange(true)
            return@withContext result
        }
    }

    override suspend fun updateFoldersAndNotesForEncryptOrDecrypt(
        folders: List<Folder>,
        shouldEncrypt: Boolean,
        recentDeleteEncryptCallback: ((Boolean)->Unit)?
    ) {
        try {
            // The recent-delete folder is handled apart from the DAO. Its encrypt state goes to
            // the callback and, in a detached IO coroutine that is not awaited, to the status
            // provider.
            val isRecentDelete = folders.find { it.guid == FolderInfo.FOLDER_GUID_RECENT_DELETE }
            if (isRecentDelete != null) {
                recentDeleteEncryptCallback?.invoke(shouldEncrypt)
                CoroutineScope(Dispatchers.IO).launch {
                    NoteStatusProviderUtil.setRecentDeleteFolderEncrypt(MyApplication.appContext, shouldEncrypt)
                }
                (folders as MutableList<Folder>).remove(isRecentDelete)
            }
            // The recent-delete folder has already been removed from the caller's list, so a
            // request for that folder alone stops here.
            if (folders.isEmpty()) return

            val result = dao.updateFolders(folders)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateFolders result = $result")
            val guids = folders.map { it.guid }
            // Notes in the updated folders get encrypt flag 1 when encrypting and 0 when
            // decrypting.
            NoteAndPaintRepository.updateEncryptByFolder(
                guids,
                if (shouldEncrypt) 1 else 0
            )
            NoteSearchManagerWrapper.notifyDataChange()
            // These guids are stored in CloudKitSyncGuidManager just before the sync broadcast is
            // sent.
            CloudKitSyncGuidManager.excludedFolderGuids = guids
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
            NoteCardWidgetProvider.instance.postUIToCard(false)
            updateWidgets(guids)
            refreshCardAll(MyApplication.appContext)
        } catch (th: Throwable) {
            // Any failure is only logged, so the caller cannot tell a partial update from a
            // complete one.
            NoteLoggers.untitledLogger.error(TAG, "update error.", th)
        }
    }

    override suspend fun deleteFolders(folders: List<Folder>) {
        withContext(Dispatchers.IO) {
            folders.forEach {
                // One statistics event, carrying the guid and name, is recorded for each folder
                // before any delete runs.
                DataStatisticsHelper.folderUserOps(
                    TAG,
                    "01030300",
                    it.guid,
                    it.name
                )
            }
            // All guids go to FolderUtil in a single call, with the three flags passed as fixed
            // values.
            var result = FolderUtil.deleteFoldersSyncForRichNote(
                MyApplication.appContext,
                folders.map { it.guid },
                true,
                true,
                false
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteFolders result=$result")
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
        }
    }
}
