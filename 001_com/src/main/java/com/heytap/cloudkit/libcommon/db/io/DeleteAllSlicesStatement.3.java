package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Deletes all rows with no condition, so every task loses its slices.
 */
public final class DeleteAllSlicesStatement extends SharedSQLiteStatement {
   public DeleteAllSlicesStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      return "DELETE FROM CloudSliceFile";
   }
}
