package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Writes CloudSliceFileEntity rows with INSERT OR REPLACE, so re-inserting a slice with an
 * existing key replaces it.
 */
public final class CloudSliceFileInsertAdapter extends EntityInsertionAdapter<CloudSliceFileEntity> {
    public CloudSliceFileInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, CloudSliceFileEntity cloudSliceFileEntity) {
        supportSQLiteStatement.bindLong(1, cloudSliceFileEntity.fileTaskId);
        supportSQLiteStatement.bindLong(2, cloudSliceFileEntity.sliceSize);
        supportSQLiteStatement.bindLong(3, cloudSliceFileEntity.sliceNumber);
        supportSQLiteStatement.bindLong(4, cloudSliceFileEntity.chunkSize);
        supportSQLiteStatement.bindLong(5, cloudSliceFileEntity.status);
        supportSQLiteStatement.bindLong(6, cloudSliceFileEntity.errorCode);
        String errorMsg = cloudSliceFileEntity.errorMsg;
        // A null message is written as SQL NULL; an empty string is written as is.
        if (errorMsg == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, errorMsg);
        }
    }
}
