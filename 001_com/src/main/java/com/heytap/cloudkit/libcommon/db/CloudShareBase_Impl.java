/*
 * Defines the concrete Room database behind CloudShareBase, which holds four tables: CloudIOFile,
 * CloudKeyValue, CloudSliceFile and CloudTransferRecordEntity. Room calls createOpenHelper and
 * createInvalidationTracker while it sets up the database. The open helper's delegate creates and
 * drops the tables, notifies callbacks, and checks that an existing file has exactly the expected
 * columns before any query runs. The four DAO getters each build one DAO on first use and hand it
 * this database. clearAllTables empties every table in one transaction, then checkpoints and
 * compacts the file.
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
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl2;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDaoImpl4;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao_Impl;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDao;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDaoImpl4;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.SqlExecutor;

/**
 * Concrete CloudShareBase bound to schema version 2; the table list here must stay in step across
 * creation, dropping, validation, invalidation tracking and clearing.
 */
public final class CloudShareBase_Impl extends CloudShareBase {
    /**
     * Each DAO field starts null and is set once by its getter; volatile so a thread that skips
     * the lock still sees a fully built object.
     */
    public volatile CloudIOFileDaoImpl2 ioFileDao;
    public volatile KeyValueDaoImpl4 keyValueDao;
    public volatile CloudSliceFileDaoImpl4 sliceFileDao;
    public volatile CloudTransferRecordDao_Impl transferRecordDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 2 is the schema version this delegate describes. The two strings passed after the
        // delegate are the expected identity hash and a legacy hash, which RoomOpenHelper compares
        // with the value stored in room_master_table to decide whether the file matches this
        // schema.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run on a file that already has a table without touching
                // its rows. Text columns default to an empty string, so an insert that omits them
                // stores '' rather than NULL, though they stay nullable.
                SqlExecutor.executeAll(_db, "CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0, `user_route` TEXT DEFAULT '')", "CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))", "CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))", "CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                // Holds the schema identity hash that RoomOpenHelper checks on later opens; the
                // value written below must equal the expected hash passed to the helper.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the existing row on a rerun instead of failing on
                // the duplicate key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7999c3ed1c4cc084f34886c910feeff8')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the same four tables createAllTables makes; a table added there but not
                // here would survive a destructive migration.
                SqlExecutor.executeAll(_db, "DROP TABLE IF EXISTS `CloudIOFile`", "DROP TABLE IF EXISTS `CloudKeyValue`", "DROP TABLE IF EXISTS `CloudSliceFile`", "DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                // Callbacks are told only after the drop, so they see the emptied database; a null
                // list means none were registered.
                if (CloudShareBase_Impl.this.mCallbacks != null) {
                    int _size = CloudShareBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudShareBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs when the file is first created, after createAllTables; callbacks get the
                // new database in registration order.
                if (CloudShareBase_Impl.this.mCallbacks != null) {
                    int _size = CloudShareBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudShareBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the tracker is initialised, since the tracker works
                // on the open database; callbacks run last so they find both ready.
                CloudShareBase_Impl.this.mDatabase = _db;
                CloudShareBase_Impl.this.internalInitInvalidationTracker(_db);
                if (CloudShareBase_Impl.this.mCallbacks != null) {
                    int _size = CloudShareBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudShareBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers before migrations run; none of the four tables
                // declared here are FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // No step is needed after migrating; the shape of the result is checked in
            // onValidateSchema.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each expected column gives name, SQL type, NOT NULL flag, primary-key position
                // (0 means not in the key) and default as SQL text, so "''" is an empty-string
                // default and null means none. The capacity of 32 matches the 32 columns listed.
                HashMap<String, TableInfo.Column> _columnsCloudIOFile = new HashMap<>(32);
                _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", 1));
                // _id is the only key column in this table, so its position is 1; every other
                // column here has position 0.
                _columnsCloudIOFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsCloudIOFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("server_md5", new TableInfo.Column("server_md5", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("sub_download_type", new TableInfo.Column("sub_download_type", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("download_support_range", new TableInfo.Column("download_support_range", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("user_route", new TableInfo.Column("user_route", "TEXT", false, 0, "''", 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCloudIOFile = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCloudIOFile = new HashSet<>(0);
                TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, _foreignKeysCloudIOFile, _indicesCloudIOFile);
                // Reads the live table's columns, foreign keys and indices from the open file;
                // equals compares the whole description, so one differing type, nullability, key
                // position or default fails the check.
                TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
                // The first mismatch returns at once with both descriptions in the message, so
                // later tables are not checked; Room then refuses to open the database rather than
                // run queries against the wrong shape.
                if (!_infoCloudIOFile.equals(_existingCloudIOFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n" + _infoCloudIOFile + "\n Found:\n" + _existingCloudIOFile);
                }
                HashMap<String, TableInfo.Column> _columnsKeyValue = new HashMap<>(2);
                // cloudkey is both NOT NULL and the key yet also defaults to '', so an insert that
                // omits the key stores its row under the empty string.
                _columnsKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", 1));
                _columnsKeyValue.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysKeyValue = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesKeyValue = new HashSet<>(0);
                TableInfo _infoKeyValue = new TableInfo("CloudKeyValue", _columnsKeyValue, _foreignKeysKeyValue, _indicesKeyValue);
                TableInfo _existingKeyValue = TableInfo.read(_db, "CloudKeyValue");
                if (!_infoKeyValue.equals(_existingKeyValue)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + _infoKeyValue + "\n Found:\n" + _existingKeyValue);
                }
                HashMap<String, TableInfo.Column> _columnsCloudSliceFile = new HashMap<>(7);
                _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, 1));
                _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                // Composite key: file_task_id is position 1 and number is position 2, matching
                // PRIMARY KEY(file_task_id, number); swapping the positions would fail validation.
                // Each task id can hold one row per slice number, e.g. task 7 with slices 0, 1 and
                // 2 makes three rows.
                _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, 1));
                _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, 1));
                _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", 1));
                _columnsCloudSliceFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCloudSliceFile = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCloudSliceFile = new HashSet<>(0);
                TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, _foreignKeysCloudSliceFile, _indicesCloudSliceFile);
                TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
                if (!_infoCloudSliceFile.equals(_existingCloudSliceFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n" + _infoCloudSliceFile + "\n Found:\n" + _existingCloudSliceFile);
                }
                HashMap<String, TableInfo.Column> _columnsCloudTransferRecordEntity = new HashMap<>(6);
                _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, 1));
                _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", 1));
                _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCloudTransferRecordEntity = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCloudTransferRecordEntity = new HashSet<>(0);
                TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, _foreignKeysCloudTransferRecordEntity, _indicesCloudTransferRecordEntity);
                TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
                if (!_infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + _infoCloudTransferRecordEntity + "\n Found:\n" + _existingCloudTransferRecordEntity);
                }
                // Reached only when all four tables match their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7999c3ed1c4cc084f34886c910feeff8", "d11ccfb34d6647af47cafebd68c9c579");
        // The RoomOpenHelper is installed as the SQLite callback, so the helper built by the
        // configured factory drives the delegate above on create, upgrade and open.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty. The tracker watches
        // the four table names, and a write to any of them marks observers of that table stale.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CloudIOFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes and the VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CloudIOFile`");
            _db.execSQL("DELETE FROM `CloudKeyValue`");
            _db.execSQL("DELETE FROM `CloudSliceFile`");
            _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws, so the transaction is never left open.
            super.endTransaction();
            // Forces a full WAL checkpoint so the deletions reach the main database file before
            // VACUUM; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so when this call is nested in an outer
            // transaction the tables are emptied but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudShareBase
    public KeyValueDao getKvDao() {
        KeyValueDaoImpl4 dao;
        // Fast path without locking once the DAO exists. The second null check under the lock
        // stops two racing threads from each making one, so each database holds at most one
        // KeyValueDaoImpl4.
        if (this.keyValueDao != null) {
            return this.keyValueDao;
        }
        synchronized (this) {
            if (this.keyValueDao == null) {
                this.keyValueDao = new KeyValueDaoImpl4(this);
            }
            // Read inside the lock so the value returned is the one just stored or found there.
            dao = this.keyValueDao;
        }
        return dao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudShareBase
    public CloudIOFileDao getIoDao() {
        CloudIOFileDaoImpl2 dao;
        if (this.ioFileDao != null) {
            return this.ioFileDao;
        }
        synchronized (this) {
            if (this.ioFileDao == null) {
                this.ioFileDao = new CloudIOFileDaoImpl2(this);
            }
            dao = this.ioFileDao;
        }
        return dao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudShareBase
    public CloudSliceFileDao getTaskDao() {
        CloudSliceFileDaoImpl4 dao;
        if (this.sliceFileDao != null) {
            return this.sliceFileDao;
        }
        synchronized (this) {
            if (this.sliceFileDao == null) {
                this.sliceFileDao = new CloudSliceFileDaoImpl4(this);
            }
            dao = this.sliceFileDao;
        }
        return dao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudShareBase
    public CloudTransferRecordDao getSliceDao() {
        CloudTransferRecordDao_Impl dao;
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new CloudTransferRecordDao_Impl(this);
            }
            dao = this.transferRecordDao;
        }
        return dao;
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(KeyValueDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudIOFileDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudSliceFileDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudTransferRecordDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
