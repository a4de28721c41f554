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
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class ToDoDao_Impl extends ToDoDao {
    private final RoomDatabase __db;

    @Override
    public LiveData<List<ToDo>> getAllDateWithOutAlarmTime() {
        // Zero, not NULL, marks "no alarm" and "not finished" in this table. A row whose
        // alarm_time or finish_time is NULL fails the "== 0" test and is left out.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_time == 0 AND finish_time == 0 AND is_delete == 0 ORDER BY create_time DESC", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            @Override
            @Nullable
            public final List<ToDo> call() {
                ToDoDao_Impl impl = ToDoDao_Impl.this;
                String string;
                Long valueOf2;
                // Each run goes through getDatabase rather than the __db field directly, and the
                // outer query object is shared across runs.
                Cursor query = DBUtil.query(ToDoDao_Impl.getDatabase(impl), acquire, false, null);
                try {
                    // Column indices are looked up by name instead of position, so the SELECT *
                    // order can change without breaking the mapping. A renamed or missing column
                    // throws here, before any row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "local_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "parent_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "global_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "content");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "alarm_next_time");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "finish_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "is_delete");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "is_local");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "is_reminded");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "force_reminder_pre");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "repeat_rule_pre");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time_pre");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "from_package");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "sysVersion");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "color_index");
                    // The list is sized to the row count up front. An empty result gives an empty
                    // list, never null.
                    ArrayList<ToDo> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        ToDo toDo = new ToDo();
                        // The UUID columns are passed to the converter without an isNull check. A
                        // NULL local_id or global_id reaches stringToUUID as null.
                        toDo.setLocalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow)));
                        toDo.setParentId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                        toDo.setGlobalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow3)));
                        toDo.setContent(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                        toDo.setAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6))));
                        toDo.setCreateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow7) ? null : Long.valueOf(query.getLong(columnIndexOrThrow7))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))));
                        toDo.setFinishTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow9) ? null : Long.valueOf(query.getLong(columnIndexOrThrow9))));
                        Integer valueOf5 = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                        toDo.setStatus(valueOf5 == null ? null : StatusEnumConverters.intToEnum(valueOf5.intValue()));
                        Integer valueOf6 = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        // Integer columns stored as 0/1 become nullable Booleans, where any
                        // nonzero value is true and NULL stays null.
                        toDo.setIsDelete(valueOf6 == null ? null : Boolean.valueOf(valueOf6.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        if (query.isNull(columnIndexOrThrow13)) {
                            string = null;
                        } else {
                            string = query.getString(columnIndexOrThrow13);
                        }
                        // The extra JSON goes through the instance-held converter, which may see
                        // null when the column is NULL.
                        toDo.setExtra(ToDoDao_Impl.getToDoExtraConverters(impl).stringToToDoExtra(string));
                        Integer valueOf7 = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(valueOf7 == null ? null : Boolean.valueOf(valueOf7.intValue() != 0));
                        // is_reminded is read without a null check, so NULL comes through as
                        // getInt's 0 and maps to false.
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer valueOf8 = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        toDo.setForceReminderPre(valueOf8 == null ? null : Boolean.valueOf(valueOf8.intValue() != 0));
                        toDo.setRepeatRulePre(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                        if (query.isNull(columnIndexOrThrow18)) {
                            valueOf2 = null;
                        } else {
                            valueOf2 = Long.valueOf(query.getLong(columnIndexOrThrow18));
                        }
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(valueOf2));
                        toDo.setFromPackage(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                        // sysVersion and color_index are primitives, so NULL becomes 0 rather than
                        // null.
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed after each run. The query object has to stay alive
                    // for the next invalidation.
                    query.close();
                }
            }

            // The query is kept for every re-run of the LiveData and released only with this callable.
            @Override
            public final void finalize() {
                acquire.release();
            }
        });
    }

    @Override
    public List<Integer> getAllTodoContentLength() {
        // LENGTH of a NULL content is NULL, so the list can hold null entries, one per non-deleted
        // row. For text, SQLite counts characters, not bytes: "héllo" gives 5.
        String str = "SELECT LENGTH(todo.content) FROM todo WHERE is_delete == 0";
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(str, 0);
        // This synchronous read throws if it is called from inside a suspending transaction, the
        // coroutine path that has to be used there instead.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            ArrayList<Integer> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Column 0 is the only column in the result.
                arrayList.add(query.isNull(0) ? null : Integer.valueOf(query.getInt(0)));
            }
            return arrayList;
        } finally {
            // Unlike the LiveData queries, this one-shot query releases its query object right
            // after use, because nothing re-runs it.
            query.close();
            acquire.release();
        }
    }

    @Override
    public LiveData<List<ToDo>> getBeforeDate(final Date date) {
        // Rows without an alarm (alarm_time 0) also pass the "< ?" filter, but the CASE sorts them
        // after every row that has an alarm. Alarmed rows go by alarm time ascending, and ties go
        // newest-created first.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_time < ? AND finish_time == 0 AND is_delete == 0 ORDER BY (CASE alarm_time  WHEN 0 THEN 2 ELSE 1 END), alarm_time, create_time DESC", 1);
        Long dateToTimestamp = DateConverters.dateToTimestamp(date);
        // If the date converter returns null, the parameter is bound as SQL NULL. Then "alarm_time
        // < NULL" is never true, and the list comes back empty.
        if (dateToTimestamp == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, dateToTimestamp.longValue());
        }
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            @Override
            @Nullable
            public final List<ToDo> call() {
                ToDoDao_Impl impl = ToDoDao_Impl.this;
                Cursor query = DBUtil.query(ToDoDao_Impl.getDatabase(impl), acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "local_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "parent_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "global_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "content");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "alarm_next_time");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "finish_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "is_delete");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "is_local");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "is_reminded");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "force_reminder_pre");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "repeat_rule_pre");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time_pre");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "from_package");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "sysVersion");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "color_index");
                    ArrayList<ToDo> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        ToDo toDo = new ToDo();
                        toDo.setLocalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow)));
                        toDo.setParentId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                        toDo.setGlobalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow3)));
                        toDo.setContent(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                        toDo.setAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6))));
                        toDo.setCreateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow7) ? null : Long.valueOf(query.getLong(columnIndexOrThrow7))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))));
                        toDo.setFinishTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow9) ? null : Long.valueOf(query.getLong(columnIndexOrThrow9))));
                        Integer valueOf = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                        toDo.setStatus(valueOf == null ? null : StatusEnumConverters.intToEnum(valueOf.intValue()));
                        Integer valueOf2 = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        toDo.setIsDelete(valueOf2 == null ? null : Boolean.valueOf(valueOf2.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        // A NULL extra is passed on as null, and the converter decides what an
                        // absent extra becomes.
                        String string = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        toDo.setExtra(ToDoDao_Impl.getToDoExtraConverters(impl).stringToToDoExtra(string));
                        Integer valueOf3 = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0));
                        // The same unchecked int read as in the other mapping loop: a NULL
                        // is_reminded counts as false.
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer valueOf4 = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        toDo.setForceReminderPre(valueOf4 == null ? null : Boolean.valueOf(valueOf4.intValue() != 0));
                        toDo.setRepeatRulePre(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18))));
                        toDo.setFromPackage(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The query is kept for every re-run of the LiveData and released only with this callable.
            @Override
            public final void finalize() {
                acquire.release();
            }
        });
    }
}
