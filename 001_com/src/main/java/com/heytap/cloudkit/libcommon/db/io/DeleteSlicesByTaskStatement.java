/*
 * Once-compiled, reusable DELETE removing every CloudSliceFile row with the bound file_task_id;
 * deleteByTaskId binds the task id and returns the removed count.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSlicesByTaskStatement extends SharedSQLiteStatement {
   public DeleteSlicesByTaskStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "delete from CloudSliceFile  where file_task_id=?";
   }
}
