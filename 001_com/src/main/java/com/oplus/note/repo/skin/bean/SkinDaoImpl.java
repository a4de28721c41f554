/*
 * Implements SkinDao over the note_skin table by using Room primitives directly. The constructor
 * builds three write helpers once, and every call shares them: an insertion adapter and two
 * reusable statements. Each write runs inside a transaction that commits only if
 * setTransactionSuccessful is reached. Each read takes a pooled RoomSQLiteQuery, binds its
 * arguments, opens a cursor and maps rows to SkinSummary by looking up columns by name, then
 * closes the cursor and releases the query in finally blocks. getSkinListLiveData is the
 * exception: its query stays bound and runs again whenever the table changes.
 */
package com.oplus.note.repo.skin.bean;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SkinDaoImpl implements SkinDao {
    public final RoomDatabase database;

    // These helpers are created once so their compiled statements can be reused across calls.
    // acquire hands a statement out and release takes it back.
    public final SkinInsertAdapter insertAdapter;

    public final DeleteSkinStatement deleteStatement;

    public final UpdateDetailStatement updateStatement;

    // Builds each helper a single time. Each one keeps the database and compiles its SQL when it
    // is first acquired.
    public SkinDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new SkinInsertAdapter(database);
        this.deleteStatement = new DeleteSkinStatement(database);
        this.updateStatement = new UpdateDetailStatement(database);
        new DeleteAllStatement(database);
    }

    @Override
    public void insert(final SkinSummary skinSummary) {
        // Fails fast if this blocking call is made from inside a suspending (coroutine)
        // transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the
            // finally block rolls the insert back.
            this.insertAdapter.insert(skinSummary);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Inserts every element of the raw list in one transaction. A failure on any element also
    // rolls back the elements already written, so the list is stored all or nothing. An empty list
    // commits an empty transaction.
    @Override
    public void insertAll(final ArrayList list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteSkin(final String id, final String condition) {
        this.database.assertNotSuspendingTransaction();
        DeleteSkinStatement _deleteStatement = this.deleteStatement;
        // The shared statement is acquired once per call and is returned by release in the outer
        // finally block, however the transaction ends.
        SupportSQLiteStatement _stmt = _deleteStatement.acquire();
        int _argIndex = 1;
        // Bind order follows the placeholders of DeleteSkinStatement: id first, then condition.
        _stmt.bindString(_argIndex, id);
        _argIndex = 2;
        _stmt.bindString(_argIndex, condition);
        try {
            this.database.beginTransaction();
            try {
                // The count of affected rows is ignored. If no row matches, nothing is deleted and
                // the transaction still commits.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            _deleteStatement.release(_stmt);
        }
    }

    @Override
    public void updateDetail(final String id, final String condition, final String detail) {
        this.database.assertNotSuspendingTransaction();
        UpdateDetailStatement _updateStatement = this.updateStatement;
        SupportSQLiteStatement _stmt = _updateStatement.acquire();
        int _argIndex = 1;
        // detail is placeholder 1 because the SET clause comes before the WHERE clause in
        // UpdateDetailStatement, so id and condition follow as 2 and 3. Swapping these binds would
        // write the id into detail.
        _stmt.bindString(_argIndex, detail);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
        _argIndex = 3;
        _stmt.bindString(_argIndex, condition);
        try {
            this.database.beginTransaction();
            try {
                // If no row matches the id and condition, the update changes nothing, and the
                // ignored row count means the caller gets no signal.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            _updateStatement.release(_stmt);
        }
    }

    // Returns the first row that matches both id and condition, or null when none matches. Any
    // further matching rows are not read.
    @Override
    public SkinSummary findSkin(final String id, final String condition) {
        String _sql = "SELECT * FROM note_skin WHERE id = ? AND condition = ?";
        int _statementCount = 2;
        // The pooled query is sized for two bind arguments and goes back to the pool in the
        // finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _statementCount);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        _argIndex = 2;
        _statement.bindString(_argIndex, condition);
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is read directly instead of being copied into memory first. null
        // passes no cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are found by name, so the order in which SELECT * returns them does not
            // matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
            int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            SkinSummary _result = null;
            // moveToFirst is false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                final String _tmpAid;
                _tmpAid = _cursor.getString(_cursorIndexOfAid);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                final String _tmpThumbnail;
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final int _tmpVersionCode;
                // versionCode is the only integer column; every other column is read as a string.
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpDetail;
                // Only detail is checked for SQL NULL. This matches the insert adapter, which
                // writes NULL only into that column.
                if (_cursor.isNull(_cursorIndexOfDetail)) {
                    _tmpDetail = null;
                } else {
                    _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                }
                final String _tmpCondition;
                _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
                final String _tmpData1;
                _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                final String _tmpData2;
                _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                // The arguments are positional, so they must follow SkinSummary's constructor
                // order. Two string columns swapped here would still compile and would silently
                // swap the fields.
                _result = new SkinSummary(_tmpAid,_tmpId,_tmpMd5,_tmpName,_tmpPreview,_tmpThumbnail,_tmpUrl,_tmpVersionCode,_tmpDetail,_tmpCondition,_tmpData1,_tmpData2);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query returned on every path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns a LiveData that runs the query on Room's executor while it is observed. It runs
    // again whenever a write invalidates note_skin, so observers see the list after each insert,
    // update or delete.
    @Override
    public LiveData<List<SkinSummary>> getSkinListLiveData(final String condition) {
        String _sql = "SELECT * FROM note_skin WHERE condition = ?";
        int _statementCount = 1;
        // Bound once here and reused by every run of call(), so it cannot be released after each
        // query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _statementCount);
        int _argIndex = 1;
        _statement.bindString(_argIndex, condition);
        // The table array names the table to watch, and false means each run is not wrapped in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"note_skin"}, false, new Callable<List<SkinSummary>>() {
            @Override
            @Nullable
            public List<SkinSummary> call() throws Exception {
                // Each invalidation runs this query again. The cursor is closed after every run,
                // but the statement is kept.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
                    int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
                    int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
                    int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
                    int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
                    // Presized to the row count. A query with no matching rows yields an empty
                    // list, not null.
                    final List<SkinSummary> _result = new ArrayList<SkinSummary>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SkinSummary _item;
                        final String _tmpAid;
                        _tmpAid = _cursor.getString(_cursorIndexOfAid);
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpMd5;
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpPreview;
                        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                        final String _tmpThumbnail;
                        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final int _tmpVersionCode;
                        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                        final String _tmpDetail;
                        if (_cursor.isNull(_cursorIndexOfDetail)) {
                            _tmpDetail = null;
                        } else {
                            _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                        }
                        final String _tmpCondition;
                        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
                        final String _tmpData1;
                        _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                        final String _tmpData2;
                        _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                        _item = new SkinSummary(_tmpAid,_tmpId,_tmpMd5,_tmpName,_tmpPreview,_tmpThumbnail,_tmpUrl,_tmpVersionCode,_tmpDetail,_tmpCondition,_tmpData1,_tmpData2);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is returned only when this callable is garbage collected, because
            // the LiveData may run it any number of times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Reads aid from a single row. With LIMIT 1 and no ORDER BY, the query does not choose which
    // row that is.
    @Override
    public String getAid() {
        String _sql = "SELECT aid FROM note_skin LIMIT 1";
        int _statementCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _statementCount);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                // Index 0 is the only selected column. null is returned both for an empty table
                // and for a NULL aid.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Loads every note_skin row as a SkinSummary into a raw ArrayList, in whatever order SQLite
    // returns them.
    @Override
    public ArrayList getAllData() {
        String _sql = "SELECT * FROM note_skin";
        int _statementCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _statementCount);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            // Presized to the row count, so an empty table gives an empty list rather than null.
            final ArrayList _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SkinSummary _item;
                final String _tmpAid;
                _tmpAid = _cursor.getString(_cursorIndexOfAid);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                final String _tmpThumbnail;
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final int _tmpVersionCode;
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpDetail;
                if (_cursor.isNull(_cursorIndexOfDetail)) {
                    _tmpDetail = null;
                } else {
                    _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                }
                final String _tmpCondition;
                _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
                final String _tmpData1;
                _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                final String _tmpData2;
                _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                _item = new SkinSummary(_tmpAid,_tmpId,_tmpMd5,_tmpName,_tmpPreview,_tmpThumbnail,_tmpUrl,_tmpVersionCode,_tmpDetail,_tmpCondition,_tmpData1,_tmpData2);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the detail of the first row that matches id and condition.
    @Override
    public String getDetail(final String id, final String condition) {
        String _sql = "SELECT detail FROM note_skin WHERE id = ? AND condition = ?";
        int _statementCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _statementCount);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        _argIndex = 2;
        _statement.bindString(_argIndex, condition);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final String _result;
            // null covers both cases, no matching row and a row whose detail is NULL, so the
            // result alone cannot tell them apart.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Prefix match, because the SQL appends '%' to the argument. For example, condition ab matches
    // rows whose condition is ab or abc, but not xab.
    @Override
    public ArrayList getSkinsByDevice(final String condition) {
        // SQLite's LIKE ignores case for ASCII letters by default, and any '%' or '_' inside the
        // argument also acts as a wildcard.
        String _sql = "SELECT * FROM note_skin WHERE condition LIKE ? || '%'";
        int _statementCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _statementCount);
        int _argIndex = 1;
        _statement.bindString(_argIndex, condition);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            // No ORDER BY is given, so rows come back in whatever order SQLite produces. A
            // condition matching nothing gives an empty list.
            final ArrayList _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SkinSummary _item;
                final String _tmpAid;
                _tmpAid = _cursor.getString(_cursorIndexOfAid);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                final String _tmpThumbnail;
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final int _tmpVersionCode;
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpDetail;
                if (_cursor.isNull(_cursorIndexOfDetail)) {
                    _tmpDetail = null;
                } else {
                    _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                }
                final String _tmpCondition;
                _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
                final String _tmpData1;
                _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                final String _tmpData2;
                _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                _item = new SkinSummary(_tmpAid,_tmpId,_tmpMd5,_tmpName,_tmpPreview,_tmpThumbnail,_tmpUrl,_tmpVersionCode,_tmpDetail,_tmpCondition,_tmpData1,_tmpData2);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
