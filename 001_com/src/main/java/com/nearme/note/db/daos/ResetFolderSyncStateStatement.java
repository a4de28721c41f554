/*
 * Holds a reusable statement that moves a folder from the guid bound at index 2 to the guid at
 * index 1 and zeroes its state, sysVersion and encryptSysVersion.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResetFolderSyncStateStatement extends SharedSQLiteStatement {
    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE folders SET guid = ?,  state = 0, sysVersion = 0, encryptSysVersion = 0 WHERE"
                + " guid == ?";
    }

    public ResetFolderSyncStateStatement(RoomDatabase db) {
        super(db);
    }
}
