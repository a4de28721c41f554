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
import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import java.util.concurrent.Callable;
import com.oplus.note.repo.todo.TodoItem;

/**
 * Room DAO 实现类（自动生成）
 * 
 * <p>提供 ToDo 实体的具体数据库操作实现，
 * 包含 {@link ToDoDao} 声明方法的实际 SQL 执行逻辑、参数绑定和结果集映射。
 * 
 * <p><b>设计要点：</b>
 * <ul>
 *   <li><b>类型转换</b>：通过 {@link com.oplus.note.repo.todo.entity.UUIDConverters}、
 *       {@link com.oplus.note.repo.todo.entity.DateConverters} 等 Converter 实现数据库字段→业务对象的转换</li>
 *   <li><b>响应式支持</b>：{@link #getAll()} 返回 {@code LiveData<List<ToDo>>}，在表内容变更时自动刷新</li>
 * </ul>
 *
 * Room-generated implementation of ToDoDao.
 * The synchronous lookups read a single to-do row by its global or local id
 * and map its columns onto a ToDo object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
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
        this.__deletionAdapterOfToDo = new ToDoDao_Impl$DeleteEntityAdapter(__db);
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
        this.__preparedStmtOfDeleteAll = new ToDoDao_Impl$DeleteAllStatement(__db);
        this.__preparedStmtOfDeleteByLocalId = new ToDoDao_Impl$DeleteByLocalIdStatement(__db);
        this.__preparedStmtOfUpdateFinishTimeByLocalId = new ToDoDao_Impl$UpdateFinishTimeStatement(__db);
        this.__preparedStmtOfReNewByLocalIdSync = new ToDoDao_Impl$UpdateLocalIdStatement(__db);
        this.__preparedStmtOfMarkAllLocalToDoAsNew = new ToDoDao_Impl$ResetStatusStatement(__db);
        this.__preparedStmtOfDeleteByGlobalId = new ToDoDao_Impl$DeleteByGlobalIdStatement(__db);
        this.__preparedStmtOfClearInvalidDirtyData = new ToDoDao_Impl$DeleteNullGlobalIdStatement(__db);
        this.__preparedStmtOfChangeStatusUnChangeToModify = new ToDoDao_Impl$UpdateStatus3To2Statement(__db);
        // All shared statements receive the same database instance, so they run on the connection
        // and transaction of that database.
        this.__preparedStmtOfChangeStatusUnChangeToArchived = new ToDoDao_Impl$UpdateStatus3To5Statement(__db);
    }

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


    @Override // com.nearme.note.model.ToDoDao
    public List<ToDo> findAllNoDeleteTodoInLastMinute(final Long currentTime) {
        try {
            // Both placeholders take the same currentTime, in milliseconds. A row matches when its
            // timestamp or its update_time is at most 60000 ms (one minute) before it. For
            // example, with currentTime 1000000, timestamp 940000 matches and 939999 does not. A
            // value later than currentTime gives a negative difference, so it also matches. A NULL
            // timestamp or update_time makes its own check NULL, so only the other check can
            // select the row.
            final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE is_delete == 0 AND ((? - todo.timestamp) <= 60000 OR (? - todo.update_time) <= 60000)", 2);
            // A null currentTime binds SQL NULL. Every difference is then NULL, no comparison is
            // true, and the method returns an empty list.
            if (currentTime == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindLong(1, currentTime.longValue());
            }
            // SQLite numbers placeholders separately even when they hold the same value, so index
            // 2 needs its own bind. If it were left out, the second check would compare against
            // NULL and never match.
            if (currentTime == null) {
                acquire.bindNull(2);
            } else {
                acquire.bindLong(2, currentTime.longValue());
            }
            // Room rejects this blocking read while a coroutine transaction is suspended on this
            // thread. The check runs before the transaction is opened.
            this.__db.assertNotSuspendingTransaction();
            // The transaction covers the query and the whole cursor walk, so every row is read
            // from one consistent state of the table.
            this.__db.beginTransaction();
            try {
                Cursor query = DBUtil.query(this.__db, acquire, false, null);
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
                    // The row count sizes the list. A query with no matching rows gives an empty
                    // list, not null.
                    ArrayList<ToDo> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        ToDo toDo = new ToDo();
                        // local_id is read with no null check, so whatever getString returns for
                        // it goes straight to the UUID converter. global_id is read the same way.
                        toDo.setLocalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow)));
                        toDo.setParentId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                        toDo.setGlobalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow3)));
                        toDo.setContent(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                        toDo.setAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6))));
                        toDo.setCreateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow7) ? null : Long.valueOf(query.getLong(columnIndexOrThrow7))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))));
                        toDo.setFinishTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow9) ? null : Long.valueOf(query.getLong(columnIndexOrThrow9))));
                        // A NULL status leaves the status null. Only non-null integers go through
                        // the enum converter.
                        Integer status = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                        toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                        Integer isDelete = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        // Any nonzero integer reads as true and 0 reads as false. NULL stays null
                        // instead of becoming false.
                        toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        String extra = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        toDo.setExtra(this.__toDoExtraConverters.stringToToDoExtra(extra));
                        Integer isLocal = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                        // is_reminded, sysVersion and color_index are read with plain getInt or
                        // getLong and no null check. For these, a SQL NULL comes back as 0 and
                        // does not stay distinct.
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer forceReminderPre = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        Boolean forceReminderPreValue = forceReminderPre == null ? null : Boolean.valueOf(forceReminderPre.intValue() != 0);
                        toDo.setForceReminderPre(forceReminderPreValue);
                        toDo.setRepeatRulePre(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18))));
                        toDo.setFromPackage(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    // The transaction is marked successful only after every row has been mapped.
                    // If a converter throws partway through, endTransaction rolls back.
                    this.__db.setTransactionSuccessful();
                    return arrayList;
                } finally {
                    // The cursor is closed first, then the query object goes back to Room's pool.
                    // acquire must not be used after this line.
                    query.close();
                    acquire.release();
                }
            } finally {
                // This runs on both the success path and the exception path, so the transaction is
                // always ended once it has begun.
                this.__db.endTransaction();
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged.
            throw rethrow$(thrown);
        }
    }

    @Override // com.nearme.note.model.ToDoDao
    public LiveData<List<ToDo>> getAfterDate(Date date) {
        // Selects alarms at or after the given date that have finish_time 0 and are not deleted.
        // Rows are sorted by alarm_time ascending; rows with equal alarm_time show the newest
        // create_time first. A row with NULL finish_time fails the == 0 test and is left out.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_time >= ? AND finish_time == 0 AND is_delete == 0 ORDER BY alarm_time, create_time DESC", 1);
        Long dateToTimestamp = DateConverters.dateToTimestamp(date);
        // A null date binds NULL. alarm_time >= NULL is never true, so the LiveData always emits
        // an empty list.
        if (dateToTimestamp == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, dateToTimestamp.longValue());
        }
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            // The same bound query serves every re-run, so it cannot be released after one call.
            // It goes back to the pool only when the callable itself is finalized.
            protected void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            @Nullable
            public List<ToDo> call() {
                // This read is not wrapped in a transaction. Each emission reflects the table as
                // it is when the cursor is filled.
                Cursor query = DBUtil.query(ToDoDao_Impl.databaseOf(ToDoDao_Impl.this), acquire, false, null);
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
                        Integer status = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                        toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                        Integer isDelete = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        String extra = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        toDo.setExtra(ToDoDao_Impl.extraConvertersOf(ToDoDao_Impl.this).stringToToDoExtra(extra));
                        Integer isLocal = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer forceReminderPre = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        Boolean forceReminderPreValue = forceReminderPre == null ? null : Boolean.valueOf(forceReminderPre.intValue() != 0);
                        toDo.setForceReminderPre(forceReminderPreValue);
                        toDo.setRepeatRulePre(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18))));
                        toDo.setFromPackage(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    // The cursor is closed here, but the query is not released, so later
                    // invalidations can run it again.
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

  /**
   * 同步查询指定时间之后的未完成且未删除的待办记录。
   * 
   * <p>查询条件（与 SQL 保持一致）：
   * <ul>
   *   <li>{@code alarm_time >= ?}：起始时间在指定 {@code time} 之后（包含等于）</li>
   *   <li>{@code finish_time == 0}：未完成</li>
   *   <li>{@code is_delete == 0}：未删除</li>
   * </ul>
   * 结果按 {@code alarm_time, create_time DESC} 排序。
   * 
   * <p><b>线程与返回：</b>在调用线程同步执行；将所有结果映射为 {@link ToDo} 列表后返回。
   * 
   * @param time 时间分界点（作为 {@code >=} 比较的阈值）
   * @return 满足条件且未删除/未完成的 {@link ToDo} 实体列表
   */
  @Override
  public List<ToDo> getAfterDateSync(final Date time) {
    final String _sql = "SELECT * FROM todo WHERE alarm_time >= ? AND finish_time == 0 AND is_delete == 0 ORDER BY alarm_time, create_time DESC";
    // The statement comes from Room's shared pool and is sized for exactly one bind argument. It
    // must go back to the pool through release() in the finally block below, even when mapping
    // fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null Date converts to a null timestamp and is bound as SQL NULL. "alarm_time >= NULL" is
    // never true in SQL, so a null time returns an empty list rather than every row.
    final Long _tmp = DateConverters.dateToTimestamp(time);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Room rejects this blocking query when it runs on the thread of a suspending transaction, so
    // it throws instead of risking a deadlock.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so rows are read lazily and the
    // cursor must stay open until mapping ends. null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A renamed or dropped column
      // fails here with an exception rather than mapping the wrong data. The lookup does not
      // depend on the "SELECT *" column order.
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
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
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
      // The list is pre-sized to the row count. An empty result gives an empty list, never null.
      final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ToDo _item;
        _item = new ToDo();
        // local_id is read without an isNull check, unlike the nullable columns around it.
        // Whatever the cursor returns for it goes straight to the converter.
        _item.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        // global_id is also passed to the converter without an isNull check.
        _item.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Date _tmpAlarmTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_1);
        _item.setAlarmTime(_tmpAlarmTime);
        final Date _tmpNextAlarmTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_2);
        _item.setNextAlarmTime(_tmpNextAlarmTime);
        final Date _tmpCreateTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_3);
        _item.setCreateTime(_tmpCreateTime);
        final Date _tmpUpdateTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_4);
        _item.setUpdateTime(_tmpUpdateTime);
        final Date _tmpFinishTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_5);
        _item.setFinishTime(_tmpFinishTime);
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // A NULL status stays null. Only a stored integer reaches the enum converter.
        _item.setStatus(_tmp_6 == null ? null : StatusEnumConverters.intToEnum(_tmp_6.intValue()));
        final Boolean _tmpIsDeleted;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        // A NULL stays null, and any nonzero integer maps to true. For example, 1 and 2 both
        // become true and 0 becomes false.
        _tmpIsDeleted = _tmp_7 == null ? null : Boolean.valueOf(_tmp_7.intValue() != 0);
        _item.setIsDelete(_tmpIsDeleted);
        final Date _tmpTimestamp;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_8);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfExtra);
        }
        // The converter receives null for a NULL extra column, so it must accept null input.
        _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_9));
        final Boolean _tmpIsLocal;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_10 == null ? null : Boolean.valueOf(_tmp_10.intValue() != 0);
        _item.setIsLocal(_tmpIsLocal);
        // is_reminded skips the isNull check and is converted from a primitive int. Unlike the
        // neighbouring nullable booleans, a NULL here is never kept as null.
        _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
        final Boolean _tmpForceReminderPre;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_12 == null ? null : Boolean.valueOf(_tmp_12.intValue() != 0);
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
        // sysVersion and color_index are read into primitives with no null branch, so the entity
        // always gets a concrete number.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _item.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.setColorIndex(_tmpColorIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, because the statement
      // must not be reused while a cursor over it is still open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * 获取全部待办（未标记删除）并返回为 LiveData，以便界面自动刷新。
   * 
   * @return 包含所有未删除待办的 {@link LiveData}（响应式刷新）
   */
  @Override
  public LiveData<List<ToDo>> getAll() {
    // This filter differs from getAfterDateSync, which uses "is_delete == 0". Here a row with
    // is_delete 2 is returned, and a row with NULL is dropped because "NULL != 1" is not true in
    // SQL.
    final String _sql = "SELECT * FROM todo WHERE is_delete != 1";
    // This query binds no arguments. The same statement object is reused every time the LiveData
    // recomputes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
      @Override
      @Nullable
      public List<ToDo> call() throws Exception {
        // The database and converter are reached through static accessors on the enclosing
        // instance rather than through its fields directly.
        final ToDoDao_Impl _impl = ToDoDao_Impl.this;
        // Each recompute opens a fresh cursor over the shared statement. This is not blocked by
        // the transaction assertion used in the synchronous method.
        final Cursor _cursor = DBUtil.query(ToDoDao_Impl.databaseOf(_impl), _statement, false, null);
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
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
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
          // Every recompute builds a new list, so observers never see a list that is changed
          // later.
          final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ToDo _item;
            _item = new ToDo();
            _item.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _item.setParentId(_tmpParentId);
            _item.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item.setContent(_tmpContent);
            final Date _tmpAlarmTime;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAlarmTime);
            }
            _tmpAlarmTime = DateConverters.timestampToDate(_tmp);
            _item.setAlarmTime(_tmpAlarmTime);
            final Date _tmpNextAlarmTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
            }
            _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_1);
            _item.setNextAlarmTime(_tmpNextAlarmTime);
            final Date _tmpCreateTime;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _tmpCreateTime = DateConverters.timestampToDate(_tmp_2);
            _item.setCreateTime(_tmpCreateTime);
            final Date _tmpUpdateTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = DateConverters.timestampToDate(_tmp_3);
            _item.setUpdateTime(_tmpUpdateTime);
            final Date _tmpFinishTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinishTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinishTime);
            }
            _tmpFinishTime = DateConverters.timestampToDate(_tmp_4);
            _item.setFinishTime(_tmpFinishTime);
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmp_5 == null ? null : StatusEnumConverters.intToEnum(_tmp_5.intValue()));
            final Boolean _tmpIsDeleted;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
            }
            _tmpIsDeleted = _tmp_6 == null ? null : Boolean.valueOf(_tmp_6.intValue() != 0);
            _item.setIsDelete(_tmpIsDeleted);
            final Date _tmpTimestamp;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverters.timestampToDate(_tmp_7);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfExtra);
            }
            // The same converter instance as the synchronous query is used, so both paths decode
            // extra the same way.
            _item.setExtra(ToDoDao_Impl.extraConvertersOf(_impl).stringToToDoExtra(_tmp_8));
            final Boolean _tmpIsLocal;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIsLocal)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsLocal);
            }
            _tmpIsLocal = _tmp_9 == null ? null : Boolean.valueOf(_tmp_9.intValue() != 0);
            _item.setIsLocal(_tmpIsLocal);
            // As in the synchronous mapping, is_reminded has no null branch here.
            _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
            final Boolean _tmpForceReminderPre;
            final Integer _tmp_11;
            if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(_cursorIndexOfForceReminderPre);
            }
            _tmpForceReminderPre = _tmp_11 == null ? null : Boolean.valueOf(_tmp_11.intValue() != 0);
            _item.setForceReminderPre(_tmpForceReminderPre);
            final String _tmpRepeatRulePre;
            if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
              _tmpRepeatRulePre = null;
            } else {
              _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
            }
            _item.setRepeatRulePre(_tmpRepeatRulePre);
            final Date _tmpAlarmTimePre;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
            }
            _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_12);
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
          // Only the cursor is closed after each run. The statement has to outlive call() because
          // invalidation can run the query again.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this Callable is finalized, that is, once the
      // LiveData and its callable are no longer reachable.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ToDo> getAllByAlarmTime(final long alarmTime, final Date currentTime) {
    // Both placeholders filter alarm_next_time: rows must equal alarmTime and also be at or after
    // currentTime, so an alarmTime earlier than currentTime returns an empty list. Only rows not
    // deleted and not finished (finish_time 0) are kept, newest created first.
    final String _sql = "SELECT * FROM todo WHERE alarm_next_time == ? AND is_delete == 0 AND finish_time == 0 AND alarm_next_time>= ? ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmTime);
    _argIndex = 2;
    // A null currentTime converts to a null timestamp and binds NULL; a comparison with NULL is
    // never true in SQL, so that call returns no rows.
    final Long _tmp = DateConverters.dateToTimestamp(currentTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // This is a blocking read, so it is checked not to run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in the finally block, even when column
    // lookup or row mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws here
      // before any row is read.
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
      // The list is presized to the row count, so an empty result gives an empty list, never null.
      final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ToDo _item;
        _item = new ToDo();
        final UUID _tmpLocalId;
        final String _tmp_1;
        // local_id is read without a null check and handed straight to the converter, which must
        // cope with whatever this column holds.
        _tmp_1 = _cursor.getString(_cursorIndexOfLocalId);
        _tmpLocalId = UUIDConverters.stringToUUID(_tmp_1);
        _item.setLocalId(_tmpLocalId);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final UUID _tmpGlobalId;
        final String _tmp_2;
        // global_id is also read without a null check, unlike the nullable string columns around
        // it.
        _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_2);
        _item.setGlobalId(_tmpGlobalId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Date _tmpAlarmTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_3);
        _item.setAlarmTime(_tmpAlarmTime);
        final Date _tmpNextAlarmTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_4);
        _item.setNextAlarmTime(_tmpNextAlarmTime);
        final Date _tmpCreateTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_5);
        _item.setCreateTime(_tmpCreateTime);
        final Date _tmpUpdateTime;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_6);
        _item.setUpdateTime(_tmpUpdateTime);
        final Date _tmpFinishTime;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_7);
        _item.setFinishTime(_tmpFinishTime);
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // A NULL status stays null on the entity; only a non-null int passes through the enum
        // converter.
        _item.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
        final Boolean _tmpIsDelete;
        final Integer _tmp_9;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        // Nullable flag columns keep three states: NULL gives null, 0 gives false, any other
        // integer gives true.
        _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
        _item.setIsDelete(_tmpIsDelete);
        final Date _tmpTimestamp;
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_10);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfExtra);
        }
        // The converter receives null when the extra column is NULL, so it decides what an absent
        // extra becomes.
        _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_11));
        final Boolean _tmpIsLocal;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_12 == null ? null : _tmp_12 != 0;
        _item.setIsLocal(_tmpIsLocal);
        final boolean _tmpIsReminded;
        final int _tmp_13;
        // is_reminded is read as a primitive int with no null check; a NULL column reads as 0 here
        // before conversion.
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsReminded);
        _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_13);
        _item.setReminded(_tmpIsReminded);
        final Boolean _tmpForceReminderPre;
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_14 == null ? null : _tmp_14 != 0;
        _item.setForceReminderPre(_tmpForceReminderPre);
        final String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _item.setRepeatRulePre(_tmpRepeatRulePre);
        final Date _tmpAlarmTimePre;
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_15);
        _item.setAlarmTimePre(_tmpAlarmTimePre);
        final String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _item.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // sysVersion and color_index are read as primitives, so a NULL value in either column
        // comes back as 0.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _item.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.setColorIndex(_tmpColorIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ToDo>> getAllByLocalIds(final List<UUID> localIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM todo WHERE local_id IN (");
    // A null list still gets one placeholder bound to NULL, and "local_id IN (NULL)" matches no
    // row, so the LiveData yields an empty list rather than throwing on malformed SQL.
    final int _inputSize = localIds == null ? 1 : localIds.size();
    // The placeholder count must equal the number of bound arguments; for three ids this appends
    // "?,?,?", and the argument count below is also 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (localIds == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Arguments are bound in list order from index 1, matching the placeholders one for one;
      // duplicate ids bind twice but each matching row still appears once.
      for (UUID _item : localIds) {
        final String _tmp = UUIDConverters.UUIDToString(_item);
        _statement.bindString(_argIndex, _tmp);
        _argIndex++;
      }
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
      @Override
      @Nullable
      public List<ToDo> call() throws Exception {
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
          final int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
          final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
          final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
          final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
          final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
          final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
          // Each run builds a fresh list; an empty match set yields an empty list.
          final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ToDo _item_1;
            _item_1 = new ToDo();
            final UUID _tmpLocalId;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLocalId);
            _tmpLocalId = UUIDConverters.stringToUUID(_tmp_1);
            _item_1.setLocalId(_tmpLocalId);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _item_1.setParentId(_tmpParentId);
            final UUID _tmpGlobalId;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
            _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_2);
            _item_1.setGlobalId(_tmpGlobalId);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item_1.setContent(_tmpContent);
            final Date _tmpAlarmTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
            }
            _tmpAlarmTime = DateConverters.timestampToDate(_tmp_3);
            _item_1.setAlarmTime(_tmpAlarmTime);
            final Date _tmpNextAlarmTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
            }
            _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_4);
            _item_1.setNextAlarmTime(_tmpNextAlarmTime);
            final Date _tmpCreateTime;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _tmpCreateTime = DateConverters.timestampToDate(_tmp_5);
            _item_1.setCreateTime(_tmpCreateTime);
            final Date _tmpUpdateTime;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = DateConverters.timestampToDate(_tmp_6);
            _item_1.setUpdateTime(_tmpUpdateTime);
            final Date _tmpFinishTime;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfFinishTime)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
            }
            _tmpFinishTime = DateConverters.timestampToDate(_tmp_7);
            _item_1.setFinishTime(_tmpFinishTime);
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item_1.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
            final Boolean _tmpIsDelete;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIsDelete)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
            }
            _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
            _item_1.setIsDelete(_tmpIsDelete);
            final Date _tmpTimestamp;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverters.timestampToDate(_tmp_10);
            _item_1.setTimestamp(_tmpTimestamp);
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfExtra);
            }
            _item_1.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_11));
            final Boolean _tmpIsLocal;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfIsLocal)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfIsLocal);
            }
            _tmpIsLocal = _tmp_12 == null ? null : _tmp_12 != 0;
            _item_1.setIsLocal(_tmpIsLocal);
            final boolean _tmpIsReminded;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsReminded);
            _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_13);
            _item_1.setReminded(_tmpIsReminded);
            final Boolean _tmpForceReminderPre;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfForceReminderPre);
            }
            _tmpForceReminderPre = _tmp_14 == null ? null : _tmp_14 != 0;
            _item_1.setForceReminderPre(_tmpForceReminderPre);
            final String _tmpRepeatRulePre;
            if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
              _tmpRepeatRulePre = null;
            } else {
              _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
            }
            _item_1.setRepeatRulePre(_tmpRepeatRulePre);
            final Date _tmpAlarmTimePre;
            final Long _tmp_15;
            if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
            }
            _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_15);
            _item_1.setAlarmTimePre(_tmpAlarmTimePre);
            final String _tmpFromPackage;
            if (_cursor.isNull(_cursorIndexOfFromPackage)) {
              _tmpFromPackage = null;
            } else {
              _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
            }
            _item_1.setFromPackage(_tmpFromPackage);
            final long _tmpSysVersion;
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
            _item_1.setSysVersion(_tmpSysVersion);
            final int _tmpColorIndex;
            _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
            _item_1.setColorIndex(_tmpColorIndex);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound for later re-runs.
          _cursor.close();
        }
      }

      // The statement is shared by every run of the callable, so it is handed back to the query
      // pool only when this callable is collected.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

    @Override
    public List<ToDo> getAllByLocalIdsNow(final List<UUID> uuids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM todo WHERE local_id IN (");
        // A null list still reserves one placeholder so the SQL stays "IN (?)", which is valid,
        // and a NULL is bound to it below; since NULL never equals anything, the query then
        // returns an empty list. An empty, non-null list gives "IN ()" with zero arguments.
        final int _inputSize = ((uuids == null)) ? 1 : uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the number of placeholders appended above, e.g. three
        // UUIDs give "IN (?,?,?)" and a count of 3; a mismatch leaves a parameter unbound or
        // overruns the statement.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite bind indexes are 1-based, so the first UUID goes to index 1 and each later one to
        // the next index in list order.
        int _argIndex = 1;
        if ((uuids == null)) {
            _statement.bindNull(_argIndex);
        } else {
            for (UUID _item : uuids) {
                // Ids are bound as strings through the same converter used to read local_id back,
                // so the stored text and the bound text have to match exactly for the IN test to
                // find a row.
                final String _tmp = UUIDConverters.UUIDToString(_item);
                _statement.bindString(_argIndex, _tmp);
                _argIndex++;
            }
        }
        // Room throws here if called inside a suspending transaction, because this blocking query
        // would otherwise run on the wrong connection; callers must use it from a plain thread or
        // a non-suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The false argument skips cancellation support, and null means no cancellation signal, so
        // the query runs to completion once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // Column positions are looked up by name once before the loop rather than per row; a
        // column missing from the table throws here, before any row is read.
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
            final int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
            final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
            final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
            final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
            final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
            // The cursor count is only a capacity hint; the list grows as rows are added in cursor
            // order.
            final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToDo _item_1;
                _item_1 = new ToDo();
                final UUID _tmpLocalId;
                final String _tmp_1;
                // local_id is read without a null check, so the converter receives whatever
                // getString returns for that column, including null for a NULL cell.
                _tmp_1 = _cursor.getString(_cursorIndexOfLocalId);
                _tmpLocalId = UUIDConverters.stringToUUID(_tmp_1);
                _item_1.setLocalId(_tmpLocalId);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item_1.setParentId(_tmpParentId);
                final UUID _tmpGlobalId;
                final String _tmp_2;
                // global_id, like local_id, is passed to the UUID converter without a null check.
                _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
                _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_2);
                _item_1.setGlobalId(_tmpGlobalId);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item_1.setContent(_tmpContent);
                final Long _tmp_3;
                // Each time column is checked with isNull first because getLong on a NULL cell
                // returns 0, which would turn a missing time into a real timestamp; the boxed Long
                // keeps null distinct.
                if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
                }
                _item_1.setAlarmTime(DateConverters.timestampToDate(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
                }
                _item_1.setNextAlarmTime(DateConverters.timestampToDate(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item_1.setCreateTime(DateConverters.timestampToDate(_tmp_5));
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _item_1.setUpdateTime(DateConverters.timestampToDate(_tmp_6));
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
                }
                _item_1.setFinishTime(DateConverters.timestampToDate(_tmp_7));
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
                }
                // A NULL status is kept as null and never handed to the enum converter, so the
                // converter only sees stored integers.
                _item_1.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
                final Boolean _tmpIsDelete;
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
                }
                // Nullable flags are stored as integers: NULL stays null, 0 is false, and any
                // other value, not only 1, is true.
                _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
                _item_1.setIsDelete(_tmpIsDelete);
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item_1.setTimestamp(DateConverters.timestampToDate(_tmp_10));
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getString(_cursorIndexOfExtra);
                }
                // The converter receives null when extra is NULL, so its handling of null decides
                // what the entity gets.
                _item_1.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_11));
                final Boolean _tmpIsLocal;
                final Integer _tmp_12;
                if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getInt(_cursorIndexOfIsLocal);
                }
                _tmpIsLocal = _tmp_12 == null ? null : _tmp_12 != 0;
                _item_1.setIsLocal(_tmpIsLocal);
                // is_reminded is read with no null check, so a NULL cell reaches the converter as
                // 0 from getInt.
                _item_1.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                final Boolean _tmpForceReminderPre;
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                }
                _tmpForceReminderPre = _tmp_14 == null ? null : _tmp_14 != 0;
                _item_1.setForceReminderPre(_tmpForceReminderPre);
                final String _tmpRepeatRulePre;
                if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
                    _tmpRepeatRulePre = null;
                } else {
                    _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
                }
                _item_1.setRepeatRulePre(_tmpRepeatRulePre);
                final Long _tmp_15;
                if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                }
                _item_1.setAlarmTimePre(DateConverters.timestampToDate(_tmp_15));
                final String _tmpFromPackage;
                if (_cursor.isNull(_cursorIndexOfFromPackage)) {
                    _tmpFromPackage = null;
                } else {
                    _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
                }
                _item_1.setFromPackage(_tmpFromPackage);
                final long _tmpSysVersion;
                // sysVersion is read as a primitive, so a NULL cell becomes 0 here.
                _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item_1.setSysVersion(_tmpSysVersion);
                final int _tmpColorIndex;
                // color_index is also primitive, so a NULL cell yields 0.
                _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                _item_1.setColorIndex(_tmpColorIndex);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement goes back to the shared pool after release and must not be used again.
            _statement.release();
        }
    }

    @Override
    public List<ToDo> getAllData() {
        final String _sql = "SELECT * FROM todo";
        // The query has no placeholders, so the statement is acquired with an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // As above, this blocking read is rejected inside a suspending transaction.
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
            final int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
            final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
            final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
            final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
            final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
            final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToDo _item;
                _item = new ToDo();
                final UUID _tmpLocalId;
                final String _tmp;
                // local_id and global_id go to the UUID converter with no null check, unlike the
                // nullable text columns.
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
                final Long _tmp_2;
                // Timestamps keep NULL as null through the boxed Long, because getLong alone would
                // report 0.
                if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
                }
                _item.setAlarmTime(DateConverters.timestampToDate(_tmp_2));
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
                }
                _item.setNextAlarmTime(DateConverters.timestampToDate(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(DateConverters.timestampToDate(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(DateConverters.timestampToDate(_tmp_5));
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfFinishTime);
                }
                _item.setFinishTime(DateConverters.timestampToDate(_tmp_6));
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
                // Any nonzero stored value counts as deleted; NULL stays null.
                _tmpIsDelete = _tmp_8 == null ? null : _tmp_8 != 0;
                _item.setIsDelete(_tmpIsDelete);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item.setTimestamp(DateConverters.timestampToDate(_tmp_9));
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_10));
                final Boolean _tmpIsLocal;
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
                }
                _tmpIsLocal = _tmp_11 == null ? null : _tmp_11 != 0;
                _item.setIsLocal(_tmpIsLocal);
                // is_reminded reads NULL as 0 through getInt before conversion.
                _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                final Boolean _tmpForceReminderPre;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                }
                _tmpForceReminderPre = _tmp_13 == null ? null : _tmp_13 != 0;
                _item.setForceReminderPre(_tmpForceReminderPre);
                final String _tmpRepeatRulePre;
                if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
                    _tmpRepeatRulePre = null;
                } else {
                    _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
                }
                _item.setRepeatRulePre(_tmpRepeatRulePre);
                final Long _tmp_14;
                if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                }
                _item.setAlarmTimePre(DateConverters.timestampToDate(_tmp_14));
                final String _tmpFromPackage;
                if (_cursor.isNull(_cursorIndexOfFromPackage)) {
                    _tmpFromPackage = null;
                } else {
                    _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
                }
                _item.setFromPackage(_tmpFromPackage);
                final long _tmpSysVersion;
                // sysVersion and color_index are primitives, so a NULL cell becomes 0.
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
                Cursor query = DBUtil.query(ToDoDao_Impl.databaseOf(impl), acquire, false, null);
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
                        toDo.setExtra(ToDoDao_Impl.extraConvertersOf(impl).stringToToDoExtra(string));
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
                Cursor query = DBUtil.query(ToDoDao_Impl.databaseOf(impl), acquire, false, null);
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
                        toDo.setExtra(ToDoDao_Impl.extraConvertersOf(impl).stringToToDoExtra(string));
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
                Cursor query = DBUtil.query(ToDoDao_Impl.databaseOf(impl), acquire, false, null);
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
                        toDo.setExtra(ToDoDao_Impl.extraConvertersOf(impl).stringToToDoExtra(string));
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

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public LiveData<List<ToDo>> getBetweenDates(final Date dateFrom, final Date dateTo) {
        // The range is half-open: with dateFrom at 1000 and dateTo at 2000, a row with alarm_time
        // 1000 is returned and one with 2000 is not. Only rows with finish_time 0 and is_delete 0
        // qualify, and ties on alarm_time put the newest create_time first.
        final String _sql = "SELECT * FROM todo WHERE alarm_time >= ? AND alarm_time < ? AND finish_time == 0 "
                + " AND is_delete == 0 ORDER BY alarm_time, create_time DESC";
        // The statement is acquired once and reused on every re-run of the query below, so it must
        // not be released until the LiveData itself is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // SQLite bind indexes start at 1, not 0.
        int _argIndex = 1;
        final Long _tmp = DateConverters.dateToTimestamp(dateFrom);
        // A null date binds SQL NULL, and any comparison with NULL is never true, so a null bound
        // yields an empty list rather than an open-ended range.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = DateConverters.dateToTimestamp(dateTo);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            @Override
            @Nullable
            public List<ToDo> call() throws Exception {
                // A fresh cursor is opened on every re-run and closed in the finally block below,
                // so a throwing row mapping still frees it.
                final Cursor _cursor = DBUtil.query(ToDoDao_Impl.databaseOf(ToDoDao_Impl.this), _statement, false, null);
                try {
                    // Columns are looked up by name, not position, so the column order of SELECT *
                    // does not matter. A missing column throws here rather than reading the wrong
                    // field.
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
                    final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
                    final int _cursorIndexOfAlarmNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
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
                    // The list is sized to the row count up front. With no matching rows the
                    // result is an empty list, never null.
                    final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ToDo _item;
                        _item = new ToDo();
                        final UUID _tmpLocalId;
                        final String _tmp;
                        // local_id is read without a null check and handed straight to the
                        // converter, unlike the nullable text columns.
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
                        // Every nullable timestamp column goes through a null check first, so a
                        // NULL column becomes a null Date instead of the epoch.
                        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
                        }
                        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_2);
                        _item.setAlarmTime(_tmpAlarmTime);
                        final Date _tmpAlarmNextTime;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfAlarmNextTime)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmNextTime);
                        }
                        _tmpAlarmNextTime = DateConverters.timestampToDate(_tmp_3);
                        _item.setNextAlarmTime(_tmpAlarmNextTime);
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
                        // A NULL status stays null and never reaches the enum converter.
                        _item.setStatus(_tmp_7 == null ? null : StatusEnumConverters.intToEnum(_tmp_7.intValue()));
                        final Boolean _tmpIsDelete;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDelete);
                        }
                        // Nullable flags keep three states: NULL stays null, 0 is false, and any
                        // other value is true. For example, 2 reads as true.
                        if (_tmp_8 == null) {
                            _tmpIsDelete = null;
                        } else {
                            _tmpIsDelete = _tmp_8 != 0;
                        }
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
                        final String _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfExtra)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getString(_cursorIndexOfExtra);
                        }
                        // The extra column is parsed by the DAO's shared converter instance, and a
                        // NULL column is passed to it as null.
                        _item.setExtra(ToDoDao_Impl.extraConvertersOf(ToDoDao_Impl.this).stringToToDoExtra(_tmp_10));
                        final Boolean _tmpIsLocal;
                        final Integer _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
                        }
                        if (_tmp_11 == null) {
                            _tmpIsLocal = null;
                        } else {
                            _tmpIsLocal = _tmp_11 != 0;
                        }
                        _item.setIsLocal(_tmpIsLocal);
                        final boolean _tmpIsReminded;
                        final int _tmp_12;
                        // is_reminded has no null check and is read as a plain int, then converted
                        // to a primitive boolean, so it cannot come back null the way the other
                        // flags can.
                        _tmp_12 = _cursor.getInt(_cursorIndexOfIsReminded);
                        _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_12);
                        _item.setReminded(_tmpIsReminded);
                        final Boolean _tmpForceReminderPre;
                        final Integer _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                        }
                        if (_tmp_13 == null) {
                            _tmpForceReminderPre = null;
                        } else {
                            _tmpForceReminderPre = _tmp_13 != 0;
                        }
                        _item.setForceReminderPre(_tmpForceReminderPre);
                        final String _tmpRepeatRulePre;
                        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
                            _tmpRepeatRulePre = null;
                        } else {
                            _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
                        }
                        _item.setRepeatRulePre(_tmpRepeatRulePre);
                        final Date _tmpAlarmTimePre;
                        final Long _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                        }
                        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_14);
                        _item.setAlarmTimePre(_tmpAlarmTimePre);
                        final String _tmpFromPackage;
                        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
                            _tmpFromPackage = null;
                        } else {
                            _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
                        }
                        _item.setFromPackage(_tmpFromPackage);
                        final long _tmpSysVersion;
                        // sysVersion and color_index are read as primitives without null checks.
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
                }
            }

            // Releasing the statement here rather than after each query keeps it valid for every
            // invalidation-driven re-run for as long as the LiveData is alive.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot variant of getBetweenDates with the same filter, range and ordering. It runs the
     * query on the calling thread and returns the list directly.
     */
    @Override
    public List<ToDo> getBetweenDatesSync(final Date dateFrom, final Date dateTo) {
        // This query text must stay identical to the one in getBetweenDates if both are meant to
        // return the same rows.
        final String _sql = "SELECT * FROM todo WHERE alarm_time >= ? AND alarm_time < ? AND finish_time == 0 "
                + " AND is_delete == 0 ORDER BY alarm_time, create_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final Long _tmp = DateConverters.dateToTimestamp(dateFrom);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = DateConverters.dateToTimestamp(dateTo);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        // This check must run before the query. A blocking query is not allowed inside a
        // suspending transaction, so calling this from one fails here instead of risking a
        // deadlock.
        __db.assertNotSuspendingTransaction();
        // The query runs on the DAO's database directly, not through an invalidation tracker, so
        // the result is a snapshot and does not update later.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfAlarmNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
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
            // The result is pre-sized to the row count and is empty, not null, when nothing
            // matches.
            final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToDo _item;
                _item = new ToDo();
                final UUID _tmpLocalId;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
                _tmpLocalId = UUIDConverters.stringToUUID(_tmp_2);
                _item.setLocalId(_tmpLocalId);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final UUID _tmpGlobalId;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfGlobalId);
                _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_3);
                _item.setGlobalId(_tmpGlobalId);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.setContent(_tmpContent);
                final Date _tmpAlarmTime;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfAlarmTime);
                }
                _tmpAlarmTime = DateConverters.timestampToDate(_tmp_4);
                _item.setAlarmTime(_tmpAlarmTime);
                final Date _tmpAlarmNextTime;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAlarmNextTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmNextTime);
                }
                _tmpAlarmNextTime = DateConverters.timestampToDate(_tmp_5);
                _item.setNextAlarmTime(_tmpAlarmNextTime);
                final Date _tmpCreateTime;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _tmpCreateTime = DateConverters.timestampToDate(_tmp_6);
                _item.setCreateTime(_tmpCreateTime);
                final Date _tmpUpdateTime;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _tmpUpdateTime = DateConverters.timestampToDate(_tmp_7);
                _item.setUpdateTime(_tmpUpdateTime);
                final Date _tmpFinishTime;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfFinishTime);
                }
                _tmpFinishTime = DateConverters.timestampToDate(_tmp_8);
                _item.setFinishTime(_tmpFinishTime);
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmp_9 == null ? null : StatusEnumConverters.intToEnum(_tmp_9.intValue()));
                final Boolean _tmpIsDelete;
                final Integer _tmp_10;
                if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getInt(_cursorIndexOfIsDelete);
                }
                if (_tmp_10 == null) {
                    _tmpIsDelete = null;
                } else {
                    _tmpIsDelete = _tmp_10 != 0;
                }
                _item.setIsDelete(_tmpIsDelete);
                final Date _tmpTimestamp;
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _tmpTimestamp = DateConverters.timestampToDate(_tmp_11);
                _item.setTimestamp(_tmpTimestamp);
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfExtra);
                }
                // The same converter instance as the observable query is used here, so both paths
                // parse extra the same way.
                _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_12));
                final Boolean _tmpIsLocal;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfIsLocal);
                }
                if (_tmp_13 == null) {
                    _tmpIsLocal = null;
                } else {
                    _tmpIsLocal = _tmp_13 != 0;
                }
                _item.setIsLocal(_tmpIsLocal);
                final boolean _tmpIsReminded;
                final int _tmp_14;
                // As in the observable query, is_reminded is read without a null check and becomes
                // a primitive boolean.
                _tmp_14 = _cursor.getInt(_cursorIndexOfIsReminded);
                _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_14);
                _item.setReminded(_tmpIsReminded);
                final Boolean _tmpForceReminderPre;
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                }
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
                final Date _tmpAlarmTimePre;
                final Long _tmp_16;
                if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                }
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
                _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.setSysVersion(_tmpSysVersion);
                final int _tmpColorIndex;
                _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                _item.setColorIndex(_tmpColorIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released. Both happen in finally, so a
            // mapping error still frees them.
            _cursor.close();
            // Unlike the observable query, this statement is used exactly once, so it is released
            // as soon as the cursor is done.
            _statement.release();
        }
    }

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

    @Override
    public ToDo getNextAlarm(final long currentMillis) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_next_time >= ? AND is_delete == 0 AND finish_time == 0 ORDER BY alarm_next_time LIMIT 1", 1);
        query.bindLong(1, currentMillis);
        ToDo toDo = null;
        // Blocking reads must not run inside a suspending transaction. This check fails fast
        // instead of risking a deadlock.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Each column lookup throws if the table lacks that column, so a schema change
            // surfaces here rather than as wrong data.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
            // Only the first row is read. When nothing matches, the method returns null.
            if (cursor.moveToFirst()) {
                ToDo item = new ToDo();
                // local_id and global_id are passed to the converter without a null check, unlike
                // the nullable text columns below.
                item.setLocalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow)));
                item.setParentId(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                item.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow3)));
                item.setContent(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4));
                item.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))));
                item.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow6) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow6))));
                item.setCreateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow7) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow7))));
                item.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8))));
                item.setFinishTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow9) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow9))));
                Integer statusValue = cursor.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow10));
                item.setStatus(statusValue == null ? null : StatusEnumConverters.intToEnum(statusValue.intValue()));
                Integer isDeleteValue = cursor.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow11));
                item.setIsDelete(isDeleteValue == null ? null : Boolean.valueOf(isDeleteValue.intValue() != 0));
                item.setTimestamp(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12))));
                // A NULL extra is passed to the converter as null rather than skipped.
                String extraStr = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                item.setExtra(this.__toDoExtraConverters.stringToToDoExtra(extraStr));
                Integer isLocalValue = cursor.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow14));
                item.setIsLocal(isLocalValue == null ? null : Boolean.valueOf(isLocalValue.intValue() != 0));
                // is_reminded, sysVersion and color_index are read as primitives with no null
                // check. A NULL in these columns reads back as 0.
                item.setReminded(BooleanConverters.intToBoolean(cursor.getInt(columnIndexOrThrow15)));
                Integer forceReminderPreValue = cursor.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow16));
                item.setForceReminderPre(forceReminderPreValue == null ? null : Boolean.valueOf(forceReminderPreValue.intValue() != 0));
                item.setRepeatRulePre(cursor.isNull(columnIndexOrThrow17) ? null : cursor.getString(columnIndexOrThrow17));
                item.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow18) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow18))));
                item.setFromPackage(cursor.isNull(columnIndexOrThrow19) ? null : cursor.getString(columnIndexOrThrow19));
                item.setSysVersion(cursor.getLong(columnIndexOrThrow20));
                item.setColorIndex(cursor.getInt(columnIndexOrThrow21));
                toDo = item;
            }
            return toDo;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Integer getToDayDone(final Date today) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete == 0 AND finish_time >= ?", 1);
        Long l = DateConverters.dateToTimestamp(today);
        if (l == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, l.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // COUNT(*) always yields one row. The null branch only guards the generic single-value
            // read.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<TodoItem> getToDayDoneItems(final Date today, final Date tomorrow) {
        // Half-open range: finish_time >= today and < tomorrow. With today at midnight and
        // tomorrow 86,400,000 ms later, an item finished exactly at the next midnight falls into
        // the next day only. Unfinished rows have finish_time 0, so they fall below any positive
        // start and are excluded.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE is_delete != 1 AND finish_time >= ? AND finish_time < ?", 2);
        Long l = DateConverters.dateToTimestamp(today);
        if (l == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, l.longValue());
        }
        Long l2 = DateConverters.dateToTimestamp(tomorrow);
        if (l2 == null) {
            query.bindNull(2);
        } else {
            query.bindLong(2, l2.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
            // Presized to the row count to avoid growing the list while reading.
            ArrayList<TodoItem> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TodoItem todoItem = new TodoItem();
                todoItem.setLocalId(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                // content and finish_time are read without null checks, unlike local_id,
                // alarm_time and extra.
                todoItem.setContent(cursor.getString(columnIndexOrThrow2));
                todoItem.setAlarmTime(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                todoItem.setFinishTime(cursor.getLong(columnIndexOrThrow4));
                todoItem.setToDoExtraStr(cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5));
                todoItem.setColorIndex(cursor.getInt(columnIndexOrThrow6));
                list.add(todoItem);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData<ToDo> getTodoLiveDataByLocalId(final String localId) {
        // The bound query is owned by the callable below. It is reused on every re-run, so it is
        // not released after the first read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE local_id = ?", 1);
        query.bindString(1, localId);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<ToDo>() {
            // The query is released once the callable itself is collected.
            @Override
            public final void finalize() {
                // Releasing here, and not in call(), keeps the query bound while the LiveData may
                // still re-run it.
                query.release();
            }

            @Override
            @Nullable
            public final ToDo call() {
                ToDo toDo;
                ToDoDao_Impl impl = ToDoDao_Impl.this;
                // Goes through accessDatabase because this code runs in the anonymous class, not
                // in the DAO itself.
                Cursor cursor = DBUtil.query(ToDoDao_Impl.databaseOf(impl), query, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
                    if (cursor.moveToFirst()) {
                        ToDo item = new ToDo();
                        item.setLocalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow)));
                        item.setParentId(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                        item.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow3)));
                        item.setContent(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4));
                        item.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))));
                        item.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow6) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow6))));
                        item.setCreateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow7) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow7))));
                        item.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8))));
                        item.setFinishTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow9) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow9))));
                        Integer statusValue = cursor.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow10));
                        item.setStatus(statusValue == null ? null : StatusEnumConverters.intToEnum(statusValue.intValue()));
                        Integer isDeleteValue = cursor.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow11));
                        item.setIsDelete(isDeleteValue == null ? null : Boolean.valueOf(isDeleteValue.intValue() != 0));
                        item.setTimestamp(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12))));
                        String extraStr = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                        // Uses the DAO's shared converter instance, fetched through the accessor.
                        item.setExtra(ToDoDao_Impl.extraConvertersOf(impl).stringToToDoExtra(extraStr));
                        Integer isLocalValue = cursor.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow14));
                        item.setIsLocal(isLocalValue == null ? null : Boolean.valueOf(isLocalValue.intValue() != 0));
                        item.setReminded(BooleanConverters.intToBoolean(cursor.getInt(columnIndexOrThrow15)));
                        Integer forceReminderPreValue = cursor.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow16));
                        item.setForceReminderPre(forceReminderPreValue == null ? null : Boolean.valueOf(forceReminderPreValue.intValue() != 0));
                        item.setRepeatRulePre(cursor.isNull(columnIndexOrThrow17) ? null : cursor.getString(columnIndexOrThrow17));
                        item.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow18) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow18))));
                        item.setFromPackage(cursor.isNull(columnIndexOrThrow19) ? null : cursor.getString(columnIndexOrThrow19));
                        item.setSysVersion(cursor.getLong(columnIndexOrThrow20));
                        item.setColorIndex(cursor.getInt(columnIndexOrThrow21));
                        toDo = item;
                    } else {
                        toDo = null;
                    }
                    return toDo;
                } finally {
                    // Only the cursor is closed per run. The query stays alive for the next
                    // invalidation.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Integer getUndoneCount() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time == 0", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData<Integer> getUndoneTodoCount() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time == 0", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<Integer>() {
            // The query is released once the callable itself is collected.
            @Override
            public final void finalize() {
                // Released once with the callable, because every re-run needs the same query.
                query.release();
            }

            @Override
            @Nullable
            public final Integer call() {
                // No parameters are bound, so the query can be reused unchanged on each run.
                Cursor cursor = DBUtil.query(ToDoDao_Impl.databaseOf(ToDoDao_Impl.this), query, false, null);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public long insert(final ToDo toDo) {
        // Wraps the inherited insert logic in one transaction. If it throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every write it made.
        this.__db.beginTransaction();
        try {
            // Returns whatever row id the inherited insert produced.
            long rowId = super.insert(toDo);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final List<ToDo> toDos) {
        // All-or-nothing: one failure in the list rolls back every insert made in this call.
        this.__db.beginTransaction();
        try {
            // The returned ids come straight from the inherited implementation, with no reordering
            // here.
            long[] rowIds = super.insertAll(toDos);
            this.__db.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int markAllLocalToDoAsNew() {
        // Blocking writes must not run inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts, so the outer finally releases it even if
        // beginTransaction or the update throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfMarkAllLocalToDoAsNew.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // The return value is the number of rows the update changed, 0 when none matched.
                int updatedRows = statement.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                return updatedRows;
            } finally {
                // Ends the transaction before the statement is released, keeping the nesting
                // order: release statement, end transaction, begin transaction, acquire statement,
                // reversed.
                this.__db.endTransaction();
            }
        } finally {
            // Returns the shared statement so the next call can reuse it.
            this.__preparedStmtOfMarkAllLocalToDoAsNew.release(statement);
        }
    }

  @Override
  public int updateFinishTimeByLocalId(final Date finishTime, final String localId) {
    // Blocking writes must not run on a thread that is inside a suspending transaction, so this is
    // checked before the shared statement is taken.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFinishTimeByLocalId.acquire();
    int _argIndex = 1;
    final Long _tmp = DateConverters.dateToTimestamp(finishTime);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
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
      // The shared statement is released whether or not the update throws; otherwise it stays
      // acquired and cannot be reused.
      __preparedStmtOfUpdateFinishTimeByLocalId.release(_stmt);
    }
  }

  /**
   * Binds the new values first and oldLocalId last. The statement's placeholders follow the SET
   * list and then the WHERE clause, so the argument order here differs from the parameter order.
   */
  @Override
  public int reNewByLocalIdSync(final UUID oldLocalId, final UUID newLocalId, final UUID newGlobalId,
      final Date newFinishTime, final int newColorIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReNewByLocalIdSync.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDConverters.UUIDToString(newLocalId);
    _stmt.bindString(_argIndex, _tmp);
    _argIndex = 2;
    final String _tmp_1 = UUIDConverters.UUIDToString(newGlobalId);
    _stmt.bindString(_argIndex, _tmp_1);
    _argIndex = 3;
    final Long _tmp_2 = DateConverters.dateToTimestamp(newFinishTime);
    if (_tmp_2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, newColorIndex);
    _argIndex = 5;
    final String _tmp_3 = UUIDConverters.UUIDToString(oldLocalId);
    // Only rows matching the old local id are changed. The returned count is zero if that id is
    // already gone, for example after an earlier renew.
    _stmt.bindString(_argIndex, _tmp_3);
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
      __preparedStmtOfReNewByLocalIdSync.release(_stmt);
    }
  }

  /**
   * Opens an outer transaction around the base implementation so every DAO call the runnable makes
   * joins it. Any exception skips setTransactionSuccessful and rolls all of it back.
   */
  @Override
  public void runInTransaction(Runnable runnable) {
    __db.beginTransaction();
    try {
      super.runInTransaction(runnable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Integer> sumToDoDistributionSync(final Date now, final Date today, final Date tomorrow,
      final Date afterTomorrow) {
    // Six counts come back in a fixed order, one row each: finished, no alarm, due today, due
    // tomorrow, due after tomorrow, and overdue. Callers read the list by position, so reordering
    // the SELECTs changes the meaning of every index.
    final String _sql = "SELECT COUNT(local_id) FROM todo WHERE finish_time > 0 AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time == 0 AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= ? AND alarm_time < ? AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= ? AND alarm_time < ? AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= ? AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time > 0 AND alarm_time < ? AND is_delete = 0";
    // The six placeholders are bound in SQL order, not parameter order: today, tomorrow, tomorrow,
    // afterTomorrow, afterTomorrow, now. Tomorrow and afterTomorrow each appear twice because they
    // close one window and open the next.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    final Long _tmp = DateConverters.dateToTimestamp(today);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = DateConverters.dateToTimestamp(tomorrow);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // Binding tomorrow again makes the "today" and "tomorrow" ranges share an edge. With half-open
    // ranges [today, tomorrow) and [tomorrow, afterTomorrow), an alarm exactly at tomorrow counts
    // once, in the second.
    final Long _tmp_2 = DateConverters.dateToTimestamp(tomorrow);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    final Long _tmp_3 = DateConverters.dateToTimestamp(afterTomorrow);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 5;
    final Long _tmp_4 = DateConverters.dateToTimestamp(afterTomorrow);
    if (_tmp_4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_4);
    }
    _argIndex = 6;
    // now only bounds the overdue count, so an alarm between now and the end of today is counted
    // both as due today and as overdue when it lies before now.
    final Long _tmp_5 = DateConverters.dateToTimestamp(now);
    if (_tmp_5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_5);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each UNION ALL branch is an aggregate and always yields exactly one row, so the list
      // normally holds six entries even on an empty table. A null slot is only kept to stay
      // aligned with the column.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The base insert logic may issue several statements; wrapping it here keeps them atomic.
   */
  @Override
  public long tripartiteInsert(final ToDo toDo) {
    __db.beginTransaction();
    try {
      long _result = super.tripartiteInsert(toDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ToDo toDo) {
    // Nested calls reuse this transaction because Room transactions nest; only the outermost
    // endTransaction commits.
    __db.beginTransaction();
    try {
      int _result = super.update(toDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<ToDo> toDoList) {
    __db.beginTransaction();
    try {
      int _result = super.updateAll(toDoList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFinishTime(final ToDo toDo, final long currentTime) {
    __db.beginTransaction();
    try {
      int _result = super.updateFinishTime(toDo, currentTime);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateWithCheckIndex(final ToDo toDo) {
    __db.beginTransaction();
    try {
      int _result = super.updateWithCheckIndex(toDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<ToDo> toDoList, final boolean isLocal) {
    __db.beginTransaction();
    try {
      int _result = super.updateAll(toDoList, isLocal);
      __db.setTransactionSuccessful();
      return _result;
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

  /**
   * Returns zero when no row has that globalId.
   */
  @Override
  public int deleteByGlobalId(final String globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGlobalId.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, globalId);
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

  @Override
  public LiveData<ToDo> getByLocalId(final UUID localId) {
    final String _sql = "SELECT * FROM todo WHERE local_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDConverters.UUIDToString(localId);
    _statement.bindString(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<ToDo>() {
      @Override
      @Nullable
      public ToDo call() throws Exception {
        // The cursor is opened on the database through an accessor because the anonymous Callable
        // runs outside this instance's direct field access.
        final Cursor _cursor = DBUtil.query(ToDoDao_Impl.databaseOf(ToDoDao_Impl.this), _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so a missing column fails fast
          // with an exception instead of reading the wrong field.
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
          // Only the first row is mapped; when no row matches, observers receive null.
          if(_cursor.moveToFirst()) {
            _result = new ToDo();
            {
              final String _tmp;
              // local_id and global_id are read without a null check, so these columns are
              // expected to be non-null in every stored row.
              _tmp = _cursor.getString(_cursorIndexOfLocalId);
              final UUID _tmp_1;
              _tmp_1 = UUIDConverters.stringToUUID(_tmp);
              _result.setLocalId(_tmp_1);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _result.setParentId(_tmpParentId);
            {
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
              final UUID _tmp_3;
              _tmp_3 = UUIDConverters.stringToUUID(_tmp_2);
              _result.setGlobalId(_tmp_3);
            }
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.setContent(_tmpContent);
            {
              final Long _tmp_4;
              if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getLong(_cursorIndexOfAlarmTime);
              }
              final Date _tmp_5;
              _tmp_5 = DateConverters.timestampToDate(_tmp_4);
              _result.setAlarmTime(_tmp_5);
            }
            {
              final Long _tmp_6;
              if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
              }
              final Date _tmp_7;
              _tmp_7 = DateConverters.timestampToDate(_tmp_6);
              _result.setNextAlarmTime(_tmp_7);
            }
            {
              final Long _tmp_8;
              if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreateTime);
              }
              final Date _tmp_9;
              _tmp_9 = DateConverters.timestampToDate(_tmp_8);
              _result.setCreateTime(_tmp_9);
            }
            {
              final Long _tmp_10;
              if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getLong(_cursorIndexOfUpdateTime);
              }
              final Date _tmp_11;
              _tmp_11 = DateConverters.timestampToDate(_tmp_10);
              _result.setUpdateTime(_tmp_11);
            }
            {
              final Long _tmp_12;
              if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getLong(_cursorIndexOfFinishTime);
              }
              final Date _tmp_13;
              _tmp_13 = DateConverters.timestampToDate(_tmp_12);
              _result.setFinishTime(_tmp_13);
            }
            {
              final Integer _tmp_14;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getInt(_cursorIndexOfStatus);
              }
              // A null status stays null instead of being mapped to an enum constant.
              _result.setStatus(_tmp_14 == null ? null : StatusEnumConverters.intToEnum(_tmp_14.intValue()));
            }
            {
              final Integer _tmp_16;
              if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getInt(_cursorIndexOfIsDelete);
              }
              final Boolean _tmp_17;
              // Booleans are stored as integers. Any nonzero value reads as true, and SQL NULL
              // stays null.
              _tmp_17 = _tmp_16 == null ? null : Boolean.valueOf(_tmp_16.intValue() != 0);
              _result.setIsDelete(_tmp_17);
            }
            {
              final Long _tmp_18;
              if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                _tmp_18 = null;
              } else {
                _tmp_18 = _cursor.getLong(_cursorIndexOfTimestamp);
              }
              final Date _tmp_19;
              _tmp_19 = DateConverters.timestampToDate(_tmp_18);
              _result.setTimestamp(_tmp_19);
            }
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfExtra);
            }
            // extra is parsed by the converter instance held by the DAO, not a static one, and
            // receives null when the column is NULL.
            _result.setExtra(ToDoDao_Impl.extraConvertersOf(ToDoDao_Impl.this).stringToToDoExtra(_tmp_20));
            {
              final Integer _tmp_22;
              if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                _tmp_22 = null;
              } else {
                _tmp_22 = _cursor.getInt(_cursorIndexOfIsLocal);
              }
              final Boolean _tmp_23;
              _tmp_23 = _tmp_22 == null ? null : Boolean.valueOf(_tmp_22.intValue() != 0);
              _result.setIsLocal(_tmp_23);
            }
            {
              final int _tmp_24;
              // is_reminded is read with getInt and no null check, so a NULL reads as 0 before
              // conversion.
              _tmp_24 = _cursor.getInt(_cursorIndexOfIsReminded);
              _result.setReminded(BooleanConverters.intToBoolean(_tmp_24));
            }
            {
              final Integer _tmp_26;
              if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                _tmp_26 = null;
              } else {
                _tmp_26 = _cursor.getInt(_cursorIndexOfForceReminderPre);
              }
              final Boolean _tmp_27;
              _tmp_27 = _tmp_26 == null ? null : Boolean.valueOf(_tmp_26.intValue() != 0);
              _result.setForceReminderPre(_tmp_27);
            }
            final String _tmpRepeatRulePre;
            if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
              _tmpRepeatRulePre = null;
            } else {
              _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
            }
            _result.setRepeatRulePre(_tmpRepeatRulePre);
            {
              final Long _tmp_28;
              if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                _tmp_28 = null;
              } else {
                _tmp_28 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
              }
              final Date _tmp_29;
              _tmp_29 = DateConverters.timestampToDate(_tmp_28);
              _result.setAlarmTimePre(_tmp_29);
            }
            final String _tmpFromPackage;
            if (_cursor.isNull(_cursorIndexOfFromPackage)) {
              _tmpFromPackage = null;
            } else {
              _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
            }
            _result.setFromPackage(_tmpFromPackage);
            {
              final long _tmp_30;
              // sysVersion and color_index are primitives, so a NULL in the column reads as 0.
              _tmp_30 = _cursor.getLong(_cursorIndexOfSysVersion);
              _result.setSysVersion(_tmp_30);
            }
            {
              final int _tmp_31;
              _tmp_31 = _cursor.getInt(_cursorIndexOfColorIndex);
              _result.setColorIndex(_tmp_31);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query is returned to Room's pool only when this callable is garbage-collected,
      // because the LiveData may re-run it at any time.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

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
