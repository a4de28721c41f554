/*
 * Stores one slice of a file task in Room, keyed by (file_task_id, number). The task id, slice
 * number, slice size and chunk size are final and set once in the constructor. status, errorCode
 * and errorMsg can change and start at INIT, 0 and an empty string. That matches the column
 * defaults declared for them.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;

/**
 * With this composite key, one task can hold many slices, but each slice number appears only once
 * per task.
 */
@Entity(tableName = "CloudSliceFile", primaryKeys = {"file_task_id", "number"})
public final class CloudSliceFileEntity {
    @ColumnInfo(name = "chunk_size")
    public final long chunkSize;
    @ColumnInfo(name = "error_code", defaultValue = "0")
    public int errorCode;
    @ColumnInfo(name = "error_msg", defaultValue = "")
    public String errorMsg;
    @ColumnInfo(name = "file_task_id")
    public final long fileTaskId;
    @ColumnInfo(name = "number")
    public final int sliceNumber;
    @ColumnInfo(name = "size")
    public final long sliceSize;
    @ColumnInfo(name = "status", defaultValue = "0")
    public int status;

    // The constructor sets the mutable fields to the same starting values as the column defaults.
    // A new slice therefore looks the same in memory and once stored.
    public CloudSliceFileEntity(int sliceNumber, long fileTaskId, long sliceSize, long chunkSize) {
        this.errorCode = 0;
        this.errorMsg = "";
        // The starting status comes from the CloudSliceStatus.INIT constant, not from a literal,
        // so it follows that enum's value.
        this.status = CloudSliceStatus.INIT.getStatus();
        this.fileTaskId = fileTaskId;
        this.sliceSize = sliceSize;
        this.sliceNumber = sliceNumber;
        this.chunkSize = chunkSize;
    }

    // Builds a short log string that leaves out the error fields. For example, task 7, slice 2,
    // size 1024 and chunk 256 gives "CloudSliceFile{fileTaskId=7, sliceSize=1024, sliceNumber=2,
    // chunkSize=256, status=" plus the status value and "}".
    public final String toShortString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudSliceFile{fileTaskId=");
        sb.append(this.fileTaskId);
        sb.append(", sliceSize=");
        sb.append(this.sliceSize);
        sb.append(", sliceNumber=");
        sb.append(this.sliceNumber);
        sb.append(", chunkSize=");
        sb.append(this.chunkSize);
        sb.append(", status=");
        return sb.append(this.status).append('}').toString();
    }

    // Same layout as toShortString plus errorCode and errorMsg, with the message in single quotes.
    // A null message prints as the word null.
    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudSliceFile{fileTaskId=");
        sb.append(this.fileTaskId);
        sb.append(", sliceSize=");
        sb.append(this.sliceSize);
        sb.append(", sliceNumber=");
        sb.append(this.sliceNumber);
        sb.append(", chunkSize=");
        sb.append(this.chunkSize);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", errorCode=");
        sb.append(this.errorCode);
        sb.append(", errorMsg='");
        return sb.append(this.errorMsg).append("'}").toString();
    }
}
