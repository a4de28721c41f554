/*
 * Supplies the INSERT statement and binding that CloudSliceRuleDaoImpl.insertRule uses to add a
 * CloudSliceRule row, binding five entity fields by position.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudSliceRuleInsertAdapter extends EntityInsertionAdapter<CloudSliceRule> {
    public CloudSliceRuleInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR IGNORE means a row that breaks a table constraint is silently skipped rather than
        // replacing the stored one.
        return "INSERT OR IGNORE INTO `CloudSliceRule` (`rule_id`,`small_file_threshold`,`enable_encryption`,`large_file_rules`,`time`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CloudSliceRule val) {
        if (val.getRuleId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, val.getRuleId());
        }
        stmt.bindLong(2, val.getSmallFileThreshold());
        // The boolean is stored as 1 or 0, matching the != 0 read in the DAO.
        stmt.bindLong(3, val.isEnableEncryption() ? 1 : 0);
        if (val.getLargeFileRulesJson() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, val.getLargeFileRulesJson());
        }
        stmt.bindLong(5, val.getTime());
    }
}
