/*
 * Holds a reusable statement that flips every folder with state 2 to state 1 in one pass, taking
 * no parameters.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateFolderStateStatement extends SharedSQLiteStatement {
    @Override
    @NonNull
    public final String createQuery() {
        return "update folders set state = 1 where state = 2";
    }

    public UpdateFolderStateStatement(RoomDatabase db) {
        super(db);
    }
}
