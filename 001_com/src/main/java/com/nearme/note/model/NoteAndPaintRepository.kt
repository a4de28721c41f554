/*
 * Applies batch changes to text notes and paint notes together: encryption, pinning, moving to the
 * recycle bin and restoring. Each public entry point opens one Room transaction and hands off to a
 * helper that calls the note DAO and the paint DAO in turn. The callback receives the sum of the
 * two DAO results and runs inside the transaction. Two lookup helpers read note ids by folder and
 * load a single note by type.
 */
package com.nearme.note.model

import android.util.Log
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.db.AppDatabase
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.NoteSimpleItem

object NoteAndPaintRepository {

    private const val TAG = "NoteAndPaintRepository"

    /**
     * Created on first use, so the database instance is not touched until a note query runs. It is
     * internal, so other code in the module reuses this same DAO.
     */
    internal val noteDao: RichNoteDao by lazy {
        AppDatabase.getInstance().richNoteDao()
    }

    private val paintDao: PaintNoteDao by lazy {
        AppDatabase.getInstance().paintNoteDao()
    }

    /**
     * 文本便签和涂鸦便签的更新加密
     * 在同一事务中执行，回调参数为两者更新数量之和
     */
    @JvmStatic
    fun updateEncrypt(
        noteSet: Set<String>,
        paintSet: Set<String>,
        encrypted: Int,
        encryptPre: Int,
        callback: ((Int) -> Unit)
    ) {
        AppDatabase.getInstance().runInTransaction {
            updateEncryptInTransaction(noteSet, encrypted, encryptPre, paintSet, callback)
        }
    }

    private fun updateEncryptInTransaction(
        noteSet: Set<String>,
        secretMode: Int,
        prePrivacy: Int,
        paintSet: Set<String>,
        call: ((Int) -> Unit)
    ) {
        // An empty set skips its query and contributes 0. For example, 3 note ids and an empty
        // paint set call only the note DAO, and the callback gets that DAO's return value.
        val noteResult = if (noteSet.isNotEmpty()) {
            noteDao.updateRichNoteEncrypt(secretMode, prePrivacy, noteSet)
        } else 0
        val paintResult = if (paintSet.isNotEmpty()) {
            // The paint update takes only secretMode; prePrivacy is passed to the note DAO alone.
            paintDao.updateEncrypt(secretMode, paintSet)
        } else 0
        (noteResult + paintResult).let(call)
    }

    /**
     * 根据父文件夹更新加密，在同一事务中执行
     *
     * 包括文本便签、涂鸦便签
     */
    @JvmStatic
    fun updateEncryptByFolder(guids: List<String>, encrypted: Int, callback: ((Int) -> Unit)? = null) {
        AppDatabase.getInstance().runInTransaction {
            // This path has no empty checks, so both DAOs are called even when guids is empty. A
            // null callback simply discards the summed result.
            val noteResult = noteDao.updateEncrypt(guids, encrypted)
            val paintResult = paintDao.updateEncryptByFolder(encrypted, guids)
            callback?.invoke(noteResult + paintResult)
        }
    }

    /**
     * 文本便签和涂鸦便签的更新置顶
     * 在同一事务中执行，回调参数为两者更新数量之和
     */
    @JvmStatic
    fun topped(
        noteSet: Set<String>, paintSet: Set<String>, topTime: Long, callback: ((Int) -> Unit)
    ) {
        AppDatabase.getInstance().runInTransaction {
            toppedInTransaction(noteSet, topTime, paintSet, callback)
        }
    }

    /**
     * Opens no transaction itself. topped wraps it in one; direct callers must provide their own
     * if both updates have to commit together.
     */
    @JvmStatic
    fun toppedInTransaction(
        textSets: Set<String>, cutTopTime: Long, drawSets: Set<String>, call: ((Int) -> Unit)
    ) {
        val textResult = if (textSets.isNotEmpty()) {
            noteDao.topped(textSets, cutTopTime)
        } else 0
        val drawResult = if (drawSets.isNotEmpty()) {
            paintDao.topped(drawSets, cutTopTime)
        } else 0
        (textResult + drawResult).let(call)
    }

    /**
     * 文本便签和涂鸦便签的更新放入回收站
     * 在同一事务中执行，回调参数为两者更新数量之和
     */
    @JvmStatic
    fun recycled(noteSet: Set<String>, paintSet: Set<String>, callback: ((Int) -> Unit)) {
        AppDatabase.getInstance().runInTransaction {
            recycleInTransaction(noteSet, paintSet, callback)
        }
    }

    private fun recycleInTransaction(
        noteSet: Set<String>, paintSet: Set<String>, call: ((Int) -> Unit)
    ) {
        // One timestamp is read before either update, so notes and paint notes recycled in the
        // same call share the same time value.
        val currentTime = System.currentTimeMillis()
        val noteResult = if (noteSet.isNotEmpty()) {
            noteDao.recycled(noteSet, currentTime)
        } else 0
        val paintResult = if (paintSet.isNotEmpty()) {
            paintDao.recycled(paintSet, currentTime)
        } else 0
        (noteResult + paintResult).let(call)
    }

    /**
     * 文本便签和涂鸦便签的从回收站恢复
     * 在同一事务中执行，回调参数为两者更新数量之和
     */
    @JvmStatic
    fun recover(noteSet: Set<String>, paintSet: Set<String>, callback: ((Int) -> Unit)) {
        AppDatabase.getInstance().runInTransaction {
            recoverInTransaction(noteSet, paintSet, callback)
        }
    }

    @JvmStatic
    fun recoverInTransaction(
        noteSet: Set<String>, paintSet: Set<String>, call: ((Int) -> Unit)
    ) {
        // As in recycling, one timestamp is shared by both restores.
        val currentTime = System.currentTimeMillis()
        val noteResult = if (noteSet.isNotEmpty()) {
            noteDao.recover(noteSet, currentTime)
        } else 0
        val paintResult = if (paintSet.isNotEmpty()) {
            paintDao.recover(paintSet, currentTime)
        } else 0
        (noteResult + paintResult).let(call)
    }

    @JvmStatic
    fun getCurrentFolderNotesIds(folderId: String): List<String> {
        return noteDao.getCurrentFolderNotesIds(folderId)
    }

    /**
     * Dispatches on the item's type. Text notes fill data and paint notes fill paintData of the
     * returned item. Any other type is logged at debug level and yields null.
     */
    @JvmStatic
    fun getNoteBySimple(data: NoteSimpleItem): RichNoteItem? {
        val id = data.id
        return when {
            data.isTextNote() -> RichNoteItem(
                data = noteDao.getRichNoteWithAttachmentByLocalId(id)
            )
            data.isPaintNote() -> RichNoteItem(
                paintData = paintDao.getPaintNoteHomePageById(id)
            )
            else -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getNoteBySimple no support type:${data.type}")
                null
            }
        }
    }

}
