/*
 * Declares Room data access for the words table: abstract queries that WordDao_Impl implements,
 * plus two concrete methods. One builds its own DELETE and runs it through executeSqlReturnInt;
 * the other fills in the encrypted-folder guid for the search query.
 */
package com.nearme.note.db.daos;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.nearme.note.db.entities.Word;
import com.nearme.note.util.SqlUtils;
import com.oplus.note.repo.note.entity.FolderInfo;

import java.util.List;

@Dao
public abstract class WordDao extends BaseDao {
    @Query("select * from words where note_guid = :noteGuid")
    public abstract Word findByNoteGuid(String noteGuid);

    @Query("SELECT * FROM words")
    public abstract List<Word> getAll();

    @Insert
    public abstract void insert(Word word);

    @Query("update words set note_guid=:newGuid where note_guid=:oldGuid")
    public abstract void updateNewGuid(String newGuid, String oldGuid);

    /**
     * onConflict 1 is Room's REPLACE strategy, so a list entry whose key already exists replaces
     * the stored row. WordDao_Impl maps this method to WordInsertOrReplaceAdapter.
     */
    @Insert(onConflict = 1)
    public abstract void insert(List<Word> words);

    @Query("delete from words where note_guid = :noteGuid")
    public abstract int deleteByNoteGuid(String noteGuid);

    /**
     * The caller supplies the whole LIKE pattern, including any % wildcards, and '/' is the escape
     * character. Words with no matching note get NULL from the LEFT JOIN, and NULL != ? is never
     * true, so those words are dropped.
     */
    @Query("SELECT words._id, words.note_guid, words.content, words.updated FROM words LEFT JOIN notes on words.note_guid = notes.guid WHERE notes.note_folder_guid != :encrypted  AND (words.content LIKE :searchText escape '/') ORDER BY words.updated DESC")
    public abstract Cursor doFindNoteFromExternalSearch(String searchText, String encrypted);

    @Transaction
    public int deleteByNoteGuids(List<String> noteGuids) {
        String sql = "DELETE FROM words WHERE note_guid IN (" + SqlUtils.joinIds(noteGuids) + ")";
        return executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }

    public Cursor findNoteFromExternalSearch(String searchText) {
        return doFindNoteFromExternalSearch(searchText, FolderInfo.FOLDER_GUID_ENCRYPTED);
    }

    @Update
    public abstract void update(Word word);

    @Query("delete from words")
    public abstract int deleteAll();
}
