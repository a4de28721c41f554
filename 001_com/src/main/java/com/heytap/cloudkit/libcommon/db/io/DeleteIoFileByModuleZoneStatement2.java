/*
 * Reusable statement that deletes cloudIOFile rows matching both module (index 1) and zone (index
 * 2), so other zones of the same module stay.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIoFileByModuleZoneStatement2 extends SharedSQLiteStatement {
    public DeleteIoFileByModuleZoneStatement2(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? and zone=?";
    }
}
