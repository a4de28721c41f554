/*
 * Reusable delete of the cloudIOFile rows that match a module and a zone, bound as slot 1 and slot
 * 2.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIoFileByModuleZoneStatement extends SharedSQLiteStatement {
    public DeleteIoFileByModuleZoneStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? and zone=?";
        return _query;
    }
}
