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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ToDoDao_Impl extends ToDoDao {
  private final RoomDatabase __db;

  private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

  @Override
  public ToDo getByLocalIdSync(final UUID localId) {
    final String _sql = "SELECT * FROM todo WHERE local_id == ?";
    // One bind slot, matching the single placeholder; the UUID is bound as its string form because
    // local_id is stored as text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDConverters.UUIDToString(localId);
    _statement.bindString(_argIndex, _tmp);
    // Room requires that a blocking query not run inside a suspending transaction, since the
    // connection it would need is held by that transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in finally, so an exception while
    // mapping a row still returns the statement to the pool.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final int _cursorIndexOfReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
      final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
      final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
      final ToDo _result;
      // Only the first row is read; if no row matches, the method returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        _result = new ToDo();
        final UUID _tmpLocalId;
        final String _tmp_1;
        // local_id is read without a null check, so a NULL in this column is handed straight to
        // the converter.
        _tmp_1 = _cursor.getString(_cursorIndexOfLocalId);
        _tmpLocalId = UUIDConverters.stringToUUID(_tmp_1);
        _result.setLocalId(_tmpLocalId);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final UUID _tmpGlobalId;
        final String _tmp_2;
        // global_id is read without a null check even though getDirtyData selects rows where it is
        // NULL; whatever stringToUUID does with null decides the result for those rows.
        _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_2);
        _result.setGlobalId(_tmpGlobalId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final Date _tmpAlarmTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_3);
        _result.setAlarmTime(_tmpAlarmTime);
        final Date _tmpNextAlarmTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_4);
        _result.setNextAlarmTime(_tmpNextAlarmTime);
        final Date _tmpCreateTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_5);
        _result.setCreateTime(_tmpCreateTime);
        final Date _tmpUpdateTime;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_6);
        _result.setUpdateTime(_tmpUpdateTime);
        final Date _tmpFinishTime;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_7);
        _result.setFinishTime(_tmpFinishTime);
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // A NULL status stays null; the converter is only called with a real integer.
        _result.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
        final Boolean _tmpIsDelete;
        final Integer _tmp_9;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        // Nullable flag columns map to a three-state Boolean: NULL stays null, 0 is false, any
        // other value is true.
        _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
        _result.setIsDelete(_tmpIsDelete);
        final Date _tmpTimestamp;
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_10);
        _result.setTimestamp(_tmpTimestamp);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        // The converter receives null when the extra column is NULL, so it decides what an absent
        // extra becomes.
        _result.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmpExtra));
        final Boolean _tmpIsLocal;
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_11 == null ? null : _tmp_11 != 0;
        _result.setIsLocal(_tmpIsLocal);
        final boolean _tmpReminded;
        final int _tmp_12;
        // is_reminded is read without a null check; Cursor.getInt on a NULL column returns 0 in
        // SQLite, which the converter then sees as a plain int.
        _tmp_12 = _cursor.getInt(_cursorIndexOfReminded);
        _tmpReminded = BooleanConverters.intToBoolean(_tmp_12);
        _result.setReminded(_tmpReminded);
        final Boolean _tmpForceReminderPre;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_13 == null ? null : _tmp_13 != 0;
        _result.setForceReminderPre(_tmpForceReminderPre);
        final String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _result.setRepeatRulePre(_tmpRepeatRulePre);
        final Date _tmpAlarmTimePre;
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_14);
        _result.setAlarmTimePre(_tmpAlarmTimePre);
        final String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _result.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // sysVersion and color_index are primitives, so a NULL in either column arrives as 0, not
        // null.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ToDo> getDirtyData() {
    // Dirty rows are those never uploaded (no global_id), marked deleted, or with any status other
    // than 3; rows with is_local == 1 are left out, so purely local items are never returned for
    // sync even when dirty.
    final String _sql = "SELECT * FROM todo WHERE (global_id IS NULL OR is_delete == 1 OR status != 3) AND is_local == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final int _cursorIndexOfReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
      final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
      final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
      final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
      final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
      final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
      // The list is presized to the row count; an empty result gives an empty list, never null.
      final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
      // Each row is mapped exactly as in getByLocalIdSync; a change to one mapping must be
      // repeated in the other.
      while (_cursor.moveToNext()) {
        final ToDo _item;
        _item = new ToDo();
        final UUID _tmpLocalId;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLocalId);
        _tmpLocalId = UUIDConverters.stringToUUID(_tmp);
        _item.setLocalId(_tmpLocalId);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final UUID _tmpGlobalId;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfGlobalId);
        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_1);
        _item.setGlobalId(_tmpGlobalId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Date _tmpAlarmTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_2);
        _item.setAlarmTime(_tmpAlarmTime);
        final Date _tmpNextAlarmTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_3);
        _item.setNextAlarmTime(_tmpNextAlarmTime);
        final Date _tmpCreateTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_4);
        _item.setCreateTime(_tmpCreateTime);
        final Date _tmpUpdateTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_5);
        _item.setUpdateTime(_tmpUpdateTime);
        final Date _tmpFinishTime;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_6);
        _item.setFinishTime(_tmpFinishTime);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmp_7 == null ? null : StatusEnumConverters.intToEnum(_tmp_7));
        final Boolean _tmpIsDelete;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_8 == null ? null : _tmp_8 != 0;
        _item.setIsDelete(_tmpIsDelete);
        final Date _tmpTimestamp;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_9);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmpExtra));
        final Boolean _tmpIsLocal;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_10 == null ? null : _tmp_10 != 0;
        _item.setIsLocal(_tmpIsLocal);
        final boolean _tmpReminded;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfReminded);
        _tmpReminded = BooleanConverters.intToBoolean(_tmp_11);
        _item.setReminded(_tmpReminded);
        final Boolean _tmpForceReminderPre;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_12 == null ? null : _tmp_12 != 0;
        _item.setForceReminderPre(_tmpForceReminderPre);
        final String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _item.setRepeatRulePre(_tmpRepeatRulePre);
        final Date _tmpAlarmTimePre;
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_13);
        _item.setAlarmTimePre(_tmpAlarmTimePre);
        final String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _item.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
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

  @Override
  public int getDirtyDataCount() {
    // Unlike getDirtyData this count has no is_local filter and no parentheses around the OR
    // terms, so it also counts local-only rows; the count can exceed the size of the list
    // getDirtyData returns.
    final String _sql = "SELECT COUNT(local_id) FROM todo WHERE global_id IS NULL OR is_delete == 1 OR status != 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // COUNT returns one row even when nothing matches, so the 0 fallback only applies if the
        // cursor is unexpectedly empty.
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

  @Override
  public Integer getDoneCount() {
    // Rows whose is_delete or finish_time is NULL are not counted, because a comparison with NULL
    // is never true in SQLite; a finished item needs a non-zero finish_time to count.
    final String _sql = "SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        // COUNT(*) always yields one non-null row, so this null branch and the null result below
        // are not expected in practice; callers still receive an Integer and must allow for null.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
