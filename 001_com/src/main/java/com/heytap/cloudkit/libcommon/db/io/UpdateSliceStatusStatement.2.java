package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Sets only the status of a single slice, matched by task id and slice number.
 */
public final class UpdateSliceStatusStatement extends SharedSQLiteStatement {
   public UpdateSliceStatusStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
   }
}
