/*
 * Overwrites eight cloudIOFile columns, space_id through slice_rule_id, on the rows matched by
 * file URI; the first eight bind indexes carry the new values, so module is index 9 and share_info
 * index 14.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileAllFieldsStatement extends SharedSQLiteStatement {
    public UpdateIoFileAllFieldsStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=?, user_route=?, server_extra=?, slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
