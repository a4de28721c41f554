/*
 * Lists the four databases, each tied to a CloudDataType string, a file name and the Room class
 * that CloudDataBase builds for it, and maps data types back to database types.
 */
package com.heytap.cloudkit.libcommon.db;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public enum CloudDataBaseType {
    PRIVATE(CloudDataType.PRIVATE.getType(), "cloud_kit_private.db", CloudPrivateBase.class),
    PUBLIC(CloudDataType.PUBLIC.getType(), "cloud_kit_public.db", CloudPublicBase.class),
    SHARE(CloudDataType.SHARE.getType(), "cloud_kit_share.db", CloudShareBase.class),
    CK_SPECIAL(CloudDataType.CK_SPECIAL.getType(), "cloud_kit_ck_special.db", CloudCkSpecialBase.class);

    private final String type;

    private final String dbName;

    protected Class<? extends CloudDataBase> cloudDataBaseClass;

    CloudDataBaseType(String type, String dbName, Class<? extends CloudDataBase> clazz) {
        this.type = type;
        this.dbName = dbName;
        this.cloudDataBaseClass = clazz;
    }

    /**
     * Linear scan over the values comparing type strings. The first equal one wins, and a
     * CloudDataType whose string matches none yields PRIVATE.
     */
    public static CloudDataBaseType getCloudDataBaseType(CloudDataType type) {
        CloudDataBaseType[] allTypes = values();
        for (CloudDataBaseType oneType : allTypes) {
            if (oneType.getType().equals(type.getType())) {
                return oneType;
            }
        }
        return PRIVATE;
    }

    public String getDbName() {
        return dbName;
    }

    public String getType() {
        return type;
    }
}
