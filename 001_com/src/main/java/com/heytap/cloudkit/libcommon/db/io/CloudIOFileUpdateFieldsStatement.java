/*
 * Provides a shared Room update that overwrites eight cloudIOFile columns (space_id, cloud_id,
 * check_payload, io_url, complete_url, user_route, server_extra, slice_rule_id) as placeholders 1
 * to 8, with the six-column match as placeholders 9 to 14.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudIOFileUpdateFieldsStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=?, user_route=?, server_extra=?, slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public CloudIOFileUpdateFieldsStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
