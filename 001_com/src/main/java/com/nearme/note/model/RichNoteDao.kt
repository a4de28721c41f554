/*
 * Reads and writes rich_notes rows together with their attachments and speech_log_info rows, and
 * also reads paint_notes and folders to build merged lists, counts and statistics. Abstract
 * methods are generated by Room from their SQL or annotations. The open @Transaction methods
 * combine them: bulk state changes first raise each note's version, then run one UPDATE over a
 * spliced id list. Insert and update helpers stamp the timestamp, copy *_pre fields and reconcile
 * attachment rows. The summary, audio and card helpers rebuild a note through its rich-data form
 * and save it with update(RichNote) plus attachment inserts.
 */
package com.nearme.note.model

import android.annotation.SuppressLint
import android.database.Cursor
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richlist.SpeechInfoHelper
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.daos.BaseDao
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.ThirdLogSummaryParser
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.SqlUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.ExtraInfo
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.NoteHomePage
import com.oplus.note.repo.note.entity.NoteSimpleItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteAttachmentsWithFolderName
import com.oplus.note.repo.note.entity.RichNoteCount
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.repo.skin.bean.SkinCount
import com.oplus.note.statistic.entity.NotesImageCountStatistics
import com.oplus.note.statistic.entity.NotesSummaryNotesStatistics
import com.oplus.note.statistic.entity.NotesTextCountStatistics
import com.oplus.note.statistic.entity.NotesTypeCountStatistics
import com.oplus.richtext.core.node.DataProvider
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.transform.manager.htmlTransManager
import kotlinx.coroutines.flow.Flow

@Dao
abstract class RichNoteDao : BaseDao() {
    /**
     * Runs caller-built SQL and maps each row to RichNote. findByFolderGuids and findByGuids feed
     * it statements whose id lists are already joined into the text, so the statement must select
     * rich_notes columns for Room's mapping to work.
     */
    @RawQuery
    abstract fun executeSqlReturnList(query: SupportSQLiteQuery?): List<RichNote>

    /**
     * Matches the exact text and both timestamps and ignores rows flagged deleted. Any result
     * above zero means an equal live row already exists.
     */
    @Query("select count(*) from rich_notes where text = :text and update_time = :updateTime and create_time = :createTime and deleted != 1")
    @Transaction
    abstract fun countActiveNotesByTextAndTime(text: String?, updateTime: Long, createTime: Long): Int

    // 获取总数
    @Query("select count(*) from rich_notes")
    abstract fun getAllCount(): Int

    // 获取未加密的便签总数（notes+paint）
    @Transaction
    @Query(
        """
        SELECT IFNULL(SUM(cnt), 0) FROM (
            SELECT COUNT(*) as cnt FROM rich_notes a 
            INNER JOIN folders b ON a.folder_id = b.guid 
            WHERE b.encrypted = 0 AND a.deleted != 1
            UNION ALL
            SELECT COUNT(*) as cnt FROM paint_notes a 
            INNER JOIN folders b ON a.folder_id = b.guid 
            WHERE b.encrypted = 0 AND a.deleted != 1
        )
        """
    )
    /**
     * Adds the rich_notes and paint_notes counts. For example, 4 rich and 1 paint note in
     * unencrypted folders give 5. Notes whose folder_id matches no folder row fall out of the
     * INNER JOINs and are not counted.
     */
    abstract fun getAllNotEncryptedNoteListCount(): Int

    /**
     * Removes every row whatever its sync columns hold. deleteAll, below, keeps rows whose
     * sysVersion is 0 or less.
     */
    @Query("delete from rich_notes")
    abstract fun deleteAllAtSellMode()

    /**
     * Only rows with sysVersion above 0 go. After markAllAsNew every row has sysVersion 0, so this
     * call then deletes nothing.
     */
    @Query("delete from rich_notes where sysVersion > 0")
    abstract fun deleteAll()

    /**
     * In SQLite, == compares the same way as =. Attachments and speech logs of the removed note
     * are not touched here.
     */
    @Query("DELETE FROM rich_notes WHERE global_id == :globalID")
    abstract fun deleteByGlobalID(globalID: String)

    /**
     * Counts notes with any alarm that are not flagged deleted. recycle_time is not tested, so
     * notes in the recycle bin still count.
     */
    @Query("select count(*) from rich_notes where alarm_time > 0 and deleted = 0")
    abstract fun getAllRemindNoteCount(): Int

    // 获取下一条提醒的笔记
    @Query(
        "select * from rich_notes where " +
            "alarm_time >= :currentMillis and recycle_time = 0 and deleted != 1 order by alarm_time limit 1"
    )
    /**
     * Returns the live note with the smallest alarm_time at or after currentMillis, or null when
     * there is none. An alarm exactly equal to currentMillis qualifies.
     */
    abstract fun getNextAlarm(currentMillis: Long): RichNote?

    // 获取总数
    @Query("select count(*) from rich_notes where state = :state")
    abstract fun getCountOf(state: Int): Int

    // 获取总数
    @Query("select count(*) from rich_notes where folder_id in (select guid from folders where encrypted = 1 and guid !=:guid) and state = :state")
    abstract fun getEncryptCountOf(guid: String, state: Int): Int

    // 获取一些dirty
    @Query(
        "SELECT * FROM rich_notes WHERE (global_id IS NULL OR deleted == 1 OR state != 1) AND is_local != 1 AND is_preset != 1"
    )
    @Transaction
    abstract fun getDirtyRichNote(): List<RichNoteWithAttachments>

    // 获取更新时间段dirty
    @Query(
        "SELECT * FROM rich_notes WHERE (global_id IS NULL OR deleted == 1 OR state != 1) AND is_local != 1 AND is_preset != 1 AND update_time >= :timestamp"
    )
    /**
     * Same dirty filter as getDirtyRichNote, narrowed to rows whose update_time is at or after
     * timestamp.
     */
    @Transaction
    abstract fun queryChangedDirtyData(timestamp: Long): List<RichNoteWithAttachments>

    // 设置指定 ID 列表的 RichNote 为本地Note
    @Transaction
    open fun setAsLocal(guidSet: Set<String>): Int {
        // The set is matched against local_id, not a guid column. Its values are joined by
        // SqlUtils.joinIds straight into the IN list rather than bound as parameters. The returned
        // Int comes from executeSqlReturnInt.
        val sql = "UPDATE rich_notes SET is_local = 1 WHERE local_id IN (${SqlUtils.joinIds(guidSet)})"
        return executeSqlReturnInt(SimpleSQLiteQuery(sql))
    }

    // 设置指定 ID 列表的 RichNote 为非本地Note
    @Transaction
    open fun setAsNotLocal(guidSet: Set<String>): Int {
        // Same id handling as setAsLocal, clearing is_local instead of setting it.
        val sql = "UPDATE rich_notes SET is_local = 0 WHERE local_id IN (${SqlUtils.joinIds(guidSet)})"
        return executeSqlReturnInt(SimpleSQLiteQuery(sql))
    }

    // 设置指定 ID 列表的 RichNote 为非预置Note
    @Transaction
    open fun setAsNotPreset(guidSet: Set<String>): Int {
        // Clears is_preset so that getDirtyRichNote and the other queries excluding presets start
        // returning these notes.
        val sql = "UPDATE rich_notes SET is_preset = 0 WHERE local_id IN (${SqlUtils.joinIds(guidSet)})"
        return executeSqlReturnInt(SimpleSQLiteQuery(sql))
    }

    // 设置指定 ID 列表的 RichNote 为置顶
    @Transaction
    open fun topped(guidSet: Set<String>, topTime: Long): Int {
        // changeVersion runs first, writing each note's version+1 row by row; the single UPDATE
        // then sets state 2 and the shared top_time on every id. Both steps share this method's
        // transaction.
        changeVersion(guidSet)
        // topTime is concatenated into the SQL text. Ordering clauses elsewhere use top_time > 0
        // to put these notes first.
        val sql = "UPDATE rich_notes SET state = 2, top_time = " + topTime + " WHERE local_id IN (" +
            SqlUtils.joinIds(guidSet) + ")"
        return executeSqlReturnInt(SimpleSQLiteQuery(sql))
    }

    // 设置指定 ID 列表的 RichNote 为恢复
    @Transaction
    open fun recover(guidSet: Set<String>, updateTime: Long): Int {
        // Setting recycle_time back to 0 is what returns the note to every list that filters
        // recycle_time = 0. update_time takes the passed value, so update-time ordering moves the
        // restored note.
        changeVersion(guidSet)
        val ids = SqlUtils.joinIds(guidSet)
        val sql = "UPDATE rich_notes SET state = 2 , update_time = $updateTime , recycle_time = 0 WHERE local_id IN ($ids)"
        // Runs the statement directly on the AppDatabase instance. executeUpdateDelete returns the
        // number of changed rows, e.g. 3 ids of which 2 exist give 2.
        return AppDatabase.getInstance().compileStatement(sql).executeUpdateDelete()
    }

    // 设置指定 ID 列表的 RichNote 为回收站
    @Transaction
    open fun recycled(guidSet: Set<String>, recycleTime: Long): Int {
        // recycle_time and update_time get the same value. recycle_time > 0 is what the
        // recent-deleted queries select, and findExpiredNotesGuid later compares it with a cutoff.
        changeVersion(guidSet)
        val ids = SqlUtils.joinIds(guidSet)
        val sql = "UPDATE rich_notes SET state = 2, recycle_time = $recycleTime, update_time = $recycleTime WHERE local_id IN ($ids)"
        return AppDatabase.getInstance().compileStatement(sql).executeUpdateDelete()
    }

    /**
     * Runs the same version bump and the same SQL as recycled.
     */
    @Transaction
    open fun recycledWhenConflicted(guidSet: Set<String>, recycleTime: Long): Int {
        changeVersion(guidSet)
        val ids = SqlUtils.joinIds(guidSet)
        val sql = "UPDATE rich_notes SET state = 2, recycle_time = $recycleTime, update_time = $recycleTime WHERE local_id IN ($ids)"
        return AppDatabase.getInstance().compileStatement(sql).executeUpdateDelete()
    }

    // 设置指定 ID 列表的 RichNote 文件夹
    @Transaction
    open fun changeFolder(guidSet: Set<String>, folderGuid: String): Int {
        // Unlike the id list, the folder guid is bound as a ? parameter. state becomes 2 for every
        // listed note.
        changeVersion(guidSet)
        val ids = SqlUtils.joinIds(guidSet)
        val sql = "UPDATE rich_notes SET state = 2, folder_id = ? WHERE local_id IN ($ids)"
        return executeSqlReturnInt(SimpleSQLiteQuery(sql, arrayOf<Any>(folderGuid)))
    }

    // 每条笔记的版本号加一
    @Transaction
    open fun changeVersion(guidSet: Set<String>) {
        // Each id costs one select and one full-row update, so n ids issue 2n statements. Ids with
        // no row are skipped. updateWithOutTimestamp leaves the timestamp column as stored.
        for (guid in guidSet) {
            val richNote = getRichNoteByLocalId(guid)
            if (richNote != null) {
                richNote.version = richNote.version + 1
                updateWithOutTimestamp(richNote)
            }
        }
    }

    // 设置指定 ID 列表的 RichNote 为全删除
    @Transaction
    open fun deletedByGuids(guidSet: Set<String>): Int {
        // Calendar entries for the ids are removed before the rows. This is a hard delete of
        // rich_notes rows only; attachments and speech logs remain.
        AddDataToCalendar.deleteToCalendar(guidSet)
        val sql = "DELETE FROM rich_notes WHERE local_id IN (${SqlUtils.joinIds(guidSet)})"
        return AppDatabase.getInstance().compileStatement(sql).executeUpdateDelete()
    }

    // 更新多个指定 ID 列表的 RichNote (删除用户数据)
    @Transaction
    open fun maskDeleted(guidSet: Set<String>): Int {
        // The row stays with deleted = 1 and state 2. Reads that filter deleted != 1 hide it,
        // while getDirtyRichNote still returns it.
        AddDataToCalendar.deleteToCalendar(guidSet)
        val sql = "UPDATE rich_notes SET state = 2, deleted = 1 WHERE local_id IN (${SqlUtils.joinIds(guidSet)})"
        return AppDatabase.getInstance().compileStatement(sql).executeUpdateDelete()
    }

    // 将指定通话记录对应的笔记移入回收站
    @Transaction
    open fun maskDeleted(callLogId: String): Int {
        // Moves the notes into the recycle bin through recycled, stamped with the current time,
        // rather than setting the deleted flag.
        val speechLogs = getSpeechLogBySpeechId(callLogId)
        return if (!speechLogs.isNullOrEmpty()) {
            // A LinkedHashSet collapses a note id shared by several speech rows while keeping
            // first-seen order.
            val noteIds = LinkedHashSet<String>()
            for (info in speechLogs) {
                noteIds.add(info.richNoteId)
            }
            recycled(noteIds, System.currentTimeMillis())
        } else {
            // No speech rows, or a null list, changes nothing and returns 0.
            0
        }
    }

    @Transaction
    open fun findByFolderGuids(folderGuids: List<String>): List<RichNote> {
        // No recycle or deleted filter is applied, so rows in any state come back.
        val sql = "SELECT * FROM rich_notes where folder_id in (${SqlUtils.joinIds(folderGuids)})"
        return executeSqlReturnList(SimpleSQLiteQuery(sql))
    }

    @Transaction
    open fun findByGuids(guids: Set<String>): List<RichNote> {
        // Matches local_id values. Like findByFolderGuids, it returns recycled and deleted rows
        // too.
        val sql = "select * from rich_notes where local_id in (${SqlUtils.joinIds(guids)})"
        return executeSqlReturnList(SimpleSQLiteQuery(sql))
    }

    /**
     * sort 0 selects update-time order; every other value selects create-time order.
     */
    fun getAllRichNoteWithAttachments(sort: Int): List<RichNoteWithAttachments> {
        return if (sort == 0) {
            getAllRichNoteWithAttachmentsOderByUpdateTime()
        } else {
            getAllRichNoteWithAttachmentsOderByCreateTime()
        }
    }

    /**
     * Same sort rule as the overload above, limited to one folder.
     */
    fun getAllRichNoteWithAttachments(folderGuid: String, sort: Int): List<RichNoteWithAttachments> {
        return if (sort == 0) {
            getAllRichNoteWithAttachmentsOrderByUpdateTime(folderGuid)
        } else {
            getAllRichNoteWithAttachmentsOrderByCreateTime(folderGuid)
        }
    }

    /**
     * Here only sort 1 means create time; every other value means update time. So sort 2 gives
     * create-time order in getAllRichNoteWithAttachments but update-time order here.
     */
    fun getNoteAndSpeechList(folderId: String, sort: Int): List<RichNoteWithAttachments> {
        return if (sort == 1) queryNoteAndSpeechListByCreateTime(folderId) else queryNoteAndSpeechListByUpdateTime(folderId)
    }

    /**
     * With grouping on, a mutable copy goes through SpeechInfoHelper.filter and null entries are
     * dropped; otherwise the list is returned unchanged.
     */
    @SuppressLint("RestrictedApi")
    fun queryNoteAndSpeechListGroupPeople(folderId: String, sort: Int, isGroupByPeople: Boolean): List<RichNoteWithAttachments> {
        val noteAndSpeechList = getNoteAndSpeechList(folderId, sort)
        return if (isGroupByPeople) SpeechInfoHelper.filter(noteAndSpeechList.toMutableList()).filterNotNull() else noteAndSpeechList
    }

    /**
     * sort 0 orders recycled notes by update_time, any other value by create_time, each after
     * recycle_time descending.
     */
    fun getRecentDeleted(sort: Int): List<RichNoteWithAttachments> {
        return if (sort == 0) getRecentDeletedOrderByUpdateTime() else getRecentDeletedOrderByCreateTime()
    }

    /**
     * Passing the recent-delete folder guid makes recycled notes of both tables appear as one
     * extra group under that id.
     */
    fun getRichNoteCountGroupByFolder(): LiveData<List<RichNoteCount>> {
        return getRichNoteCountGroupByFolder(FolderFactory.FOLDER_GUID_RECENT_DELETE)
    }

    @Transaction
    open fun getRichNoteWithAttachmentsByIds(localIds: Set<String>): List<RichNoteWithAttachments> {
        // One getByLocalId query per id. Ids with no row are skipped, and the order follows the
        // set's iteration order.
        val list = ArrayList<RichNoteWithAttachments>()
        for (localId in localIds) {
            val note = getByLocalId(localId)
            if (note != null) {
                list.add(note)
            }
        }
        return list
    }

    fun getUncategorizedRichNoteWithAttachments(sort: Int): List<RichNoteWithAttachments> {
        // The guid comes from FolderFactory; sort 0 selects update-time order.
        val uncategorizedFolderGuid = FolderFactory.getUncategorizedFolderGuid()
        return if (sort == 0) {
            getUncategorizedRichNoteWithAttachmentsOderByUpdateTime(uncategorizedFolderGuid)
        } else {
            getUncategorizedRichNoteWithAttachmentsOderByCreateTime(uncategorizedFolderGuid)
        }
    }

    // 获取当前文件夹的笔记数
    @Query("select count(*) from rich_notes where folder_id = :guid and recycle_time = 0 and deleted != 1")
    abstract fun getCurrentFolderNotesCount(guid: String): Int

    /**
     * Returns rich local_id values and paint ids in one list with nothing marking which table each
     * came from. UNION ALL keeps duplicates.
     */
    @Transaction
    @Query(
        """
        SELECT local_id FROM rich_notes 
        WHERE folder_id = :guid AND recycle_time = 0 AND deleted != 1
        UNION ALL
        SELECT id FROM paint_notes 
        WHERE folder_id = :guid AND recycle_time = 0 AND deleted != 1
        """
    )
    abstract fun getCurrentFolderNotesIds(guid: String): List<String>

    /**
     * top_time > 0 desc puts topped notes before the rest; within each group create_time
     * descending decides. Two topped notes are therefore ordered by create time, not by when they
     * were topped.
     */
    @Query(
        "select * from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderGuid " +
            "order by top_time > 0 desc, create_time desc"
    )
    @Transaction
    abstract fun getAllRichNoteWithAttachmentsOrderByCreateTime(folderGuid: String): List<RichNoteWithAttachments>

    /**
     * Same grouping as the create-time version, ordered by update_time inside each group.
     */
    @Query(
        "select * from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderGuid " +
            "order by top_time > 0 desc, update_time desc"
    )
    @Transaction
    abstract fun getAllRichNoteWithAttachmentsOrderByUpdateTime(folderGuid: String): List<RichNoteWithAttachments>

    /**
     * Each note is paired with every folder row b, and b is not constrained, so a matching note
     * repeats once per folder row; distinct folds those repeats. Notes whose folder_id names no
     * folder are included with the given folder's notes.
     */
    @Query(
        "select distinct a.local_id, a.* from rich_notes a,folders b where a.recycle_time = 0 and deleted != 1 " +
            "and (a.folder_id = :folderGuid or not exists (select guid from folders where a.folder_id = folders.guid)) " +
            "order by a.top_time > 0 desc, a.create_time desc"
    )
    @Transaction
    abstract fun getUncategorizedRichNoteWithAttachmentsOderByCreateTime(folderGuid: String): List<RichNoteWithAttachments>

    /**
     * Update-time twin of the query above, with the same distinct folding.
     */
    @Query(
        "select distinct a.local_id, a.* from rich_notes a,folders b where a.recycle_time = 0 and deleted != 1 " +
            "and (a.folder_id = :folderGuid or not exists (select guid from folders where a.folder_id = folders.guid)) " +
            "order by a.top_time > 0 desc, a.update_time desc"
    )
    @Transaction
    abstract fun getUncategorizedRichNoteWithAttachmentsOderByUpdateTime(folderGuid: String): List<RichNoteWithAttachments>

    /**
     * Orders by update_time alone, so topped notes get no priority. limitSize caps the rows. Notes
     * in encrypted folders drop out through b.encrypted != 1.
     */
    @Query(
        "select a.* from rich_notes a, folders b where a.recycle_time = 0 and " +
            "(a.folder_id = b.guid and a.deleted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) and b.encrypted != 1 order by a.update_time desc limit :limitSize"
    )
    @Transaction
    abstract fun getRecentModifyNotTopRichNoteByUpdateTime(limitSize: Int): List<RichNoteWithAttachments>

    /**
     * top_time desc comes first, so the most recently topped note wins over a newer unpinned edit.
     * The list holds zero or one row.
     */
    @Query(
        "select a.* from rich_notes a, folders b where a.recycle_time = 0 and " +
            "(a.folder_id = b.guid and a.deleted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) and b.encrypted != 1 order by a.top_time desc, a.update_time desc limit 1"
    )
    @Transaction
    abstract fun getRecentModifyRichNoteByUpdateTime(): List<RichNoteWithAttachments>

    /**
     * A note qualifies through its own unencrypted folder, or, when its folder_id names no folder,
     * through every folder row; distinct collapses those repeats. Notes in encrypted folders are
     * excluded.
     */
    @Query(
        "select distinct a.local_id ,a.* from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and " +
            "(a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) " +
            "order by a.top_time > 0 desc, a.update_time desc"
    )
    @Transaction
    abstract fun getAllRichNoteWithAttachmentsOderByUpdateTime(): List<RichNoteWithAttachments>

    /**
     * Create-time twin of the update-time query above, with the same folder filter.
     */
    @Query(
        "select distinct a.local_id,a.* from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and " +
            "(a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) " +
            "order by a.top_time > 0 desc, a.create_time desc"
    )
    @Transaction
    abstract fun getAllRichNoteWithAttachmentsOderByCreateTime(): List<RichNoteWithAttachments>

    /**
     * Includes deleted and recycled rows; only local and preset rows are left out.
     */
    @Query("select * from rich_notes where is_local != 1 and is_preset != 1")
    @Transaction
    abstract fun getAllRichNoteWithAttachments(): List<RichNoteWithAttachments>

    /**
     * Ordering uses raw top_time descending, so among topped notes the later top_time comes first.
     * The queries grouped by top_time > 0 order topped notes by time instead.
     */
    @Query(
        "select distinct a.local_id ,a.* from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and " +
            "(a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) " +
            "order by a.top_time desc, a.update_time desc"
    )
    @Transaction
    abstract fun getAllNotes(): LiveData<List<RichNoteWithAttachments>>

    /**
     * equivalent of the SQL statement:
     *
     *  select * from rich_notes where recycle_time > 0 and deleted != 1
     */
    @Query("select * from rich_notes where recycle_time > 0 and deleted != 1")
    abstract fun findRecentDeletedRichNoteWithAttachments(): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     *  select folders.name, rich_notes.* from folders,rich_notes on folders.guid == rich_notes.folder_id where deleted != 1
     */
    @Query("select folders.name, rich_notes.* from folders,rich_notes on folders.guid == rich_notes.folder_id where deleted != 1")
    @Transaction
    abstract fun findAllRichNoteAttachmentsWithFolderName(): List<RichNoteAttachmentsWithFolderName>

    /**
     * equivalent of the SQL statement:
     *
     * select folders.name, rich_notes.* from folders, rich_notes on folders.guid == rich_notes.folder_id
     * where deleted != 1 and ((:currentTime - rich_notes.timestamp) <= 60000 OR (:currentTime - rich_notes.update_time) <= 60000)
     */
    @Query("select folders.name, rich_notes.* from folders, rich_notes on folders.guid == rich_notes.folder_id " +
        "where deleted != 1 and ((:currentTime - rich_notes.timestamp) <= 60000 OR (:currentTime - rich_notes.update_time) <= 60000)")
    /**
     * A row qualifies when timestamp or update_time is within 60000 ms of currentTime. Times after
     * currentTime give negative differences and also qualify. Notes without a matching folder row
     * are dropped by the join.
     */
    @Transaction
    abstract fun findAllRichNoteAttachmentsWithFolderNameInLastMinute(currentTime: Long): List<RichNoteAttachmentsWithFolderName>

    /**
     * equivalent of the SQL statement:
     *
     *  select * from rich_notes where deleted != 1
     */
    @Query("select * from rich_notes where deleted != 1")
    @Transaction
    abstract fun findAllRichNoteWithAttachments(): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     *  select * from rich_notes where recycle_time = 0 and deleted != 1
     */
    @Query("select * from rich_notes where recycle_time = 0 and deleted != 1")
    @Transaction
    abstract fun findAllRichNoteWithAttachmentsNoRecycle(): List<RichNoteWithAttachments>

    // 未删除、未加密的笔记
    @Query(
        "select distinct a.local_id,a.* from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1" +
            " and (a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid ))"
    )
    /**
     * Same unencrypted, non-recycled, non-deleted filter as
     * getAllRichNoteWithAttachmentsOderByUpdateTime, without any ordering.
     */
    abstract fun findAllRichNoteWithAttachmentsWithoutRecentDeleted(): List<RichNoteWithAttachments>

    /**
     * @param rawText rawText
     * @param rawTitle rawTitle
     * @param topTime topTime
     * @param alarmTime alarmTime
     */
    @Query(
        "select * from rich_notes where raw_text =:rawText and raw_title =:rawTitle" +
            " and top_time =:topTime and alarm_time =:alarmTime and deleted =0"
    )
    /**
     * All four values must match exactly, and deleted must be exactly 0. The result can hold
     * several rows when notes duplicate each other.
     */
    @Transaction
    abstract fun findByRichContentAndTitle(
        rawText: String,
        rawTitle: String?,
        topTime: Long,
        alarmTime: Long
    ): List<RichNote>

    /**
     * Returns ids with recycle_time in (0, thirtyDaysBefore]. With a cutoff of 1000, recycle_time
     * 1000 is included and 0 is not.
     */
    @Query("select local_id from rich_notes where recycle_time > 0 and recycle_time <= :thirtyDaysBefore")
    abstract fun findExpiredNotesGuid(thirtyDaysBefore: Long): List<String>

    /**
     * Matches attachments of that type across all notes, whatever state the owning note is in.
     */
    @Query("select * from attachments where type = :type")
    abstract fun findPaintAttachment(type: Int): List<Attachment>

    /**
     * Counts topped notes outside the recycle bin; the deleted flag is not checked.
     */
    @Query("SELECT count(*) FROM rich_notes WHERE rich_notes.top_time > 0 AND rich_notes.recycle_time = 0")
    abstract fun findToppedNoteCount(): Int

    /**
     * Returns the whole attachments table with no note filter.
     */
    @Query("select * from attachments")
    @Transaction
    abstract fun getAllAttachments(): List<Attachment>

    /**
     * @param localId
     */
    @Query("select * from rich_notes where local_id =:localId and recycle_time = 0 and folder_id !=:excludedFolderGuid")
    @Transaction
    abstract fun getWidgetRichNoteWithAttachments(localId: String, excludedFolderGuid: String): RichNoteWithAttachments?

    /**
     * @param localId
     */
    @Query("select * from rich_notes where local_id =:localId")
    @Transaction
    abstract fun getByLocalId(localId: String): RichNoteWithAttachments?

    @Query("select * from rich_notes where local_id =:localId and deleted != 1")
    @Transaction
    abstract fun getByLocalIdNoDelete(localId: String): RichNoteWithAttachments?

    @Query("select * from rich_notes where local_id =:localId and deleted != 1 and encrypted == 0 and recycle_time == 0 and folder_id != :folderId")
    @Transaction
    abstract fun getByLocalIdNoDeleteExcludeFolder(localId: String, folderId: String): RichNoteWithAttachments?

    /**
     * @param localId
     */
    @Query("select * from rich_notes where local_id =:localId")
    @Transaction
    abstract fun getLiveDataByLocalId(localId: String): LiveData<RichNoteWithAttachments>

    /**
     * @param globalID
     */
    @Query("select * from rich_notes where global_id =:globalID")
    @Transaction
    abstract fun getByGlobalId(globalID: String): RichNoteWithAttachments?

    /**
     * equivalent of the SQL statement:
     *
     * select * from rich_notes left join speech_log_info
     * on rich_notes.local_id = speech_log_info.rich_note_id
     * where speech_log_id = :speechId and rich_notes.recycle_time = 0
     * and rich_notes.deleted != 1  order by rich_notes.create_time desc
     * @param speechId speech_log_id
     */
    @Transaction
    @Query(
        "select * from rich_notes left join speech_log_info on " +
            "rich_notes.local_id = speech_log_info.rich_note_id where speech_log_id = :speechId " +
            "and rich_notes.recycle_time = 0 and rich_notes.deleted != 1" +
            "  order by rich_notes.create_time desc"
    )
    /**
     * The WHERE test on speech_log_id discards notes without a speech row, so only notes linked to
     * speechId come back, newest created first.
     */
    abstract fun getRichNotesBySpeechIdByCreateTime(speechId: String): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     * select * from rich_notes left join speech_log_info
     * on rich_notes.local_id = speech_log_info.rich_note_id
     * where speech_log_id = :speechId and rich_notes.recycle_time = 0
     * and rich_notes.deleted != 1  order by rich_notes.update_time desc
     * @param speechId speech_log_id
     */
    @Transaction
    @Query(
        "select * from rich_notes left join speech_log_info on " +
            "rich_notes.local_id = speech_log_info.rich_note_id where speech_log_id = :speechId " +
            "and rich_notes.recycle_time = 0 and rich_notes.deleted != 1" +
            "  order by rich_notes.update_time desc"
    )
    /**
     * Same selection as getRichNotesBySpeechIdByCreateTime, newest updated first.
     */
    abstract fun getRichNotesBySpeechIdByUpdateTime(speechId: String): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     *  select * from rich_notes left join speech_log_info
     * on rich_notes.local_id = speech_log_info.rich_note_id
     * where local_id = :noteId and rich_notes.recycle_time = 0
     * and rich_notes.deleted != 1  order by rich_notes.update_time desc
     * @param noteId local_id
     */
    @Transaction
    @Query(
        "select * from rich_notes left join speech_log_info on " +
            "rich_notes.local_id = speech_log_info.rich_note_id where local_id = :noteId " +
            "and rich_notes.recycle_time = 0 and rich_notes.deleted != 1" +
            "  order by rich_notes.update_time desc"
    )
    /**
     * A note with several speech rows appears once per row, so the list can hold repeats of one
     * note.
     */
    abstract fun getRichNotesByNoteIdOrderByUpdateTime(noteId: String): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     * select * from rich_notes a left join speech_log_info b on a.local_id = b.rich_note_id
     * where a.recycle_time = 0 and a.deleted != 1 and a.folder_id = folderId order by a.top_time desc,a.create_time desc
     * @param folderId folderId
     */
    @Transaction
    @Query(
        "select * from rich_notes a left join speech_log_info b on " +
            "a.local_id = b.rich_note_id where a.recycle_time = 0 and " +
            "a.deleted != 1 and a.folder_id = :folderId order by a.top_time desc,a.create_time desc"
    )
    /**
     * Notes without a speech row stay in, because the left join has no filter on b. Topped notes
     * come first by raw top_time.
     */
    abstract fun queryNoteAndSpeechListByCreateTime(folderId: String): List<RichNoteWithAttachments>

    @Transaction
    @Query(
        "select * from rich_notes a left join speech_log_info b on " +
            "a.local_id = b.rich_note_id where a.recycle_time = 0 and " +
            "a.deleted != 1 and a.folder_id = :folderId and b.speech_type in (:speechType) order by a.top_time desc,a.create_time desc"
    )
    /**
     * The IN test on b.speech_type drops notes without a speech row, because a missing row gives
     * NULL, which fails IN.
     */
    abstract fun queryNoteAndSpeechListByCreateTime(folderId: String, speechType: List<Int>): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     * select * from rich_notes a left join speech_log_info b on a.local_id = b.rich_note_id
     * where a.recycle_time = 0 and a.deleted != 1 and a.folder_id = folderId order by a.top_time desc,a.update_time desc
     * @param folderId folderId
     */
    @Transaction
    @Query(
        "select * from rich_notes a left join speech_log_info b on " +
            "a.local_id = b.rich_note_id where a.recycle_time = 0 and " +
            "a.deleted != 1 and a.folder_id = :folderId order by a.top_time desc,a.update_time desc"
    )
    /**
     * Update-time twin of queryNoteAndSpeechListByCreateTime, again keeping notes without speech
     * rows.
     */
    abstract fun queryNoteAndSpeechListByUpdateTime(folderId: String): List<RichNoteWithAttachments>

    @Transaction
    @Query(
        "select * from rich_notes a left join speech_log_info b on " +
            "a.local_id = b.rich_note_id where a.recycle_time = 0 and " +
            "a.deleted != 1 and a.folder_id = :folderId and b.speech_type in (:speechType) order by a.top_time desc,a.update_time desc"
    )
    /**
     * Like the create-time speechType overload, only notes whose speech row has a listed type
     * remain.
     */
    abstract fun queryNoteAndSpeechListByUpdateTime(folderId: String, speechType: List<Int>): List<RichNoteWithAttachments>

    /**
     * summary_text is the first 80 characters of text. This literal 80 is separate from
     * SUMMARY_TEXT_MAX_LENGTH, so changing the constant leaves the four queries here unchanged.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, 80) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderId order by top_time desc,create_time desc")
    abstract fun queryNoteAndSpeechListByCreateTimeWithSummary(folderId: String): List<RichNoteSummaryData>

    /**
     * Filters on the note's own summary_speech_type column, so no speech_log_info row is needed.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, 80) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderId and summary_speech_type in (:speechType) order by top_time desc,create_time desc")
    abstract fun queryNoteAndSpeechListByCreateTimeWithSummary(folderId: String, speechType: List<Int>): List<RichNoteSummaryData>

    /**
     * Update-time variant of the summary list for one folder.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, 80) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderId order by top_time desc,update_time desc")
    abstract fun queryNoteAndSpeechListByUpdateTimeWithSummary(folderId: String): List<RichNoteSummaryData>

    /**
     * Update-time variant filtered by summary_speech_type.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, 80) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderId and summary_speech_type in (:speechType) order by top_time desc,update_time desc")
    abstract fun queryNoteAndSpeechListByUpdateTimeWithSummary(folderId: String, speechType: List<Int>): List<RichNoteSummaryData>

    /**
     * equivalent of the SQL statement:
     *
     * select * from rich_notes where folder_id = notebookId
     * and recycle_time = 0 and deleted != 1 order by create_time desc limit :size
     * @param notebookId notebookId
     * @param size size
     */
    @Transaction
    @Query(
        "select * from rich_notes where folder_id = :notebookId " +
            "and recycle_time = 0 and deleted != 1 order " +
            "by create_time desc limit :size"
    )
    /**
     * Newest-created first, with no priority for topped notes; size caps the rows.
     */
    abstract fun queryRecentNoteByCreateTime(
        notebookId: String,
        size: Int
    ): List<RichNoteWithAttachments>

    /**
     * equivalent of the SQL statement:
     *
     * select * from rich_notes where folder_id = notebookId
     * and recycle_time = 0 and deleted != 1 order by update_time desc limit :size
     * @param notebookId notebookId
     * @param size size
     */
    @Transaction
    @Query(
        "select * from rich_notes where folder_id = :notebookId " +
            "and recycle_time = 0 and deleted != 1 order " +
            "by update_time desc limit :size"
    )
    /**
     * Newest-updated first, with no priority for topped notes; size caps the rows.
     */
    abstract fun queryRecentNoteByUpdateTime(
        notebookId: String,
        size: Int
    ): List<RichNoteWithAttachments>

    /**
     * The plain join needs a matching folder row, so notes whose folder_id names no folder are
     * left out here.
     */
    @Query("select a.* from rich_notes a,folders b where a.recycle_time = 0 and a.deleted != 1 and a.folder_id == b.guid and b.encrypted != 1 order by create_time desc limit :size")
    abstract fun queryAllByCreateTime(size: Int): List<RichNoteWithAttachments>

    /**
     * Update-time twin of queryAllByCreateTime, with the same folder join.
     */
    @Query("select a.* from rich_notes a,folders b where a.recycle_time = 0 and a.deleted != 1 and a.folder_id == b.guid and b.encrypted != 1 order by update_time desc limit :size")
    abstract fun queryAllByUpdateTime(size: Int): List<RichNoteWithAttachments>

    /**
     * Skips one folder by guid, but does not check folder encryption.
     */
    @Transaction
    @Query("select * from rich_notes where recycle_time = 0 and deleted != 1 and folder_id != :excludeFolderGuid order by top_time desc, update_time desc")
    abstract fun getAllViewableRichNotesWithAttachments(excludeFolderGuid: String): List<RichNoteWithAttachments>

    /**
     * Unlike the recycle-filtered lists, recycled notes are included here; only deleted rows are
     * dropped.
     */
    @Query(
        "select distinct a.local_id ,a.* from rich_notes a, folders b where a.deleted != 1 and " +
            "(a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) " +
            "order by a.top_time > 0 desc, a.update_time desc"
    )
    /**
     * The result covers both recycled and live unencrypted notes.
     */
    abstract fun getAllRichNotesWithAttachments(): List<RichNoteWithAttachments>

    // 查询修改后的数据guid列表
    @Query("SELECT local_id FROM rich_notes WHERE state = 2")
    abstract fun getModifiedNotes(): List<String>

    // 查询脏数据且global_id为空的guid列表
    @Query("SELECT local_id FROM rich_notes WHERE global_id IS NULL AND deleted == 1")
    abstract fun getInvalidDirtyData(): List<String>

    // 删除脏数据且global_id为空的note
    @Query("DELETE FROM rich_notes WHERE global_id IS NULL AND deleted == 1")
    abstract fun clearInvalidDirtyData()

    // 更新为修改后状态
    @Query("update rich_notes set state = 2 where state = 1")
    @Transaction
    abstract fun changeStateUnChangeToModify(): Int

    // 获取所有guid列表
    @Query("select local_id from rich_notes")
    abstract fun getAllRichNotesId(): List<String>

    // 获取所有richnote
    @Query("select * from rich_notes")
    abstract fun getAllRichNotes(): List<RichNote>

    // 获取指定提醒时间的笔记
    @Query("select * from rich_notes where alarm_time = :alarmTime and deleted != 1 and recycle_time = 0 order by update_time desc")
    abstract fun getAllByAlarmTime(alarmTime: Long): List<RichNote>

    /**
     * Returns the whole speech_log_info table.
     */
    @Query("select * from speech_log_info ")
    abstract fun getAllSpeechLog(): List<SpeechLogInfo>

    /**
     * Groups live rows by skin, skipping null skins; each SkinCount holds a skin id and its note
     * count.
     */
    @Query("SELECT skin_id, COUNT(rich_notes.skin_id) as count from rich_notes WHERE skin_id is not null and deleted = 0 GROUP BY skin_id;")
    abstract fun getAllSkinCount(): List<SkinCount>

    /**
     * 根据noteId更新update_time
     *
     * note：会将指定noteId对应的noteState更新成modify（state为0时不更新）
     *
     * @param noteId 笔记id
     * @param timestamp 要更新的时间(时间戳)
     * @return
     */
    @Query("update rich_notes set update_time =:timestamp,state = 2 where local_id = :noteId and state!=0")
    abstract fun updateRichNoteTimeStamp(noteId: String, timestamp: Long): Int

    /**
     * 根据noteId更新extra字段
     *
     * note：会将指定noteId对应的noteState更新成modify
     *
     * @param noteId 笔记id
     * @param extra extra字段内容
     * @return
     */
    @Query("update rich_notes set extra =:extra,state = 2 where local_id = :noteId")
    abstract fun updateRichNoteExtra(noteId: String, extra: String): Int

    /**
     * Returns null both when no row matches and when extra is null.
     */
    @Query("select extra from rich_notes where local_id = :noteId")
    abstract fun queryRichNotesExtra(noteId: String): String?

    @Query("update rich_notes set update_time =:timestamp,extra =:extra,state = 2 where local_id = :noteId")
    abstract fun updateRichNoteTimeStampAndExtra(noteId: String, timestamp: Long, extra: String): Int

    /**
     * Writes raw_text, text and update_time only; state is left as it is. update(noteId, summary,
     * ...) saves its result through this method.
     */
    @Query("update rich_notes set raw_text = :rawText ,text=:text ,update_time =:updateTime where local_id = :noteId")
    abstract fun updateRichNoteRawText(noteId: String, rawText: String?, text: String?, updateTime: Long)

    // 设置更新状态
    @Query("update rich_notes set state= 2 where local_id =:richNoteId")
    @Transaction
    abstract fun updateStateModify(richNoteId: String)

    /**
     * Writes only attribute columns, leaving text and title untouched. updateAttribute supplies
     * every argument from one RichNote.
     */
    @SuppressLint("LongParameterList")
    @Query(
        "update rich_notes set folder_id =:folderGuid ,top_time = :topTime, skin_id = :skinId ," +
            "alarm_time=:alarmTime ,recycle_time = :recycleTime ,timestamp=:timestamp ," +
            "update_time =:updateTime,state =:state,version =:version where local_id = :localId"
    )
    /**
     * Returns the number of rows matched by localId, 0 or 1.
     */
    abstract fun updateNoteAttribute(
        folderGuid: String?, topTime: Long, skinId: String?, alarmTime: Long,
        recycleTime: Long, timestamp: Long, updateTime: Long, state: Int, version: Int, localId: String
    ): Int

    /**
     * Copies encrypted into encrypted_pre, sets state 1 and stores encryptSysVersion.
     */
    @Query("update rich_notes set encrypted_pre = encrypted , state = 1 ,encryptSysVersion =:encryptSysVer where local_id =:localId")
    @Transaction
    abstract fun updateRichNoteEncryptPreEncryptSysVersion(localId: String, encryptSysVer: Long): Int

    /**
     * Same as the method above, but stores sysVersion instead of encryptSysVersion.
     */
    @Query("update rich_notes set encrypted_pre = encrypted , state = 1 ,sysVersion =:sysVer where local_id =:localId")
    @Transaction
    abstract fun updateRichNoteEncryptPreSysVersion(localId: String, sysVer: Long): Int

    /**
     * Sets both values explicitly for the listed note ids and forces state 2 whatever state was
     * before.
     */
    @Query(
        "update rich_notes set state = 2," +
            "encrypted =:encrypt,encrypted_pre =:encryptPre where local_id in (:guids)"
    )
    /**
     * The returned count is the number of notes changed.
     */
    @Transaction
    abstract fun updateRichNoteEncrypt(encrypt: Int, encryptPre: Int, guids: Collection<String>): Int

    /**
     * equivalent of the SQL statement:
     *
     * update rich_notes set state = CASE when state != 0 THEN 2 else state END,
     * encrypted = :encrypted where folder_id in (:guids) and rich_notes.recycle_time = 0 and rich_notes.deleted != 1
     * @param encrypted encrypted
     * @param guids folder guids
     */
    @Transaction
    @Query(
        "update rich_notes set state = CASE when state != 0 THEN 2 else state END," +
            " encrypted = :encrypted where folder_id in (:guids) and rich_notes.recycle_time = 0 and rich_notes.deleted != 1"
    )
    /**
     * The CASE leaves state-0 rows at 0 and turns every other state into 2. Only live notes in the
     * listed folders change.
     */
    abstract fun updateEncrypt(guids: List<String>, encrypted: Int): Int

    /**
     * equivalent of the SQL statement:
     *
     * update rich_notes set state = CASE when state != 0 THEN 2 else state END, encrypted = :encrypted where folder_id =:guid
     * and rich_notes.recycle_time = 0 and rich_notes.deleted != 1
     * @param encrypted encrypted
     * @param guid folder guid
     */
    @Transaction
    @Query(
        "update rich_notes set state = CASE when state != 0 THEN 2 else state END," +
            " encrypted = :encrypted where folder_id =:guid and rich_notes.recycle_time = 0 and rich_notes.deleted != 1"
    )
    /**
     * Single-folder form of updateEncrypt; no count is returned.
     */
    abstract fun updateEncrypt(guid: String, encrypted: Int)

    /** 插入内部笔记附件
     *
     * @param attachment
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(attachment: Attachment): Long

    /**
     * 插入多个内部笔记附件
     *
     * @param attachments
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(attachments: List<Attachment>): List<Long>

    // 插入多个语音信息
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSpeechLogInfo(speechLogInfo: List<SpeechLogInfo>)

    /**
     * plain委托插入,最终方法，谨慎使用
     * @param richNote
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun doInsert(richNote: RichNote)

    /**
     * plain委托插入,最终方法，谨慎使用
     * @param richNote
     */
    @Insert
    abstract fun doInsertRichNoteList(richNote: List<RichNote>)

    /**
     * 插入内部笔记
     *
     * @param richNote
     */
    @Transaction
    open fun insert(richNote: RichNote) {
        // The timestamp is set to now, and encrypted is taken from FolderUtil for the note's
        // folder, overwriting whatever the caller set. REPLACE overwrites an existing row with the
        // same key.
        richNote.timestamp = System.currentTimeMillis()
        richNote.encrypted = FolderUtil.getFolderEncrypt(richNote.folderGuid)
        doInsert(richNote)
    }

    @Transaction
    open fun insert(speechLogInfo: SpeechLogInfo?) {
        // A null speech log is skipped. The insert goes through
        // RichNoteRepository.insertSpeechLog, not insertSpeechLogInfo.
        if (speechLogInfo != null) {
            RichNoteRepository.insertSpeechLog(speechLogInfo)
        }
    }

    @Transaction
    open fun insert(data: RichNoteWithAttachments) {
        runCatching {
            // The current alarm, recycle and skin values are copied into their *_pre fields, the
            // same pairing that updateSyncedRichNote makes in SQL.
            data.richNote.alarmTimePre = data.richNote.alarmTime
            data.richNote.recycleTimePre = data.richNote.recycleTime
            data.richNote.skinIdPre = data.richNote.skinId
            // insert(RichNote), called next, stamps the timestamp again with a later value.
            data.richNote.timestamp = System.currentTimeMillis()
            insert(data.richNote)
            insert(data.speechLogInfo)
            // A null or empty attachment list writes no attachment rows.
            data.attachments?.let {
                if (it.isNotEmpty()) {
                    insert(it)
                }
            }
        }.onFailure {
            // Failures are logged and not rethrown, so the caller cannot tell that the insert
            // failed.
            NoteLoggers.defaultLogger.error(TAG, "insert failed: ${it.message}")
        }
    }

    // 冲突时插入，回收时间不保留
    @Transaction
    open fun insertWhenConflict(data: RichNoteWithAttachments) {
        runCatching {
            data.richNote.alarmTimePre = data.richNote.alarmTime
            // Only recycleTimePre differs from insert(RichNoteWithAttachments): it becomes 0
            // instead of the current recycle time.
            data.richNote.recycleTimePre = 0L
            data.richNote.skinIdPre = data.richNote.skinId
            data.richNote.timestamp = System.currentTimeMillis()
            insert(data.richNote)
            insert(data.speechLogInfo)
            data.attachments?.let {
                if (it.isNotEmpty()) {
                    insert(it)
                }
            }
        }.onFailure {
            NoteLoggers.defaultLogger.error(TAG, "insert failed: ${it.message}")
        }
    }

    @Transaction
    open fun insertAll(data: List<RichNoteWithAttachments>) {
        // Each element goes through insert(RichNoteWithAttachments), so a failing note is logged
        // and the loop continues.
        for (note in data) {
            insert(note)
        }
    }

    @Transaction
    open fun insertAllRichNote(data: List<RichNote>) {
        // Each note goes through insert(RichNote), so encrypted is recomputed from the folder;
        // insertRichNoteList does not do that.
        for (note in data) {
            insert(note)
        }
    }

    @Transaction
    open fun insertList(dataList: List<RichNoteWithAttachments>) {
        // Runs the same loop as insertAll.
        for (note in dataList) {
            insert(note)
        }
    }

    /**
     * 插入多个内部笔记
     *
     * @param richNote
     */
    @Transaction
    open fun insertRichNoteList(richNote: List<RichNote>) {
        for (note in richNote) {
            // Only the timestamp is refreshed; the encrypted flag is kept as passed.
            note.timestamp = System.currentTimeMillis()
        }
        // doInsertRichNoteList uses @Insert's default ABORT strategy, so one key clash throws and
        // fails the whole batch.
        doInsertRichNoteList(richNote)
    }

    /**
     * 更新笔记属性
     *
     * @param richNote
     */
    @Transaction
    open fun updateAttribute(richNote: RichNote) {
        // The new timestamp is written along with the other attribute columns; content columns are
        // not written.
        richNote.timestamp = System.currentTimeMillis()
        updateNoteAttribute(
            richNote.folderGuid, richNote.topTime, richNote.skinId, richNote.alarmTime, richNote.recycleTime,
            richNote.timestamp, richNote.updateTime, richNote.state, richNote.version, richNote.localId
        )
    }

    @Transaction
    open fun updateRichNoteAttribute(data: RichNoteWithAttachments) {
        // Failures are logged rather than thrown; attachments and speech logs in data are ignored.
        runCatching {
            updateAttribute(data.richNote)
        }.onFailure {
            NoteLoggers.defaultLogger.error(TAG, "update failed: ${it.message}")
        }
    }

    /**
     * plain委托更新,不更新时间戳
     *
     * @param richNote
     */
    @Transaction
    open fun updateWithOutTimestamp(richNote: RichNote) {
        // The timestamp stays as the caller set it; changeVersion relies on this path.
        doUpdate(richNote)
    }

    @Update
    abstract fun doUpdate(richNote: RichNote)

    @Update
    abstract fun doUpdate(attachment: Attachment)

    /**
     * Returns how many rows Room matched and updated.
     */
    @Update
    abstract fun doUpdateNotes(notes: List<RichNote>): Int

    @Delete
    abstract fun delete(richNote: RichNote)

    /**
     * 更新内部笔记
     *
     * @param richNote
     */
    @Transaction
    open fun update(richNote: RichNote) {
        // Sets a fresh timestamp, then writes the full row.
        richNote.timestamp = System.currentTimeMillis()
        doUpdate(richNote)
    }

    @Transaction
    open fun updateNotes(notes: List<RichNote>): Int {
        // Every note gets a fresh timestamp before the batch update.
        for (note in notes) {
            note.timestamp = System.currentTimeMillis()
        }
        return doUpdateNotes(notes)
    }

    @Transaction
    open fun updateNotesWithOutTimestamp(notes: List<RichNote>): Int {
        // Batch update that leaves each note's timestamp as passed.
        return doUpdateNotes(notes)
    }

    @Transaction
    open fun updateList(dataList: List<RichNoteWithAttachments>, updateWithTimestamp: Boolean = true) {
        // The timestamp flag is passed on to each update; a failure in one item is logged inside
        // update, and the loop continues.
        for (data in dataList) {
            update(data, updateWithTimestamp)
        }
    }

    // 同步笔记及其附件：删除已移除的附件（保留类型除外），插入新增附件，更新已有附件
    @Transaction
    open fun update(data: RichNoteWithAttachments, updateWithTimestamp: Boolean = true) {
        // Reconciles the note's attachment rows with data.attachments. Example: stored [A,B,C],
        // new [B,C,D]: A is deleted unless its type is kept, D is inserted, and B and C are
        // rewritten only if their type is 16, 1 or 0.
        runCatching {
            if (updateWithTimestamp) {
                update(data.richNote)
            } else {
                updateWithOutTimestamp(data.richNote)
            }
            // The stored ids are read once, before any change, so removal, addition and refresh
            // all work from the same snapshot.
            val localAttachmentIds = getAttachmentsId(data.richNote.localId)
            // A null attachment list counts as empty, so every stored attachment not of a kept
            // type is removed.
            val newAttachmentIds = data.attachments?.map { it.attachmentId } ?: ArrayList()
            val removedIds = localAttachmentIds.filter { !newAttachmentIds.contains(it) }
            for (id in removedIds) {
                val attachment = getAttachmentById(id)
                // Attachments of types 21, 6, 22 and 12 survive even when missing from the new
                // list. An id whose row has vanished gives null and goes on to deleteAttachment.
                if (attachment?.type == 21 || attachment?.type == 6 ||
                    attachment?.type == 22 || attachment?.type == 12
                ) {
                    continue
                }
                deleteAttachment(id)
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "delete att ${attachment?.type}, $id")
            }
            // Added ids are those in the new list but not stored; only these are inserted.
            val addedIds = newAttachmentIds.filter { !localAttachmentIds.contains(it) }
            val addedAttachments = data.attachments?.filter { addedIds.contains(it.attachmentId) }
            if (addedAttachments != null) {
                insert(addedAttachments)
                for (attachment in addedAttachments) {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "insert att ${attachment.attachmentId}")
                }
            }
            // Already-stored attachments are rewritten only when their type is 16, 1 or 0; other
            // types keep their stored columns.
            val needUpdateAttachment = getNeedUpdateAttachment(data, localAttachmentIds)
            if (needUpdateAttachment != null) {
                update(needUpdateAttachment)
                for (attachment in needUpdateAttachment) {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "update att ${attachment.attachmentId}")
                }
            }
            // The speech log is updated by primary key through @Update; if it has no row, nothing
            // is inserted.
            data.speechLogInfo?.let { speechLogInfo ->
                updateSpeechLogInfo(speechLogInfo)
                NoteLoggers.defaultLogger.log(
                    3, TAG,
                    "update speechLogInfo att audio: ${speechLogInfo.voiceAttId.isNullOrEmpty()}" +
                        ",lrc:${speechLogInfo.voiceLrcId.isNullOrEmpty()}" +
                        ",entity: ${speechLogInfo.entity.isNullOrEmpty()}"
                )
            }
        }.onFailure {
            NoteLoggers.defaultLogger.error(TAG, "update failed: ${it.message}")
        }
    }

    /**
     * Returns null when data.attachments is null; otherwise keeps entries already stored whose
     * type is 16, 1 or 0.
     */
    private fun getNeedUpdateAttachment(data: RichNoteWithAttachments, localAttachmentId: List<String>): List<Attachment>? {
        return data.attachments?.filter {
            localAttachmentId.contains(it.attachmentId) && (it.type == 16 || it.type == 1 || it.type == 0)
        }
    }

    @Transaction
    open fun update(noteId: String, attachment: Attachment) {
        // Starts from the note's stored extra info, or a new ExtraInfo when there is no speech
        // row; newLrc is true only for type 21.
        val extraInfo = getSpeechLogOfRichNoteId(noteId)?.extraInfo ?: ExtraInfo()
        extraInfo.newLrc = 21 == attachment.type
        // The speech row gets the new lrc id and the serialized extra info before the attachment
        // row is written with REPLACE.
        updateSpeechLogInfoLrcId(noteId, attachment.attachmentId, extraInfo.toString())
        insert(attachment)
    }

    @Transaction
    open fun update(noteId: String, summary: String, isFinishIng: Boolean, cardUrl: String = "") {
        val builder = StringBuilder()
        val parser = ThirdLogSummaryParser
        // The triple's first value is the HTML fragment; its second is a map read later for keys
        // "2" and "4".
        val triple = parser.parseToHtml(summary, isFinal = isFinishIng, cardUrl = cardUrl)
        builder.append(triple.first)
        // Uses the attachment cached in ThirdLogNoteManager.attMap for this note, falling back to
        // the note's stored type-0 attachment.
        val attachment = ThirdLogNoteManager.getInstance().attMap[noteId] ?: getAttachmentWithId(noteId, 0)
        if (attachment != null) {
            // The image is appended with the screen density and the picture's size, using 0 for a
            // missing picture or dimension.
            val density = MyApplication.appContext.resources.displayMetrics.density
            HtmlStandardParser.appendImage(
                density, builder, attachment.attachmentId,
                attachment.picture?.width ?: 0, attachment.picture?.height ?: 0
            )
        }
        // The HTML is normalized through htmlTransManager and converted back; that converted form
        // is what goes into raw_text.
        val html = htmlTransManager.convertToHtml(builder.toString())
        val rawText = htmlTransManager.convertFromHtml(html)
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "update html:${html.length}")
        if (isFinishIng) {
            val nodes = HtmlStandardParser.parse(html)
            if (nodes.isNotEmpty()) {
                // The first parsed node must be a DataProvider, or the cast throws, and nothing
                // here catches it. Spaces and newlines are removed before counting, so "a b\nc "
                // counts 3.
                val length = (nodes[0] as DataProvider<*>).getData().toString().replace(" ", "").replace("\n", "").trim().length
                StatisticsUtils.setCallSummaryTextSize(MyApplication.appContext, length)
            }
        }
        // pair.first becomes the text column; pair.second is used only on the final pass.
        val pair = parser.parseToText(summary, isFinishIng)
        if (isFinishIng) {
            val builder2 = StringBuilder()
            // Only the built string's length is logged. For the map {a=1, b=22} the text
            // "(a:1),(b:22)," gives 13.
            if (pair.second.isNotEmpty()) {
                for (entry in pair.second.entries) {
                    builder2.append("(")
                    builder2.append(entry.key)
                    builder2.append(":")
                    builder2.append(entry.value)
                    builder2.append("),")
                }
            }
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010402", "$noteId summary data contains: ${builder2.length}")
            val second = triple.second
            val pointInfo2 = second["2"]
            val pointInfo4 = second["4"]
            // Entries missing from the map are passed as the text "null", because toString is
            // called on a nullable value.
            RichNoteRepository.saveSpeechLogInfoExtraKeyPintInfo(noteId, pointInfo2.toString(), pointInfo4.toString())
            // The note leaves summarySavingStatusMap only on the final pass.
            ThirdLogNoteManager.getInstance().summarySavingStatusMap.remove(noteId)
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Each call, final or not, rewrites raw_text, text and update_time with the current time.
        updateRichNoteRawText(noteId, rawText, pair.first, currentTimeMillis)
    }

    @Transaction
    open fun update(noteId: String, picAttachment: Attachment, attachment: Attachment) {
        // Like updateCard, nothing is changed when no note has this id.
        val note = getByLocalId(noteId)
        if (note == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "update audio query note null")
            return
        }
        // The speech log is taken before conversion and set back on the result after it.
        val speechLogInfo = note.speechLogInfo
        val data = note.toRichData()
        if (speechLogInfo != null) {
            speechLogInfo.voiceAttId = attachment.attachmentId
            speechLogInfo.audioPicId = picAttachment.attachmentId
        }
        // The audio attachment is linked to the picture through its sub-attachment.
        attachment.subAttachment = SubAttachment(picAttachment.attachmentId)
        val textItem = Data(0, SpannableStringBuilder())
        // An empty text item and then the picture item are added at the end of extItems; the
        // picture also goes into webItems, and the audio attachment into subAttachments.
        data.addExtItem(data.extItems.size, textItem)
        val picItem = Data(2, null, picAttachment)
        data.webItems.add(picItem)
        data.subAttachments.add(attachment)
        data.addExtItem(data.extItems.size, picItem)
        val attachments = data.toRichNoteWithAttachments()
        attachments.speechLogInfo = speechLogInfo
        // The version goes up by one and state becomes 2 before the raw text is regenerated and
        // saved.
        attachments.richNote.version++
        attachments.richNote.state = 2
        RichNoteRepository.transToRawText(attachments)
        // Saving goes through updateAudioWhenCreating, so attachment rows are inserted with
        // REPLACE instead of being reconciled as update(data) does.
        updateAudioWhenCreating(attachments)
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "update audio file noteId:$noteId")
        DataStatisticsHelper.noteDbOps("RichNoteRepository", "u", attachments.richNote)
    }

    @Transaction
    open fun updateAudioWhenCreating(data: RichNoteWithAttachments) {
        runCatching {
            // Writes the note with a fresh timestamp, then inserts every attachment with REPLACE;
            // each row id Room returns is logged.
            update(data.richNote)
            data.attachments?.let { attachments ->
                for (index in insert(attachments)) {
                    NoteLoggers.defaultLogger.log(Log.INFO, TAG, "updateWhenCreating att index $index")
                }
            }
            data.speechLogInfo?.apply {
                // Both ids must be non-null; a null throws, the failure is logged, and the speech
                // row update does not happen.
                val count = updateSpeechLogInfoVoiceId(data.richNote.localId, voiceAttId!!, audioPicId!!)
                NoteLoggers.defaultLogger.log(Log.INFO, TAG, "updateWhenCreating speechLogInfo $count")
            }
        }.onFailure {
            NoteLoggers.defaultLogger.error(TAG, "updateWhenCreating failed: ${it.message}")
        }
    }

    @Transaction
    open fun updateCard(noteId: String, picAttachment: Attachment, attachment: Attachment, isLastOne: Boolean = false) {
        // Nothing changes when the note id has no row.
        val note = getByLocalId(noteId)
        if (note == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "updateCard query note null")
            return
        }
        // Like the audio path but with no empty text item, and state is set to 0 instead of 2.
        val data = note.toRichData()
        attachment.subAttachment = SubAttachment(picAttachment.attachmentId)
        val picItem = Data(2, null, picAttachment)
        data.webItems.add(picItem)
        data.subAttachments.add(attachment)
        data.addExtItem(data.extItems.size, picItem)
        val attachments = data.toRichNoteWithAttachments()
        attachments.richNote.version++
        attachments.richNote.state = 0
        RichNoteRepository.transToRawText(attachments)
        updateCardWhenCreating(attachments)
        // Only the call marked last reports status 3 to ThirdLogNoteManager for the note.
        if (isLastOne) {
            ThirdLogNoteManager.getInstance().updateCombinedCardStatus(noteId, 3)
        }
        ThirdDataStatisticsHelper.thirdLog(TAG, "50011101", "update html card  file noteId:$noteId")
        DataStatisticsHelper.noteDbOps("RichNoteRepository", "u", attachments.richNote)
    }

    /**
     * Writes the note with a fresh timestamp and inserts each attachment with REPLACE; there is no
     * speech-log step.
     */
    @Transaction
    open fun updateCardWhenCreating(data: RichNoteWithAttachments) {
        runCatching {
            update(data.richNote)
            data.attachments?.let { attachments ->
                for (index in insert(attachments)) {
                    NoteLoggers.defaultLogger.log(Log.INFO, TAG, "updateCardWhenCreating att index $index")
                }
            }
        }.onFailure {
            NoteLoggers.defaultLogger.error(TAG, "updateCardWhenCreating failed: ${it.message}")
        }
    }

    @Transaction
    open fun updateContact(noteIds: List<String>, contactName: String?, phoneNumber: String?) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "noteIds ${noteIds.size}")
        // An empty id list returns before any write, so the speech-log contact update is skipped
        // as well.
        if (noteIds.isEmpty()) {
            return
        }
        for (noteId in noteIds) {
            // updateRichNoteTimeStamp changes nothing for state-0 notes, so the logged count can
            // be 0.
            val count = updateRichNoteTimeStamp(noteId, System.currentTimeMillis())
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "update $noteId,$count")
        }
        // Renames every speech row with this number, not only the rows of the listed notes.
        updateSpeechContact(contactName, phoneNumber)
    }

    @Transaction
    open fun updateSpeechLogInfos(speechLogInfo: List<SpeechLogInfo>) {
        // Delegates to the @Update batch; speech rows that have no match are left absent.
        doUpdateSpeechLogs(speechLogInfo)
    }

    /**
     * Updates by primary key; rows with no match are ignored.
     */
    @Update
    abstract fun update(attachment: Attachment)

    /**
     * Batch form used by update(data) for refreshed attachments.
     */
    @Update
    abstract fun update(attachments: List<Attachment>)

    @Delete
    abstract fun delete(attachment: Attachment)

    /**
     * Removes the given rich_notes rows only, not their attachments.
     */
    @Delete
    abstract fun deleteList(richNotes: List<RichNote>)

    @Delete
    abstract fun deleteSpeechLogInfos(speechLogInfo: List<SpeechLogInfo>)

    /**
     * Updates speech_log_info rows by primary key.
     */
    @Update
    abstract fun doUpdateSpeechLogs(speechLogInfo: List<SpeechLogInfo>)

    // 删除指定 id 的附件
    @Query("delete from attachments where attachment_id =:attachmentId")
    @Transaction
    abstract fun deleteAttachment(attachmentId: String): Int

    // 删除指定笔记的附件
    @Query("delete from attachments where rich_note_id =:localId")
    @Transaction
    abstract fun deleteAttachments(localId: String): Int

    /**
     * Returns null when no attachment has the id; update(data) depends on this for its kept-type
     * test.
     */
    @Query("select * from attachments where attachment_id =:id")
    @Transaction
    abstract fun getAttachmentById(id: String): Attachment?

    @Query("select * from attachments where rich_note_id =:localId and type =:type")
    @Transaction
    abstract fun getAttachmentWithId(localId: String, type: Int): Attachment?

    @Query("select attachment_id from attachments where rich_note_id =:localId")
    @Transaction
    abstract fun getAttachmentsId(localId: String): List<String>

    /**
     * Returns every attachment of the note, whatever its type.
     */
    @Query("select * from attachments where rich_note_id =:localId")
    @Transaction
    abstract fun getAttachmentsWithId(localId: String): List<Attachment>

    // 获取指定 richNoteId 的语音表信息
    @Query("select * from speech_log_info where rich_note_id =:richNoteId")
    abstract fun getSpeechLogOfRichNoteId(richNoteId: String?): SpeechLogInfo?

    // 获取指定 summaryId 的语音表信息
    @Query("select * from speech_log_info where summary_id =:summaryId")
    abstract fun getSpeechLogOfSummaryId(summaryId: String?): SpeechLogInfo?

    // 获取指定 speechId 的语音表信息
    @Query("select * from speech_log_info where speech_log_id =:speechId")
    abstract fun getSpeechLogBySpeechId(speechId: String): List<SpeechLogInfo>?

    // 更新语音电话信息表
    @Query("update speech_log_info set contact_name=:contactName where contact_number=:phoneNumber and contact_name!=:contactName")
    abstract fun updateSpeechContact(contactName: String?, phoneNumber: String?)

    // 更新语音电话信息表
    @Update
    abstract fun updateSpeechLogInfo(speechLogInfo: SpeechLogInfo): Int

    // 更新指定 richNoteId 的语音表信息entity内容
    @Query("update speech_log_info set entity =:entityStr where rich_note_id = :noteId")
    abstract fun updateSpeechLogInfoEntity(noteId: String, entityStr: String): Int

    // 更新指定 richNoteId 的语音表信息speechMark内容
    @Query("update speech_log_info set speech_mark =:markStr where rich_note_id = :noteId")
    abstract fun updateSpeechLogInfoMark(noteId: String, markStr: String): Int

    // 更新指定 richNoteId 的语音表信息 voiceId
    @Query("update speech_log_info set voice_id =:voiceId ,pic_id = :picId where rich_note_id = :noteId")
    abstract fun updateSpeechLogInfoVoiceId(noteId: String, voiceId: String, picId: String): Int

    // 更新指定 richNoteId 的语音表信息 voiceUri
    @Query("update speech_log_info set voice_url =:voiceUri where voice_id = :voiceId")
    abstract fun updateSpeechLogInfoVoiceUri(voiceUri: String?, voiceId: String): Int

    // 更新指定 richNoteId 的语音表信息 lrcId
    @Query("update speech_log_info set voice_lrc_id =:lrcId, extra_info =:extraStr where rich_note_id = :noteId")
    abstract fun updateSpeechLogInfoLrcId(noteId: String, lrcId: String, extraStr: String): Int

    // 更新指定 richNoteId 的语音表信息 lrcUri
    @Query("update speech_log_info set voice_lrc_url =:lrcUri where voice_lrc_id = :lrcId")
    abstract fun updateSpeechLogInfoLrcUri(lrcUri: String?, lrcId: String): Int

    // 获取指定笔记的 lrc 附件
    @Query("select * from attachments where attachment_id =:lrcId and rich_note_id = :noteId and type = 6")
    abstract fun getLrcAttachmentInfoLrcId(noteId: String, lrcId: String): Attachment?

    // 获取指定 richNoteId 的语音表信息speechMark内容
    @Query("select speech_mark from speech_log_info where rich_note_id =:richNoteId")
    abstract fun getSpeechLogMarkOfRichNoteId(richNoteId: String): String?

    // 一次性将所有笔记标记为新数据
    @Query("UPDATE rich_notes SET sysVersion = 0, state = 0, encryptSysVersion = 0, encrypted_pre = encrypted")
    abstract fun markAllAsNew()

    // 一次性将所有附件数据标记为fresh
    @Query("UPDATE attachments SET md5 = null, url = null, state = 0")
    abstract fun markAllAttachmentAsNew()

    // 将指定附件作为非文件
    @Transaction
    @Query("UPDATE attachments SET md5 = :md5, url = :url WHERE attachment_id in (:attachmentIds)")
    abstract fun markAttachmentAsNonFile(md5: String?, url: String?, attachmentIds: List<String>)

    /**
     * summary_text is the first SUMMARY_TEXT_MAX_LENGTH characters of text. Unencrypted and orphan
     * notes come back, with the per-folder repeats folded by distinct.
     */
    @Query("select distinct a.local_id,a.folder_id,a.create_time,a.update_time,a.top_time,a.recycle_time,a.alarm_time,a.skin_id,a.title,a.encrypted,a.extra,summary_speech_type,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and (a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) order by a.top_time > 0 desc, a.create_time desc")
    abstract fun getRichNoteSummaryOderByCreateTime(): List<RichNoteSummaryData>

    /**
     * equivalent of the SQL statement:
     *
     *  select distinct a.local_id ,a.* from rich_notes a, folders b where a.deleted != 1 and (a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid ))
     * and (a.text LIKE :keyword OR a.title LIKE :keyword OR a.all_attachment_file_name LIKE :keyword OR a.attachment_lrc LIKE :keyword)
     */
    @Query("select distinct a.local_id ,a.* from rich_notes a, folders b where a.deleted != 1 and (a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) and (a.text LIKE '%' || :keyword || '%' OR a.title LIKE '%' || :keyword || '%'  OR a.all_attachment_file_name LIKE '%' || :keyword || '%' OR a.attachment_lrc LIKE '%' || :keyword || '%') ")
    abstract fun searchAllRichNoteSummaryByKeyword(keyword: String): List<RichNoteWithAttachments>

    /**
     * Update-time twin of getRichNoteSummaryOderByCreateTime.
     */
    @Query("select distinct a.local_id,a.folder_id,a.create_time,a.update_time,a.top_time,a.recycle_time,a.alarm_time,a.skin_id,a.title,a.encrypted,a.extra,summary_speech_type,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and (a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) order by a.top_time > 0 desc, a.update_time desc")
    abstract fun getRichNoteSummaryOderByUpdateTime(): List<RichNoteSummaryData>

    /**
     * Single-folder summaries; topped notes first, then newest created.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderGuid order by top_time > 0 desc, create_time desc")
    abstract fun getRichNoteSummaryOrderByCreateTime(folderGuid: String): List<RichNoteSummaryData>

    /**
     * Single-folder summaries; topped notes first, then newest updated.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time = 0 and deleted != 1 and folder_id = :folderGuid order by top_time > 0 desc, update_time desc")
    abstract fun getRichNoteSummaryOrderByUpdateTime(folderGuid: String): List<RichNoteSummaryData>

    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_speech_type," +
        "summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size," +
        "summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes " +
        "where recycle_time = 0 and deleted != 1 and " +
        "(folder_id = :folderGuid)" +
        "order by top_time > 0 desc, create_time desc")
    /**
     * Matches the given folder only; notes with no matching folder are not added as in
     * getUncategorizedRichNoteWithAttachments*. A null guid compares as NULL and matches no rows.
     */
    abstract fun getUncategorizedRichNoteSummaryOderByCreateTime(folderGuid: String?): List<RichNoteSummaryData>

    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text," +
        "summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment," +
        "summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes " +
        "where recycle_time = 0 and deleted != 1 and " +
        "(folder_id = " +
        ":folderGuid)" +
        "order by top_time > 0 desc, update_time desc")
    /**
     * Update-time twin of the uncategorized summary query, with the same null behaviour.
     */
    abstract fun getUncategorizedRichNoteSummaryOderByUpdateTime(folderGuid: String?): List<RichNoteSummaryData>

    /**
     * Recycled notes, most recently recycled first, ties broken by create_time.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time > 0 and deleted != 1 order by recycle_time desc, create_time desc")
    abstract fun getRecentDeletedRichNoteSummaryOrderByCreateTime(): List<RichNoteSummaryData>

    /**
     * Recycled notes, most recently recycled first, ties broken by update_time.
     */
    @Query("select distinct local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number,is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes where recycle_time > 0 and deleted != 1 order by recycle_time desc, update_time desc")
    abstract fun getRecentDeletedRichNoteSummaryOrderByUpdateTime(): List<RichNoteSummaryData>

    /**
     * Selects rows whose summary_version differs from the given one, one page at a time. start 100
     * with limit 50 returns rows 101 to 150 of that ordering.
     */
    @Query("$SQL_SELECT_SUMMARY_COLUMN where summary_version != :summaryVersion or summary_title == null or summary_content == null order by top_time > 0 desc, update_time desc LIMIT :limit OFFSET :start")
    abstract fun getAllRichNotesSummaryErrorData(start: Int, limit: Int, summaryVersion: Int): List<RichNoteSummaryData>

    /**
     * Rows with another summary_version, capped by limit. Deleted and recycled notes are included.
     */
    @Query("select distinct local_id ,* from rich_notes where summary_version != :summaryVersion order by top_time > 0 desc, update_time desc LIMIT :limit")
    abstract fun getRichNoteAttachmentsWithoutSummary(limit: Int, summaryVersion: Int): List<RichNoteWithAttachments>

    /**
     * Sums rich and paint counts per folder; recycled notes of both tables are counted under the
     * passed guid. Example: folder F with 3 rich and 2 paint live notes gives 5.
     */
    @Query(
        """
        SELECT folder_id, SUM(cnt) as sum FROM (
        SELECT folder_id, COUNT(*) as cnt FROM rich_notes WHERE deleted != 1 AND recycle_time = 0 GROUP BY folder_id
        UNION ALL
        SELECT folder_id, COUNT(*) as cnt FROM paint_notes WHERE deleted != 1 AND recycle_time = 0 GROUP BY folder_id
        UNION ALL
        SELECT :folderGuidOfRecentDelete as folder_id, COUNT(*) as cnt FROM rich_notes WHERE deleted != 1 AND recycle_time > 0
        UNION ALL
        SELECT :folderGuidOfRecentDelete as folder_id, COUNT(*) as cnt FROM paint_notes WHERE deleted != 1 AND recycle_time > 0) 
        GROUP BY folder_id
        """
    )
    /**
     * COUNT(*) always yields a row, so the recent-delete group appears even with a sum of 0. The
     * LiveData emits again when the tables change.
     */
    abstract fun getRichNoteCountGroupByFolder(folderGuidOfRecentDelete: String): LiveData<List<RichNoteCount>>

    @Transaction
    @Query(
        "select * from rich_notes where " +
            "recycle_time > 0 and deleted != 1 " +
            "order by recycle_time desc, create_time desc"
    )
    /**
     * Recycled notes with attachments, most recently recycled first.
     */
    abstract fun getRecentDeletedOrderByCreateTime(): List<RichNoteWithAttachments>

    @Transaction
    @Query(
        "select * from rich_notes where " +
            "recycle_time > 0 and deleted != 1 order by recycle_time desc, update_time desc"
    )
    /**
     * Same as above with update_time as the tie breaker.
     */
    abstract fun getRecentDeletedOrderByUpdateTime(): List<RichNoteWithAttachments>

    @Transaction
    @Query(
        "select * from rich_notes where recycle_time > 0 and deleted != 1 order by recycle_time desc, create_time desc"
    )
    /**
     * Flow form that emits again whenever the queried tables change.
     */
    abstract fun getRecentDeletedFlowOrderByCreateTime(): Flow<List<RichNoteWithAttachments>>

    @Transaction
    @Query(
        "select * from rich_notes where recycle_time > 0 and deleted != 1 order by recycle_time desc, update_time desc"
    )
    /**
     * Flow form ordered by recycle time, then update time.
     */
    abstract fun getRecentDeletedFlowOrderByUpdateTime(): Flow<List<RichNoteWithAttachments>>

    // 首页列表：文本笔记与画图笔记合并，按置顶和创建时间排序
    @Transaction
    @Query(
        """
            SELECT * FROM (
            $SQL_SELECT_TEXT_COLUMN INNER JOIN folders ON rich_notes.folder_id = folders.guid
            WHERE text_recycle_time = 0 AND deleted != 1 AND folders.encrypted = 0
            UNION ALL
            $SQL_SELECT_PAINT_COLUMN WHERE paint_recycle_time = 0 AND deleted != 1 AND paint_encrypted = 0
            ) ORDER BY COALESCE(text_top_time,paint_top_time) > 0 DESC,
            COALESCE(text_create_time,paint_create_time) DESC
            """
    )
    /**
     * The text select defines 25 text columns plus 12 NULL paint columns, and the paint select
     * mirrors this with 25 NULLs, so UNION ALL lines up and each row fills one side. COALESCE then
     * picks whichever side is set.
     */
    abstract fun getAllNoteHomePageCreateTime(): List<NoteHomePage>

    @Transaction
    @Query(
        """
            SELECT * FROM (
            $SQL_SELECT_TEXT_COLUMN INNER JOIN folders ON rich_notes.folder_id = folders.guid
            WHERE text_recycle_time = 0 AND deleted != 1 AND folders.encrypted = 0
            UNION ALL
            $SQL_SELECT_PAINT_COLUMN WHERE paint_recycle_time = 0 AND deleted != 1 AND paint_encrypted = 0
            ) ORDER BY COALESCE(text_top_time,paint_top_time) > 0 DESC,
            COALESCE(text_update_time,paint_update_time) DESC
            """
    )
    /**
     * Text rows need a folder row with encrypted = 0; paint rows test their own encrypted column.
     */
    abstract fun getAllNoteHomePageUpdateTime(): List<NoteHomePage>

    @Transaction
    @Query(
        """
            SELECT * FROM (
            $SQL_SELECT_TEXT_COLUMN WHERE text_recycle_time = 0 AND deleted != 1 AND text_folder_id = :folderId
            UNION ALL
            $SQL_SELECT_PAINT_COLUMN WHERE paint_recycle_time = 0 AND deleted != 1 AND paint_folder_id = :folderId
            ) ORDER BY COALESCE(text_top_time,paint_top_time) > 0 DESC,
            COALESCE(text_create_time,paint_create_time) DESC
            """
    )
    /**
     * No folder join here, so a folder's notes appear whatever its encryption.
     */
    abstract fun getNoteHomePageByFolderCreateTime(folderId: String): List<NoteHomePage>

    @Transaction
    @Query(
        """
            SELECT * FROM (
            $SQL_SELECT_TEXT_COLUMN WHERE text_recycle_time = 0 AND deleted != 1 AND text_folder_id = :folderId
            UNION ALL
            $SQL_SELECT_PAINT_COLUMN WHERE paint_recycle_time = 0 AND deleted != 1 AND paint_folder_id = :folderId
            ) ORDER BY COALESCE(text_top_time,paint_top_time) > 0 DESC,
            COALESCE(text_update_time,paint_update_time) DESC
            """
    )
    /**
     * Update-time twin of getNoteHomePageByFolderCreateTime.
     */
    abstract fun getNoteHomePageByFolderUpdateTime(folderId: String): List<NoteHomePage>

    @Transaction
    @Query(
        """
            SELECT * FROM (
            $SQL_SELECT_TEXT_COLUMN WHERE text_recycle_time > 0 AND deleted != 1
            UNION ALL
            $SQL_SELECT_PAINT_COLUMN WHERE paint_recycle_time > 0 AND deleted != 1
            ) ORDER BY COALESCE(text_recycle_time,paint_recycle_time) DESC,
            COALESCE(text_create_time,paint_create_time) DESC
            """
    )
    /**
     * Recycled notes of both tables, most recently recycled first, ties broken by create time.
     */
    abstract fun getRecentDeletedNoteHomePageCreateTime(): List<NoteHomePage>

    @Transaction
    @Query(
        """
            SELECT * FROM (
            $SQL_SELECT_TEXT_COLUMN WHERE text_recycle_time > 0 AND deleted != 1
            UNION ALL
            $SQL_SELECT_PAINT_COLUMN WHERE paint_recycle_time > 0 AND deleted != 1
            ) ORDER BY COALESCE(text_recycle_time,paint_recycle_time) DESC,
            COALESCE(text_update_time,paint_update_time) DESC
            """
    )
    /**
     * Same as above with update time as the tie breaker.
     */
    abstract fun getRecentDeletedNoteHomePageUpdateTime(): List<NoteHomePage>

    @Transaction
    @Query(
        """
            $SQL_SELECT_TEXT_COLUMN WHERE text_recycle_time = 0 AND deleted != 1 AND text_folder_id = :folderId
            ORDER BY text_top_time > 0 DESC, text_create_time DESC
            """
    )
    /**
     * Text notes only, in the given folder; topped first, then newest created.
     */
    abstract fun getSummaryNoteHomePageCreateTime(folderId: String): List<NoteHomePage>

    @Transaction
    @Query(
        """
            $SQL_SELECT_TEXT_COLUMN WHERE text_recycle_time = 0 AND deleted != 1 AND text_folder_id = :folderId
            ORDER BY text_top_time > 0 DESC, text_update_time DESC
            """
    )
    /**
     * Text notes only, ordered by update time inside the topped grouping.
     */
    abstract fun getSummaryNoteHomePageUpdateTime(folderId: String): List<NoteHomePage>

    @Query(
        """
        SELECT IFNULL(SUM(cnt), 0) FROM (
            SELECT COUNT(*) as cnt FROM rich_notes WHERE deleted != 1 AND folder_id = :folderGuid
            UNION ALL
            SELECT COUNT(*) as cnt FROM paint_notes WHERE deleted != 1 AND folder_id = :folderGuid
        )
        """
    )
    /**
     * Counts non-deleted rich and paint notes in the folder, recycled ones included.
     */
    abstract fun getNoteInFolderCount(folderGuid: String): Int

    /**
     * Includes recycled notes; only deleted rows are excluded.
     */
    @Query("select * from rich_notes where deleted != 1 and folder_id = :folderGuid")
    abstract fun getNoteListFromFolderId(folderGuid: String): List<RichNoteWithAttachments>

    @Transaction
    @Query(
        """
        SELECT local_id, 0 AS type, recycle_time FROM rich_notes WHERE deleted != 1
        UNION ALL
        SELECT id AS local_id, 1 AS type, recycle_time FROM paint_notes WHERE deleted != 1
        """
    )
    /**
     * Each item carries an id, a type of 0 for rich rows and 1 for paint rows, and the recycle
     * time.
     */
    abstract fun getNoteSimpleAll(): LiveData<List<NoteSimpleItem>>

    @Query(
        """
        SELECT 
            COUNT(CASE WHEN img_count = 1 THEN 1 END) as pic_count_1,
            COUNT(CASE WHEN img_count = 2 THEN 1 END) as pic_count_2,
            COUNT(CASE WHEN img_count >= 3 THEN 1 END) as pic_count_3
        FROM (
            SELECT a.local_id, COUNT(b.attachment_id) as img_count
            FROM rich_notes a 
            LEFT JOIN attachments b ON a.local_id = b.rich_note_id 
            AND b.type = 0
            AND NOT EXISTS (
                SELECT 1 FROM attachments c 
                WHERE c.associate_attachment_id = b.attachment_id
            )
            WHERE a.deleted != 1
            GROUP BY a.local_id
        ) img_stats
    """
    )
    /**
     * For each note, counts type-0 attachments that no other attachment references through
     * associate_attachment_id, then counts notes having 1, 2, or 3 or more. Notes with none fall
     * in no bucket.
     */
    abstract fun getNotesImageCountStatistics(): NotesImageCountStatistics

    @Query(
        """
    SELECT 
        COUNT(CASE WHEN folder_id = '00000000_0000_0000_0000_000000000002' THEN 1 END) as phone_count,
        COUNT(CASE WHEN folder_id = '00000000_0000_0000_0000_000000000004' THEN 1 END) as record_ai_count,
        COUNT(CASE WHEN folder_id = '00000000_0000_0000_0000_000000000003' THEN 1 END) as file_ai_count
    FROM rich_notes
    WHERE deleted != 1
    AND folder_id in ('00000000_0000_0000_0000_000000000002', '00000000_0000_0000_0000_000000000004','00000000_0000_0000_0000_000000000003')
    """
    )
    /**
     * Counts non-deleted notes in each of three fixed folder ids, one result column per id.
     */
    abstract fun getNotesSummaryNotesStatistics(): NotesSummaryNotesStatistics

    @Query(
        """
    SELECT
        SUM(CASE WHEN text_len BETWEEN 1 AND 50 THEN 1 ELSE 0 END) as count_1,
        SUM(CASE WHEN text_len BETWEEN 51 AND 100 THEN 1 ELSE 0 END) as count_2,
        SUM(CASE WHEN text_len BETWEEN 101 AND 200 THEN 1 ELSE 0 END) as count_3,
        SUM(CASE WHEN text_len BETWEEN 201 AND 300 THEN 1 ELSE 0 END) as count_4,
        SUM(CASE WHEN text_len BETWEEN 301 AND 400 THEN 1 ELSE 0 END) as count_5,
        SUM(CASE WHEN text_len BETWEEN 401 AND 500 THEN 1 ELSE 0 END) as count_6,
        SUM(CASE WHEN text_len BETWEEN 501 AND 1000 THEN 1 ELSE 0 END) as count_7,
        SUM(CASE WHEN text_len BETWEEN 1001 AND 5000 THEN 1 ELSE 0 END) as count_8,
        SUM(CASE WHEN text_len BETWEEN 5001 AND 10000 THEN 1 ELSE 0 END) as count_9,
        SUM(CASE WHEN text_len > 10000 THEN 1 ELSE 0 END) as count_10
    FROM (
        SELECT length(text) as text_len
        FROM rich_notes
        WHERE deleted != 1
    )
    """
    )
    /**
     * Buckets notes by text length; a length of 150 lands in count_3. Empty or null text counts in
     * no bucket.
     */
    abstract fun getNotesTextCountStatistics(): NotesTextCountStatistics

    @Query(
        """
    SELECT 
        COUNT(CASE WHEN b.rich_note_id IS NULL THEN 1 END) as only_text_count,
        COUNT(CASE WHEN b.type = 13 THEN 1 END) as video_count,
        COUNT(CASE WHEN b.type IN (1, 4) THEN 1 END) as doodle_count,
        COUNT(CASE WHEN b.type IN (5, 11, 14) THEN 1 END) as record_count,
        COUNT(CASE WHEN b.type = 10 THEN 1 END) as file_count,
        COUNT(CASE WHEN a.raw_text LIKE '%<table%' THEN 1 END) as table_count
    FROM rich_notes a 
    LEFT JOIN attachments b ON a.local_id = b.rich_note_id 
    WHERE a.deleted != 1
    """
    )
    /**
     * The left join yields one row per attachment, so each column counts joined rows. A note with
     * three attachments and a table adds 3 to table_count.
     */
    abstract fun getNotesTypeCountStatistics(): NotesTypeCountStatistics

    /**
     * Backs up notes in encrypted folders other than the guid passed.
     */
    @Query("SELECT * FROM rich_notes WHERE folder_id in ( SELECT guid from folders where encrypted = 1 and guid !=:guid)")
    @Transaction
    abstract fun getAllEncryptRichNoteWithAttachmentsToBackup(guid: String = FolderInfo.FOLDER_GUID_ENCRYPTED): List<RichNoteWithAttachments>

    /**
     * Takes notes in unencrypted folders plus the passed guid, so a note there goes with the
     * unencrypted set. Orphan notes appear in neither backup query.
     */
    @Transaction
    @Query("SELECT * FROM rich_notes WHERE folder_id in ( SELECT guid from folders where encrypted != 1 or guid =:guid) and is_preset != 1")
    abstract fun getAllNonEncryptRichNoteWithAttachmentsToBackup(guid: String = FolderInfo.FOLDER_GUID_ENCRYPTED): List<RichNoteWithAttachments>

    @Query("SELECT count(*) FROM rich_notes " +
        "WHERE folder_id in ( SELECT guid from folders where encrypted = 1 and guid !=:guid)")
    /**
     * Count form of the encrypted backup selection.
     */
    abstract fun getAllEncryptCount(guid: String): Int

    /**
     * Obtain all notes whose folder_id is not associated with any folders.
     */
    @Transaction
    @Query("SELECT * FROM rich_notes WHERE folder_id not in ( SELECT guid from folders) and is_preset != 1")
    abstract fun queryNoFolderRichNotes(): List<RichNoteWithAttachments>

    /**
     * Returns one summary row for the id, or null.
     */
    @Query("$SQL_SELECT_SUMMARY_COLUMN where rich_notes.local_id =:localId")
    abstract fun findRichNoteSummaryByLocalId(localId: String?): RichNoteSummaryData?

    @Query("select rich_notes.timestamp as _id, rich_notes.local_id as note_guid, " +
            "(rich_notes.title||'\n'||rich_notes.text) as content, rich_notes.update_time as updated, " +
            ":searchList as highlight from rich_notes where local_id in (:noteIdList) and " +
            "encrypted != 1 and recycle_time = 0 and folder_id != :excludeFolderGuid")
    /**
     * The cursor exposes timestamp as _id, local_id as note_guid, title and text joined by a
     * newline as content, update_time as updated, and the passed string as highlight.
     */
    @Transaction
    abstract fun findNoteById(noteIdList: List<String>, searchList: String, excludeFolderGuid: String): Cursor

    @Query(
        "select rich_notes.timestamp as _id, rich_notes.local_id as note_guid, " +
            "(rich_notes.title||'\n'||rich_notes.text) as content, rich_notes.update_time as updated, " +
            ":searchList as highlight from rich_notes where " +
            "encrypted != 1 and recycle_time = 0 and folder_id != :excludeFolderGuid and " +
            "(content like :searchString escape '/')"
    )
    /**
     * searchString is matched with LIKE and escape '/', so the caller supplies the wildcards and
     * escapes literal % or _ with '/'.
     */
    abstract fun search(searchString: String?, searchList: String?, excludeFolderGuid: String?): Cursor

    @Query(
        "select rich_notes.timestamp as _id, rich_notes.local_id as note_guid, " +
            "(rich_notes.title||'\n'||rich_notes.text) as content, rich_notes.update_time as updated, " +
            ":searchList as highlight, rich_notes.local_id, rich_notes.title, rich_notes.text, rich_notes.folder_id from rich_notes where " +
            "encrypted != 1 and recycle_time = 0 and folder_id != :excludeFolderGuid and " +
            "(content like :searchString escape '/')"
    )
    /**
     * Same as search, adding the raw local_id, title, text and folder_id columns.
     */
    abstract fun searchFromGemini(searchString: String?, searchList: String?, excludeFolderGuid: String?): Cursor

    @Query("select * from rich_notes where local_id =:localId")
    abstract fun getRichNoteWithAttachmentByLocalId(localId: String?): RichNoteWithAttachments?

    @Query("select * from rich_notes where local_id =:localId")
    abstract fun getRichNoteLiveDataByLocalId(localId: String?): LiveData<RichNote>

    /**
     * Returns the bare row, or null; changeVersion reads through it.
     */
    @Query("select * from rich_notes where local_id =:localId")
    abstract fun getRichNoteByLocalId(localId: String?): RichNote?

    @Query(
        "UPDATE rich_notes SET global_id = :globalID, state = 1, " +
            "alarm_time_pre = alarm_time, recycle_time_pre = recycle_time, " +
            "skin_id_pre = skin_id WHERE local_id == :localId"
    )
    /**
     * After sync, stores the global id, sets state 1, and copies alarm, recycle and skin values
     * into their *_pre columns.
     */
    abstract fun updateSyncedRichNote(globalID: String, localId: String): Int

    /**
     * Returns at most one attachment of the given type linked to pic.
     */
    @Transaction
    @Query("SELECT * FROM attachments WHERE associate_attachment_id = :pic AND type = :type limit 1")
    abstract fun getPaintAttachment(pic: String, type: Int): Attachment?

    @Query("SELECT COUNT(DISTINCT a.rich_note_id) AS data_count " +
            "FROM attachments AS a WHERE a.type = 4;")
    /**
     * Counts distinct notes owning at least one type-4 attachment.
     */
    abstract fun queryCountOfCoverPaintNotes(): Int

    @Query(
    "UPDATE attachments SET " +
            "type = CASE WHEN type = 3 THEN 0 WHEN type = 4 THEN 1 ELSE type END " +
            "WHERE rich_note_id = :noteId"
    )
    /**
     * Maps type 3 to 0 and type 4 to 1 for all attachments of the note.
     */
    abstract fun updateAttachmentTypes(noteId: String): Int

    @Query(
        """
        UPDATE attachments
        SET
            type = CASE
                WHEN type = 3 THEN 0
                WHEN type = 4 THEN 1
                ELSE type
            END,
            width = CASE
                WHEN type = 3 THEN :width
                ELSE width
            END,
            height = CASE
                WHEN type = 3 THEN :height
                ELSE height
            END
        WHERE rich_note_id = :noteId AND (type = 3 OR type = 4)
        """
    )
    /**
     * SQLite evaluates every SET expression against the old row, so width and height see the
     * original type 3 even though type changes in the same statement.
     */
    abstract fun updateTypePicAndPaintAttachments(noteId: String, width: Int, height: Int): Int

    @Query("UPDATE attachments SET width= :width, height = :height WHERE attachment_id = :attachmentId")
    abstract fun updateAttachWidthAndHeight(
        attachmentId: String,
        width: Int,
        height: Int
    )

    // 更新指定 richNoteId 的语音表信息combined_card内容
    @Query("update speech_log_info set combined_card =:combinedCard where rich_note_id =:richNoteId")
    abstract fun updateCombinedCardById(combinedCard: String?, richNoteId: String?): Int?

    // 更新指定audio附件关联的pic
    @Query("update attachments set " +
        "associate_attachment_id =:pic where attachment_id =:audio")
    /**
     * Sets the association of one audio attachment to pic.
     */
    @Transaction
    abstract fun updateSpeechAudioAssociateId(pic: String?, audio: String?): Int

    // 更新文件下载时间
    @Query("UPDATE rich_notes SET file_download_time = :time WHERE local_id in (:ids)")
    @Transaction
    abstract fun updateFileDownloadTime(ids: List<String>, time: Long)

    // 更新指定 richNoteId 的语音表信息extra_info内容
    @Query("update speech_log_info set extra_info=:extra where rich_note_id=:noteId")
    abstract fun updateSpeechLogInfoExtraInfo(extra: String?, noteId: String?)

    // 获取联系人名称已变化的语音笔记id
    @Query("select rich_note_id from  speech_log_info where contact_number=:phoneNumber and contact_name!=:contactName")
    abstract fun getSpeechLogInfoByContact(contactName: String, phoneNumber: String): List<String>

    /**
     * The keyword is wrapped in % without escaping, so % and _ inside it act as wildcards; LIKE
     * ignores ASCII case only.
     */
    @Query("select * from rich_notes where recycle_time > 0 and deleted != 1 and (text LIKE '%' || :keyword || '%' OR title LIKE '%' || :keyword || '%'  OR all_attachment_file_name LIKE '%' || :keyword || '%' OR attachment_lrc LIKE '%' || :keyword || '%') ")
    abstract fun searchRecentDeletedRichNoteByKeyword(keyword: String): List<RichNoteWithAttachments>

    /**
     * Same keyword matching inside one folder, recycled notes included.
     */
    @Query("select * from rich_notes where deleted != 1 and folder_id = :folderGuid and (text LIKE '%' || :keyword || '%' OR title LIKE '%' || :keyword || '%'  OR all_attachment_file_name LIKE '%' || :keyword || '%' OR attachment_lrc LIKE '%' || :keyword || '%') ")
    abstract fun searchNoteListFromFolderIdByKeyword(folderGuid: String, keyword: String): List<RichNoteWithAttachments>

    /**
     * Same matching over live, unencrypted or orphan notes, with the per-folder repeats folded by
     * distinct.
     */
    @Query("select distinct a.local_id ,a.* from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and (a.folder_id = b.guid and b.encrypted != 1 or not exists (select guid from folders where a.folder_id = folders.guid )) and (a.text LIKE '%' || :keyword || '%' OR a.title LIKE '%' || :keyword || '%'  OR a.all_attachment_file_name LIKE '%' || :keyword || '%' OR a.attachment_lrc LIKE '%' || :keyword || '%') ")
    abstract fun searchRichNoteSummaryByKeywordWithoutRecentDeleted(keyword: String): List<RichNoteWithAttachments>

    /**
     * Counts distinct non-deleted, non-preset notes owning any attachment.
     */
    @Transaction
    @Query("SELECT COUNT(DISTINCT a.rich_note_id) AS data_count FROM attachments AS a INNER JOIN rich_notes AS r ON a.rich_note_id = r.local_id WHERE r.deleted != 1 AND r.is_preset != 1")
    abstract fun countOfRichNoteContainsAttachments(): Int

    @Query("select count(*) from rich_notes where recycle_time = 0 and " +
        "deleted != 1 and folder_id = :folderGuid and datetime(create_time/1000,'unixepoch','localtime','start of day')" +
        " between datetime('now', '-' || :day || ' days','localtime','start of day') " +
        "and datetime('now', '-1 days','localtime','start of day') and extra like '%sourcePackage%'")
    /**
     * Counts notes created from day days ago through yesterday by local date, today excluded,
     * whose extra contains sourcePackage. day 7 covers the seven previous days.
     */
    abstract fun getNoteArticleCollect(folderGuid: String?, day: Int): Int

    @Transaction
    @Query(
        "select count(*) from rich_notes a, folders b where a.recycle_time = 0 and a.deleted != 1 and (a.folder_id = b.guid and b.encrypted != 1  or not exists (select guid from folders where a.folder_id = folders.guid )) and datetime(a.create_time/1000,'unixepoch','localtime','start of day') between datetime('now', '-' || :day || ' days','localtime','start of day') and datetime('now', '-1 days','localtime','start of day')"
    )
    /**
     * Same date window for all live unencrypted or orphan notes.
     */
    abstract fun getNoteTextCollectCount(day: Int): Int

    companion object {
        private const val TAG = "RichNoteDao"

        /**
         * Used inside the summary SQL strings to cut text to 80 characters.
         */
        private const val SUMMARY_TEXT_MAX_LENGTH: Int = 80

        /**
         * The unencrypted-or-orphan folder condition, written out as one string.
         */
        private const val WHERE_NOT_ENCRYPTED = "(a.folder_id = b.guid and b.encrypted != 1 " +
                                            "or not exists (select guid from folders " +
                                            "where a.folder_id = folders.guid ))"

        /**
         * Summary column list with a and b aliases, ending with the folders join.
         */
        private const val SQL_SELECT_SUMMARY_COLUMN_WITH_FOLD: String =
            "select distinct a." +
                "local_id,a.folder_id,a.create_time,a.update_time,a.top_time,a.recycle_time,a.alarm_time,a.skin_id,a.title,a.encrypted,a.extra,summary_speech_type," +
                "SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text,summary_title,summary_content,summary_phone_name,summary_phone_number," +
                "is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag,summary_show_icon,summary_note_type_flag," +
                "is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes a, folders b"

        /**
         * Unaliased summary column list that later queries continue with a where clause.
         */
        private const val SQL_SELECT_SUMMARY_COLUMN: String =
            "select distinct " +
                "local_id,folder_id,create_time,update_time,top_time,recycle_time,alarm_time,skin_id,title,encrypted,extra,SUBSTR(text, 1, $SUMMARY_TEXT_MAX_LENGTH) as summary_text," +
                "summary_speech_type,summary_title,summary_content,summary_phone_name,summary_phone_number," +
                "is_summary_edit,is_paint_pic,summary_attachment,summary_attachment_size,summary_speech_flag," +
                "summary_show_icon,summary_note_type_flag,is_cover_paint_not_char_count,summary_version,file_download_time from rich_notes"

        // 画图笔记列，文本列位置以 NULL 补齐
        private const val SQL_SELECT_PAINT_COLUMN: String =
            """
            SELECT NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,
            NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,
            paint_notes.id AS paint_id,
            paint_notes.title AS paint_title,
            paint_notes.text AS paint_text,
            paint_notes.folder_id AS paint_folder_id,
            paint_notes.create_time AS paint_create_time,
            paint_notes.update_time AS paint_update_time,
            paint_notes.top_time AS paint_top_time,
            paint_notes.recycle_time AS paint_recycle_time,
            paint_notes.encrypted AS paint_encrypted,
            paint_notes.first_img AS paint_first_img,
            paint_notes.feature_list AS paint_feature_list,
            paint_notes.file_download_time AS paint_file_download_time
            FROM paint_notes
        """

        // 文本笔记列，画图列位置以 NULL 补齐
        private const val SQL_SELECT_TEXT_COLUMN: String =
            """
            SELECT rich_notes.local_id AS text_local_id,
            rich_notes.folder_id AS text_folder_id,
            rich_notes.create_time AS text_create_time,
            rich_notes.update_time AS text_update_time,
            rich_notes.top_time AS text_top_time,
            rich_notes.recycle_time AS text_recycle_time,
            rich_notes.alarm_time AS text_alarm_time,
            rich_notes.skin_id AS text_skin_id,
            rich_notes.summary_speech_type AS text_summary_speech_type,
            rich_notes.encrypted AS text_encrypted,
            rich_notes.extra AS text_extra,
            rich_notes.summary_title AS text_summary_title,
            rich_notes.summary_content AS text_summary_content,
            rich_notes.summary_phone_name AS text_summary_phone_name,
            rich_notes.summary_phone_number AS text_summary_phone_number,
            rich_notes.is_summary_edit AS text_is_summary_edit,
            rich_notes.is_paint_pic AS text_is_paint_pic,
            rich_notes.summary_attachment AS text_summary_attachment,
            rich_notes.summary_attachment_size AS text_summary_attachment_size,
            rich_notes.summary_speech_flag AS text_summary_speech_flag,
            rich_notes.summary_show_icon AS text_summary_show_icon,
            rich_notes.summary_note_type_flag AS text_summary_note_type_flag,
            rich_notes.is_cover_paint_not_char_count AS text_is_cover_paint_not_char_count,
            rich_notes.summary_version AS text_summary_version,
            rich_notes.file_download_time AS text_file_download_time,
            NULL AS paint_id,
            NULL AS paint_title,
            NULL AS paint_text,
            NULL AS paint_folder_id,
            NULL AS paint_create_time,
            NULL AS paint_update_time,
            NULL AS paint_top_time,
            NULL AS paint_recycle_time,
            NULL AS paint_encrypted,
            NULL AS paint_first_img,
            NULL AS paint_feature_list,
            NULL AS paint_file_download_time FROM rich_notes
        """
    }
}
