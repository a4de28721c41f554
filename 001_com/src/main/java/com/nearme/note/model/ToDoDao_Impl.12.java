package com.nearme.note.model;

import android.database.Cursor;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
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
import java.util.List;
import java.util.concurrent.Callable;

public final class ToDoDao_Impl extends ToDoDao {
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();
    private final RoomDatabase __db;

    @Override
    public List<ToDo> getFeatureAlarmRemind(long time) {
        // Returns only reminders due at or after the given time that are neither deleted nor
        // finished. They are ordered by next alarm time, so the earliest upcoming reminder comes
        // first. A row whose alarm_next_time is NULL never matches the >= comparison, so it is
        // left out.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_next_time >= ? AND is_delete == 0 AND finish_time == 0 ORDER BY alarm_next_time", 1);
        _statement.bindLong(1, time);
        // This is a blocking query and must not run inside a suspending transaction; Room throws
        // here if it does.
        this.__db.assertNotSuspendingTransaction();
        // The cursor is not wrapped for cancellation. The finally block closes it and returns the
        // statement to Room's pool even if a column lookup or a converter throws.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow fails fast if a column was renamed or dropped, rather than
            // reading a wrong index.
            int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
            int _cursorIndexOfNextAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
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
            // The count is only a capacity hint. An empty result gives an empty list, never null.
            List<ToDo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ToDo toDo = new ToDo();
                // local_id and global_id are read without a NULL check, so stringToUUID receives
                // whatever getString returns for a NULL cell.
                toDo.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
                String _tmp = _cursor.isNull(_cursorIndexOfParentId) ? null : _cursor.getString(_cursorIndexOfParentId);
                toDo.setParentId(_tmp);
                toDo.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
                String _tmp2 = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
                toDo.setContent(_tmp2);
                // Nullable timestamps are passed as null rather than 0, so the converter can tell
                // a missing time apart from the epoch.
                toDo.setAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTime))));
                toDo.setNextAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfNextAlarmTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNextAlarmTime))));
                toDo.setCreateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfCreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreateTime))));
                toDo.setUpdateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdateTime))));
                toDo.setFinishTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfFinishTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfFinishTime))));
                Integer _tmp4 = _cursor.isNull(_cursorIndexOfStatus) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfStatus));
                toDo.setStatus(_tmp4 == null ? null : StatusEnumConverters.intToEnum(_tmp4.intValue()));
                Integer _tmp5 = _cursor.isNull(_cursorIndexOfIsDelete) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsDelete));
                // SQLite stores booleans as integers. Any nonzero value reads as true, for example
                // 2 gives true, and NULL stays null.
                toDo.setIsDelete(_tmp5 == null ? null : Boolean.valueOf(_tmp5.intValue() != 0));
                toDo.setTimestamp(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp))));
                String _tmp6 = _cursor.isNull(_cursorIndexOfExtra) ? null : _cursor.getString(_cursorIndexOfExtra);
                toDo.setExtra(this.__toDoExtraConverters.stringToToDoExtra(_tmp6));
                Integer _tmp7 = _cursor.isNull(_cursorIndexOfIsLocal) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsLocal));
                toDo.setIsLocal(_tmp7 == null ? null : Boolean.valueOf(_tmp7.intValue() != 0));
                // is_reminded has no NULL check, so a NULL cell reads as 0 through getInt before
                // conversion.
                toDo.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                Integer _tmp8 = _cursor.isNull(_cursorIndexOfForceReminderPre) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfForceReminderPre));
                toDo.setForceReminderPre(_tmp8 == null ? null : Boolean.valueOf(_tmp8.intValue() != 0));
                String _tmp9 = _cursor.isNull(_cursorIndexOfRepeatRulePre) ? null : _cursor.getString(_cursorIndexOfRepeatRulePre);
                toDo.setRepeatRulePre(_tmp9);
                Long _tmp10 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTimePre));
                toDo.setAlarmTimePre(DateConverters.timestampToDate(_tmp10));
                String _tmp11 = _cursor.isNull(_cursorIndexOfFromPackage) ? null : _cursor.getString(_cursorIndexOfFromPackage);
                toDo.setFromPackage(_tmp11);
                // sysVersion and color_index are read as primitives, so a NULL cell becomes 0
                // instead of null.
                toDo.setSysVersion(_cursor.getLong(_cursorIndexOfSysVersion));
                toDo.setColorIndex(_cursor.getInt(_cursorIndexOfColorIndex));
                _result.add(toDo);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.nearme.note.model.ToDoDao
    public LiveData<List<ToDo>> getFinished() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE finish_time > 0 AND is_delete == 0 ORDER BY finish_time DESC, create_time DESC", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            @Override
            public final void finalize() {
                _statement.release();
            }

            @Override // java.util.concurrent.Callable
            @Nullable
            public List<ToDo> call() {
                // call() runs on Room's background executor, so it has no
                // assertNotSuspendingTransaction check.
                Cursor _cursor = DBUtil.query(ToDoDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
                    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
                    int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
                    int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
                    int _cursorIndexOfNextAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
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
                    List<ToDo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        ToDo toDo = new ToDo();
                        toDo.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
                        String _tmp = null;
                        if (!_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmp = _cursor.getString(_cursorIndexOfParentId);
                        }
                        toDo.setParentId(_tmp);
                        toDo.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
                        String _tmp2 = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
                        toDo.setContent(_tmp2);
                        toDo.setAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfAlarmTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTime))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfNextAlarmTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNextAlarmTime))));
                        toDo.setCreateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfCreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreateTime))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdateTime))));
                        toDo.setFinishTime(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfFinishTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfFinishTime))));
                        Integer _tmp3 = _cursor.isNull(_cursorIndexOfStatus) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfStatus));
                        toDo.setStatus(_tmp3 == null ? null : StatusEnumConverters.intToEnum(_tmp3.intValue()));
                        Integer _tmp4 = _cursor.isNull(_cursorIndexOfIsDelete) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsDelete));
                        toDo.setIsDelete(_tmp4 == null ? null : Boolean.valueOf(_tmp4.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(_cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp))));
                        String _tmp5 = _cursor.isNull(_cursorIndexOfExtra) ? null : _cursor.getString(_cursorIndexOfExtra);
                        toDo.setExtra(ToDoDao_Impl.this.__toDoExtraConverters.stringToToDoExtra(_tmp5));
                        Integer _tmp6 = _cursor.isNull(_cursorIndexOfIsLocal) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsLocal));
                        toDo.setIsLocal(_tmp6 == null ? null : Boolean.valueOf(_tmp6.intValue() != 0));
                        toDo.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                        Integer _tmp7 = _cursor.isNull(_cursorIndexOfForceReminderPre) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfForceReminderPre));
                        toDo.setForceReminderPre(_tmp7 == null ? null : Boolean.valueOf(_tmp7.intValue() != 0));
                        String _tmp8 = _cursor.isNull(_cursorIndexOfRepeatRulePre) ? null : _cursor.getString(_cursorIndexOfRepeatRulePre);
                        toDo.setRepeatRulePre(_tmp8);
                        Long _tmp9 = _cursor.isNull(_cursorIndexOfAlarmTimePre) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAlarmTimePre));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(_tmp9));
                        String _tmp10 = _cursor.isNull(_cursorIndexOfFromPackage) ? null : _cursor.getString(_cursorIndexOfFromPackage);
                        toDo.setFromPackage(_tmp10);
                        toDo.setSysVersion(_cursor.getLong(_cursorIndexOfSysVersion));
                        toDo.setColorIndex(_cursor.getInt(_cursorIndexOfColorIndex));
                        _result.add(toDo);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run. The statement stays acquired for the next
                    // invalidation.
                    _cursor.close();
                }
            }
        });
    }
}
