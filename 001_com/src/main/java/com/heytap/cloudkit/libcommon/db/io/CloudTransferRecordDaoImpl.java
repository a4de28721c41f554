/*
 * Reads and writes rows of the CloudTransferRecordEntity table, each holding a key, transfer type,
 * file size, data value and success and fail counts. The constructor builds the insert adapter and
 * three reusable statements on one database. Each write acquires its statement, binds arguments
 * and executes inside a transaction, then releases the statement in a finally block after the
 * transaction ends. The key lookup maps cursor rows into TransferRecordEntity objects, also within
 * a transaction.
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

/**
 * File Transfer Record Data Access Object Implementation
 */
public final class CloudTransferRecordDaoImpl implements CloudTransferRecordDao {

    /**
     * Room database instance
     */
    public final RoomDatabase database;

    /**
     * Insert transfer record adapter
     */
    public final CloudTransferRecordInsertAdapter insertAdapter;

    /**
     * Update record statistics statement
     */
    public final UpdateTransferRecordStatement updateCountsStatement;

    /**
     * Delete expired records statement
     */
    public final DeleteTransferRecordsStatement deleteExpiredStatement;

    /**
     * Delete all records statement
     */
    public final DeleteAllTransferRecordsStatement3 deleteAllStatement;

    /**
     * Constructor
     *
     * @param database Room database instance
     */
    public CloudTransferRecordDaoImpl(CloudDataBase database) {
        // The CloudDataBase argument is stored as the RoomDatabase field, so the adapter, all
        // three statements and every transaction below share this one instance.
        this.database = database;
        insertAdapter = new CloudTransferRecordInsertAdapter(database);
        updateCountsStatement = new UpdateTransferRecordStatement(database);
        deleteExpiredStatement = new DeleteTransferRecordsStatement(database);
        deleteAllStatement = new DeleteAllTransferRecordsStatement3(database);
    }

    @Override
    public void insertRecord(TransferRecordEntity record) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList<TransferRecordEntity> queryRecordByKey(String key) {
        final String _sql = "SELECT * FROM CloudTransferRecordEntity WHERE _key=? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key is bound as SQL NULL, and in SQLite `_key=NULL` is never true, so a null key
        // returns an empty list rather than rows whose key is null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Column indexes are resolved once before the loop; a missing column throws here
                // instead of mapping the wrong values.
                final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_key");
                final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                final int _cursorIndexOfSuccessCount = CursorUtil.getColumnIndexOrThrow(_cursor, "success_count");
                final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fail_count");
                // Presized to the cursor's row count; no matching key gives an empty list, not
                // null.
                final ArrayList<TransferRecordEntity> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final String _tmpKey;
                    // A NULL _key column becomes a null key in the entity rather than an empty
                    // string.
                    if (_cursor.isNull(_cursorIndexOfKey)) {
                        _tmpKey = null;
                    } else {
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                    }
                    final int _tmpTransferType;
                    _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    final long _tmpData;
                    _tmpData = _cursor.getLong(_cursorIndexOfData);
                    final int _tmpSuccessCount;
                    _tmpSuccessCount = _cursor.getInt(_cursorIndexOfSuccessCount);
                    final int _tmpFailCount;
                    _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
                    // Argument order is key, transfer type, file size, data, success count, fail
                    // count; since several of these share a type, reordering them would swap
                    // fields without a compile error.
                    final TransferRecordEntity _item =
                            new TransferRecordEntity(_tmpKey, _tmpTransferType, _tmpFileSize, _tmpData, _tmpSuccessCount,
                                    _tmpFailCount);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateRecordCounts(int successCount, int failCount, long updateTime, String key) {
        database.assertNotSuspendingTransaction();
        // updateTime binds first, then success and fail counts, then the key, following the
        // statement's placeholder order rather than this method's parameter order. A null key
        // binds NULL, matches no row and returns 0.
        SupportSQLiteStatement _stmt = updateCountsStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, updateTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, successCount);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, failCount);
        _argIndex = 4;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateCountsStatement.release(_stmt);
        }
    }

    @Override
    public int deleteExpiredRecords(long newExpirationTime) {
        database.assertNotSuspendingTransaction();
        // The single long is bound to the statement's one placeholder; the result is the number of
        // records removed.
        SupportSQLiteStatement _stmt = deleteExpiredStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newExpirationTime);
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteExpiredStatement.release(_stmt);
        }
    }

    @Override
    public int deleteAllRecords() {
        database.assertNotSuspendingTransaction();
        // Nothing is bound; the result is the number of rows the statement removed.
        SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }
}
