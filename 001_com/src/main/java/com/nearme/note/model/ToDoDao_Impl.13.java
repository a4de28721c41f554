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

public final class ToDoDao_Impl extends ToDoDao {
    /**
     * One converter instance is shared by all queries on this DAO, for the extra column only.
     */
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();
    private final RoomDatabase __db;

    @Override
    public List<ToDo> getFinishedSync() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE finish_time > 0 AND is_delete == 0 ORDER BY finish_time DESC, create_time DESC", 0);
        // This is a blocking query. Room asserts it is not run inside a suspending transaction,
        // where it could deadlock or read outside that transaction.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are resolved once by name before the loop. A renamed or missing
            // column throws here instead of silently reading the wrong field.
            int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
            int _cursorIndexOfAlarmNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finish_time");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
            int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
            int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
            int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
            int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
            int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
            int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
            // The list is presized to the row count, so it does not regrow while every row is
            // appended.
            List<ToDo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ToDo _item = new ToDo();
                // local_id and global_id are passed to the converter without a NULL check. A NULL
                // column reaches stringToUUID as null.
                _item.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
                _item.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : _cursor.getString(_cursorIndexOfParentId));
                _item.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
                _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
                _item.setAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTime))));
                _item.setNextAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmNextTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmNextTime))));
                _item.setCreateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfCreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreateTime))));
                _item.setUpdateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdateTime))));
                _item.setFinishTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfFinishTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfFinishTime))));
                // A NULL status stays null on the item instead of being converted to an enum
                // value.
                Integer _tmp = _cursor.isNull(_cursorIndexOfStatus) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfStatus));
                _item.setStatus(_tmp == null ? null : StatusEnumConverters.intToEnum(_tmp.intValue()));
                Integer _tmp_1 = _cursor.isNull(_cursorIndexOfIsDelete) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsDelete));
                // Any nonzero stored integer reads as true, not just 1.
                _item.setIsDelete(_tmp_1 == null ? null : Boolean.valueOf(_tmp_1.intValue() != 0));
                _item.setTimestamp(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp))));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfExtra) ? null : _cursor.getString(_cursorIndexOfExtra);
                // The extra column is decoded by the single converter instance held on this
                // object. The converter receives null when the column is NULL.
                _item.setExtra(this.__toDoExtraConverters.stringToToDoExtra(_tmp_2));
                Integer _tmp_3 = _cursor.isNull(_cursorIndexOfIsLocal) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsLocal));
                _item.setIsLocal(_tmp_3 == null ? null : Boolean.valueOf(_tmp_3.intValue() != 0));
                // is_reminded is read without a NULL check. Cursor.getInt returns 0 for NULL,
                // which is what intToBoolean then receives.
                _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                Integer _tmp_4 = _cursor.isNull(_cursorIndexOfForceReminderPre) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfForceReminderPre));
                // force_reminder_pre keeps three states: NULL maps to null, 0 to false, and any
                // other value to true.
                Boolean _tmpNullableBoolean;
                if (_tmp_4 != null) {
                    _tmpNullableBoolean = _tmp_4.intValue() != 0;
                } else {
                    _tmpNullableBoolean = null;
                }
                _item.setForceReminderPre(_tmpNullableBoolean);
                String _tmpNullableString = _cursor.isNull(_cursorIndexOfRepeatRulePre) ? null : _cursor.getString(_cursorIndexOfRepeatRulePre);
                _item.setRepeatRulePre(_tmpNullableString);
                Long _tmp_5 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTimePre));
                _item.setAlarmTimePre(DateConverters.timestampToDate(_tmp_5));
                String _tmpNullableString2 = _cursor.isNull(_cursorIndexOfFromPackage) ? null : _cursor.getString(_cursorIndexOfFromPackage);
                _item.setFromPackage(_tmpNullableString2);
                // sysVersion and color_index are read without NULL checks. A NULL column yields 0
                // from the cursor.
                _item.setSysVersion(_cursor.getLong(_cursorIndexOfSysVersion));
                _item.setColorIndex(_cursor.getInt(_cursorIndexOfColorIndex));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released back to Room's shared pool.
            // Neither may be used after this point.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getLastWeekDone(Date firstDate, Date lastDate) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete == 0 AND finish_time >= ? AND finish_time<= ?", 2);
        // A null Date binds SQL NULL. A comparison with NULL never matches, so a null bound makes
        // the count 0 rather than leaving that side open.
        Long _tmp = DateConverters.dateToTimestamp(firstDate);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, _tmp.longValue());
        }
        Long _tmp_1 = DateConverters.dateToTimestamp(lastDate);
        if (_tmp_1 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, _tmp_1.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            Integer _result = null;
            // COUNT(*) returns a single non-null row, so in practice the result is a number. The
            // null result only covers an empty cursor.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = Integer.valueOf(_cursor.getInt(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ToDo getLaterTodoById(String localId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE local_id == ? AND is_delete == 0 AND finish_time == 0 ", 1);
        _statement.bindString(1, localId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
            int _cursorIndexOfAlarmNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finish_time");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
            int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
            int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
            int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
            int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
            int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
            int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
            ToDo _result = null;
            // Only the first matching row is mapped. Any further rows with the same local_id are
            // ignored.
            if (_cursor.moveToFirst()) {
                ToDo _item = new ToDo();
                _item.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
                // from_package defaults to null and is only overwritten when the column holds a
                // value.
                String string = null;
                _item.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : _cursor.getString(_cursorIndexOfParentId));
                _item.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
                _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
                _item.setAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTime))));
                _item.setNextAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmNextTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmNextTime))));
                _item.setCreateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfCreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreateTime))));
                _item.setUpdateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdateTime))));
                _item.setFinishTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfFinishTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfFinishTime))));
                Integer _tmp = _cursor.isNull(_cursorIndexOfStatus) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfStatus));
                _item.setStatus(_tmp == null ? null : StatusEnumConverters.intToEnum(_tmp.intValue()));
                Integer _tmp_1 = _cursor.isNull(_cursorIndexOfIsDelete) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsDelete));
                _item.setIsDelete(_tmp_1 == null ? null : Boolean.valueOf(_tmp_1.intValue() != 0));
                _item.setTimestamp(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp))));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfExtra) ? null : _cursor.getString(_cursorIndexOfExtra);
                _item.setExtra(this.__toDoExtraConverters.stringToToDoExtra(_tmp_2));
                Integer _tmp_3 = _cursor.isNull(_cursorIndexOfIsLocal) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsLocal));
                _item.setIsLocal(_tmp_3 == null ? null : Boolean.valueOf(_tmp_3.intValue() != 0));
                _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                Integer _tmp_4 = _cursor.isNull(_cursorIndexOfForceReminderPre) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfForceReminderPre));
                _item.setForceReminderPre(_tmp_4 == null ? null : Boolean.valueOf(_tmp_4.intValue() != 0));
                _item.setRepeatRulePre(_cursor.isNull(_cursorIndexOfRepeatRulePre) ? null : _cursor.getString(_cursorIndexOfRepeatRulePre));
                _item.setAlarmTimePre(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTimePre))));
                if (!_cursor.isNull(_cursorIndexOfFromPackage)) {
                    string = _cursor.getString(_cursorIndexOfFromPackage);
                }
                _item.setFromPackage(string);
                _item.setSysVersion(_cursor.getLong(_cursorIndexOfSysVersion));
                _item.setColorIndex(_cursor.getInt(_cursorIndexOfColorIndex));
                _result = _item;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getLocalDirtyToDosCount() {
        // Counts rows that have no global_id or whose status is anything but 3. There is no
        // is_delete filter, so deleted rows count too. COUNT(local_id) skips rows whose local_id
        // is NULL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(local_id) FROM todo WHERE global_id IS NULL OR status != 3", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int i = 0;
            // COUNT always yields exactly one row, so this branch normally runs. The 0 default
            // only applies if no row comes back.
            if (_cursor.moveToFirst()) {
                i = _cursor.getInt(0);
            }
            return i;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
