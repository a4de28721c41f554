/*
 * Writes a TransferRecordEntity into the CloudTransferRecordEntity table with INSERT OR REPLACE,
 * so a row with a clashing key is overwritten. Room gets the SQL once from createQuery, then calls
 * bind for each entity. The six column positions in the SQL must line up with the indices used in
 * bind.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudTransferRecordInsertAdapter extends EntityInsertionAdapter<TransferRecordEntity> {
    public CloudTransferRecordInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter, androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, TransferRecordEntity transferRecordEntity) {
        // key is the only reference-typed field, so it is the only one that needs a null test.
        String key = transferRecordEntity.key;
        if (key == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, key);
        }
        supportSQLiteStatement.bindLong(2, transferRecordEntity.transferType);
        supportSQLiteStatement.bindLong(3, transferRecordEntity.fileSize);
        // The entity's transferData field goes into the column named data.
        supportSQLiteStatement.bindLong(4, transferRecordEntity.transferData);
        supportSQLiteStatement.bindLong(5, transferRecordEntity.successCount);
        supportSQLiteStatement.bindLong(6, transferRecordEntity.failCount);
    }
}
