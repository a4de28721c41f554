package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Deletes one slice, identified by task id together with slice number.
 */
public final class DeleteSliceStatement extends SharedSQLiteStatement {
   public DeleteSliceStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "delete from CloudSliceFile  where file_task_id=? AND number=?";
   }
}
