/*
 * Connects the CloudIOFileDao operations to the CloudIOFile table through Room. Select methods
 * bind their arguments into a pooled RoomSQLiteQuery, read every column of each row into a new
 * CloudIOFile, and return the rows as an ArrayList. Update and delete methods bind into a
 * statement object and return the count from executeUpdateDelete; except for resetSpaceIds, that
 * object comes from a final field built once in the constructor, and each field serves one method.
 * Every method calls assertNotSuspendingTransaction before its transaction opens, marks the
 * transaction successful only after all work succeeds, and frees its cursor, query or statement in
 * finally blocks, so an exception still rolls back and releases resources. Bind positions are
 * 1-based and follow the order of the ? placeholders, so argument position, not parameter name,
 * decides which column each value meets.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Room DAO implementation for the CloudIOFile table. Every query and update runs in its own transaction.
 */
public final class CloudIOFileDaoImpl4 implements CloudIOFileDao {
   /**
    * Every query, statement and transaction in this class runs against this database. The
    * constructor takes a CloudDataBase and stores it here, which the assignment shows must be a
    * RoomDatabase subtype.
    */
   public final RoomDatabase database;
   /**
    * Insert helper built from the same database. In this class only insertCloudIOFile calls it,
    * and that method returns whatever insertAndReturnId reports.
    */
   public final CloudIOFileInsertAdapter2 insertAdapter;
   /**
    * Used in this class only by updateStatusByUri, which binds eleven values into it; when tracing
    * callers, search by this field rather than by the method name.
    */
   public final UpdateIOFileStatusStatement updateStatusStatement;
   /**
    * Used in this class only by updateStatusAndSpaceByUri, which binds seventeen values into it.
    */
   public final UpdateIOFileRecordStatement updateByModuleZoneStatement;
   /**
    * Used in this class only by updateStatusByPath, which binds thirteen values into it.
    */
   public final UpdateIoFileStatusStatement updateCheckPayloadStatement;
   /**
    * Used in this class only by updateStatusWithLimitType, which binds seventeen values into it.
    */
   public final UpdateCloudIOFileStatement updateStatusErrorStatement;
   /**
    * Used in this class only by updateStatusWithFileSize, which binds eighteen values into it.
    */
   public final UpdateCloudIoFileStatement updateSpaceIdStatement;
   /**
    * Used in this class only by updateSpaceAndServerExtra, which binds eight values with an int at
    * position 5.
    */
   public final UpdateIoFileSpaceStatement updateServerExtraStatement;
   /**
    * Used in this class only by updateFileSize, which binds seven values with a long first and an
    * int at position 4.
    */
   public final UpdateIoFileSizeStatement updateSizeStatement;
   /**
    * Used in this class only by updateCloudIdAndPayloadByUri, which binds eight values with an int
    * at position 5.
    */
   public final UpdateIoFileCloudIdPayloadStatement updateByCloudIdStatement;
   /**
    * Used in this class only by updateSliceRuleAndRoute, which binds eight values with an int at
    * position 5.
    */
   public final UpdateIoFileSliceRouteStatement updateUserRouteStatement;
   /**
    * Used in this class only by updateUrlsByUri, which binds eight values with an int at position
    * 5.
    */
   public final CloudIOFileUpdateUrlsStatement updateCompleteUrlStatement;
   /**
    * Used in this class only by updateUploadInfo, which binds fourteen values with the only int at
    * position 11.
    */
   public final CloudIOFileUpdateFieldsStatement updateSliceRuleStatement;
   /**
    * Used in this class only by updateSliceRuleId, which binds nine values with an int at position
    * 4.
    */
   public final UpdateSliceRuleIdStatement updateSliceRuleIdStatement;
   /**
    * Used in this class only by updateCacheUriByPath, which binds nine values with an int at
    * position 4.
    */
   public final UpdateCacheUriStatement updateCacheUriStatement;
   /**
    * Used in this class only by updateUrlAndSizeByPath, which binds ten values: a string, a long,
    * then eight filters with an int at position 5.
    */
   public final UpdateUrlAndSizeStatement updateIoUrlStatement;
   /**
    * Used in this class only by deleteByUri, which binds six values with the int type at position
    * 3.
    */
   public final DeleteFileByUri updateTimeStatement;
   /**
    * Used in this class only by deleteByPath, which binds eight values with the int type at
    * position 3.
    */
   public final DeleteFileByPath updateMd5Statement;
   /**
    * Used in this class only by deleteByModule, which binds one value.
    */
   public final DeleteFilesByModule deleteByModuleStatement;
   /**
    * Used in this class only by deleteByModuleAndZone, which binds module then zone.
    */
   public final DeleteFilesByModuleZone deleteByModuleZoneStatement;
   /**
    * Used in this class only by deleteAll, which binds nothing.
    */
   public final DeleteAllIOFilesStatement deleteAllStatement;

   /**
    * Builds every helper once from the same database. Each DAO instance therefore owns one object
    * per statement kind for its whole life, and all methods share those objects. No SQL runs here;
    * the first database work happens when a method is called.
    */
   public CloudIOFileDaoImpl4(CloudDataBase __db) {
      super();
      // Every method reads this field for asserts, transactions and queries, so it must match the
      // database the helpers below were built from.
      this.database = __db;
      this.insertAdapter = new CloudIOFileInsertAdapter2(__db);
      this.updateStatusStatement = new UpdateIOFileStatusStatement(__db);
      this.updateByModuleZoneStatement = new UpdateIOFileRecordStatement(__db);
      this.updateCheckPayloadStatement = new UpdateIoFileStatusStatement(__db);
      this.updateStatusErrorStatement = new UpdateCloudIOFileStatement(__db);
      this.updateSpaceIdStatement = new UpdateCloudIoFileStatement(__db);
      this.updateServerExtraStatement = new UpdateIoFileSpaceStatement(__db);
      this.updateSizeStatement = new UpdateIoFileSizeStatement(__db);
      this.updateByCloudIdStatement = new UpdateIoFileCloudIdPayloadStatement(__db);
      this.updateUserRouteStatement = new UpdateIoFileSliceRouteStatement(__db);
      this.updateCompleteUrlStatement = new CloudIOFileUpdateUrlsStatement(__db);
      this.updateSliceRuleStatement = new CloudIOFileUpdateFieldsStatement(__db);
      this.updateSliceRuleIdStatement = new UpdateSliceRuleIdStatement(__db);
      this.updateCacheUriStatement = new UpdateCacheUriStatement(__db);
      this.updateIoUrlStatement = new UpdateUrlAndSizeStatement(__db);
      this.updateTimeStatement = new DeleteFileByUri(__db);
      this.updateMd5Statement = new DeleteFileByPath(__db);
      this.deleteByModuleStatement = new DeleteFilesByModule(__db);
      this.deleteByModuleZoneStatement = new DeleteFilesByModuleZone(__db);
      this.deleteAllStatement = new DeleteAllIOFilesStatement(__db);
   }

   /**
    * Returns at most limit rows whose module equals module, each mapped to a CloudIOFile. Example:
    * module "a" and limit 20 bind "a" at position 1 and 20 at position 2, giving up to 20 rows. A
    * null module binds SQL NULL, and module = NULL is never true, so the list comes back empty.
    * SQLite reads a negative LIMIT as no upper bound, and a limit of 0 yields an empty list.
    */
   @Override
   public ArrayList queryByModuleWithLimit(final int limit, final String module) {
      // The SQL names module first and limit second, the reverse of the parameter order, which is
      // why the binds below go module at position 1 and limit at position 2.
      final String _sql = "SELECT * FROM CloudIOFile WHERE module =? limit ?";
      // The count passed to acquire must equal the number of ? in the SQL, because Room replays
      // only that many bound arguments when it runs the query.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      // Android's SQLite bindString does not accept null, so a null argument has to be bound
      // explicitly as SQL NULL.
      if (module == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, module);
      }

      _argIndex = 2;
      // The int limit is widened to long because SQLite offers only a long integer binder.
      _statement.bindLong(_argIndex, (long)limit);
      // Room throws IllegalStateException here if this thread carries a suspending transaction's
      // context without being inside that transaction, so the blocking read does not run on the
      // wrong connection.
      this.database.assertNotSuspendingTransaction();
      // The read runs inside a transaction, so the first cursor fill and any later window refills
      // all happen within one transaction on the same connection.
      this.database.beginTransaction();

      // Assigned only on the success path. If anything below throws, the exception leaves the
      // method and nothing is returned.
      ArrayList _tmpResult;
      try {
         // maybeCopy false gives back the live cursor instead of an in-memory copy, and the null
         // CancellationSignal means the query cannot be cancelled once started.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Each column index is resolved once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException for a missing column, which aborts the read before
            // any row is mapped and leaves the transaction unmarked, so it rolls back.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            // The row id column _id is looked up like the others; it is read with getLong so that
            // ids above the int range survive.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            // The column download_support_range feeds setIsSupportRange further down. Because the
            // column name and the setter name differ, renaming one side needs a matching change on
            // the other.
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // The list is presized from getCount. An empty result gives an empty list, never null.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // A fresh cursor sits before the first row, so moveToNext visits each row once and the
            // loop ends at the first false.
            while(_cursor.moveToNext()) {
               // A new object is made per row, so the returned items share no state; fields are
               // set in the same order as the column lookups above.
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               // For each text column, SQL NULL is tested first and handed to the setter as a Java
               // null. The single _tmp variable is reused for every text column in the row.
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               // Integer columns get no null test: Android's cursor returns 0 for a NULL integer,
               // so a NULL type arrives here as 0.
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               // thumb_info is read into setCloudThumbInfo, another place where the column and
               // setter names differ.
               _item.setCloudThumbInfo(_tmp);
               // A NULL priority becomes 0 for the same reason as type.
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               // limit_type, _id, file_size and status are read without null tests, so a NULL in
               // any of them becomes 0; _id and file_size use getLong to keep the full 64-bit
               // value.
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               // Both error code columns are ints, and NULL reads as 0, so a row with no recorded
               // error shows error code 0 here.
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               // update_time is read as a long and passed through unchanged; queryExpiredBefore
               // compares this same column against its argument.
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               // ignore_space_logic and the next two integer columns are stored as ints, with NULL
               // mapped to 0.
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               // Rows are appended in cursor order; the SQL has no ORDER BY clause.
               _result.add(_item);
            }

            // The transaction is marked successful only after every row has been mapped, so a
            // mapping exception skips this line and endTransaction rolls back.
            this.database.setTransactionSuccessful();
            // _result is copied out only after the commit mark, so a caller never receives a
            // partly built list.
            _tmpResult = _result;
         } finally {
            // The cursor is closed and the query returned to Room's pool even on failure, and both
            // happen before the transaction ends; _statement must not be touched after release.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise. It
         // sits in the outer finally so it also runs when DBUtil.query itself throws.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Binds fourteen values into the statement held by updateSliceRuleStatement and returns the row
    * count from executeUpdateDelete. Positions 1 to 14 follow the parameter list exactly: ten
    * strings from spaceId to zone, then the int type at 11, then path, md5 and key. The
    * statement's own SQL decides which of these set columns and which filter rows. Null strings
    * become SQL NULL.
    */
   @Override
   public int updateUploadInfo(final String spaceId, final String cloudId, final String payload, final String url, final String completeUrl, final String userRoute, final String extra, final String sliceRuleId, final String module, final String zone, final int type, final String path, final String md5, final String key) {
      // The check runs before the statement is acquired, so if it throws, the shared statement is
      // never handed out.
      this.database.assertNotSuspendingTransaction();
      // The statement is handed out here and returned with release in the finally below, after
      // endTransaction.
      SupportSQLiteStatement _stmt = this.updateSliceRuleStatement.acquire();
      int _argIndex = 1;
      // Each nullable string goes through bindNull when null, because bindString would reject it.
      if (spaceId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, spaceId);
      }

      _argIndex = 2;
      if (cloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, cloudId);
      }

      _argIndex = 3;
      if (payload == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, payload);
      }

      _argIndex = 4;
      if (url == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, url);
      }

      _argIndex = 5;
      if (completeUrl == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, completeUrl);
      }

      _argIndex = 6;
      if (userRoute == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, userRoute);
      }

      _argIndex = 7;
      if (extra == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, extra);
      }

      _argIndex = 8;
      if (sliceRuleId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, sliceRuleId);
      }

      _argIndex = 9;
      if (module == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, module);
      }

      _argIndex = 10;
      if (zone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, zone);
      }

      _argIndex = 11;
      // type is the only primitive in this list; it is widened to long for SQLite's integer
      // binder.
      _stmt.bindLong(_argIndex, (long)type);
      _argIndex = 12;
      if (path == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, path);
      }

      _argIndex = 13;
      if (md5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, md5);
      }

      _argIndex = 14;
      // key is the last placeholder, at position 14. Adding a parameter means shifting every later
      // index and changing the statement's SQL to match.
      if (key == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, key);
      }

      // The transaction opens only after all fourteen values are bound, so it covers just the
      // execution.
      this.database.beginTransaction();

      int _count;
      try {
         // executeUpdateDelete returns the number of rows changed. A result of 0 means nothing
         // matched and is passed back as is, not treated as an error.
         int _result = _stmt.executeUpdateDelete();
         // The commit mark comes after the execute, so an exception from the execute leaves it
         // unset and the change is rolled back.
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // endTransaction runs before release, so the statement goes back for reuse only after the
         // commit or rollback has finished.
         this.database.endTransaction();
         this.updateSliceRuleStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Runs the statement in deleteByModuleZoneStatement with module at position 1 and zone at
    * position 2 and returns the deleted-row count, which is 0 when nothing matched.
    */
   @Override
   public int deleteByModuleAndZone(final String module, final String zone) {
      // Checked before acquire, as in every method that uses a shared statement.
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.deleteByModuleZoneStatement.acquire();
      int _argIndex = 1;
      if (module == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, module);
      }

      _argIndex = 2;
      if (zone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, zone);
      }

      // Both values are bound first; the transaction wraps only the delete, so a failure rolls the
      // delete back whole.
      this.database.beginTransaction();

      int _count;
      try {
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // The transaction is closed before the statement is released, in the same order as every
         // other update and delete here.
         this.database.endTransaction();
         this.deleteByModuleZoneStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Returns every row whose module and zone both equal the arguments. A null in either argument
    * binds NULL, and = NULL is never true in SQL, so the list is empty instead of matching rows
    * that hold NULL.
    */
   @Override
   public ArrayList queryByModuleAndZone(final String module, final String zone) {
      // Two placeholders, module then zone, which is also the parameter order, so positions 1 and
      // 2 line up with the arguments.
      final String _sql = "select * from CloudIOFile where module=? and zone=?";
      // 2 matches the two placeholders; a mismatch would leave part of the binding unused or
      // unbound.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      if (module == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, module);
      }

      _argIndex = 2;
      if (zone == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, zone);
      }

      // The assert comes after binding here, unlike the update methods; binding a pooled query
      // touches no database state, so the order is harmless.
      this.database.assertNotSuspendingTransaction();
      // The read and all row mapping run inside this transaction, which is committed only if
      // mapping finishes.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The cursor is read inside the transaction and closed before the transaction ends.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Columns are located by name, so a change in column order in the table does not break
            // the mapping; a missing or renamed column throws instead.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // Room returns an empty list, never null, when nothing matches, so callers can iterate
            // the result without a null check.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
               // Each row gets its own CloudIOFile. Setters are called directly, so any logic
               // inside them runs once per column per row.
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               // record_id may be NULL; it reaches setRecordId as null rather than as an empty
               // string.
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               // type is read with getInt; a NULL stored here would come back as 0.
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               // _id is set from getLong, so the full 64-bit row id reaches the object.
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               // status is mapped like the other int columns; the queries that exclude a status
               // compare against this same column.
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               // Rows are added in the order the cursor yields them.
               _result.add(_item);
            }

            // Reached only after the loop ends normally, so a partly mapped read is never marked
            // successful.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // Both resources are freed before endTransaction; the query object goes back to Room's
            // pool and must not be reused.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Commits or rolls back, depending on whether the success mark was set.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Binds eighteen values into the statement from updateSpaceIdStatement and returns the
    * changed-row count. Positions 1 to 10 carry the parameters named new, from newStatus to
    * newSize; positions 11 to 18 carry the where parameters, from whereModule to whereShareInfo.
    * Ints are widened to long, and null strings are bound as NULL.
    */
   @Override
   public int updateStatusWithFileSize(final int newStatus, final int newErrorCode, final int newSubErrorCode, final String newErrorMsg, final long newUpdateTime, final int newPriority, final String newExtra, final String newRecordId, final int newLimitType, final long newSize, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereMd5, final String whereCloudId, final String whereCloudThumbInfo, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      // The statement is acquired after the assert and released in the finally after the
      // transaction ends.
      SupportSQLiteStatement _stmt = this.updateSpaceIdStatement.acquire();
      int _argIndex = 1;
      // newStatus, newErrorCode and newSubErrorCode fill positions 1 to 3 as longs.
      _stmt.bindLong(_argIndex, (long)newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, (long)newErrorCode);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, (long)newSubErrorCode);
      _argIndex = 4;
      if (newErrorMsg == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newErrorMsg);
      }

      _argIndex = 5;
      // newUpdateTime is already a long and needs no cast.
      _stmt.bindLong(_argIndex, newUpdateTime);
      _argIndex = 6;
      _stmt.bindLong(_argIndex, (long)newPriority);
      _argIndex = 7;
      if (newExtra == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newExtra);
      }

      _argIndex = 8;
      if (newRecordId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newRecordId);
      }

      _argIndex = 9;
      // newLimitType and newSize fill positions 9 and 10; newSize is a long and is bound without a
      // cast.
      _stmt.bindLong(_argIndex, (long)newLimitType);
      _argIndex = 10;
      _stmt.bindLong(_argIndex, newSize);
      // Position 11 starts the where group; the order from here must match the statement's WHERE
      // placeholders exactly.
      _argIndex = 11;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 12;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 13;
      // whereType at position 13 is the only int in the where group.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 14;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 15;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 16;
      if (whereCloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudId);
      }

      _argIndex = 17;
      if (whereCloudThumbInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudThumbInfo);
      }

      // whereShareInfo is the last placeholder, at position 18.
      _argIndex = 18;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // The transaction covers only the execution; all eighteen binds have already been applied.
      this.database.beginTransaction();

      int temp;
      try {
         // Returns how many rows the statement changed; with where values that match nothing, this
         // is 0.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Closed first, then released, the same order the other update methods use.
         this.database.endTransaction();
         this.updateSpaceIdStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Returns the number of rows in CloudIOFile. count(*) always yields exactly one row, so an
    * empty table gives 0 from the row itself, and the fallback below is reached only if the cursor
    * has no row at all.
    */
   @Override
   public int count2() {
      final String _sql = "select count(*) from CloudIOFile";
      // No placeholders, so the count is 0 and nothing is bound.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.database.assertNotSuspendingTransaction();
      // Even this single-value read runs in its own transaction and follows the same commit and
      // close order as the list queries.
      this.database.beginTransaction();

      int _count;
      try {
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            int _result;
            // moveToFirst is false only for an empty cursor; otherwise column 0 holds the count.
            if (_cursor.moveToFirst()) {
               // getInt reads the single count column by position rather than by name, because
               // count(*) is not a mapped column.
               _result = _cursor.getInt(0);
            } else {
               _result = 0;
            }

            // Marked successful only after the count has been read.
            this.database.setTransactionSuccessful();
            _count = _result;
         } finally {
            // The cursor is closed and the query returned to its pool before the transaction ends.
            _cursor.close();
            _statement.release();
         }
      } finally {
         this.database.endTransaction();
      }

      return _count;
   }

   /**
    * Sets space_id to a fixed string, bound at position 1, for every row whose space_id is in the
    * given list, and returns the number of rows changed. The SQL is built per call because the IN
    * list length varies. Example: three ids give "... WHERE space_id in (?,?,?)", with the ids at
    * positions 2, 3 and 4. A null list throws NullPointerException at size(). A null element is
    * bound as NULL, which IN never matches.
    */
   @Override
   public int resetSpaceIds(final List setEmptySpaceId) {
      this.database.assertNotSuspendingTransaction();
      // One placeholder per space id in the IN clause.
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      // SQLite table names are case-insensitive, so cloudIOFile here names the same table as
      // CloudIOFile in the queries.
      _stringBuilder.append("UPDATE cloudIOFile SET space_id=");
      // This placeholder is the SET value; it is bound to a constant below, not to a caller
      // argument.
      _stringBuilder.append("?");
      _stringBuilder.append(" WHERE space_id in (");
      // For a list of size 0, nothing is appended between the parentheses.
      StringUtil.appendPlaceholders(_stringBuilder, setEmptySpaceId.size());
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      // Compiled directly from the database rather than taken from a field, because the text
      // differs with the list size. Compilation happens before the transaction opens.
      SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
      int _argIndex = 1;
      // Position 1 takes the constant SET value, so the ids start at position 2.
      _stmt.bindString(_argIndex, "");
      _argIndex = 2;

      // _argIndex advances once per element, so element i (counting from 0) is bound at position i
      // + 2; the loop visits the list in iterator order.
      for(Iterator _iterator = setEmptySpaceId.iterator(); _iterator.hasNext(); ++_argIndex) {
         // The raw List is cast element by element; an element that is not a String throws
         // ClassCastException here, before any transaction opens.
         String _item = (String)_iterator.next();
         if (_item == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, _item);
         }
      }

      // The transaction covers only the execution of the fully bound statement.
      this.database.beginTransaction();

      int _count;
      try {
         // The count covers every row whose space_id matched any listed id; duplicate ids in the
         // list do not change a row twice.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         this.database.endTransaction();
      }

      return _count;
   }

   /**
    * Returns at most limit rows whose status differs from status, whose type equals type, whose
    * space_id differs from a fixed string, and whose _id is greater than lastId. Example: status
    * 2, type 1, limit 50 and lastId 100 return up to 50 rows with _id of 101 or more, type 1 and
    * any status but 2. Rows with a NULL status or space_id fail the != tests, because comparing
    * with NULL yields NULL.
    */
   @Override
   public ArrayList queryPendingBatch(int status, int type, int limit, long lastId) {
      // The parentheses around the _id and LIMIT placeholders only group single expressions; they
      // bind like any other ?.
      final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=? and _id > (?) LIMIT (?)";
      // Five placeholders in SQL order: status, type, the space_id constant, lastId, then limit.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, (long)status);
      _argIndex = 2;
      _statement.bindLong(_argIndex, (long)type);
      _argIndex = 3;
      // space_id is compared against this constant, not against a caller value.
      _statement.bindString(_argIndex, "");
      _argIndex = 4;
      // lastId is a long and is bound without widening. Because the test is strict, lastId 0
      // includes every row with a positive _id.
      _statement.bindLong(_argIndex, lastId);
      _argIndex = 5;
      // limit comes last in the SQL although it is third in the parameter list; a negative value
      // removes the cap.
      _statement.bindLong(_argIndex, (long)limit);
      this.database.assertNotSuspendingTransaction();
      // The read and the mapping of the whole batch happen inside one transaction.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The uncopied cursor is read within the transaction and closed before it ends.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Column positions are fixed for this cursor, so they are looked up once and reused
            // for every row of the batch.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            // The _id index is the same column the lastId filter compares against.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // The list capacity equals the batch size, which is at most limit when limit is zero
            // or more.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // One CloudIOFile per returned row; nothing is filtered in Java, since the SQL already
            // applied every condition.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               // A NULL type cannot appear here, since such rows fail type=? in the WHERE clause,
               // but the read would give 0 anyway.
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               // Each item's id is the _id the WHERE clause compared with lastId.
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               // status is read back as stored, and the WHERE clause ensures it differs from the
               // excluded value.
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               // space_id is mapped like any other text column; rows holding NULL never reach here
               // because of the != test.
               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // Marked successful only after the whole batch is mapped.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // Freed before the transaction ends, also when mapping throws.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Rolls back if the success mark was not reached.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Runs the statement in updateTimeStatement with six values bound in the order module, zone,
    * type, fileUri, filePath, key. Although type is the fifth parameter, it is bound third, so the
    * parameter order and the bind order differ. Returns the number of rows deleted, or 0 if none
    * matched.
    */
   @Override
   public int deleteByUri(final String module, final String zone, final String fileUri, final String filePath, final int type, final String key) {
      // The assert runs before acquire, so a failure leaves nothing to release.
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateTimeStatement.acquire();
      int _argIndex = 1;
      if (module == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, module);
      }

      _argIndex = 2;
      if (zone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, zone);
      }

      _argIndex = 3;
      // type is bound third as a long, ahead of the two path strings.
      _stmt.bindLong(_argIndex, (long)type);
      _argIndex = 4;
      if (fileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, fileUri);
      }

      _argIndex = 5;
      if (filePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, filePath);
      }

      _argIndex = 6;
      // key fills the sixth and last placeholder.
      if (key == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, key);
      }

      // The delete runs in a transaction that commits only if it completes.
      this.database.beginTransaction();

      int _count;
      try {
         // The count from executeUpdateDelete is the method's result.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // Closed before the statement is handed back.
         this.database.endTransaction();
         this.updateTimeStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Runs the statement in deleteAllStatement, which takes no arguments, in its own transaction
    * and returns the changed-row count. The result is 0 when no row is affected.
    */
   @Override
   public int deleteAll() {
      this.database.assertNotSuspendingTransaction();
      // The statement is acquired with nothing to bind.
      SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
      this.database.beginTransaction();

      int _count;
      try {
         // The single execute is the only step inside the transaction.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // The transaction is ended before the statement is released, so an exception from the
         // execute still rolls back and then frees the statement.
         this.database.endTransaction();
         this.deleteAllStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Binds eight values into the statement from updateByCloudIdStatement and returns the
    * changed-row count. The order is setCheckPayload, whereModule, whereZone, whereFileUri, then
    * the int setCloudId at position 5, then whereFilePath, whereMd5 and whereShareInfo. The int is
    * not first although it is the first parameter, so callers and the statement's SQL must agree
    * on position 5.
    */
   @Override
   public int updateCloudIdAndPayloadByUri(final int setCloudId, final String setCheckPayload, final String whereModule, final String whereZone, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateByCloudIdStatement.acquire();
      int _argIndex = 1;
      // Position 1 takes setCheckPayload, the first string parameter, not the first parameter.
      if (setCheckPayload == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setCheckPayload);
      }

      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 5;
      // setCloudId is an int bound as a long at position 5, between the file URI and the file
      // path.
      _stmt.bindLong(_argIndex, (long)setCloudId);
      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 8;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // The transaction opens only after all eight binds are done.
      this.database.beginTransaction();

      int temp;
      try {
         // The changed-row count is returned as is; 0 means the where values matched nothing.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Ended before release, in the same order as the other statement methods.
         this.database.endTransaction();
         this.updateByCloudIdStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Returns every row whose module equals the argument. A null module binds NULL and so matches
    * nothing, because module=NULL is never true.
    */
   @Override
   public ArrayList queryByModule(final String module) {
      final String _sql = "select * from CloudIOFile where module=?";
      // One placeholder, so the count is 1.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (module == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, module);
      }

      // The assert comes after binding, which touches only the pooled query object.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The query runs inside the transaction opened just above.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // The thirty-two column indexes are taken once per call; the loop then reads by index
            // only.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // Sized from the cursor's row count; an unknown module gives an empty list.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // Each row becomes one CloudIOFile, and the cursor advances by exactly one row per
            // pass.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               // type goes through getInt; a NULL stored there would read as 0.
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               // _id is read as a long so that ids beyond the int range survive.
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               // Each item is added after all of its fields have been set.
               _result.add(_item);
            }

            // The commit mark follows the complete mapping.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // Closing the cursor before the transaction ends keeps the cursor from outliving the
            // transaction it was read in.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Ends the transaction on every path.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Binds eight values into the statement from updateServerExtraStatement and returns the
    * changed-row count. The order is setExtra, whereModule, whereZone, whereFileUri, then the int
    * setSpaceId at position 5, then whereFilePath, whereMd5 and whereShareInfo. Null strings are
    * bound as NULL.
    */
   @Override
   public int updateSpaceAndServerExtra(final int setSpaceId, final String setExtra, final String whereModule, final String whereZone, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateServerExtraStatement.acquire();
      int _argIndex = 1;
      // setExtra takes position 1 even though setSpaceId is the first parameter.
      if (setExtra == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setExtra);
      }

      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 5;
      // setSpaceId, an int, is widened and bound at position 5.
      _stmt.bindLong(_argIndex, (long)setSpaceId);
      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 8;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // All eight positions are filled before the transaction begins.
      this.database.beginTransaction();

      int temp;
      try {
         // Returns the number of rows the statement changed.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Released only after the transaction has ended.
         this.database.endTransaction();
         this.updateServerExtraStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Binds seven values into the statement from updateSizeStatement and returns the changed-row
    * count. The order is the long setSize, whereModule, whereZone, the int whereType at 4,
    * whereFileUri, whereFilePath and whereShareInfo; this is the parameter order, so each
    * argument's position equals its bind index.
    */
   @Override
   public int updateFileSize(final long setSize, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateSizeStatement.acquire();
      int _argIndex = 1;
      // setSize is already a long and fills position 1 without a cast.
      _stmt.bindLong(_argIndex, setSize);
      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      // whereType is widened to long at position 4.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 5;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // The update runs inside its own transaction.
      this.database.beginTransaction();

      int temp;
      try {
         // A result of 0 means no row matched the six filter values.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Ends the transaction, then returns the statement for reuse.
         this.database.endTransaction();
         this.updateSizeStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Binds seventeen values into the statement from updateStatusErrorStatement and returns the
    * changed-row count. Positions 1 to 9 carry the new values, from newStatus to newLimitType;
    * positions 10 to 17 carry the where values, from whereModule to whereShareInfo. The layout is
    * that of updateStatusWithFileSize without newSize, so the where group starts one position
    * earlier here.
    */
   @Override
   public int updateStatusWithLimitType(final int newStatus, final int newErrorCode, final int newSubErrorCode, final String newErrorMsg, final long newUpdateTime, final int newPriority, final String newExtra, final String newRecordId, final int newLimitType, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereMd5, final String whereCloudId, final String whereCloudThumbInfo, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      // Acquired after the assert, released in the finally.
      SupportSQLiteStatement _stmt = this.updateStatusErrorStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, (long)newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, (long)newErrorCode);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, (long)newSubErrorCode);
      _argIndex = 4;
      if (newErrorMsg == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newErrorMsg);
      }

      _argIndex = 5;
      // newUpdateTime is bound as the long it already is.
      _stmt.bindLong(_argIndex, newUpdateTime);
      _argIndex = 6;
      _stmt.bindLong(_argIndex, (long)newPriority);
      _argIndex = 7;
      if (newExtra == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newExtra);
      }

      _argIndex = 8;
      if (newRecordId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newRecordId);
      }

      _argIndex = 9;
      // newLimitType at position 9 closes the group of new values.
      _stmt.bindLong(_argIndex, (long)newLimitType);
      // whereModule at position 10 opens the where group; every later index depends on this start.
      _argIndex = 10;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 11;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 12;
      // whereType is the only int in the where group, at position 12.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 13;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 14;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 15;
      if (whereCloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudId);
      }

      _argIndex = 16;
      if (whereCloudThumbInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudThumbInfo);
      }

      _argIndex = 17;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // All seventeen values are bound before the transaction starts.
      this.database.beginTransaction();

      int temp;
      try {
         // The changed-row count is returned to the caller unchanged.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Closed first, then released, as elsewhere.
         this.database.endTransaction();
         this.updateStatusErrorStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Returns every row whose status differs from newStatus, whose type equals whereType, and whose
    * space_id differs from a fixed string; newStatus is used as a filter here, not written.
    * Example: newStatus 3 and whereType 1 return rows of type 1 with any status except 3. Rows
    * whose status or space_id is NULL are left out, because != against NULL is never true.
    */
   @Override
   public ArrayList queryUnfinished(final int newStatus, final int whereType) {
      // Three placeholders: status, type, and the space_id constant.
      final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, (long)newStatus);
      _argIndex = 2;
      _statement.bindLong(_argIndex, (long)whereType);
      _argIndex = 3;
      // The third placeholder takes a constant rather than a caller value.
      _statement.bindString(_argIndex, "");
      this.database.assertNotSuspendingTransaction();
      // The read runs in a transaction that is committed only after the mapping finishes.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The cursor is live, not copied, and is closed before the transaction ends.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // A missing column throws here before any row is mapped, and the transaction is then
            // rolled back.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // An empty match gives an empty list.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // Rows are mapped one at a time in cursor order.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               // status here never equals newStatus, because the WHERE clause excluded it.
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               // space_id is mapped as a nullable string, though NULL values were already filtered
               // out by the query.
               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // Marked successful after the loop completes.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // The cursor is closed and the query released on success and on failure alike.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Commits or rolls back, then the result is returned.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Runs the statement in updateMd5Statement with eight values bound in the order module, zone,
    * type, fileUri, filePath, key, cloudId, thumbInfo. type is the first parameter but is bound
    * third, so positions do not follow the parameter list. Returns the number of rows deleted.
    */
   @Override
   public int deleteByPath(final int type, final String module, final String zone, final String fileUri, final String filePath, final String key, final String cloudId, final String thumbInfo) {
      // Asserted before acquire, so a throwing assert needs no release.
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateMd5Statement.acquire();
      int _argIndex = 1;
      if (module == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, module);
      }

      _argIndex = 2;
      if (zone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, zone);
      }

      _argIndex = 3;
      // type is widened to long and bound at position 3.
      _stmt.bindLong(_argIndex, (long)type);
      _argIndex = 4;
      if (fileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, fileUri);
      }

      _argIndex = 5;
      if (filePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, filePath);
      }

      _argIndex = 6;
      if (key == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, key);
      }

      _argIndex = 7;
      if (cloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, cloudId);
      }

      // thumbInfo fills the eighth and last placeholder.
      _argIndex = 8;
      if (thumbInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, thumbInfo);
      }

      // The delete is wrapped so that it either commits whole or rolls back.
      this.database.beginTransaction();

      int _count;
      try {
         // executeUpdateDelete's count is the result; 0 means nothing matched.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // The transaction is ended before the statement is handed back.
         this.database.endTransaction();
         this.updateMd5Statement.release(_stmt);
      }

      return _count;
   }

   /**
    * Binds eleven values into the statement from updateStatusStatement and returns the changed-row
    * count. Positions 1 to 5 carry newStatus, newErrorCode, newSubErrorCode, newErrorMsg and
    * newUpdateTime; positions 6 to 11 carry whereModule, whereZone, whereType, whereFileUri,
    * whereFilePath and whereShareInfo. This is the parameter order, so argument position equals
    * bind index.
    */
   @Override
   public int updateStatusByUri(final int newStatus, final int newErrorCode, final int newSubErrorCode, final String newErrorMsg, final long newUpdateTime, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateStatusStatement.acquire();
      int _argIndex = 1;
      // The three int codes fill positions 1 to 3 as longs.
      _stmt.bindLong(_argIndex, (long)newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, (long)newErrorCode);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, (long)newSubErrorCode);
      _argIndex = 4;
      if (newErrorMsg == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newErrorMsg);
      }

      _argIndex = 5;
      // newUpdateTime is a long and takes position 5.
      _stmt.bindLong(_argIndex, newUpdateTime);
      // Position 6 starts the where group.
      _argIndex = 6;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 7;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 8;
      // whereType is widened to long at position 8.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 9;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 10;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 11;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // The transaction covers only the execute.
      this.database.beginTransaction();

      int _count;
      try {
         // Returns how many rows were changed.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // Ended, then released.
         this.database.endTransaction();
         this.updateStatusStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Binds thirteen values into the statement from updateCheckPayloadStatement and returns the
    * changed-row count. The layout is that of updateStatusByUri with whereMd5 and whereCloudId
    * added at positions 11 and 12, which moves whereShareInfo to 13. Positions follow the
    * parameter list.
    */
   @Override
   public int updateStatusByPath(final int newStatus, final int newErrorCode, final int newSubErrorCode, final String newErrorMsg, final long newUpdateTime, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereCloudId, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      // Acquired after the assert; returned in the finally block.
      SupportSQLiteStatement _stmt = this.updateCheckPayloadStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, (long)newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, (long)newErrorCode);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, (long)newSubErrorCode);
      _argIndex = 4;
      if (newErrorMsg == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newErrorMsg);
      }

      _argIndex = 5;
      // newUpdateTime, a long, at position 5.
      _stmt.bindLong(_argIndex, newUpdateTime);
      _argIndex = 6;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 7;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 8;
      // whereType widened to long at position 8.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 9;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 10;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      // whereMd5 and whereCloudId take positions 11 and 12; their nulls are bound as NULL like the
      // other strings.
      _argIndex = 11;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 12;
      if (whereCloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudId);
      }

      _argIndex = 13;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // All thirteen values are bound before the transaction opens.
      this.database.beginTransaction();

      int _count;
      try {
         // 0 means no row matched all the where values.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // The transaction ends before the statement is released.
         this.database.endTransaction();
         this.updateCheckPayloadStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Binds nine values into the statement from updateSliceRuleIdStatement and returns the
    * changed-row count. The order is setSliceRuleId, whereModule, whereZone, the int whereType at
    * 4, whereFileUri, whereFilePath, whereMd5, whereCloudId and whereCloudThumbInfo, which is the
    * parameter order.
    */
   @Override
   public int updateSliceRuleId(final String setSliceRuleId, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereCloudId, final String whereCloudThumbInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateSliceRuleIdStatement.acquire();
      int _argIndex = 1;
      // setSliceRuleId is a string here, bound at position 1 or bound as NULL when null.
      if (setSliceRuleId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setSliceRuleId);
      }

      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      // whereType is widened to long at position 4.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 5;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 8;
      if (whereCloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudId);
      }

      _argIndex = 9;
      if (whereCloudThumbInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudThumbInfo);
      }

      // The transaction wraps only the single execute.
      this.database.beginTransaction();

      int _count;
      try {
         // The changed-row count becomes the return value.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // Ended before the statement is released.
         this.database.endTransaction();
         this.updateSliceRuleIdStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Returns rows whose module equals whereModule, whose status differs from whereStatus, whose
    * type equals whereType, and whose space_id differs from a fixed string. The SQL puts module
    * first although it is the last parameter, hence the bind order module, status, type, constant.
    * A null module yields an empty list.
    */
   @Override
   public ArrayList queryUnfinishedByModule(final int whereStatus, final int whereType, final String whereModule) {
      // Four placeholders: module, status, type, and the space_id constant.
      final String _sql = "select * from CloudIOFile where module=? and status !=? and type=? and space_id !=?";
      // 4 matches the four ? in the SQL.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
      int _argIndex = 1;
      // whereModule is bound first because module=? comes first in the SQL.
      if (whereModule == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereModule);
      }

      _argIndex = 2;
      // whereStatus is excluded by != at position 2, so rows with exactly that status are not
      // returned.
      _statement.bindLong(_argIndex, (long)whereStatus);
      _argIndex = 3;
      _statement.bindLong(_argIndex, (long)whereType);
      _argIndex = 4;
      // The fourth placeholder gets the constant, not a caller value.
      _statement.bindString(_argIndex, "");
      this.database.assertNotSuspendingTransaction();
      // The read and its mapping share one transaction.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The cursor is read inside the transaction and closed before it ends.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Index lookups happen once; a missing column throws and the transaction rolls back.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // The list capacity equals the number of matching rows.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // One object per row, with no Java-side filtering.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               // The module column of every returned row equals whereModule, since the SQL
               // required it.
               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               // status is read as an int; it never equals whereStatus in this result.
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // The success mark is set only after all rows are mapped.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // The cursor is closed and the pooled query returned on every path.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Ends the transaction, committing if it was marked.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Binds seventeen values into the statement from updateByModuleZoneStatement and returns the
    * changed-row count. Positions 1 to 11 carry the new values, from newStatus through newSpaceId,
    * newLimitType and newIgnoreSpaceLogic; positions 12 to 17 carry whereModule, whereZone,
    * whereType, whereFileUri, whereFilePath and whereShareInfo. Bind order follows the parameter
    * list.
    */
   @Override
   public int updateStatusAndSpaceByUri(final int newStatus, final int newErrorCode, final int newSubErrorCode, final String newErrorMsg, final long newUpdateTime, final int newPriority, final String newExtra, final String newRecordId, final String newSpaceId, final int newLimitType, final int newIgnoreSpaceLogic, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      // Acquired after the assert, released after the transaction.
      SupportSQLiteStatement _stmt = this.updateByModuleZoneStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, (long)newStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, (long)newErrorCode);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, (long)newSubErrorCode);
      _argIndex = 4;
      if (newErrorMsg == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newErrorMsg);
      }

      _argIndex = 5;
      // newUpdateTime is already a long at position 5.
      _stmt.bindLong(_argIndex, newUpdateTime);
      _argIndex = 6;
      _stmt.bindLong(_argIndex, (long)newPriority);
      _argIndex = 7;
      if (newExtra == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newExtra);
      }

      _argIndex = 8;
      if (newRecordId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newRecordId);
      }

      // newSpaceId is a string at position 9, bound as NULL when null.
      _argIndex = 9;
      if (newSpaceId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, newSpaceId);
      }

      _argIndex = 10;
      // newLimitType and newIgnoreSpaceLogic are ints widened at positions 10 and 11.
      _stmt.bindLong(_argIndex, (long)newLimitType);
      _argIndex = 11;
      _stmt.bindLong(_argIndex, (long)newIgnoreSpaceLogic);
      _argIndex = 12;
      // Position 12 starts the where group.
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 13;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 14;
      // whereType is widened to long at position 14.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 15;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 16;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 17;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // All seventeen binds are complete before the transaction opens.
      this.database.beginTransaction();

      int temp;
      try {
         // 0 means no row matched the six where values.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Closed, then released.
         this.database.endTransaction();
         this.updateByModuleZoneStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Returns every row whose update_time is strictly below ts. Example: ts 1000 includes a row
    * with update_time 999 but excludes one with exactly 1000. Rows whose update_time is NULL are
    * not returned, since NULL < ts is not true.
    */
   @Override
   public ArrayList queryExpiredBefore(final long ts) {
      // A single placeholder compared with <.
      final String _sql = "SELECT * FROM CloudIOFile WHERE update_time < ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      final int _argIndex = 1;
      // ts is already a long and is bound as is.
      _statement.bindLong(_argIndex, ts);
      this.database.assertNotSuspendingTransaction();
      // The read is wrapped in a transaction that commits after the mapping.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The cursor is live and is closed before the transaction ends.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Columns are looked up once by name before reading any row.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // An empty list comes back when nothing is older than ts.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // The loop maps each row in cursor order.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               // The update_time written into each item is below ts, as the WHERE clause required.
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // The success mark is set after all rows are mapped.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // Freed before the transaction ends, even on failure.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Commits or rolls back; the list is returned afterwards.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Binds eight values into the statement from updateUserRouteStatement and returns the
    * changed-row count. The order is setUserRoute, whereModule, whereZone, whereFileUri, then the
    * int setSliceRuleId at position 5, then whereFilePath, whereMd5 and whereShareInfo. The first
    * parameter is bound fifth, not first.
    */
   @Override
   public int updateSliceRuleAndRoute(final int setSliceRuleId, final String setUserRoute, final String whereModule, final String whereZone, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateUserRouteStatement.acquire();
      int _argIndex = 1;
      // setUserRoute takes position 1 although it is the second parameter.
      if (setUserRoute == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setUserRoute);
      }

      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 5;
      // setSliceRuleId is an int here, widened and bound at position 5.
      _stmt.bindLong(_argIndex, (long)setSliceRuleId);
      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 8;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // All eight positions are filled first.
      this.database.beginTransaction();

      int temp;
      try {
         // The changed-row count is returned unchanged.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // Released only after the transaction has closed.
         this.database.endTransaction();
         this.updateUserRouteStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Binds eight values into the statement from updateCompleteUrlStatement and returns the
    * changed-row count. The order is setCompleteUrl, whereModule, whereZone, whereFileUri, then
    * the int setSliceRuleId at position 5, then whereFilePath, whereMd5 and whereShareInfo, the
    * same layout as updateSliceRuleAndRoute but with a different statement.
    */
   @Override
   public int updateUrlsByUri(final int setSliceRuleId, final String setCompleteUrl, final String whereModule, final String whereZone, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereShareInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateCompleteUrlStatement.acquire();
      int _argIndex = 1;
      // setCompleteUrl fills position 1 even though it is the second parameter.
      if (setCompleteUrl == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setCompleteUrl);
      }

      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 5;
      // setSliceRuleId is widened to long at position 5.
      _stmt.bindLong(_argIndex, (long)setSliceRuleId);
      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 8;
      if (whereShareInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereShareInfo);
      }

      // The single execute is wrapped in its own transaction.
      this.database.beginTransaction();

      int temp;
      try {
         // 0 means no row matched the filters.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         temp = _result;
      } finally {
         // The transaction ends before the statement is returned.
         this.database.endTransaction();
         this.updateCompleteUrlStatement.release(_stmt);
      }

      return temp;
   }

   /**
    * Binds nine values into the statement from updateCacheUriStatement and returns the changed-row
    * count. The order is setCacheUri, whereModule, whereZone, the int whereType at 4,
    * whereFileUri, whereFilePath, whereMd5, whereCloudId and whereCloudThumbInfo, which is the
    * parameter order.
    */
   @Override
   public int updateCacheUriByPath(final String setCacheUri, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereCloudId, final String whereCloudThumbInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateCacheUriStatement.acquire();
      int _argIndex = 1;
      // A null setCacheUri is bound as NULL at position 1.
      if (setCacheUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setCacheUri);
      }

      _argIndex = 2;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 3;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 4;
      // whereType is widened to long at position 4.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 5;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 6;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 7;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 8;
      if (whereCloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudId);
      }

      _argIndex = 9;
      if (whereCloudThumbInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudThumbInfo);
      }

      // The transaction begins only after every value is bound.
      this.database.beginTransaction();

      int _count;
      try {
         // The count of changed rows is the method's result.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // Closed, then released.
         this.database.endTransaction();
         this.updateCacheUriStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Binds eight values by position into the eight placeholders of an all-equality WHERE clause
    * and returns the matching rows. Each value meets whichever column its position names in the
    * SQL, whatever the parameter is called. Every test is =, so any null argument binds NULL and
    * the result is empty.
    */
   @Override
   public ArrayList queryExistByPath(final int whereType, final String whereModule, final String whereZone, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereCloudId, final String whereCloudThumbInfo) {
      // The eight columns are compared with = and joined by and, so a row must match at all eight
      // positions.
      final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
      // 8 matches the eight ? in the SQL.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
      int _argIndex = 1;
      if (whereModule == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereModule);
      }

      _argIndex = 2;
      if (whereZone == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereZone);
      }

      _argIndex = 3;
      // whereType is bound third, as a long.
      _statement.bindLong(_argIndex, (long)whereType);
      _argIndex = 4;
      if (whereFileUri == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 5;
      if (whereFilePath == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 6;
      if (whereMd5 == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereMd5);
      }

      _argIndex = 7;
      if (whereCloudId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereCloudId);
      }

      // Position 8 is the last placeholder.
      _argIndex = 8;
      if (whereCloudThumbInfo == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereCloudThumbInfo);
      }

      this.database.assertNotSuspendingTransaction();
      // The read and its mapping run in one transaction.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The live cursor is read inside the transaction.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Indexes are resolved once per call, before the loop.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // When nothing matches, the list is empty rather than null.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // Every matching row becomes one CloudIOFile.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               // _id is kept as a long on each item.
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // Marked successful only after all rows are mapped.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // The cursor is closed and the query released before the transaction ends.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Ends the transaction on every path.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Runs the statement in deleteByModuleStatement with module at position 1 and returns the
    * number of rows deleted; 0 means nothing matched.
    */
   @Override
   public int deleteByModule(final String module) {
      // The assert precedes acquire, so a failing assert leaves nothing to release.
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.deleteByModuleStatement.acquire();
      int _argIndex = 1;
      if (module == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, module);
      }

      // The delete commits only if the execute completes.
      this.database.beginTransaction();

      int _count;
      try {
         // executeUpdateDelete's count is the result.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // Ended before the statement goes back for reuse.
         this.database.endTransaction();
         this.deleteByModuleStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Inserts one CloudIOFile through insertAdapter inside its own transaction and returns the long
    * that insertAndReturnId gives back. Unlike the other write methods here, nothing is acquired
    * or released in this method.
    */
   @Override
   public long insertCloudIOFile(final CloudIOFile file) {
      // The assert runs first, as in every other method.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      long _rowId;
      try {
         // The adapter binds the entity's fields and runs the insert.
         long _result = this.insertAdapter.insertAndReturnId(file);
         // The insert is committed only if the adapter returned without throwing.
         this.database.setTransactionSuccessful();
         _rowId = _result;
      } finally {
         // Rolls back if the success mark was not set.
         this.database.endTransaction();
      }

      return _rowId;
   }

   /**
    * Returns rows matching module, zone, type, file_uri, md5 and share_info. type is the fifth
    * parameter but is bound third to match the SQL. Any null argument binds NULL, and because
    * every test is =, the list is then empty.
    */
   @Override
   public ArrayList queryByUri(final String module, final String zone, final String fileUri, final String md5, final int type, final String shareInfo) {
      // Six equality tests in this order: module, zone, type, file_uri, md5, share_info.
      final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
      // 6 matches the six ? in the SQL.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
      int _argIndex = 1;
      if (module == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, module);
      }

      _argIndex = 2;
      if (zone == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, zone);
      }

      _argIndex = 3;
      // type is widened to long and bound at position 3, ahead of fileUri.
      _statement.bindLong(_argIndex, (long)type);
      _argIndex = 4;
      if (fileUri == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, fileUri);
      }

      _argIndex = 5;
      if (md5 == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, md5);
      }

      _argIndex = 6;
      // shareInfo fills the last placeholder, at position 6.
      if (shareInfo == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, shareInfo);
      }

      this.database.assertNotSuspendingTransaction();
      // The read is wrapped in a transaction committed after the mapping.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The live cursor is read inside this transaction.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // A missing column throws here, rolling back before any row is mapped.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // Capacity equals the match count; no match gives an empty list.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // Rows are mapped in cursor order.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               // type comes back as an int equal to the bound type, since the WHERE clause
               // required it.
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // The success mark is set after the loop finishes.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // Freed on every path before the transaction ends.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // Commits or rolls back.
         this.database.endTransaction();
      }

      return _tmpResult;
   }

   /**
    * Binds ten values into the statement from updateIoUrlStatement and returns the changed-row
    * count. The order is setIoUrl, the long setSize, whereModule, whereZone, the int whereType at
    * 5, whereFileUri, whereFilePath, whereMd5, whereCloudId and whereCloudThumbInfo, which is the
    * parameter order.
    */
   @Override
   public int updateUrlAndSizeByPath(final String setIoUrl, final long setSize, final String whereModule, final String whereZone, final int whereType, final String whereFileUri, final String whereFilePath, final String whereMd5, final String whereCloudId, final String whereCloudThumbInfo) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.updateIoUrlStatement.acquire();
      int _argIndex = 1;
      // setIoUrl at position 1 is bound as NULL when null.
      if (setIoUrl == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, setIoUrl);
      }

      _argIndex = 2;
      // setSize is a long and needs no cast at position 2.
      _stmt.bindLong(_argIndex, setSize);
      _argIndex = 3;
      if (whereModule == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereModule);
      }

      _argIndex = 4;
      if (whereZone == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereZone);
      }

      _argIndex = 5;
      // whereType is widened to long at position 5.
      _stmt.bindLong(_argIndex, (long)whereType);
      _argIndex = 6;
      if (whereFileUri == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFileUri);
      }

      _argIndex = 7;
      if (whereFilePath == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereFilePath);
      }

      _argIndex = 8;
      if (whereMd5 == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereMd5);
      }

      _argIndex = 9;
      if (whereCloudId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudId);
      }

      _argIndex = 10;
      if (whereCloudThumbInfo == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, whereCloudThumbInfo);
      }

      // The transaction opens after all ten binds.
      this.database.beginTransaction();

      int _count;
      try {
         // 0 means no row matched the where values.
         int _result = _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         _count = _result;
      } finally {
         // The transaction is ended before the statement is released.
         this.database.endTransaction();
         this.updateIoUrlStatement.release(_stmt);
      }

      return _count;
   }

   /**
    * Returns rows whose module and zone equal the arguments, whose status differs from
    * whereStatus, whose type equals whereType, and whose space_id differs from a fixed string. The
    * SQL puts module and zone first although they are the last parameters, so the bind order is
    * module, zone, status, type, constant. A null module or zone yields an empty list.
    */
   @Override
   public ArrayList queryUnfinishedByModuleAndZone(final int whereStatus, final int whereType, final String whereModule, final String whereZone) {
      // Five placeholders, with the module and zone equality tests first.
      final String _sql = "select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?";
      // 5 matches the five ? in the SQL.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
      int _argIndex = 1;
      if (whereModule == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereModule);
      }

      _argIndex = 2;
      if (whereZone == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, whereZone);
      }

      _argIndex = 3;
      // whereStatus takes position 3 in a != test, so that status is excluded.
      _statement.bindLong(_argIndex, (long)whereStatus);
      _argIndex = 4;
      _statement.bindLong(_argIndex, (long)whereType);
      _argIndex = 5;
      // Position 5 gets the constant, not a caller value.
      _statement.bindString(_argIndex, "");
      this.database.assertNotSuspendingTransaction();
      // The read and mapping share one transaction.
      this.database.beginTransaction();

      ArrayList _tmpResult;
      try {
         // The cursor is live and is closed before the transaction ends.
         Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

         try {
            // Column indexes are fixed once per call.
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
            int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
            int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
            int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
            int _cursorIndexOfUserRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "user_route");
            // An empty match gives an empty list.
            ArrayList<CloudIOFile> _result = new ArrayList(_cursor.getCount());

            // One CloudIOFile per row, with all filtering done by the SQL.
            while(_cursor.moveToNext()) {
               CloudIOFile _item = new CloudIOFile();
               String _tmp;
               if (_cursor.isNull(_cursorIndexOfRecordId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfRecordId);
               }

               _item.setRecordId(_tmp);
               if (_cursor.isNull(_cursorIndexOfModule)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfModule);
               }

               _item.setModule(_tmp);
               if (_cursor.isNull(_cursorIndexOfZone)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfZone);
               }

               _item.setZone(_tmp);
               _item.setType(_cursor.getInt(_cursorIndexOfType));
               if (_cursor.isNull(_cursorIndexOfFileUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFileUri);
               }

               _item.setFileUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfMd5);
               }

               _item.setMd5(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudId);
               }

               _item.setCloudId(_tmp);
               if (_cursor.isNull(_cursorIndexOfFilePath)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilePath);
               }

               _item.setFilePath(_tmp);
               if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfShareInfo);
               }

               _item.setShareInfo(_tmp);
               if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCacheUri);
               }

               _item.setCacheUri(_tmp);
               if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCloudThumbInfo);
               }

               _item.setCloudThumbInfo(_tmp);
               _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
               if (_cursor.isNull(_cursorIndexOfExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfExtra);
               }

               _item.setExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerExtra);
               }

               _item.setServerExtra(_tmp);
               if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCheckPayload);
               }

               _item.setCheckPayload(_tmp);
               _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
               _item.setId(_cursor.getLong(_cursorIndexOfId));
               _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
               // status is never equal to whereStatus in this result.
               _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
               if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSliceRuleId);
               }

               _item.setSliceRuleId(_tmp);
               if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfSpaceId);
               }

               _item.setSpaceId(_tmp);
               if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfIoUrl);
               }

               _item.setIoUrl(_tmp);
               if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfCompleteUrl);
               }

               _item.setCompleteUrl(_tmp);
               _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
               _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
               if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfErrorMsg);
               }

               _item.setErrorMsg(_tmp);
               _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
               _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
               if (_cursor.isNull(_cursorIndexOfServerMd5)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfServerMd5);
               }

               _item.setServerMd5(_tmp);
               _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
               _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
               if (_cursor.isNull(_cursorIndexOfUserRoute)) {
                  _tmp = null;
               } else {
                  _tmp = _cursor.getString(_cursorIndexOfUserRoute);
               }

               _item.setUserRoute(_tmp);
               _result.add(_item);
            }

            // Marked successful only after every row is mapped.
            this.database.setTransactionSuccessful();
            _tmpResult = _result;
         } finally {
            // The cursor is closed and the query returned to the pool before the transaction ends.
            _cursor.close();
            _statement.release();
         }
      } finally {
         // The final endTransaction commits the read or rolls it back on failure.
         this.database.endTransaction();
      }

      return _tmpResult;
   }
}
