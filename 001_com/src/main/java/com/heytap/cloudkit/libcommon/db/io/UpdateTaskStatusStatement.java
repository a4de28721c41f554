/*
 * Reusable UPDATE setting status, error_code and error_msg on every CloudSliceFile row of one
 * task; updateTaskStatusAndError binds the four placeholders in order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateTaskStatusStatement extends SharedSQLiteStatement {
   public UpdateTaskStatusStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
   }
}
