package com.nearme.note.model;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.oplus.note.repo.todo.entity.BooleanConverters;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.ToDoExtraConverters;
import com.oplus.note.repo.todo.entity.UUIDConverters;

/**
 * Room-generated implementation of ToDoDao.
 * The synchronous lookups read a single to-do row by its global or local id
 * and map its columns onto a ToDo object.
 */
@SuppressWarnings("unchecked")
public final class ToDoDao_Impl extends ToDoDao {
  private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();
  private final RoomDatabase __db;

  @Override
  public ToDo getByGlobalIdSync(final java.lang.String globalId) {
    // The match is on the stored text, so globalId must use the same text form that the UUID
    // converter writes for global_id.
    final String _sql = "SELECT * FROM todo WHERE global_id == ?";
    // Takes a pooled statement with one argument slot. It goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument slots count from 1, not 0.
    _statement.bindString(_argIndex, globalId);
    // Room rejects this blocking read when the calling thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false and null mean the cursor is not copied into memory first and the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up before moving to a row. A missing column throws even when no
      // row matches. Each index is read once and reused for the row, so renaming a column in the
      // entity must be matched in these strings.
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
      final ToDo _result;
      // Only the first matching row is mapped. If several rows share the id, the rest are ignored.
      // No row gives a null result rather than an exception.
      if (_cursor.moveToFirst()) {
        _result = new ToDo();
        final java.util.UUID _tmpLocalId;
        final String _tmp;
        // local_id is read with no NULL check and goes straight to the UUID converter.
        _tmp = _cursor.getString(_cursorIndexOfLocalId);
        _tmpLocalId = UUIDConverters.stringToUUID(_tmp);
        _result.setLocalId(_tmpLocalId);
        final java.lang.String _tmpParentId;
        // The NULL check comes before getString so an absent parent is kept as null.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final java.util.UUID _tmpGlobalId;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfGlobalId);
        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_1);
        _result.setGlobalId(_tmpGlobalId);
        final java.lang.String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final java.util.Date _tmpAlarmTime;
        final Long _tmp_2;
        // The NULL check must come before getLong, because getLong returns 0 for a NULL column.
        // Without it an unset alarm would become the 0 timestamp instead of null.
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_2);
        _result.setAlarmTime(_tmpAlarmTime);
        final java.util.Date _tmpNextAlarmTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_3);
        _result.setNextAlarmTime(_tmpNextAlarmTime);
        final java.util.Date _tmpCreateTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_4);
        _result.setCreateTime(_tmpCreateTime);
        final java.util.Date _tmpUpdateTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_5);
        _result.setUpdateTime(_tmpUpdateTime);
        final java.util.Date _tmpFinishTime;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_6);
        _result.setFinishTime(_tmpFinishTime);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // A NULL status skips the converter and stays null. Any stored integer, including one with
        // no matching enum value, is handed to the converter.
        _result.setStatus(_tmp_7 == null ? null : StatusEnumConverters.intToEnum(_tmp_7));
        final java.lang.Boolean _tmpIsDelete;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        // Zero maps to false and any other value to true, so a stored 2 reads as true. NULL stays
        // null rather than false.
        _tmpIsDelete = _tmp_8 == null ? null : _tmp_8 != 0;
        _result.setIsDelete(_tmpIsDelete);
        final java.util.Date _tmpTimestamp;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_9);
        _result.setTimestamp(_tmpTimestamp);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfExtra);
        }
        // The converter receives null for a NULL extra column, so its null handling decides what
        // the to-do gets.
        _result.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_10));
        final java.lang.Boolean _tmpIsLocal;
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_11 == null ? null : _tmp_11 != 0;
        _result.setIsLocal(_tmpIsLocal);
        final boolean _tmpIsReminded;
        final int _tmp_12;
        // There is no NULL check here, so a NULL is_reminded reads as 0 before the Boolean
        // converter sees it.
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsReminded);
        _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_12);
        _result.setReminded(_tmpIsReminded);
        final java.lang.Boolean _tmpForceReminderPre;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_13 == null ? null : _tmp_13 != 0;
        _result.setForceReminderPre(_tmpForceReminderPre);
        final java.lang.String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _result.setRepeatRulePre(_tmpRepeatRulePre);
        final java.util.Date _tmpAlarmTimePre;
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_14);
        _result.setAlarmTimePre(_tmpAlarmTimePre);
        final java.lang.String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _result.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // sysVersion and color_index are primitives with no NULL check, so a NULL column reads as
        // 0.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _result.setColorIndex(_tmpColorIndex);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the found and the not-found
      // paths and when an exception is thrown. Skipping either step leaks the cursor or the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ToDo getByLocalIdSync(final java.lang.String localId) {
    // Same mapping as the global id lookup, but matched on the local_id text. localId must use the
    // same text form the UUID converter writes.
    final String _sql = "SELECT * FROM todo WHERE local_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument slots count from 1.
    _statement.bindString(_argIndex, localId);
    // Room rejects this blocking read when the calling thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved before moving to a row, so a missing column throws even when nothing
      // matches.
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
      final ToDo _result;
      // Only the first row is mapped, and no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new ToDo();
        final java.util.UUID _tmpLocalId;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLocalId);
        _tmpLocalId = UUIDConverters.stringToUUID(_tmp);
        _result.setLocalId(_tmpLocalId);
        final java.lang.String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final java.util.UUID _tmpGlobalId;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfGlobalId);
        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_1);
        _result.setGlobalId(_tmpGlobalId);
        final java.lang.String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final java.util.Date _tmpAlarmTime;
        final Long _tmp_2;
        // NULL is checked first because getLong would turn it into 0 and give a date at the 0
        // timestamp instead of null.
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_2);
        _result.setAlarmTime(_tmpAlarmTime);
        final java.util.Date _tmpNextAlarmTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_3);
        _result.setNextAlarmTime(_tmpNextAlarmTime);
        final java.util.Date _tmpCreateTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_4);
        _result.setCreateTime(_tmpCreateTime);
        final java.util.Date _tmpUpdateTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_5);
        _result.setUpdateTime(_tmpUpdateTime);
        final java.util.Date _tmpFinishTime;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_6);
        _result.setFinishTime(_tmpFinishTime);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmp_7 == null ? null : StatusEnumConverters.intToEnum(_tmp_7));
        final java.lang.Boolean _tmpIsDelete;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        // Nonzero means true and NULL stays null.
        _tmpIsDelete = _tmp_8 == null ? null : _tmp_8 != 0;
        _result.setIsDelete(_tmpIsDelete);
        final java.util.Date _tmpTimestamp;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_9);
        _result.setTimestamp(_tmpTimestamp);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_10));
        final java.lang.Boolean _tmpIsLocal;
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_11 == null ? null : _tmp_11 != 0;
        _result.setIsLocal(_tmpIsLocal);
        final boolean _tmpIsReminded;
        final int _tmp_12;
        // A NULL is_reminded reads as 0 here, since no NULL check is made.
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsReminded);
        _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_12);
        _result.setReminded(_tmpIsReminded);
        final java.lang.Boolean _tmpForceReminderPre;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_13 == null ? null : _tmp_13 != 0;
        _result.setForceReminderPre(_tmpForceReminderPre);
        final java.lang.String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _result.setRepeatRulePre(_tmpRepeatRulePre);
        final java.util.Date _tmpAlarmTimePre;
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_14);
        _result.setAlarmTimePre(_tmpAlarmTimePre);
        final java.lang.String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _result.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // NULL sysVersion or color_index reads as 0.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _result.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _result.setColorIndex(_tmpColorIndex);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement runs on every path, including when an
      // exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  // Rethrows any throwable without declaring it as checked.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable leave without a throws clause for its real type.
    // The declared RuntimeException return is never reached.
    throw (T) thrown;
  }
}
