/*
 * Reusable Room statement setting eight columns, space_id through slice_rule_id at indexes 1 to 8,
 * on rows matched by module, zone, type, file_uri, md5 and share_info at indexes 9 to 14.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSpaceAndRoute extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=?, user_route=?, server_extra=?, slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSpaceAndRoute(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
