/*
 * Writes a TransferRecordEntity into CloudTransferRecordEntity through Room's insertion adapter:
 * createQuery supplies an INSERT OR REPLACE with six placeholders, and bind fills them from the
 * entity's fields in column order. Only the key can be null; the other five values are bound as
 * longs.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudTransferRecordInsertAdapter2 extends EntityInsertionAdapter<TransferRecordEntity> {
    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(final SupportSQLiteStatement sQLiteStatement, final TransferRecordEntity transferRecordEntity) {
        String key = transferRecordEntity.key;
        // A null key is stored as SQL NULL rather than passed to bindString.
        if (key == null) {
            sQLiteStatement.bindNull(1);
        } else {
            sQLiteStatement.bindString(1, key);
        }
        sQLiteStatement.bindLong(2, transferRecordEntity.transferType);
        sQLiteStatement.bindLong(3, transferRecordEntity.fileSize);
        // transferData fills the column named data, fourth in the list.
        sQLiteStatement.bindLong(4, transferRecordEntity.transferData);
        sQLiteStatement.bindLong(5, transferRecordEntity.successCount);
        sQLiteStatement.bindLong(6, transferRecordEntity.failCount);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // A conflict on a primary or unique key replaces the existing row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
    }

    public CloudTransferRecordInsertAdapter2(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
