/*
 * Implements the transfer-record DAO over CloudTransferRecordEntity using Room's low-level pieces.
 * Each write follows one sequence: acquire a pooled statement, bind its parameters, run it inside
 * a transaction, mark success, then end the transaction and release the statement in a finally
 * block, so the statement returns to its pool even when execution throws. The single read also
 * copies cursor rows into entities inside a transaction. Every public method first asserts that no
 * suspending transaction is active, so these calls belong in blocking code.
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

public final class TransferRecordDaoImpl implements CloudTransferRecordDao {

    /**
     * Shared database; each method begins and ends its own transaction on it, which nests inside
     * any transaction the caller already holds.
     */
    public final RoomDatabase database;
    /**
     * Statement holders are built once in the constructor and reused; each method must release
     * what it acquires so the next call can reuse the compiled statement.
     */
    public final CloudTransferRecordInsertAdapter2 insertAdapter;
    public final UpdateTransferRecordStatement updateStatement;
    public final DeleteAllTransferRecordsStatement deleteAllStatement;
    public final DeleteExpiredTransferRecordStatement expiredStatement;

    public TransferRecordDaoImpl(CloudDataBase db) {
        this.database = db;
        insertAdapter = new CloudTransferRecordInsertAdapter2(db);
        updateStatement = new UpdateTransferRecordStatement(db);
        expiredStatement = new DeleteExpiredTransferRecordStatement(db);
        deleteAllStatement = new DeleteAllTransferRecordsStatement(db);
    }

    /**
     * Deletes records whose data is below expiredTime and returns how many went; the value is
     * bound before the transaction starts, and a throw skips setTransactionSuccessful so the
     * delete is rolled back.
     */
    @Override
    public int deleteExpiredRecords(long expiredTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.expiredStatement.acquire();
        stmt.bindLong(1, expiredTime);
        this.database.beginTransaction();
        int du;
        try {
            du = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.expiredStatement.release(stmt);
        }
        return du;
    }

    /**
     * Rewrites the data, success and fail counts of the record with the given key and returns the
     * affected row count; a null key is bound with bindNull rather than passed to bindString.
     */
    @Override
    public int updateRecordCounts(int setSuccessCount, int setFailCount, long setData, String key) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateStatement.acquire();
        // Binding order follows the update query: index 1 gets setData, 2 setSuccessCount, 3
        // setFailCount, 4 the key. Swapping these writes counts into the wrong columns.
        statement.bindLong(1, setData);
        statement.bindLong(2, setSuccessCount);
        statement.bindLong(3, setFailCount);
        if (key == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, key);
        }
        this.database.beginTransaction();
        try {
            // Returning inside try still runs the finally block, so the transaction is closed and
            // the statement released before the count reaches the caller.
            int du = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return du;
        } finally {
            this.database.endTransaction();
            this.updateStatement.release(statement);
        }
    }

    /**
     * Returns every record whose _key equals key, as TransferRecordEntity objects; a null key is
     * bound as NULL, and since _key=NULL is never true in SQL, that call returns an empty list.
     */
    @Override
    public ArrayList queryRecordByKey(String key) {
        ArrayList arrayList;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CloudTransferRecordEntity WHERE _key=? ", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        // The read runs in a transaction so the cursor sees one consistent state; success is
        // marked only after every row has been copied out.
        this.database.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.database, acquire, false, null);
            try {
                // Column positions are looked up by name once, before the loop, so the order of
                // SELECT * does not matter; a missing column throws IllegalArgumentException.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_key");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "transfer_type");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "data");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "success_count");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "fail_count");
                // The list is presized to the row count; with no matching rows the loop never runs
                // and an empty list is returned.
                arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    String recordKey;
                    TransferRecordEntity entity;
                    // A NULL _key gives a null recordKey, otherwise the string is read; both
                    // branches pass the other five columns in the same constructor order.
                    if (query.isNull(columnIndexOrThrow)) {
                        recordKey = null;
                        entity = new TransferRecordEntity(recordKey, query.getInt(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6));
                    } else {
                        recordKey = query.getString(columnIndexOrThrow);
                        entity = new TransferRecordEntity(recordKey, query.getInt(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6));
                    }
                    arrayList.add(entity);
                }
                this.database.setTransactionSuccessful();
            } finally {
                // The cursor is closed and the query object released before the outer finally ends
                // the transaction, so the cursor is never read after the transaction closes.
                query.close();
                acquire.release();
            }
        } finally {
            this.database.endTransaction();
        }
        return arrayList;
    }

    /**
     * Inserts one record through the insert adapter inside its own transaction; an exception from
     * insert leaves the transaction unmarked, so nothing is committed.
     */
    @Override
    public void insertRecord(TransferRecordEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Empties the transfer-record table and returns the number of rows removed, using the same
     * acquire, transaction and release sequence as the other writes.
     */
    @Override
    public int deleteAllRecords() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            int du = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return du;
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }
}
