/*
 * Holds a reusable Room statement that deletes every row of the cloudIOFile table; it takes no
 * parameters and is acquired, executed and released by whichever DAO owns it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudIOFileDeleteAllStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from cloudIOFile";
    }

    public CloudIOFileDeleteAllStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
