/*
 * Opens one Room database per CloudDataBaseType, caches each in a shared map, and upgrades the
 * CloudIOFile table through a chain of schema migrations. getInstance resolves a type and builds
 * the database on first use through buildDatabase, which registers the migration objects for that
 * type. It then tags the instance with its type so that getIoManager can later create a
 * CloudIOFileDaoImpl bound to it. Each migration object logs and delegates to a static migrate
 * helper, and the helpers log and swallow SQLite errors so an upgrade carries on. When Room finds
 * no path between versions, the destructive fallback drops and recreates the tables.
 */
package com.heytap.cloudkit.libcommon.db;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordDao;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueDao;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.HashMap;

public abstract class CloudDataBase extends RoomDatabase {

    /**
     * Set by getInstance right after building, and getIoManager passes it on, so an instance made
     * directly by buildDatabase leaves it null.
     */
    public CloudDataBaseType dbType;

    /**
     * Room chains migrations by start and end version, so a public database at version 1 that
     * opens at version 4 runs 1 to 2, 2 to 3 and 3 to 4 in that order.
     */
    public static final Migration PUBLIC_DB_1_MIGRATION_2 = new Migration(1, 2) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "PUBLIC_DB_1_MIGRATION_2 migrate");
            migrate1To2(database);
        }
    };

    public static final Migration PUBLIC_DB_2_MIGRATION_3 = new Migration(2, 3) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "PUBLIC_DB_2_MIGRATION_3 migrate");
            migrate2To3(database);
        }
    };

    public static final Migration PUBLIC_DB_3_MIGRATION_4 = new Migration(3, 4) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "PUBLIC_DB_3_MIGRATION_4 migrate");
            migrate3To4(database);
        }
    };

    public static final Migration PRIVATE_DB_1_MIGRATION_2 = new Migration(1, 2) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "PRIVATE_DB_1_MIGRATION_2 migrate");
            migrate1To2(database);
        }
    };
    public static final Migration PRIVATE_DB_2_MIGRATION_3 = new Migration(2, 3) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "PRIVATE_DB_2_MIGRATION_3 migrate");
            migrate2To3(database);
        }
    };
    public static final Migration PRIVATE_DB_3_MIGRATION_4 = new Migration(3, 4) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "PRIVATE_DB_3_MIGRATION_4 migrate");
            migrate3To4(database);
        }
    };

    public static final Migration SHARE_DB_1_MIGRATION_2 = new Migration(1, 2) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            CloudLog.info("CloudDataBase", "SHARE_DB_1_MIGRATION_2 migrate");
            migrate3To4(database);
        }
    };

    /**
     * One cached database per type, filled lazily by getInstance under a lock on this map.
     */
    public static final HashMap<CloudDataBaseType, CloudDataBase> instances = new HashMap<>();

    /**
     * Created lazily by getIoManager, and volatile so the double-checked null test sees a fully
     * built object.
     */
    public volatile CloudIOFileDaoImpl ioManager = null;

    public abstract CloudIOFileDao getIoDao();

    public abstract KeyValueDao getKvDao();

    public abstract CloudSliceFileDao getTaskDao();

    public abstract CloudTransferRecordDao getSliceDao();


    // If the column cannot be added, the table is dropped and recreated instead.
    public static void migrate1To2(SupportSQLiteDatabase database) {
        // ALTER TABLE throws if the column already exists or the table is missing. The fallback
        // then loses every stored row and creates the table with ignore_space_logic but without
        // server_md5, sub_download_type, download_support_range and user_route, which the later
        // steps append.
        try {
            database.execSQL("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudLog.error("CloudDataBase", "migrateCloudIOFile_1_2 e:" + e.getMessage());
            try {
                database.execSQL("DROP TABLE IF EXISTS CloudIOFile");
                database.execSQL("CREATE TABLE `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
            } catch (SQLiteException ex) {
                CloudLog.error("CloudDataBase", "reCreateTable e:" + ex.getMessage());
            }
        }
    }

    public static void migrate2To3(SupportSQLiteDatabase database) {
        // If one ALTER throws, the statements after it do not run and the error is only logged, so
        // Room still treats the step as done.
        try {
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `server_md5` TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `sub_download_type` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `download_support_range` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudLog.error("CloudDataBase", "migrateCloudIOFile_2_3 e:" + e.getMessage());
        }
    }

    public static void migrate3To4(SupportSQLiteDatabase database) {
        try {
            // A failure, such as an already existing column, is logged and ignored.
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `user_route` TEXT DEFAULT ''");
        } catch (SQLiteException e) {
            CloudLog.error("CloudDataBase", "migrateCloudIOFile_3_4 e:" + e.getMessage());
        }
    }

    public static CloudDataBase buildDatabase(CloudDataBaseType dbType) {
        // The enum supplies both the file name and the Room class, so each type lives in its own
        // database file.
        RoomDatabase.Builder<? extends CloudDataBase> builder = Room.databaseBuilder(
                CloudAppContext.appContext,
                dbType.cloudDataBaseClass,
                dbType.getDbName());
        // Only the chosen type's migrations are registered. CK_SPECIAL reaches default and
        // registers none, so any version change on it goes through the destructive fallback.
        switch (dbType) {
            case PRIVATE:
                CloudLog.info("CloudDataBase", "build PRIVATE addMigrations "  + dbType.getDbName());
                builder.addMigrations(PRIVATE_DB_1_MIGRATION_2, PRIVATE_DB_2_MIGRATION_3, PRIVATE_DB_3_MIGRATION_4);
                break;
            case PUBLIC:
                Log.i("CloudDataBase", "build PUBLIC addMigrations "  + dbType.getDbName());
                builder.addMigrations(PUBLIC_DB_1_MIGRATION_2,  PUBLIC_DB_2_MIGRATION_3, PUBLIC_DB_3_MIGRATION_4);
                break;
            case SHARE:
                CloudLog.info("CloudDataBase", "build SHARE addMigrations "  + dbType.getDbName());
                builder.addMigrations(SHARE_DB_1_MIGRATION_2);
                break;
            default:
                break;
        }
        // Room drops and recreates all tables when no registered migration covers the step from
        // the stored version to the declared one.
        builder.fallbackToDestructiveMigration();
        return builder.build();
    }

    /**
     * Double-checked creation under the map's lock. When two threads ask for PUBLIC at once, the
     * second re-reads the map inside the lock, takes the else branch and gets the same instance.
     */
    public static CloudDataBase getInstance(CloudDataBaseType dbType) {
        CloudDataBase db = instances.get(dbType);
        if (db == null) {
            synchronized (instances) {
                if (instances.get(dbType) == null) {
                    db = buildDatabase(dbType);
                    // The type is set before the put, so the instance carries its type before the
                    // map shares it.
                    db.dbType = dbType;
                    instances.put(dbType, db);
                } else {
                    db = instances.get(dbType);
                }
            }
        }
        return db;
    }

    /**
     * Maps a CloudDataType onto a database type; a type whose string matches no entry falls back
     * to the private database.
     */
    public static CloudDataBase getInstance(CloudDataType dataType) {
        CloudDataBaseType dbType = CloudDataBaseType.getCloudDataBaseType(dataType);
        return getInstance(dbType);
    }

    /**
     * Builds the DAO wrapper once per instance from this database's dbType, which must already be
     * set, as getInstance does.
     */
    public final CloudIOFileDaoImpl getIoManager() {
        if (ioManager == null) {
            synchronized (CloudDataBase.class) {
                if (ioManager == null) {
                    ioManager = new CloudIOFileDaoImpl(dbType);
                }
            }
        }
        return ioManager;
    }
}
