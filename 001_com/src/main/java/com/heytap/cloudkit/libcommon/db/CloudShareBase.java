/*
 * Room database declaration at schema version 2 over four entities: CloudIOFile, KeyValueEntity,
 * CloudSliceFileEntity and TransferRecordEntity. exportSchema = false writes no schema file at
 * build time.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.db.io.TransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, KeyValueEntity.class, CloudSliceFileEntity.class, TransferRecordEntity.class}, exportSchema = false, version = 2)
public abstract class CloudShareBase extends CloudDataBase {
}
