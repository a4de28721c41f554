/*
 * Shared Room statement that empties the CloudTransferRecordEntity table in one parameterless
 * DELETE, reused each time it is acquired.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllTransferRecordsStatement3 extends SharedSQLiteStatement {
    public DeleteAllTransferRecordsStatement3(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity";
    }
}
