/*
 * Implements CloudTransferRecordDao over Room for the CloudTransferRecordEntity table. The
 * constructor builds one insertion adapter and three shared statements on the same database, and
 * each write method acquires its statement, binds arguments, runs it inside a transaction and
 * releases it in a finally block. Every method first asserts it is not inside a suspending
 * transaction, then marks its transaction successful only after the work completes, so an
 * exception ends it without committing. The read method copies cursor rows into a new ArrayList
 * before the cursor is closed.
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

public final class CloudTransferRecordDaoImpl2 implements CloudTransferRecordDao {
    /**
     * Database that all four statements are built on and on which every transaction here begins
     * and ends.
     */
    public final RoomDatabase __db;
    public final CloudTransferRecordDeleteAllStatement __preparedStmtOfDeleteAllRecords;
    public final DeleteExpiredTransferRecordsStatement __preparedStmtOfDeleteExpiredRecords;
    public final UpdateTransferRecordStatement4 __preparedStmtOfUpdateRecordCounts;
    public final TransferRecordInsertAdapter2 __insertionAdapterOfTransferRecordEntity;

    /**
     * Each statement is created once here and reused on every call, so concurrent callers share
     * them through acquire and release.
     */
    public CloudTransferRecordDaoImpl2(final CloudDataBase cloudDataBase) {
        this.__db = cloudDataBase;
        this.__insertionAdapterOfTransferRecordEntity = new TransferRecordInsertAdapter2(cloudDataBase);
        this.__preparedStmtOfUpdateRecordCounts = new UpdateTransferRecordStatement4(cloudDataBase);
        this.__preparedStmtOfDeleteExpiredRecords = new DeleteExpiredTransferRecordsStatement(cloudDataBase);
        this.__preparedStmtOfDeleteAllRecords = new CloudTransferRecordDeleteAllStatement(cloudDataBase);
    }

    @Override
    public final int deleteAllRecords() {
        // Fails fast before any statement is taken if the call is made inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block after endTransaction,
        // so the statement returns to the shared slot even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAllRecords.acquire();
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            // Reached only if the delete did not throw; otherwise endTransaction closes the
            // transaction without committing.
            this.__db.setTransactionSuccessful();
            // Number of rows removed, 0 when the table was already empty.
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAllRecords.release(acquire);
        }
    }

    @Override
    public final void insertRecord(final TransferRecordEntity cloudTransferRecordEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Binding and execution are left to the adapter; no row id is returned to the caller.
            this.__insertionAdapterOfTransferRecordEntity.insert(cloudTransferRecordEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final ArrayList<TransferRecordEntity> queryRecordByKey(final String key) {
        // One argument; a null key binds NULL, and since `_key = NULL` never matches in SQL, a
        // null key yields an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudTransferRecordEntity WHERE _key=? ", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Passing false asks DBUtil not to copy the cursor into memory first, and no
            // cancellation signal is given.
            Cursor query = DBUtil.query(this.__db, acquire, false, null);
            try {
                // Indices are looked up by column name once before the loop, so the SELECT *
                // column order does not matter; a missing column throws.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_key");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "transfer_type");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "data");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "success_count");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "fail_count");
                // Sized from the row count; with no matching rows the result is an empty list,
                // never null.
                ArrayList<TransferRecordEntity> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    // Only _key is null-checked; the other five columns are read as numbers, and
                    // data is passed fourth to the constructor, between file size and success
                    // count.
                    arrayList.add(new TransferRecordEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6)));
                }
                this.__db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // Cursor and query are released even if reading throws; the outer finally then
                // ends the transaction.
                query.close();
                acquire.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final int updateRecordCounts(final int setSuccessCount, final int setFailCount, final long setData, final String key) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateRecordCounts.acquire();
        // Arguments are bound in the order data, success count, fail count, key, not in the order
        // the parameters are declared; e.g. updateRecordCounts(3, 1, 2048L, "k") binds 2048, 3, 1,
        // "k".
        acquire.bindLong(1, setData);
        acquire.bindLong(2, setSuccessCount);
        acquire.bindLong(3, setFailCount);
        if (key == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, key);
        }
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            // Number of rows updated, 0 when no row has the given key.
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateRecordCounts.release(acquire);
        }
    }

    @Override
    public final int deleteExpiredRecords(final long expiredTime) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteExpiredRecords.acquire();
        // The single placeholder takes the cutoff value; the method returns how many rows the
        // statement removed.
        acquire.bindLong(1, expiredTime);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteExpiredRecords.release(acquire);
        }
    }
}
