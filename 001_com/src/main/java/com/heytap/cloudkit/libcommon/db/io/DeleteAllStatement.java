/*
 * Shared Room statement that removes every row of CloudSliceFile; the DAO's deleteAll runs it in a
 * transaction and returns the deleted count.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM CloudSliceFile";
    }

    public DeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
