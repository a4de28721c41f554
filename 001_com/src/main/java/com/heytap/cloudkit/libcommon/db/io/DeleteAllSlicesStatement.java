/*
 * Reusable statement that deletes every slice row of every task; there are no arguments to bind.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllSlicesStatement extends SharedSQLiteStatement {
    public DeleteAllSlicesStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM CloudSliceFile";
    }
}
