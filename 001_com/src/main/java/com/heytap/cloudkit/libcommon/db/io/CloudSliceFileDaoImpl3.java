/*
 * Reads and writes rows of the CloudSliceFile table through Room, where each row is one numbered
 * slice belonging to a file task identified by file_task_id. The constructor builds one reusable
 * SQL statement object per write, all bound to the same database. Every write method acquires its
 * statement, binds arguments in the order of the SQL placeholders, runs it inside a transaction,
 * and releases the statement after ending the transaction. Reads and the batch insert also run in
 * their own transactions, so each call commits or rolls back on its own.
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

public final class CloudSliceFileDaoImpl3 implements CloudSliceFileDao {
    public final DeleteAllSlicesStatement deleteAllSlicesStatement;
    public final DeleteByTaskStatement deleteByTaskStatement;
    public final RoomDatabase __db;
    public final CloudSliceFileInsertAdapter __insertAdapterOfCloudSliceFileEntity;
    public final ResetTaskStatusStatement resetTaskStatusStatement;
    public final UpdateAllSlicesStatusStatement updateAllSlicesStatusStatement;
    public final UpdateSliceStatusAndErrorStatement updateSliceStatusAndErrorStatement;
    public final UpdateSliceStatusStatement updateSliceStatusStatement;
    public final UpdateStatusByStatusesStatement updateStatusByStatusesStatement;

    public CloudSliceFileDaoImpl3(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfCloudSliceFileEntity = new CloudSliceFileInsertAdapter(roomDatabase);
        this.updateSliceStatusAndErrorStatement = new UpdateSliceStatusAndErrorStatement(roomDatabase);
        this.updateSliceStatusStatement = new UpdateSliceStatusStatement(roomDatabase);
        this.resetTaskStatusStatement = new ResetTaskStatusStatement(roomDatabase);
        this.updateStatusByStatusesStatement = new UpdateStatusByStatusesStatement(roomDatabase);
        this.updateAllSlicesStatusStatement = new UpdateAllSlicesStatusStatement(roomDatabase);
        // Constructed but not stored; no method here deletes a single slice.
        new DeleteSliceStatement(roomDatabase);
        this.deleteByTaskStatement = new DeleteByTaskStatement(roomDatabase);
        this.deleteAllSlicesStatement = new DeleteAllSlicesStatement(roomDatabase);
    }

    @Override
    public final ArrayList<CloudSliceFileEntity> getSlicesByTaskId(long fileTaskId) {
        // Rows come back ordered by slice number ascending, so list positions follow slice order;
        // a task with no rows yields an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC", 1);
        acquire.bindLong(1, fileTaskId);
        // Room throws here if the current thread is inside a suspending transaction; every method
        // below makes the same check before touching the database.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                // Columns are looked up by name, so the column order of SELECT * does not matter;
                // a missing column throws instead of reading the wrong field.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "file_task_id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "size");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "number");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "chunk_size");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "error_code");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "error_msg");
                ArrayList<CloudSliceFileEntity> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    // The constructor takes number, file_task_id, size and chunk_size in that
                    // order; status and the error fields are assigned afterwards.
                    CloudSliceFileEntity cloudSliceFileEntity = new CloudSliceFileEntity(query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow4));
                    cloudSliceFileEntity.status = query.getInt(columnIndexOrThrow5);
                    cloudSliceFileEntity.errorCode = query.getInt(columnIndexOrThrow6);
                    // error_msg is the only column checked for NULL, which keeps a stored NULL
                    // distinct from an empty string.
                    cloudSliceFileEntity.errorMsg = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                    arrayList.add(cloudSliceFileEntity);
                }
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final int countSlices() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CloudSliceFile", 0);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                int count = 0;
                // Column 0 holds the COUNT(*) value; if no row can be read, the method returns 0.
                if (query.moveToFirst()) {
                    count = query.getInt(0);
                }
                this.__db.setTransactionSuccessful();
                return count;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void insertSlices(List<CloudSliceFileEntity> slices) {
        this.__db.assertNotSuspendingTransaction();
        // All slices go in under one transaction, so an exception from the adapter ends it without
        // setTransactionSuccessful and none of the list is kept.
        this.__db.beginTransaction();
        try {
            this.__insertAdapterOfCloudSliceFileEntity.insert(slices);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final int updateSliceStatusAndError(int status, int errorCode, int sliceNumber, long fileTaskId, String errorMsg) {
        this.__db.assertNotSuspendingTransaction();
        // Arguments are bound in SQL order, not signature order: status, errorCode, errorMsg,
        // fileTaskId, then sliceNumber. Reordering the parameters must not change these indices.
        SupportSQLiteStatement acquire = this.updateSliceStatusAndErrorStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, errorCode);
        // A null errorMsg is stored as SQL NULL, which getSlicesByTaskId reads back as null.
        if (errorMsg == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, errorMsg);
        }
        acquire.bindLong(4, fileTaskId);
        acquire.bindLong(5, sliceNumber);
        this.__db.beginTransaction();
        try {
            // Returns the number of rows changed; 0 means no slice with that task id and number
            // exists.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // The statement is released only after the transaction ends, so it goes back to its
            // helper for reuse even when execution throws.
            this.updateSliceStatusAndErrorStatement.release(acquire);
        }
    }

    @Override
    public final int updateSliceStatus(long fileTaskId, int status, int sliceNumber) {
        this.__db.assertNotSuspendingTransaction();
        // Only status changes here; error_code and error_msg keep their stored values, unlike the
        // other update methods.
        SupportSQLiteStatement acquire = this.updateSliceStatusStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, fileTaskId);
        acquire.bindLong(3, sliceNumber);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.updateSliceStatusStatement.release(acquire);
        }
    }

    @Override
    public final int deleteByTaskId(long fileTaskId) {
        this.__db.assertNotSuspendingTransaction();
        // Deletes every slice of the task and returns how many rows were removed.
        SupportSQLiteStatement acquire = this.deleteByTaskStatement.acquire();
        acquire.bindLong(1, fileTaskId);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.deleteByTaskStatement.release(acquire);
        }
    }

    @Override
    public final int updateStatusIfFailed(int status, int currentStatus, long fileTaskId) {
        this.__db.assertNotSuspendingTransaction();
        // Only slices of the task whose status equals currentStatus are touched, and their error
        // fields are reset to 0 and an empty string rather than NULL. For example, status 1,
        // currentStatus 3 and task 42 set every status-3 slice of task 42 to status 1.
        SupportSQLiteStatement acquire = this.resetTaskStatusStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, 0);
        acquire.bindString(3, "");
        acquire.bindLong(4, fileTaskId);
        acquire.bindLong(5, currentStatus);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.resetTaskStatusStatement.release(acquire);
        }
    }

    @Override
    public final int updateTaskStatusAndError(int status, long fileTaskId) {
        this.__db.assertNotSuspendingTransaction();
        // There is no status filter: every slice of the task gets the new status, error_code 0 and
        // an empty error_msg, and the count of updated rows is returned.
        SupportSQLiteStatement acquire = this.updateAllSlicesStatusStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, 0);
        acquire.bindString(3, "");
        acquire.bindLong(4, fileTaskId);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.updateAllSlicesStatusStatement.release(acquire);
        }
    }

    @Override
    public final int updateStatusIfFailedOrRunning(int status, long fileTaskId, int firstStatus, int secondStatus) {
        this.__db.assertNotSuspendingTransaction();
        // Matches slices whose status equals either firstStatus or secondStatus. With firstStatus
        // 2 and secondStatus 3, slices at status 1 stay unchanged, while those at 2 or 3 take the
        // new status with cleared error fields.
        SupportSQLiteStatement acquire = this.updateStatusByStatusesStatement.acquire();
        acquire.bindLong(1, status);
        acquire.bindLong(2, 0);
        acquire.bindString(3, "");
        acquire.bindLong(4, fileTaskId);
        acquire.bindLong(5, firstStatus);
        acquire.bindLong(6, secondStatus);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.updateStatusByStatusesStatement.release(acquire);
        }
    }

    @Override
    public final int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Empties the whole CloudSliceFile table across all tasks; the returned value is the
        // number of rows deleted.
        SupportSQLiteStatement acquire = this.deleteAllSlicesStatement.acquire();
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.deleteAllSlicesStatement.release(acquire);
        }
    }
}
