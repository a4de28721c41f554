/*
 * Declares the private database at Room version 4 with four entity tables, matching the highest
 * migration CloudDataBase registers for the private type.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.db.io.TransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, KeyValueEntity.class,
        CloudSliceFileEntity.class, TransferRecordEntity.class}, exportSchema = false, version = 4)
public abstract class CloudPrivateBase extends CloudDataBase {
}
