/*
 * Reads and writes rows of the CloudSliceRule table through Room's low-level APIs. insertRule
 * hands the entity to CloudSliceRuleInsertAdapter, while getLatestRule and getRuleById run raw
 * SELECTs and map the first row back into a CloudSliceRule by hand. Every operation runs inside
 * its own transaction on the shared database: it checks assertNotSuspendingTransaction first and
 * ends the transaction in a finally block. The two readers repeat the same column mapping, so a
 * column added to the table must be mapped in both.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.heytap.cloudkit.libcommon.db.CloudPublicBase;

public final class CloudSliceRuleDaoImpl implements CloudSliceRuleDao {
    /**
     * Database passed to the constructor; every method opens and ends its transaction on it.
     */
    public final RoomDatabase database;
    /**
     * Built once on the same database, so its compiled INSERT is reused across insertRule calls.
     */
    public final CloudSliceRuleInsertAdapter sliceRuleInsertAdapter;

    public CloudSliceRuleDaoImpl(CloudPublicBase __db) {
        this.database = __db;
        this.sliceRuleInsertAdapter = new CloudSliceRuleInsertAdapter(__db);

        new DeleteAllSliceRulesStatement(__db);
    }

    @Override
    public long insertRule(final CloudSliceRule rule) {
        // Fails fast when called from inside a suspending (coroutine) transaction, where this
        // blocking call must not run.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id; with INSERT OR IGNORE a conflicting row is skipped and
            // SQLite reports -1 instead of an id, yet the transaction still commits.
            long _result = this.sliceRuleInsertAdapter.insertAndReturnId(rule);
            // Marked successful only after the insert returns; if it throws, endTransaction in
            // finally rolls back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public CloudSliceRule getLatestRule() {
        // The highest ROWID is taken as the latest row: with rows 1, 2 and 5, only row 5 is
        // returned, and an empty table gives null.
        final String _sql = "SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1";
        // Taken from Room's shared pool with zero bind arguments; it must be released in finally
        // and not touched afterwards.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        Cursor _cursor = null;
        try {
            _cursor = DBUtil.query(this.database, _statement, false, null);
            // Throws IllegalArgumentException if a column is missing, so a renamed column fails
            // here rather than reading the wrong value.
            final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
            final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
            final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
            final int _cursorIndexOfLargeFileRules = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");

            // Stays null when the cursor has no rows, which is what callers get for an empty
            // table.
            CloudSliceRule _result = null;
            if (_cursor.moveToFirst()) {
                _result = new CloudSliceRule();
                final String _tmpRuleId;
                if (_cursor.isNull(_cursorIndexOfRuleId)) {
                    _tmpRuleId = null;
                } else {
                    _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
                }
                _result.setRuleId(_tmpRuleId);
                // Numeric columns are read without the null check that the string columns get.
                final long _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
                _result.setSmallFileThreshold(_tmpSmallFileThreshold);
                final boolean _tmpEnableEncryption;
                // Stored as an integer: 0 maps to false, and any other value, such as 1, maps to
                // true.
                _tmpEnableEncryption = _cursor.getInt(_cursorIndexOfEnableEncryption) != 0;
                _result.setEnableEncryption(_tmpEnableEncryption);
                final String _tmpLargeFileRules;
                if (_cursor.isNull(_cursorIndexOfLargeFileRules)) {
                    _tmpLargeFileRules = null;
                } else {
                    _tmpLargeFileRules = _cursor.getString(_cursorIndexOfLargeFileRules);
                }
                _result.setLargeFileRulesJson(_tmpLargeFileRules);
                final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
            }
            // Reads commit too; reaching this line means mapping finished without throwing.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
            // Releasing returns the query object to Room's pool after the cursor is closed;
            // endTransaction runs last, so the read stays inside the transaction until both are
            // done.
            _statement.release();
            this.database.endTransaction();
        }
    }

    @Override
    public CloudSliceRule getRuleById(final String ruleId) {
        // Only the first matching row is mapped, even if several rows share the id.
        final String _sql = "SELECT * FROM CloudSliceRule WHERE rule_id = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds SQL NULL, and rule_id = NULL is never true in SQL, so a null id always
        // yields a null result.
        if (ruleId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ruleId);
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        Cursor _cursor = null;
        try {
            _cursor = DBUtil.query(this.database, _statement, false, null);
            final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
            final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
            final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
            final int _cursorIndexOfLargeFileRules = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");

            CloudSliceRule _result = null;
            // Same column mapping as getLatestRule; a change to the table needs both kept in step.
            if (_cursor.moveToFirst()) {
                _result = new CloudSliceRule();
                final String _tmpRuleId;
                if (_cursor.isNull(_cursorIndexOfRuleId)) {
                    _tmpRuleId = null;
                } else {
                    _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
                }
                _result.setRuleId(_tmpRuleId);
                final long _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
                _result.setSmallFileThreshold(_tmpSmallFileThreshold);
                final boolean _tmpEnableEncryption;
                _tmpEnableEncryption = _cursor.getInt(_cursorIndexOfEnableEncryption) != 0;
                _result.setEnableEncryption(_tmpEnableEncryption);
                final String _tmpLargeFileRules;
                if (_cursor.isNull(_cursorIndexOfLargeFileRules)) {
                    _tmpLargeFileRules = null;
                } else {
                    _tmpLargeFileRules = _cursor.getString(_cursorIndexOfLargeFileRules);
                }
                _result.setLargeFileRulesJson(_tmpLargeFileRules);
                final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
            }
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
            _statement.release();
            this.database.endTransaction();
        }
    }
}
