/*
 * Room data-access methods for the notes table, covering full Note rows, counts, observable list
 * and search results, and sync bookkeeping. Each query that returns Note names every column and
 * cuts thumb_filename with substr, while the list and search queries return LiveData projections
 * instead. Bulk operations over guid sets build their SQL at run time from SqlUtils.joinIds and
 * run it through the raw-query method, binding any other values as arguments. Public wrappers pick
 * between paired queries by a sortRule int: 0 orders by updated time, any other value by created
 * time. Nothing is kept in the class; all state lives in the database.
 */
package com.nearme.note.db.daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.nearme.note.activity.list.entity.NoteItem;
import com.nearme.note.activity.list.entity.SearchItem;
import com.nearme.note.db.entities.Note;
import com.nearme.note.db.entities.SkinCountEntity;
import com.nearme.note.util.SqlUtils;
import com.oplus.note.repo.note.entity.FolderInfo;

import java.util.List;
import java.util.Set;

@Dao
public abstract class NoteDao extends BaseDao {

    /**
     * Returns live notes only: not marked deleted and not in the recycle bin (recycled_time 0),
     * newest edit first. substr(thumb_filename, 0, 40000) keeps at most 39,999 characters, because
     * SQLite treats position 0 as the spot before the first character. The same cut appears in
     * every full-row query here.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted=0 AND recycled_time=0 ORDER BY updated DESC")
    public abstract List<Note> findAlarmNoteInfos();

    /**
     * Uses the same columns and ordering as findAlarmNoteInfos but with no filter, so recycled and
     * deletion-marked rows come back too.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes ORDER BY updated DESC")
    public abstract List<Note> findAlarmNoteInfosWithoutDeleted();

    /**
     * Returns guids of recycled notes whose recycle time is at or before the cutoff. recycled_time
     * > 0 keeps out notes that were never recycled. Example: with a cutoff of 1000, rows with
     * recycled_time 0, 500 and 1500 give only the 500 row.
     */
    @Query("select guid from notes where recycled_time > 0 and recycled_time <= :thirtyDaysBefore")
    public abstract List<String> findExpiredNotesGuid(long thirtyDaysBefore);

    /**
     * Returns every row regardless of deleted, recycled or sync state.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes")
    public abstract List<Note> getAll();

    /**
     * Returns only rows with a non-NULL globalId, which is the same set that
     * deleteNotesGlobalIdNotNull removes.
     */
    @Query("select guid from notes where globalId is not null")
    public abstract List<String> findNoteWhereGlobalIdNotNull();

    /**
     * Returns null when no row has this guid; if several rows match, only the first one returned
     * is mapped.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where guid = :guid")
    public abstract Note findByGuid(String guid);

    /**
     * Sets recycled_time and state together. Passing curTime 0 makes the row count as not recycled
     * for every recycled_time = 0 filter here. Returns the number of rows changed, which is 0 if
     * the guid is unknown.
     */
    @Query("update notes set recycled_time = :curTime , state = :noteState where guid = :guid")
    public abstract int updateNoteRecycleTimeAndState(String guid, long curTime, int noteState);

    /**
     * Runs the same query as findNoteByGlobalGuid. A NULL globalId matches nothing, because "=
     * NULL" is never true in SQL.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where globalId = :globalId")
    public abstract Note findbyGlobalId(String globalId);

    /**
     * Both ids must match the same row; if either differs, the result is null.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where guid=:guid and globalId=:globalId")
    public abstract Note findbyGuidAndGlobalId(String guid, String globalId);

    /**
     * The deletion flag arrives as a String and is bound as a text argument, compared against
     * deleted; results are newest edit first.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where deleted = :deletedState order by updated desc")
    public abstract List<Note> findNotesByDeletedOrderbyUpdated(String deletedState);

    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where globalId = :globalId")
    public abstract Note findNoteByGlobalGuid(String globalId);

    /**
     * Returns rows marked deleted that never received a globalId, which is exactly the set that
     * findAllDirtyNotesOrderbyUpdate leaves out.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted=1 AND globalId IS NULL")
    public abstract List<Note> findInvalidNotes();

    /**
     * Finds the earliest pending alarm: a live, non-recycled note whose alarm_time is at or after
     * the given time, sorted ascending and limited to one row. The list is therefore empty or
     * holds a single note. Example: at time 100, alarms at 90, 120 and 300 give the 120 note.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where deleted = 0 and alarm_time >= :currentTimeMillis and recycled_time=0  order by alarm_time asc limit 1 ")
    public abstract List<Note> findNextAlarmNote(long currentTimeMillis);

    /**
     * Counts rows not marked deleted, including recycled ones.
     */
    @Query("SELECT count(*) FROM notes WHERE deleted=0 ORDER BY updated DESC")
    public abstract int findOldNoteCount();

    /**
     * Unlike findAlarmNoteInfos, this keeps recycled notes and drops only rows with deleted=1.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted=0 ORDER BY updated DESC")
    public abstract List<Note> findNotesByUnMarkDelete();

    /**
     * Counts notes in one folder that are not in the recycle bin; deletion-marked rows still
     * count.
     */
    @Query("SELECT count(*) FROM notes WHERE note_folder_guid=:folderGuid AND recycled_time=0")
    public abstract int findEncrptedNoteCount(String folderGuid);

    /**
     * Counts notes with a non-NULL globalId whose account is NULL or differs from username. If
     * username is NULL, the != test is never true, so only rows with a NULL account count.
     */
    @Query("select count(*) from notes where globalId is not null and (account is null or account!=:username)")
    public abstract int findOtherUserNotesCount(String username);

    /**
     * The default conflict strategy is ABORT, so a clashing key throws instead of replacing the
     * row; on success, returns the new rowid.
     */
    @Insert
    public abstract long insert(Note note);

    /**
     * Matches the row by primary key and returns the number of rows changed, which is 0 when the
     * note is not stored.
     */
    @Update
    public abstract int updateNote(Note note);

    /**
     * Matches each note by primary key and returns the total number of rows changed across the
     * list.
     */
    @Update
    public abstract int updateNotes(List<Note> notes);

    /**
     * With REPLACE, a row that collides on a unique key is deleted and the new one inserted. The
     * returned array holds one rowid per input note, in order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insert(List<Note> notes);

    /**
     * Has no WHERE clause: every note loses its globalId, gets state 0 and is assigned the account
     * userName.
     */
    @Query("update notes set globalId = null , state = 0, account = :userName")
    public abstract void clearAllNoteSyncState(String userName);

    /**
     * Removes every note that has a globalId, leaving only notes that never had one.
     */
    @Query("delete from notes where globalId is not null")
    public abstract void deleteNotesGlobalIdNotNull();

    /**
     * Removes all rows carrying that globalId; a NULL argument matches nothing.
     */
    @Query("delete from notes where globalId = :globalId")
    public abstract void deleteNoteByGlobalGuid(String globalId);

    /**
     * Also has no WHERE clause, so every row receives the same state and globalId.
     */
    @Query("update notes set state = :state , globalId = :globalId")
    public abstract void updateNotesStateAndGlobalId(int state, String globalId);

    /**
     * Returns how many rows were removed, which is 0 when the guid is absent.
     */
    @Query("DELETE FROM notes WHERE guid = :guid")
    public abstract int deleteNoteByGuid(String guid);

    /**
     * Returns one row per skin id with the number of notes using it. NULL skins and
     * deletion-marked notes are left out, while recycled notes are counted.
     */
    @Query("SELECT note_skin, COUNT(notes.note_skin) as count from notes WHERE note_skin IS NOT NULL and deleted = 0 GROUP BY note_skin ;")
    public abstract List<SkinCountEntity> getAllSkinCount();

    /**
     * Room expands the list into the IN clause. Both the current and the _pre skin columns are
     * cleared for every matching note.
     */
    @Query("UPDATE notes set note_skin=null, note_skin_pre=null where note_skin in (:skinIdList)")
    public abstract void clearSkin(List<String> skinIdList);

    /**
     * Counts notes that have an alarm set (alarm_time > 0) and are not marked deleted; recycled
     * notes still count.
     */
    @Query("select count(*) from notes where alarm_time > 0 and deleted = 0")
    public abstract int getAllRemindNoteCount();

    @Query("select count(*) from notes")
    public abstract int getAllCount();

    /**
     * setNotesToped writes a time into topped, so any value above 0 counts here. Recycled notes
     * are excluded.
     */
    @Query("SELECT count(*) FROM notes WHERE notes.topped > 0 AND notes.recycled_time = 0")
    public abstract int findToppedNoteCount();

    /**
     * Removes every row and returns the number removed.
     */
    @Query("DELETE FROM notes")
    public abstract int deleteAll();

    /**
     * The generated override opens a transaction around this call, so all database calls made by
     * the runnable commit or roll back together. A null runnable runs nothing.
     */
    @Transaction
    public void runInTransaction(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.run();
    }

    /**
     * @param excludedFolderGuid 需排除的文件夹guid
     * @return List
     */
    @Transaction
    @Query("SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', "
            + "notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, "
            + "notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, "
            + "substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename' "
            + " FROM notes "
            + "LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2) "
            + "WHERE notes.recycled_time = 0 AND notes.deleted != 1 "
            + "AND notes.note_folder_guid != :excludedFolderGuid "
            + "GROUP BY notes.guid "
            + "ORDER BY notes.topped DESC, notes.updated DESC")
    public abstract LiveData<List<NoteItem>> doFindMainListNotes(String excludedFolderGuid);

    /**
     * Matches doFindMainListNotes except that ties in topped are broken by created time instead of
     * updated. The LEFT JOIN keeps notes with no attachment row of type 2, and their filename
     * comes back NULL. Otherwise group_concat joins those filenames with commas, and substr then
     * cuts the result.
     */
    @Transaction
    @Query("SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', "
            + "notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, notes.state, "
            + "notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, "
            + "substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename' "
            + " FROM notes "
            + "LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2) "
            + "WHERE notes.recycled_time = 0 AND notes.deleted != 1 "
            + "AND notes.note_folder_guid != :excludedFolderGuid "
            + "GROUP BY notes.guid "
            + "ORDER BY notes.topped DESC, notes.created DESC")
    public abstract LiveData<List<NoteItem>> doFindMainListNotesOrderByCreateTime(String excludedFolderGuid);

    /**
     * Returns live, non-recycled notes in one folder, topped first and then latest edit. GROUP BY
     * notes.guid folds the joined attachment rows together, so each note appears once.
     */
    @Query("SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', "
            + "notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, "
            + "notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, "
            + "substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename' "
            + " FROM notes "
            + "LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2) "
            + " WHERE notes.recycled_time = 0 AND notes.deleted != 1 AND notes.note_folder_guid = :folderGuid "
            + "GROUP BY notes.guid "
            + " ORDER BY notes.topped DESC, notes.updated DESC")
    @Transaction
    public abstract LiveData<List<NoteItem>> findFolderListNotes(String folderGuid);

    @Query("SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', "
            + "notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, "
            + "notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description, "
            + "substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename' "
            + " FROM notes "
            + "LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid AND notes_attributes.type IS 2) "
            + " WHERE notes.recycled_time = 0 AND notes.deleted != 1 AND notes.note_folder_guid = :folderGuid "
            + "GROUP BY notes.guid "
            + " ORDER BY notes.topped DESC, notes.created DESC")
    @Transaction
    public abstract LiveData<List<NoteItem>> findFolderListNotesOrderByCreateTime(String folderGuid);

    /**
     * Recycle-bin view: notes with recycled_time > 0 that are not marked deleted, most recently
     * recycled first, with updated time as the tie-breaker.
     */
    @Query("SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename'," +
            " notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time, " +
            "notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description," +
            " substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename' " +
            " FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid " +
            "AND notes_attributes.type IS 2) " +
            " WHERE notes.recycled_time > 0 AND notes.deleted != 1 GROUP BY notes.guid " +
            " ORDER BY notes.recycled_time DESC, notes.updated DESC")
    @Transaction
    public abstract LiveData<List<NoteItem>> findRecentDeleteNotes();

    @Query("SELECT notes.thumb_type, notes.guid, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename'," +
            " notes.note_folder, notes.updated, notes.created, notes.topped, notes.alarm_time," +
            " notes.state, notes.note_skin, notes.note_folder_guid, notes.extra, notes.description," +
            " substr(group_concat(notes_attributes.filename), 0, 40000) AS 'filename' " +
            " FROM notes LEFT JOIN notes_attributes ON (notes.guid = notes_attributes.note_guid " +
            "AND notes_attributes.type IS 2) " +
            " WHERE notes.recycled_time > 0 AND notes.deleted != 1 GROUP BY notes.guid " +
            " ORDER BY notes.recycled_time DESC, notes.created DESC")
    @Transaction
    public abstract LiveData<List<NoteItem>> findRecentDeleteNotesOrderByCreateTime();

    /**
     * sortRule 0 orders by updated time; every other value, negative ones included, falls through
     * to created-time order. Example: sortRule 1 returns findFolderListNotesOrderByCreateTime.
     */
    public LiveData<List<NoteItem>> findFolderListNotes(String folderId, int sortRule) {
        if (sortRule == 0) {
            return findFolderListNotes(folderId);
        } else {
            return findFolderListNotesOrderByCreateTime(folderId);
        }
    }

    /**
     * Builds the main list from all folders except the one whose guid is
     * FolderInfo.FOLDER_GUID_ENCRYPTED. Rows whose note_folder_guid is NULL also drop out, because
     * a != comparison with NULL is not true in SQL.
     */
    public LiveData<List<NoteItem>> findMainListNotes(int sortRule) {
        String excludedFolderGuid = FolderInfo.FOLDER_GUID_ENCRYPTED;
        if (sortRule == 0) {
            return doFindMainListNotes(excludedFolderGuid);
        }else {
            return doFindMainListNotesOrderByCreateTime(excludedFolderGuid);
        }
    }

    /**
     * Follows the same sortRule rule as findFolderListNotes: 0 orders by recycle time then
     * updated, and any other value by recycle time then created.
     */
    public LiveData<List<NoteItem>> findRecentDeleteNotes(int sortRule) {
        if (sortRule == 0) {
            return findRecentDeleteNotes();
        } else {
            return findRecentDeleteNotesOrderByCreateTime();
        }
    }

    /**
     * @param searchText      查询文本
     * @param encryptFolderId 加密文件夹Id
     * @return List
     */
    @Query("SELECT words.note_guid, substr(words.content, 0, 40000) AS 'content', "
            + "words.updated, notes.thumb_type, "
            + "substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', "
            + "notes.topped, notes.state "
            + " FROM words INNER JOIN notes ON words.note_guid = notes.guid "
            + " WHERE (words.content LIKE :searchText escape '/' AND notes.deleted != 1 "
            + "AND notes.recycled_time = 0 "
            + "AND note_folder_guid != :encryptFolderId) "
            + " ORDER BY words.updated DESC")
    @Transaction
    public abstract LiveData<List<SearchItem>> findSearchItemMainList(String searchText, String encryptFolderId);

    /**
     * @param searchText      查询文本
     * @param encryptFolderId 加密文件夹Id
     * @return List
     */
    @Query("SELECT words.note_guid, substr(words.content, 0, 40000) AS 'content', words.updated, "
            + "notes.thumb_type, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', "
            + "notes.topped, notes.state "
            + " FROM words INNER JOIN notes ON words.note_guid = notes.guid "
            + " WHERE (words.content LIKE :searchText escape '/' "
            + "AND notes.deleted != 1 AND notes.recycled_time > 0 "
            + "AND note_folder_guid != :encryptFolderId) "
            + " ORDER BY words.updated DESC")
    @Transaction
    public abstract LiveData<List<SearchItem>> findSearchItemRecentDelete(String searchText, String
            encryptFolderId);

    /**
     * @param searchText 查询文本
     * @param folderGuid 文件夹Id
     * @return List
     */
    @Query("SELECT words.note_guid, substr(words.content, 0, 40000) AS 'content', "
            + "words.updated, notes.thumb_type, substr(notes.thumb_filename, 0, 40000) "
            + "AS 'thumb_filename', notes.topped, notes.state "
            + " FROM words INNER JOIN notes ON words.note_guid = notes.guid "
            + " WHERE (words.content LIKE :searchText escape '/' "
            + "AND notes.deleted != 1 "
            + "AND notes.note_folder_guid = :folderGuid "
            + "AND notes.recycled_time = 0) "
            + " ORDER BY words.updated DESC")
    @Transaction
    public abstract LiveData<List<SearchItem>> findSearchItemFolderList(String searchText, String folderGuid);


    /**
     * 查询文件夹下的便签
     *
     * @param folderGuid 文件夹guid
     * @return 便签信息列表
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where note_folder_guid = :folderGuid")
    public abstract List<Note> findByFolderGuid(String folderGuid);

    /**
     * 查询不在该文件信息下的便签
     *
     * @param folderGuid     源文件夹guid
     * @param folderName     文件夹名称
     * @param folderInfoGuid 文件夹guid
     * @return 便签集合
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where note_folder_guid = :folderGuid and (note_folder != :folderName or note_folder_guid != :folderInfoGuid)")
    public abstract List<Note> findNotesByFolderInfo(String folderGuid, String folderName, String folderInfoGuid);

    /**
     * Selects notes in any of the given folders. The IN list comes from SqlUtils.joinIds and is
     * spliced into the SQL text, so no arguments are bound, and the raw query maps the result
     * columns onto Note.
     */
    @Transaction
    public List<Note> findByFolderGuids(List<String> folderGuids) {
        // The column list and substr cut mirror the annotated queries, so executeSqlReturnList
        // fills the same Note fields.
        String sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes where note_folder_guid in ("
                + SqlUtils.joinIds(folderGuids) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return executeSqlReturnList(query);
    }

    /**
     * Returns null unless the note is live, not recycled and outside the excluded folder, the same
     * filters the main list applies, here checked for one guid.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where guid = :guid AND recycled_time = 0 AND deleted != 1 AND note_folder_guid != :excludedFolderGuid")
    public abstract Note findMainNoteByGuid(String guid, String excludedFolderGuid);

    /**
     * Returns notes with recycled_time 0 that are outside folderGuid, topped first and then newest
     * edit. Deletion-marked rows are not filtered out.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where recycled_time = 0 and note_folder_guid != :folderGuid order by topped desc, updated desc")
    public abstract List<Note> findRecycledNotesDesc(String folderGuid);

    /**
     * Hard-deletes the rows whose guid is in the set and returns the int from executeSqlReturnInt
     * unchanged.
     */
    @Transaction
    public int deleteNotesByGuids(Set<String> notesDropByIds) {
        String sql = "DELETE FROM notes where guid IN (" + SqlUtils.joinIds(notesDropByIds) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return executeSqlReturnInt(query);
    }

    /**
     * Uses the same guid-set splice as deleteNotesByGuids but as a SELECT. Rows are not filtered
     * by deleted or recycled state.
     */
    @Transaction
    public List<Note> findByGuids(Set<String> notesDropByIds) {
        String sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes where guid in ("
                + SqlUtils.joinIds(notesDropByIds) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return executeSqlReturnList(query);
    }

    /**
     * Works like findByGuids but keeps only rows with deleted = 0.
     */
    @Transaction
    public List<Note> findNotDeleteNoteByGuids(Set<String> notesDropByIds) {
        String sql = "SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion FROM notes WHERE deleted = 0 AND guid IN ("
                + SqlUtils.joinIds(notesDropByIds) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return executeSqlReturnList(query);
    }

    /**
     * Sets topped to curTime for every guid in the set, so under ORDER BY topped DESC the most
     * recently topped notes come first. Only curTime is bound to the ? placeholder; the guid list
     * is part of the SQL text.
     */
    @Transaction
    public int setNotesToped(Set<String> notesToTop, long curTime) {
        String sql = "UPDATE notes SET topped = ? WHERE guid IN (" + SqlUtils.joinIds(notesToTop) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new Object[]{curTime});
        return executeSqlReturnInt(query);
    }

    /**
     * Sets deleted = 1 and state = 1 without removing the rows. The notes then drop out of every
     * query filtering on deleted != 1 or deleted = 0.
     */
    @Transaction
    public int setNotesDeletedMark(Set<String> notesMarkDeletedIds) {
        String sql = "UPDATE notes SET deleted = 1 , state = 1 WHERE guid IN (" + SqlUtils.joinIds(notesMarkDeletedIds) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return executeSqlReturnInt(query);
    }

    /**
     * Writes both the folder name and the folder guid. The two ? placeholders are bound in order:
     * folderName first, then folderGuid.
     */
    @Transaction
    public int setNotesFolerAndFolderGuid(Set<String> ids, String folderName, String folderGuid) {
        String sql = "UPDATE notes SET note_folder = ? , note_folder_guid = ? WHERE guid IN ("
                + SqlUtils.joinIds(ids) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new Object[]{folderName, folderGuid});
        return executeSqlReturnInt(query);
    }

    /**
     * Only rows whose state is 3 change to 1, and notes in any other state keep theirs. The
     * returned count can therefore be smaller than the set size.
     */
    @Transaction
    public int setUnchanageNoteModified(Set<String> ids) {
        String sql = "UPDATE notes SET state = 1 WHERE state = 3 AND guid IN (" + SqlUtils.joinIds(ids) + ")";
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return executeSqlReturnInt(query);
    }

    @RawQuery
    public abstract List<Note> executeSqlReturnList(SupportSQLiteQuery query);

    /**
     * State != 3, a NULL globalId or deleted=1 each select a row, and the NOT clause then removes
     * rows with a NULL globalId and deleted=1. Examples: state 3, globalId set, deleted 0 is left
     * out; globalId NULL, deleted 0 is kept; globalId set, deleted 1 is kept; globalId NULL,
     * deleted 1 is left out, matching findInvalidNotes.
     */
    @Query("SELECT _id, guid, version, topped, updated, recycled_time, state, description, extra, note_folder, note_folder_guid, attr_count, sort, created_console, thumb_type, uid, deleted, para, created, globalId, attachment_id, attachment_md5, account, alarm_time, note_skin, recycled_time_pre, alarm_time_pre, note_skin_pre, timestamp, substr(notes.thumb_filename, 0, 40000) AS 'thumb_filename', sysVersion from notes where (state != 3 or globalId is null or deleted=1) and not (globalId is null and deleted=1) order by updated desc")
    public abstract List<Note> findAllDirtyNotesOrderbyUpdate();

}
