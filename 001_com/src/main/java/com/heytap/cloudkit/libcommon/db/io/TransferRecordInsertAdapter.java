/*
 * Binds one TransferRecordEntity into an INSERT OR REPLACE on CloudTransferRecordEntity; Room
 * compiles createQuery and calls bind for each entity, with indexes 1 to 6 following the column
 * list in order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TransferRecordInsertAdapter extends EntityInsertionAdapter<TransferRecordEntity> {
    public @Override
    String createQuery() {
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
    }

    public TransferRecordInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public @Override
    void bind(SupportSQLiteStatement supportSQLiteStatement, TransferRecordEntity entity) {
        // Only the key can be null and is then bound as NULL; the five numeric fields go straight
        // through bindLong, with transferData filling the data column.
        if (entity.key == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, entity.key);
        }
        supportSQLiteStatement.bindLong(2, entity.transferType);
        supportSQLiteStatement.bindLong(3, entity.fileSize);
        supportSQLiteStatement.bindLong(4, entity.transferData);
        supportSQLiteStatement.bindLong(5, entity.successCount);
        supportSQLiteStatement.bindLong(6, entity.failCount);
    }
}
