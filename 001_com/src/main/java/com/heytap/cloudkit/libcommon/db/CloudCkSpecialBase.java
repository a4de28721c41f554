/*
 * Declares a Room database at schema version 2 whose four entities map to the tables that
 * CloudCkSpecialBase_Impl creates and validates; it adds nothing to CloudDataBase beyond this
 * annotation.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.db.io.TransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {
        CloudIOFile.class,
        KeyValueEntity.class,
        CloudSliceFileEntity.class,
        TransferRecordEntity.class
}, version = 2, exportSchema = false)
public abstract class CloudCkSpecialBase extends CloudDataBase {
}
