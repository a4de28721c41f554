/*
 * Reusable UPDATE writing a cloudIOFile row's space, cloud id, payload check, URLs, user route,
 * server extra and slice rule id; eight SET placeholders precede the six-column match on module
 * through share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileRoutingStatement extends SharedSQLiteStatement {
   public UpdateIoFileRoutingStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=?, user_route=?, server_extra=?, slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
   }
}
