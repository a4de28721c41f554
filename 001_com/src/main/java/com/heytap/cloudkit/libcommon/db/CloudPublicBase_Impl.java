/*
 * Room-backed SQLite database at schema version 4 over six tables: CloudIOFile, CloudSliceRule,
 * CloudKeyValue, CloudSliceFile, CloudTransferRecordEntity and CloudTrackEntity. createOpenHelper
 * installs a RoomOpenHelper delegate. The delegate creates or drops those tables, checks the
 * on-disk schema against the expected column descriptions, and forwards create, open and
 * destructive-migration events to the registered RoomDatabase callbacks. Six getters each build
 * their DAO lazily, once per database instance, using double-checked locking on a volatile field,
 * and hand it this database. clearAllTables empties all six tables in one transaction, then
 * checkpoints the log and compacts the file.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl3;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDaoImpl3;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDaoImpl;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao_Impl;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDao;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDaoImpl3;
import com.heytap.cloudkit.libcommon.db.track.TrackDao;
import com.heytap.cloudkit.libcommon.db.track.TrackDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.FileLogHelper;
import unnamed.SqlExecutor;

public final class CloudPublicBase_Impl extends CloudPublicBase {

    /**
     * Each DAO field is volatile so that a getter's unlocked null check sees a DAO that another
     * thread fully constructed inside the lock. A field stays null until its getter is first
     * called, and after that it is never replaced.
     */
    public volatile CloudIOFileDaoImpl3 ioDao;

    public volatile CloudSliceRuleDaoImpl sliceRuleDao;

    public volatile TrackDaoImpl trackDao;

    public volatile KeyValueDaoImpl3 kvDao;

    public volatile CloudSliceFileDaoImpl3 sliceFileDao;

    public volatile CloudTransferRecordDao_Impl transferRecordDao;

    /**
     * Deletes every row of the six tables inside one transaction, so a failure partway through
     * rolls back and leaves all tables as they were. It must not run on the main thread, and
     * assertNotMainThread checks this before the writable database is opened.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The order of the deletes does not matter: the validation below expects no foreign
            // keys between these tables, so no delete can be blocked by another table's rows.
            writableDatabase.execSQL("DELETE FROM `CloudIOFile`");
            writableDatabase.execSQL("DELETE FROM `CloudSliceRule`");
            writableDatabase.execSQL("DELETE FROM `CloudKeyValue`");
            writableDatabase.execSQL("DELETE FROM `CloudSliceFile`");
            writableDatabase.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            writableDatabase.execSQL("DELETE FROM `CloudTrackEntity`");
            super.setTransactionSuccessful();
        } finally {
            // This runs even when a DELETE throws, and without setTransactionSuccessful having run
            // the deletes are rolled back. The checkpoint and VACUUM below also run in that case,
            // and the exception still propagates afterwards.
            super.endTransaction();
            // A FULL WAL checkpoint copies the committed changes from the write-ahead log into the
            // main database file. The returned cursor is closed at once because only the side
            // effect is wanted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open, as when this call is nested in a caller's transaction.
            // Otherwise VACUUM rebuilds the file so the space of the deleted rows is released.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Registers the six table names so Room can notify observers when rows in them change. The
        // two empty maps declare no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CloudIOFile", "CloudSliceRule", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity", "CloudTrackEntity");
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Builds the platform open helper with a RoomOpenHelper whose delegate reports schema
        // version 4. The first hash string after the delegate is the identity hash, and it is the
        // same value that createAllTables writes into room_master_table. On open, Room compares
        // the stored value with it, together with the second, legacy hash, to detect a schema
        // mismatch.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(4) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Creates the first four tables on a fresh database, and IF NOT EXISTS makes a
                // repeated run harmless. CloudIOFile gets an AUTOINCREMENT _id. CloudSliceFile is
                // keyed by the pair (file_task_id, number), so one file_task_id can own many rows,
                // one per number.
                SqlExecutor.executeAll(supportSQLiteDatabase, "CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0, `user_route` TEXT DEFAULT '')", "CREATE TABLE IF NOT EXISTS `CloudSliceRule` (`rule_id` TEXT NOT NULL DEFAULT '', `small_file_threshold` INTEGER NOT NULL, `enable_encryption` INTEGER NOT NULL DEFAULT false, `large_file_rules` TEXT DEFAULT '', `time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`rule_id`))", "CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))", "CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                // Creates the last two tables and room_master_table. It then stores the identity
                // hash under id 42 with INSERT OR REPLACE, so any earlier value is overwritten.
                // This hash must equal the one passed to RoomOpenHelper below, or Room's integrity
                // check fails on the next open.
                SqlExecutor.executeAll(supportSQLiteDatabase, "CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))", "CREATE TABLE IF NOT EXISTS `CloudTrackEntity` (`track_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_content` TEXT, `track_type` INTEGER NOT NULL)", "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e0a4a988fcaca9080953e0a52af299a')");
            }

            // Room calls this for a destructive migration. It drops all six tables and then calls
            // onDestructiveMigration on each registered callback, in list order. The list size is
            // read once before the loop.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                SqlExecutor.executeAll(supportSQLiteDatabase, "DROP TABLE IF EXISTS `CloudIOFile`", "DROP TABLE IF EXISTS `CloudSliceRule`", "DROP TABLE IF EXISTS `CloudKeyValue`", "DROP TABLE IF EXISTS `CloudSliceFile`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `CloudTrackEntity`");
                if (CloudPublicBase_Impl.this.mCallbacks != null) {
                    int size = CloudPublicBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) CloudPublicBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            // Room calls this only after createAllTables has built a new database. It forwards the
            // event to each registered callback in list order and does no work of its own.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (CloudPublicBase_Impl.this.mCallbacks != null) {
                    int size = CloudPublicBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) CloudPublicBase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set first, so that by the time the invalidation tracker is
                // initialised and the callbacks run, this instance already refers to the opened
                // connection.
                CloudPublicBase_Impl.this.mDatabase = supportSQLiteDatabase;
                CloudPublicBase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (CloudPublicBase_Impl.this.mCallbacks != null) {
                    int size = CloudPublicBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) CloudPublicBase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // Left empty: none of the six tables is an FTS table, so there are no sync triggers to
            // recreate after a migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any FTS synchronization triggers before the migration steps run, so that
                // they cannot fire against tables the migration alters.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected TableInfo for each table and compares it with what
                // TableInfo.read finds on disk, one table at a time. The first mismatch returns a
                // failed result whose message holds the expected and the found description, and
                // the result is valid only if all six tables match. Column arguments are name, SQL
                // type, NOT NULL flag, primary-key position (0 means not part of the key) and
                // default text, so any change to a CREATE statement above needs the same change
                // here.
                HashMap map = new HashMap(32);
                map.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", 1));
                map.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", 1));
                map.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", 1));
                map.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                map.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", 1));
                map.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", 1));
                map.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", 1));
                map.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", 1));
                map.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", 1));
                map.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", 1));
                map.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", 1));
                map.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
                map.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", 1));
                map.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", 1));
                map.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", 1));
                map.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", 1));
                // _id is the only key column of CloudIOFile, hence key position 1. A null default
                // marks a column whose CREATE clause has no DEFAULT, such as _id, file_size and
                // status.
                map.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                map.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                map.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                map.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                map.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", 1));
                map.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", 1));
                map.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", 1));
                map.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, 1));
                map.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, 1));
                map.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                map.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1));
                map.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                map.put("server_md5", new TableInfo.Column("server_md5", "TEXT", false, 0, "''", 1));
                map.put("sub_download_type", new TableInfo.Column("sub_download_type", "INTEGER", true, 0, "0", 1));
                map.put("download_support_range", new TableInfo.Column("download_support_range", "INTEGER", true, 0, "0", 1));
                map.put("user_route", new TableInfo.Column("user_route", "TEXT", false, 0, "''", 1));
                // No foreign keys or indices are expected, which is why both sets are empty.
                TableInfo tableInfo = new TableInfo("CloudIOFile", map, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo = TableInfo.read(supportSQLiteDatabase, "CloudIOFile");
                if (!tableInfo.equals(foundTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n", tableInfo, "\n Found:\n", foundTableInfo));
                }
                HashMap map2 = new HashMap(5);
                map2.put("rule_id", new TableInfo.Column("rule_id", "TEXT", true, 1, "''", 1));
                map2.put("small_file_threshold", new TableInfo.Column("small_file_threshold", "INTEGER", true, 0, null, 1));
                // The expected default is the literal text false, which matches DEFAULT false in
                // the CREATE statement, and not 0.
                map2.put("enable_encryption", new TableInfo.Column("enable_encryption", "INTEGER", true, 0, "false", 1));
                map2.put("large_file_rules", new TableInfo.Column("large_file_rules", "TEXT", false, 0, "''", 1));
                map2.put("time", new TableInfo.Column("time", "INTEGER", true, 0, "0", 1));
                TableInfo tableInfo2 = new TableInfo("CloudSliceRule", map2, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo2 = TableInfo.read(supportSQLiteDatabase, "CloudSliceRule");
                if (!tableInfo2.equals(foundTableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudSliceRule(com.heytap.cloudkit.libcommon.db.io.CloudSliceRule).\n Expected:\n", tableInfo2, "\n Found:\n", foundTableInfo2));
                }
                HashMap map3 = new HashMap(2);
                map3.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", 1));
                map3.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", 1));
                TableInfo tableInfo3 = new TableInfo("CloudKeyValue", map3, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo3 = TableInfo.read(supportSQLiteDatabase, "CloudKeyValue");
                if (!tableInfo3.equals(foundTableInfo3)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n", tableInfo3, "\n Found:\n", foundTableInfo3));
                }
                HashMap map4 = new HashMap(7);
                // CloudSliceFile has a composite key: file_task_id is key position 1 and number is
                // position 2, matching the column order in PRIMARY KEY(file_task_id, number).
                map4.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, 1));
                map4.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                map4.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, 1));
                map4.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, 1));
                map4.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                map4.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", 1));
                map4.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                TableInfo tableInfo4 = new TableInfo("CloudSliceFile", map4, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo4 = TableInfo.read(supportSQLiteDatabase, "CloudSliceFile");
                if (!tableInfo4.equals(foundTableInfo4)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n", tableInfo4, "\n Found:\n", foundTableInfo4));
                }
                HashMap map5 = new HashMap(6);
                map5.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, 1));
                map5.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, 1));
                map5.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", 1));
                map5.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, 1));
                map5.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, 1));
                map5.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo5 = new TableInfo("CloudTransferRecordEntity", map5, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo5 = TableInfo.read(supportSQLiteDatabase, "CloudTransferRecordEntity");
                if (!tableInfo5.equals(foundTableInfo5)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n", tableInfo5, "\n Found:\n", foundTableInfo5));
                }
                HashMap map6 = new HashMap(3);
                map6.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 1, null, 1));
                // track_content is nullable and has no DEFAULT, so its NOT NULL flag is false and
                // its expected default is null.
                map6.put("track_content", new TableInfo.Column("track_content", "TEXT", false, 0, null, 1));
                map6.put("track_type", new TableInfo.Column("track_type", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo6 = new TableInfo("CloudTrackEntity", map6, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo6 = TableInfo.read(supportSQLiteDatabase, "CloudTrackEntity");
                // This last check is written the other way round: a match returns success, and
                // falling through returns the failure for CloudTrackEntity.
                if (tableInfo6.equals(foundTableInfo6)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudTrackEntity(com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity).\n Expected:\n", tableInfo6, "\n Found:\n", foundTableInfo6));
            }
        }, "3e0a4a988fcaca9080953e0a52af299a", "be413e246b0da32368c1837ba92b47c6")).build());
    }

    /**
     * Double-checked lazy creation. The unlocked read returns an existing DAO without taking the
     * lock. The second check under the lock stops two threads that both saw null from building two
     * DAOs. The value is copied into a local inside the lock, so the return does not read the
     * volatile field again.
     */
    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public CloudIOFileDao getIoDao() {
        CloudIOFileDaoImpl3 cloudIOFileDaoImpl3;
        if (this.ioDao != null) {
            return this.ioDao;
        }
        synchronized (this) {
            if (this.ioDao == null) {
                this.ioDao = new CloudIOFileDaoImpl3(this);
            }
            cloudIOFileDaoImpl3 = this.ioDao;
        }
        return cloudIOFileDaoImpl3;
    }

    /**
     * Same double-checked pattern as getIoDao, building the KeyValueDaoImpl3 once for this
     * database.
     */
    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public KeyValueDao getKvDao() {
        KeyValueDaoImpl3 keyValueDaoImpl3;
        if (this.kvDao != null) {
            return this.kvDao;
        }
        synchronized (this) {
            if (this.kvDao == null) {
                this.kvDao = new KeyValueDaoImpl3(this);
            }
            keyValueDaoImpl3 = this.kvDao;
        }
        return keyValueDaoImpl3;
    }

    /**
     * Tells Room that none of the six DAO interfaces needs a type converter: each one maps to an
     * empty list. Room checks this map against the converters supplied when the database is built.
     */
    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(CloudSliceRuleDao.class, Collections.emptyList());
        map.put(TrackDao.class, Collections.emptyList());
        map.put(KeyValueDao.class, Collections.emptyList());
        map.put(CloudIOFileDao.class, Collections.emptyList());
        map.put(CloudSliceFileDao.class, Collections.emptyList());
        map.put(CloudTransferRecordDao.class, Collections.emptyList());
        return map;
    }

    /**
     * Builds the CloudSliceFileDaoImpl3 once for this database with the same double-checked
     * locking as getIoDao.
     */
    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public CloudSliceFileDao getTaskDao() {
        CloudSliceFileDaoImpl3 cloudSliceFileDaoImpl3;
        if (this.sliceFileDao != null) {
            return this.sliceFileDao;
        }
        synchronized (this) {
            if (this.sliceFileDao == null) {
                this.sliceFileDao = new CloudSliceFileDaoImpl3(this);
            }
            cloudSliceFileDaoImpl3 = this.sliceFileDao;
        }
        return cloudSliceFileDaoImpl3;
    }

    /**
     * Builds the CloudTransferRecordDao_Impl once for this database with the same double-checked
     * locking as getIoDao.
     */
    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public CloudTransferRecordDao getSliceDao() {
        CloudTransferRecordDao_Impl cloudTransferRecordDao_Impl;
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new CloudTransferRecordDao_Impl(this);
            }
            cloudTransferRecordDao_Impl = this.transferRecordDao;
        }
        return cloudTransferRecordDao_Impl;
    }

    /**
     * Builds the CloudSliceRuleDaoImpl once for this database with the same double-checked locking
     * as getIoDao.
     */
    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public CloudSliceRuleDao getSliceRuleDao() {
        CloudSliceRuleDaoImpl cloudSliceRuleDaoImpl;
        if (this.sliceRuleDao != null) {
            return this.sliceRuleDao;
        }
        synchronized (this) {
            if (this.sliceRuleDao == null) {
                this.sliceRuleDao = new CloudSliceRuleDaoImpl(this);
            }
            cloudSliceRuleDaoImpl = this.sliceRuleDao;
        }
        return cloudSliceRuleDaoImpl;
    }

    /**
     * Builds the TrackDaoImpl once for this database with the same double-checked locking as
     * getIoDao.
     */
    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public TrackDao getTrackDao() {
        TrackDaoImpl trackDaoImpl;
        if (this.trackDao != null) {
            return this.trackDao;
        }
        synchronized (this) {
            if (this.trackDao == null) {
                this.trackDao = new TrackDaoImpl(this);
            }
            trackDaoImpl = this.trackDao;
        }
        return trackDaoImpl;
    }
}
