/*
 * Reusable Room statement setting space_id (index 1) and server_extra (index 2) on rows matched by
 * module, zone, type, file_uri, md5 and share_info at indexes 3 to 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSpaceAndExtra extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, server_extra=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSpaceAndExtra(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
