/*
 * Shared Room statement that sets slice_rule_id and user_route on cloudIOFile rows matching
 * module, zone, type, file_uri, md5 and share_info, bound as arguments 3 to 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCloudIoFileRouteStatement extends SharedSQLiteStatement {
    public UpdateCloudIoFileRouteStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=?, user_route=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
