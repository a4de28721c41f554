/*
 * Defines the Room data access for paint notes and their attachments: queries for sync, home-page
 * lists, search, widget-style card lists and backup, plus writes that insert, update, move,
 * recycle and delete rows. Most mutating queries also set state to 2. The dirty-data queries
 * select rows whose state isn't 1 or that are marked deleted, so those writes make a note show up
 * there. The composite insert and delete methods call the single-table methods inside one
 * transaction, and the insert methods read the note's folder to copy its encrypted flag first.
 * Soft deletion (deleted = 1) and recycling (recycle_time > 0) are separate, and each list query
 * filters on one or both.
 */
package com.nearme.note.model

import android.util.Log
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNote
import com.oplus.note.repo.note.entity.PaintNoteHomePage
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.PaintNoteSearchItemWithFolderName
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

@Dao
abstract class PaintNoteDao {

    /**
     * Returns dirty notes with attachments whose update_time is at or after timestamp; the bound
     * is inclusive, so a row with update_time equal to timestamp is included.
     */
    @Transaction
    @Query("SELECT * FROM paint_notes WHERE (deleted == 1 OR state != 1) AND update_time >= :timestamp")
    abstract fun queryChangedDirtyData(timestamp: Long): MutableList<PaintNoteWithAttachments>

    /**
     * Same dirty filter as queryChangedDirtyData with no time bound, so it returns every row that
     * is soft-deleted or has a state other than 1.
     */
    @Transaction
    @Query("SELECT * FROM paint_notes WHERE (deleted == 1 OR state != 1) ")
    abstract fun getDirtyRichNote(): MutableList<PaintNoteWithAttachments>

    /**
     * REPLACE overwrites a row with the same primary key instead of failing, which lets the insert
     * methods below act as upserts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPaintNote(paintNote: PaintNote)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPaintNotes(paintNotes: List<PaintNote>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPaintAttachment(attachment: PaintAttachment)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPaintAttachments(attachments: List<PaintAttachment>)

    /**
     * Updates by primary key only, so attachments that have no stored row are not inserted by this
     * call.
     */
    @Update
    abstract fun updateAttachments(attachments: List<PaintAttachment>)

    @Query("DELETE FROM paint_attachments WHERE paint_note_id = :noteId")
    abstract fun deleteAttachmentsByNoteId(noteId: String): Int

    /**
     * Removes the note's attachments whose id is not in attachmentIds; insert uses it to drop
     * attachments the new version no longer carries.
     */
    @Query("DELETE FROM paint_attachments WHERE paint_note_id = :noteId AND id NOT IN (:attachmentIds)")
    abstract fun deleteAttachmentsNotInList(noteId: String, attachmentIds: Set<String>): Int

    @Update
    abstract fun doUpdate(paintNote: PaintNote)

    /**
     * Plain update that leaves paintNote.updateTime as the caller set it, unlike insert, which
     * stamps the current time by default.
     */
    open fun updateWithOutTimestamp(paintNote: PaintNote) = doUpdate(paintNote)

    @Transaction
    @Update
    abstract fun update(list: List<PaintNote>)

    @Delete
    abstract fun deletePaintNote(note: PaintNote): Int

    /**
     * 删除便签及其全部附件
     */
    @Transaction
    open fun delete(note: PaintNoteWithAttachments) {
        // Attachments go by note id before the note row, and the @Transaction wrapper makes both
        // deletes commit or roll back together.
        deleteAttachmentsByNoteId(note.paintNote.id)
        deletePaintNote(note.paintNote)
    }

    @Transaction
    @Query("select count(*) from paint_notes")
    abstract fun getAllCount(): Int

    /**
     * Hard-deletes paint_notes rows only; unlike delete(note), this statement issues no delete on
     * paint_attachments.
     */
    @Query("DELETE FROM paint_notes WHERE id IN (:ids)")
    @Transaction
    abstract fun delete(ids: Collection<String>): Int

    @Transaction
    open fun insert(note: PaintNoteWithAttachments, updateTime: Boolean = true) {
        // An empty note is logged and dropped before any attachment cleanup or note write happens.
        if (note.isEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "PaintNoteDao", "insert PaintNoteWithAttachments error: empty"
            )
            return
        }
        // With updateTime true the note gets the current wall-clock time before any write; pass
        // false to keep the caller's value.
        if (updateTime) {
            note.paintNote.updateTime = System.currentTimeMillis()
        }
        val attachmentsToKeep = note.attachments.orEmpty()

        // 获取需要保留的附件ID集合
        val keepAttachmentIds = attachmentsToKeep.mapTo(HashSet()) { it.id }

        // 删除不在需要保留列表中的附件
        if (keepAttachmentIds.isNotEmpty()) {
            // Example: stored attachments a, b, c and incoming a, c give keepAttachmentIds {a, c},
            // so only b is deleted here and a, c are rewritten by the REPLACE insert below.
            deleteAttachmentsNotInList(note.paintNote.id, keepAttachmentIds)
        } else {
            deleteAttachmentsByNoteId(note.paintNote.id) // 如果没有附件要保留，直接全部删除
        }

        // The note's encrypted flag is always taken from its folder at save time, overriding the
        // caller's value; a folder that isn't found gives 0.
        val folder = getFolderById(note.paintNote.folderGuid)
        note.paintNote.encrypted = folder?.encrypted ?: 0
        insertPaintNote(note.paintNote)
        // Attachments are written after the note row; a null list writes none, and in that case
        // the cleanup above has already removed every old attachment.
        note.attachments?.let {
            insertPaintAttachments(it)
        }
    }

    /**
     * Same as insert but without the attachment cleanup, so stored attachments missing from
     * note.attachments stay; e.g. stored a, b, c with incoming a rewrites a and keeps b and c.
     */
    @Transaction
    open fun insertWithoutClean(note: PaintNoteWithAttachments, updateTime: Boolean = true) {
        if (note.isEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "PaintNoteDao", "insert PaintNoteWithAttachments error: empty"
            )
            return
        }
        if (updateTime) {
            note.paintNote.updateTime = System.currentTimeMillis()
        }
        val folder = getFolderById(note.paintNote.folderGuid)
        note.paintNote.encrypted = folder?.encrypted ?: 0
        insertPaintNote(note.paintNote)
        note.attachments?.let {
            insertPaintAttachments(it)
        }
    }

    /**
     * 软删除 自己标记删除
     */
    @Transaction
    @Query("UPDATE paint_notes SET state = 2, deleted = 1 where id IN (:ids)")
    abstract fun markDelete(ids: Collection<String>): Int

    /**
     * Single-id form of the soft delete: the row stays, deleted = 1 hides it from every list query
     * that filters deleted != 1, and it still matches the dirty queries.
     */
    @Transaction
    @Query("UPDATE paint_notes SET state = 2, deleted = 1 where id = :id")
    abstract fun markDelete(id: String): Int

    /**
     * 移动到回收站
     */
    @Transaction
    @Query(
        """
        UPDATE paint_notes SET state = 2, 
        recycle_time = :recycleTime, update_time = :recycleTime WHERE id IN (:ids)
        """
    )
    /**
     * recycleTime is written to both recycle_time and update_time, so a recycled note sorts by
     * that moment in update-time orderings; recycle_time > 0 is what the recycled-note queries
     * select on.
     */
    abstract fun recycled(ids: Collection<String>, recycleTime: Long): Int

    /**
     * 从回收站恢复原始状态
     */
    @Transaction
    @Query(
        """
        UPDATE paint_notes SET state = 2, 
        recycle_time = 0, update_time = :updateTime WHERE id IN (:ids)
        """
    )
    /**
     * Setting recycle_time back to 0 returns the rows to the main lists, which require
     * recycle_time = 0; deleted is not touched, so soft-deleted rows stay hidden.
     */
    abstract fun recover(ids: Collection<String>, updateTime: Long): Int

    /**
     * encrypted is left unchanged here, unlike changeFolderAndEncrypt, which writes folder and
     * flag in one statement.
     */
    @Transaction
    @Query("UPDATE paint_notes SET state = 2, folder_id = :folderId WHERE id IN (:ids)")
    abstract fun changeFolder(ids: Collection<String>, folderId: String): Int


    @Transaction
    @Query("UPDATE paint_notes SET state = 2, folder_id = :folderId, encrypted = :encrypted WHERE id = :id")
    abstract fun changeFolderAndEncrypt(id: String, folderId: String, encrypted: Int): Int

    @Transaction
    @Query("UPDATE paint_notes SET state = 2, folder_id = :folderId, encrypted = :encrypted WHERE id IN (:ids)")
    abstract fun changeFolderAndEncrypt(ids: Collection<String>, folderId: String, encrypted: Int): Int

    /**
     * A larger topTime puts the notes ahead in the home-page lists, which sort by top_time
     * descending before any other key.
     */
    @Transaction
    @Query("UPDATE paint_notes SET state = 2, top_time = :topTime WHERE id IN (:ids)")
    abstract fun topped(ids: Collection<String>, topTime: Long): Int

    @Transaction
    @Query("UPDATE paint_notes SET state = 2, encrypted = :encrypted WHERE id IN (:ids)")
    abstract fun updateEncrypt(encrypted: Int, ids: Collection<String>): Int

    /**
     * Filters on folder_id rather than note id, so every note in the given folders gets the flag,
     * recycled and soft-deleted ones included.
     */
    @Transaction
    @Query("UPDATE paint_notes SET state = 2, encrypted = :encrypted WHERE folder_id IN (:ids)")
    abstract fun updateEncryptByFolder(encrypted: Int, ids: Collection<String>): Int

    /**
     * Returns null when no row has this id; soft-deleted and recycled rows are still returned.
     */
    @Transaction
    @Query("SELECT * FROM paint_notes WHERE id = :id")
    abstract fun query(id: String): PaintNoteWithAttachments?

    @Query("SELECT * FROM paint_notes")
    abstract fun getAllPaintNoteAttachments(): MutableList<PaintNoteWithAttachments>

    @Query("SELECT * FROM paint_notes WHERE id IN (:ids)")
    @Transaction
    abstract fun queryByIdSet(ids: Collection<String>): MutableList<PaintNote>

    @Query("SELECT * FROM paint_notes WHERE folder_id IN (:folderGuids)")
    @Transaction
    abstract fun findByFolderGuids(folderGuids: MutableList<String>): MutableList<PaintNote>

    @Transaction
    @Query("select count(*) from paint_notes where state = :state")
    abstract fun getCountOf(state: Int): Int

    @Transaction
    @Query("select count(*) from paint_notes where state != :state")
    abstract fun getCountExcludeState(state: Int): Int

    /**
     *  遍历最近更新的后, 导航排序
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time
        FROM paint_notes WHERE encrypted != 1 AND deleted != 1 AND recycle_time = 0
        ORDER BY top_time desc,update_time desc
        """
    )
    /**
     * Covers every folder but skips encrypted, soft-deleted and recycled notes; rows with larger
     * top_time come first, then newest update_time.
     */
    abstract fun getAllPaintNoteHomePageByUpdateTime(): MutableList<PaintNoteHomePage>


    /**
     *  根据导航点击, 匹配导航id
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time   
        FROM paint_notes WHERE folder_id = :folderId AND deleted != 1 AND recycle_time = 0
        ORDER BY top_time desc,update_time desc
        """
    )
    /**
     * Unlike the all-folder list, encrypted notes are not filtered, so the folder's notes appear
     * whatever their encrypted value.
     */
    abstract fun getPaintNoteHomePageByUpdateTime(folderId: String): MutableList<PaintNoteHomePage>

    /**
     *  遍历最近创建后, 导航排序
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time
        FROM paint_notes WHERE encrypted != 1 AND deleted != 1 AND recycle_time = 0
        ORDER BY top_time desc,create_time desc
        """
    )
    /**
     * Same filter as getAllPaintNoteHomePageByUpdateTime, with create_time as the second sort key.
     */
    abstract fun getAllPaintNoteHomePageByCreateTime(): MutableList<PaintNoteHomePage>

    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time 
        FROM paint_notes WHERE folder_id = :folderId AND deleted != 1 AND recycle_time = 0
        ORDER BY top_time desc,create_time desc
        """
    )
    abstract fun getPaintNoteHomePageByCreateTime(folderId: String): MutableList<PaintNoteHomePage>

    @Query("UPDATE paint_notes SET file_download_time = :time WHERE id in (:ids)")
    @Transaction
    abstract fun updateFileDownloadTime(ids: MutableList<String>, time: Long)

    /**
     * Counts notes, not attachments: a note with three attachments adds 1, and attachments whose
     * paint_note_id matches no note are dropped by the inner join.
     */
    @Transaction
    @Query(value = "SELECT COUNT(DISTINCT a.paint_note_id) AS data_count FROM paint_attachments AS a INNER JOIN paint_notes AS r ON a.paint_note_id = r.id")
    abstract fun countOfPaintNoteContainsAttachments(): Int

    /**
     * 查询已删除的最近创建后, 导航排序
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time  
        FROM paint_notes WHERE recycle_time > 0 AND deleted != 1
        ORDER BY recycle_time desc,create_time desc
        """
    )
    /**
     * Recycled but not soft-deleted rows, most recently recycled first; create_time only orders
     * rows with equal recycle_time.
     */
    abstract fun getDeletedPaintNoteHomePageByCreateTime(): MutableList<PaintNoteHomePage>

    /**
     * 查询已删除的最近修改后, 导航排序
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,feature_list,file_download_time
        FROM paint_notes WHERE recycle_time > 0 AND deleted != 1
        ORDER BY recycle_time desc,update_time desc
        """
    )
    abstract fun getDeletedPaintNoteHomePageByUpdateTime(): MutableList<PaintNoteHomePage>

    /**
     * 根据id查询单条便签
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,encrypted,first_img,file_download_time 
        FROM paint_notes WHERE id = :id
        """
    )
    /**
     * Reads encrypted but not feature_list, and applies no deleted or recycle filter, so any
     * stored row with this id is returned.
     */
    abstract fun getPaintNoteHomePageById(id: String): PaintNoteHomePage?

    /**
     * 获取所有未进回收站的便签（排除加密文件夹）
     */
    @Transaction
    @Query(
        value = """
        SELECT N.id,N.title,N.text,N.folder_id,N.create_time,N.update_time,N.top_time,N.recycle_time,N.first_img,N.state,N.encrypted
        FROM paint_notes N INNER JOIN folders F ON N.folder_id = F.guid
        WHERE F.encrypted != 1 AND N.deleted != 1 AND N.recycle_time = 0
        ORDER BY N.update_time desc,N.create_time desc
        """
    )
    /**
     * Encryption is judged by the folder's flag, not the note's; the inner join also leaves out
     * notes whose folder_id matches no folder row.
     */
    abstract fun getAllPaintNoteSearchItemsWithoutRecentDeleted(): MutableList<PaintNoteSearchItem>

    /**
     * 获取所有便签（排除加密文件夹），含回收站中的便签
     */
    @Transaction
    @Query(
        value = """
        SELECT N.id,N.title,N.text,N.folder_id,N.create_time,N.update_time,N.top_time,N.recycle_time,N.first_img,N.state,N.encrypted
        FROM paint_notes N INNER JOIN folders F ON N.folder_id = F.guid
        WHERE F.encrypted != 1 AND N.deleted != 1
        ORDER BY N.update_time desc,N.create_time desc
        """
    )
    /**
     * Same as getAllPaintNoteSearchItemsWithoutRecentDeleted but keeps recycled notes, so only
     * soft-deleted rows are dropped.
     */
    abstract fun getAllPaintNoteSearchItems(): MutableList<PaintNoteSearchItem>

    /**
     * 获取指定文件夹中未进回收站的便签
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,state,encrypted
        FROM paint_notes
        WHERE folder_id = :folderId AND deleted != 1 AND recycle_time = 0
        ORDER BY update_time desc,create_time desc
        """
    )
    /**
     * No folder join and no encrypted filter: folderId alone decides which notes come back.
     */
    abstract fun getPaintNoteSearchItemsByFolder(folderId: String): MutableList<PaintNoteSearchItem>


    /**
     * 获取已删除的所有最近修改的便签
     */
    @Transaction
    @Query(
        value = """
        SELECT id,title,text,folder_id,create_time,update_time,top_time,recycle_time,first_img,state,encrypted
        FROM paint_notes
        WHERE recycle_time > 0 AND deleted != 1
        ORDER BY recycle_time desc,update_time desc
        """
    )
    abstract fun getRecentDeletedPaintNoteSearchItems(): MutableList<PaintNoteSearchItem>

    @Transaction
    @Query(
        """
        SELECT f.name, pn.id, pn.title, pn.text, pn.folder_id, pn.create_time, pn.update_time, pn.top_time, pn.recycle_time, pn.first_img, pn.state, pn.encrypted
        FROM folders f, paint_notes pn
        ON f.guid == pn.folder_id
        WHERE pn.deleted != 1
        """
    )
    /**
     * Pairs each note with its folder's name by matching guid; notes without a folder row are left
     * out, while encrypted and recycled notes are included.
     */
    abstract fun findAllPaintNoteSearchItemsWithFolderName(): MutableList<PaintNoteSearchItemWithFolderName>

    /**
     * 获取最近一分钟内修改的未删除便签（含文件夹名）
     * @param currentTime 当前时间
     */
    @Transaction
    @Query(
        value = """
        SELECT f.name, pn.id, pn.title, pn.text, pn.folder_id, pn.create_time, pn.update_time, pn.top_time, pn.recycle_time, pn.first_img, pn.state, pn.encrypted
        FROM folders f, paint_notes pn
        ON f.guid == pn.folder_id
        WHERE pn.deleted != 1 AND ((:currentTime - pn.timestamp) <= 60000 OR (:currentTime - pn.update_time) <= 60000)
        """
    )
    /**
     * A row qualifies when timestamp or update_time lies within 60000 ms before currentTime; e.g.
     * currentTime 1,000,000 and update_time 950,000 differ by 50,000, so the note is returned even
     * if timestamp is older. Times after currentTime give negative differences and also pass.
     */
    abstract fun findPaintNoteSearchItemsWithFolderNameInLastMinute(currentTime: Long): MutableList<PaintNoteSearchItemWithFolderName>

    /**
     * Used by both single-note insert methods to copy the folder's encrypted value onto the note.
     */
    @Query("SELECT * FROM folders WHERE guid = :id")
    abstract fun getFolderById(id: String): Folder?

    @Query(
        """
        SELECT id, title, text, folder_id, create_time, update_time, top_time, recycle_time, first_img, state, encrypted
        FROM paint_notes
        WHERE folder_id = :folderId AND deleted != 1 AND recycle_time = 0
        ORDER BY update_time DESC
        LIMIT :limit
        """
    )
    /**
     * At most limit rows from one folder, newest update first; encrypted notes in that folder are
     * not filtered.
     */
    abstract fun getPaintNoteCardItemsByFolderId(folderId: String, limit: Int): MutableList<PaintNoteSearchItem>

    @Query(
        """
        SELECT pn.id, pn.title, pn.text, pn.folder_id, pn.create_time, pn.update_time, pn.top_time, pn.recycle_time, pn.first_img, pn.state, pn.encrypted
        FROM paint_notes pn
        INNER JOIN folders f ON pn.folder_id = f.guid
        WHERE pn.recycle_time = 0 AND pn.deleted != 1 AND f.encrypted != 1
        ORDER BY pn.update_time DESC
        LIMIT :limit
        """
    )
    /**
     * Across all folders except those whose own encrypted flag is 1, newest update first, capped
     * at limit.
     */
    abstract fun getAllPaintNoteCardItemsByUpdateTime(limit: Int): MutableList<PaintNoteSearchItem>

    /**
     * 根据id查询指定文件夹排除的单条便签
     * 查询数据已经判断好在不在加密文件夹   排除已删除
     */
    @Query(
        """
        SELECT id, title, text, folder_id, create_time, update_time, top_time, recycle_time, first_img, state, encrypted
        FROM paint_notes
        WHERE id = :id AND deleted != 1 AND encrypted = 0 AND recycle_time = 0 AND folder_id != :folderId
        """
    )
    /**
     * Returns null if the note is soft-deleted, recycled, has encrypted other than 0, or sits in
     * folderId; the note's own encrypted column is checked here, not its folder's.
     */
    abstract fun getPaintNoteByIdNoDeleteExcludeFolder(
        id: String,
        folderId: String
    ): PaintNoteSearchItem?

    @Transaction
    open fun insert(notes: List<PaintNoteWithAttachments>) {
        // Bulk upsert without the single-note steps: no empty check, no timestamp, no folder
        // encrypted lookup and no removal of stale attachments, so stored attachments absent from
        // the lists stay.
        val paintNotes = notes.map { it.paintNote }
        val attachments: MutableList<PaintAttachment> = arrayListOf()
        notes.forEach { note ->
            note.attachments.orEmpty().let {
                attachments.addAll(it)
            }
        }
        insertPaintNotes(paintNotes)
        // Skipped for an empty list so no attachment insert runs.
        if (attachments.isNotEmpty()) insertPaintAttachments(attachments)
    }

    /**
     * 查询需要备份的笔记：非加密文件夹或默认加密文件夹中的未删除笔记
     * @param defaultEncryptedFolderId 默认的加密文件夹GUID
     */
    @Transaction
    @Query(
        """
        SELECT pn.* FROM paint_notes pn
        INNER JOIN folders f ON pn.folder_id = f.guid
        WHERE (F.encrypted != 1 OR f.guid = :defaultEncryptedFolderId)
        AND pn.deleted != 1
    """
    )
    /**
     * Keeps notes in folders whose encrypted isn't 1, plus notes in the folder given by
     * defaultEncryptedFolderId even when it is encrypted; only soft-deleted notes are dropped, so
     * recycled ones are included.
     */
    abstract fun getAllPaintNoteWithAttachmentsForBackup(
        defaultEncryptedFolderId: String = "55a54008-ad1b-3589-aa21-0d2629c1df41" // 加密文件夹GUID
    ): List<PaintNoteWithAttachments>
}
