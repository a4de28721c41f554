/*
 * Shared Room statement that deletes CloudTransferRecordEntity rows whose data column is strictly
 * less than the bound value; rows equal to it are kept.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteTransferRecordsStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
    }

    public DeleteTransferRecordsStatement(RoomDatabase database) {
        super(database);
    }
}
