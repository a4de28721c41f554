/*
 * Reusable Room statement overwriting data, success_count and fail_count (indexes 1 to 3) of
 * transfer records whose _key equals index 4; a NULL key updates nothing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateTransferRecordStatement2 extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
    }

    public UpdateTransferRecordStatement2(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
