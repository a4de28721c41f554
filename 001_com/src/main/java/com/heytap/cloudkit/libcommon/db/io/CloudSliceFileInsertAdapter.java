/*
 * Binds a CloudSliceFileEntity's seven fields to an INSERT OR REPLACE into CloudSliceFile; the
 * DAO's insertSlices uses it for each slice, and a row that conflicts on a unique key is replaced.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudSliceFileInsertAdapter extends EntityInsertionAdapter<CloudSliceFileEntity> {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
    }

    public CloudSliceFileInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CloudSliceFileEntity value) {
        stmt.bindLong(1, value.fileTaskId);
        stmt.bindLong(2, value.sliceSize);
        stmt.bindLong(3, value.sliceNumber);
        stmt.bindLong(4, value.chunkSize);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.errorCode);
        // A null errorMsg is bound as SQL NULL, since bindString does not take null.
        if (value.errorMsg == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.errorMsg);
        }
    }
}
