/*
 * Implements WordDao over a RoomDatabase. Every write method runs in its own transaction with the
 * same begin, mark-successful, end shape, so an exception skips the success mark and the write is
 * rolled back. Fixed-SQL writes borrow a shared statement, bind it, execute it and release it in
 * an outer finally, while entity writes go through the three adapters built in the constructor.
 * Reads take a pooled RoomSQLiteQuery and map cursor rows to Word by looked-up column index. They
 * then close the cursor and release the query, except the external search, whose cursor is
 * returned open.
 */
package com.nearme.note.db.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.Word;
import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WordDao_Impl extends WordDao {
    private final RoomDatabase __db;
    /**
     * Adapter for plain INSERT OR ABORT, used by insert(Word).
     */
    private final EntityInsertionAdapter<Word> __insertionAdapterOfWord;
    /**
     * Adapter for INSERT OR REPLACE, used by insert(List<Word>) to match its onConflict = 1.
     */
    private final EntityInsertionAdapter<Word> __insertionAdapterOfWord_1;
    private final EntityDeletionOrUpdateAdapter<Word> __updateAdapterOfWord;
    /**
     * The shared statements are built once here and reused; each acquire below is paired with a
     * release in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteGuid;
    private final SharedSQLiteStatement __preparedStmtOfUpdateNewGuid;

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No converter instances are needed because DateConverters is called through static
        // methods.
        return Collections.emptyList();
    }

    public WordDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWord = new WordInsertAdapter(__db);
        this.__insertionAdapterOfWord_1 = new WordInsertOrReplaceAdapter(__db);
        this.__updateAdapterOfWord = new WordUpdateAdapter(__db);
        this.__preparedStmtOfDeleteAll = new DeleteAllWordsStatement(__db);
        this.__preparedStmtOfDeleteByNoteGuid = new DeleteWordsByNoteGuidStatement(__db);
        this.__preparedStmtOfUpdateNewGuid = new UpdateWordNoteGuidStatement(__db);
    }

    @Override // com.nearme.note.db.daos.WordDao
    public void insert(final Word word) {
        // Fails fast if the calling thread is inside a suspending transaction, where this blocking
        // form may not be used; the check runs before the transaction opens.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWord.insert(word);
            // Reached only when the insert did not throw; without this mark, endTransaction would
            // roll the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public void insert(final List<Word> word) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each element goes through the REPLACE adapter inside this single transaction, so a
            // failure part way through rolls back every element of the list.
            this.__insertionAdapterOfWord_1.insert(word);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public void update(final Word word) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the Word and matches its row by _id. A Word whose id has no row changes
            // nothing and raises no error.
            this.__updateAdapterOfWord.handle(word);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public void updateNewGuid(final String newGuid, final String oldGuid) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction opens. The outer finally
        // releases it even if beginTransaction or the update throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateNewGuid.acquire();
        // Position 1 is the new guid and position 2 the old one, matching the placeholder order in
        // UpdateWordNoteGuidStatement.
        acquire.bindString(1, newGuid);
        acquire.bindString(2, oldGuid);
        try {
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateNewGuid.release(acquire);
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public int deleteByNoteGuid(final String noteGuid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByNoteGuid.acquire();
        acquire.bindString(1, noteGuid);
        try {
            this.__db.beginTransaction();
            try {
                // The result is the number of rows removed, for example 3 when the note had three
                // words rows, or 0 when none matched.
                int executeUpdateDelete = acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                return executeUpdateDelete;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteByNoteGuid.release(acquire);
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Same shape as deleteByNoteGuid, but with nothing to bind; the result is how many words
        // rows were removed.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        try {
            this.__db.beginTransaction();
            try {
                int executeUpdateDelete = acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                return executeUpdateDelete;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public int deleteByNoteGuids(final List<String> noteGuids) {
        // The transaction opens here because the concrete WordDao method is marked @Transaction.
        // The suspending-transaction check is left to the executeSqlReturnInt call inside it.
        this.__db.beginTransaction();
        try {
            int deleteByNoteGuids = super.deleteByNoteGuids(noteGuids);
            this.__db.setTransactionSuccessful();
            return deleteByNoteGuids;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public List<Word> getAll() {
        // The query takes zero bind arguments, and the pooled query is released in the finally
        // after the cursor is closed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM words", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Indices are looked up once by column name, so a missing column throws before any row
            // is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "note_guid");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updated");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "state");
            // getCount presizes the list; an empty table yields an empty list, never null.
            ArrayList<Word> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                Word word = new Word();
                word.id = query.getInt(columnIndexOrThrow);
                word.noteGuid = query.getString(columnIndexOrThrow2);
                word.content = query.getString(columnIndexOrThrow3);
                // A NULL updated column becomes a null Long, which is handed to
                // DateConverters.timestampToDate unchanged.
                word.updated = DateConverters.timestampToDate(query.isNull(columnIndexOrThrow4) ? null : Long.valueOf(query.getLong(columnIndexOrThrow4)));
                word.state = query.getInt(columnIndexOrThrow5);
                arrayList.add(word);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public Word findByNoteGuid(final String noteGuid) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from words where note_guid = ?", 1);
        acquire.bindString(1, noteGuid);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "note_guid");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updated");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "state");
            Word word = null;
            // Only the first matching row is mapped, and any other rows for the same note_guid are
            // ignored. With no match the method returns null.
            if (query.moveToFirst()) {
                Word word2 = new Word();
                word2.id = query.getInt(columnIndexOrThrow);
                word2.noteGuid = query.getString(columnIndexOrThrow2);
                word2.content = query.getString(columnIndexOrThrow3);
                word2.updated = DateConverters.timestampToDate(query.isNull(columnIndexOrThrow4) ? null : Long.valueOf(query.getLong(columnIndexOrThrow4)));
                word2.state = query.getInt(columnIndexOrThrow5);
                word = word2;
            }
            return word;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.nearme.note.db.daos.WordDao
    public Cursor doFindNoteFromExternalSearch(final String searchText, final String encrypted) {
        // Parameter 1 is the excluded folder guid and parameter 2 the LIKE pattern, in the same
        // order as the placeholders.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT words._id, words.note_guid, words.content, words.updated FROM words LEFT JOIN notes on words.note_guid = notes.guid WHERE notes.note_folder_guid != ?  AND (words.content LIKE ? escape '/') ORDER BY words.updated DESC", 2);
        acquire.bindString(1, encrypted);
        acquire.bindString(2, searchText);
        // The cursor is returned open, so the caller owns it and must close it. Rows come newest
        // updated first.
        return this.__db.query(acquire);
    }

    @Override // com.nearme.note.db.daos.BaseDao
    public int executeSqlReturnInt(final SupportSQLiteQuery sql) {
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, sql, false, null);
        try {
            // The result is column 0 of the first row, or 0 when the query returns no rows.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
        }
    }
}
