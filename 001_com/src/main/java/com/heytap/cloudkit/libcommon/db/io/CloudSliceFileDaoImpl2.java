/*
 * Runs reads and writes on the CloudSliceFile table through a Room database; each row holds one
 * slice of a file task, identified by file_task_id and number. The constructor creates an
 * insertion adapter and the shared prepared statements once; each update or delete method acquires
 * its statement, binds arguments in the SQL's placeholder order, executes it and releases it. Each
 * method first asserts it is not inside a suspending transaction and then works inside its own
 * transaction. It calls setTransactionSuccessful only after the work finishes, so a thrown
 * exception rolls the transaction back, and it ends the transaction in a finally block. Writes
 * return the number of rows changed; reads copy cursor rows into CloudSliceFileEntity objects.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CloudSliceFileDaoImpl2 implements CloudSliceFileDao {
    /**
     * Database that owns the connection; every method opens and ends its transactions on it.
     */
    public final RoomDatabase db;
    public final CloudSliceFileInsertAdapter insertAdapter;
    /**
     * Shared statements compile their SQL once and are reused; each acquire must be paired with
     * the release in the same method's finally block, or the cached statement stays locked and
     * later calls compile new ones.
     */
    public final UpdateErrorByTaskAndNumberStatement updateErrorByTaskAndNumberStatement;
    public final UpdateErrorByTaskAndStatusStatement updateErrorByTaskAndStatusStatement;
    public final UpdateErrorByTaskAndStatusesStatement updateErrorByTaskAndStatusesStatement;
    public final UpdateErrorByTaskStatement updateErrorByTaskStatement;
    public final UpdateStatusByTaskAndNumberStatement updateStatusByTaskAndNumberStatement;
    public final DeleteAllStatement deleteAllStatement;
    public final DeleteByTaskStatement deleteByTaskStatement;

    public CloudSliceFileDaoImpl2(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new CloudSliceFileInsertAdapter(__db);
        this.updateErrorByTaskAndNumberStatement = new UpdateErrorByTaskAndNumberStatement(__db);
        this.updateStatusByTaskAndNumberStatement = new UpdateStatusByTaskAndNumberStatement(__db);
        this.updateErrorByTaskAndStatusStatement = new UpdateErrorByTaskAndStatusStatement(__db);
        this.updateErrorByTaskAndStatusesStatement = new UpdateErrorByTaskAndStatusesStatement(__db);
        this.updateErrorByTaskStatement = new UpdateErrorByTaskStatement(__db);
        new DeleteByTaskAndNumberStatement(__db);
        this.deleteByTaskStatement = new DeleteByTaskStatement(__db);
        this.deleteAllStatement = new DeleteAllStatement(__db);
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public void insertSlices(final List<CloudSliceFileEntity> cloudSliceFiles) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(cloudSliceFiles);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int updateSliceStatusAndError(final int status, final int errorCode, final int number, final long fileTaskId, final String errorMsg) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateErrorByTaskAndNumberStatement.acquire();
        _stmt.bindLong(1, status);
        _stmt.bindLong(2, errorCode);
        // A null message is stored as SQL NULL rather than passed to bindString.
        if (errorMsg == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, errorMsg);
        }
        // Task id and slice number are WHERE placeholders 4 and 5, after the three SET values.
        _stmt.bindLong(4, fileTaskId);
        _stmt.bindLong(5, number);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateErrorByTaskAndNumberStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int updateTaskStatusAndError(final int status, final long fileTaskId) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateErrorByTaskStatement.acquire();
        _stmt.bindLong(1, status);
        _stmt.bindLong(2, 0L);
        _stmt.bindString(3, "");
        _stmt.bindLong(4, fileTaskId);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateErrorByTaskStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int updateSliceStatus(final long fileTaskId, final int status, final int number) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateStatusByTaskAndNumberStatement.acquire();
        _stmt.bindLong(1, status);
        _stmt.bindLong(2, fileTaskId);
        _stmt.bindLong(3, number);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateStatusByTaskAndNumberStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int updateStatusIfFailed(int newStatus, int oldStatus, long fileTaskId) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateErrorByTaskAndStatusStatement.acquire();
        _stmt.bindLong(1, newStatus);
        _stmt.bindLong(2, 0L);
        _stmt.bindString(3, "");
        _stmt.bindLong(4, fileTaskId);
        _stmt.bindLong(5, oldStatus);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateErrorByTaskAndStatusStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int updateStatusIfFailedOrRunning(int newStatus, long fileTaskId, int failedStatus, int runningStatus) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateErrorByTaskAndStatusesStatement.acquire();
        _stmt.bindLong(1, newStatus);
        _stmt.bindLong(2, 0L);
        _stmt.bindString(3, "");
        _stmt.bindLong(4, fileTaskId);
        _stmt.bindLong(5, failedStatus);
        _stmt.bindLong(6, runningStatus);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.updateErrorByTaskAndStatusesStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public ArrayList<CloudSliceFileEntity> getSlicesByTaskId(final long fileTaskId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC", 1);
        _statement.bindLong(1, fileTaskId);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                // Column indices are resolved once before the loop, and each lookup throws if its
                // column is missing from the result.
                int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
                int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
                int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                ArrayList<CloudSliceFileEntity> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    long fileTaskId2 = _cursor.getLong(_cursorIndexOfFileTaskId);
                    long sliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
                    int sliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
                    long chunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
                    // The constructor takes number, task id, size and chunk size in that order;
                    // status, error code and message are assigned afterward.
                    CloudSliceFileEntity _item = new CloudSliceFileEntity(sliceNumber, fileTaskId2, sliceSize, chunkSize);
                    int _cursorIndexOfErrorMsg2 = _cursorIndexOfErrorMsg;
                    _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    // A NULL error_msg column stays null on the entity instead of being read as a
                    // string.
                    _item.errorMsg = _cursor.isNull(_cursorIndexOfErrorMsg2) ? null : _cursor.getString(_cursorIndexOfErrorMsg2);
                    _result.add(_item);
                    _cursorIndexOfErrorMsg = _cursorIndexOfErrorMsg2;
                }
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                // Cursor and query are released in the inner finally, before the transaction ends,
                // on both success and failure.
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int deleteByTaskId(final long fileTaskId) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByTaskStatement.acquire();
        _stmt.bindLong(1, fileTaskId);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteByTaskStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int deleteAll() {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao
    public int countSlices() {
        int _result = 0;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CloudSliceFile", 0);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                // COUNT(*) yields one row even for an empty table; the initial 0 is returned only
                // if the cursor has no first row.
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                }
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }
}
