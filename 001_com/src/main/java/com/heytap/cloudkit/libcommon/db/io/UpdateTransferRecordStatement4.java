/*
 * Rewrites data, success_count and fail_count at indexes 1 to 3 for the one transfer record whose
 * _key, bound at index 4, matches.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateTransferRecordStatement4 extends SharedSQLiteStatement {
    public UpdateTransferRecordStatement4(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
    }
}
