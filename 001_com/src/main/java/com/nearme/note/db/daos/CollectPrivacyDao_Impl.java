/*
 * Runs the collect_privacy DAO against a RoomDatabase. Writes go through an insertion adapter, an
 * update adapter and a shared delete statement, each wrapped in its own transaction. Reads bind
 * their arguments into a pooled RoomSQLiteQuery, walk the cursor and then release both. Rows are
 * copied field by field into new CollectPrivacy objects; the boolean and raw-int queries read only
 * the first column of the first row. Every method first asserts that it is not inside a suspending
 * transaction.
 */
package com.nearme.note.db.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.CollectPrivacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectPrivacyDao_Impl extends CollectPrivacyDao {
  private final RoomDatabase __db;

  /**
   * Binds an entity into INSERT OR REPLACE, so a row with an existing _id is overwritten rather
   * than rejected.
   */
  private final EntityInsertionAdapter<CollectPrivacy> __insertionAdapterOfCollectPrivacy;

  /**
   * Binds an entity into an update keyed by its _id; handle returns how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<CollectPrivacy> __updateAdapterOfCollectPrivacy;

  /**
   * One reusable DELETE statement; each acquire must be paired with a release so the next call can
   * reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CollectPrivacyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectPrivacy = new InsertCollectPrivacyAdapter(__db);
    this.__updateAdapterOfCollectPrivacy = new UpdateCollectPrivacyAdapter(__db);
    this.__preparedStmtOfDeleteAll = new DeleteAllCollectPrivacyStatement(__db);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertItem(final CollectPrivacy collectPrivacy) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollectPrivacy.insert(collectPrivacy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateItem(final CollectPrivacy item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the item's _id, since the WHERE clause then matches nothing.
      final int _tmpResult = __updateAdapterOfCollectPrivacy.handle(item);
      __db.setTransactionSuccessful();
      // Returning inside try still runs endTransaction, which commits because success was marked
      // on the line before.
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Number of rows deleted, for example 3 when the table held three rows.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CollectPrivacy> getCollectionContents(final String typeState, final int day) {
    // The placeholder inside '-' || ? || ' days' is concatenated into a date modifier, so day=3
    // becomes '-3 days'.
    final String _sql = "select * from collect_privacy  where type =? and  datetime(create_time/1000,'unixepoch','localtime','start of day') between  datetime('now', '-' || ? || ' days','localtime','start of day') and datetime('now', '-1 days','localtime','start of day')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, typeState);
    _argIndex = 2;
    // day is bound as an integer, and SQLite's || turns it into text, for example 3 into '3'.
    _statement.bindLong(_argIndex, day);
    __db.assertNotSuspendingTransaction();
    // Passing false and null opts out of copying the cursor and of a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Presized to the row count; an empty result gives an empty list, not null.
      final List<CollectPrivacy> _result = new ArrayList<CollectPrivacy>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CollectPrivacy _item;
        _item = new CollectPrivacy();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        // create_time holds epoch milliseconds, which is why the SQL divides it by 1000.
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even if mapping throws; the released query
      // must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollectPrivacy> getCollectionTodayContents(final String typeState) {
    final String _sql = "select * from collect_privacy  where type =? and  datetime(create_time/1000,'unixepoch','localtime','start of day') = datetime('now', 'localtime','start of day')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, typeState);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same mapping as getCollectionContents, but the only day allowed is today's local date.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<CollectPrivacy> _result = new ArrayList<CollectPrivacy>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CollectPrivacy _item;
        _item = new CollectPrivacy();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean getCollectionTodayContentsEqual(final String typeState, final String content) {
    // Runs the full select *, but only the first column of the first row decides the answer.
    final String _sql = "select * from collect_privacy  where type =? and content =? and  datetime(create_time/1000,'unixepoch','localtime','start of day') = datetime('now', 'localtime','start of day')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, typeState);
    _argIndex = 2;
    _statement.bindString(_argIndex, content);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any nonzero int in that column gives true: a value of 5 yields true and 0 yields false.
        _result = _tmp != 0;
      } else {
        // No matching row gives false.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int executeSqlReturnInt(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query runs as given; it carries its own bound arguments.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // First column of the first row, for example 42 for select count(*) over 42 rows; any
        // further rows are ignored.
        _result = _cursor.getInt(0);
      } else {
        // An empty result returns 0, the same as a real 0 in that column.
        _result = 0;
      }
      return _result;
    } finally {
      // Only the cursor is closed here; the query stays with the caller.
      _cursor.close();
    }
  }
}
