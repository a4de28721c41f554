/*
 * Reusable Room statement that empties CloudTransferRecordEntity;
 * TransferRecordDaoImpl.deleteAllRecords acquires it, runs it inside a transaction and then
 * releases it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllTransferRecordsStatement extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity";
    }

    public DeleteAllTransferRecordsStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
