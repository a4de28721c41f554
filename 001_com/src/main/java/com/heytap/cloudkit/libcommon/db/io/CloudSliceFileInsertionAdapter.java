/*
 * Turns each CloudSliceFileEntity into one CloudSliceFile row for Room's insert. createQuery
 * supplies the SQL, and bind fills its seven placeholders for each entity in turn.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudSliceFileInsertionAdapter extends EntityInsertionAdapter<CloudSliceFileEntity> {
    public CloudSliceFileInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * With OR REPLACE, a row that conflicts with an existing one on a unique or primary key
     * replaces that row instead of aborting the insert.
     */
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
    }

    /**
     * Slot numbers must match the column list in createQuery. A null errorMsg is written as SQL
     * NULL.
     */
    @Override
    public final void bind(final SupportSQLiteStatement stmt,
                        final CloudSliceFileEntity value) {
        int _argIndex = 1;
        stmt.bindLong(_argIndex, value.fileTaskId);
        _argIndex = 2;
        stmt.bindLong(_argIndex, value.sliceSize);
        _argIndex = 3;
        stmt.bindLong(_argIndex, value.sliceNumber);
        _argIndex = 4;
        stmt.bindLong(_argIndex, value.chunkSize);
        _argIndex = 5;
        stmt.bindLong(_argIndex, value.status);
        _argIndex = 6;
        stmt.bindLong(_argIndex, value.errorCode);
        _argIndex = 7;
        final String errorMsg = value.errorMsg;
        if (errorMsg == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, errorMsg);
        }
    }
}
