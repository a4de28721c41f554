package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.oplus.note.repo.todo.entity.BooleanConverters;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.ToDoExtraConverters;
import com.oplus.note.repo.todo.entity.UUIDConverters;

public final class ToDoDao_Impl extends ToDoDao {

    /**
     * One instance serves all four adapters. The extra field of every row passes through it as a
     * string, or NULL when it returns null.
     */
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ToDo> __insertionAdapterOfToDo;

    /**
     * The three insertion adapters bind the same 21 columns in the same order and differ only in
     * the conflict clause: this one uses OR ABORT, the first uses OR REPLACE and the third uses OR
     * IGNORE. A change to the column list must be made in all three, and in the update adapter, or
     * the rows written will differ by insert path.
     */
    private final EntityInsertionAdapter<ToDo> __insertionAdapterOfToDo_1;

    /**
     * OR IGNORE leaves an existing row with the same key untouched and writes nothing. Callers
     * cannot tell a skipped row from a written one by the call alone.
     */
    private final EntityInsertionAdapter<ToDo> __insertionAdapterOfToDo_2;

    private final EntityDeletionOrUpdateAdapter<ToDo> __deletionAdapterOfToDo;

    private final EntityDeletionOrUpdateAdapter<ToDo> __updateAdapterOfToDo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByLocalId;

    private final SharedSQLiteStatement __preparedStmtOfUpdateFinishTimeByLocalId;

    private final SharedSQLiteStatement __preparedStmtOfReNewByLocalIdSync;

    private final SharedSQLiteStatement __preparedStmtOfMarkAllLocalToDoAsNew;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByGlobalId;

    private final SharedSQLiteStatement __preparedStmtOfClearInvalidDirtyData;

    private final SharedSQLiteStatement __preparedStmtOfChangeStatusUnChangeToModify;

    private final SharedSQLiteStatement __preparedStmtOfChangeStatusUnChangeToArchived;

    public ToDoDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // OR REPLACE removes the conflicting row and inserts the new one. Columns the entity
        // leaves null become NULL rather than keeping their stored values.
        this.__insertionAdapterOfToDo = new EntityInsertionAdapter<ToDo>(__db) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ToDo entity) {
                // Placeholder indexes are 1-based and follow the column order in createQuery.
                // Moving a column in the SQL without moving its bind here writes values into the
                // wrong columns with no error when the types are compatible.
                statement.bindString(1, UUIDConverters.UUIDToString(entity.getLocalId()));
                // Nullable text fields bind NULL explicitly. Leaving the slot unbound would also
                // give NULL, but only on a freshly cleared statement, and these statements are
                // reused between rows.
                if (entity.getParentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getParentId());
                }
                statement.bindString(3, UUIDConverters.UUIDToString(entity.getGlobalId()));
                if (entity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContent());
                }
                // Dates are stored as the Long returned by DateConverters. A null result is
                // written as SQL NULL, so a missing date survives the round trip as NULL and not
                // as a zero timestamp.
                final Long _tmp = DateConverters.dateToTimestamp(entity.getAlarmTime());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                final Long _tmp_1 = DateConverters.dateToTimestamp(entity.getNextAlarmTime());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_1);
                }
                final Long _tmp_2 = DateConverters.dateToTimestamp(entity.getCreateTime());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_2);
                }
                final Long _tmp_3 = DateConverters.dateToTimestamp(entity.getUpdateTime());
                if (_tmp_3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_3);
                }
                final Long _tmp_4 = DateConverters.dateToTimestamp(entity.getFinishTime());
                if (_tmp_4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_4);
                }
                // Status is stored as the integer from StatusEnumConverters. The stored numbers
                // must stay stable across releases, because rows already on disk are read back
                // through the same mapping.
                final Integer _tmp_5 = StatusEnumConverters.enumToInt(entity.getStatus());
                if (_tmp_5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_5);
                }
                // A nullable Boolean is stored as one of three values: true as 1, false as 0, and
                // null as SQL NULL. Queries that test this column against 0 do not match the NULL
                // rows.
                final Integer _tmp_6;
                final Boolean _tmp_7 = entity.isDelete();
                if (_tmp_7 == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _tmp_7 ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_6);
                }
                final Long _tmp_8 = DateConverters.dateToTimestamp(entity.getTimestamp());
                if (_tmp_8 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_8);
                }
                final String _tmp_9 = __toDoExtraConverters.toDoExtraToString(entity.getExtra());
                if (_tmp_9 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_9);
                }
                final Integer _tmp_10;
                final Boolean _tmp_11 = entity.isLocal();
                if (_tmp_11 == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _tmp_11 ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_10);
                }
                // Unlike the other flags, reminded goes through BooleanConverters, which returns a
                // primitive int. This column therefore never receives NULL from this binding.
                final int _tmp_12 = BooleanConverters.booleanToInt(entity.getReminded());
                statement.bindLong(15, _tmp_12);
                final Integer _tmp_13;
                final Boolean _tmp_14 = entity.getForceReminderPre();
                if (_tmp_14 == null) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _tmp_14 ? 1 : 0;
                }
                if (_tmp_13 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_13);
                }
                if (entity.getRepeatRulePre() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRepeatRulePre());
                }
                final Long _tmp_15 = DateConverters.dateToTimestamp(entity.getAlarmTimePre());
                if (_tmp_15 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmp_15);
                }
                if (entity.getFromPackage() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getFromPackage());
                }
                // sysVersion and colorIndex are bound without a null check, so the getters must
                // return values that unbox to long.
                statement.bindLong(20, entity.getSysVersion());
                statement.bindLong(21, entity.getColorIndex());
            }

            @Override
            @NonNull
            public String createQuery() {
                // The 21 question marks must match the 21 listed columns and the bind calls from 1
                // to 21.
                return "INSERT OR REPLACE INTO `todo` (`local_id`,`parent_id`,`global_id`,`content`,`alarm_time`,`alarm_next_time`,`create_time`,`update_time`,`finish_time`,`status`,`is_delete`,`timestamp`,`extra`,`is_local`,`is_reminded`,`force_reminder_pre`,`repeat_rule_pre`,`alarm_time_pre`,`from_package`,`sysVersion`,`color_index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__insertionAdapterOfToDo_1 = new EntityInsertionAdapter<ToDo>(__db) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ToDo entity) {
                statement.bindString(1, UUIDConverters.UUIDToString(entity.getLocalId()));
                if (entity.getParentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getParentId());
                }
                statement.bindString(3, UUIDConverters.UUIDToString(entity.getGlobalId()));
                if (entity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContent());
                }
                final Long _tmp = DateConverters.dateToTimestamp(entity.getAlarmTime());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                final Long _tmp_1 = DateConverters.dateToTimestamp(entity.getNextAlarmTime());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_1);
                }
                final Long _tmp_2 = DateConverters.dateToTimestamp(entity.getCreateTime());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_2);
                }
                final Long _tmp_3 = DateConverters.dateToTimestamp(entity.getUpdateTime());
                if (_tmp_3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_3);
                }
                final Long _tmp_4 = DateConverters.dateToTimestamp(entity.getFinishTime());
                if (_tmp_4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_4);
                }
                final Integer _tmp_5 = StatusEnumConverters.enumToInt(entity.getStatus());
                if (_tmp_5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_5);
                }
                final Integer _tmp_6;
                final Boolean _tmp_7 = entity.isDelete();
                if (_tmp_7 == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _tmp_7 ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_6);
                }
                final Long _tmp_8 = DateConverters.dateToTimestamp(entity.getTimestamp());
                if (_tmp_8 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_8);
                }
                final String _tmp_9 = __toDoExtraConverters.toDoExtraToString(entity.getExtra());
                if (_tmp_9 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_9);
                }
                final Integer _tmp_10;
                final Boolean _tmp_11 = entity.isLocal();
                if (_tmp_11 == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _tmp_11 ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_10);
                }
                final int _tmp_12 = BooleanConverters.booleanToInt(entity.getReminded());
                statement.bindLong(15, _tmp_12);
                final Integer _tmp_13;
                final Boolean _tmp_14 = entity.getForceReminderPre();
                if (_tmp_14 == null) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _tmp_14 ? 1 : 0;
                }
                if (_tmp_13 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_13);
                }
                if (entity.getRepeatRulePre() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRepeatRulePre());
                }
                final Long _tmp_15 = DateConverters.dateToTimestamp(entity.getAlarmTimePre());
                if (_tmp_15 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmp_15);
                }
                if (entity.getFromPackage() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getFromPackage());
                }
                statement.bindLong(20, entity.getSysVersion());
                statement.bindLong(21, entity.getColorIndex());
            }

            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT fails the statement on a key conflict and rolls back that statement
                // only. The failure reaches the caller as an exception.
                return "INSERT OR ABORT INTO `todo` (`local_id`,`parent_id`,`global_id`,`content`,`alarm_time`,`alarm_next_time`,`create_time`,`update_time`,`finish_time`,`status`,`is_delete`,`timestamp`,`extra`,`is_local`,`is_reminded`,`force_reminder_pre`,`repeat_rule_pre`,`alarm_time_pre`,`from_package`,`sysVersion`,`color_index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__insertionAdapterOfToDo_2 = new EntityInsertionAdapter<ToDo>(__db) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ToDo entity) {
                statement.bindString(1, UUIDConverters.UUIDToString(entity.getLocalId()));
                if (entity.getParentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getParentId());
                }
                statement.bindString(3, UUIDConverters.UUIDToString(entity.getGlobalId()));
                if (entity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContent());
                }
                final Long _tmp = DateConverters.dateToTimestamp(entity.getAlarmTime());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                final Long _tmp_1 = DateConverters.dateToTimestamp(entity.getNextAlarmTime());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_1);
                }
                final Long _tmp_2 = DateConverters.dateToTimestamp(entity.getCreateTime());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_2);
                }
                final Long _tmp_3 = DateConverters.dateToTimestamp(entity.getUpdateTime());
                if (_tmp_3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_3);
                }
                final Long _tmp_4 = DateConverters.dateToTimestamp(entity.getFinishTime());
                if (_tmp_4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_4);
                }
                final Integer _tmp_5 = StatusEnumConverters.enumToInt(entity.getStatus());
                if (_tmp_5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_5);
                }
                final Integer _tmp_6;
                final Boolean _tmp_7 = entity.isDelete();
                if (_tmp_7 == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _tmp_7 ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_6);
                }
                final Long _tmp_8 = DateConverters.dateToTimestamp(entity.getTimestamp());
                if (_tmp_8 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_8);
                }
                final String _tmp_9 = __toDoExtraConverters.toDoExtraToString(entity.getExtra());
                if (_tmp_9 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_9);
                }
                final Integer _tmp_10;
                final Boolean _tmp_11 = entity.isLocal();
                if (_tmp_11 == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _tmp_11 ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_10);
                }
                final int _tmp_12 = BooleanConverters.booleanToInt(entity.getReminded());
                statement.bindLong(15, _tmp_12);
                final Integer _tmp_13;
                final Boolean _tmp_14 = entity.getForceReminderPre();
                if (_tmp_14 == null) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _tmp_14 ? 1 : 0;
                }
                if (_tmp_13 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_13);
                }
                if (entity.getRepeatRulePre() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRepeatRulePre());
                }
                final Long _tmp_15 = DateConverters.dateToTimestamp(entity.getAlarmTimePre());
                if (_tmp_15 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmp_15);
                }
                if (entity.getFromPackage() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getFromPackage());
                }
                statement.bindLong(20, entity.getSysVersion());
                statement.bindLong(21, entity.getColorIndex());
            }

            @Override
            @NonNull
            public String createQuery() {
                return "INSERT OR IGNORE INTO `todo` (`local_id`,`parent_id`,`global_id`,`content`,`alarm_time`,`alarm_next_time`,`create_time`,`update_time`,`finish_time`,`status`,`is_delete`,`timestamp`,`extra`,`is_local`,`is_reminded`,`force_reminder_pre`,`repeat_rule_pre`,`alarm_time_pre`,`from_package`,`sysVersion`,`color_index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion uses a separate adapter class, which matches rows by its own key binding.
        this.__deletionAdapterOfToDo = new ToDoDao_Impl.ToDoDeletionAdapter(__db);
        // The update adapter writes every column, local_id included, and so replaces the whole
        // row, not only the fields that changed.
        this.__updateAdapterOfToDo = new EntityDeletionOrUpdateAdapter<ToDo>(__db) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ToDo entity) {
                statement.bindString(1, UUIDConverters.UUIDToString(entity.getLocalId()));
                if (entity.getParentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getParentId());
                }
                statement.bindString(3, UUIDConverters.UUIDToString(entity.getGlobalId()));
                if (entity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContent());
                }
                final Long _tmp = DateConverters.dateToTimestamp(entity.getAlarmTime());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                final Long _tmp_1 = DateConverters.dateToTimestamp(entity.getNextAlarmTime());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_1);
                }
                final Long _tmp_2 = DateConverters.dateToTimestamp(entity.getCreateTime());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_2);
                }
                final Long _tmp_3 = DateConverters.dateToTimestamp(entity.getUpdateTime());
                if (_tmp_3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_3);
                }
                final Long _tmp_4 = DateConverters.dateToTimestamp(entity.getFinishTime());
                if (_tmp_4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_4);
                }
                final Integer _tmp_5 = StatusEnumConverters.enumToInt(entity.getStatus());
                if (_tmp_5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_5);
                }
                final Integer _tmp_6;
                final Boolean _tmp_7 = entity.isDelete();
                if (_tmp_7 == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _tmp_7 ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_6);
                }
                final Long _tmp_8 = DateConverters.dateToTimestamp(entity.getTimestamp());
                if (_tmp_8 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_8);
                }
                final String _tmp_9 = __toDoExtraConverters.toDoExtraToString(entity.getExtra());
                if (_tmp_9 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_9);
                }
                final Integer _tmp_10;
                final Boolean _tmp_11 = entity.isLocal();
                if (_tmp_11 == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _tmp_11 ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_10);
                }
                final int _tmp_12 = BooleanConverters.booleanToInt(entity.getReminded());
                statement.bindLong(15, _tmp_12);
                final Integer _tmp_13;
                final Boolean _tmp_14 = entity.getForceReminderPre();
                if (_tmp_14 == null) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _tmp_14 ? 1 : 0;
                }
                if (_tmp_13 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_13);
                }
                if (entity.getRepeatRulePre() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getRepeatRulePre());
                }
                final Long _tmp_15 = DateConverters.dateToTimestamp(entity.getAlarmTimePre());
                if (_tmp_15 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmp_15);
                }
                if (entity.getFromPackage() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getFromPackage());
                }
                statement.bindLong(20, entity.getSysVersion());
                statement.bindLong(21, entity.getColorIndex());
                // Slot 22 is the WHERE key. It repeats the entity's own local_id, so the update
                // only ever touches the row with that id. When no row has that id, nothing changes
                // and no error is raised.
                statement.bindString(22, UUIDConverters.UUIDToString(entity.getLocalId()));
            }

            @Override
            @NonNull
            public String createQuery() {
                // SET assigns local_id back to the same value that WHERE matched, so the key
                // cannot change through this statement. OR ABORT makes a constraint violation on
                // another column fail the update.
                return "UPDATE OR ABORT `todo` SET `local_id` = ?,`parent_id` = ?,`global_id` = ?,`content` = ?,`alarm_time` = ?,`alarm_next_time` = ?,`create_time` = ?,`update_time` = ?,`finish_time` = ?,`status` = ?,`is_delete` = ?,`timestamp` = ?,`extra` = ?,`is_local` = ?,`is_reminded` = ?,`force_reminder_pre` = ?,`repeat_rule_pre` = ?,`alarm_time_pre` = ?,`from_package` = ?,`sysVersion` = ?,`color_index` = ? WHERE `local_id` = ?";
            }
        };
        // Each shared statement is compiled once and reused. A caller must release a statement
        // after use so that the next call can take the same compiled statement.
        this.__preparedStmtOfDeleteAll = new ToDoDao_Impl.DeleteAllStatement(__db);
        this.__preparedStmtOfDeleteByLocalId = new ToDoDao_Impl.DeleteByLocalIdStatement(__db);
        this.__preparedStmtOfUpdateFinishTimeByLocalId = new ToDoDao_Impl.UpdateFinishTimeByLocalIdStatement(__db);
        this.__preparedStmtOfReNewByLocalIdSync = new ToDoDao_Impl.ReNewByLocalIdSyncStatement(__db);
        this.__preparedStmtOfMarkAllLocalToDoAsNew = new ToDoDao_Impl.MarkAllLocalToDoAsNewStatement(__db);
        this.__preparedStmtOfDeleteByGlobalId = new ToDoDao_Impl.DeleteByGlobalIdStatement(__db);
        this.__preparedStmtOfClearInvalidDirtyData = new ToDoDao_Impl.ClearInvalidDirtyDataStatement(__db);
        this.__preparedStmtOfChangeStatusUnChangeToModify = new ToDoDao_Impl.ChangeStatusUnChangeToModifyStatement(__db);
        // All shared statements receive the same database instance, so they run on the connection
        // and transaction of that database.
        this.__preparedStmtOfChangeStatusUnChangeToArchived = new ToDoDao_Impl.ChangeStatusUnChangeToArchivedStatement(__db);
    }
}
