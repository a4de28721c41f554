/*
 * Holds a reusable Room statement, without parameters, that deletes every row of
 * CloudTransferRecordEntity; it backs the DAO's deleteAllRecords.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudTransferRecordDeleteAllStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity";
    }

    public CloudTransferRecordDeleteAllStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
