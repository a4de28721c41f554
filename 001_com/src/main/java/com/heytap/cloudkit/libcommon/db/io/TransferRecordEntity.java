/*
 * Room entity for the CloudTransferRecordEntity table, holding one row per _key with a transfer
 * type, file size, a long data value and success and fail counts. TransferRecordInsertAdapter2
 * binds these public fields by position, and toString prints all six.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "CloudTransferRecordEntity")
public final class TransferRecordEntity {
    /**
     * Primary key, so an INSERT OR REPLACE with an existing key overwrites that row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "_key")
    public String key;
    @ColumnInfo(name = "transfer_type")
    public int transferType;

    /**
     * A missing value at insert defaults to 0 in the schema.
     */
    @ColumnInfo(name = "file_size", defaultValue = "0")
    public long fileSize;
    /**
     * The data column that deleteExpiredRecords compares against its cutoff and updateRecordCounts
     * rewrites.
     */
    @ColumnInfo(name = "data")
    public long transferData;
    @ColumnInfo(name = "success_count")
    public int successCount;
    @ColumnInfo(name = "fail_count")
    public int failCount;

    /**
     * Leaves every field at its Java default: a null key and zero for each number.
     */
    public TransferRecordEntity() {
    }

    public TransferRecordEntity(@NonNull String key, int transferType, long fileSize, long transferData, int successCount, int failCount) {
        this.key = key;
        this.transferType = transferType;
        this.fileSize = fileSize;
        this.transferData = transferData;
        this.successCount = successCount;
        this.failCount = failCount;
    }

    @Override
    public String toString() {
        return "CloudTransferRecordEntity{" +
                "key='" + key + '\'' +
                ", transferType=" + transferType +
                ", fileSize=" + fileSize +
                ", transferData=" + transferData +
                ", successCount=" + successCount +
                ", failCount=" + failCount +
                '}';
    }
}
