// Stand-in for the CloudKit SDK's key-value store over the CloudKeyValue table of each database (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.sp;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.kv.KeyValueEntity;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudSpManager {
    private CloudSpManager() {
    }

    public static void putString(CloudDataType type, String key, String value) {
        KeyValueEntity entity = new KeyValueEntity();
        entity.setCloudKey(key);
        entity.cloudValue = value;
        CloudDataBase.getInstance(type).getKvDao().insert(entity);
    }

    public static void putBoolean(String key, boolean value, CloudDataType type) {
        putString(type, key, String.valueOf(value));
    }
}
