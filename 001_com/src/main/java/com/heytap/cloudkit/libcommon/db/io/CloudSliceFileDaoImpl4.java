/*
 * Stores and reads the per-slice rows of the CloudSliceFile table through Room, each row carrying
 * a file task id, slice number, size, chunk size, status and error fields. The constructor builds
 * one shared statement per update or delete. Each of those methods acquires its statement, binds
 * arguments, executes inside a transaction, then ends the transaction and releases the statement
 * in a finally block. The insert uses an adapter instead. The two reads build a pooled
 * RoomSQLiteQuery and map the cursor inside a transaction too. Every method first asserts the
 * caller is not inside a suspending transaction.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CloudSliceFileDaoImpl4 implements CloudSliceFileDao {
   /**
    * Every helper built in the constructor runs on this same instance, so the transactions begun
    * on it below wrap the statements those helpers execute.
    */
   public final RoomDatabase database;

   public final com.heytap.cloudkit.libcommon.db.io.CloudSliceFileInsertAdapter insertAdapter;

   /**
    * Each statement field is acquired before use and released in a finally block afterwards, so it
    * is handed back even when the update throws and the next acquire can reuse it.
    */
   public final com.heytap.cloudkit.libcommon.db.io.UpdateTaskStatusStatement updateTaskStatusStatement;

   public final com.heytap.cloudkit.libcommon.db.io.UpdateSliceStatusStatement updateSliceStatusStatement;

   public final com.heytap.cloudkit.libcommon.db.io.UpdateSliceStatusAndErrorStatement updateSliceStatusAndErrorStatement;

   public final com.heytap.cloudkit.libcommon.db.io.UpdateStatusByStatusStatement updateStatusByStatusStatement;

   public final com.heytap.cloudkit.libcommon.db.io.UpdateStatusByStatusesStatement updateStatusByStatusesStatement;

   public final com.heytap.cloudkit.libcommon.db.io.DeleteSlicesByTaskStatement deleteSlicesByTaskStatement;

   public final com.heytap.cloudkit.libcommon.db.io.DeleteAllSlicesStatement deleteAllSlicesStatement;

   public CloudSliceFileDaoImpl4(RoomDatabase __db) {
      this.database = __db;
      this.insertAdapter = new com.heytap.cloudkit.libcommon.db.io.CloudSliceFileInsertAdapter(__db);
      this.updateTaskStatusStatement = new com.heytap.cloudkit.libcommon.db.io.UpdateTaskStatusStatement(__db);
      this.updateSliceStatusStatement = new com.heytap.cloudkit.libcommon.db.io.UpdateSliceStatusStatement(__db);
      this.updateSliceStatusAndErrorStatement = new com.heytap.cloudkit.libcommon.db.io.UpdateSliceStatusAndErrorStatement(__db);
      this.updateStatusByStatusStatement = new com.heytap.cloudkit.libcommon.db.io.UpdateStatusByStatusStatement(__db);
      this.updateStatusByStatusesStatement = new com.heytap.cloudkit.libcommon.db.io.UpdateStatusByStatusesStatement(__db);
      new com.heytap.cloudkit.libcommon.db.io.DeleteSliceStatement(__db);
      this.deleteSlicesByTaskStatement = new com.heytap.cloudkit.libcommon.db.io.DeleteSlicesByTaskStatement(__db);
      this.deleteAllSlicesStatement = new com.heytap.cloudkit.libcommon.db.io.DeleteAllSlicesStatement(__db);
   }

   @Override
   public void insertSlices(final List<CloudSliceFileEntity> slices) {
      // The whole list goes in under one transaction: if the adapter throws partway,
      // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written
      // by this call.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         this.insertAdapter.insert(slices);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public int updateTaskStatusAndError(int status, long fileTaskId) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateTaskStatusStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      // The statement's SQL matches on file_task_id only, so every slice of the task changes, not
      // one slice; the error columns are reset to 0 and the empty string rather than NULL.
      _stmt.bindLong(_argIndex, 0);
      _argIndex = 3;
      _stmt.bindString(_argIndex, "");
      _argIndex = 4;
      _stmt.bindLong(_argIndex, fileTaskId);
      // Arguments are bound before the transaction starts, and endTransaction runs before release,
      // so the statement is handed back only after the transaction closes; the result is the
      // changed-row count, 0 when the task has no slices.
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.updateTaskStatusStatement.release(_stmt);
      }
   }

   @Override
   public int updateSliceStatus(final long fileTaskId, final int status, final int sliceNumber) {
      this.database.assertNotSuspendingTransaction();
      // Binding order status, task id, slice number must follow the placeholder order of the
      // statement's SQL, not this method's parameter order; swapping them would silently update
      // other rows or none.
      SupportSQLiteStatement _stmt = this.updateSliceStatusStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, fileTaskId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, sliceNumber);
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.updateSliceStatusStatement.release(_stmt);
      }
   }

   @Override
   public int updateSliceStatusAndError(final int status, final int errorCode, final int sliceNumber,
      final long fileTaskId, final String errorMsg) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateSliceStatusAndErrorStatement.acquire();
      // Parameters arrive as status, errorCode, sliceNumber, task id, message, but are bound as
      // status, errorCode, message, task id, sliceNumber to line up with the statement's
      // placeholders.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, errorCode);
      _argIndex = 3;
      // A null message is bound as SQL NULL because bindString rejects null; getSlicesByTaskId
      // later reads that NULL back as a null errorMsg.
      if (errorMsg == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, errorMsg);
      }
      _argIndex = 4;
      _stmt.bindLong(_argIndex, fileTaskId);
      _argIndex = 5;
      _stmt.bindLong(_argIndex, sliceNumber);
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.updateSliceStatusAndErrorStatement.release(_stmt);
      }
   }

   @Override
   public int updateStatusIfFailed(int newStatus, int failedStatus, long fileTaskId) {
      this.database.assertNotSuspendingTransaction();
      // The status-conditioned update: only this task's rows whose status equals failedStatus
      // (fifth placeholder) get newStatus, with error_code 0 and error_msg empty. Example: slices
      // with statuses failed, done, failed return 2 and leave the done slice untouched.
      SupportSQLiteStatement _stmt = this.updateStatusByStatusStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, 0);
      _argIndex = 3;
      _stmt.bindString(_argIndex, "");
      _argIndex = 4;
      _stmt.bindLong(_argIndex, fileTaskId);
      _argIndex = 5;
      _stmt.bindLong(_argIndex, failedStatus);
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.updateStatusByStatusStatement.release(_stmt);
      }
   }

   @Override
   public int updateStatusIfFailedOrRunning(int newStatus, long fileTaskId, int failedStatus,
      int runningStatus) {
      this.database.assertNotSuspendingTransaction();
      // Clears error_code to 0 and error_msg to the empty string like updateStatusIfFailed; the
      // two status values are bound after the task id, and their positions must match the
      // statement's placeholder order.
      SupportSQLiteStatement _stmt = this.updateStatusByStatusesStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, 0);
      _argIndex = 3;
      _stmt.bindString(_argIndex, "");
      _argIndex = 4;
      _stmt.bindLong(_argIndex, fileTaskId);
      _argIndex = 5;
      _stmt.bindLong(_argIndex, failedStatus);
      _argIndex = 6;
      _stmt.bindLong(_argIndex, runningStatus);
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.updateStatusByStatusesStatement.release(_stmt);
      }
   }

   @Override
   public int deleteByTaskId(final long fileTaskId) {
      this.database.assertNotSuspendingTransaction();
      // Removes every slice row of the given task and returns how many went; 0 means the task had
      // none.
      SupportSQLiteStatement _stmt = this.deleteSlicesByTaskStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, fileTaskId);
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.deleteSlicesByTaskStatement.release(_stmt);
      }
   }

   @Override
   public int deleteAll() {
      this.database.assertNotSuspendingTransaction();
      // Nothing is bound, so acquire, execute and release are the only steps; the result is the
      // number of rows the statement removed.
      SupportSQLiteStatement _stmt = this.deleteAllSlicesStatement.acquire();
      this.database.beginTransaction();
      try {
         final int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
         this.database.endTransaction();
         this.deleteAllSlicesStatement.release(_stmt);
      }
   }

   @Override
   public int countSlices() {
      final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
      // The query is acquired with zero arguments and released in the inner finally after the
      // cursor closes, before the outer finally ends the transaction.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
         try {
            final int _result;
            // COUNT(*) yields one row even for an empty table, so the 0 branch only covers a
            // cursor that returns no row at all.
            if (_cursor.moveToFirst()) {
               _result = _cursor.getInt(0);
            } else {
               _result = 0;
            }
            this.database.setTransactionSuccessful();
            return _result;
         } finally {
            _cursor.close();
            _statement.release();
         }
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public ArrayList<CloudSliceFileEntity> getSlicesByTaskId(final long fileTaskId) {
      // Only the bound task's rows are returned, sorted by slice number ascending, so callers can
      // walk slices in order.
      final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, fileTaskId);
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
         try {
            // Column indexes are resolved once before the loop; a missing column throws here
            // instead of filling fields from the wrong column.
            final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
            final int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            // Presized to the cursor's row count; a task with no slices yields an empty list, not
            // null.
            final ArrayList<CloudSliceFileEntity> _result = new ArrayList<CloudSliceFileEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
               final long _tmpFileTaskId;
               _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
               final long _tmpSliceSize;
               _tmpSliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
               final int _tmpSliceNumber;
               _tmpSliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
               final long _tmpChunkSize;
               _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
               // The constructor takes slice number first, then task id, size and chunk size;
               // status and the error fields are not constructor arguments and are assigned after
               // construction.
               final CloudSliceFileEntity _item = new CloudSliceFileEntity(_tmpSliceNumber, _tmpFileTaskId, _tmpSliceSize, _tmpChunkSize);
               final int _tmpStatus;
               _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
               _item.status = _tmpStatus;
               final int _tmpErrorCode;
               _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
               _item.errorCode = _tmpErrorCode;
               final String _tmpErrorMsg;
               // A NULL error_msg stays null instead of becoming the empty string that the status
               // updates above bind.
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                 _tmpErrorMsg = null;
               } else {
                 _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
               }
               _item.errorMsg = _tmpErrorMsg;
               _result.add(_item);
            }
            // The read transaction is marked successful only after every row is mapped; an
            // exception while mapping skips this and the finally blocks still close the cursor and
            // end the transaction.
            this.database.setTransactionSuccessful();
            return _result;
         } finally {
            _cursor.close();
            _statement.release();
         }
      } finally {
         this.database.endTransaction();
      }
   }
}
