/*
 * Reads and writes rows of the folders table through Room, turning Folder objects into bound SQL
 * parameters on the way in and rebuilding Folder or FolderItem objects from cursor rows on the way
 * out. Writes go through an insert-or-replace adapter, an update-by-_id adapter and four reusable
 * shared statements, and every write runs in a transaction that commits only when the work
 * finishes without throwing. Several batch operations call FolderDao's own implementation and only
 * add the transaction around it here. Reads acquire a pooled query, map each row with the shared
 * date and extra converters, then close the cursor and release the query. The LiveData variants
 * keep their query until the callable is finalized and re-run it whenever a watched table changes.
 */
package com.nearme.note.db.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.note.repo.note.entity.DateConverters;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderExtraConverters;
import com.oplus.note.repo.note.entity.FolderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Pair;

/**
 * Concrete FolderDao bound to one RoomDatabase; every query, adapter and shared statement below
 * runs against the database passed to the constructor.
 */
public final class FolderDao_Impl extends FolderDao {
    /**
     * Database every statement runs on; it supplies the transactions, the query execution and the
     * invalidation tracker used by the LiveData queries.
     */
    private final RoomDatabase __db;
    /**
     * Writes a whole Folder with INSERT OR REPLACE; used by insert and insertAll.
     */
    private final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder;
    /**
     * Rewrites every column of the row whose _id equals the folder's id; used by updateFolder and
     * updateFolders, and reports how many rows it changed.
     */
    private final EntityDeletionOrUpdateAdapter<Folder> __updateAdapterOfFolder;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands the same statement out through
     * acquire and release, so a caller must release it before anyone else can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteFolderByState;
    /**
     * One converter instance shared by both adapters and by every read path, turning the extra
     * field to and from the text stored in the extra column.
     */
    private final FolderExtraConverters __folderExtraConverters = new FolderExtraConverters();
    private final SharedSQLiteStatement __preparedStmtOfReNewFolder;
    private final SharedSQLiteStatement __preparedStmtOfChangeStateUnChangeToModify;

    /**
     * Only builds the adapters and shared statements. Their SQL comes from createQuery when each
     * is first used, not here.
     */
    public FolderDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFolder = new EntityInsertionAdapter<Folder>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh _id. For
                // example a new Folder with id 0 gets the next rowid, while a Folder with id 7
                // replaces whatever row already has _id 7.
                return "INSERT OR REPLACE INTO `folders` (`_id`,`name`,`guid`,`state`,`created_time`,`modify_device`,`data1`,`data2`,`encrypted`,`encrypted_pre`,`modify_time`,`extra`,`sysVersion`,`encryptSysVersion`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Folder value) {
                // Parameter positions 1 to 14 must follow the column order in the INSERT text
                // above. Moving a column in that list without moving its bind call would store
                // values in the wrong columns.
                statement.bindLong(1, value.id);
                // name and guid are bound with bindString and have no null branch, unlike
                // modify_device, data1 and data2, so a null here is never turned into SQL NULL.
                statement.bindString(2, value.name);
                statement.bindString(3, value.guid);
                statement.bindLong(4, value.state);
                // The creation date is stored as a Long timestamp. When the converter yields null
                // the column gets SQL NULL instead of a number.
                final Long _tmp = DateConverters.dateToTimestamp(value.createTime);
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                if (value.modifyDevice == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.modifyDevice);
                }
                if (value.data1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.data1);
                }
                if (value.data2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.data2);
                }
                statement.bindLong(9, value.encrypted);
                statement.bindLong(10, value.encryptedPre);
                final Long _tmp_1 = DateConverters.dateToTimestamp(value.modifyTime);
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_1);
                }
                // The extra object is stored as the converter's text form and bound without a null
                // branch. Text searches such as getFoldersWithSyncDisabled depend on the exact
                // string this produces.
                final String _tmp_2 = __folderExtraConverters.folderExtraToString(value.extra);
                statement.bindString(12, _tmp_2);
                statement.bindLong(13, value.sysVersion);
                statement.bindLong(14, value.encryptSysVersion);
            }
        };
        this.__updateAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT makes a constraint violation undo only this statement and throw, and
                // the WHERE clause matches rows by _id alone. A folder whose id is not in the
                // table changes nothing and counts as 0.
                return "UPDATE OR ABORT `folders` SET `_id` = ?,`name` = ?,`guid` = ?,`state` = ?,`created_time` = ?,`modify_device` = ?,`data1` = ?,`data2` = ?,`encrypted` = ?,`encrypted_pre` = ?,`modify_time` = ?,`extra` = ?,`sysVersion` = ?,`encryptSysVersion` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Folder value) {
                // _id is written back into itself through parameter 1, so the SET list keeps the
                // same 14 positions as the insert adapter.
                statement.bindLong(1, value.id);
                statement.bindString(2, value.name);
                statement.bindString(3, value.guid);
                statement.bindLong(4, value.state);
                final Long _tmp = DateConverters.dateToTimestamp(value.createTime);
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                if (value.modifyDevice == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.modifyDevice);
                }
                if (value.data1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.data1);
                }
                if (value.data2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.data2);
                }
                statement.bindLong(9, value.encrypted);
                statement.bindLong(10, value.encryptedPre);
                final Long _tmp_1 = DateConverters.dateToTimestamp(value.modifyTime);
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_1);
                }
                final String _tmp_2 = __folderExtraConverters.folderExtraToString(value.extra);
                statement.bindString(12, _tmp_2);
                statement.bindLong(13, value.sysVersion);
                statement.bindLong(14, value.encryptSysVersion);
                // Parameter 15 feeds the WHERE clause. It must be the same id as parameter 1, or
                // the update would target one row and rewrite its _id to another.
                statement.bindLong(15, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Has no WHERE clause, so every folder row is removed whatever its state.
                final String _query = "DELETE FROM folders";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteFolderByState = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The single placeholder receives the state passed to deleteFolderByState.
                final String _query = "DELETE FROM folders WHERE state =?";
                return _query;
            }
        };
        this.__preparedStmtOfReNewFolder = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Placeholder 1 is the new guid and placeholder 2 is the old guid to look up.
                // Every matching row also gets state 2.
                final String _query = "update folders set guid = ?, state=2 where guid= ?";
                return _query;
            }
        };
        this.__preparedStmtOfChangeStateUnChangeToModify = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Moves every row from state 0 to state 1 in one statement. Rows in any other
                // state are left alone.
                final String _query = "update folders set state = 1  where state = 0";
                return _query;
            }
        };
    }

    /**
     * Even one insert is wrapped in a transaction, so a failing insert leaves no partial row:
     * without setTransactionSuccessful, endTransaction rolls back.
     */
    @Override
    public void insert(final Folder folder) {
        // Enforces Room's rule that this blocking call is not made from inside a suspending
        // transaction; it throws instead of running.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFolder.insert(folder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The whole list is inserted in one transaction, so one failing folder undoes the ones already
     * written. An empty list commits a transaction that changes nothing.
     */
    @Override
    public void insertAll(final List<Folder> folderList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFolder.insert(folderList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The statement is acquired before the transaction begins and released in the outer finally.
     * It is therefore handed back even when the delete or the commit throws.
     */
    @Override
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                // executeUpdateDelete gives the number of rows removed, which is what this method
                // returns. An empty table yields 0.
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
     * Deletes only the rows whose state equals folderState and returns how many went. For example,
     * with states 1, 3 and 3 in the table, passing 3 removes two rows and returns 2.
     */
    @Override
    public int deleteFolderByState(final int folderState) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolderByState.acquire();
        // The parameter is bound before the transaction opens. The shared statement keeps its
        // bindings until it is next acquired, so it is re-bound on each call.
        _stmt.bindLong(1, folderState);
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
            __preparedStmtOfDeleteFolderByState.release(_stmt);
        }
    }

    /**
     * The row selection is done by FolderDao's own code. This override only puts that work in one
     * transaction, so all of it commits together or none of it does, and the count comes from that
     * code.
     */
    @Override
    public int deleteFolderByGuid(final List<String> folderGuids) {
        __db.beginTransaction();
        try {
            final int _result = super.deleteFolderByGuid(folderGuids);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Renames a folder's guid in place and sets its state to 2. Every row holding oldGuid is
     * changed, and an oldGuid that matches nothing leaves the table as it was.
     */
    @Override
    public void reNewFolder(final String oldGuid, final String newGuid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfReNewFolder.acquire();
        int _argIndex = 1;
        // The bind order follows the SQL, where the SET value comes before the WHERE value.
        // Swapping these two lines would look up newGuid and write oldGuid.
        _stmt.bindString(_argIndex, newGuid);
        _argIndex = 2;
        _stmt.bindString(_argIndex, oldGuid);
        try {
            __db.beginTransaction();
            try {
                // The number of changed rows is thrown away because the method returns nothing, so
                // callers cannot tell whether oldGuid existed.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfReNewFolder.release(_stmt);
        }
    }

    /**
     * Returns 1 when a row with the folder's _id existed and was rewritten, and 0 when none did.
     * The result depends only on _id; guid plays no part in the match.
     */
    @Override
    public int updateFolder(final Folder folder) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the update for this one folder and returns the number of rows it
            // changed.
            _total +=__updateAdapterOfFolder.handle(folder);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every folder is updated in one transaction and the changed-row counts are added up. For
     * example, with 3 folders of which only 2 have existing ids, the result is 2. One failure
     * rolls back all of them.
     */
    @Override
    public int updateFolders(final List<Folder> folders) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfFolder.handleMultiple(folders);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many rows moved from state 0 to state 1. A second call right after the first
     * returns 0, because no state 0 rows remain.
     */
    @Override
    public int changeStateUnChangeToModify() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStateUnChangeToModify.acquire();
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
            __preparedStmtOfChangeStateUnChangeToModify.release(_stmt);
        }
    }

    /**
     * Returns every folder whose guid is in the list, in whatever order SQLite yields them. A guid
     * listed twice still returns its row once, because the list only filters rows.
     */
    @Override
    public List<Folder> getFoldersByIdList(final List<String> guids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM folders WHERE guid in (");
        // A null list still gets one placeholder, bound to NULL below. Since guid IN (NULL) is
        // never true, the result is an empty list rather than an error.
        final int _inputSize = guids == null ? 1 : guids.size();
        // The placeholder count follows the list size. For 3 guids the SQL becomes guid in (?,?,?)
        // with 3 arguments, so the list must stay within SQLite's limit on bound parameters.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // Borrows a pooled query object sized for the argument count. It must be released in the
        // finally below so the pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (guids == null) {
            _statement.bindNull(_argIndex);
        } else {
            for (String _item : guids) {
                _statement.bindString(_argIndex, _item);
                _argIndex ++;
            }
        }
        __db.assertNotSuspendingTransaction();
        // The query runs with no cancellation signal and without copying the cursor into memory,
        // so the cursor has to be read fully before it is closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. This keeps the mapping
            // independent of table column order and throws right away if a column is missing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            // The list is sized to the cursor's row count, so filling it never forces a resize.
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item_1;
                _item_1 = new Folder();
                // Non-null columns are read directly. Only the nullable ones below get an isNull
                // check, so an absent value stays null in the object instead of becoming 0 or an
                // empty string.
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.name = _cursor.getString(_cursorIndexOfName);
                _item_1.guid = _cursor.getString(_cursorIndexOfGuid);
                _item_1.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                // A NULL created_time becomes a null Long before conversion, so the converter
                // decides what date, if any, a missing timestamp maps to.
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item_1.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item_1.modifyDevice = null;
                } else {
                    _item_1.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item_1.data1 = null;
                } else {
                    _item_1.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item_1.data2 = null;
                } else {
                    _item_1.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item_1.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item_1.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item_1.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                // The stored text goes back through the same converter used when writing, which
                // rebuilds the extra object.
                _item_1.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item_1.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item_1.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on both the normal and the
            // throwing path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs exactly the same SQL and mapping as getFoldersByIdList: a null list also yields an
     * empty result, and each placeholder takes one guid.
     */
    @Override
    public List<Folder> findByGuids(final List<String> guids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM folders WHERE guid in (");
        final int _inputSize = guids == null ? 1 : guids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (guids == null) {
            _statement.bindNull(_argIndex);
        } else {
            for (String _item : guids) {
                _statement.bindString(_argIndex, _item);
                _argIndex ++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item_1;
                _item_1 = new Folder();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.name = _cursor.getString(_cursorIndexOfName);
                _item_1.guid = _cursor.getString(_cursorIndexOfGuid);
                _item_1.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item_1.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item_1.modifyDevice = null;
                } else {
                    _item_1.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item_1.data1 = null;
                } else {
                    _item_1.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item_1.data2 = null;
                } else {
                    _item_1.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item_1.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item_1.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item_1.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item_1.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item_1.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item_1.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every folder, newest created_time first. In SQLite a NULL sorts below every number,
     * so under DESC folders without a creation time come last.
     */
    @Override
    public List<Folder> getAllFoldersOrderByCreateTime() {
        final String _sql = "SELECT * FROM folders ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one folder by guid but skips encrypted rows and rows in the given state. It returns
     * null when the guid is absent, when the folder is encrypted, or when its state equals the one
     * passed.
     */
    @Override
    public Folder findByGuidNoEncryptedAndNoState(final String guid, final int state) {
        // encrypted == 0 keeps only rows whose flag is exactly 0; any other value, not just 1, is
        // filtered out.
        final String _sql = "SELECT * FROM folders WHERE guid = ? and encrypted == 0 and state != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, guid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, state);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final Folder _result;
            // Only the first matching row is mapped. If several rows shared the guid, the others
            // would be ignored silently.
            if (_cursor.moveToFirst()) {
                _result = new Folder();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.guid = _cursor.getString(_cursorIndexOfGuid);
                _result.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _result.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _result.modifyDevice = null;
                } else {
                    _result.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _result.data1 = null;
                } else {
                    _result.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _result.data2 = null;
                } else {
                    _result.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _result.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _result.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _result.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _result.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _result.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
            } else {
                // No matching row gives null rather than an exception, so callers must check the
                // result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same lookup with no filter on encryption or state. Again only the first row is used, and an
     * unknown guid returns null.
     */
    @Override
    public Folder findByGuid(final String guid) {
        final String _sql = "SELECT * FROM folders WHERE guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, guid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final Folder _result;
            if (_cursor.moveToFirst()) {
                _result = new Folder();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.guid = _cursor.getString(_cursorIndexOfGuid);
                _result.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _result.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _result.modifyDevice = null;
                } else {
                    _result.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _result.data1 = null;
                } else {
                    _result.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _result.data2 = null;
                } else {
                    _result.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _result.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _result.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _result.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _result.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _result.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows in any state except 2, newest created_time first. A table where every row is in
     * state 2 gives an empty list.
     */
    @Override
    public List<Folder> getDirtyFolders() {
        final String _sql = "SELECT * FROM folders WHERE state != 2 ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Leaves out only rows in state 3, and orders the rest by created_time descending.
     */
    @Override
    public List<Folder> getNotDeletedFoldersOrderbyCreatedTime() {
        final String _sql = "SELECT * FROM folders WHERE state != 3 ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Applies the same state 3 filter and also drops the folder whose guid is passed, so that one
     * folder can be left out of a listing.
     */
    @Override
    public List<Folder> getNotDeletedFoldersExcludeOrderbyCreatedTime(final String excludedFolderGuid) {
        final String _sql = "SELECT * FROM folders WHERE state != 3 AND folders.guid != ?  ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, excludedFolderGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows whose state differs from the argument. The SQL has no ORDER BY, so callers
     * must not depend on the row order.
     */
    @Override
    public List<Folder> findFoldersByStateNotEquals(final int state) {
        final String _sql = "select * from folders where state != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, state);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches the name exactly with = rather than LIKE, skips rows in state 3, and returns all
     * hits newest first. Several folders with the same name all come back.
     */
    @Override
    public List<Folder> findNotDeletedFolder(final String folderName) {
        final String _sql = "SELECT * FROM folders WHERE name = ? AND state != 3 ORDER BY created_time DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, folderName);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData that recomputes the list of folders not in state 3 each time the folders
     * table changes. Each observer delivery is a freshly built list.
     */
    @Override
    public LiveData<List<Folder>> getViewableFolders() {
        final String _sql = "SELECT * FROM folders where folders.state != 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only the folders table is watched; false means the query is not wrapped in a transaction
        // when it re-runs.
        return __db.getInvalidationTracker().createLiveData(new String[] {"folders"}, false, new Callable<List<Folder>>() {
            @Override
            @Nullable
            public List<Folder> call() throws Exception {
                // The callable is invoked again on each invalidation. Each run opens and closes
                // its own cursor but reuses the same query object.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
                    final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
                    final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
                    final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
                    final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
                    final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
                    final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                    final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
                    final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
                    final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Folder _item;
                        _item = new Folder();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.guid = _cursor.getString(_cursorIndexOfGuid);
                        _item.state = _cursor.getInt(_cursorIndexOfState);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                        }
                        _item.createTime = DateConverters.timestampToDate(_tmp);
                        if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                            _item.modifyDevice = null;
                        } else {
                            _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                        }
                        if (_cursor.isNull(_cursorIndexOfData1)) {
                            _item.data1 = null;
                        } else {
                            _item.data1 = _cursor.getString(_cursorIndexOfData1);
                        }
                        if (_cursor.isNull(_cursorIndexOfData2)) {
                            _item.data2 = null;
                        } else {
                            _item.data2 = _cursor.getString(_cursorIndexOfData2);
                        }
                        _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                        _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                        }
                        _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                        _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                        _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                        _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query stays acquired for as long as the callable lives, because it must survive
            // every re-run. It goes back to the pool only when the callable is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts rows that are unencrypted or carry the given guid. Each row is counted at most once:
     * with two unencrypted folders and one encrypted folder named by includeGuid, the answer is 3,
     * and naming one of the unencrypted folders gives 2.
     */
    @Override
    public int getAllNonEncrypt(final String includeGuid) {
        final String _sql = "SELECT count(*) FROM folders WHERE encrypted == 0 or guid =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, includeGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate count always yields one row. The 0 fallback is only used if the cursor
            // comes back empty anyway.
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
     * Returns every row except the one with the fixed guid literal and except rows whose encrypted
     * value is exactly 1. A row with any other flag value is kept.
     */
    @Override
    public List<Folder> findCustomFolder() {
        final String _sql = "SELECT * FROM folders WHERE guid != '00000000_0000_0000_0000_000000000000' AND encrypted != 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns folders flagged encrypted, leaving out the one whose guid is passed, with no defined
     * order.
     */
    @Override
    public List<Folder> findEncryptedFolder(final String encryptFolder) {
        final String _sql = "SELECT * FROM folders WHERE encrypted = '1' AND guid != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, encryptFolder);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts encrypted rows except the given guid. For example, three encrypted folders where one
     * is excludeGuid give 2.
     */
    @Override
    public int getEncryptCount(final String excludeGuid) {
        final String _sql = "SELECT count(*) FROM folders WHERE encrypted = 1 AND guid != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, excludeGuid);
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
     * LiveData form of findByGuid. It delivers null while no row has the guid, and it is
     * recomputed on any change to the folders table, even changes to unrelated rows.
     */
    @Override
    public LiveData<Folder> findFolderByGuid(final String guid) {
        final String _sql = "SELECT * FROM folders WHERE guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, guid);
        // The callable captures the already bound query, so every re-run looks up the same guid.
        return __db.getInvalidationTracker().createLiveData(new String[] {"folders"}, false, new Callable<Folder>() {
            @Override
            @Nullable
            public Folder call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
                    final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
                    final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
                    final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
                    final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
                    final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
                    final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                    final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
                    final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
                    final Folder _result;
                    if (_cursor.moveToFirst()) {
                        _result = new Folder();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.guid = _cursor.getString(_cursorIndexOfGuid);
                        _result.state = _cursor.getInt(_cursorIndexOfState);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                        }
                        _result.createTime = DateConverters.timestampToDate(_tmp);
                        if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                            _result.modifyDevice = null;
                        } else {
                            _result.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                        }
                        if (_cursor.isNull(_cursorIndexOfData1)) {
                            _result.data1 = null;
                        } else {
                            _result.data1 = _cursor.getString(_cursorIndexOfData1);
                        }
                        if (_cursor.isNull(_cursorIndexOfData2)) {
                            _result.data2 = null;
                        } else {
                            _result.data2 = _cursor.getString(_cursorIndexOfData2);
                        }
                        _result.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                        _result.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                        }
                        _result.modifyTime = DateConverters.timestampToDate(_tmp_1);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                        _result.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                        _result.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                        _result.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Filters on the stored text of extra, not on a parsed value. A row matches only when its
     * serialized extra contains the exact characters "sync":0, so a different spacing or key order
     * in the converter's output would stop the match.
     */
    @Override
    public List<Folder> getFoldersWithSyncDisabled() {
        final String _sql = "SELECT * FROM folders WHERE extra LIKE '%\"sync\":0%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows in exactly the given state. A state no row has gives 0.
     */
    @Override
    public int getCountOf(final int state) {
        final String _sql = "SELECT count(*) FROM folders WHERE state = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, state);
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
     * Binds state to the first placeholder and the guid to the second, matching their order in the
     * SQL. It counts encrypted folders in that state and leaves out the given guid.
     */
    @Override
    public int getEncryptCountOf(final int state, final String excludeGuid) {
        final String _sql = "SELECT count(*) FROM folders WHERE state = ? AND encrypted = 1 AND guid != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, state);
        _argIndex = 2;
        _statement.bindString(_argIndex, excludeGuid);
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
     * The parentheses make the state test apply to both sides of the OR. For example, with state 1
     * the count covers unencrypted rows in state 1 plus the includeGuid row only if that row is
     * also in state 1.
     */
    @Override
    public int getNonEncryptCountOf(final int state, final String includeGuid) {
        final String _sql = "SELECT count(*) FROM folders WHERE (encrypted == 0 or guid =?) and state = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Here the guid comes first and the state second, because in this SQL the guid placeholder
        // comes before the state placeholder.
        _statement.bindString(_argIndex, includeGuid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, state);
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
     * Only the guid column is selected, so each value is read from column 0 and no Folder objects
     * are built.
     */
    @Override
    public List<String> getEncryptedFolders() {
        final String _sql = "SELECT guid FROM folders WHERE encrypted = 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows that match either the guid or the name. A row matching both still appears once,
     * and results are ordered newest first.
     */
    @Override
    public List<Folder> getFoldersWithGuidOrName(final String folderGuid, final String folderName) {
        final String _sql = "SELECT * FROM folders WHERE guid =? OR name =? ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, folderGuid);
        _argIndex = 2;
        _statement.bindString(_argIndex, folderName);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfEncryptedPre = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_pre");
            final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
            final int _cursorIndexOfEncryptSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptSysVersion");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item;
                _item = new Folder();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.createTime = DateConverters.timestampToDate(_tmp);
                if (_cursor.isNull(_cursorIndexOfModifyDevice)) {
                    _item.modifyDevice = null;
                } else {
                    _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                _item.encryptedPre = _cursor.getInt(_cursorIndexOfEncryptedPre);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfModifyTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfModifyTime);
                }
                _item.modifyTime = DateConverters.timestampToDate(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp_2);
                _item.sysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item.encryptSysVersion = _cursor.getLong(_cursorIndexOfEncryptSysVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows not in state 3. It returns 0 when the table is empty.
     */
    @Override
    public int getNotDeletedFolderCount() {
        final String _sql = "SELECT count(*) FROM folders WHERE state != 3";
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
     * LIMIT 1 stops the query at the first row not in state 2. The answer comes from that row's
     * first column read as an int: true only when that value is nonzero, and false when no such
     * row exists.
     */
    @Override
    public boolean existDirtyFolder() {
        final String _sql = "SELECT * FROM folders WHERE state != 2 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The base implementation handles the whole list of guid and version pairs inside one
     * transaction here. If it throws part-way, none of its database changes are kept.
     */
    @Override
    public void updateFolderStateAndSysVersion(final List<Pair<String, Long>> guidAndSysVersions) {
        __db.beginTransaction();
        try {
            super.updateFolderStateAndSysVersion(guidAndSysVersions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same transaction wrapping for the encrypted-version counterpart: the pairs are applied
     * together or not at all.
     */
    @Override
    public void updateFolderStateAndEncryptSysVersion(final List<Pair<String, Long>> guidAndSysVersions) {
        __db.beginTransaction();
        try {
            super.updateFolderStateAndEncryptSysVersion(guidAndSysVersions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The base implementation handles each guid and version pair. The surrounding transaction
     * makes the list one unit of work.
     */
    @Override
    public void updateFoldersEncryptPreSysVersion(final List<Pair<String, Long>> guidAndSysVersions) {
        __db.beginTransaction();
        try {
            super.updateFoldersEncryptPreSysVersion(guidAndSysVersions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Wraps the base implementation in one transaction, so a failure on any pair rolls back the
     * earlier ones as well.
     */
    @Override
    public void updateFoldersEncryptPreEncryptSysVersion(final List<Pair<String, Long>> guidAndSysVersions) {
        __db.beginTransaction();
        try {
            super.updateFoldersEncryptPreEncryptSysVersion(guidAndSysVersions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The base implementation decides which of the listed guids are deleted. The transaction only
     * makes the deletions commit together.
     */
    @Override
    public void deleteNewStateFolderByGuid(final List<String> deleteOnCloudOpenFolderList) {
        __db.beginTransaction();
        try {
            super.deleteNewStateFolderByGuid(deleteOnCloudOpenFolderList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Paired with deleteNewStateFolderByGuid through the same guid list. This call's own changes
     * are grouped into a separate transaction of their own.
     */
    @Override
    public void updateNotNewStateFolderStateToDeletedByGuid(final List<String> deleteOnCloudOpenFolderList) {
        __db.beginTransaction();
        try {
            super.updateNotNewStateFolderStateToDeletedByGuid(deleteOnCloudOpenFolderList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Builds drawer entries for every folder except the given guid and those in state 3, each with
     * a count of its notes that are not deleted and not recycled, newest folder first.
     */
    @Override
    public List<FolderItem> doGetDrawerAllFolderInfoSync(final String excludedFolderGuid) {
        // Each note table is grouped by folder_id and the two sets of counts are stacked with
        // UNION ALL, then summed per folder. For example, 3 rich notes and 2 paint notes in one
        // folder give notes_count 5. A folder with no notes joins to NULL, which COALESCE turns
        // into 0.
        final String _sql = "SELECT COALESCE(SUM(note_counts.cnt), 0) AS notes_count, folders.* FROM folders LEFT JOIN (  SELECT rich_notes.folder_id, COUNT(*) AS cnt FROM rich_notes   WHERE rich_notes.deleted != 1 AND rich_notes.recycle_time = 0   GROUP BY rich_notes.folder_id   UNION ALL   SELECT paint_notes.folder_id, COUNT(*) AS cnt FROM paint_notes   WHERE paint_notes.deleted != 1 AND paint_notes.recycle_time = 0   GROUP BY paint_notes.folder_id) note_counts ON folders.guid = note_counts.folder_id WHERE folders.guid != ? AND folders.state != 3 GROUP BY folders.guid ORDER BY folders.created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, excludedFolderGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the columns a FolderItem holds are looked up. _id, data1, data2 and the version
            // columns are present in the row but never read.
            final int _cursorIndexOfNotesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_count");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final List<FolderItem> _result = new ArrayList<FolderItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FolderItem _item;
                _item = new FolderItem();
                // notes_count is never NULL here because of the COALESCE, so reading it as an int
                // is exact.
                _item.noteCount = _cursor.getInt(_cursorIndexOfNotesCount);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                // created_time is read as a raw long rather than through DateConverters, so
                // FolderItem holds the stored number itself.
                _item.createdTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData of drawer entries counting rich notes only. The query is recomputed when
     * either the folders or the rich_notes table changes.
     */
    @Override
    public LiveData<List<FolderItem>> doGetDrawerRichNoteFolderInfo(final String excludedFolderGuid) {
        // The first SELECT joins each folder to every qualifying note in any unencrypted folder,
        // with no per-folder link, and keeps only the row for the literal guid. That row's count
        // is therefore a total: unencrypted folders holding 2 and 3 notes give 5. The second
        // SELECT counts each other folder's own notes and skips the excluded guid and state 3.
        // UNION drops identical rows, and the ORDER BY sorts the combined result.
        final String _sql = "SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes  ON rich_notes.deleted != 1 AND rich_notes.recycle_time = 0 AND rich_notes.folder_id in (select folders.guid from folders where folders.encrypted = 0)  GROUP BY folders.guid  HAVING folders.guid='00000000_0000_0000_0000_000000000000' UNION SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes  ON (folders.guid = rich_notes.folder_id AND rich_notes.deleted != 1) AND rich_notes.recycle_time = 0  GROUP BY folders.guid  HAVING folders.guid != '00000000_0000_0000_0000_000000000000' AND folders.guid != ?   AND folders.state != 3 ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, excludedFolderGuid);
        // Both tables are listed because the counts change when notes change even if no folder row
        // does.
        return __db.getInvalidationTracker().createLiveData(new String[] {"folders","rich_notes"}, false, new Callable<List<FolderItem>>() {
            @Override
            @Nullable
            public List<FolderItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfNotesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_count");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
                    final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
                    final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
                    final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
                    final List<FolderItem> _result = new ArrayList<FolderItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FolderItem _item;
                        _item = new FolderItem();
                        _item.noteCount = _cursor.getInt(_cursorIndexOfNotesCount);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.guid = _cursor.getString(_cursorIndexOfGuid);
                        _item.state = _cursor.getInt(_cursorIndexOfState);
                        _item.createdTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                        _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfExtra);
                        _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking version of doGetDrawerRichNoteFolderInfo. It runs identical SQL and mapping once on
     * the calling thread and releases its query right away.
     */
    @Override
    public List<FolderItem> doGetDrawerRichNoteFolderInfoSync(final String excludedFolderGuid) {
        final String _sql = "SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes  ON rich_notes.deleted != 1 AND rich_notes.recycle_time = 0 AND rich_notes.folder_id in (select folders.guid from folders where folders.encrypted = 0)  GROUP BY folders.guid  HAVING folders.guid='00000000_0000_0000_0000_000000000000' UNION SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes  ON (folders.guid = rich_notes.folder_id AND rich_notes.deleted != 1) AND rich_notes.recycle_time = 0  GROUP BY folders.guid  HAVING folders.guid != '00000000_0000_0000_0000_000000000000' AND folders.guid != ?   AND folders.state != 3 ORDER BY created_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, excludedFolderGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfNotesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_count");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_device");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final List<FolderItem> _result = new ArrayList<FolderItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FolderItem _item;
                _item = new FolderItem();
                _item.noteCount = _cursor.getInt(_cursorIndexOfNotesCount);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.createdTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifyDevice = _cursor.getString(_cursorIndexOfModifyDevice);
                _item.encrypted = _cursor.getInt(_cursorIndexOfEncrypted);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfExtra);
                _item.extra = __folderExtraConverters.stringToFolderExtra(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData counting distinct rich note local_ids that have a recycle time and are not
     * deleted. It is recomputed whenever rich_notes changes.
     */
    @Override
    public LiveData<Integer> getDrawerDeletedCountForRichNote() {
        // The inner GROUP BY turns repeated local_ids into one row each, so rows with local_ids a,
        // a and b count as 2.
        final String _sql = "SELECT count(*) FROM (SELECT rich_notes.local_id FROM rich_notes  WHERE rich_notes.recycle_time > 0 AND rich_notes.deleted != 1 GROUP BY rich_notes.local_id)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[] {"rich_notes"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // The count column is checked for NULL and an empty cursor maps to null,
                        // so the LiveData value is a nullable Integer.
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
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs a caller-built query and returns the int in the first column of its first row, or 0
     * when there are no rows. The caller keeps ownership of the query object, so only the cursor
     * is closed here.
     */
    @Override
    public int executeSqlReturnInt(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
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
        }
    }

    /**
     * Returns an empty list, so Room needs no converter instances supplied at runtime. The date
     * converter is called statically and the extra converter is created in the field above.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
