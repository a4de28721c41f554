package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Clears the whole CloudSliceFile table with no condition.
 */
public final class DeleteAllSlicesStatement extends SharedSQLiteStatement {
    public DeleteAllSlicesStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM CloudSliceFile";
    }
}
