/*
 * Reusable UPDATE of a task's CloudSliceFile status and error fields, limited to rows currently in
 * one given status; updateStatusIfFailed binds the five placeholders in order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByStatusStatement extends SharedSQLiteStatement {
   public UpdateStatusByStatusStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
   }
}
