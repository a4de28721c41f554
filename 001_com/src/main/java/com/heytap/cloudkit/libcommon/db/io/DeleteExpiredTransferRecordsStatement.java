/*
 * Reusable statement that deletes transfer records whose data column is below the single bound
 * value; a row equal to that value is kept.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteExpiredTransferRecordsStatement extends SharedSQLiteStatement {
    public DeleteExpiredTransferRecordsStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
    }
}
