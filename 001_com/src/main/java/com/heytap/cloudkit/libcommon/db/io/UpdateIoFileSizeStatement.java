/*
 * Reusable UPDATE setting only file_size on cloudIOFile rows matching module, zone, type,
 * file_uri, md5 and share_info; the size binds first, the six keys after.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileSizeStatement extends SharedSQLiteStatement {
   public UpdateIoFileSizeStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
   }
}
