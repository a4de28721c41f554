/*
 * Reads and writes the note_paragraph_style table through Room and maps each row to a
 * ParaStyleSummary. The constructor creates the shared statements and the insertion adapter once.
 * Each write method acquires its statement, binds the parameters, runs it inside a database
 * transaction and then releases the statement so a later call can reuse it. The readers that
 * return style rows build a pooled RoomSQLiteQuery, run it with DBUtil.query, find all fifteen
 * columns by name and copy each row into a new ParaStyleSummary; the cursor is closed and the
 * query released in finally. Every blocking method first asserts that it is not running inside a
 * suspending Room transaction, and one method returns a Flow that re-runs its query whenever the
 * table changes.
 */
package com.oplus.note.repo.paragraph.bean;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements ParaStyleDao against a single RoomDatabase. Apart from the shared statements it keeps
 * no state between calls, and SharedSQLiteStatement gives a caller a new statement when its cached
 * one is already in use, so overlapping calls do not share bound parameters.
 */
public final class ParagraphStyleDaoImpl implements ParaStyleDao {
    /**
     * Every query, statement and transaction in this class runs against this one database. The
     * statements and the adapter are built from the same instance, so they must not be used with a
     * different database.
     */
    public final RoomDatabase database;
    /**
     * Only insertStyles uses this adapter. Its INSERT OR REPLACE SQL overwrites a row that
     * conflicts on a unique or primary key instead of failing.
     */
    public final ParagraphStyleInsertionAdapter insertionAdapter;
    /**
     * Backs deleteStyle, binding id and then condition.
     */
    public final DeleteByIdAndConditionStatement deleteByIdAndConditionStatement;
    /**
     * Backs updateDetailByCondition, which narrows the update by both id and condition.
     */
    public final UpdateDetailByIdAndConditionStatement updateDetailByIdAndConditionStatement;
    /**
     * Backs updateDetailById, which matches on id alone.
     */
    public final UpdateDetailByIdStatement updateDetailByIdStatement;
    /**
     * Backs updateDetailBySection, which receives the section value "font" from the method, not
     * from the caller.
     */
    public final UpdateDetailByIdAndSectionStatement updateDetailByIdAndSectionStatement;

    /**
     * Builds every statement object eagerly. Each object only stores the database here and
     * compiles its SQL on first acquire, so the constructor itself runs no SQL.
     */
    public ParagraphStyleDaoImpl(@NonNull RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new ParagraphStyleInsertionAdapter(roomDatabase);
        this.deleteByIdAndConditionStatement = new DeleteByIdAndConditionStatement(roomDatabase);
        this.updateDetailByIdAndConditionStatement = new UpdateDetailByIdAndConditionStatement(roomDatabase);
        new DeleteAllStatement(roomDatabase);
        this.updateDetailByIdStatement = new UpdateDetailByIdStatement(roomDatabase);
        this.updateDetailByIdAndSectionStatement = new UpdateDetailByIdAndSectionStatement(roomDatabase);
    }

    /**
     * Writes the whole list in one transaction. Either every ParaStyleSummary is stored or, if any
     * insert throws, endTransaction rolls all of them back. An empty list commits an empty
     * transaction. When two elements share a key, the elements are inserted in list order under
     * INSERT OR REPLACE, so the later one is what remains.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public void insertStyles(final List<ParaStyleSummary> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(list);
            // Sits after the insert inside try. If the insert throws, this line is skipped and
            // endTransaction then rolls back instead of committing.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes rows whose id equals str and whose condition equals str2. Both must match, so a row
     * with the right id under another condition is kept. If no row matches, nothing changes and no
     * error is raised. The statement is bound before the transaction opens and released in the
     * outer finally, so it goes back for reuse even when the delete or the commit throws.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public void deleteStyle(final String str, final String str2) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByIdAndConditionStatement.acquire();
        acquire.bindString(1, str);
        acquire.bindString(2, str2);
        try {
            this.database.beginTransaction();
            try {
                // Returns the number of rows affected, which this method ignores, so callers
                // cannot tell whether anything was deleted.
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByIdAndConditionStatement.release(acquire);
        }
    }

    /**
     * Sets detail to str3 on rows matching id str and condition str2. The binding order differs
     * from the argument order because the SQL puts detail first: str3 goes to slot 1, str to slot
     * 2 and str2 to slot 3. For example, updateDetailByCondition("a", "c", "d") runs SET
     * detail='d' WHERE id='a' AND condition='c'.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public void updateDetailByCondition(final String str, final String str2, final String str3) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateDetailByIdAndConditionStatement.acquire();
        // Slot 1 is the ? in SET detail = ?, which is why the third argument is bound first.
        acquire.bindString(1, str3);
        acquire.bindString(2, str);
        acquire.bindString(3, str2);
        try {
            this.database.beginTransaction();
            try {
                // Runs inside its own transaction, so a failure leaves detail unchanged on every
                // matching row rather than on only some of them.
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateDetailByIdAndConditionStatement.release(acquire);
        }
    }

    /**
     * Returns the row matching both id and condition, or null when none match. If several rows
     * match, only the first row the cursor yields is mapped; the SQL has no ORDER BY, so SQLite
     * does not fix which row that is.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ParaStyleSummary getStyle(final String str, final String str2) {
        // The 2 is the number of placeholders and must equal the count of ? in the SQL.
        // RoomSQLiteQuery.acquire takes an object from a pool, and release in finally returns it.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE id = ? AND condition = ?", 2);
        roomSQLiteQueryAcquire.bindString(1, str);
        roomSQLiteQueryAcquire.bindString(2, str2);
        // The check comes before any database work, so a blocking call from inside a suspending
        // transaction fails without opening a cursor.
        this.database.assertNotSuspendingTransaction();
        ParaStyleSummary styleSummary = null;
        // Passing false tells DBUtil not to copy the cursor into memory first; null means no
        // cancellation signal.
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            // Columns are looked up by name, so the mapping does not depend on the column order
            // that SELECT * returns. A column missing from the table makes the lookup throw.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            // moveToFirst returns false on an empty result, which leaves styleSummary as null.
            if (cursorQuery.moveToFirst()) {
                // The constructor arguments follow the column order from aid to data2. versionCode
                // is read with getInt. detail is the only column read through isNull, so a SQL
                // NULL there becomes a Java null.
                styleSummary = new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15));
            }
            return styleSummary;
        } finally {
            // Runs on both the normal return and an exception, so neither the cursor nor the
            // pooled query is left open.
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Lists font-section rows for the given condition whose detail is still NULL. For the same
     * condition this is the complement of getDetailedFontStyles. When nothing matches it returns
     * an empty list, not null.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getUndetailedFontStyles(String str) {
        // 'font' is written into the SQL, so only condition is bound and the placeholder count is
        // 1. IS NULL matches only SQL NULL, which is what the insertion adapter stores when a
        // summary's detail is null.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'font' AND condition = ? AND detail IS NULL", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        this.database.assertNotSuspendingTransaction();
        // The query runs on the calling thread and blocks it until the cursor is ready.
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            // getCount gives the exact row count, so the list is sized once and never grows while
            // the rows are added.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once;
            // on an empty cursor the loop body never runs.
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Lists every font-section row for one condition, whatever its detail. For a given condition
     * the result is the union of getUndetailedFontStyles and getDetailedFontStyles.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getFontStyles(String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'font' AND condition = ?", 1);
        // The condition must match exactly; compare getStylesByDevice, which matches a prefix with
        // LIKE.
        roomSQLiteQueryAcquire.bindString(1, str);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Works like getFontStyles but takes the section as an argument: str binds to section and str2
     * to condition. For example, getStylesBySection("font", c) selects the same rows as
     * getFontStyles(c).
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getStylesBySection(String str, String str2) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = ? AND condition = ?", 2);
        // The argument order matches the placeholder order here, unlike the update methods, which
        // bind detail first.
        roomSQLiteQueryAcquire.bindString(1, str);
        roomSQLiteQueryAcquire.bindString(2, str2);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Returns a cold Flow of the font rows for one condition that have a non-NULL detail. No query
     * runs here. CoroutinesRoom.createFlow runs call when collection starts and again whenever
     * Room reports a change to note_paragraph_style, and emits a new list each time. A write by
     * updateDetailById, updateDetailBySection or updateDetailByCondition that fills detail on a
     * matching font row makes that row appear in the next emission.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public Flow<List<ParaStyleSummary>> observeDetailedFontStyles(final String str) {
        // The query is acquired and bound once, outside call, because every re-run of the callable
        // reuses this same bound query.
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'font' AND condition = ? AND detail IS NOT NULL", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        // Passing false means each run is not wrapped in a transaction. The table-name array is
        // what Room watches for changes, so a change to any other table does not trigger a re-run.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"note_paragraph_style"}, new Callable<List<ParaStyleSummary>>() {
            // Room invokes this for the first emission and after each change to the table. It uses
            // the same mapping as the blocking readers.
            @Override 
            @NonNull
            public List<ParaStyleSummary> call() {
                // Each run opens its own cursor and closes only that cursor at the end. The query
                // object stays bound so the next run can use it.
                Cursor cursorQuery = DBUtil.query(ParagraphStyleDaoImpl.this.database, roomSQLiteQueryAcquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
                    // The list is built fresh on every run, so an emitted list is never changed by
                    // a later emission.
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                }
            }

            // Returns the pooled query only when the callable object is garbage-collected, which
            // can happen only after the Flow no longer holds a reference to it.
            protected void finalize() {
                roomSQLiteQueryAcquire.release();
            }
        });
    }

    /**
     * Lists every doodle-section row, with no condition filter; each font reader other than
     * getStylesByDevice requires a condition. The 0 passed to acquire matches the SQL having no
     * placeholders.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getDoodleStyles() {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'doodle'", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            // An empty doodle section gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Returns every row in the table, in whatever order SQLite scans them. Each row is mapped the
     * same way as in the other readers, and an empty table gives an empty list.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getAllData() {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            // The whole table is read into memory at once, so the list holds one ParaStyleSummary
            // per stored row.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Sets detail to str2 on rows whose id is str, limited to the font section by the "font" value
     * bound in slot 3. The caller cannot choose the section. For example,
     * updateDetailBySection("x", "d") updates only font rows with id x and leaves a doodle row
     * with id x unchanged.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public void updateDetailBySection(String str, String str2) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateDetailByIdAndSectionStatement.acquire();
        // detail takes slot 1 and id slot 2, so the two arguments are bound in reverse order.
        acquire.bindString(1, str2);
        acquire.bindString(2, str);
        // Binding "font" is what limits the update; the statement's SQL itself filters on whatever
        // section value is bound.
        acquire.bindString(3, "font");
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateDetailByIdAndSectionStatement.release(acquire);
        }
    }

    /**
     * Uses the same SQL as observeDetailedFontStyles but reads only once on the calling thread. It
     * returns the font rows for the condition whose detail is not NULL, and an empty list when
     * none have one.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getDetailedFontStyles(String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'font' AND condition = ? AND detail IS NOT NULL", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Sets detail to str2 on every row whose id is str, in any section and under any condition.
     * updateDetailByCondition and updateDetailBySection instead narrow the update by condition or
     * to the font section. If no row matches, the table is left unchanged and no error is raised.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public void updateDetailById(final String str, final String str2) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateDetailByIdStatement.acquire();
        // Slot 1 is detail, so the second argument is bound before the first.
        acquire.bindString(1, str2);
        acquire.bindString(2, str);
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateDetailByIdStatement.release(acquire);
        }
    }

    /**
     * Lists font and doodle rows whose condition starts with str, because the SQL appends % to the
     * bound value. For example, str "abc" matches the conditions "abc" and "abcd" but not "xabc".
     * Any % or _ inside str still acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case by
     * default, so "ABC" also matches.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getStylesByDevice(String str) {
        // The parentheses matter: AND binds tighter than OR, so without them the condition filter
        // would apply only to doodle rows, and every font row would be returned.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE (section = 'font' OR section = 'doodle') AND condition LIKE ? || '%'", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Returns the doodle row with the given id, or null if there is none; a font row with that id
     * is never returned. If several doodle rows share the id, only the first row the cursor yields
     * is mapped.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ParaStyleSummary getDoodleStyle(final String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'doodle' AND id = ?", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        this.database.assertNotSuspendingTransaction();
        ParaStyleSummary styleSummary = null;
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            // Only the first row is read; any further matching rows stay unread until the cursor
            // is closed.
            if (cursorQuery.moveToFirst()) {
                styleSummary = new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15));
            }
            return styleSummary;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Lists doodle rows whose detail is NULL under every condition. Unlike
     * getUndetailedFontStyles, it takes no condition parameter.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public ArrayList<ParaStyleSummary> getUndetailedDoodleStyles() {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM note_paragraph_style WHERE section = 'doodle' AND detail IS NULL", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "aid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "md5");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "preview");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "versionCode");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "structVersion");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "section");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "detail");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "condition");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailBlack");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(new ParaStyleSummary(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3), cursorQuery.getString(columnIndexOrThrow4), cursorQuery.getString(columnIndexOrThrow5), cursorQuery.getString(columnIndexOrThrow6), cursorQuery.getInt(columnIndexOrThrow7), cursorQuery.getString(columnIndexOrThrow8), cursorQuery.getString(columnIndexOrThrow9), cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10), cursorQuery.getString(columnIndexOrThrow11), cursorQuery.getString(columnIndexOrThrow12), cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getString(columnIndexOrThrow14), cursorQuery.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Returns the id of one row, or null when the table is empty or that row's id is NULL. With
     * LIMIT 1 and no ORDER BY, SQLite does not fix which row is chosen, so the result can tell
     * whether any row exists but does not point to a particular style.
     */
    @Override // com.oplus.note.repo.paragraph.bean.ParaStyleDao
    public String getAnyStyleId() {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT id FROM note_paragraph_style LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            String string = null;
            if (cursorQuery.moveToFirst()) {
                // Column index 0 is id, the only column selected. The isNull check stops a NULL id
                // from reaching getString and leaves the result as null.
                if (!cursorQuery.isNull(0)) {
                    string = cursorQuery.getString(0);
                }
            }
            return string;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }
}
