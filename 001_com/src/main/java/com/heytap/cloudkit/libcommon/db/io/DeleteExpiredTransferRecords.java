/*
 * Reusable Room statement deleting every transfer record whose data column is smaller than the
 * single bound value; rows exactly equal to it survive.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteExpiredTransferRecords extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
    }

    public DeleteExpiredTransferRecords(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
