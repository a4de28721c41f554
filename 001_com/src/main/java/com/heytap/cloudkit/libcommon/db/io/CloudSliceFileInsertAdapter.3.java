package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a CloudSliceFileEntity to the CloudSliceFile insert. The placeholder order here must match
 * the column list in createQuery.
 */
public final class CloudSliceFileInsertAdapter extends EntityInsertionAdapter<CloudSliceFileEntity> {
   public CloudSliceFileInsertAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public String createQuery() {
      // OR REPLACE means a conflicting row on a unique key is deleted and this entity written in
      // its place.
      return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public void bind(final SupportSQLiteStatement stmt, final CloudSliceFileEntity entity) {
      int _argIndex = 1;
      stmt.bindLong(_argIndex, entity.fileTaskId);
      _argIndex = 2;
      stmt.bindLong(_argIndex, entity.sliceSize);
      _argIndex = 3;
      stmt.bindLong(_argIndex, entity.sliceNumber);
      _argIndex = 4;
      stmt.bindLong(_argIndex, entity.chunkSize);
      _argIndex = 5;
      stmt.bindLong(_argIndex, entity.status);
      _argIndex = 6;
      stmt.bindLong(_argIndex, entity.errorCode);
      _argIndex = 7;
      String errorMsg = entity.errorMsg;
      if (errorMsg == null) {
        stmt.bindNull(_argIndex);
      } else {
        stmt.bindString(_argIndex, errorMsg);
      }
   }
}
