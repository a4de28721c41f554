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
import java.util.UUID;
import java.util.concurrent.Callable;

public final class ToDoDao_Impl extends ToDoDao {
    /**
     * One converter instance is shared by every query for reading the extra column.
     */
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();
    private final RoomDatabase __db;

    @Override
    public ToDo getByGlobalIdSync(UUID globalId) {
        ToDo result;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE global_id == ?", 1);
        statement.bindString(1, UUIDConverters.UUIDToString(globalId));
        // This blocking read must not run inside a suspending transaction, which is why it is
        // checked before the query is issued.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing from the result, so a schema
            // change surfaces here rather than as silently wrong fields.
            int localIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
            int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
            int globalIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int alarmTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
            int nextAlarmTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int finishTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int isDeleteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int isLocalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
            int isRemindedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
            int forceReminderPreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
            int repeatRulePreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
            int alarmTimePreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
            int fromPackageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
            int sysVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
            int colorIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
            // Only the first row is used; a duplicate global_id is never reported.
            if (cursor.moveToFirst()) {
                ToDo toDo = new ToDo();
                // local_id and global_id are read without a null check and always go through the
                // UUID converter.
                toDo.setLocalId(UUIDConverters.stringToUUID(cursor.getString(localIdIndex)));
                toDo.setParentId(cursor.isNull(parentIdIndex) ? null : cursor.getString(parentIdIndex));
                toDo.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(globalIdIndex)));
                toDo.setContent(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                toDo.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(alarmTimeIndex) ? null : Long.valueOf(cursor.getLong(alarmTimeIndex))));
                toDo.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(nextAlarmTimeIndex) ? null : Long.valueOf(cursor.getLong(nextAlarmTimeIndex))));
                toDo.setCreateTime(DateConverters.timestampToDate(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                toDo.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(updateTimeIndex) ? null : Long.valueOf(cursor.getLong(updateTimeIndex))));
                toDo.setFinishTime(DateConverters.timestampToDate(cursor.isNull(finishTimeIndex) ? null : Long.valueOf(cursor.getLong(finishTimeIndex))));
                // Status keeps NULL as null; only a stored integer is handed to the enum
                // converter.
                Integer status = cursor.isNull(statusIndex) ? null : Integer.valueOf(cursor.getInt(statusIndex));
                toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                Integer isDelete = cursor.isNull(isDeleteIndex) ? null : Integer.valueOf(cursor.getInt(isDeleteIndex));
                // NULL stays null; 0 maps to false and any non-zero value to true, so for example
                // 2 reads as true.
                toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                toDo.setTimestamp(DateConverters.timestampToDate(cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex))));
                String extra = cursor.isNull(extraIndex) ? null : cursor.getString(extraIndex);
                toDo.setExtra(this.__toDoExtraConverters.stringToToDoExtra(extra));
                Integer isLocal = cursor.isNull(isLocalIndex) ? null : Integer.valueOf(cursor.getInt(isLocalIndex));
                toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                // Unlike the other flags, is_reminded has no null branch and always yields a value
                // through BooleanConverters.
                toDo.setReminded(BooleanConverters.intToBoolean(cursor.getInt(isRemindedIndex)));
                Integer forceReminderPre = cursor.isNull(forceReminderPreIndex) ? null : Integer.valueOf(cursor.getInt(forceReminderPreIndex));
                toDo.setForceReminderPre(forceReminderPre == null ? null : Boolean.valueOf(forceReminderPre.intValue() != 0));
                toDo.setRepeatRulePre(cursor.isNull(repeatRulePreIndex) ? null : cursor.getString(repeatRulePreIndex));
                toDo.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(alarmTimePreIndex) ? null : Long.valueOf(cursor.getLong(alarmTimePreIndex))));
                toDo.setFromPackage(cursor.isNull(fromPackageIndex) ? null : cursor.getString(fromPackageIndex));
                // sysVersion and color_index are read as primitives with no null check.
                toDo.setSysVersion(cursor.getLong(sysVersionIndex));
                toDo.setColorIndex(cursor.getInt(colorIndexIndex));
                result = toDo;
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public ToDo getByLocalId(String localId) {
        ToDo result;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE local_id = ?", 1);
        statement.bindString(1, localId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int localIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
            int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
            int globalIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int alarmTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
            int nextAlarmTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int finishTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int isDeleteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int isLocalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
            int isRemindedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
            int forceReminderPreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
            int repeatRulePreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
            int alarmTimePreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
            int fromPackageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
            int sysVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
            int colorIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
            if (cursor.moveToFirst()) {
                ToDo toDo = new ToDo();
                toDo.setLocalId(UUIDConverters.stringToUUID(cursor.getString(localIdIndex)));
                // extra starts null and is only filled in when the column is non-NULL, so the
                // converter receives null for a missing value, the same as in the other lookups.
                String extra = null;
                toDo.setParentId(cursor.isNull(parentIdIndex) ? null : cursor.getString(parentIdIndex));
                toDo.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(globalIdIndex)));
                toDo.setContent(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                toDo.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(alarmTimeIndex) ? null : Long.valueOf(cursor.getLong(alarmTimeIndex))));
                toDo.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(nextAlarmTimeIndex) ? null : Long.valueOf(cursor.getLong(nextAlarmTimeIndex))));
                toDo.setCreateTime(DateConverters.timestampToDate(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                toDo.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(updateTimeIndex) ? null : Long.valueOf(cursor.getLong(updateTimeIndex))));
                toDo.setFinishTime(DateConverters.timestampToDate(cursor.isNull(finishTimeIndex) ? null : Long.valueOf(cursor.getLong(finishTimeIndex))));
                Integer status = cursor.isNull(statusIndex) ? null : Integer.valueOf(cursor.getInt(statusIndex));
                toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                Integer isDelete = cursor.isNull(isDeleteIndex) ? null : Integer.valueOf(cursor.getInt(isDeleteIndex));
                toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                toDo.setTimestamp(DateConverters.timestampToDate(cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex))));
                if (!cursor.isNull(extraIndex)) {
                    extra = cursor.getString(extraIndex);
                }
                toDo.setExtra(this.__toDoExtraConverters.stringToToDoExtra(extra));
                Integer isLocal = cursor.isNull(isLocalIndex) ? null : Integer.valueOf(cursor.getInt(isLocalIndex));
                toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                toDo.setReminded(BooleanConverters.intToBoolean(cursor.getInt(isRemindedIndex)));
                Integer forceReminderPre = cursor.isNull(forceReminderPreIndex) ? null : Integer.valueOf(cursor.getInt(forceReminderPreIndex));
                toDo.setForceReminderPre(forceReminderPre == null ? null : Boolean.valueOf(forceReminderPre.intValue() != 0));
                toDo.setRepeatRulePre(cursor.isNull(repeatRulePreIndex) ? null : cursor.getString(repeatRulePreIndex));
                toDo.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(alarmTimePreIndex) ? null : Long.valueOf(cursor.getLong(alarmTimePreIndex))));
                toDo.setFromPackage(cursor.isNull(fromPackageIndex) ? null : cursor.getString(fromPackageIndex));
                toDo.setSysVersion(cursor.getLong(sysVersionIndex));
                toDo.setColorIndex(cursor.getInt(colorIndexIndex));
                result = toDo;
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public LiveData<ToDo> getByLocalIdExcludeDeleted(UUID localId) {
        // The query is kept alive for the lifetime of the LiveData and re-run on every
        // invalidation, so it is released in finalize rather than after each call. Under SQL
        // three-valued logic, a row whose is_delete is NULL gives NULL for "!= 1" and is filtered
        // out along with deleted rows, so only rows holding 0 (or any other non-1 value) are
        // returned.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE local_id = ? AND is_delete != 1", 1);
        statement.bindString(1, UUIDConverters.UUIDToString(localId));
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<ToDo>() {

            @Override
            @Nullable
            public final ToDo call() {
                Boolean forceReminderPre;
                Integer forceReminderPreValue;
                // Runs on the invalidation tracker's background thread, so there is no
                // assertNotSuspendingTransaction here, unlike the synchronous lookups.
                Cursor cursor = DBUtil.query(ToDoDao_Impl.this.__db, statement, false, null);
                try {
                    int localIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
                    int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                    int globalIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int alarmTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
                    int nextAlarmTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
                    int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                    int finishTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int isDeleteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
                    int isLocalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
                    int isRemindedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
                    int forceReminderPreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
                    int repeatRulePreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
                    int alarmTimePreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
                    int fromPackageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
                    int sysVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
                    int colorIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
                    ToDo result = null;
                    // Only the first matching row is mapped; if several rows share the local id,
                    // the rest are ignored. No row yields a null value for observers.
                    if (cursor.moveToFirst()) {
                        ToDo toDo = new ToDo();
                        toDo.setLocalId(UUIDConverters.stringToUUID(cursor.getString(localIdIndex)));
                        toDo.setParentId(cursor.isNull(parentIdIndex) ? null : cursor.getString(parentIdIndex));
                        toDo.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(globalIdIndex)));
                        toDo.setContent(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                        toDo.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(alarmTimeIndex) ? null : Long.valueOf(cursor.getLong(alarmTimeIndex))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(nextAlarmTimeIndex) ? null : Long.valueOf(cursor.getLong(nextAlarmTimeIndex))));
                        toDo.setCreateTime(DateConverters.timestampToDate(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(updateTimeIndex) ? null : Long.valueOf(cursor.getLong(updateTimeIndex))));
                        toDo.setFinishTime(DateConverters.timestampToDate(cursor.isNull(finishTimeIndex) ? null : Long.valueOf(cursor.getLong(finishTimeIndex))));
                        Integer status = cursor.isNull(statusIndex) ? null : Integer.valueOf(cursor.getInt(statusIndex));
                        toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                        Integer isDelete = cursor.isNull(isDeleteIndex) ? null : Integer.valueOf(cursor.getInt(isDeleteIndex));
                        toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex))));
                        toDo.setExtra(ToDoDao_Impl.this.__toDoExtraConverters.stringToToDoExtra(cursor.isNull(extraIndex) ? null : cursor.getString(extraIndex)));
                        Integer isLocal = cursor.isNull(isLocalIndex) ? null : Integer.valueOf(cursor.getInt(isLocalIndex));
                        toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                        toDo.setReminded(BooleanConverters.intToBoolean(cursor.getInt(isRemindedIndex)));
                        // Same null-preserving mapping as the other nullable flags: NULL stays
                        // null, 0 becomes false, any other integer becomes true.
                        if (cursor.isNull(forceReminderPreIndex)) {
                            forceReminderPreValue = null;
                        } else {
                            forceReminderPreValue = Integer.valueOf(cursor.getInt(forceReminderPreIndex));
                        }
                        if (forceReminderPreValue == null) {
                            forceReminderPre = null;
                        } else {
                            forceReminderPre = Boolean.valueOf(forceReminderPreValue.intValue() != 0);
                        }
                        toDo.setForceReminderPre(forceReminderPre);
                        toDo.setRepeatRulePre(cursor.isNull(repeatRulePreIndex) ? null : cursor.getString(repeatRulePreIndex));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(alarmTimePreIndex) ? null : Long.valueOf(cursor.getLong(alarmTimePreIndex))));
                        toDo.setFromPackage(cursor.isNull(fromPackageIndex) ? null : cursor.getString(fromPackageIndex));
                        toDo.setSysVersion(cursor.getLong(sysVersionIndex));
                        toDo.setColorIndex(cursor.getInt(colorIndexIndex));
                        result = toDo;
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            // Releasing here, not in call(), lets every re-query reuse the same bound statement;
            // releasing earlier would leave later invalidations with a recycled query.
            @Override
            public final void finalize() {
                statement.release();
            }
        });
    }
}
