/*
 * Reusable compiled statement that empties the CloudSliceRule table; it takes no bind arguments,
 * so callers only acquire, execute and release it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllSliceRulesStatement extends SharedSQLiteStatement {
    public DeleteAllSliceRulesStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CloudSliceRule";
    }
}
