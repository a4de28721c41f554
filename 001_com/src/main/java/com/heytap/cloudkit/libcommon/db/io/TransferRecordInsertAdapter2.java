/*
 * Supplies the INSERT OR REPLACE statement and field binding for TransferRecordEntity, placing its
 * six public fields at indexes 1 to 6 in column order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TransferRecordInsertAdapter2 extends EntityInsertionAdapter<TransferRecordEntity> {
    public TransferRecordInsertAdapter2(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR REPLACE makes a second insert with the same _key overwrite the earlier row.
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, TransferRecordEntity val) {
        String key = val.key;
        // The key is declared non-null, but a null is still bound here as SQL NULL rather than
        // rejected.
        if (key == null)
            stmt.bindNull(1);
        else
            stmt.bindString(1, key);
        stmt.bindLong(2, val.transferType);
        stmt.bindLong(3, val.fileSize);
        stmt.bindLong(4, val.transferData);
        stmt.bindLong(5, val.successCount);
        stmt.bindLong(6, val.failCount);
    }
}
