/*
 * Opens a Room database at schema version 4 with four tables: CloudIOFile, CloudKeyValue,
 * CloudSliceFile and CloudTransferRecordEntity. It also hands out one lazily built DAO for each
 * table. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates these
 * tables against a fixed column layout. The delegate's onOpen records the opened handle and starts
 * the invalidation tracker, which createInvalidationTracker sets up over the same four tables. The
 * DAO getters share this instance as their lock, and clearAllTables empties every table in one
 * transaction before checkpointing and vacuuming.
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
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl4;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDaoImpl2;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao;
import com.heytap.cloudkit.libcommon.db.io.TransferRecordDaoImpl;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDao;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDaoImpl2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FileLogHelper;
import unnamed.SqlExecutor;

public final class CloudPrivateBase_Impl extends CloudPrivateBase {
    /**
     * Each DAO field is volatile so the unlocked null check in its getter sees an instance that
     * was fully constructed under the lock, not a partly published one.
     */
    public volatile CloudIOFileDaoImpl4 ioFileDao;
    public volatile KeyValueDaoImpl2 keyValueDao;
    public volatile CloudSliceFileDaoImpl2 sliceFileDao;
    public volatile TransferRecordDaoImpl transferRecordDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps stay empty. The four names after
        // them are the tables whose writes the tracker reports to observers.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CloudIOFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 4 must match the declared schema version. The two hashes after
        // the delegate are the identity hash and the legacy hash. RoomOpenHelper compares them
        // with the value stored in room_master_table when it opens an existing file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes a repeat run on an existing file harmless. Each column
                // definition here must agree with its TableInfo.Column in onValidateSchema. For
                // example, dropping DEFAULT 0 from priority would make the next open fail
                // validation.
                SqlExecutor.executeAll(_db, "CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0, `user_route` TEXT DEFAULT '')", "CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))", "CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))", "CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                // room_master_table holds the stored identity hash that later opens check against
                // the hash this class is built with.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 keeps a single row, and INSERT OR REPLACE overwrites it, so
                // re-creation cannot leave a stale hash behind.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7999c3ed1c4cc084f34886c910feeff8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // All four tables are dropped first, and only then is each registered callback
                // told about the destructive migration. A null callback list skips the
                // notification step.
                SqlExecutor.executeAll(_db, "DROP TABLE IF EXISTS `CloudIOFile`", "DROP TABLE IF EXISTS `CloudKeyValue`", "DROP TABLE IF EXISTS `CloudSliceFile`", "DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                if (CloudPrivateBase_Impl.this.mCallbacks != null) {
                    int _size = CloudPrivateBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudPrivateBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks run in list order. The size is read once before the loop, so the list
                // is walked only up to the count it had when the loop began.
                if (CloudPrivateBase_Impl.this.mCallbacks != null) {
                    int _size = CloudPrivateBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudPrivateBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before internalInitInvalidationTracker and before the user
                // callbacks run. Both the tracker setup and any callback that queries through this
                // database then work on the handle that was just opened.
                CloudPrivateBase_Impl.this.mDatabase = _db;
                CloudPrivateBase_Impl.this.internalInitInvalidationTracker(_db);
                if (CloudPrivateBase_Impl.this.mCallbacks != null) {
                    int _size = CloudPrivateBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) CloudPrivateBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops Room's FTS content-sync triggers before migration steps run. This schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing is re-created after migration, because this schema has no FTS triggers or
            // views to restore.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Tables are checked one at a time. Each expected TableInfo is built from
                // Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom) and
                // compared with TableInfo.read of the table on disk. The first mismatch returns a
                // failure whose message shows the expected and found layouts side by side.
                HashMap _columnsCloudIOFile = new HashMap(32);
                _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", 1));
                // type has no DEFAULT in its CREATE statement, so its expected default is null
                // while notNull is true. A stored default or a nullable column would fail the
                // comparison.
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
                // _id is the only key column of CloudIOFile, so its primaryKeyPosition is 1. Its
                // default is null because the CREATE statement gives none.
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
                // Adds the last column and yields the (empty) foreign key set
                _columnsCloudIOFile.put("user_route", new TableInfo.Column("user_route", "TEXT", false, 0, "''", 1));
                HashSet _foreignKeys = new HashSet(0);
                HashSet<TableInfo.Index> _indicesCloudIOFile = new HashSet(0);
                TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, _foreignKeys, _indicesCloudIOFile);
                TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
                // A stored CloudIOFile table with an extra, missing or differently declared column
                // fails here, and the three later tables are then not checked.
                if (!_infoCloudIOFile.equals(_existingCloudIOFile)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n", _infoCloudIOFile, "\n Found:\n", _existingCloudIOFile));
                }
                HashMap _columnsCloudKeyValue = new HashMap(2);
                // cloudkey is both the sole key at position 1 and notNull with default '',
                // matching its TEXT NOT NULL DEFAULT '' definition.
                _columnsCloudKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", 1));
                _columnsCloudKeyValue.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", 1));
                // _foreignKeys is pointed at a new empty set for each table instead of reusing the
                // previous one, so every TableInfo owns its own set.
                _foreignKeys = new HashSet(0);
                HashSet<TableInfo.Index> _indicesCloudKeyValue = new HashSet(0);
                TableInfo _infoCloudKeyValue = new TableInfo("CloudKeyValue", _columnsCloudKeyValue, _foreignKeys, _indicesCloudKeyValue);
                TableInfo _existingCloudKeyValue = TableInfo.read(_db, "CloudKeyValue");
                if (!_infoCloudKeyValue.equals(_existingCloudKeyValue)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n", _infoCloudKeyValue, "\n Found:\n", _existingCloudKeyValue));
                }
                HashMap _columnsCloudSliceFile = new HashMap(7);
                // file_task_id and number form a composite key, with positions 1 and 2 taken from
                // PRIMARY KEY(`file_task_id`, `number`). Swapping those positions would make every
                // open fail validation.
                _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, 1));
                _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, 1));
                _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, 1));
                // status and error_code here carry default "0" because their CREATE definitions
                // say DEFAULT 0. size and chunk_size have none, so theirs is null.
                _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", 1));
                _columnsCloudSliceFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                _foreignKeys = new HashSet(0);
                HashSet<TableInfo.Index> _indicesCloudSliceFile = new HashSet(0);
                TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, _foreignKeys, _indicesCloudSliceFile);
                TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
                if (!_infoCloudSliceFile.equals(_existingCloudSliceFile)) {
                    return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n", _infoCloudSliceFile, "\n Found:\n", _existingCloudSliceFile));
                }
                HashMap _columnsCloudTransferRecordEntity = new HashMap(6);
                _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, 1));
                _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, 1));
                // file_size is the only column of this table with a default. data and the two
                // counts are NOT NULL without a DEFAULT, hence null.
                _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", 1));
                _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, 1));
                _foreignKeys = new HashSet(0);
                HashSet<TableInfo.Index> _indicesCloudTransferRecordEntity = new HashSet(0);
                TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, _foreignKeys, _indicesCloudTransferRecordEntity);
                TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
                // The last check is written the other way round from the earlier ones: control
                // reaches this success result (true, null) only when all four tables matched.
                if (_infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n", _infoCloudTransferRecordEntity, "\n Found:\n", _existingCloudTransferRecordEntity));
            }
        }, "7999c3ed1c4cc084f34886c910feeff8", "d11ccfb34d6647af47cafebd68c9c579");
        // The open helper comes from the configured factory, with the file name from
        // configuration.name and every lifecycle event routed through _openCallback. A null name
        // gives an in-memory database.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build());
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so none needs a type converter supplied when the
        // database is built.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(KeyValueDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudIOFileDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudSliceFileDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudTransferRecordDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries.
        assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together or not at all. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the rest back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CloudIOFile`");
            _db.execSQL("DELETE FROM `CloudKeyValue`");
            _db.execSQL("DELETE FROM `CloudSliceFile`");
            _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed delete. A full WAL checkpoint copies logged pages into the
            // main file so that VACUUM can then shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while an outer transaction is still open, since SQLite refuses to
            // VACUUM inside a transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public KeyValueDao getKvDao() {
        // The fast path returns the cached DAO without locking. The second null check under
        // synchronized(this) stops two threads that both saw null from each building an instance.
        if (this.keyValueDao != null) {
            return this.keyValueDao;
        }
        synchronized (this) {
            if (this.keyValueDao == null) {
                this.keyValueDao = new KeyValueDaoImpl2(this);
            }
        }
        return this.keyValueDao;
    }

    @Override
    public CloudIOFileDao getIoDao() {
        if (this.ioFileDao != null) {
            return this.ioFileDao;
        }
        synchronized (this) {
            if (this.ioFileDao == null) {
                this.ioFileDao = new CloudIOFileDaoImpl4(this);
            }
        }
        return this.ioFileDao;
    }

    @Override
    public CloudSliceFileDao getTaskDao() {
        if (this.sliceFileDao != null) {
            return this.sliceFileDao;
        }
        synchronized (this) {
            if (this.sliceFileDao == null) {
                this.sliceFileDao = new CloudSliceFileDaoImpl2(this);
            }
        }
        return this.sliceFileDao;
    }

    @Override
    public CloudTransferRecordDao getSliceDao() {
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new TransferRecordDaoImpl(this);
            }
        }
        return this.transferRecordDao;
    }
}
