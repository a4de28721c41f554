/*
 * Stores and updates per-slice progress rows of the CloudSliceFile table through Room, keyed by
 * task id and slice number. The constructor builds one reusable statement object per write query.
 * Each write method acquires its statement, binds arguments by position in the SQL's placeholder
 * order, runs it in its own transaction and releases it in finally. The two reads borrow a pooled
 * RoomSQLiteQuery, read the cursor inside a transaction, then close the cursor and release the
 * query before ending that transaction. Each method first checks it is not being called from
 * inside a suspending Room transaction.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CloudSliceFileDaoImpl implements CloudSliceFileDao {
    /**
     * Every statement object below is built on this database, and every method begins and ends its
     * own transaction on it.
     */
    public final RoomDatabase database;
    /**
     * Writes whole entities, one row per list element, using the INSERT OR REPLACE query of the
     * adapter.
     */
    public final CloudSliceFileInsertionAdapter insertAdapter;
    public final UpdateSliceErrorByNumberStatement updateErrorByNumberStatement;
    public final UpdateSliceStatusByNumberStatement
            updateStatusByNumberStatement;
    public final UpdateSliceStatusAndErrorByStatusStatement
            updateStatusByStatusStatement;
    public final UpdateSliceStatusAndErrorByStatusesStatement
            updateStatusByStatusesStatement;
    public final UpdateSliceStatusAndErrorByTaskStatement
            updateStatusAndErrorByTaskStatement;
    public final DeleteSliceByTaskStatement deleteByTaskStatement;
    public final DeleteAllSlicesStatement deleteAllStatement;

    /**
     * Each statement object keeps only its SQL text until first acquired, so building them all
     * here costs no database work.
     */
    public CloudSliceFileDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new CloudSliceFileInsertionAdapter(database);
        this.updateErrorByNumberStatement = new UpdateSliceErrorByNumberStatement(database);
        this.updateStatusByNumberStatement = new UpdateSliceStatusByNumberStatement(database);
        this.updateStatusByStatusStatement = new UpdateSliceStatusAndErrorByStatusStatement(database);
        this.updateStatusByStatusesStatement = new UpdateSliceStatusAndErrorByStatusesStatement(database);
        this.updateStatusAndErrorByTaskStatement = new UpdateSliceStatusAndErrorByTaskStatement(database);
        // Created but not kept; no method of this DAO uses it.
        new DeleteSliceByNumberStatement(database);
        this.deleteByTaskStatement = new DeleteSliceByTaskStatement(database);
        this.deleteAllStatement = new DeleteAllSlicesStatement(database);
    }

    /**
     * Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row of the list. A slice that clashes with an
     * existing row on a unique key replaces that row instead of failing.
     */
    @Override
    public void insertSlices(final List<CloudSliceFileEntity> cloudSliceFiles) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(cloudSliceFiles);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets newStatus on every slice of fileTaskId and clears the error to code 0 and an empty
     * message, not NULL. Returns how many rows changed, which is 0 when the task has no slices.
     */
    @Override
    public int updateTaskStatusAndError(int newStatus, long fileTaskId) {
        this.database.assertNotSuspendingTransaction();
        // The slot numbers below follow the placeholder order of the SQL (status, error_code,
        // error_msg, file_task_id); binding out of that order would write values to the wrong
        // columns.
        final SupportSQLiteStatement stmt = this.updateStatusAndErrorByTaskStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        stmt.bindLong(_argIndex, 0);
        _argIndex = 3;
        stmt.bindString(_argIndex, "");
        _argIndex = 4;
        stmt.bindLong(_argIndex, fileTaskId);
        // The transaction opens only after binding. The finally releases the statement even when
        // the update throws, so later calls can acquire it again.
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateStatusAndErrorByTaskStatement.release(stmt);
        }
    }

    /**
     * Updates one slice, chosen by taskId and number, with a status, code and message. The SQL
     * order is status, error_code, error_msg, file_task_id, number, which differs from the
     * parameter order, so taskId goes to slot 4 and number to slot 5.
     */
    @Override
    public int updateSliceStatusAndError(final int status, final int errorCode,
                                         final int number, final long taskId, final String errorMsg) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.updateErrorByNumberStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        stmt.bindLong(_argIndex, errorCode);
        _argIndex = 3;
        // A null message is stored as SQL NULL rather than bound as a string.
        if (errorMsg == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, errorMsg);
        }
        _argIndex = 4;
        stmt.bindLong(_argIndex, taskId);
        _argIndex = 5;
        stmt.bindLong(_argIndex, number);
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateErrorByNumberStatement.release(stmt);
        }
    }

    /**
     * Resets the slices of taskId whose status equals failedStatus or runningStatus to newStatus,
     * with code 0 and an empty message; the task's other slices are left alone. Example: newStatus
     * 0, failedStatus 3, runningStatus 1, slices at 1, 2 and 3; the slices at 1 and 3 become 0,
     * and the result is 2.
     */
    @Override
    public int updateStatusIfFailedOrRunning(final int newStatus, final long taskId, int failedStatus,
                                             int runningStatus) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.updateStatusByStatusesStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        stmt.bindLong(_argIndex, 0);
        _argIndex = 3;
        stmt.bindString(_argIndex, "");
        _argIndex = 4;
        stmt.bindLong(_argIndex, taskId);
        _argIndex = 5;
        stmt.bindLong(_argIndex, failedStatus);
        _argIndex = 6;
        stmt.bindLong(_argIndex, runningStatus);
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateStatusByStatusesStatement.release(stmt);
        }
    }

    /**
     * Same reset, limited to slices whose status equals failedStatus. taskId is the last parameter
     * but is bound to slot 4, ahead of failedStatus in slot 5, to match the SQL.
     */
    @Override
    public int updateStatusIfFailed(final int newStatus, final int failedStatus, long taskId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.updateStatusByStatusStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        stmt.bindLong(_argIndex, 0);
        _argIndex = 3;
        stmt.bindString(_argIndex, "");
        _argIndex = 4;
        stmt.bindLong(_argIndex, taskId);
        _argIndex = 5;
        stmt.bindLong(_argIndex, failedStatus);
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateStatusByStatusStatement.release(stmt);
        }
    }

    /**
     * Changes only the status of one slice, found by taskId and number; error_code and error_msg
     * keep their stored values. Returns the count of rows changed, 0 when no such slice exists.
     */
    @Override
    public int updateSliceStatus(final long taskId, final int newStatus, final int number) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.updateStatusByNumberStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        stmt.bindLong(_argIndex, taskId);
        _argIndex = 3;
        stmt.bindLong(_argIndex, number);
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateStatusByNumberStatement.release(stmt);
        }
    }

    /**
     * Deletes every slice of taskId and returns how many rows were removed.
     */
    @Override
    public int deleteByTaskId(final long taskId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deleteByTaskStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, taskId);
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByTaskStatement.release(stmt);
        }
    }

    /**
     * Empties the table for all tasks. The statement has no arguments, and the count of deleted
     * rows is returned.
     */
    @Override
    public int deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    /**
     * Counts slice rows across all tasks. COUNT(*) returns a row even when the table is empty, so
     * the fallback to 0 only covers a cursor with no row.
     */
    @Override
    public int countSlices() {
        final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
        // Borrowed from Room's shared pool with zero arguments. It must go back to the pool, which
        // the inner finally does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _result;
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every slice of taskId ordered by number ascending. The list is empty, not null, when
     * the task has none.
     */
    @Override
    public ArrayList<CloudSliceFileEntity> getSlicesByTaskId(final long taskId) {
        final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Column positions are looked up by name once, before the loop. A missing column
                // throws here instead of later reading the wrong field.
                final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
                final int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                final int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                final int _cursorIndexOfSliceChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                // getCount sizes the list up front, so adding rows never has to grow it.
                final ArrayList<CloudSliceFileEntity> _result = new ArrayList<CloudSliceFileEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    CloudSliceFileEntity item;
                    final long _tmpFileTaskId;
                    _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
                    final long _tmpSliceSize;
                    _tmpSliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
                    final int _tmpSliceNumber;
                    _tmpSliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
                    final long _tmpSliceChunkSize;
                    _tmpSliceChunkSize = _cursor.getLong(_cursorIndexOfSliceChunkSize);
                    // The constructor takes the number first, then task id, size and chunk size,
                    // which is not the column order. Status and the error fields are set on the
                    // object afterwards.
                    item = new CloudSliceFileEntity(_tmpSliceNumber, _tmpFileTaskId, _tmpSliceSize,
                            _tmpSliceChunkSize);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    item.status = _tmpStatus;
                    final int _tmpErrorCode;
                    _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    item.errorCode = _tmpErrorCode;
                    final String _tmpErrorMsg;
                    // A NULL error_msg comes back as null, while rows reset by the update methods
                    // hold an empty string.
                    if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                        _tmpErrorMsg = null;
                    } else {
                        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                    }
                    item.errorMsg = _tmpErrorMsg;
                    _result.add(item);
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
