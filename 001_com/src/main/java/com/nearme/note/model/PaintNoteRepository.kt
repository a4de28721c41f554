/*
 * Exposes the paint-note table as one singleton whose methods mostly pass straight through to a
 * DAO that is created lazily from the app database. Methods that are not suspend run the DAO call
 * on the caller's thread. The suspend variants switch to Dispatchers.IO and often reduce an
 * affected-row count to a Boolean. Deleting records also removes each note's attachment directory,
 * and the bulk delete also removes a per-note tips preference. Count queries swallow any failure
 * and report zero.
 */
package com.nearme.note.model

import android.content.Context
import android.util.Log
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNote
import com.oplus.note.repo.note.entity.PaintNoteHomePage
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.utils.NoteStatusProviderUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object PaintNoteRepository {

    private const val TAG = "PaintNoteRepository"

    /**
     * The database instance is only fetched on first access, so merely loading the object does not
     * touch the database.
     */
    internal val dao by lazy { AppDatabase.getInstance().paintNoteDao() }

    @JvmStatic
    fun markDelete(ids: Collection<String>): Int {
        return dao.markDelete(ids)
    }

    @JvmStatic
    fun delete(note: PaintNoteWithAttachments) {
        dao.delete(note)
    }

    @JvmStatic
    fun queryDirtyData(): List<PaintNoteWithAttachments> {
        return dao.getDirtyRichNote()
    }

    @JvmStatic
    fun queryAllNotesCount(): Int = runCatching {
        dao.getAllCount()
    }.getOrDefault(0)

    @JvmStatic
    fun insert(notes: List<PaintNoteWithAttachments>) {
        dao.insert(notes)
    }

    @JvmStatic
    fun getDeletePaintNoteHomePage(sort: Int): List<PaintNoteHomePage> {
        // A sort of 0 orders by update time, and every other value falls through to create time.
        // The same convention is used by the other home-page queries below.
        return if (sort == 0) {
            dao.getDeletedPaintNoteHomePageByUpdateTime()
        } else {
            dao.getDeletedPaintNoteHomePageByCreateTime()
        }
    }

    @JvmStatic
    fun queryWithAttachmentsById(id: String): PaintNoteWithAttachments? = dao.query(id = id)

    @JvmStatic
    fun getPaintNoteByIds(ids: Collection<String>): List<PaintNote> {
        return dao.queryByIdSet(ids)
    }

    @JvmStatic
    fun getAllPaintNoteWithAttachments(): List<PaintNoteWithAttachments> {
        return dao.getAllPaintNoteAttachments()
    }

    @JvmStatic
    fun getAllPaintNoteHomePage(sort: Int): List<PaintNoteHomePage> {
        return if (sort == 0) {
            dao.getAllPaintNoteHomePageByUpdateTime()
        } else {
            dao.getAllPaintNoteHomePageByCreateTime()
        }
    }

    @JvmStatic
    fun getPaintNoteHomePage(sort: Int, id: String): List<PaintNoteHomePage> {
        return if (sort == 0) {
            dao.getPaintNoteHomePageByUpdateTime(id)
        } else {
            dao.getPaintNoteHomePageByCreateTime(id)
        }
    }


    @JvmStatic
    fun queryChangedDirtyData(
        timestamp: Long
    ): List<PaintNoteWithAttachments> {
        return dao.queryChangedDirtyData(timestamp)
    }

    @JvmStatic
    fun upsertAttachments(
        attachments: List<PaintAttachment>
    ) {
        dao.insertPaintAttachments(attachments)
    }

    @JvmStatic
    fun update(list: List<PaintNote>) {
        dao.update(list)
    }

    @JvmStatic
    fun updateWithNoTimestamp(paintNote: PaintNote) {
        dao.updateWithOutTimestamp(paintNote)
    }

    @JvmStatic
    fun getCountOf(state: Int): Int = runCatching {
        dao.getCountOf(state)
    }.getOrDefault(0)

    @JvmStatic
    fun getCountExcludeState(state: Int): Int = runCatching {
        dao.getCountExcludeState(state)
    }.getOrDefault(0)

    @JvmStatic
    fun findRecentNoteFromNotebook(notebookId: String, size: Int): List<PaintNoteSearchItem> {
        // Only this exact notebook id returns recent cards from all notes by update time. Any
        // other id is filtered to that folder, with size passed to the DAO as the item limit.
        return if (notebookId == "10000000_0000_0000_0000_000000000000") {
            dao.getAllPaintNoteCardItemsByUpdateTime(size)
        } else {
            dao.getPaintNoteCardItemsByFolderId(notebookId, size)
        }
    }

    @JvmStatic
    fun getSearchPaintNoteList(
        context: Context?,
        folder: Folder,
    ): List<PaintNoteSearchItem> {
        // For an encrypted folder, the recent-delete folder lists deleted items and any other
        // folder lists its own items. Otherwise everything is searched, excluding recently deleted
        // items only when a context is given and the recent-delete folder reports as encrypted. A
        // null context always includes them.
        return if (folder.isEncrypted()) {
            if (FolderFactory.isRecentDeleteFolder(folder)) {
                dao.getRecentDeletedPaintNoteSearchItems().toMutableList()
            } else {
                dao.getPaintNoteSearchItemsByFolder(folder.guid).toMutableList()
            }
        } else {
            if (context != null && NoteStatusProviderUtil.isRecentDeleteFolderEncryptSync(context)) {
                dao.getAllPaintNoteSearchItemsWithoutRecentDeleted().toMutableList()
            } else {
                dao.getAllPaintNoteSearchItems().toMutableList()
            }
        }
    }

    fun getAllPaintNoteWithAttachmentsForBackup(): List<PaintNoteWithAttachments> {
        return dao.getAllPaintNoteWithAttachmentsForBackup()
    }

    @JvmStatic
    fun recycled(ids: Collection<String>): Int = dao.recycled(
        ids = ids,
        recycleTime = System.currentTimeMillis()
    )

    @JvmStatic
    fun changeFolder(ids: Collection<String>, folderId: String): Int {
        return dao.changeFolder(ids, folderId)
    }

    suspend fun changeFolderAndEncryptStateSuspend(id: String, folderId: String, encrypt: Boolean):Int {
        return withContext(Dispatchers.IO) {
            // The DAO stores the encryption flag as an integer, so true becomes 1 and false
            // becomes 0.
            val encryptState = if(encrypt) 1 else 0
            dao.changeFolderAndEncrypt(id, folderId, encryptState)
        }
    }

    @JvmStatic
    suspend fun queryBy(id: String): PaintNoteWithAttachments? {
        return withContext(Dispatchers.IO) { dao.query(id) }
    }

    fun countOfPaintNoteContainsAttachments(): Int {
        return dao.countOfPaintNoteContainsAttachments()
    }

    @JvmStatic
    fun delete(ids: Collection<String>): Int {
        if (ids.isEmpty()) {
            return 0
        }
        val deleteRecords = dao.delete(ids)
        // Only ids that are gone from the database get their tips and files removed
        val remainingIds = dao.queryByIdSet(ids).map { it.id }.toSet()
        // A set difference picks the ids that really vanished. For example, with ids {a,b,c} and
        // only b still found after the delete, the cleanup runs for a and c.
        val physicalDeleteIds = ids - remainingIds
        // Each id is cleaned inside its own runCatching, so a failure on one id is logged and the
        // loop goes on with the rest.
        physicalDeleteIds.forEach { guid ->
            kotlin.runCatching {
                val context = MyAppUtil.getContext()
                // Without a context the tips entry is left untouched and only a debug line is
                // logged, but the attachment directory below is still deleted.
                if (context == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "SharedPreferencesUtil", "clearTipsNotEditPaintNote")
                } else {
                    // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, which is
                    // acceptable because this whole method already runs on the caller's thread.
                    val editor = context.getSharedPreferences("show_not_edit_paint_note_tips", 0).edit()
                    editor.remove("paint_note_$guid")
                    editor.commit()
                }
                File(PaintAttachment.rootDir, guid).deleteRecursively()
            }.onFailure {
                NoteLoggers.paintLogger.error(TAG, "delete directory failed: $guid, ${it.message}")
            }
        }
        // With 3 ids requested and 2 gone, this logs "2/3". The method still returns the DAO's row
        // count rather than this difference.
        if (physicalDeleteIds.size < ids.size) {
            NoteLoggers.paintLogger.log(
                Log.WARN,
                TAG,
                "Partial delete: ${physicalDeleteIds.size}/${ids.size} records deleted"
            )
        }
        return deleteRecords
    }

    suspend fun deleteSuspend(id: String): Boolean {
        return withContext(Dispatchers.IO) {
            val rows = dao.delete(listOf(id))
            // Files are removed only when exactly one row was deleted. Any error while deleting
            // them is silently discarded, and any positive row count reports success.
            if (rows == 1) {
                runCatching {
                    val rootDir = File(PaintAttachment.rootDirPath + "/" + id)
                    rootDir.deleteRecursively()
                }
            }
            rows > 0
        }
    }


    suspend fun markDeleteSuspend(id: String): Boolean {
        return withContext(Dispatchers.IO) {
            dao.markDelete(id) > 0
        }
    }

    suspend fun recycledSuspend(id: String, time: Long): Boolean {
        return withContext(Dispatchers.IO) {
            dao.recycled(listOf(id), time) > 0
        }
    }

    suspend fun updateTopTimeSuspend(paintId: String, topTime: Long): Int {
        return withContext(Dispatchers.IO) {
            // The single id is wrapped in a set because the DAO method updates many notes at once.
            // The result is the number of rows changed.
            dao.topped(setOf(paintId), topTime)
        }
    }

    suspend fun recoverSuspend(id: String): Boolean {
        return withContext(Dispatchers.IO) {
            // Recovery records the current time alongside the restored note.
            dao.recover(listOf(id), System.currentTimeMillis()) > 0
        }
    }

    suspend fun queryFolderEncryptedSuspend(folderId: String): Int {
        return withContext(Dispatchers.IO) {
            // A folder that does not exist is treated as unencrypted and returns 0.
            dao.getFolderById(folderId)?.encrypted ?: 0
        }
    }

    suspend fun insertWithFlushFile(note: PaintNoteWithAttachments, updateTime: Boolean = true): Boolean {
        return withContext(Dispatchers.IO) {
            // The orphan cleanup runs as a child of the withContext scope, concurrently with the
            // insert. withContext returns only after the cleanup also finishes, and an exception
            // in either one fails the whole call.
            async { PaintNoteWithAttachmentsCleaner.cleanupOrphanedFiles(note) }
            dao.insert(note, updateTime)
            true
        }
    }

    suspend fun insertWithoutFlushFile(note: PaintNoteWithAttachments, updateTime: Boolean = true): Boolean {
        return withContext(Dispatchers.IO) {
            // Same insert path but with no orphaned-file cleanup, leaving attachment files on disk
            // as they are.
            dao.insertWithoutClean(note, updateTime)
            true
        }
    }

    @JvmStatic
    fun updateAttachments(attachments: List<PaintAttachment>) {
        dao.updateAttachments(attachments)
    }
}
