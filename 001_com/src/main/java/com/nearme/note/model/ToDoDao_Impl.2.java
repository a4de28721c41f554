package com.nearme.note.model;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.oplus.note.repo.todo.entity.BooleanConverters;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.ToDoExtraConverters;
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ToDoDao_Impl extends ToDoDao {
  // This is the only converter kept as an instance. UUID, date, status and boolean conversions are
  // called statically.
  private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ToDo> __insertionAdapterOfToDo;

  private final EntityDeletionOrUpdateAdapter<ToDo> __deletionAdapterOfToDo;

  private final EntityDeletionOrUpdateAdapter<ToDo> __updateAdapterOfToDo;

  // This adapter is used only by doInsert. doInsertAll uses __insertionAdapterOfToDo, and
  // doTripartiteInsert uses _2, so switching which field a method calls changes how its inserts
  // are prepared.
  private final EntityInsertionAdapter<ToDo> __insertionAdapterOfToDo_1;

  private final EntityInsertionAdapter<ToDo> __insertionAdapterOfToDo_2;

  // These shared statements are reused across calls. Each acquire must be paired with a release in
  // a finally block, or later callers cannot reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByLocalId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGlobalId;

  private final SharedSQLiteStatement __preparedStmtOfClearInvalidDirtyData;

  private final SharedSQLiteStatement __preparedStmtOfChangeStatusUnChangeToModify;

  private final SharedSQLiteStatement __preparedStmtOfChangeStatusUnChangeToArchived;

  /**
   * Static access to the database of the given instance.
   */
  public static RoomDatabase databaseOf(ToDoDao_Impl impl) {
    return impl.__db;
  }

  /**
   * Static access to the extra converters of the given instance.
   */
  public static ToDoExtraConverters extraConvertersOf(ToDoDao_Impl impl) {
    return impl.__toDoExtraConverters;
  }

  // This returns an empty list because no converter has to be supplied from outside. The extra
  // converter is created here, and the rest are static.
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * change all unchanged records to archived.
   * @return updated record number
   */
  @Override
  public int changeStatusUnChangeToArchived() {
    // This throws if called from inside a suspending transaction, where a blocking transaction on
    // this thread could deadlock.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatusUnChangeToArchived.acquire();
    try {
      // endTransaction without a prior setTransactionSuccessful rolls back. If executeUpdateDelete
      // throws, no status change is kept.
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The release sits in the outer finally, so the shared statement is returned even when
      // beginning or ending the transaction fails.
      __preparedStmtOfChangeStatusUnChangeToArchived.release(_stmt);
    }
  }

  /**
   * change all unchanged records to modified.
   * @return updated record number
   */
  @Override
  public int changeStatusUnChangeToModify() {
    // This has the same structure as changeStatusUnChangeToArchived. The returned count is rows
    // changed, and it is 0 when nothing matched.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatusUnChangeToModify.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfChangeStatusUnChangeToModify.release(_stmt);
    }
  }

  /**
   * clear invalid dirty data
   */
  @Override
  public void clearInvalidDirtyData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearInvalidDirtyData.acquire();
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is discarded, so callers cannot tell how many rows were cleared.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearInvalidDirtyData.release(_stmt);
    }
  }

  /**
   * Query the number of ToDos corresponding to the specified status
   * @param status the specified status
   * @return the number of specified status todos 
   */
  @Override
  public int countOf(final int status) {
    final String _sql = "SELECT COUNT(*) FROM todo WHERE status = ?";
    // The second argument is the number of bind slots and must match the single '?' in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row. The 0 branch only covers a cursor that
      // unexpectedly has no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * query the number of ToDos 
   * @return the number of todos
   */
  @Override
  public int countOfAll() {
    final String _sql = "SELECT COUNT(*) FROM todo";
    // There are no bind arguments here, so zero slots are acquired.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * delete the specified record
   * @param todo
   * @return the deleted record number
   */
  @Override
  public int delete(final ToDo todo) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result += __deletionAdapterOfToDo.handle(todo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * delete the specified records
   * @param todos
   * @return the deleted record number
   */
  @Override
  public int deleteAll(final List<ToDo> todos) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result += __deletionAdapterOfToDo.handleMultiple(todos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delete records by globalId
   */
  @Override
  public int deleteByGlobalId(final UUID globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGlobalId.acquire();
    int _argIndex = 1;
    // The UUID is converted and bound before the try block, so this conversion runs before any
    // transaction is opened.
    final String _tmp = UUIDConverters.UUIDToString(globalId);
    _stmt.bindString(_argIndex, _tmp);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByGlobalId.release(_stmt);
    }
  }

  /**
   * Delete records by localId
   * @param localId localId
   * @return the deleted record number
   */
  @Override
  public int deleteByLocalId(final String localId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLocalId.acquire();
    int _argIndex = 1;
    // The local id is matched as text against local_id. It is bound before the transaction starts.
    _stmt.bindString(_argIndex, localId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByLocalId.release(_stmt);
    }
  }

  /**
   * Delete records by localIds
   * @param localIds localIds
   * @return the deleted record number
   */
  @Override
  public int deleteByLocalIds(final List<String> localIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the number of placeholders depends on the list size. For
    // example, three ids produce "IN (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM todo WHERE local_id IN (");
    // A null list still gets one placeholder, bound to NULL below. "local_id IN (NULL)" matches no
    // row, so the call deletes nothing and returns 0.
    final int _inputSize = localIds == null ? 1 : localIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled fresh each time rather than taken from a shared pool, so there is
    // no acquire/release pair.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (localIds == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Placeholders are 1-based and are bound in list order. A duplicate id simply binds the same
      // value twice.
      for (String _item : localIds) {
        _stmt.bindString(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * insert a record
   * @param todo
   * @return the inserted row id
   */
  @Override
  public long doInsert(final ToDo todo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This returns the new row id. The row id is a long assigned by SQLite and is separate from
      // the UUID local id.
      final long _result = __insertionAdapterOfToDo_1.insertAndReturnId(todo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * insert records
   * @param todos
   * @return the inserted row ids
   */
  @Override
  public long[] doInsertAll(final List<ToDo> todos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the input list. The whole list is inserted in one
      // transaction.
      final long[] _result = __insertionAdapterOfToDo.insertAndReturnIdsArray(todos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * insert a tripartite todo
   * @param todo  tripartite todo
   * @return the inserted row id
   */
  @Override
  public long doTripartiteInsert(final ToDo todo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Tripartite inserts go through their own adapter, separate from doInsert.
      final long _result = __insertionAdapterOfToDo_2.insertAndReturnId(todo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * update a record
   * @param todo
   * @return updated record number
   */
  @Override
  public int doUpdate(final ToDo todo) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result += __updateAdapterOfToDo.handle(todo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * update records
   * @param todos
   * @return updated record number
   */
  @Override
  public int doUpdateAll(final List<ToDo> todos) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      // The result is the sum of rows updated across the list. It is 0 for an empty list.
      _result += __updateAdapterOfToDo.handleMultiple(todos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Query all ToDos that have not been deleted
   * @return All ToDos that have not been deleted
   */
  @Override
  public List<ToDo> findAllNoDeleteTodo() {
    // Rows whose is_delete is NULL are excluded as well, because NULL == 0 is not true in SQL.
    final String _sql = "SELECT * FROM todo WHERE is_delete == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop. getColumnIndexOrThrow fails fast if the
      // table lacks any of these columns.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfNextAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finish_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
      final int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
      final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
      final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
      // The list is pre-sized to the row count, which is known once the query has run.
      final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ToDo _item;
        _item = new ToDo();
        final String _tmp;
        // Each nullable column is checked with isNull first, because getString, getLong and getInt
        // cannot signal SQL NULL. A null id becomes whatever stringToUUID returns for null.
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLocalId);
        }
        final UUID _tmp_1;
        _tmp_1 = UUIDConverters.stringToUUID(_tmp);
        _item.setLocalId(_tmp_1);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGlobalId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
        }
        final UUID _tmp_3;
        _tmp_3 = UUIDConverters.stringToUUID(_tmp_2);
        _item.setGlobalId(_tmp_3);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        final Date _tmpAlarmTime;
        // The stored value is a long, and a NULL column is passed on as a null Long to the
        // converter.
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_4);
        _item.setAlarmTime(_tmpAlarmTime);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        final Date _tmpNextAlarmTime;
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_5);
        _item.setNextAlarmTime(_tmpNextAlarmTime);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final Date _tmpCreateTime;
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_6);
        _item.setCreateTime(_tmpCreateTime);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        final Date _tmpUpdateTime;
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_7);
        _item.setUpdateTime(_tmpUpdateTime);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        final Date _tmpFinishTime;
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_8);
        _item.setFinishTime(_tmpFinishTime);
        final Integer _tmp_9;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // The status stays null for a NULL column. Only a present integer is mapped to the enum.
        _item.setStatus(_tmp_9 == null ? null : StatusEnumConverters.intToEnum(_tmp_9.intValue()));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        final Boolean _tmpIsDelete;
        if (_tmp_10 == null) {
          _tmpIsDelete = null;
        } else {
          // Any nonzero value reads as true. For example, 1 and 2 both give true, and only 0 gives
          // false.
          _tmpIsDelete = _tmp_10 != 0;
        }
        _item.setIsDelete(_tmpIsDelete);
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final Date _tmpTimestamp;
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_11);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_12));
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        final Boolean _tmpIsLocal;
        if (_tmp_13 == null) {
          _tmpIsLocal = null;
        } else {
          _tmpIsLocal = _tmp_13 != 0;
        }
        _item.setIsLocal(_tmpIsLocal);
        // Unlike the other flags, is_reminded is read with getInt without an isNull check, so it
        // is always passed as a primitive int to the converter.
        _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
        final Integer _tmp_15;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        final Boolean _tmpForceReminderPre;
        if (_tmp_15 == null) {
          _tmpForceReminderPre = null;
        } else {
          _tmpForceReminderPre = _tmp_15 != 0;
        }
        _item.setForceReminderPre(_tmpForceReminderPre);
        final String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _item.setRepeatRulePre(_tmpRepeatRulePre);
        final Long _tmp_16;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        final Date _tmpAlarmTimePre;
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_16);
        _item.setAlarmTimePre(_tmpAlarmTimePre);
        final String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _item.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // sysVersion and color_index are read as primitives with no isNull check, so the item
        // never receives a null for these fields.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _item.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.setColorIndex(_tmpColorIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
