/*
 * Implements the Room database declared by CloudCkSpecialBase: it builds the SQLite open helper,
 * creates and validates four tables, clears them, and hands out lazily built DAO instances.
 * createOpenHelper wraps a RoomOpenHelper delegate whose callbacks Room invokes on create, open
 * and migration. On open, the delegate stores the connection and starts the invalidation tracker
 * before registered callbacks run. onValidateSchema compares each table's expected columns with
 * what TableInfo.read finds and stops at the first mismatch. The four DAO getters use this
 * instance as a shared lock, and each caches its DAO in a volatile field.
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
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDaoImpl;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl5;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDaoImpl2;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDao;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FileLogHelper;
import unnamed.SqlExecutor;

/**
 * The delegate version and the identity hash written to room_master_table must agree with the
 * tables this class creates; changing any entity column means changing createAllTables,
 * onValidateSchema and that hash together.
 */
public final class CloudCkSpecialBase_Impl extends CloudCkSpecialBase {
  /**
   * Each DAO field stays null until its getter first runs; volatile lets the unlocked first check
   * in the getter see an instance another thread finished building under the lock.
   */
  public volatile KeyValueDaoImpl keyValueDao;

  public volatile CloudIOFileDaoImpl5 ioFileDao;

  public volatile CloudSliceFileDaoImpl sliceFileDao;

  public volatile CloudTransferRecordDaoImpl2 transferRecordDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 2 matches the @Database version; when the file's version differs,
    // RoomOpenHelper runs registered migrations, or, if destructive migration is allowed, calls
    // dropAllTables then createAllTables. The two trailing strings are the identity hash and the
    // legacy hash that it compares with room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets a repeated run leave existing tables alone. Columns and defaults here
        // must agree with the maps in onValidateSchema. For example, `priority` INTEGER NOT NULL
        // DEFAULT 0 pairs with Column("priority", "INTEGER", true, 0, "0"); if they disagree,
        // validation after a create or migration fails.
        SqlExecutor.executeAll(_db,"CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0, `user_route` TEXT DEFAULT '')","CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))","CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))","CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
        // Room keeps the schema identity in a single row with fixed id 42; INSERT OR REPLACE
        // overwrites that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7999c3ed1c4cc084f34886c910feeff8')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the tables are dropped; registered callbacks are then told of the destructive
        // migration so they can react to the lost data.
        SqlExecutor.executeAll(_db, "DROP TABLE IF EXISTS `CloudIOFile`", "DROP TABLE IF EXISTS `CloudKeyValue`",
            "DROP TABLE IF EXISTS `CloudSliceFile`", "DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
        // mCallbacks is null when no callbacks were registered, hence the check before each loop
        // here and below.
        List<? extends RoomDatabase.Callback> _callbacks = com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // Runs registered onCreate callbacks after createAllTables has built the tables in a new
        // file.
        List<? extends RoomDatabase.Callback> _callbacks = com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker set up before registered onOpen
        // callbacks run, so a callback that queries sees a ready database.
        com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        List<? extends RoomDatabase.Callback> _callbacks = com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any Room FTS content-sync triggers before migrations touch the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no FTS tables or views declared, nothing needs rebuilding after
      // migration.
      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 32 is the CloudIOFile column count. Column arguments are name, type affinity,
        // not-null, primary-key position (0 when not in the key) and default text. For example,
        // `type` with (true, 0, null) means NOT NULL, not keyed and no default.
        final HashMap<String, TableInfo.Column> _columnsCloudIOFile = new HashMap<String, TableInfo.Column>(32);
        _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // _id is the only key column, at position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL.
        _columnsCloudIOFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("server_md5", new TableInfo.Column("server_md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("sub_download_type", new TableInfo.Column("sub_download_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("download_support_range", new TableInfo.Column("download_support_range", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("user_route", new TableInfo.Column("user_route", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // No table declares foreign keys or indices, so these sets stay empty; an index present on
        // the live table would make it differ from the expected info.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudIOFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudIOFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, _foreignKeysCloudIOFile, _indicesCloudIOFile);
        // TableInfo.read reads the live table definition; equals compares columns, foreign keys
        // and indices, so a single differing default or nullability fails the check.
        final TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
        if (! _infoCloudIOFile.equals(_existingCloudIOFile)) {
          // After a create or migration, a false result makes RoomOpenHelper throw
          // IllegalStateException carrying this text, which pairs the table and entity names with
          // the expected and found table info. Once one table fails, the remaining tables are not
          // checked.
          return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n"
                  + " Expected:\n", _infoCloudIOFile, "\n"
                  + " Found:\n", _existingCloudIOFile));
        }
        final HashMap<String, TableInfo.Column> _columnsCloudKeyValue = new HashMap<String, TableInfo.Column>(2);
        // cloudkey is NOT NULL, at key position 1, and defaults to the empty string, matching the
        // CloudKeyValue CREATE statement.
        _columnsCloudKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudKeyValue.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudKeyValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudKeyValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudKeyValue = new TableInfo("CloudKeyValue", _columnsCloudKeyValue, _foreignKeysCloudKeyValue, _indicesCloudKeyValue);
        final TableInfo _existingCloudKeyValue = TableInfo.read(_db, "CloudKeyValue");
        if (! _infoCloudKeyValue.equals(_existingCloudKeyValue)) {
          return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n"
                  + " Expected:\n", _infoCloudKeyValue, "\n"
                  + " Found:\n", _existingCloudKeyValue));
        }
        final HashMap<String, TableInfo.Column> _columnsCloudSliceFile = new HashMap<String, TableInfo.Column>(7);
        // file_task_id and number hold key positions 1 and 2, in the order of PRIMARY
        // KEY(`file_task_id`, `number`); swapping the positions would fail validation. Each task
        // can thus hold one row per slice number.
        _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudSliceFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudSliceFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, _foreignKeysCloudSliceFile, _indicesCloudSliceFile);
        final TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
        if (! _infoCloudSliceFile.equals(_existingCloudSliceFile)) {
          return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n"
                  + " Expected:\n", _infoCloudSliceFile, "\n"
                  + " Found:\n", _existingCloudSliceFile));
        }
        final HashMap<String, TableInfo.Column> _columnsCloudTransferRecordEntity = new HashMap<String, TableInfo.Column>(6);
        // _key is a not-null text key with no default, so an insert that leaves it out fails.
        _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudTransferRecordEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudTransferRecordEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, _foreignKeysCloudTransferRecordEntity, _indicesCloudTransferRecordEntity);
        final TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
        if (! _infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
          return new RoomOpenHelper.ValidationResult(false, FileLogHelper.concatTableInfo("CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n"
                  + " Expected:\n", _infoCloudTransferRecordEntity, "\n"
                  + " Found:\n", _existingCloudTransferRecordEntity));
        }
        // Reached only when all four tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7999c3ed1c4cc084f34886c910feeff8", "d11ccfb34d6647af47cafebd68c9c579");
    // The file name comes from the Room configuration; with the framework helper, a null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the Room configuration builds the helper; the callback above runs when
    // that helper opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty; only the four named tables are
    // observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CloudIOFile","CloudKeyValue","CloudSliceFile","CloudTransferRecordEntity");
  }

  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction: if any throws, setTransactionSuccessful is skipped
      // and endTransaction rolls every table back. DELETE leaves sqlite_sequence untouched, so new
      // CloudIOFile _id values continue after the old maximum.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CloudIOFile`");
      _db.execSQL("DELETE FROM `CloudKeyValue`");
      _db.execSQL("DELETE FROM `CloudSliceFile`");
      _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
      super.setTransactionSuccessful();
    } finally {
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file.
      // VACUUM then shrinks the file, but only when no outer transaction is open, since SQLite
      // refuses VACUUM inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final KeyValueDao getKvDao() {
    // Double-checked lazy creation: the unlocked read returns quickly once the DAO is built, and
    // the second check under this instance's lock stops two threads from each constructing one.
    // All four getters share the lock.
    if (keyValueDao != null) {
      return keyValueDao;
    } else {
      synchronized(this) {
        if(keyValueDao == null) {
          keyValueDao = new KeyValueDaoImpl(this);
        }
        return keyValueDao;
      }
    }
  }

  @Override
  public final CloudIOFileDao getIoDao() {
    // Same pattern, building the CloudIOFileDao used with the CloudIOFile table.
    if (ioFileDao != null) {
      return ioFileDao;
    } else {
      synchronized(this) {
        if(ioFileDao == null) {
          ioFileDao = new CloudIOFileDaoImpl5(this);
        }
        return ioFileDao;
      }
    }
  }

  @Override
  public final CloudSliceFileDao getTaskDao() {
    // Same pattern; this getter returns the CloudSliceFileDao.
    if (sliceFileDao != null) {
      return sliceFileDao;
    } else {
      synchronized(this) {
        if(sliceFileDao == null) {
          sliceFileDao = new CloudSliceFileDaoImpl(this);
        }
        return sliceFileDao;
      }
    }
  }

  @Override
  public final CloudTransferRecordDao getSliceDao() {
    // Same pattern; this getter returns the CloudTransferRecordDao.
    if (transferRecordDao != null) {
      return transferRecordDao;
    } else {
      synchronized(this) {
        if(transferRecordDao == null) {
          transferRecordDao = new CloudTransferRecordDaoImpl2(this);
        }
        return transferRecordDao;
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list because none of them requires a type converter; Room checks
    // this map against the converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(KeyValueDao.class, Collections.emptyList());
    _typeConvertersMap.put(CloudIOFileDao.class, Collections.emptyList());
    _typeConvertersMap.put(CloudSliceFileDao.class, Collections.emptyList());
    _typeConvertersMap.put(CloudTransferRecordDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
