package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Same as the single-status form, but a row matches on either of two current status values.
 */
public final class UpdateStatusByStatusesStatement extends SharedSQLiteStatement {
   public UpdateStatusByStatusesStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
   }
}
