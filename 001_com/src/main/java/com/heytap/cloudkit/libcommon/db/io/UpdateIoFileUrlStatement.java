/*
 * Reusable UPDATE setting io_url and complete_url on cloudIOFile rows matching module, zone, type,
 * file_uri, md5 and share_info; the two URLs bind first.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileUrlStatement extends SharedSQLiteStatement {
   public UpdateIoFileUrlStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
   }
}
