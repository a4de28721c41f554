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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class ToDoDao_Impl extends ToDoDao {
    private final RoomDatabase __db;
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

    @Override
    public List<ToDo> getBeforeDateSync(Date date) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_time < ? AND finish_time == 0 AND is_delete == 0 ORDER BY (CASE alarm_time  WHEN 0 THEN 2 ELSE 1 END), alarm_time, create_time DESC", 1);
        Long dateToTimestamp = DateConverters.dateToTimestamp(date);
        // A null date binds NULL, and "alarm_time < NULL" is never true in SQL, so a null argument
        // yields an empty list rather than all rows.
        if (dateToTimestamp == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, dateToTimestamp.longValue());
        }
        // This blocking read must not run inside a suspending (coroutine) transaction; Room throws
        // here instead of risking a deadlock.
        this.__db.assertNotSuspendingTransaction();
        // The false argument leaves the cursor uncopied, so rows are read lazily and the cursor
        // must be closed in finally.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are looked up by name, so a schema missing any of these columns fails fast
            // with IllegalArgumentException instead of reading the wrong column.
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
            // The list is presized to the row count; an empty result returns an empty list, never
            // null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ToDo toDo = new ToDo();
                // local_id and global_id are read without a null check, so a NULL in either column
                // reaches stringToUUID as null.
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
                // Nullable integer flags map to three states: NULL stays null, 0 is false and any
                // other value is true.
                toDo.setIsDelete(valueOf2 == null ? null : Boolean.valueOf(valueOf2.intValue() != 0));
                toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                String string = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                toDo.setExtra(this.__toDoExtraConverters.stringToToDoExtra(string));
                Integer valueOf3 = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                toDo.setIsLocal(valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0));
                // is_reminded, sysVersion and color_index are read without null checks; a NULL in
                // these columns is read by the cursor as 0.
                toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                Integer valueOf4 = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                toDo.setForceReminderPre(valueOf4 == null ? null : Boolean.valueOf(valueOf4.intValue() != 0));
                String string2 = query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17);
                toDo.setRepeatRulePre(string2);
                Long valueOf5 = query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18));
                toDo.setAlarmTimePre(DateConverters.timestampToDate(valueOf5));
                String string3 = query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19);
                toDo.setFromPackage(string3);
                toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                arrayList.add(toDo);
            }
            return arrayList;
        } finally {
            // Both the cursor and the pooled query are released even when mapping a row throws, so
            // the pool entry is always returned.
            query.close();
            acquire.release();
        }
    }

    @Override
    public LiveData<List<ToDo>> getBeforeDateWithAlarmTime(Date date) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_time != 0 AND alarm_time < ? AND finish_time == 0 AND is_delete == 0 ORDER BY (CASE alarm_time  WHEN 0 THEN 2 ELSE 1 END), alarm_time, create_time DESC", 1);
        Long dateToTimestamp = DateConverters.dateToTimestamp(date);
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
                    ArrayList arrayList = new ArrayList(query.getCount());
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
                        // z starts true and is cleared only for a stored 0, giving the same
                        // null/false/true mapping as the other nullable flags.
                        boolean z = true;
                        toDo.setIsDelete(valueOf2 == null ? null : Boolean.valueOf(valueOf2.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        String string = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        // The converter instance is reached through the outer DAO, so both query
                        // paths parse extra the same way.
                        toDo.setExtra(ToDoDao_Impl.getToDoExtraConverters(impl).stringToToDoExtra(string));
                        Integer valueOf3 = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0));
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer valueOf4 = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        Boolean forceReminderPre;
                        if (valueOf4 != null) {
                            if (valueOf4.intValue() == 0) {
                                z = false;
                            }
                            forceReminderPre = Boolean.valueOf(z);
                        } else {
                            forceReminderPre = null;
                        }
                        toDo.setForceReminderPre(forceReminderPre);
                        String string2 = query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17);
                        toDo.setRepeatRulePre(string2);
                        Long valueOf5 = query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(valueOf5));
                        String string3 = query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19);
                        toDo.setFromPackage(string3);
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed per run; the bound query must stay alive for the
                    // next invalidation.
                    query.close();
                }
            }

            @Override
            public final void finalize() {
                // The query object is reused on every invalidation-driven re-run of call(), so it
                // is released only when the callable is finalized, not in call()'s finally block;
                // releasing it earlier would hand a recycled query to later runs.
                acquire.release();
            }
        });
    }
}
