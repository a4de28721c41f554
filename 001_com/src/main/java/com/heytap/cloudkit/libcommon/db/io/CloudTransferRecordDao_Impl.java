/*
 * Backs CloudTransferRecordDao with Room, using prebuilt statement helpers that all share the one
 * database passed to the constructor. Every method first checks that no suspending Room
 * transaction is in progress, then runs inside beginTransaction and endTransaction. It calls
 * setTransactionSuccessful only after the statement succeeds, so an exception rolls the work back.
 * Insert, update and delete methods borrow a shared statement with acquire and return it with
 * release in a finally block. queryRecordByKey builds a one-off RoomSQLiteQuery and turns cursor
 * rows into TransferRecordEntity objects.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

import java.util.ArrayList;

public final class CloudTransferRecordDao_Impl implements CloudTransferRecordDao {
    /**
     * Each helper below compiles its SQL against this database. The same instance opens and closes
     * every transaction.
     */
    public final RoomDatabase database;
    public final TransferRecordInsertAdapter insertAdapter;
    public final DeleteAllTransferRecordsStatement2 deleteAllStatement;
    public final DeleteExpiredTransferRecords deleteExpiredStatement;
    public final UpdateTransferRecordStatement2 updateProgressStatement;

    /**
     * The helpers are built eagerly and hold no statement until their first acquire.
     */
    public CloudTransferRecordDao_Impl(CloudDataBase cloudDataBase) {
        this.database = cloudDataBase;
        this.insertAdapter = new TransferRecordInsertAdapter(cloudDataBase);
        this.updateProgressStatement = new UpdateTransferRecordStatement2(cloudDataBase);
        this.deleteExpiredStatement = new DeleteExpiredTransferRecords(cloudDataBase);
        this.deleteAllStatement = new DeleteAllTransferRecordsStatement2(cloudDataBase);
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao
    public final void insertRecord(final TransferRecordEntity transferRecordEntity) {
        // Room's guard against running this blocking call while a suspending transaction is
        // active.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(transferRecordEntity);
            // Without this call, endTransaction in the finally block would roll the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao
    public final int updateRecordCounts(final int setSuccessCount, final int setFailCount, final long setData, final String key) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateProgressStatement.acquire();
        // The values are bound by position as data, success count and fail count, with the key
        // last at index 4. The shared statement's placeholders must be filled in that order.
        acquire.bindLong(1, setData);
        acquire.bindLong(2, setSuccessCount);
        acquire.bindLong(3, setFailCount);
        // A null key is bound as SQL NULL, since bindString does not accept null.
        if (key == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, key);
        }
        this.database.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and the transaction rolls back.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            // The statement is released after the transaction ends, so the next caller can acquire
            // it again.
            this.updateProgressStatement.release(acquire);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao
    public final int deleteExpiredRecords(final long expiredTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteExpiredStatement.acquire();
        acquire.bindLong(1, expiredTime);
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteExpiredStatement.release(acquire);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao
    public final int deleteAllRecords() {
        this.database.assertNotSuspendingTransaction();
        // The delete-all statement has no parameters, so nothing is bound before it runs.
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao
    public final ArrayList queryRecordByKey(final String key) {
        // The second argument declares one bind argument, for the single ? in the query.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudTransferRecordEntity WHERE _key=? ", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        // The read runs inside a transaction, so all rows come from one consistent state of the
        // database.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The false argument tells DBUtil not to copy the cursor into memory. Rows are read
            // straight from the live cursor.
            Cursor query = DBUtil.query(this.database, acquire, false, null);
            try {
                // Column indices are looked up by name once, before the loop. A missing column
                // throws here instead of giving wrong values later.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_key");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "transfer_type");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "data");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "success_count");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "fail_count");
                // The list is created with the cursor's row count as its capacity, so it doesn't
                // grow while rows are added.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    // Only _key is tested for NULL here. The other five columns are read as
                    // primitives.
                    String recordKey = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                    int transferType = query.getInt(columnIndexOrThrow2);
                    long fileSize = query.getLong(columnIndexOrThrow3);
                    long data = query.getLong(columnIndexOrThrow4);
                    int successCount = query.getInt(columnIndexOrThrow5);
                    int failCount = query.getInt(columnIndexOrThrow6);
                    arrayList.add(new TransferRecordEntity(recordKey, transferType, fileSize, data, successCount, failCount));
                }
                // The read is marked successful only after every row has been mapped.
                this.database.setTransactionSuccessful();
                return arrayList;
            } finally {
                // The inner finally closes the cursor and releases the pooled query even if
                // mapping throws. The outer finally then ends the transaction.
                query.close();
                acquire.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
