/*
 * Maps one CloudKeyValue row, holding a non-null text primary key and a text value that may be
 * null.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "CloudKeyValue")
public final class KeyValueEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "cloudkey", defaultValue = "")
    public String cloudKey;

    @ColumnInfo(name = "cloudvalue", defaultValue = "")
    public String cloudValue;

    /**
     * Stores the empty string for both null and empty input, so this setter never leaves the key
     * null.
     */
    public final void setCloudKey(String cloudKey) {
        if (TextUtils.isEmpty(cloudKey)) {
            this.cloudKey = "";
        } else {
            this.cloudKey = cloudKey;
        }
    }
}
