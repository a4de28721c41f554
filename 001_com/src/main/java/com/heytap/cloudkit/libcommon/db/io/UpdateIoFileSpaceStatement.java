/*
 * Reusable UPDATE setting space_id and server_extra on cloudIOFile rows; those two values bind
 * before the six key columns module, zone, type, file_uri, md5, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileSpaceStatement extends SharedSQLiteStatement {
   public UpdateIoFileSpaceStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "UPDATE cloudIOFile SET space_id=?, server_extra=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
   }
}
