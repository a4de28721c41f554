/*
 * Reusable UPDATE writing status, error_code, sub_error_code, error_msg and update_time of
 * matching cloudIOFile rows; these five placeholders come first, then the six key columns module
 * through share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileStatusStatement2 extends SharedSQLiteStatement {
   public UpdateIoFileStatusStatement2(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
   }
}
