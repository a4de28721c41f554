/*
 * Repairs the Room database after earlier upgrade or migration steps have failed. startRecover
 * checks three failure flags held by AppDatabase in a fixed order and runs the matching fix on the
 * given database. The two copying fixes insert rows one at a time, each in its own transaction, so
 * a bad row is logged and skipped without undoing the rows already copied. The source tables are
 * dropped only when every row copied, which keeps them available for a later retry. At the end,
 * full success clears the failure flags; otherwise the failed-dialog flag is set.
 */
package com.nearme.note.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.nearme.note.MyApplication;
import com.nearme.note.util.StatisticsUtils;
import com.oplus.note.logger.NoteLoggers;

public class AppDatabaseRecover {
    public static final String TAG = "AppDatabaseRecover";

    @SuppressLint("Range")
    private boolean startFixMigrateTodoData(SupportSQLiteDatabase sourceDatabase) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] startFixMigrateTodoData");
        boolean allRowsCopied = true;
        long startTime = System.currentTimeMillis();
        SQLiteDatabase targetDatabase = TodoSqlOpenHelper.getInstance().getReadableDatabase();
        if (AppDatabase.isTableExist(targetDatabase, "todo")) {
            Cursor cursor = targetDatabase.query("todo", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        // One transaction per row: a failure rolls back only that row, and the
                        // loop continues with the next one.
                        sourceDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("local_id", cursor.getString(cursor.getColumnIndex("local_id")));
                        values.put("global_id", cursor.getString(cursor.getColumnIndex("global_id")));
                        values.put("content", cursor.getString(cursor.getColumnIndex("content")));
                        values.put("alarm_time", cursor.getLong(cursor.getColumnIndex("alarm_time")));
                        values.put("create_time", cursor.getLong(cursor.getColumnIndex("create_time")));
                        values.put("update_time", cursor.getLong(cursor.getColumnIndex("update_time")));
                        values.put("finish_time", cursor.getLong(cursor.getColumnIndex("finish_time")));
                        values.put("status", cursor.getInt(cursor.getColumnIndex("status")));
                        values.put("is_delete", cursor.getInt(cursor.getColumnIndex("is_delete")));
                        int timestampIndex = cursor.getColumnIndex("timestamp");
                        // An older table without a timestamp column makes getColumnIndex return
                        // -1, and those rows get timestamp 0.
                        if (timestampIndex > 0) {
                            values.put("timestamp", cursor.getLong(cursor.getColumnIndex("timestamp")));
                        } else {
                            values.put("timestamp", 0);
                        }
                        // With CONFLICT_ROLLBACK, a row that clashes with an existing one makes
                        // the insert fail and throw. The catch then counts it as not copied, so
                        // the legacy table is kept.
                        sourceDatabase.insert("todo", SQLiteDatabase.CONFLICT_ROLLBACK, values);
                        sourceDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        NoteLoggers.untitledLogger.error(TAG, "[Room] todo recover data failed:" + e);
                        allRowsCopied = false;
                    } finally {
                        // endTransaction commits only when setTransactionSuccessful was reached;
                        // after an exception, it rolls the row back.
                        sourceDatabase.endTransaction();
                    }
                } while (cursor.moveToNext());
                // The legacy table is dropped after the loop only if every row was copied, and
                // only when the cursor had at least one row.
                if (allRowsCopied) {
                    targetDatabase.execSQL("DROP TABLE IF EXISTS todo");
                }
            }
            // The cursor is closed whether or not it had rows. This runs before the database is
            // closed, so the cursor is never left open on a closed database.
            if( cursor != null) {
                cursor.close();
            }
            targetDatabase.close();
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] startFixMigrateTodoData finish cost:" + (System.currentTimeMillis() - startTime));
        // The success event is sent whenever the method gets this far without throwing, whatever
        // allRowsCopied holds. The return value is what reports partial failure to startRecover.
        StatisticsUtils.setEventDbRecoverSuccess(MyApplication.getAppContext(), "5");
        // Returns false when any row failed to copy; an exception thrown outside the row loop
        // reaches the caller's failure path.
        return allRowsCopied;
    }

    /**
     * Records this step as recovered and returns true without changing the database.
     */
    private boolean startFixUpgradeTo23(SupportSQLiteDatabase sourceDatabase) {
        StatisticsUtils.setEventDbRecoverSuccess(MyApplication.getAppContext(), "3");
        return true;

    }

    /**
     * All five drops share one transaction. If any drop throws, the error is only logged, and
     * endTransaction without success rolls back every drop, so the backup tables are either all
     * removed or all kept.
     */
    @VisibleForTesting
    public static void dropAllBackupTables(SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS folders_backup");
            db.execSQL("DROP TABLE IF EXISTS notes_backup");
            db.execSQL("DROP TABLE IF EXISTS notes_attributes_backup");
            db.execSQL("DROP TABLE IF EXISTS words_backup");
            db.execSQL("DROP TABLE IF EXISTS alarm_note_backup");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[Room] drop table error:" + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Restores five backup tables into their live tables in the same database, in the order
     * folders, notes, notes_attributes, words, alarm_note. A table is handled only if its backup
     * exists. Each row is copied with explicit column values in its own transaction, and failures
     * only clear allRowsRestored.
     */
    @SuppressLint("Range")
    private boolean startFixUpgradeToRoom(SupportSQLiteDatabase sourceDatabase) {
        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoom");
        boolean allRowsRestored = true;
        long startTime = System.currentTimeMillis();

        if (AppDatabase.isTableExist(sourceDatabase, "folders_backup")) {
            // Uses the raw-SQL query form of SupportSQLiteDatabase, which reads every column of
            // the backup.
            Cursor cursor = sourceDatabase.query("select * from folders_backup");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        sourceDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        // Copying _id explicitly keeps the original row ids, so references between
                        // restored rows stay the same.
                        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                        values.put("name", cursor.getString(cursor.getColumnIndex("name")));
                        values.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                        values.put("state", cursor.getInt(cursor.getColumnIndex("state")));
                        values.put("created_time", cursor.getLong(cursor.getColumnIndex("created_time")));
                        values.put("modify_device", cursor.getString(cursor.getColumnIndex("modify_device")));
                        values.put("data1", cursor.getString(cursor.getColumnIndex("data1")));
                        values.put("data2", cursor.getString(cursor.getColumnIndex("data2")));
                        values.put("encrypted", cursor.getInt(cursor.getColumnIndex("encrypted")));
                        // With CONFLICT_REPLACE, a row that clashes on a unique constraint
                        // replaces the existing row. Because of this, running the restore again
                        // does not fail on rows already present.
                        sourceDatabase.insert("folders", SQLiteDatabase.CONFLICT_REPLACE, values);
                        sourceDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        // A failed row is logged and marks the restore as incomplete.
                        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoomFailed : folders: " + e);
                        allRowsRestored = false;
                    } finally {
                        sourceDatabase.endTransaction();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        if (AppDatabase.isTableExist(sourceDatabase, "notes_backup")) {
            Cursor cursor = sourceDatabase.query("select * from notes_backup");
            // moveToFirst returns false on an empty backup, so the loop is skipped and the cursor
            // is just closed.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        sourceDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                        values.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                        values.put("version", cursor.getInt(cursor.getColumnIndex("version")));
                        values.put("topped", cursor.getLong(cursor.getColumnIndex("topped")));
                        values.put("updated", cursor.getLong(cursor.getColumnIndex("updated")));
                        values.put("recycled_time", cursor.getLong(cursor.getColumnIndex("recycled_time")));
                        values.put("state", cursor.getInt(cursor.getColumnIndex("state")));
                        values.put("description", cursor.getString(cursor.getColumnIndex("description")));
                        values.put("note_folder", cursor.getString(cursor.getColumnIndex("note_folder")));
                        values.put("note_folder_guid", cursor.getString(cursor.getColumnIndex("note_folder_guid")));
                        values.put("attr_count", cursor.getInt(cursor.getColumnIndex("attr_count")));
                        values.put("sort", cursor.getInt(cursor.getColumnIndex("sort")));
                        values.put("created_console", cursor.getInt(cursor.getColumnIndex("created_console")));
                        values.put("thumb_type", cursor.getInt(cursor.getColumnIndex("thumb_type")));
                        values.put("thumb_filename", cursor.getString(cursor.getColumnIndex("thumb_filename")));
                        values.put("uid", cursor.getInt(cursor.getColumnIndex("uid")));
                        values.put("deleted", cursor.getInt(cursor.getColumnIndex("deleted")));
                        values.put("para", cursor.getInt(cursor.getColumnIndex("para")));
                        values.put("created", cursor.getLong(cursor.getColumnIndex("created")));
                        values.put("globalId", cursor.getString(cursor.getColumnIndex("globalId")));
                        values.put("attachment_id", cursor.getString(cursor.getColumnIndex("attachment_id")));
                        values.put("attachment_md5", cursor.getString(cursor.getColumnIndex("attachment_md5")));
                        values.put("account", cursor.getString(cursor.getColumnIndex("account")));
                        values.put("alarm_time", cursor.getLong(cursor.getColumnIndex("alarm_time")));
                        values.put("note_skin", cursor.getString(cursor.getColumnIndex("note_skin")));
                        values.put("recycled_time_pre", cursor.getLong(cursor.getColumnIndex("recycled_time_pre")));
                        values.put("alarm_time_pre", cursor.getLong(cursor.getColumnIndex("alarm_time_pre")));
                        values.put("note_skin_pre", cursor.getString(cursor.getColumnIndex("note_skin_pre")));
                        values.put("timestamp", cursor.getLong(cursor.getColumnIndex("timestamp")));
                        // Same replace-on-conflict insert as folders, covering every copied notes
                        // column including the _pre values and timestamp.
                        sourceDatabase.insert("notes", SQLiteDatabase.CONFLICT_REPLACE, values);
                        sourceDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoomFailed : notes:" + e);
                        allRowsRestored = false;
                    } finally {
                        sourceDatabase.endTransaction();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (AppDatabase.isTableExist(sourceDatabase, "notes_attributes_backup")) {
            Cursor cursor = sourceDatabase.query("select * from notes_attributes_backup");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        sourceDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                        values.put("note_guid", cursor.getString(cursor.getColumnIndex("note_guid")));
                        values.put("type", cursor.getInt(cursor.getColumnIndex("type")));
                        values.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
                        values.put("version", cursor.getInt(cursor.getColumnIndex("version")));
                        values.put("updated", cursor.getLong(cursor.getColumnIndex("updated")));
                        values.put("para", cursor.getString(cursor.getColumnIndex("para")));
                        values.put("state", cursor.getInt(cursor.getColumnIndex("state")));
                        values.put("attachment_md5", cursor.getString(cursor.getColumnIndex("attachment_md5")));
                        values.put("attachment_sync_url", cursor.getString(cursor.getColumnIndex("attachment_sync_url")));
                        values.put("sync_data1", cursor.getString(cursor.getColumnIndex("sync_data1")));
                        values.put("width", cursor.getInt(cursor.getColumnIndex("width")));
                        values.put("height", cursor.getInt(cursor.getColumnIndex("height")));
                        // A failing attribute row leaves allRowsRestored false. That keeps all
                        // backups, including the folders and notes backups already restored.
                        sourceDatabase.insert("notes_attributes", SQLiteDatabase.CONFLICT_REPLACE, values);
                        sourceDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoomFailed : notes_attributes:" + e);
                        allRowsRestored = false;
                    } finally {
                        sourceDatabase.endTransaction();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        if (AppDatabase.isTableExist(sourceDatabase, "words_backup")) {
            Cursor cursor = sourceDatabase.query("select * from words_backup");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        sourceDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                        values.put("note_guid", cursor.getString(cursor.getColumnIndex("note_guid")));
                        values.put("content", cursor.getString(cursor.getColumnIndex("content")));
                        values.put("updated", cursor.getLong(cursor.getColumnIndex("updated")));
                        values.put("state", cursor.getInt(cursor.getColumnIndex("state")));
                        // Words rows are copied with their own _id, their note_guid link, content,
                        // update time and state.
                        sourceDatabase.insert("words", SQLiteDatabase.CONFLICT_REPLACE, values);
                        sourceDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoomFailed : words:" + e);
                        allRowsRestored = false;
                    } finally {
                        sourceDatabase.endTransaction();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        if (AppDatabase.isTableExist(sourceDatabase, "alarm_note_backup")) {
            Cursor cursor = sourceDatabase.query("select * from alarm_note_backup");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        sourceDatabase.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                        values.put("alarm_time", cursor.getLong(cursor.getColumnIndex("alarm_time")));
                        // Only guid and alarm_time are copied for alarm_note. No _id is set here,
                        // unlike the other tables.
                        sourceDatabase.insert("alarm_note", SQLiteDatabase.CONFLICT_REPLACE, values);
                        sourceDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoomFailed : alarm_note:" + e);
                        allRowsRestored = false;
                    } finally {
                        sourceDatabase.endTransaction();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Backups are dropped only when every row was restored, so rows that failed to restore
        // can be retried later.
        if (allRowsRestored) {
            // If any row in any of the five tables failed, all backups stay in place for another
            // attempt.
            dropAllBackupTables(sourceDatabase);
        }
        NoteLoggers.untitledLogger.debug(TAG, "[Room] startFixUpgradeToRoom finish cost:" + (System.currentTimeMillis() - startTime));
        StatisticsUtils.setEventDbRecoverSuccess(MyApplication.getAppContext(), "4");
        return allRowsRestored;
    }

    public void startRecover(SupportSQLiteDatabase db) {
        boolean allRecoverSuccess = true;
        if(AppDatabase.isUpgradeTo23Failed()){
            try {
                allRecoverSuccess = allRecoverSuccess & startFixUpgradeTo23(db);
            } catch (Exception e) {
                allRecoverSuccess = false;
                StatisticsUtils.setEventDbRecoverFailed(MyApplication.getAppContext(), "3", e.toString());
            }
        }

        if(AppDatabase.isUpgradeToRoomDbFailed()){
            try {
                allRecoverSuccess = allRecoverSuccess & startFixUpgradeToRoom(db);
            } catch (Exception e) {
                allRecoverSuccess = false;
                StatisticsUtils.setEventDbRecoverFailed(MyApplication.getAppContext(), "4", e.toString());
            }
        }

        if(AppDatabase.isMigrateTodoDataFailed()){
            try {
                allRecoverSuccess = allRecoverSuccess & startFixMigrateTodoData(db);
            } catch (Exception e) {
                StatisticsUtils.setEventDbRecoverFailed(MyApplication.getAppContext(), "5", e.toString());
                AppDatabase.setShouldShowFailedDialogFlag(true);
                return;
            }
        }

        // Flags are cleared only when every fix that ran returned true without throwing. Otherwise
        // they stay set, and the failure dialog is requested.
        if (allRecoverSuccess) {
            AppDatabase.clearFailedFlags();
        } else {
            AppDatabase.setShouldShowFailedDialogFlag(true);
        }
    }
}
