/*
 * Reusable UPDATE of a cloudIOFile row's status, error, time, priority, extra, record, space and
 * limit columns. Eleven SET placeholders come first, then the six keys: module, zone, type,
 * file_uri, md5, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileFullStatement extends SharedSQLiteStatement {
   public UpdateIoFileFullStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
   }
}
