/*
 * Holds a reusable Room statement that empties CloudTransferRecordEntity; deleteAllRecords
 * acquires it, runs it inside a transaction and releases it afterwards.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllTransferRecordsStatement2 extends SharedSQLiteStatement {
    public DeleteAllTransferRecordsStatement2(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity";
    }
}
