package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Updates the data and both counters of one transfer record, matched by its _key column.
 */
public final class UpdateTransferRecordStatement extends SharedSQLiteStatement {
    public UpdateTransferRecordStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
    }
}
