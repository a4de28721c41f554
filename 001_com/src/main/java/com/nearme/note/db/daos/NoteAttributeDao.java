/*
 * Room data access for the notes_attributes table, whose rows are keyed by _id and grouped by the
 * owning note's note_guid. Generated methods cover inserts, updates, lookups and deletes. The
 * hand-written bulk deletes build an IN clause with SqlUtils.joinIds and hand the raw query to
 * executeSqlReturnInt from BaseDao inside a transaction. Most reads list their columns explicitly
 * so that filename can be truncated in SQL.
 */
package com.nearme.note.db.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.nearme.note.db.entities.NotesAttribute;
import com.nearme.note.util.SqlUtils;

import java.util.List;
import java.util.Set;

@Dao
public abstract class NoteAttributeDao extends BaseDao {

    /**
     * Conflicting rows are replaced rather than aborting the batch; the returned array holds one
     * row id per input element, in order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insert(List<NotesAttribute> attributes);

    /**
     * Uses Room's default abort strategy, so a constraint conflict throws instead of replacing,
     * unlike the list overload.
     */
    @Insert
    public abstract long insert(NotesAttribute attribute);

    @Update
    public abstract void updateAttributes(List<NotesAttribute> attributes);

    /**
     * Matches by primary key and returns the count of rows changed, which is 0 when no row has
     * that key.
     */
    @Update
    public abstract int update(NotesAttribute attribute);

    @Query("delete from notes_attributes where filename = :filename")
    public abstract void deleteByFilename(String filename);

    /**
     * substr starts at 0 while SQLite positions start at 1, so at most 39999 characters of
     * filename come back; aliasing the result as filename lets Room map it to the entity field.
     * Returns an empty list when the note has no attributes.
     */
    @Query("select notes_attributes._id, notes_attributes.note_guid, "
            + "notes_attributes.type, notes_attributes.version, notes_attributes.updated, "
            + "notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, "
            + "notes_attributes.attachment_sync_url, notes_attributes.sync_data1, "
            + "notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) "
            + "AS 'filename' from notes_attributes where note_guid = :noteGuid")
    public abstract List<NotesAttribute> findByNoteGuid(String noteGuid);

    /**
     * Returns null when no row has this id.
     */
    @Query("select notes_attributes._id, notes_attributes.note_guid, "
            + "notes_attributes.type, notes_attributes.version, notes_attributes.updated, "
            + "notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, "
            + "notes_attributes.attachment_sync_url, notes_attributes.sync_data1, "
            + "notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) "
            + "AS 'filename' from notes_attributes where _id = :id")
    public abstract NotesAttribute findById(long id);

    /**
     * Returns null when nothing matches; if several rows share the filename, only the first is
     * returned.
     */
    @Query("select notes_attributes._id, notes_attributes.note_guid, "
            + "notes_attributes.type, notes_attributes.version, notes_attributes.updated, "
            + "notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, "
            + "notes_attributes.attachment_sync_url, notes_attributes.sync_data1, "
            + "notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) "
            + "AS 'filename' from notes_attributes where filename = :filename")
    public abstract NotesAttribute findByFilename(String filename);

    /**
     * Ascending updated order returns the oldest attribute first.
     */
    @Query("select notes_attributes._id, notes_attributes.note_guid, "
            + "notes_attributes.type, notes_attributes.version, notes_attributes.updated, "
            + "notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, "
            + "notes_attributes.attachment_sync_url, notes_attributes.sync_data1, "
            + "notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) "
            + "AS 'filename' from notes_attributes where note_guid = :noteGuid order by updated asc")
    public abstract List<NotesAttribute> findByNoteGuidOrderByUpdated(String noteGuid);

    @Query("select notes_attributes._id, notes_attributes.note_guid, "
            + "notes_attributes.type, notes_attributes.version, notes_attributes.updated, "
            + "notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, "
            + "notes_attributes.attachment_sync_url, notes_attributes.sync_data1, "
            + "notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) "
            + "AS 'filename' from notes_attributes where note_guid = :guid and type = :type")
    public abstract List<NotesAttribute> findByGuidAndType(String guid, int type);

    /**
     * No WHERE clause: every attribute row loses its sync URL and MD5 and gets sync_data1 = 0.
     */
    @Query("update notes_attributes set attachment_sync_url = null , attachment_md5 = null , sync_data1 = 0")
    public abstract void clearAllAttrsState();

    /**
     * Also unfiltered, so every row receives the same url, md5 and syncData values.
     */
    @Query("update notes_attributes set attachment_sync_url = :url,"
            + "attachment_md5 = :md5,"
            + "sync_data1 = :syncData")
    public abstract void updateNotesUrlMd5Syncdata(String url, String md5, String syncData);

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM notes_attributes")
    public abstract int deleteAll();

    @Query("DELETE FROM notes_attributes WHERE note_guid = :noteGuid")
    public abstract int deletebyNoteGuid(String noteGuid);

    /**
     * The Set and List overloads build the same statement; the IN list from SqlUtils.joinIds is
     * spliced into the SQL text rather than bound, and the affected row count is returned.
     */
    @Transaction
    public int deleteByNoteGuids(Set<String> noteGuids) {
        String sql = "DELETE FROM notes_attributes WHERE note_guid IN (" + SqlUtils.joinIds(noteGuids) + ")";
        return executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }

    @Transaction
    public int deleteByNoteGuids(List<String> noteGuids) {
        String sql = "DELETE FROM notes_attributes WHERE note_guid IN (" + SqlUtils.joinIds(noteGuids) + ")";
        return executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }

    /**
     * Same IN-list approach as deleteByNoteGuids, keyed on filename instead of note_guid.
     */
    @Transaction
    public int deleteByFilename(List<String> filenames) {
        String sql = "Delete from notes_attributes where filename in (" + SqlUtils.joinIds(filenames) + ")";
        return executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }

    /**
     * Unlike the other reads, this selects every column and returns filename untruncated.
     */
    @Query("SELECT * FROM notes_attributes")
    public abstract List<NotesAttribute> getAll();

    /**
     * Moves every attribute of oldGuid to newGuid; rows already on newGuid stay, so the two sets
     * merge.
     */
    @Query("update notes_attributes set note_guid = :newGuid where note_guid = :oldGuid")
    public abstract void updateNewGuid(String oldGuid, String newGuid);

    /**
     * Ordering by note_guid keeps each note's rows adjacent, so a caller can walk them note by
     * note.
     */
    @Query("select notes_attributes._id, notes_attributes.note_guid, "
            + "notes_attributes.type, notes_attributes.version, notes_attributes.updated, "
            + "notes_attributes.para, notes_attributes.state, notes_attributes.attachment_md5, "
            + "notes_attributes.attachment_sync_url, notes_attributes.sync_data1, "
            + "notes_attributes.width, notes_attributes.height, substr(notes_attributes.filename, 0, 40000) "
            + "AS 'filename' from notes_attributes where type != 2 and attachment_md5 is null order by note_guid")
    public abstract List<NotesAttribute> findByTypeContentMD5();

}
